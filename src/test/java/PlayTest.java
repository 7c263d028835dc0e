/*
 * Plays stage 1 through real key events with the game loop running, checking one behaviour per
 * test on the one canvas that start() brings to the loading screen. Tests run in name order and
 * share all state: a1 ends the dialog and sets a long invulnerability so the key tests do not lose
 * the ship, b7 ends on the main menu, and c6 starts a new game from there. Timing rests on sleeps
 * and on polling fields read by reflection, frameCounter above all. Recorder stands in for the
 * display's Graphics so a9 can count the HUD images that paint draws.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

/** Plays stage 1 with keys, one test per job of a stage; the jobs follow each other in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    private static GameCanvas game;

    @BeforeClass
    public static void start() {
        game = MidletHarness.startToMainMenu();
        MidletHarness.newGameToStageLoading(game);
    }

    static Object get(String field) {
        return MidletHarness.get(game, field);
    }

    /**
     * The tests treat this counter as moving only while play moves, and use it to tell a held or
     * paused loop from a running one.
     */
    static int frames() {
        return (Integer) get("frameCounter");
    }

    static int active(String flags) {
        int c = 0;
        for (boolean b : (boolean[]) get(flags)) if (b) c++;
        return c;
    }

    /** Player shots of a kind in flight. */
    static int shots(int kind) {
        boolean[] on = (boolean[]) get("bulletActive");
        int[] kinds = (int[]) get("bulletKind");
        int c = 0;
        // A slot counts only when it is both active and of the given kind.
        for (int i = 0; i < on.length; i++) if (on[i] && kinds[i] == kind) c++;
        return c;
    }

    /** An enemy bullet right on the ship. */
    static void shootShip() {
        // The bullet appears at the ship's current position. The 100 ms sleep gives the running
        // loop time to check the hit.
        MidletHarness.call(game, "spawnEnemyBullet", 5, (Integer) get("playerX"), (Integer) get("playerY"), 0, 0);
        MidletHarness.sleep(100);
    }

    @Test
    public void a1DialogPagesWithSelectBeforePlay() {
        // The loading screen must still be up within 500 ms, and play screen 8 must follow within
        // 4 s.
        MidletHarness.waitForScreen(game, 14, 500);
        MidletHarness.waitForScreen(game, 8, 4000);
        int before = frames();
        MidletHarness.sleep(300);
        // The frame count must not move for 300 ms while the dialog shows.
        assertEquals("play waits for the dialog", before, frames());
        for (int page = 1; page <= 4; page++) {
            MidletHarness.tap(ButtonName.SELECT);
            assertEquals(page, get("storyPage"));
        }
        MidletHarness.waitFor(() -> (Boolean) get("dialogDone"), 1000, "the dialog did not end");
        MidletHarness.sleep(200);
        assertTrue("play runs", frames() > before);
        // The bombs are still at the maximum, so SELECT only paged the dialog here, although a5
        // shows that SELECT drops a bomb once play runs.
        assertEquals("select paged, no bomb dropped", get("maxBombs"), get("bombs"));
        // Keeps the ship invulnerable, so that the key jobs do not hang on the enemies' aim.
        MidletHarness.set(game, "invincibleTimer", 100000);
    }

    @Test
    public void a2HeldKeysSteerWithinTheScreen() {
        int x = (Integer) get("playerX");
        MidletHarness.press(ButtonName.LEFT);
        MidletHarness.sleep(200);
        assertTrue((Integer) get("playerX") < x);
        // After a release and 100 ms to settle, x must stay the same for 200 ms.
        MidletHarness.release(ButtonName.LEFT);
        MidletHarness.sleep(100);
        x = (Integer) get("playerX");
        MidletHarness.sleep(200);
        assertEquals("released: the ship stops", x, get("playerX"));
        MidletHarness.press(ButtonName.KEY_NUM6);
        MidletHarness.sleep(2500);
        MidletHarness.release(ButtonName.KEY_NUM6);
        // Holding the key for 2.5 s is long enough to reach the clamp, so x rests at 237 and y at
        // 7.
        assertEquals("right edge", 237, get("playerX"));
        MidletHarness.press(ButtonName.UP);
        MidletHarness.sleep(2500);
        MidletHarness.release(ButtonName.UP);
        assertEquals("top edge", 7, get("playerY"));
        MidletHarness.press(ButtonName.KEY_NUM8);
        MidletHarness.sleep(600);
        MidletHarness.release(ButtonName.KEY_NUM8);
        MidletHarness.press(ButtonName.KEY_NUM4);
        MidletHarness.sleep(800);
        MidletHarness.release(ButtonName.KEY_NUM4);
        MidletHarness.sleep(100);
        // Moving down and then left must take the ship off both edges.
        assertTrue((Integer) get("playerY") > 7 && (Integer) get("playerX") < 237);
    }

    @Test
    public void a3ShipAndPodsFireTheirWeapon() {
        // A pickup collected on the way may have changed the weapon and ended the invulnerability.
        MidletHarness.set(game, "invincibleTimer", 100000);
        // A hit may have the ship respawning, so weapons are set only once it is back.
        MidletHarness.waitFor(() -> (Boolean) get("playerAlive"), 2000, "no ship");
        MidletHarness.set(game, "weapon", 0);
        MidletHarness.set(game, "weaponLevel", 3);
        // Each weapon is checked by its shots in flight within 1 s: at least 3 of kind 0 at level
        // 3, 2 pod shots of kind 10, 4 of kind 1 for weapon 1, and a beam for weapon 2.
        MidletHarness.waitFor(() -> shots(0) >= 3, 1000, "no cannon shots");
        MidletHarness.waitFor(() -> shots(10) >= 2, 1000, "no pod shots");
        MidletHarness.set(game, "weapon", 1);
        MidletHarness.waitFor(() -> shots(1) >= 4, 1000, "no spread shots");
        MidletHarness.set(game, "weapon", 2);
        MidletHarness.sleep(100);
        assertTrue("laser beam", (Integer) get("beamLength") > 0);
    }

    @Test
    public void a4EnemiesComeShootAndScore() {
        int score = (Integer) get("score");
        // The checks are chained: a wave first, then an enemy bullet, then a score rise, each with
        // its own timeout.
        MidletHarness.waitFor(() -> active("enemyActive") > 0, 3000, "no wave came");
        MidletHarness.waitFor(() -> active("enemyBulletAlive") > 0, 5000, "no enemy shot");
        MidletHarness.waitFor(() -> (Integer) get("score") > score, 8000, "no enemy was shot down");
        assertTrue((Integer) get("spawnPatternIndex") > 0);
    }

    @Test
    public void a5BombKeysDropTheWeaponsBomb() {
        MidletHarness.set(game, "invincibleTimer", 100000);
        MidletHarness.waitFor(() -> (Boolean) get("playerAlive"), 2000, "no ship");
        MidletHarness.set(game, "weapon", 0); // a pickup may have changed the weapon
        int bombs = (Integer) get("bombs");
        // With weapon 0, KEY_NUM0 spends one bomb and launches 5 shots of kind 3. KEY_NUM5 and
        // SELECT each spend one more, 3 in all.
        MidletHarness.tap(ButtonName.KEY_NUM0);
        assertEquals(bombs - 1, get("bombs"));
        assertEquals("the cannon's bomb flies", 5, shots(3));
        MidletHarness.tap(ButtonName.KEY_NUM5);
        MidletHarness.tap(ButtonName.SELECT);
        assertEquals(bombs - 3, get("bombs"));
        MidletHarness.set(game, "invincibleTimer", 100000);
    }

    @Test
    public void a8PauseInPlaceAndPauseMenu() {
        // SOFT2 pauses in place: unpaused turns false and the frame count holds for 200 ms. A
        // second SOFT2 resumes play.
        MidletHarness.tap(ButtonName.SOFT2);
        assertFalse((Boolean) get("unpaused"));
        int frozen = frames();
        MidletHarness.sleep(200);
        assertEquals(frozen, frames());
        MidletHarness.tap(ButtonName.SOFT2);
        MidletHarness.sleep(100);
        assertTrue(frames() > frozen);
        MidletHarness.tap(ButtonName.SOFT1);
        assertEquals(75, get("screenState"));
        frozen = frames();
        // Four DOWN taps go from 0 to 4, where SELECT asks for confirmation on screen 103 and
        // SOFT2 cancels. Two UP taps then reach 2, the music screen 175.
        for (int i = 0; i < 4; i++) MidletHarness.tap(ButtonName.DOWN);
        assertEquals(4, get("pauseMenuIndex"));
        MidletHarness.tap(ButtonName.SELECT);
        assertEquals("back to menu asks first", 103, get("screenState"));
        MidletHarness.tap(ButtonName.SOFT2);
        assertEquals(75, get("screenState"));
        MidletHarness.tap(ButtonName.UP);
        MidletHarness.tap(ButtonName.UP);
        MidletHarness.tap(ButtonName.SELECT);
        assertEquals("music", 175, get("screenState"));
        MidletHarness.tap(ButtonName.SOFT1);
        assertEquals(true, get("musicOn"));
        // Turning music on must start the shared player.
        assertEquals(Player.STARTED, GameCanvas.musicPlayer.getState());
        MidletHarness.tap(ButtonName.SOFT1);
        assertEquals(false, get("musicOn"));
        MidletHarness.tap(ButtonName.SOFT2);
        assertEquals("music goes back to the pause menu", 75, get("screenState"));
        MidletHarness.tap(ButtonName.DOWN);
        MidletHarness.tap(ButtonName.SELECT);
        assertEquals("help", 10, get("screenState"));
        MidletHarness.tap(ButtonName.SOFT2);
        assertEquals("help goes back to the pause menu", 75, get("screenState"));
        // The index was left at 3 by help. DOWN gives 4, and a second DOWN wraps to 0, which
        // resumes play on screen 8.
        MidletHarness.tap(ButtonName.DOWN);
        MidletHarness.tap(ButtonName.DOWN);
        assertEquals(0, get("pauseMenuIndex"));
        MidletHarness.tap(ButtonName.SELECT);
        assertEquals(8, get("screenState"));
        assertTrue(frames() >= frozen);
        assertTrue(MidletHarness.failures.toString(), MidletHarness.failures.isEmpty());
    }

    /** Draws through the game's paint and keeps what it drew. */
    static final class Recorder extends Graphics {
        /**
         * A real Graphics on a 240x320 image keeps the clip, colour and font that paint may read
         * back. Images are logged with their position, while strings and rectangles are dropped.
         */
        final Graphics real = Image.createImage(240, 320).getGraphics();
        final List<Object[]> images = new ArrayList<>();
        public void drawImage(Image img, int x, int y, int a) { images.add(new Object[] {img, x, y}); }
        public void drawString(String s, int x, int y, int a) {}
        public void setClip(int x, int y, int w, int h) { real.setClip(x, y, w, h); }
        public void setColor(int c) { real.setColor(c); }
        public void setColor(int r, int g, int b) { real.setColor(r, g, b); }
        public void fillRect(int x, int y, int w, int h) {}
        public void drawRect(int x, int y, int w, int h) {}
        public void setFont(Font f) { real.setFont(f); }
        public Font getFont() { return real.getFont(); }
        /**
         * Counts draws of the exact Image object held in the named game field, compared by
         * identity.
         */
        long drawn(String image) { return images.stream().filter(i -> i[0] == get(image)).count(); }
    }

    @Test
    public void a9HudShowsTheGamesValues() {
        MidletHarness.press(ButtonName.UP);
        MidletHarness.sleep(500);
        MidletHarness.release(ButtonName.UP);
        // SOFT2 holds the loop so the counted values stay put. unpaused is turned true only around
        // the direct paint call and back to false at once.
        MidletHarness.tap(ButtonName.SOFT2);
        Recorder g = new Recorder();
        // bombBlinkTick 0 fixes the blink phase that the count of bombIconFrameA relies on.
        MidletHarness.set(game, "bombBlinkTick", 0);
        MidletHarness.set(game, "unpaused", true);
        game.paint(g);
        MidletHarness.set(game, "unpaused", false);
        assertEquals(1, g.drawn("playerHeadImage"));
        int bombs = (Integer) get("bombs"), max = (Integer) get("maxBombs");
        assertEquals(max - bombs, g.drawn("emptyBombIcon"));
        assertEquals(bombs, g.drawn("bombIconFrameA"));
        Image digits = ((Image[]) get("numberImages"))[0];
        Object[] digit = g.images.stream().filter(i -> i[0] == digits).findFirst().get();
        // The digit image is a strip of ten equal-width digits, so the x where it was drawn gives
        // the value: with width 8, x 46 gives (70 - 46) / 8 = 3.
        int width = digits.getWidth() / 10;
        assertEquals("lives", get("livesLeft"), (70 - (Integer) digit[1]) / width);
        // SOFT2 resumes play for the next test.
        MidletHarness.tap(ButtonName.SOFT2);
    }

    @Test
    public void b7HitCostsALifeThenRespawnInvulnerableThenGameOver() {
        MidletHarness.waitFor(() -> (Boolean) get("playerAlive"), 2000, "no ship");
        MidletHarness.set(game, "invincibleTimer", 0);
        int lives = (Integer) get("livesLeft");
        // A hit costs one life and removes the ship. The respawned ship is invulnerable, so the
        // second hit costs nothing.
        shootShip();
        assertEquals(lives - 1, get("livesLeft"));
        assertFalse((Boolean) get("playerAlive"));
        MidletHarness.waitFor(() -> (Boolean) get("playerAlive"), 2000, "no respawn");
        assertTrue("invulnerable", (Integer) get("invincibleTimer") > 0);
        shootShip();
        assertEquals(lives - 1, get("livesLeft"));
        // With one life left, a hit once the invulnerability has run out leaves 0 lives and no
        // respawn.
        MidletHarness.set(game, "livesLeft", 1);
        MidletHarness.set(game, "bombs", 0);
        MidletHarness.waitFor(() -> (Integer) get("invincibleTimer") == 0, 2000, "still invulnerable");
        shootShip();
        assertEquals(0, get("livesLeft"));
        MidletHarness.sleep(1000);
        assertFalse("no life left, no respawn", (Boolean) get("playerAlive"));
        // SOFT1 replays the stage through screen 14 with full lives and bombs.
        MidletHarness.tap(ButtonName.SOFT1);
        assertEquals("the stage again from its loading screen", 14, get("screenState"));
        MidletHarness.waitForScreen(game, 8, 3000);
        assertEquals(get("maxLives"), get("livesLeft"));
        assertEquals(get("maxBombs"), get("bombs"));
        MidletHarness.waitFor(() -> (Integer) get("invincibleTimer") == 0 && (Boolean) get("playerAlive"), 3000, "no ship");
        MidletHarness.set(game, "livesLeft", 1);
        shootShip();
        // After a last hit on one life, SOFT2 leads to the main menu, which c6 starts from.
        MidletHarness.tap(ButtonName.SOFT2);
        assertEquals("right soft key: the menu", 2, get("screenState"));
    }

    @Test
    public void c6BossEntersFightsDiesAndTheStageEnds() {
        MidletHarness.newGameToStageLoading(game);
        MidletHarness.waitForScreen(game, 8, 3000);
        // Four SELECT taps page the stage dialog before play.
        for (int page = 1; page <= 4; page++) MidletHarness.tap(ButtonName.SELECT);
        MidletHarness.set(game, "invincibleTimer", 100000);
        // Skips to the last entry of the wave table, so the boss comes without a minute of waves.
        MidletHarness.set(game, "spawnPatternIndex", 79);
        // The boss must appear within 3 s and fight within 5 s. 500 ms of fire must then cut its
        // 2000 energy, with its bullets in the air.
        MidletHarness.waitFor(() -> get("activeBoss") != null, 3000, "no boss");
        Object boss = get("activeBoss");
        MidletHarness.waitFor(() -> (Boolean) MidletHarness.get(boss, "fighting"), 5000, "the boss did not arrive");
        MidletHarness.sleep(500);
        assertTrue("shots hurt the boss", (Integer) MidletHarness.get(boss, "energy") < 2000);
        assertTrue("the boss attacks", active("enemyBulletAlive") > 0);
        // At energy 1, the next hit should kill the boss. Its death must start the stage-end
        // countdown and then reach screen 12.
        MidletHarness.set(boss, "energy", 1);
        MidletHarness.waitFor(() -> (Boolean) MidletHarness.get(boss, "defeated"), 2000, "the boss did not die");
        MidletHarness.waitFor(() -> (Boolean) get("stageCleared"), 3000, "no countdown to the stage end");
        MidletHarness.waitForScreen(game, 12, 4000);
        assertTrue(MidletHarness.failures.toString(), MidletHarness.failures.isEmpty());
    }
}
