/*
 * Tests the shop reached through the main menu's third item (state 21), with coins set directly on
 * the canvas. openShop places the cursor on the first shop item, and each test then taps keys and
 * checks coins, the purchaseOk and upgradeMaxed flags, and whether a picker is open. leaveShop
 * returns to the main menu and checks that the harness recorded no failures. The last test
 * restarts the game and checks that purchases carry into a new game and through a save.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

/** The shop: the main menu's third item, its purchases, and what they change in play and the save. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    /**
     * Replaced in the last test by each restart, so later reads go to the new canvas.
     */
    private static GameCanvas canvas;

    @BeforeClass
    public static void toMainMenu() {
        canvas = MidletHarness.startToMainMenu();
    }

    private static Object get(String field) { return MidletHarness.get(canvas, field); }

    private static void set(String field, Object value) { MidletHarness.set(canvas, field, value); }

    private static void tap(ButtonName... keys) {
        for (ButtonName key : keys) MidletHarness.tap(key);
    }

    /** Taps the key until the field holds the value, a few times at most. */
    private static void tapUntil(ButtonName key, String field, int value) {
        // Gives up after 8 taps, and the assertion then reports the field. equals compares the
        // boxed Integer, so a value of another type never matches.
        for (int i = 0; i < 8 && !get(field).equals(value); i++) tap(key);
        assertEquals(field, value, get(field));
    }

    /** From the main menu as a player: down to the third item, select, up to the first shop item. */
    private static void openShop(int coins) {
        tapUntil(ButtonName.DOWN, "menuIndex", 2);
        tap(ButtonName.SELECT);
        MidletHarness.waitForScreen(canvas, 21, 1000);
        tapUntil(ButtonName.UP, "shopSelection", 0);
        // Stands in for the coins that stage clears pay; the game starts with none.
        set("coins", coins);
    }

    /** Right soft key closes what is open, then leaves for the menu; the shop drew without faults. */
    private static void leaveShop() {
        tap(ButtonName.SOFT2);
        // The first SOFT2 only closes an open picker when one is shown, so a second tap is needed
        // to leave state 21.
        if (get("screenState").equals(21)) tap(ButtonName.SOFT2);
        MidletHarness.waitForScreen(canvas, 2, 1000);
        assertTrue(MidletHarness.failures.toString(), MidletHarness.failures.isEmpty());
    }

    private static void assertShop(int coins, boolean ok, boolean maxed, boolean picker) {
        assertEquals(coins, get("coins"));
        assertEquals(ok, get("purchaseOk"));
        assertEquals(maxed, get("upgradeMaxed"));
        assertEquals(picker, get("optionsShown"));
    }

    @Test
    public void capsStopBombsAtSevenAndPowerAtThree() {
        // Item 2 adds a bomb for 20 coins (500 to 480), which stops at 7. Item 4 adds a power
        // level for 50 (480 to 430), which stops at 3. At the bomb cap purchaseOk stays true; at
        // the power cap it turns false.
        openShop(500);
        set("maxBombs", 6);
        set("baseWeaponLevel", 2);
        tap(ButtonName.DOWN, ButtonName.DOWN, ButtonName.SELECT);
        assertEquals(7, get("maxBombs"));
        assertShop(480, true, false, false);
        tap(ButtonName.SELECT, ButtonName.SELECT);
        assertEquals(7, get("maxBombs"));
        assertShop(480, true, true, false);
        tap(ButtonName.DOWN, ButtonName.DOWN, ButtonName.SELECT);
        assertEquals(3, get("baseWeaponLevel"));
        assertShop(430, true, false, false);
        tap(ButtonName.SELECT, ButtonName.SELECT);
        assertEquals(3, get("baseWeaponLevel"));
        assertShop(430, false, true, false);
        // Gives the game thread time to paint this state before leaveShop checks failures.
        MidletHarness.sleep(100);
        leaveShop();
    }

    @Test
    public void menuShowsSevenItemsAndTheThirdOpensTheShop() {
        tapUntil(ButtonName.UP, "menuIndex", 0);
        tap(ButtonName.UP);
        assertEquals(6, get("menuIndex"));
        tap(ButtonName.DOWN, ButtonName.DOWN, ButtonName.DOWN);
        assertEquals(2, get("menuIndex"));
        tap(ButtonName.SELECT);
        MidletHarness.waitForScreen(canvas, 21, 1000);
        MidletHarness.sleep(200);
        leaveShop();
    }

    @Test
    public void purchaseNeedsEnoughCoins() {
        openShop(19);
        int level = (Integer) get("maxLives"), weapon = (Integer) get("baseWeapon");
        // Item 1 costs 20: with 19 coins nothing changes, and with 20 one more life leaves 0
        // coins.
        tap(ButtonName.DOWN, ButtonName.SELECT);
        assertEquals(level, get("maxLives"));
        assertShop(19, false, false, false);
        set("coins", 20);
        tap(ButtonName.SELECT, ButtonName.SELECT);
        assertEquals(level + 1, get("maxLives"));
        assertShop(0, true, false, false);
        set("coins", 29);
        // DOWN twice from item 1 reaches the weapon picker at item 3. Buying with 29 coins fails,
        // which fits the 30-coin price traced in the last test.
        tap(ButtonName.DOWN, ButtonName.DOWN, ButtonName.SELECT, ButtonName.RIGHT, ButtonName.SELECT);
        assertEquals(weapon, get("baseWeapon"));
        assertShop(29, false, false, false);
        MidletHarness.sleep(100);
        leaveShop();
    }

    @Test
    public void pickersOpenChooseBuyAndClose() {
        openShop(100);
        set("skinChoice", 0);
        // SELECT opens the skin picker on item 0, and LEFT from 0 wraps to 4; nothing is charged
        // while choosing.
        tap(ButtonName.SELECT, ButtonName.LEFT);
        assertEquals(4, get("skinChoice"));
        assertShop(100, false, false, true);
        MidletHarness.sleep(200);
        tap(ButtonName.SOFT2);
        assertEquals(21, get("screenState"));
        assertEquals(false, get("optionsShown"));
        // The picker reopens on 4, so RIGHT twice gives 0 and then 1. SELECT buys that skin for 20
        // coins (100 to 80).
        tap(ButtonName.SELECT, ButtonName.RIGHT, ButtonName.RIGHT);
        assertEquals(1, get("skinChoice"));
        tap(ButtonName.SELECT);
        assertShop(80, true, false, false);
        assertEquals(1, get("skinChoice"));
        tap(ButtonName.SELECT);
        assertEquals(0, get("skinStep"));
        set("selectedWeapon", 0);
        // Item 3's weapon picker wraps both ways: LEFT from 0 gives 2 and RIGHT from 2 gives 0.
        // Moving DOWN to item 4 charges nothing.
        tap(ButtonName.DOWN, ButtonName.DOWN, ButtonName.DOWN, ButtonName.SELECT, ButtonName.LEFT);
        assertEquals(2, get("selectedWeapon"));
        tap(ButtonName.RIGHT);
        assertEquals(0, get("selectedWeapon"));
        MidletHarness.sleep(200);
        tap(ButtonName.DOWN);
        assertEquals(4, get("shopSelection"));
        assertShop(80, true, false, false);
        assertEquals(0, get("weaponStep"));
        leaveShop();
    }

    /** Weapon, power and a life bought with a new game's coins are the base play starts from and the save keeps. */
    @Test
    public void whatWasBoughtIsTheBasePlayStartsFromAndTheSaveKeeps() {
        canvas = MidletHarness.startToMainMenu();
        MidletHarness.newGameToStageLoading(canvas);
        assertEquals("skipping the tutorial pays", 100, get("coins"));
        MidletHarness.waitForScreen(canvas, 8, 8000);
        // Pause menu, "back to menu", yes: the game is saved.
        tap(ButtonName.SOFT1, ButtonName.UP, ButtonName.SELECT, ButtonName.SOFT1);
        MidletHarness.waitForScreen(canvas, 2, 1000);
        tapUntil(ButtonName.DOWN, "menuIndex", 2);
        tap(ButtonName.SELECT);
        MidletHarness.waitForScreen(canvas, 21, 1000);
        tap(ButtonName.DOWN, ButtonName.DOWN, ButtonName.DOWN, ButtonName.SELECT);
        // Spends the 100 coins: weapon 2 for 30, item 4 power for 50 and item 1 life for 20, so 30
        // + 50 + 20 leaves 0.
        tapUntil(ButtonName.RIGHT, "selectedWeapon", 2);
        tap(ButtonName.SELECT, ButtonName.DOWN, ButtonName.SELECT);
        tapUntil(ButtonName.UP, "shopSelection", 1);
        tap(ButtonName.SELECT);
        assertArrayEquals(new Object[] {0, 2, 2, 5},
            new Object[] {get("coins"), get("baseWeapon"), get("baseWeaponLevel"), get("maxLives")});
        leaveShop();
        MidletHarness.newGameToStageLoading(canvas);
        // A new game copies the bought base values into the live weapon, power and lives.
        assertArrayEquals(new Object[] {2, 2, 5}, new Object[] {get("weapon"), get("weaponLevel"), get("livesLeft")});
        MidletHarness.waitForScreen(canvas, 8, 8000);
        tap(ButtonName.SELECT, ButtonName.SELECT, ButtonName.SELECT, ButtonName.SELECT);
        MidletHarness.waitFor(() -> (Boolean) get("playerAlive") && get("invincibleTimer").equals(0), 5000, "no ship");
        // Puts an enemy bullet on the ship's position so the ship is lost once it is no longer
        // invincible.
        MidletHarness.call(canvas, "spawnEnemyBullet", 5, (Integer) get("playerX"), (Integer) get("playerY"), 0, 0);
        MidletHarness.sleep(100);
        assertEquals("a lost ship loses its power", 1, get("weaponLevel"));
        assertEquals("the bought power stays", 2, get("baseWeaponLevel"));
        // Pause menu, save; the phone starts the game again and Continue reads the save.
        tap(ButtonName.SOFT1);
        tapUntil(ButtonName.DOWN, "pauseMenuIndex", 1);
        tap(ButtonName.SELECT);
        // The true argument restarts the game with the save kept. SELECT, DOWN, SELECT then
        // reaches state 22, where the saved base values are read back.
        canvas = MidletHarness.startToMainMenu(true);
        tap(ButtonName.SELECT, ButtonName.DOWN, ButtonName.SELECT);
        MidletHarness.waitForScreen(canvas, 22, 1000);
        assertArrayEquals(new Object[] {2, 2, 5}, new Object[] {get("baseWeapon"), get("baseWeaponLevel"), get("maxLives")});
        assertTrue(MidletHarness.failures.toString(), MidletHarness.failures.isEmpty());
    }
}
