import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//This class represents the canvas where the game takes place.
public final class GameCanvas extends Canvas implements Runnable {

    public boolean paused = false;
    /**
     * Size 8 is Font.SIZE_SMALL.
     */
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, 8);
    private int frameCounter = 0;
    /**
     * 文字
     */
    public String[] labels2;
    public String[] hints;
    public boolean stop;
    public Image backgroundImage;
    public String[] menuTexts;
    public boolean isGameOver;
    public boolean isGameWin;
    public boolean isGameRestart;
    public int kill;
    public int currentKillCount;
    public int ballCount;
    public Image backButtonImage;
    /**
     * Read at even indices 0 to 30 by the burst in checkEnemyCollisions.
     */
    private final int[] dirX;
    private final int[] dirY;
    private int playerX;
    private int playerY;
    private int[] dotX;
    private int[] dotY;
    private boolean attacking;
    private int hitCount;
    private int bonus;
    private int bombCount;
    private boolean[] effectActive;
    private int[] effectType;
    /**
     * effectX and bulletPosY are tenths of a pixel; divide by 10 for screen coordinates.
     */
    private int[] effectX;
    private int[] bulletPosY;
    private int[] effectDx;
    private int[] effectDy;
    private int[] aimVector;
    /**
     * effectActive2's length bounds every loop over the arrays after it, so each must be at least
     * that long.
     */
    private boolean[] effectActive2;
    private static Image effectImage;
    private int[] effectKind;
    private int[] effectX2;
    private int[] effectY2;
    private int[] effectState;
    private int[] effectDx2;
    private int[] effectDy2;
    private int[] effectTimer;
    public int lineHeight;
    public String[] hintTexts;
    public int dialogPage;
    public Image bossHeadImage;
    public Image no1Image;
    public Image no2Image;
    public Image no3Image;
    public Image no4Image;
    public Image chujiImage;
    public Image mapImage;
    public Image dianImage;
    public Image dialogPanel;
    public Image playerImage;
    public Image playerHeadImage;
    public Image flagImage2;
    public Image oldFlagImage;
    public Image arrowImage3;
    public Image stageClearImage;
    public Image[] pointImages;
    public int[] bannerXs;
    public int[] bannerYs;
    public int[] pathX;
    public int[] pathY;
    public int[] pathSpeed;
    public int[] cellValues;
    public int[] gridY;
    public int clipSpan;
    public boolean animDone;
    public int animCount;
    public int animTick3;
    public int difficulty3;
    public int blinkPhase;
    public boolean isPageChanged;
    public boolean hitFlag;
    public boolean isRetrying;
    private static final StringBuffer bannerText = new StringBuffer("");

    private static void drawTextWithColor(Graphics g, String text, int x, int y, int color, int textAlignment) {
        g.setColor(color);
        // Text is drawn 8 px above the given y.
        g.drawString(text, x, y - 8, textAlignment);
    }

    /**
     * 绘制文字,画到中心
     */
    private void drawCenteredText(String str, int y, Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        // Centres on the 240 px screen: a 60 px string starts at (240 - 60) >> 1 = 90. A string
        // wider than 240 px gets a negative x.
        graphics.drawString(str, (240 - font.stringWidth(str)) >> 1, y, 0);
    }

    /**
     * 打印
     */
    private static void printDebug(String str) {
        System.out.println(str);
    }

    /**
     * Each image loads only while its field is null, so repeated calls reload nothing.
     */
    private void loadImages() {
        if (bossHeadImage == null) {
            bossHeadImage = loadImage("/BOSS_tou.png");
        }
        if (no1Image == null) {
            no1Image = loadImage("/no1.png");
        }
        if (no2Image == null) {
            no2Image = loadImage("/no2.png");
        }
        if (no3Image == null) {
            no3Image = loadImage("/no3.png");
        }
        if (no4Image == null) {
            no4Image = loadImage("/no4.png");
        }
        if (chujiImage == null) {
            chujiImage = loadImage("/chuji.png");
        }
        if (mapImage == null) {
            mapImage = loadImage("/map.png");
        }
        if (dianImage == null) {
            dianImage = loadImage("/dian.png");
        }
        if (dialogPanel == null) {
            dialogPanel = loadImage("/siling.png");
        }
        if (playerImage == null) {
            playerImage = loadImage("/player.png");
        }
        if (playerHeadImage == null) {
            playerHeadImage = loadImage("/player_tou.png");
        }
        if (flagImage2 == null) {
            flagImage2 = loadImage("/qizhi.png");
        }
        if (oldFlagImage == null) {
            oldFlagImage = loadImage("/oldqizhi.png");
        }
        if (arrowImage3 == null) {
            arrowImage3 = loadImage("/sanjiao.png");
        }
        if (stageClearImage == null) {
            stageClearImage = loadImage("/guoguan.png");
        }
        // All 14 point slots share dianImage, so it must be loaded above first. 14 covers the
        // largest dot count the menu draws, which is 12.
        if (pointImages == null) {
            pointImages = new Image[14];
            for (int i = 0; i < 14; i++) {
                if (pointImages[i] == null) {
                    pointImages[i] = dianImage;
                }
            }
        }
    }

    private void moveEnemies2() {
        for (int i = 0; i < 100; ++i) {
            if (effectActive[i]) {
                // Type 2 reverses horizontally at the screen edges, 0 and 240 px.
                if (effectType[i] == 2 && (effectX[i] / 10 <= 0 || effectX[i] / 10 >= 240)) {
                    effectDx[i] = -effectDx[i];
                }
                if (effectType[i] == 4 && bulletPosY[i] / 10 >= 320) {
                    // Positions here are tenths of a pixel, so dividing by 10 gives the pixel to
                    // aim from. A result of 36 moves 3.6 px per tick. The shot re-aims on every
                    // tick while it is at or below y 320, not just once.
                    aimVector = computeVelocity(effectX[i] / 10, bulletPosY[i] / 10, playerX, playerY, 4);
                    effectDx[i] = aimVector[0];
                    effectDy[i] = aimVector[1];
                }
                effectX[i] += effectDx[i];
                bulletPosY[i] += effectDy[i];
            }
        }
    }

    private void checkEnemyCollisions() {
        for (int i = 0; i < 100; ++i) {
            if (effectActive[i]) {
                // A type 3 shell reaching y 280 px bursts into 16 type 5 bullets at double speed.
                // They use dirX/dirY entries 0, 2, ..., 30, so those arrays need at least 31
                // entries.
                if (effectType[i] == 3 && bulletPosY[i] / 10 >= 280) {
                    int burstX = effectX[i] / 10;
                    int burstY = bulletPosY[i] / 10;
                    spawnBullet(5, burstX, burstY, dirX[0] * 2, dirY[0] * 2);
                    spawnBullet(5, burstX, burstY, dirX[2] * 2, dirY[2] * 2);
                    spawnBullet(5, burstX, burstY, dirX[4] * 2, dirY[4] * 2);
                    spawnBullet(5, burstX, burstY, dirX[6] * 2, dirY[6] * 2);
                    spawnBullet(5, burstX, burstY, dirX[8] * 2, dirY[8] * 2);
                    spawnBullet(5, burstX, burstY, dirX[10] * 2, dirY[10] * 2);
                    spawnBullet(5, burstX, burstY, dirX[12] * 2, dirY[12] * 2);
                    spawnBullet(5, burstX, burstY, dirX[14] * 2, dirY[14] * 2);
                    spawnBullet(5, burstX, burstY, dirX[16] * 2, dirY[16] * 2);
                    spawnBullet(5, burstX, burstY, dirX[18] * 2, dirY[18] * 2);
                    spawnBullet(5, burstX, burstY, dirX[20] * 2, dirY[20] * 2);
                    spawnBullet(5, burstX, burstY, dirX[22] * 2, dirY[22] * 2);
                    spawnBullet(5, burstX, burstY, dirX[24] * 2, dirY[24] * 2);
                    spawnBullet(5, burstX, burstY, dirX[26] * 2, dirY[26] * 2);
                    spawnBullet(5, burstX, burstY, dirX[28] * 2, dirY[28] * 2);
                    spawnBullet(5, burstX, burstY, dirX[30] * 2, dirY[30] * 2);
                    effectActive[i] = false;
                }
                // Bounds are in tenths of a pixel, a 10 px margin around the 240 x 320 screen;
                // anything beyond it is freed.
                if (effectX[i] >= -100 && effectX[i] <= 2500 && bulletPosY[i] >= -100 && bulletPosY[i] <= 3300) {
                    // Tests run in order dot 0, dot 1, then player, and the first match consumes
                    // the shot. A shot over a dot therefore never reaches the player test. Dot
                    // boxes are ±8 by ±5 px and the player box is ±5 by ±6 px; all three tests
                    // need attacking.
                    if (attacking && Math.abs(effectX[i] / 10 - dotX[0]) <= 8 && Math.abs(bulletPosY[i] / 10 - dotY[0]) <= 5) {
                        // The 40 bonus is only added while hitCount is below ballCount; hitFlag is
                        // set either way.
                        if (hitCount < ballCount) {
                            bonus += 40;
                        }
                        hitFlag = true;
                        effectActive[i] = false;
                    } else if (attacking && Math.abs(effectX[i] / 10 - dotX[1]) <= 8 && Math.abs(bulletPosY[i] / 10 - dotY[1]) <= 5) {
                        if (hitCount < ballCount) {
                            bonus += 40;
                        }
                        hitFlag = true;
                        effectActive[i] = false;
                    } else if (attacking && Math.abs(effectX[i] / 10 - playerX) <= 5 && Math.abs(bulletPosY[i] / 10 - playerY) <= 6) {
                        effectActive[i] = false;
                        handleDeath();
                    }
                } else {
                    effectActive[i] = false;
                }
            }
        }
    }

    private void drawEffects(Graphics g2) {
        for (int i = 0; i < effectActive2.length; ++i) {
            // The clip is an 18 x 18 cell centred on the effect. The image is a strip of 18 px
            // frames, and drawing it 9 + 18n px to the left shows frame n. Kind k alternates
            // frames 2k and 2k+1, switching every 5 frames. Anchor 20 is Graphics.TOP |
            // Graphics.LEFT.
            g2.setClip(effectX2[i] - 9, effectY2[i] - 9, 18, 18);
            if (effectActive2[i]) {
                switch (effectKind[i]) {
                    case 0:
                        if (frameCounter % 10 < 5) {
                            g2.drawImage(effectImage, effectX2[i] - 9, effectY2[i] - 9, 20);
                        } else {
                            g2.drawImage(effectImage, effectX2[i] - 27, effectY2[i] - 9, 20);
                        }
                        break;
                    case 1:
                        if (frameCounter % 10 < 5) {
                            g2.drawImage(effectImage, effectX2[i] - 45, effectY2[i] - 9, 20);
                        } else {
                            g2.drawImage(effectImage, effectX2[i] - 63, effectY2[i] - 9, 20);
                        }
                        break;
                    case 2:
                        if (frameCounter % 10 < 5) {
                            g2.drawImage(effectImage, effectX2[i] - 81, effectY2[i] - 9, 20);
                        } else {
                            g2.drawImage(effectImage, effectX2[i] - 99, effectY2[i] - 9, 20);
                        }
                        break;
                    case 3:
                        if (frameCounter % 10 < 5) {
                            // 99 + 18 and 99 + 36 select frames 6 and 7.
                            g2.drawImage(effectImage, effectX2[i] - 99 - 18, effectY2[i] - 9, 20);
                        } else {
                            g2.drawImage(effectImage, effectX2[i] - 99 - 36, effectY2[i] - 9, 20);
                        }
                        break;
                }
            }
        }
        // Restores the full-screen clip; without it, later drawing would be cut to the last slot's
        // cell.
        g2.setClip(0, 0, 240, 320);
    }

    /**
     * Takes the first free slot; with every slot busy the spawn is dropped. New effects start in
     * state 8 (moving up) with a 4-update timer.
     */
    private void spawnEffect(int kind, int x, int y) {
        for (int i = 0; i < effectActive2.length; ++i) {
            if (!effectActive2[i]) {
                effectActive2[i] = true;
                effectKind[i] = kind;
                effectState[i] = 8;
                effectTimer[i] = 4;
                effectX2[i] = x;
                effectY2[i] = y;
                break;
            }
        }
    }

    private void updateEffects() {
        int timer;
        for (int i = 0; i < effectActive2.length; ++i) {
            // Runs on even frames only. The timer starts at 4 and each state switches when it
            // reaches 0, so every state lasts 4 updates (8 frames) and a full loop takes 32
            // updates. The eight steps sum to zero on both axes (x: -3 - 2 + 0 + 2 + 3 + 2 + 0 - 2
            // = 0), so the loop is closed. A state outside the eight never resets the timer, and
            // once the timer drops below 0 the effect stops moving.
            if (effectActive2[i] && frameCounter % 2 == 0 && (timer = effectTimer[i]) >= 0) {
                effectTimer[i] = timer - 1;
                // State numbers match a numeric keypad layout: 8 up, 9 up-right, 6 right, 3
                // down-right, 2 down, 1 down-left, 4 left, 7 up-left. The cycle runs 4, 1, 2, 3,
                // 6, 9, 8, 7 and back to 4.
                switch (effectState[i]) {
                    case 4: {
                        effectDx2[i] = -3;
                        effectDy2[i] = 0;
                        if (effectTimer[i] != 0) break;
                        effectState[i] = 1;
                        effectTimer[i] = 4;
                        break;
                    }
                    case 1: {
                        effectDx2[i] = -2;
                        effectDy2[i] = 2;
                        if (effectTimer[i] != 0) break;
                        effectState[i] = 2;
                        effectTimer[i] = 4;
                        break;
                    }
                    case 2: {
                        effectDx2[i] = 0;
                        effectDy2[i] = 3;
                        if (effectTimer[i] != 0) break;
                        effectState[i] = 3;
                        effectTimer[i] = 4;
                        break;
                    }
                    case 3: {
                        effectDx2[i] = 2;
                        effectDy2[i] = 2;
                        timer = effectTimer[i];
                        if (timer != 0) break;
                        effectState[i] = 6;
                        effectTimer[i] = 4;
                        break;
                    }
                    case 6: {
                        effectDx2[i] = 3;
                        effectDy2[i] = 0;
                        timer = effectTimer[i];
                        if (timer != 0) break;
                        effectState[i] = 9;
                        effectTimer[i] = 4;
                        break;
                    }
                    case 9: {
                        effectDx2[i] = 2;
                        effectDy2[i] = -2;
                        if (effectTimer[i] != 0) break;
                        effectState[i] = 8;
                        effectTimer[i] = 4;
                        break;
                    }
                    case 8: {
                        effectDx2[i] = 0;
                        effectDy2[i] = -3;
                        if (effectTimer[i] != 0) break;
                        effectState[i] = 7;
                        effectTimer[i] = 4;
                        break;
                    }
                    case 7: {
                        effectDx2[i] = -2;
                        effectDy2[i] = -2;
                        if (effectTimer[i] != 0) break;
                        effectState[i] = 4;
                        effectTimer[i] = 4;
                        break;
                    }
                }
                effectX2[i] += effectDx2[i];
                effectY2[i] += effectDy2[i];
                // On top of the loop, every fourth frame adds 1 px downward. The effect therefore
                // drifts down until updateDrops frees it at y 330.
                if (frameCounter % 4 != 0) continue;
                timer = effectY2[i];
                effectY2[i] = timer + 1;
                continue;
            }
        }
    }

    private void updateDrops() {
        for (int i = 0; i < effectActive2.length; ++i) {
            // Pickup box is ±21 by ±12 px around the player and is checked only while attacking. A
            // pickup runs handleLaneHit with the effect kind and sets bombCount to 30.
            if (attacking && effectActive2[i] && Math.abs(playerX - effectX2[i]) <= 21 && Math.abs(playerY - effectY2[i]) <= 12) {
                handleLaneHit(effectKind[i]);
                bombCount = 30;
                effectActive2[i] = false;
            }
            // Slots at or below y 330, 10 px under the screen, are freed whether active or not.
            if (effectY2[i] < 330) continue;
            effectActive2[i] = false;
        }
    }

    /**
     * Returns {vx, vy} pointing from (x1, y1) toward (x2, y2), scaled by speed. The longer axis
     * gets magnitude 9 and the shorter one gets 9 * minor / major, truncated. Example: from (0, 0)
     * to (30, 10) with speed 4, x dominates, so vx = 4 * 9 = 36 and vy = 4 * (10 * 9 / 30) = 12.
     * stepY holds the x step and stepX the y step, which is why velocity[0] reads stepY.
     */
    public static int[] computeVelocity(int x1, int y1, int x2, int y2, int speed) {
        int stepX = 0;
        int stepY = 0;

        // Each division runs only when its divisor is the strictly larger difference, so it is
        // never zero. Equal differences go to the diagonal branch. The same point passed twice
        // also lands there and gives (+9, +9) times speed.
        if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
            stepY = x2 < x1 ? -9 : 9;
            stepX = y2 < y1 ? -(Math.abs(y1 - y2) * 9 / Math.abs(x1 - x2)) : Math.abs(y1 - y2) * 9 / Math.abs(x1 - x2);
        } else if (Math.abs(x1 - x2) < Math.abs(y1 - y2)) {
            stepX = y2 < y1 ? -9 : 9;
            stepY = x2 < x1 ? -(Math.abs(x1 - x2) * 9 / Math.abs(y1 - y2)) : Math.abs(x1 - x2) * 9 / Math.abs(y1 - y2);
        } else {
            stepX = y2 < y1 ? -9 : 9;
            stepY = x2 < x1 ? -9 : 9;
        }

        int[] velocity = new int[2];
        velocity[0] = speed * stepY;
        velocity[1] = speed * stepX;

        return velocity;
    }

    private void drawMenu(Graphics g) {
        g.setColor(0xE1F0F6);
        g.fillRect(0, 0, 240, 320);
        // Graphics.setColor ignores the top byte, so this fills with 0x585890.
        g.setColor(0x0F585890);
        // The strip spans the dialog panel's height minus 10 px, at the bottom of the screen.
        g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight() - 10);
        g.drawImage(mapImage, 0, 45, 0);
        g.drawImage(playerHeadImage, 0, chujiImage.getHeight() + 40, 0);

        // difficulty3 runs 0 to 4 and picks the portrait; each one is right-aligned using the boss
        // head's width.
        if (difficulty3 == 0) {
            g.drawImage(bossHeadImage, 240 - bossHeadImage.getWidth(), (mapImage.getHeight() >> 1) + 25, 0);
        } else if (difficulty3 == 1) {
            g.drawImage(no1Image, 240 - bossHeadImage.getWidth(), (mapImage.getHeight() >> 1) + 25, 0);
        } else if (difficulty3 == 2) {
            g.drawImage(no2Image, 240 - bossHeadImage.getWidth(), (mapImage.getHeight() >> 1) + 25, 0);
        } else if (difficulty3 == 3) {
            g.drawImage(no3Image, 240 - bossHeadImage.getWidth(), (mapImage.getHeight() >> 1) + 25, 0);
        } else if (difficulty3 == 4) {
            g.drawImage(no4Image, 240 - bossHeadImage.getWidth(), (mapImage.getHeight() >> 1) + 25, 0);
        }
        g.setColor(0xffffff);
        g.drawString("" + bannerText.toString() + "", 40, chujiImage.getHeight() + 48, 0);
        g.drawImage(chujiImage, 0, 0, 0);
        g.drawImage(flagImage2, (mapImage.getWidth() >> 1) - 4, (mapImage.getHeight() >> 1) + 25, 0);
        g.drawImage(oldFlagImage, (mapImage.getWidth() >> 1) + 3, (mapImage.getHeight() >> 1) + 72, 0);
        g.drawImage(flagImage2, (mapImage.getWidth() / 3) + 1, (mapImage.getHeight() >> 1) + 64, 0);
        g.drawImage(flagImage2, (mapImage.getWidth()) / 8, (mapImage.getHeight() >> 1) + 65, 0);
        g.drawImage(flagImage2, (mapImage.getWidth()) / 5, (mapImage.getHeight() >> 1) + 38, 0);
        g.drawImage(stageClearImage, (mapImage.getWidth() >> 1), (mapImage.getHeight() >> 1) + 100, 0);
        // Stage n marks the stages before it as cleared, reusing the flag positions drawn above.
        switch (difficulty3) {
            case 1:
                g.drawImage(stageClearImage, (mapImage.getWidth() >> 1) + 3, (mapImage.getHeight() >> 1) + 72, 0);
                break;
            case 2:
                g.drawImage(stageClearImage, (mapImage.getWidth() >> 1) + 3, (mapImage.getHeight() >> 1) + 72, 0);
                g.drawImage(stageClearImage, (mapImage.getWidth() >> 1) - 4, (mapImage.getHeight() >> 1) + 25, 0);
                break;
            case 3:
                g.drawImage(stageClearImage, (mapImage.getWidth() >> 1) + 3, (mapImage.getHeight() >> 1) + 72, 0);
                g.drawImage(stageClearImage, (mapImage.getWidth() >> 1) - 4, (mapImage.getHeight() >> 1) + 25, 0);
                g.drawImage(stageClearImage, (mapImage.getWidth()) / 5, (mapImage.getHeight() >> 1) + 38, 0);
                break;
            case 4:
                g.drawImage(stageClearImage, (mapImage.getWidth() >> 1) + 3, (mapImage.getHeight() >> 1) + 72, 0);
                g.drawImage(stageClearImage, (mapImage.getWidth() >> 1) - 4, (mapImage.getHeight() >> 1) + 25, 0);
                g.drawImage(stageClearImage, (mapImage.getWidth()) / 5, (mapImage.getHeight() >> 1) + 38, 0);
                g.drawImage(stageClearImage, (mapImage.getWidth() / 3) + 1, (mapImage.getHeight() >> 1) + 64, 0);
                break;
        }
        // Cycles 0, 1, 2; the arrow shows only on phase 1, one frame in three.
        blinkPhase = ++blinkPhase > 2 ? 0 : blinkPhase;
        if (!isRetrying) {
            if (difficulty3 == 0) {
                // Page 3 shows the player with hintTexts[3]; other pages index hintTexts by
                // dialogPage directly, so dialogPage must stay inside hintTexts.
                if (dialogPage == 3) {

                    // Draw the player image
                    g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                    // Draw the text to the right of the player image
                    labels2 = wrapText(hintTexts[3], 100);
                    for (int i = 0; i < labels2.length; i++) {
                        drawTextWithColor(g, labels2[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                    }
                    if (isPageChanged == true) {
                        g.drawImage(backButtonImage, 0, 320 - backButtonImage.getHeight(), 0);
                        // Draw the decline option
                        g.drawString("不进入", 240 - font.stringWidth("不进入"), 300, 0);
                    }
                } else {
                    g.drawImage(dialogPanel, 240 - dialogPanel.getWidth(), 320 - dialogPanel.getHeight(), 0);
                    labels2 = wrapText(hintTexts[dialogPage], 100);
                    for (int i = 0; i < labels2.length; i++) {
                        drawTextWithColor(g, labels2[i], 70, 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                    }
                    if (blinkPhase == 1) {
                        g.drawImage(arrowImage3, 240 - dialogPanel.getWidth() - arrowImage3.getWidth(), 308, 0);
                    }
                }
            }
        } else {
            // When retrying, the hint is hintTexts[difficulty3 + 3], so hintTexts needs at least 8
            // entries.
            if (difficulty3 == 0) {

                // Draw the player image
                g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                // Draw the text to the right of the player image
                labels2 = wrapText(hintTexts[3], 240 - dialogPanel.getWidth());
                for (int i = 0; i < labels2.length; i++) {
                    drawTextWithColor(g, labels2[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                }
                if (isPageChanged == true) {
                    g.drawImage(backButtonImage, 0, 320 - backButtonImage.getHeight(), 0);
                }
            } else if (difficulty3 == 1) {

                // Draw the player image
                g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                // Draw the text to the right of the player image
                labels2 = wrapText(hintTexts[4], 240 - dialogPanel.getWidth());
                for (int i = 0; i < labels2.length; i++) {
                    drawTextWithColor(g, labels2[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                }
                if (isPageChanged == true) {
                    g.drawImage(backButtonImage, 0, 320 - backButtonImage.getHeight(), 0);
                }
                g.drawString("上下可以选择关卡", playerImage.getWidth() + 10, 295, 0);
            } else if (difficulty3 == 2) {

                // Draw the player image
                g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                // Draw the text to the right of the player image
                labels2 = wrapText(hintTexts[5], 240 - dialogPanel.getWidth());
                for (int i = 0; i < labels2.length; i++) {
                    drawTextWithColor(g, labels2[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                }
                if (isPageChanged == true) {
                    g.drawImage(backButtonImage, 0, 320 - backButtonImage.getHeight(), 0);
                }
                g.drawString("上下可以选择关卡", playerImage.getWidth() + 10, 295, 0);
            } else if (difficulty3 == 3) {

                // Draw the player image
                g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                // Draw the text to the right of the player image
                labels2 = wrapText(hintTexts[6], 240 - dialogPanel.getWidth());
                for (int i = 0; i < labels2.length; i++) {
                    drawTextWithColor(g, labels2[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                }
                if (isPageChanged == true) {
                    g.drawImage(backButtonImage, 0, 320 - backButtonImage.getHeight(), 0);
                }
                g.drawString("上下可以选择关卡", playerImage.getWidth() + 10, 295, 0);
            } else if (difficulty3 == 4) {

                // Draw the player image
                g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                // Draw the text to the right of the player image
                labels2 = wrapText(hintTexts[7], 240 - dialogPanel.getWidth());
                for (int i = 0; i < labels2.length; i++) {
                    drawTextWithColor(g, labels2[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                }
                if (isPageChanged == true) {
                    g.drawImage(backButtonImage, 0, 320 - backButtonImage.getHeight(), 0);
                }
                g.drawString("上下可以选择关卡", playerImage.getWidth() + 10, 295, 0);
            }
        }
        // Dot count for each stage's route. pointImages has 14 entries, and each position array
        // must hold at least the count of the stage that reads it.
        switch (difficulty3) {
            case 0:
                animCount = 3;
                break;
            case 1:
                animCount = 6;
                break;
            case 2:
                animCount = 12;
                break;
            case 3:
                animCount = 6;
                break;
            case 4:
                animCount = 9;
                break;
        }

        // animTick3 / 20 is the number of dots revealed, one more every 20 frames. At animCount it
        // restarts from 0, so stage 0 (3 dots) loops every 60 frames. animDone ends false here, so
        // the tick keeps counting.
        if (animTick3 / 20 == animCount) {
            animDone = true;
            animTick3 = 0;
            //动画播放完毕
            animDone = false;
        }
        if (!animDone) {
            animTick3++;//改变绘制的图片
        }
        if (difficulty3 == 0) {
            if (!animDone) {
                // Stage 0 reveals upward: each step raises the clip 5 px and widens it 1 px.
                // Height uses 5 * animTick3 / 20 without per-step truncation, so it grows 1 px
                // every 4 ticks. At tick 40 the clip is y 181, 8 wide and 15 tall.
                g.setClip(120, 191 - animTick3 / 20 * 5, 6 + animTick3 / 20, 5 + 5 * animTick3 / 20);
            }

            //绘制
            for (int i = 0; i < animCount; i++) {
                g.drawImage(pointImages[i], bannerXs[i], bannerYs[i], 0);
            }
            // Full-screen clip restored so drawing after the route is not cut.
            g.setClip(0, 0, 240, 320);
        } else if (difficulty3 == 1) {
            // Later stages first draw every earlier route in full, then clip only the current one.
            for (int i = 0; i < 3; i++) {
                g.drawImage(pointImages[i], bannerXs[i], bannerYs[i], 0);
            }

            if (!animDone) {
                // Indexes the path arrays by the current step, which stays below animCount (6), so
                // they need at least 6 entries.
                g.setClip(pathX[animTick3 / 20], pathY[animTick3 / 20] - 1, pathX[animTick3 / 20] + pathSpeed[animTick3 / 20], pathY[animTick3 / 20] + clipSpan);
            }
            for (int i = 0; i < animCount; i++) {
                g.drawImage(pointImages[i], pathX[i] - 1, pathY[i], 0);
            }
            g.setClip(0, 0, 240, 320);
        } else if (difficulty3 == 2) {
            for (int i = 0; i < 3; i++) {
                g.drawImage(pointImages[i], bannerXs[i], bannerYs[i], 0);
            }
            for (int i = 0; i < 6; i++) {
                g.drawImage(pointImages[i], pathX[i], pathY[i], 0);
            }
            if (!animDone) {
                // Stage 2 reveals leftward from x 116, 6 px per step.
                g.setClip(116 - animTick3 / 20 * 6, 116, 6 + animTick3 / 20 * 6, 40);
            }
            for (int i = 0; i < animCount; i++) {
                g.drawImage(pointImages[i], cellValues[i], gridY[i], 0);
            }
            g.setClip(0, 0, 240, 320);
        } else if (difficulty3 == 3) {
            for (int i = 0; i < 3; i++) {
                g.drawImage(pointImages[i], bannerXs[i], bannerYs[i], 0);
            }
            for (int i = 0; i < 6; i++) {
                g.drawImage(pointImages[i], pathX[i], pathY[i] - 1, 0);
            }
            for (int i = 0; i < 12; i++) {
                g.drawImage(pointImages[i], cellValues[i], gridY[i], 0);
            }

            if (!animDone) {
                // Stage 3 dots run diagonally from (50, 147), 6 px right and 1 px down each.
                g.setClip(50, 147, dianImage.getWidth() + animTick3 / 20 * 6, 100 + animTick3 / 20);
            }
            for (int i = 0; i < animCount; i++) {
                g.drawImage(pointImages[i], 50 + 6 * i, 147 + i, 0);
            }
            g.setClip(0, 0, 240, 320);
        } else if (difficulty3 == 4) {
            for (int i = 0; i < 3; i++) {
                g.drawImage(pointImages[i], bannerXs[i], bannerYs[i], 0);
            }
            for (int i = 0; i < 6; i++) {
                g.drawImage(pointImages[i], pathX[i], pathY[i] - 1, 0);
            }
            for (int i = 0; i < 12; i++) {
                g.drawImage(pointImages[i], cellValues[i], gridY[i], 0);
            }
            for (int i = 0; i < 7; i++) {
                g.drawImage(pointImages[i], 50 + 6 * i, 147 + i, 0);
            }
            if (!animDone) {
                // Stage 4 reveals leftward from x 80, one 6 px dot per step.
                g.setClip(80 - animTick3 / 20 * 6, 174, 6 + animTick3 / 20 * 6, 10);
            }
            for (int i = 0; i < animCount; i++) {
                g.drawImage(pointImages[i], 80 - 6 * i, 174, 0);
            }
            g.setClip(0, 0, 240, 320);
        }
    }
}
