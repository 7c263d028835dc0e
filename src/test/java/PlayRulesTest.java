/*
 * Checks single rules of play by calling the canvas's private methods directly through reflection,
 * one step at a time, from the test thread. The class setup resets the game once and puts it in
 * state 8. Before each test, freshRound resets the round and fixes the ship at (120, 200) with 3
 * lives and weapon 0 at level 1, so every test starts from the same numbers. Helpers place enemy
 * slot 0 and bring the boss into its fight by writing straight into the game's own arrays and
 * objects.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules play rests on, run one step at a time on a stage whose game loop is held still. */
public class PlayRulesTest {
    private static GameCanvas game;

    @BeforeClass
    public static void start() {
        game = MidletHarness.startToMainMenu();
        // resetGame runs before setState 8, so the stage starts from a fresh game.
        MidletHarness.call(game, "resetGame");
        MidletHarness.call(game, "setState", 8);
    }

    /** A fresh round with the loop held (unpaused false: frames are painted, nothing moves). */
    @Before
    public void freshRound() {
        // The round is reset first so that its defaults do not overwrite the fields set after it.
        MidletHarness.call(game, "resetRound");
        set("unpaused", false);
        set("dialogDone", true);
        set("playerX", 120);
        set("playerY", 200);
        set("invincibleTimer", 0);
        set("weaponLevel", 1);
        set("weapon", 0);
        set("livesLeft", 3);
        MidletHarness.sleep(50);
    }

    static Object get(String field) {
        return MidletHarness.get(game, field);
    }

    static int num(String field) {
        return (Integer) get(field);
    }

    static void set(String field, Object value) {
        MidletHarness.set(game, field, value);
    }

    /**
     * Every argument is passed as an int, so the target method must take only int parameters.
     */
    static void run(String method, int... args) {
        MidletHarness.call(game, method, args);
    }

    /** Enemy slot 0: type 1, 20x20 at (120, 100), with the given hit points. */
    static void enemy(int hp) {
        ((boolean[]) get("enemyActive"))[0] = true;
        ((int[]) get("enemyType"))[0] = 1;
        ((int[]) get("enemyX"))[0] = 120;
        ((int[]) get("enemyY"))[0] = 100;
        ((int[]) get("enemyWidth"))[0] = 20;
        ((int[]) get("enemyHeight"))[0] = 20;
        ((int[]) get("enemyHp"))[0] = hp;
        ((int[]) get("enemyScore"))[0] = 100;
        ((int[]) get("enemyDropKind"))[0] = 99;
    }

    /**
     * The boss object becomes activeBoss, placed at y 60 and already fighting, so a shot spawned
     * at (120, 60) meets it.
     */
    static Object fightingBoss() {
        Object boss = get("boss");
        set("activeBoss", boss);
        MidletHarness.set(boss, "bossY", 60);
        MidletHarness.set(boss, "fighting", true);
        return boss;
    }

    static int energy(Object boss) {
        return (Integer) MidletHarness.get(boss, "energy");
    }

    @Test
    public void shotsHitEnemiesUntilTheyDieAndScore() {
        enemy(6);
        // A shot at x 160 lies 40 pixels right of the enemy at 120, so slot 0 stays active. The
        // next shot uses slot 1.
        run("spawnBullet", 0, 0, 0, 160, 100);
        run("checkCollisions");
        assertTrue("a shot beside the enemy flies on", ((boolean[]) get("bulletActive"))[0]);
        run("spawnBullet", 0, 0, 0, 125, 105);
        run("checkCollisions");
        assertFalse(((boolean[]) get("bulletActive"))[1]);
        // One hit takes hp from 6 to 0 while the enemy stays active. Only the third shot, striking
        // at hp 0, downs it and adds its enemyScore of 100.
        assertEquals(0, ((int[]) get("enemyHp"))[0]);
        assertTrue(((boolean[]) get("enemyActive"))[0]);
        int score = num("score");
        run("spawnBullet", 0, 0, 0, 120, 100);
        run("checkCollisions");
        assertFalse("shot down", ((boolean[]) get("enemyActive"))[0]);
        assertEquals(score + 100, num("score"));
    }

    @Test
    public void shotsAndTheLaserHitTheBossOnlyOnceItFights() {
        Object boss = fightingBoss();
        MidletHarness.set(boss, "fighting", false);
        run("spawnBullet", 0, 0, 0, 120, 60);
        run("checkCollisions");
        assertFalse(((boolean[]) get("bulletActive"))[0]);
        // A shot at a boss that is not fighting is used up but deals no damage. Once it fights,
        // one cannon shot takes 2000 to 1994.
        assertEquals("entering, the boss takes no damage", 2000, energy(boss));
        MidletHarness.set(boss, "fighting", true);
        run("spawnBullet", 0, 0, 0, 120, 60);
        run("checkCollisions");
        assertEquals(1994, energy(boss));
        set("weapon", 2);
        set("weaponLevel", 3);
        run("checkCollisions");
        run("checkCollisions");
        // The laser at level 3 takes 3 per collision pass, so two passes give 1994 - 6 = 1988.
        assertEquals("the laser hurts by its power each frame", 1988, energy(boss));
        assertEquals(140, num("beamLength"));
    }

    @Test
    public void podsAbsorbEnemyBulletsAndAFullBarGivesABomb() {
        set("podX", new int[] {113, 127});
        set("podY", new int[] {185, 185});
        int max = num("maxBombs");
        set("bombs", max - 1);
        set("bombCharge", 1);
        // The bullet at (115, 187) lies on the pod at (113, 185). Absorbing it adds 40 to the
        // charge (1 becomes 41) and costs no life.
        run("spawnEnemyBullet", 5, 115, 187, 0, 0);
        run("checkEnemyBulletHits");
        assertFalse("absorbed", ((boolean[]) get("enemyBulletAlive"))[0]);
        assertEquals(41, num("bombCharge"));
        assertTrue("the energy bar shows", (Boolean) get("chargeBarVisible"));
        assertEquals(3, num("livesLeft"));
        set("bombCharge", 16 * 40);
        run("updateTimers");
        assertEquals("a full bar gives a bomb", max, num("bombs"));
        run("spawnEnemyBullet", 5, 127, 185, 0, 0);
        run("checkEnemyBulletHits");
        // With bombs at the maximum, an absorbed bullet leaves the charge at 1 instead of adding
        // 40.
        assertEquals("bombs full: the bar stays empty", 1, num("bombCharge"));
    }

    @Test
    public void aBombSpendsOneClearsEnemyBulletsAndHitsEverything() {
        enemy(100);
        set("bombs", 2);
        run("spawnEnemyBullet", 5, 60, 60, 0, 10);
        // The bomb takes one of two bombs and clears enemy bullets at once; the enemy with 100 hp
        // is removed only on the next collision pass.
        run("useBomb");
        assertEquals(1, num("bombs"));
        assertFalse("enemy bullets cleared", ((boolean[]) get("enemyBulletAlive"))[0]);
        run("checkCollisions");
        assertFalse("the bomb clears the enemies", ((boolean[]) get("enemyActive"))[0]);
        set("bombs", 0);
        run("useBomb");
        assertEquals("no bomb left", 0, num("bombs"));
    }

    @Test
    public void pickupsRaisePowerOrChangeTheWeapon() {
        ((boolean[]) get("itemAlive"))[0] = true;
        ((int[]) get("itemType"))[0] = 0;
        ((int[]) get("itemX"))[0] = 130;
        ((int[]) get("itemY"))[0] = 205;
        // The item at (130, 205) is close to the ship at (120, 200). Type 0 takes the level from 1
        // to 2 and starts the invulnerability timer.
        run("collectItems");
        assertFalse("collected", ((boolean[]) get("itemAlive"))[0]);
        assertEquals(2, num("weaponLevel"));
        assertTrue("briefly invulnerable", num("invincibleTimer") > 0);
        // Pickup 2 switches to weapon 1 and keeps level 2; two more raise the level to 4. At level
        // 4 the next one adds 1000 points instead.
        run("applyPickup", 2);
        assertEquals("another colour changes the weapon", 1, num("weapon"));
        assertEquals(2, num("weaponLevel"));
        run("applyPickup", 2);
        run("applyPickup", 2);
        assertEquals(4, num("weaponLevel"));
        int score = num("score");
        run("applyPickup", 2);
        assertEquals("full power scores instead", 4, num("weaponLevel"));
        assertEquals(score + 1000, num("score"));
    }
}
