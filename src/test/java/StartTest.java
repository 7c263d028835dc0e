import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void midletStartsAndPaintsTheLogoScreen() {
        GameMidlet midlet = (GameMidlet) MidletHarness.start("GameMidlet");
        GameCanvas canvas = (GameCanvas) MidletHarness.current();
        assertSame(canvas, MidletHarness.get(midlet, "canvas"));
        assertEquals(240, canvas.getWidth());
        assertEquals(320, canvas.getHeight());
        assertEquals(999, MidletHarness.get(canvas, "screenState"));
        assertTrue(canvas.running);
        // The logo shows for 21 painted frames before the "sound on?" question: only the game
        // thread's repaints move it on.
        MidletHarness.waitFor(() -> !canvas.showingLogo, 5000, "the logo screen was not painted");
        assertTrue(canvas.askingSound);
        assertEquals(999, MidletHarness.get(canvas, "screenState"));
        assertTrue(MidletHarness.failures.toString(), MidletHarness.failures.isEmpty());
    }
}
