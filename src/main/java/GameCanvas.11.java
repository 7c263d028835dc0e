import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Size of the effect pool. spawnEffect and paintEffects loop to this bound, so every effect
     * array needs at least this many entries.
     */
    private static final int MAX_EFFECTS = 100;

    // ===== игровое состояние =====
    public boolean paused = false;

    // синхронизация выстрелов/спавна с анимацией
    private int frameCounter = 0;

    public int level2 = 0;

    // ===== кнопки меню =====
    public int selectedIndex = -1;
    public Image backgroundImage;
    public String[] choices;
    public Image buttonImage;
    public int[] values;
    public String[] hints;

    public boolean finished;

    private int playerX, playerY;

    private int colorIndex;

    // ===== враги =====

    private boolean[] enemyActive;

    /**
     * bulletX2 holds the behaviour type that moveEnemies, fireEnemyBullets and despawnEnemy switch
     * on. 0 matches no case.
     */
    private int[] bulletX2, enemyX2, enemyY;
    /**
     * enemyDy is the phase within a behaviour. enemyDx and enemyDy2 hold the step last applied.
     */
    private int[] enemyDy, enemyDx, enemyDy2;
    private int[] enemyExtra, enemyAnim, bulletDelay, enemyAge;

    // ===== эффекты =====
    private Image[] effectImages;
    private boolean[] effectActive;
    private int[] effectType;

    /**
     * Effect positions are in tenths of a pixel (see spawnEffect).
     */
    private int[] effectX, bulletPosY;
    private int[] effectDx, effectDy;

    // последняя рассчитанная скорость прицельного выстрела
    private int[] vel;

    /**
     * Spawns one wave's enemies. Level 0 and levels above 16 spawn nothing.
     */
    private void spawnWave(int levelNumber) {
        switch (levelNumber) {
            case 0:
                return;

            case 1:
                spawnEffectDelayed(1, -15, 64, 3, 1);
                spawnEffectDelayed(1, -35, 64, 3, 2);
                spawnEffectDelayed(1, -55, 64, 3, 3);
                return;

            case 2:
                spawnEffectDefault(2, 48, -20, 2);
                spawnEffectDefault(2, 96, -30, 2);
                spawnEffectDefault(2, 144, -20, 2);
                spawnEffectDefault(2, 192, -30, 2);
                return;

            case 3:
                spawnEffectDefault(3, 40, -20, 2);
                spawnEffectDefault(3, 40, -50, 2);
                spawnEffectDefault(3, 40, -80, 2);
                spawnEffectDefault(3, 200, -20, 2);
                spawnEffectDefault(3, 200, -50, 2);
                spawnEffectDefault(3, 200, -80, 2);
                return;

            case 4:
                spawnEffectDefault(4, 80, -20, 2);
                spawnEffectDefault(4,160, -20, 2);
                return;

            case 5:
                spawnEffectDelayed(5, 120, -19, 2, 0);
                return;

            case 6:
                spawnEffectDefault(6, 0, -20, 2);
                spawnEffectDefault(6,240, -20, 2);
                return;

            case 7:
                spawnEffectDefault(7, 50, -20, 2);
                spawnEffectDefault(7,190, -20, 2);
                return;

            case 8:
                spawnEffectDefault(8,60, -40, 2);
                spawnEffectDefault(8,180, -40, 2);
                return;

            case 9:
                spawnEffectDefault(7, -20, 240, 6);
                spawnEffectDefault(7, 260, 240, 4);
                return;

            case 10:
                spawnEffectDefault(8,60, -40, 2);
                spawnEffectDefault(8,120, -60, 2);
                spawnEffectDefault(8,180, -40, 2);
                return;

            case 11:
                spawnEffectDefault(2,95, -20, 2);
                spawnEffectDefault(2,70, -30, 2);
                spawnEffectDefault(2,120, -10, 2);
                spawnEffectDefault(2,145, -20, 2);
                spawnEffectDefault(2,170, -30, 2);
                return;

            case 12:
                spawnEffectDefault(7,80, -20, 2);
                spawnEffectDefault(7,160, -20, 2);
                spawnEffectDefault(7,80, -50, 2);
                spawnEffectDefault(7,160, -50, 2);
                return;
            case 13:
                spawnEffectDefault(3, 40, -20, 2);
                spawnEffectDefault(3, 80, -50, 2);
                spawnEffectDefault(3, 40, -80, 2);
                spawnEffectDefault(3, 200, -20, 2);
                spawnEffectDefault(3, 160, -50, 2);
                spawnEffectDefault(3, 200, -80, 2);
                return;

            case 14:
                spawnEffectDefault(3, 34, -20, 2);
                spawnEffectDefault(3, 68, -50, 2);
                spawnEffectDefault(3, 102, -80, 2);
                spawnEffectDefault(3, 204, -20, 2);
                spawnEffectDefault(3, 170, -50, 2);
                spawnEffectDefault(3, 136, -80, 2);
                return;
            case 15:
                spawnEffectDefault(3, 120, -20, 2);
                spawnEffectDefault(3, 80, -50, 2);
                spawnEffectDefault(3, 60, -80, 2);
                spawnEffectDefault(3, 160, -50, 2);
                spawnEffectDefault(3, 180, -80, 2);
                return;
            case 16:
                // For non-negative colorIndex these are the two values in 1..3 other than
                // colorIndex % 3 + 1. For example, colorIndex = 0 gives 2 and 3.
                spawnEffectDelayed(9, 80, -20, 2, ((colorIndex+1)%3)+1);
                spawnEffectDelayed(9, 160, -20, 2, ((colorIndex+2)%3)+1);
                break;
            default:
                break;
        }

    }

    /**
     * Advances each active enemy one step by its type. Reaching a leg's limit snaps the coordinate
     * to that limit and moves enemyDy to the next phase.
     */
    private void moveEnemies() {
        for (int i = 0; i < bulletX2.length; i++) {
            // Bounds are checked before moving, so an enemy pushed outside this step is kept for
            // one more frame. Clearing also resets its type to 0.
            if (enemyX2[i] < -100 || enemyX2[i] > 340 || enemyY[i] < -100 || enemyY[i] > 370) {
                enemyActive[i] = false;
                bulletX2[i] = 0;
            }
            if (enemyActive[i]) {

                // Движение по типу поведения

                switch (bulletX2[i]) {
                    // Type 1 moves right 3 px a step to x = 110. Phases 4 to 8 then turn it: dx
                    // goes 2, 1, 0, -1, -2 while dy goes 1, 2, 3, 2, 1. It leaves leftward in
                    // phase 9, which ends only at the bounds check.
                    case 1:
                        switch (enemyDy[i]) {
                            case 3:
                                enemyDx[i] = 3;
                                enemyDy2[i] = 0;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyX2[i] >= 110) {
                                    enemyX2[i] = 110;
                                    enemyDy[i] = 4;
                                }
                                break;
                            case 4:
                                enemyDx[i] = 2;
                                enemyDy2[i] = 1;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyX2[i] >= 115) {
                                    enemyX2[i] = 115;
                                    enemyDy[i] = 5;
                                }
                                break;
                            case 5:
                                enemyDx[i] = 1;
                                enemyDy2[i] = 2;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyX2[i] >= 120) {
                                    enemyX2[i] = 120;
                                    enemyDy[i] = 6;
                                }
                                break;
                            case 6:
                                enemyDx[i] = 0;
                                enemyDy2[i] = 3;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 106) {
                                    enemyY[i] = 106;
                                    enemyDy[i] = 7;
                                }
                                break;
                            case 7:
                                enemyDx[i] = -1;
                                enemyDy2[i] = 2;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 111) {
                                    enemyY[i] = 111;
                                    enemyDy[i] = 8;
                                }
                                break;
                            case 8:
                                enemyDx[i] = -2;
                                enemyDy2[i] = 1;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 116) {
                                    enemyY[i] = 116;
                                    enemyDy[i] = 9;
                                }
                                break;
                            case 9:
                                enemyDx[i] = -3;
                                enemyDy2[i] = 0;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                break;
                        }
                        break;
                    // Type 2 dive: phase 2 falls 3 px to y = 160, phase 1 falls 2 px to 170, phase
                    // 4 falls 1 px to 175 and phase 7 falls 1 px to 177. Phase 8 then climbs 3 px
                    // a step until the bounds check. Other phase values leave it still.
                    case 2:
                        switch (enemyDy[i]) {
                            case 1:
                                enemyDx[i] = 0;
                                enemyDy2[i] = 2;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 170) {
                                    enemyY[i] = 170;
                                    enemyDy[i] = 4;
                                }
                                break;
                            case 2:
                                enemyDx[i] = 0;
                                enemyDy2[i] = 3;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 160) {
                                    enemyY[i] = 160;
                                    enemyDy[i] = 1;
                                }
                                break;
                            case 4:
                                enemyDx[i] = 0;
                                enemyDy2[i] = 1;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 175) {
                                    enemyY[i] = 175;
                                    enemyDy[i] = 7;
                                }
                                break;
                            case 7:
                                enemyDx[i] = 0;
                                enemyDy2[i] = 1;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 177) {
                                    enemyY[i] = 177;
                                    enemyDy[i] = 8;
                                }
                                break;
                            case 8:
                                enemyDx[i] = 0;
                                enemyDy2[i] = -3;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                break;
                        }
                        break;
                    // Type 3 steps 1 px in the phase direction; phase 1 holds.
                    case 3:
                        switch (enemyDy[i]) {
                            case 1:
                                break; // стоит
                            case 2:
                                enemyDy2[i] = 1;
                                enemyY[i] += enemyDy2[i];
                                break; // вниз
                            case 3:
                                enemyDx[i] = -1;
                                enemyX2[i] += enemyDx[i];
                                break; // влево
                            case 4:
                                enemyDx[i] = 1;
                                enemyX2[i] += enemyDx[i];
                                break; // вправо
                        }
                        // Drift of 1 px every 10th frame, in every phase including phase 1.
                        if (frameCounter % 10 == 0) enemyY[i] += 1;
                        break;
                    // Type 4 falls 3 px a step while y < 60, whatever the phase. It stops at the
                    // first y of 60 or more, which is 60 to 62. It is snapped to 60 only if the
                    // phase is still 2 at that point.
                    case 4:
                        if ((enemyY[i] >= 60) && enemyDy[i] == 2) {
                            enemyY[i] = 60;
                            if (enemyX2[i] > playerX) {
                                enemyDy[i] = 3;
                            } else if (enemyX2[i] < playerX) {
                                enemyDy[i] = 4;
                            }
                        } else if (enemyY[i] < 60) {
                            enemyDy2[i] = 3;
                            enemyY[i] += enemyDy2[i];
                        }

                        // Tracks the player 1 px every other frame. The phase becomes 3 when
                        // moving left, 4 when moving right and 0 when lined up. This also runs
                        // during the descent, so the phase can leave 2 before y reaches 60.
                        if ((enemyX2[i] > playerX) && frameCounter % 2 == 0) {
                            enemyDy[i] = 3;
                            enemyX2[i]--;
                        }
                        if ((enemyX2[i] < playerX) && frameCounter % 2 == 0) {
                            enemyDy[i] = 4;
                            enemyX2[i]++;
                        }
                        if (enemyX2[i] == playerX) {
                            enemyDy[i] = 0;
                        }

                        break;
                    // Type 5 stops at y = 50 only in phase 2. Any other phase keeps falling 3 px a
                    // step until the bounds check. x follows the player 1 px every other frame.
                    case 5:
                        if ((enemyY[i] >= 50) && enemyDy[i] == 2) {
                            enemyY[i] = 50;

                        } else {
                            enemyDy2[i] = 3;
                            enemyY[i] += enemyDy2[i];
                        }
                        if ((enemyX2[i] > playerX) && frameCounter % 2 == 0) {
                            enemyX2[i]--;
                        }
                        if ((enemyX2[i] < playerX) && frameCounter % 2 == 0) {
                            enemyX2[i]++;
                        }
                        break;
                    case 6:
                        // Type 6 steps 1 px toward x = 120 and, once there, alternates between 120
                        // and 121. Its dive is like type 2 but faster: 4, 3, 2 and 1 px down, then
                        // 4 px up.
                        if (enemyX2[i] <= 120) {
                            enemyDx[i] = 1;
                        } else {
                            enemyDx[i] = -1;
                        }
                        switch (enemyDy[i]) {
                            case 1:
                                enemyDy2[i] = 3;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 170) {
                                    enemyY[i] = 170;
                                    enemyDy[i] = 4;
                                }
                                break;
                            case 2:
                                enemyDy2[i] = 4;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 160) {
                                    enemyY[i] = 160;
                                    enemyDy[i] = 1;
                                }
                                break;
                            case 4:
                                enemyDy2[i] = 2;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 175) {
                                    enemyY[i] = 175;
                                    enemyDy[i] = 7;
                                }
                                break;
                            case 7:
                                enemyDy2[i] = 1;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 177) {
                                    enemyY[i] = 177;
                                    enemyDy[i] = 8;
                                }
                                break;
                            case 8:
                                enemyDy2[i] = -4;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                break;
                        }
                        break;
                    // Type 7 phases: 1 and 3 hold, 2 falls 1 px a step with no exit, 4 moves left
                    // to x = 195 and 6 moves right to x = 45. Both 4 and 6 then switch to phase 8,
                    // which climbs 1 px a step.
                    case 7:
                        switch (enemyDy[i]) {
                            case 1:
                                break;
                            case 2:
                                enemyDx[i] = 0;
                                enemyDy2[i] = 1;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                break;
                            case 3:
                                break;
                            case 4:
                                enemyDx[i] = -1;
                                enemyDy2[i] = 0;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                // The test is strict, so x reaches 194 before being set back to
                                // 195.
                                if (enemyX2[i] < 195) {
                                    enemyX2[i] = 195;
                                    enemyDy[i] = 8;
                                }
                                break;
                            case 6:
                                enemyDx[i] = 1;
                                enemyDy2[i] = 0;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                // The test is strict, so x reaches 46 before being set back to 45.
                                if (enemyX2[i] > 45) {
                                    enemyX2[i] = 45;
                                    enemyDy[i] = 8;
                                }
                                break;
                            case 8:
                                enemyDx[i] = 0;
                                enemyDy2[i] = -1;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                break;
                        }
                        break;
                    case 8:
                        if (enemyDy[i] == 2) {
                            // Type 8 moves only in phase 2. It falls 1 px a step but holds still
                            // while its age is 85..160, which covers both firing bursts.
                            if (enemyAge[i] <= 160 && enemyAge[i] >= 85) {
                                enemyDx[i] = 0;
                                enemyDy2[i] = 0;
                            } else {
                                enemyDx[i] = 0;
                                enemyDy2[i] = 1;
                            }
                            enemyX2[i] += enemyDx[i];
                            enemyY[i] += enemyDy2[i];
                        }
                        break;
                    // Type 9 has the same dive as type 2, except that phase 2 falls 2 px a step.
                    case 9:
                        switch (enemyDy[i]) {
                            case 1:
                                enemyDx[i] = 0;
                                enemyDy2[i] = 2;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 170) {
                                    enemyY[i] = 170;
                                    enemyDy[i] = 4;
                                }
                                break;
                            case 2:
                                enemyDx[i] = 0;
                                enemyDy2[i] = 2;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 160) {
                                    enemyY[i] = 160;
                                    enemyDy[i] = 1;
                                }
                                break;
                            case 4:
                                enemyDx[i] = 0;
                                enemyDy2[i] = 1;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 175) {
                                    enemyY[i] = 175;
                                    enemyDy[i] = 7;
                                }
                                break;
                            case 7:
                                enemyDx[i] = 0;
                                enemyDy2[i] = 1;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                if (enemyY[i] >= 177) {
                                    enemyY[i] = 177;
                                    enemyDy[i] = 8;
                                }
                                break;
                            case 8:
                                enemyDx[i] = 0;
                                enemyDy2[i] = -2;
                                enemyX2[i] += enemyDx[i];
                                enemyY[i] += enemyDy2[i];
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * vel is shared, so each spawn must read it before the next computeVelocity call overwrites
     * it.
     */
    private void fireEnemyBullets() {
        for (int i = 0; i < enemyActive.length; i++) {
            if (enemyActive[i]) {
                // Age is bumped before the checks, so the first check sees 1. moveEnemies reads
                // this value for type 8.
                enemyAge[i]++;
                switch (bulletX2[i]) {
                    case 2:
                        // Exactly one aimed shot, at age 34.
                        if (enemyAge[i] == 34) {
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX, playerY, 4);
                            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
                        }
                        break;
                    case 3:
                        // The shot is skipped only when x is within 80..160 and frameCounter is a
                        // multiple of 20. Otherwise the y test decides.
                        if (!((enemyX2[i] >= 80) && (enemyX2[i] <= 160)) || (frameCounter % 20 != 0)) {
                            // Only exact y values fire. Type 3 moves 1 px per step, but on a frame
                            // where the drift adds on it moves 2 px and can pass 160 or 240
                            // without firing. While standing at 160 in phase 1, it matches on
                            // every call until the next drift.
                            if (enemyY[i] == 240 || enemyY[i] == 160) {
                                vel = computeVelocity(enemyX2[i], enemyY[i], playerX, playerY, 4);
                                spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
                            }
                        }
                        break;
                    case 4:
                        // The first volley comes at age 40, then one every 20. Each volley is four
                        // type 6 shots in a fan plus one aimed shot.
                        if ((enemyAge[i] >= 24) && (enemyAge[i] % 20 == 0)) {
                            spawnEffect(6, enemyX2[i] - 5, enemyY[i], -5, 40);
                            spawnEffect(6, enemyX2[i] + 5, enemyY[i], 5, 40);
                            spawnEffect(6, enemyX2[i] - 15, enemyY[i] - 5, -15, 20);
                            spawnEffect(6, enemyX2[i] + 15, enemyY[i] - 5, 15, 20);
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX, playerY, 4);
                            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
                        }
                        break;
                    case 5:
                        // The first volley comes at age 40: three shots with dx -20, 0 and 20 and
                        // the same dy of 40.
                        if ((enemyAge[i] >= 24) && (enemyAge[i] % 20 == 0)) {
                            spawnEffect(5, enemyX2[i] - 5, enemyY[i], -20, 40);
                            spawnEffect(5, enemyX2[i], enemyY[i] + 5, 0, 40);
                            spawnEffect(5, enemyX2[i] + 5, enemyY[i], 20, 40);
                        }
                        break;
                    case 6:
                        // The first volley comes at age 30, then one every 15. Each volley aims at
                        // 15 px left of, 9 px below and 15 px right of the player.
                        if ((enemyAge[i] >= 24) && (enemyAge[i] % 15 == 0)) {
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX - 15, playerY, 4);
                            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX, playerY + 9, 4);
                            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX + 15, playerY, 4);
                            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
                        }
                        break;
                    case 7:
                        // Only in phase 8: one aimed shot every 20 ticks.
                        if ((enemyDy[i] == 8) && (enemyAge[i] % 20 == 0)) {
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX, playerY, 4);
                            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
                        }
                        // Phase 2 falls 1 px a step, so y equals 160 on one call only, and this
                        // triple shot fires once.
                        if ((enemyDy[i] == 2) && (enemyY[i] == 160)) {
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX - 15, playerY, 4);
                            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX, playerY + 9, 4);
                            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX + 15, playerY, 4);
                            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
                        }
                        break;
                    case 8:
                        // Two bursts of three volleys, 5 ticks apart: ages 85, 90, 95 and 125,
                        // 130, 135. Both fall inside the 85..160 window in which moveEnemies holds
                        // type 8 still. The two shots of a volley share one velocity, so they fly
                        // parallel and 20 px apart. They aim at points 10 px left of the player,
                        // with y offsets of -5, 0 and +5.
                        if ((enemyAge[i] == 85) || (enemyAge[i] == 125)) {
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX - 10, playerY - 5, 4);
                            spawnEffect(5, enemyX2[i] - 10, enemyY[i], vel[0], vel[1]);
                            spawnEffect(5, enemyX2[i] + 10, enemyY[i], vel[0], vel[1]);
                        } else if ((enemyAge[i] == 90) || (enemyAge[i] == 130)) {
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX - 10, playerY, 4);
                            spawnEffect(5, enemyX2[i] - 10, enemyY[i], vel[0], vel[1]);
                            spawnEffect(5, enemyX2[i] + 10, enemyY[i], vel[0], vel[1]);
                        } else if ((enemyAge[i] == 95) || (enemyAge[i] == 135)) {
                            vel = computeVelocity(enemyX2[i], enemyY[i], playerX - 10, playerY + 5, 4);
                            spawnEffect(5, enemyX2[i] - 10, enemyY[i], vel[0], vel[1]);
                            spawnEffect(5, enemyX2[i] + 10, enemyY[i], vel[0], vel[1]);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Spawns enemy i's death shots by type and an explosion by enemyAnim. It then adds
     * enemyExtra[i] to the score and frees the slot.
     */
    private void despawnEnemy(int i) {

        if (bulletX2[i] == 2) {

            vel = computeVelocity(enemyX2[i], enemyY[i], playerX, playerY, 4);
            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
        }
        // Three shots fanned toward the player's side. A player at or right of the enemy counts as
        // right.
        if (bulletX2[i] == 3 || bulletX2[i] == 7) {
            if (enemyX2[i] <= playerX) {
                // Сыплем вправо
                spawnEffect(5, enemyX2[i], enemyY[i], 30, 10);
                spawnEffect(5, enemyX2[i], enemyY[i], 20, 20);
                spawnEffect(5, enemyX2[i], enemyY[i], 10, 30);
            } else {
                // Сыплем влево
                spawnEffect(5, enemyX2[i], enemyY[i], -30, 10);
                spawnEffect(5, enemyX2[i], enemyY[i], -20, 20);
                spawnEffect(5, enemyX2[i], enemyY[i], -10, 30);
            }
        }
        // Six aimed shots: at 15 and 30 px to either side of the player, and at 9 and 18 px below.
        if (bulletX2[i] == 4) {
            vel = computeVelocity(enemyX2[i], enemyY[i], playerX - 15, playerY, 4);
            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
            vel = computeVelocity(enemyX2[i], enemyY[i], playerX, playerY + 9, 4);
            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
            vel = computeVelocity(enemyX2[i], enemyY[i], playerX + 15, playerY, 4);
            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
            vel = computeVelocity(enemyX2[i], enemyY[i], playerX - 30, playerY, 4);
            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
            vel = computeVelocity(enemyX2[i], enemyY[i], playerX, playerY + 18, 4);
            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
            vel = computeVelocity(enemyX2[i], enemyY[i], playerX + 30, playerY, 4);
            spawnEffect(5, enemyX2[i], enemyY[i], vel[0], vel[1]);
        }
        // Eight-way ring. Diagonal steps of 20,20 are about 28 long and axis steps are 30, so all
        // eight shots move at nearly the same speed.
        if (bulletX2[i] == 8) {
            spawnEffect(5, enemyX2[i], enemyY[i], -20, -20);
            spawnEffect(5, enemyX2[i], enemyY[i], 0, -30);
            spawnEffect(5, enemyX2[i], enemyY[i], 20, -20);
            spawnEffect(5, enemyX2[i], enemyY[i], -30, 0);
            spawnEffect(5, enemyX2[i], enemyY[i], 30, 0);
            spawnEffect(5, enemyX2[i], enemyY[i], -20, 20);
            spawnEffect(5, enemyX2[i], enemyY[i], 0, 30);
            spawnEffect(5, enemyX2[i], enemyY[i], 20, 20);

        }

        // Only enemyAnim values 0 to 3 spawn an explosion.
        switch (enemyAnim[i]) {
            case 0:
                spawnExplosion(0, enemyX2[i], enemyY[i]);
                break;
            case 1:
                spawnExplosion(1, enemyX2[i], enemyY[i]);
                break;
            case 2:
                spawnExplosion(2, enemyX2[i], enemyY[i]);
                break;
            case 3:
                spawnExplosion(3, enemyX2[i], enemyY[i]);
                break;
        }
        addScore(enemyExtra[i]);
        enemyActive[i] = false;
        bulletDelay[i] = 0;
        // Type 0 matches no case in the movement or firing switches.
        bulletX2[i] = 0;
    }

    public final void spawnEffect(int type, int cx, int cy, int dx, int dy) {
        // The first free slot wins. With all MAX_EFFECTS slots active, the effect is dropped
        // without notice.
        for (int i = 0; i < MAX_EFFECTS; i++) {
            if (!effectActive[i]) {
                effectActive[i] = true;
                effectType[i] = type;
                // Positions are kept in tenths of a pixel: cx = 123 is stored as 1230 and painted
                // at 1230 / 10 = 123. dx and dy are stored as passed, without scaling.
                effectX[i] = cx * 10;
                bulletPosY[i] = cy * 10;
                effectDx[i] = dx;
                effectDy[i] = dy;
                break;
            }
        }
    }

    private void paintEffects(Graphics g) {
        // Collisions are checked on every paint, before any effect is drawn.
        checkEnemyCollisions();
        for (int i = 0; i < MAX_EFFECTS; i++) {
            if (effectActive[i]) {
                // Types above 7 stay active but are not drawn here.
                if (effectType[i] <= 7) {
                    // Types 1 to 6 are sprite strips. Each case clips to one frame around the
                    // centre, then draws the image shifted by one frame size to show the next
                    // frame. The frame flips every 2 ticks (frameCounter % 4 < 2). Type 1 frames
                    // are 10 px apart, so the strip is drawn at x - 5 and then at x - 15.
                    switch (effectType[i]) {
                        case 1:
                            g.setClip(effectX[i] / 10 - 5, bulletPosY[i] / 10 - 4, 10, 8);
                            if (frameCounter % 4 < 2) {
                                g.drawImage(effectImages[1], effectX[i] / 10 - 5, bulletPosY[i] / 10 - 4, Graphics.TOP | Graphics.LEFT);
                            } else g.drawImage(effectImages[1], effectX[i] / 10 - 15, bulletPosY[i] / 10 - 4, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            // Type 2 frames are stacked vertically 3 px apart, at y - 1 and then y
                            // - 4.
                            g.setClip(effectX[i] / 10 - 5, bulletPosY[i] / 10 - 1, 10, 3);
                            if (frameCounter % 4 < 2) {
                                g.drawImage(effectImages[2], effectX[i] / 10 - 5, bulletPosY[i] / 10 - 1, Graphics.TOP | Graphics.LEFT);
                            } else g.drawImage(effectImages[2], effectX[i] / 10 - 5, bulletPosY[i] / 10 - 4, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            // Frames are 17 px apart, at x - 8 and then x - 25.
                            g.setClip(effectX[i] / 10 - 8, bulletPosY[i] / 10 - 8, 17, 17);
                            if (frameCounter % 4 < 2) {
                                g.drawImage(effectImages[3], effectX[i] / 10 - 8, bulletPosY[i] / 10 - 8, Graphics.TOP | Graphics.LEFT);
                            } else g.drawImage(effectImages[3], effectX[i] / 10 - 25, bulletPosY[i] / 10 - 8, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 4:
                            // Frames are 3 px apart, at x - 1 and then x - 4.
                            g.setClip(effectX[i] / 10 - 1, bulletPosY[i] / 10 - 5, 3, 10);
                            if (frameCounter % 4 < 2) {
                                g.drawImage(effectImages[4], effectX[i] / 10 - 1, bulletPosY[i] / 10 - 5, Graphics.TOP | Graphics.LEFT);
                            } else g.drawImage(effectImages[4], effectX[i] / 10 - 4, bulletPosY[i] / 10 - 5, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 5:
                            // Frames are 5 px apart, at x - 2 and then x - 7.
                            g.setClip(effectX[i] / 10 - 2, bulletPosY[i] / 10 - 2, 5, 4);
                            if (frameCounter % 4 < 2) {
                                g.drawImage(effectImages[5], effectX[i] / 10 - 2, bulletPosY[i] / 10 - 2, Graphics.TOP | Graphics.LEFT);
                            } else g.drawImage(effectImages[5], effectX[i] / 10 - 7, bulletPosY[i] / 10 - 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 6:
                            g.setClip(effectX[i] / 10 - 3, bulletPosY[i] / 10 - 3, 6, 7);
                            // Four frames 6 px apart, each shown for 2 ticks of an 8-tick cycle,
                            // at offsets -3, -9, -15 and -21.
                            if (frameCounter % 8 < 2) {

                                g.drawImage(effectImages[6], effectX[i] / 10 - 3, bulletPosY[i] / 10 - 3, Graphics.TOP | Graphics.LEFT);
                            } else if (frameCounter % 8 < 4 && frameCounter % 8 >= 2) {
                                g.drawImage(effectImages[6], effectX[i] / 10 - 9, bulletPosY[i] / 10 - 3, Graphics.TOP | Graphics.LEFT);
                            } else if (frameCounter % 8 < 6 && frameCounter % 8 >= 4) {
                                g.drawImage(effectImages[6], effectX[i] / 10 - 15, bulletPosY[i] / 10 - 3, Graphics.TOP | Graphics.LEFT);
                            } else if (frameCounter % 8 < 8 && frameCounter % 8 >= 6) {
                                g.drawImage(effectImages[6], effectX[i] / 10 - 21, bulletPosY[i] / 10 - 3, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        default:
                            // Types without a case are drawn whole and centred, under the
                            // full-screen clip left by the previous reset.
                            g.drawImage(effectImages[effectType[i]], effectX[i] / 10, bulletPosY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                    }
                    // Restore the full 240x320 clip so the next effect is not cut to this sprite's
                    // frame.
                    g.setClip(0, 0, 240, 320);
                }
            }
        }
    }
}
