/*
 * Plays one campaign through the running game from the main menu, feeding keys through
 * MidletHarness and reading or writing the canvas's private fields by reflection. The static
 * canvas c is shared by every test. Tests run in name order a1 to a9, and each picks up the
 * screen, stage, coins and save that the previous one left, so one failure or reordering derails
 * all later tests. The helpers wrap field access, repeated taps, held-key steering toward the
 * tutorial item, and a check that fails on anything the harness collected from other threads or
 * stderr.
 */
import static org.junit.Assert.*;
import static org.microemu.device.impl.ButtonName.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

/** A campaign played from the main menu; each test goes on from where the one before left the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignTest {
    /**
     * Replaced in a9 by a restart that keeps the record stores.
     */
    private static GameCanvas c;

    @BeforeClass
    public static void startGame() {
        // This runs once for the class and ends on screen 2 with fresh record stores, which is
        // where a1 starts.
        c = MidletHarness.startToMainMenu();
    }

    /**
     * The name must match a field declared on the canvas's class, or the call throws
     * AssertionError; int fields come back boxed as Integer.
     */
    private static Object get(String field) { return MidletHarness.get(c, field); }

    private static void set(String field, Object value) { MidletHarness.set(c, field, value); }

    /**
     * Each tap waits 80 ms and then drains the event queue, so the game has handled every key
     * before the next line reads a field.
     */
    private static void tap(ButtonName key, int times) {
        for (int i = 0; i < times; i++) MidletHarness.tap(key);
    }

    private static void noFailures() {
        // The collected throwables become the assertion message, so a failure shows what went
        // wrong on another thread.
        assertTrue(MidletHarness.failures.toString(), MidletHarness.failures.isEmpty());
    }

    /** The state right after the boss's death, as play leaves it: the stage-end countdown runs. */
    private static void bossDies() {
        set("dialogDone", true);
        set("stageEndTimer", 0);
        set("stageCleared", true);
    }

    /** Steers onto the tutorial's bouncing item until it is collected. */
    private static void collectItem() {
        // Remembering the kind and the done flag lets the wait end as soon as either one changes,
        // which is how a collection shows.
        int code = (Integer) get("tutorialItemKind");
        boolean last = (Boolean) get("tutorialItemsDone");
        MidletHarness.waitFor(() -> {
            // The ship chases the item's position shifted by (30, 50), with a 4-pixel dead zone so
            // it settles instead of oscillating. For example, an item at (10, 20) gives the target
            // (40, 70), and a ship at (60, 70) holds only LEFT.
            int ix = 30 + (Integer) get("tutorialItemX"), iy = 50 + (Integer) get("tutorialItemY");
            int px = (Integer) get("playerX"), py = (Integer) get("playerY");
            steer(RIGHT, ix > px + 4);
            steer(LEFT, ix < px - 4);
            steer(DOWN, iy > py + 4);
            steer(UP, iy < py - 4);
            MidletHarness.sleep(20);
            return (Integer) get("tutorialItemKind") != code || (Boolean) get("tutorialItemsDone") != last;
        }, 20000, "the bouncing item was not collected");
        // Releases all four directions, because a key left down would keep moving the ship into
        // the next step.
        for (ButtonName k : new ButtonName[] {RIGHT, LEFT, UP, DOWN}) MidletHarness.release(k);
    }

    private static void steer(ButtonName key, boolean on) {
        if (on) MidletHarness.press(key); else MidletHarness.release(key);
    }

    private static void partOne(boolean tryBomb) {
        // The four SELECT taps must leave the game in part one.
        tap(SELECT, 4);
        assertEquals(true, get("tutorialPartOne"));
        if (tryBomb) {
            int bombs = (Integer) get("bombs");
            tap(KEY_NUM0, 1);
            assertEquals(bombs - 1, get("bombs"));
        }
        // Each item collected brings the next of types 1 to 3, then tutorialItemsDone; a new item may appear
        // right under the ship and be collected at once.
        for (int type = 0; !(Boolean) get("tutorialItemsDone"); type = (Integer) get("tutorialItemKind")) {
            collectItem();
            assertTrue("the types come in order", (Integer) get("tutorialItemKind") > type || (Boolean) get("tutorialItemsDone"));
        }
        assertEquals(3, get("tutorialItemKind"));
        // The "understood?" question comes back 100 frames later.
        MidletHarness.waitFor(() -> !(Boolean) get("dialogDone"), 5000, "no question after part one");
        // One SELECT answers the question, and the game should then be at tutorialStep 1.
        tap(SELECT, 1);
        assertEquals(1, get("tutorialStep"));
    }

    @Test
    public void a1_newGameLeadsThroughNameEntry() {
        // Without a save, two SELECT taps reach screen 24. a9 shows the extra confirmation that an
        // existing save adds.
        assertEquals(false, get("hasSavedGame"));
        tap(SELECT, 1);
        tap(SELECT, 1);
        assertEquals(24, get("screenState"));
        noFailures();
    }

    @Test
    public void a2_nameEntryTakesFiveLettersFromTheSevenWideGrid() {
        // On a seven-wide grid that starts at A: RIGHT gives cell 1 (B), DOWN adds 7 to give 8
        // (I), and DOWN twice more then LEFT gives 21 (V).
        tap(RIGHT, 1);
        tap(SELECT, 1);
        tap(DOWN, 1);
        tap(SELECT, 1);
        tap(DOWN, 2);
        tap(LEFT, 1);
        tap(SELECT, 1);
        assertEquals("BIV", get("nameBuffer").toString());
        // Three taps add only two V's, because the buffer stops at five letters.
        tap(SELECT, 3);
        assertEquals("BIVVV", get("nameBuffer").toString());
        // Going by the assertion, one LEFT from the V cell lands on the last cell, which removes
        // one letter instead of adding one.
        tap(LEFT, 1);
        tap(SELECT, 1);
        assertEquals("last cell deletes", "BIVV", get("nameBuffer").toString());
        tap(SOFT1, 1);
        assertEquals(22, get("screenState"));
        noFailures();
    }

    @Test
    public void a3_briefingPagesThenEntersTheTutorial() {
        // The third SELECT both reaches page 3 and marks the intro finished; SOFT1 then leads to
        // screen 23.
        tap(SELECT, 2);
        assertEquals(false, get("introFinished"));
        tap(SELECT, 1);
        assertEquals(3, get("introPage"));
        assertEquals(true, get("introFinished"));
        tap(SOFT1, 1);
        assertEquals(23, get("screenState"));
        noFailures();
    }

    @Test
    public void a4_tutorialTeachesBulletsBombsAndEndsAfterFourKills() {
        // The first pass skips the bomb. SOFT2 answers the question negatively and part one
        // restarts at item kind 0, and the second pass also tests the bomb.
        partOne(false);
        tap(SOFT2, 1);
        assertEquals("don't understand replays part one", false, get("tutorialPartOne"));
        assertEquals(0, get("tutorialItemKind"));
        partOne(true);
        // The score is captured here so that only part two's kills are measured.
        int score = (Integer) get("score");
        tap(SOFT1, 1);
        assertEquals(true, get("tutorialPartTwo"));
        tap(SELECT, 8);
        assertEquals(true, get("dialogDone"));
        MidletHarness.waitFor(() -> (Boolean) get("stageSelectOpen"), 20000, "the practice did not end");
        // 1200 is four kills at 300 each; using >= tolerates extra points.
        assertTrue("four kills of 300", (Integer) get("score") - score >= 1200);
        // The 100 coins and stage 1 that the tutorial leaves are the base a6's payout is checked
        // against.
        assertEquals(100, get("coins"));
        assertEquals(1, get("stage"));
        tap(SOFT1, 2);
        assertEquals(22, get("screenState"));
        noFailures();
    }

    @Test
    public void a5_stageMapStartsTheStageThroughLoadingWithFullLivesAndBombs() {
        assertEquals(1, get("selectedStage"));
        tap(UP, 1);
        // UP cannot pass the highest stage reached.
        assertEquals("only stage 1 is reached", 1, get("selectedStage"));
        tap(SOFT1, 1);
        assertEquals(14, get("screenState"));
        assertEquals(4, get("livesLeft"));
        assertEquals(4, get("bombs"));
        noFailures();
        MidletHarness.waitForScreen(c, 8, 5000);
    }

    @Test
    public void a6_stageClearPaysATenthOfTheTallyAndOpensTheNextStage() {
        bossDies();
        MidletHarness.waitForScreen(c, 12, 2000);
        // The coins should rise by a tenth of the tally, using integer division: a tally of 12345
        // pays 1234, leaving 1334.
        int total = (Integer) get("targetBase") + (Integer) get("targetBonus") + (Integer) get("targetExtra");
        assertEquals(total, get("targetScore"));
        assertEquals(100 + total / 10, get("coins"));
        tap(SOFT1, 2);
        assertEquals(22, get("screenState"));
        assertEquals(2, get("selectedStage"));
        assertEquals(2, get("stage"));
        // The longer route of stage 2 has played past stage 1's dots before stepping back.
        MidletHarness.waitFor(() -> (Integer) get("routeRevealTick") > 150, 5000, "route did not play");
        tap(DOWN, 2);
        assertEquals(1, get("selectedStage"));
        MidletHarness.sleep(200);
        tap(UP, 2);
        assertEquals(2, get("selectedStage"));
        noFailures();
    }

    @Test
    public void a7_pauseMenuSavesAndContinueReadsItBack() {
        // The first SOFT1 starts stage 2 from the map; the second, once play shows screen 8, opens
        // pause screen 75.
        tap(SOFT1, 1);
        MidletHarness.waitForScreen(c, 8, 5000);
        tap(SOFT1, 1);
        assertEquals(75, get("screenState"));
        set("maxLives", 6);
        // Pause index 1 saves, and the banner timer should be at least 30 right after.
        tap(DOWN, 1);
        tap(SELECT, 1);
        assertTrue("saved banner", (Integer) get("savedMessageTimer") >= 30);
        // Index 1 plus three DOWN taps gives 4, the entry that asks before leaving; SOFT1 accepts
        // and lands on screen 2.
        tap(DOWN, 3);
        tap(SELECT, 1);
        tap(SOFT1, 1);
        assertEquals(2, get("screenState"));
        assertEquals(true, get("hasSavedGame"));
        set("maxLives", 4);
        set("selectedStage", 0);
        set("stageSelectOpen", false);
        // SELECT, DOWN, SELECT continues from the save, which must restore the 6, the 2 and the
        // open map that were overwritten above.
        tap(SELECT, 1);
        tap(DOWN, 1);
        tap(SELECT, 1);
        assertEquals(22, get("screenState"));
        assertEquals(6, get("maxLives"));
        assertEquals(2, get("selectedStage"));
        assertEquals(true, get("stageSelectOpen"));
        noFailures();
    }

    @Test
    public void a8_afterStageFourTheEndingLeadsToTheMenu() {
        // Stands in for clearing stages 2 and 3.
        set("stage", 4);
        set("selectedStage", 4);
        // Starts stage 4 from the map and waits out loading before faking the boss's death.
        tap(SOFT1, 1);
        MidletHarness.waitForScreen(c, 8, 5000);
        int coins = (Integer) get("coins");
        bossDies();
        MidletHarness.waitForScreen(c, 13, 2000);
        // Ending after stage 4 must leave the coins unchanged; the test expects screen 13 rather
        // than 12.
        assertEquals(coins, get("coins"));
        tap(SOFT1, 1);
        assertEquals(2, get("screenState"));
        noFailures();
    }

    @Test
    public void a9_startUpKnowsTheSaveAndOnlyAConfirmedNewGameWipesIt() {
        // The restart destroys the running game first and keeps the record stores, so the save
        // written in a7 should still be found.
        c = MidletHarness.startToMainMenu(true);
        assertEquals(true, get("hasSavedGame"));
        tap(SELECT, 1);
        // SOFT2 declines the overwrite and keeps selectedStage 2; the two SELECT taps on the next
        // line accept it and wipe the save.
        tap(SOFT2, 1);
        assertEquals(2, get("selectedStage"));
        tap(SELECT, 2);
        assertEquals(24, get("screenState"));
        assertEquals(0, get("selectedStage"));
        assertEquals(false, get("hasSavedGame"));
        tap(SOFT1, 1);
        // Three SELECT taps page through the briefing, and SOFT2 skips the tutorial; skipping must
        // give the same 100 coins and stage 1 that a4's full tutorial gave.
        tap(SELECT, 3);
        tap(SOFT2, 1);
        assertEquals("skipping the tutorial opens the map", true, get("stageSelectOpen"));
        assertEquals(100, get("coins"));
        assertEquals(1, get("stage"));
        assertEquals(1, get("selectedStage"));
        noFailures();
    }
}
