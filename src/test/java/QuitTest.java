/*
 * Walks the main menu's last item as a player would: UP from the first item wraps to it and SELECT
 * opens state 122. SOFT2 there returns to the menu (state 2) without starting music. Reopening it
 * and pressing SOFT1 reaches state 123, where SOFT2 ends the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class QuitTest {
    @Test
    public void quitAsksThenShowsThePromoAndEnds() {
        GameCanvas canvas = MidletHarness.startToMainMenu();
        MidletHarness.tap(ButtonName.UP);
        MidletHarness.tap(ButtonName.SELECT);
        assertEquals(122, MidletHarness.get(canvas, "screenState"));
        MidletHarness.tap(ButtonName.SOFT2);
        assertEquals(2, MidletHarness.get(canvas, "screenState"));
        assertNotEquals("music stays off as it was", Player.STARTED, GameCanvas.musicPlayer.getState());
        MidletHarness.tap(ButtonName.SELECT);
        MidletHarness.tap(ButtonName.SOFT1);
        assertEquals(123, MidletHarness.get(canvas, "screenState"));
        // Counted before the final tap, so the check after the end shows that ending adds no
        // platform request.
        int requests = MidletHarness.platformRequests.size();
        MidletHarness.tap(ButtonName.SOFT2);
        MidletHarness.waitFor(MidletHarness::isDestroyed, 3000, "the game did not end");
        assertEquals("ending from the promo opens no page", requests, MidletHarness.platformRequests.size());
        assertFalse(canvas.running);
        assertTrue(MidletHarness.failures.toString(), MidletHarness.failures.isEmpty());
    }
}
