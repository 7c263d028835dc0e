import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

/** Start-up screens, main menu, music, help, about, the games channel and suspend, as a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest {
    /**
     * Set once in test a and reused by every later test, so none of them can run alone.
     */
    private static GameCanvas canvas;

    private static int screen() {
        return (Integer) MidletHarness.get(canvas, "screenState");
    }

    /**
     * The cast needs the field to hold an Integer; a field of another type throws
     * ClassCastException here.
     */
    private static int value(String field) {
        return (Integer) MidletHarness.get(canvas, field);
    }

    private static boolean flag(String field) {
        return (Boolean) MidletHarness.get(canvas, field);
    }

    /**
     * Steps down until the cursor is on the item. The loop has no bound, so it ends only if DOWN
     * reaches the item, which the 6-to-0 wrap in test b allows for indexes 0 to 6.
     */
    private static void menuItem(int item) {
        while (value("menuIndex") != item) {
            MidletHarness.tap(ButtonName.DOWN);
        }
        MidletHarness.tap(ButtonName.SELECT);
    }

    @After
    public void noException() {
        assertTrue(MidletHarness.failures.toString(), MidletHarness.failures.isEmpty());
    }

    @Test
    public void a_startUpWithMusicOnReachesTheMainMenu() {
        MidletHarness.start("GameMidlet");
        canvas = (GameCanvas) MidletHarness.current();
        // The SOFT1 below answers the sound question, so it must wait until the logo is gone and
        // the question is up.
        MidletHarness.waitFor(() -> canvas.askingSound && !canvas.showingLogo, 5000, "no sound question");
        MidletHarness.tap(ButtonName.SOFT1);
        assertTrue(flag("musicOn"));
        assertEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
        MidletHarness.waitForScreen(canvas, 78, 10000);
        // Waiting for backgroundX to pass 20 shows that the intro frames advance before SOFT1
        // tries to skip them.
        MidletHarness.waitFor(() -> value("backgroundX") > 20, 2000, "the intro panels do not move");
        MidletHarness.tap(ButtonName.SOFT1);
        // The skip waits for the scrolling text; here the text also ends on that frame.
        MidletHarness.set(canvas, "introScrollY", 100000);
        MidletHarness.waitForScreen(canvas, 1, 10000);
        MidletHarness.waitFor(() -> value("loadProgress") > 60, 3000, "the loading bar does not grow");
        assertNotNull(MidletHarness.get(canvas, "shipImage"));
        MidletHarness.waitForScreen(canvas, 20, 5000);
        MidletHarness.tap(ButtonName.KEY_NUM7);
        MidletHarness.waitForScreen(canvas, 2, 2000);
    }

    @Test
    public void b_menuCursorWrapsAndSubMenuOpensAndCloses() {
        MidletHarness.tap(ButtonName.UP);
        assertEquals(6, value("menuIndex"));
        // KEY_NUM8 moves like DOWN: from 6 it wraps to 0, the reverse of the UP wrap above.
        MidletHarness.tap(ButtonName.KEY_NUM8);
        assertEquals(0, value("menuIndex"));
        MidletHarness.tap(ButtonName.SELECT);
        assertTrue(flag("inSubMenu"));
        MidletHarness.waitFor(() -> flag("subMenuShown"), 1000, "the sub-menu is not shown");
        MidletHarness.tap(ButtonName.DOWN);
        assertEquals(1, value("subMenuSelection"));
        MidletHarness.tap(ButtonName.KEY_NUM2);
        MidletHarness.tap(ButtonName.KEY_NUM2);
        assertEquals(1, value("subMenuSelection"));
        MidletHarness.tap(ButtonName.SOFT2);
        assertFalse(flag("inSubMenu"));
        assertEquals(2, screen());
    }

    @Test
    public void c_musicScreenTogglesTheOneMusicFlag() {
        menuItem(3);
        assertEquals(175, screen());
        MidletHarness.tap(ButtonName.SOFT1);
        assertFalse(flag("musicOn"));
        assertNotEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
        MidletHarness.tap(ButtonName.SOFT1);
        assertTrue(flag("musicOn"));
        // After music is turned back on, the looping track is the one loaded, not the start-up
        // jingle.
        assertFalse("the looping track replaces the jingle", canvas.introTrackLoaded);
        assertEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
        MidletHarness.tap(ButtonName.SOFT2);
        assertEquals(2, screen());
    }

    @Test
    public void d_helpShowsTheTypedSequenceAndAboutGoesBack() {
        menuItem(4);
        assertEquals(10, screen());
        // Typed on the help screen (state 10). After the last key, cheatEnabled is set and a
        // feedback timer starts at no more than 20 and counts down to 0.
        ButtonName[] sequence = {ButtonName.KEY_NUM2, ButtonName.KEY_NUM2, ButtonName.KEY_NUM8, ButtonName.KEY_NUM8,
            ButtonName.KEY_NUM4, ButtonName.KEY_NUM6, ButtonName.KEY_NUM4, ButtonName.KEY_NUM6, ButtonName.KEY_NUM5};
        for (ButtonName key : sequence) {
            MidletHarness.tap(key);
        }
        assertTrue(flag("cheatEnabled"));
        int timer = value("cheatMessageTimer");
        assertTrue(timer > 0 && timer <= 20);
        MidletHarness.waitFor(() -> value("cheatMessageTimer") == 0, 2000, "the feedback timer does not count down");
        MidletHarness.tap(ButtonName.SOFT2);
        assertEquals(2, screen());
        menuItem(5);
        assertEquals(3, screen());
        MidletHarness.tap(ButtonName.SOFT2);
        assertEquals(2, screen());
    }

    @Test
    public void e_suspendKeepsScreenAndMusicTwice() {
        // Run twice so the second pause behaves like the first: the game resumes on state 99 with
        // music stopped, and SOFT1 returns to the menu with music playing.
        for (int time = 0; time < 2; time++) {
            MidletHarness.pause();
            MidletHarness.resume();
            MidletHarness.flush();
            assertEquals(99, screen());
            assertNotEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
            MidletHarness.tap(ButtonName.SOFT1);
            assertEquals(2, screen());
            assertTrue(flag("musicOn"));
            assertEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
        }
    }

    @Test
    public void f_touchCornersAreTheSoftKeys() {
        menuItem(5);
        // On the 240 by 320 screen these are the bottom corners. The right corner leaves state 3,
        // and the left corner, with the cursor still on item 5, opens state 3 again.
        MidletHarness.pointerPress(230, 310);
        assertEquals(2, screen());
        MidletHarness.pointerPress(10, 310);
        assertEquals(3, screen());
        MidletHarness.tap(ButtonName.SOFT2);
    }

    @Test
    public void g_gamesChannelBackKeepsMusicThenVisitEndsTheGame() {
        menuItem(1);
        assertEquals(121, screen());
        // Opening item 1 stops the music, and SOFT2 back to the menu starts it again.
        assertNotEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
        MidletHarness.tap(ButtonName.SOFT2);
        assertEquals(2, screen());
        assertEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
        menuItem(1);
        MidletHarness.tap(ButtonName.SOFT1);
        // SOFT1 on state 121 makes the run's first platform request and then ends the MIDlet, so
        // this test must stay last.
        assertEquals(1, MidletHarness.platformRequests.size());
        MidletHarness.waitFor(MidletHarness::isDestroyed, 3000, "the game did not end");
    }
}
