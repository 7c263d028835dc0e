import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 核心游戏画布类，负责界面动画与基础绘制逻辑。
 */
public final class GameCanvas extends Canvas implements Runnable {
    public Image gameOverTitle;
    public Image gameOverSubtitle;

    public InputStream dataStream;

    /**
     * These images are static, so every GameCanvas shares them, and the static draw helpers below
     * rely on that.
     */
    private static Image playerImage2;
    private static Image menuImage;
    /**
     * 循环滚动的场景背景图
     */
    private static Image cachedImage;
    private static final StringBuffer bannerText = new StringBuffer("");

    private static Image cursorIcon;
    private static Image blockImage;
    private static Image blockFrameA;
    private static Image blockFrameB;
    private static Image dotImage;

    public boolean flagQ;
    public boolean flagR;
    public boolean flagS;
    public boolean flagT;
    public boolean confirmPending;
    public int goalY;
    public int mapIndex;
    public int subtitleY;
    public boolean hitFlag;
    private int hitCooldown;
    private int playerX;
    private int playerY;
    public int effectX;
    public int effectY;

    public int gameOverTimer;
    private boolean firstRun;
    private int frameCounter = 0;
    private int[] dotX;
    private int[] dotY;
    private int mapWidth;
    private boolean attacking;
    private int attackTimer;
    private int health;
    private int hitCount;
    public int menuIndex;
    private int bonus;
    private int score;
    private int bombCount;
    private int colorIndex;
    public boolean inSubMenu = false;
    private int combo;

    private int bossPhase;
    private boolean bossActive;
    private boolean bossAlive;

    private boolean fireHeld;
    private boolean isBossIntro;
    private static Image bombPowerImage;
    private static Image bossEye;
    private boolean[] effectActive;
    public Image[] altFrames;
    public Image[] frameImages;
    private static Image bombBossImage;
    private boolean goalComplete;
    private PlayerShip player;
    public int lineHeight;
    private boolean bossEntering;
    public int bonusA;
    public int bestTime;
    public int baseGold;
    public int nextLevel;
    public int ratingTimer;
    public int gridCount;
    public Image bottomImage;
    private Image avatarImage;
    public Image victoryBackground;
    public Image victorySubtitle;
    public Image victoryTitle;
    public Image explosionImage;
    public int bossTimer;
    public Image chujiImage;
    public Image dialogPanel;
    public Image playerImage;
    public Image playerHeadImage;
    public Image heartImage;
    public Image bgImage;
    public Image barImage;
    public Image backImage;
    public Image backButtonImage;
    public String[] labels2;
    public String[] hints;
    public boolean paused;
    public int ballCount;
    public int animTick2;
    public int barWidth;
    public int bgX1;
    public int bgY1;
    public int lives;
    public int bonus2;

    public boolean dirty;
    public boolean dirty2;

    /**
     * Victory screen. The title slides down until y 20 at one pixel a frame, and the subtitle at
     * three pixels a frame until titleHeight + 30. Then each score row rolls in digit by digit
     * before its real value shows. avatarImage and backButtonImage must already be loaded. A tenth
     * of avatarImage's width is the gap between digit columns.
     */
    private void drawLevelClear(Graphics displata) {
        if (victoryBackground == null) {
            victoryBackground = loadImage("/guoguanbeijing.png");// 过关背景图
        }
        if (bottomImage == null) {
            bottomImage = loadImage("/pingjia.png");// 评价图
        }
        if (victorySubtitle == null) {
            victorySubtitle = loadImage("/shengli.png");
        }
        if (victoryTitle == null) {
            victoryTitle = loadImage("/shengli1.png");
        }
        displata.drawImage(victoryBackground, 0, 0, 0);
        mapIndex = ++mapIndex > 20 ? 20 : mapIndex;

        // 标题图逐帧移动到目标位置
        subtitleY = subtitleY + 3 > 25 + victoryTitle.getHeight() + 5 ? 25 + victoryTitle.getHeight() + 5
                : subtitleY + 3;
        displata.drawImage(victoryTitle, (240 - victoryTitle.getWidth()) / 2, mapIndex, 0);
        displata.drawImage(victorySubtitle, (240 - victorySubtitle.getWidth()) / 2, subtitleY, 0);
        // 分数逐位滚动的评分动画计时
        ratingTimer = ++ratingTimer > 10 ? 0 : ratingTimer;
        if (ratingTimer >= 8) {
            gridCount = ++gridCount > 30 ? 30 : gridCount;
        }

        // 滚动动画结束后直接显示全部数字
        if (confirmPending) {
            // Each value is drawn as three digits, so 257 gives 2, 5, 7. A value of 1000 or more
            // puts two digits in the hundreds column.
            drawGlyphText(displata, bonusA / 100 + "", 100, 20 + victoryTitle.getHeight()
                    + 85);
            drawGlyphText(displata, bonusA % 100 / 10 + "", 100
                    + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight() + 85);
            drawGlyphText(displata, bonusA % 10 + "", 100
                    + (avatarImage.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                    + 85);

            drawGlyphText(displata, bestTime / 100 + "", 100, 20
                    + victoryTitle.getHeight() + 115);
            drawGlyphText(displata, bestTime % 100 / 10 + "", 100
                    + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight() + 115);
            drawGlyphText(displata, bestTime % 10 + "", 100
                    + (avatarImage.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                    + 115);

            drawGlyphText(displata, baseGold / 100 + "", 100, 20
                    + victoryTitle.getHeight() + 140);
            drawGlyphText(displata, baseGold % 100 / 10 + "", 100
                    + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight() + 140);
            drawGlyphText(displata, baseGold % 10 + "", 100
                    + (avatarImage.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                    + 140);

            drawGlyphText(displata, nextLevel / 100 + "", 100, 20
                    + victoryTitle.getHeight() + 190);
            drawGlyphText(displata, nextLevel % 100 / 10 + "", 100
                    + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight() + 190);
            drawGlyphText(displata, nextLevel % 10 + "", 100
                    + (avatarImage.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                    + 190);
        } else if (subtitleY >= 25 + victoryTitle.getHeight() + 5 && gridCount < 30) {
            // gridCount 1 to 9 rolls the first row, 10 to 19 the second and 20 to 29 the third. In
            // each row the current digit shows ratingTimer / 4, / 5 or / 6 before the real digit
            // lands. A shared bound such as 3 or 6 goes to the earlier branch.
            if (gridCount > 0 && gridCount < 10) {
                if (gridCount > 0 && gridCount <= 3) {
                    drawGlyphText(displata, ratingTimer / 4 + "", 100, 20
                            + victoryTitle.getHeight() + 85);
                } else if (gridCount >= 3 && gridCount <= 6) {
                    drawGlyphText(displata, bonusA / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 85);
                    drawGlyphText(displata, ratingTimer / 5 + "", 100
                            + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight()
                            + 85);
                } else if (gridCount >= 6 && gridCount < 10) {
                    drawGlyphText(displata, bonusA / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 85);
                    drawGlyphText(displata, bonusA % 100 / 10 + "", 100
                            + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight()
                            + 85);
                    drawGlyphText(displata, ratingTimer / 6 + "", 100
                            + (avatarImage.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                            + 85);
                }

            } else if (gridCount >= 10 && gridCount < 20) {
                drawGlyphText(displata, bonusA / 100 + "", 100, 20 + victoryTitle.getHeight()
                        + 85);
                drawGlyphText(displata, bonusA % 100 / 10 + "", 100
                        + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight() + 85);
                drawGlyphText(displata, bonusA % 10 + "", 100
                        + (avatarImage.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                        + 85);

                if (gridCount >= 10 && gridCount <= 13) {
                    drawGlyphText(displata, ratingTimer / 5 + "", 100, 20
                            + victoryTitle.getHeight() + 115);
                } else if (gridCount >= 13 && gridCount <= 16) {
                    drawGlyphText(displata, bestTime / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 115);
                    drawGlyphText(displata, ratingTimer / 6 + "", 100
                            + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight()
                            + 115);
                } else if (gridCount >= 16 && gridCount < 20) {
                    drawGlyphText(displata, bestTime / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 115);
                    drawGlyphText(displata, bestTime % 100 / 10 + "", 100
                            + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight()
                            + 115);
                    drawGlyphText(displata, ratingTimer / 4 + "", 100
                            + (avatarImage.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                            + 115);
                }

            } else if (gridCount >= 20 && gridCount < 30) {
                drawGlyphText(displata, bonusA / 100 + "", 100, 20 + victoryTitle.getHeight()
                        + 85);
                drawGlyphText(displata, bonusA % 100 / 10 + "", 100
                        + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight() + 85);
                drawGlyphText(displata, bonusA % 10 + "", 100
                        + (avatarImage.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                        + 85);

                drawGlyphText(displata, bestTime / 100 + "", 100, 20
                        + victoryTitle.getHeight() + 115);
                drawGlyphText(displata, bestTime % 100 / 10 + "", 100
                        + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight() + 115);
                drawGlyphText(displata, bestTime % 10 + "", 100
                        + (avatarImage.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                        + 115);

                if (gridCount >= 20 && gridCount <= 23) {
                    drawGlyphText(displata, ratingTimer / 5 + "", 100, 20
                            + victoryTitle.getHeight() + 140);
                } else if (gridCount >= 23 && gridCount <= 26) {
                    drawGlyphText(displata, baseGold / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 140);
                    drawGlyphText(displata, ratingTimer / 6 + "", 100
                            + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight()
                            + 140);
                } else if (gridCount >= 26 && gridCount < 30) {
                    drawGlyphText(displata, baseGold / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 140);
                    drawGlyphText(displata, baseGold % 100 / 10 + "", 100
                            + avatarImage.getWidth() / 10, 20 + victoryTitle.getHeight() + 140);
                    drawGlyphText(displata, ratingTimer / 4 + "", 100
                            + (avatarImage.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                            + 140);
                }
                // This flag is set on the first frame with gridCount at 20 or more, so the next
                // frame takes the branch above and shows every row in full, including nextLevel,
                // which only appears there.
                confirmPending = true;
            }
        }

        // bottomImage is drawn after the digits at the first row's y, so it is painted over them.
        displata.drawImage(bottomImage, 20, 20 + victoryTitle.getHeight() + 85, 0);
        displata.drawImage(backButtonImage, 0, 320
                - backButtonImage.getHeight(), 0);// 绘制返回按钮
    }

    /**
     * dialogPanel, playerImage and backButtonImage must already be loaded, since only
     * explosionImage is loaded here.
     */
    private void drawGameComplete(Graphics dis) {
        // 黑色背景
        dis.setColor(0x000000);
        dis.fillRect(0, 0, 240, 320);

        if (explosionImage == null) {
            explosionImage = loadImage("/tongguan.png");
        }

        dis.drawImage(explosionImage, (240 - explosionImage.getWidth()) / 2, 90,
                0);
        // setColor(int) ignores the top byte, so this fills with 0x585890.
        dis.setColor(0x0F585890);
        dis.fillRect(0, 320 - dialogPanel.getHeight() + 15, 240,
                dialogPanel.getHeight() - 15);// 角色对话框背景面板
        dis.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);// 角色对话框图片
        dis.setColor(0xFFFFFF);
        // 根据对话内容计算换行
        labels2 = wrapText(
                "我每次说呵呵的时候，都表示…我认真起来了！"
                , 100);
        // The text is wrapped again every frame. Lines are centred on x 70 + playerImage width and
        // spaced by lineHeight.
        for (int i = 0; i < labels2.length; i++) {
            drawTextWithColor(dis, labels2[i], 70 + playerImage.getWidth(),
                    320 - dialogPanel.getHeight() + 22 + i * lineHeight,
                    0xffffff,
                    Graphics.TOP | Graphics.HCENTER);
        }
        dis.drawImage(backButtonImage, 0, 320
                - backButtonImage.getHeight(), 0);// 绘制返回按钮
    }

    private static void drawBackgroundFill(Graphics dis) {
        dis.setColor(16, 32, 64);

        // Fills one pixel past each edge of the 240x320 screen.
        dis.fillRect(-1, -1, 242, 322);
    }

    private void drawScrollingBackground(Graphics dis) {
        // 主角被击中后的一段时间内全屏黑白闪烁
        if (player != null && !player.active) {

            // For hitTimer 21 to 39 the whole screen alternates black and white every two ticks,
            // and the background is skipped.
            if (player.hitTimer > 20 && player.hitTimer < 40) {
                if (player.hitTimer % 4 == 0 || player.hitTimer % 4 == 1) {
                    dis.setColor(0, 0, 0);
                } else {
                    dis.setColor(255, 255, 255);
                }
                dis.fillRect(0, 0, 240, 320);

                return;

            }
        }

        // Two copies of cachedImage are placed one image-height apart and shifted down by
        // bossPhase mod height. Raising bossPhase scrolls the scene down and wraps it. With height
        // 400 and bossPhase 450 the copies sit at y 50 and -350. The screen is covered only when
        // the image is at least 320 tall. Java's % keeps the sign, so a negative bossPhase moves
        // both copies up and can leave the bottom uncovered.
        dis.drawImage(cachedImage, 0, bossPhase
                % cachedImage.getHeight(), 0);
        dis.drawImage(cachedImage, 0,
                0 - ((cachedImage.getHeight() - (bossPhase % cachedImage
                .getHeight()))), 0);
    }

    private void drawGameOver(Graphics dis) {
        // 能量值为0 游戏结束失败界面
        if (health <= 0) {
            try {
                if (gameOverTitle == null) {
                    gameOverTitle = loadImage("/gameover_0.png");
                }
                if (gameOverSubtitle == null) {
                    gameOverSubtitle = loadImage("/gameover_1.png");
                }
            } catch (Exception e) {
            }
            dis.setClip(0, 0, 240, 320);
            // gameOverTimer loops 0 to 20, and the texts show only on 16 to 20, so they blink 5
            // frames in 21.
            gameOverTimer = ++gameOverTimer > 20 ? 0 : gameOverTimer;

            if (gameOverTimer > 15) {
                // Shift binds looser than subtraction, so this x is (240 - width) / 2, the same
                // centring as the subtitle below.
                dis.drawImage(gameOverTitle,
                        240 - gameOverTitle.getWidth() >> 1, 160, 0);
                dis.drawImage(gameOverSubtitle,
                        (240 - gameOverSubtitle.getWidth()) / 2,
                        320 - gameOverTitle.getHeight() - 40, 0);
            }

            dis.setColor(255, 0, 0);
            // 绘制返回按钮
            dis.drawImage(backButtonImage, 0, 320 - backButtonImage.getHeight(), 0);
            // 绘制重新开始按钮
            dis.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);

        }
    }

    private void drawGoalComplete(Graphics dis) {
        if (goalComplete) {
            // Blinks two frames on and two off. frameCounter is not advanced here.
            if (frameCounter % 4 < 2) {
                dis.drawString("目标完成!", 120, 145, Graphics.TOP
                        | Graphics.HCENTER);
            }
        }
    }

    /**
     * Draws one 19x19 frame of playerImage2, centred on playerX and playerY, by clipping. Shifting
     * the sheet 19 pixels right when fireHeld is set, or left when isBossIntro is set, brings a
     * neighbouring frame into the clip. fireHeld wins if both are set.
     */
    private void drawPlayer(Graphics dis) {
        dis.setClip(playerX - 9, playerY - 9, 19, 19);

        if (attacking) {
            // While bombCount is positive the ship is drawn only on multiples of 4, so it
            // flickers.
            if (bombCount > 0 && bombCount % 4 == 0) {
                if (fireHeld) {
                    dis.drawImage(playerImage2, playerX + 19, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else if (isBossIntro) {
                    dis.drawImage(playerImage2, playerX -19, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else {
                    dis.drawImage(playerImage2, playerX, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (bombCount <= 0) {
                if (fireHeld) {
                    dis.drawImage(playerImage2, playerX + 19, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else if (isBossIntro) {
                    dis.drawImage(playerImage2, playerX -19, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else {
                    dis.drawImage(playerImage2, playerX, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
        drawPlayerShadow(dis);
        dis.setClip(0, 0, 240, 320);
        if (!attacking)
            drawInactivePlayer(dis);
    }

    /**
     * Uses the same frame choice as drawPlayer, with menuImage shifted 20 right and 30 down.
     */
    private void drawPlayerShadow(Graphics dis) {
        dis.setClip(playerX - 9 + 20, playerY - 9 + 30, 19, 19);

        if (attacking) {
            if (bombCount > 0 && bombCount % 4 == 0) {
                if (fireHeld) {
                    dis.drawImage(menuImage, playerX + 19 + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else if (isBossIntro) {
                    dis.drawImage(menuImage, playerX -19 + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else {
                    dis.drawImage(menuImage, playerX + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (bombCount <= 0) {
                if (fireHeld) {
                    dis.drawImage(menuImage, playerX + 19 + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else if (isBossIntro) {
                    dis.drawImage(menuImage, playerX - 19 + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else {
                    dis.drawImage(menuImage, playerX + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }

        dis.setClip(0, 0, 240, 320);

    }

    /**
     * Moves the ship mapWidth pixels per frame along each held direction: bossActive up, bossAlive
     * down, fireHeld left, isBossIntro right. Opposite directions held together cancel.
     */
    private void movePlayer() {

        // While hitCooldown is positive the ship is pushed up 4 pixels a frame and steering is
        // ignored. This push is not bounded by the 7-pixel top limit below.
        if (hitCooldown > 0) {
            playerY -= 4;
        }
        if (attacking && hitCooldown <= 0) {

            if (bossActive) {

                // The bound is checked before the step, so one frame can overshoot. With playerY 9
                // and mapWidth 4 the ship moves to 5, and the next frame snaps it back to 7. The
                // other three edges (313, 3, 237) work the same way.
                if (playerY <= 7) {
                    playerY = 7;
                } else {
                    playerY -= mapWidth;
                }

            }
            if (bossAlive) {
                if (playerY >= 313) {
                    playerY = 313;
                } else {
                    playerY += mapWidth;
                }
            }

            if (fireHeld) {
                if (playerX <= 3) {
                    playerX = 3;
                } else {
                    playerX -= mapWidth;
                }
            }
            if (isBossIntro) {
                if (playerX >= 237) {
                    playerX = 237;
                } else {
                    playerX += mapWidth;
                }
            }

        }

    }

    /**
     * dotX and dotY need at least two entries. They are rewritten on every call to points 7 pixels
     * either side of the ship and 15 above, even when nothing is drawn.
     */
    private void drawPlayerDots(Graphics dis) {

        dotX[0] = playerX - 7;
        dotY[0] = playerY - 15;
        dotX[1] = playerX + 7;
        dotY[1] = playerY - 15;
        if (attacking && firstRun) {
            // Each dot gets a 13x9 clip, and the 13-pixel shift picks the neighbouring frame of
            // dotImage the same way the ship does.
            dis.setClip(dotX[0] - 6, dotY[0] - 4, 13, 9);
            if (fireHeld) {
                dis.drawImage(dotImage, dotX[0] + 13, dotY[0],
                        Graphics.HCENTER | Graphics.VCENTER);
            }else if (isBossIntro) {
                dis.drawImage(dotImage, dotX[0] - 13, dotY[0],
                        Graphics.HCENTER | Graphics.VCENTER);
            }else {
                dis.drawImage(dotImage, dotX[0], dotY[0],
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            dis.setClip(dotX[1] - 6, dotY[1] - 4, 13, 9);
            if (fireHeld) {
                dis.drawImage(dotImage, dotX[1] + 13, dotY[1],
                        Graphics.HCENTER | Graphics.VCENTER);
            }else if (isBossIntro) {
                dis.drawImage(dotImage, dotX[1] - 13, dotY[1],
                        Graphics.HCENTER | Graphics.VCENTER);
            }else {
                dis.drawImage(dotImage, dotX[1], dotY[1],
                        Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        dis.setClip(0, 0, 240, 320);
    }

    private void drawHud(Graphics dis) {

        animTick2++;
        // Slots hitCount+1 to ballCount are drawn empty and slots 1 to hitCount full. Slot i sits
        // i frame-widths right of 240 minus the bgImage width. Anchor 36 is BOTTOM|LEFT.
        for (int i = ballCount; i > hitCount; i--) {
            dis.drawImage(blockImage,
                    240 - bgImage.getWidth() + 1 + (i * blockFrameA.getWidth()),
                    320 - bgImage.getHeight() - 2, 36);
        }

        // After the increment, animTick2 runs 1 to 5 and then restarts. Value 1 shows blockFrameA,
        // 3 to 5 show blockFrameB, and 2 shows neither, so full slots blink.
        for (int i = hitCount; i > 0; i--) {
            if (animTick2 < 2) {
                dis.drawImage(blockFrameA,
                        240 - bgImage.getWidth() + (i * blockFrameA.getWidth()),
                        320 - bgImage.getHeight() - 2, 36);
            }
            if (animTick2 > 2) {
                dis.drawImage(blockFrameB,
                        240 - bgImage.getWidth() + (i * blockFrameB.getWidth()),
                        320 - bgImage.getHeight() - 2, 36);
            }
        }
        if (animTick2 > 4) {
            animTick2 = 0;
        }

        if (hitCount < ballCount) {
            if (hitFlag) {
                // 绘制进度条
                barWidth = bonus / 40;
                dis.setClip(playerX - barImage.getWidth() / 2,
                        playerY + playerImage2.getHeight() + barImage.getHeight() / 2,
                        barImage.getWidth(), barImage.getHeight());
                dis.drawImage(barImage, playerX - barImage.getWidth() / 2,
                        playerY + playerImage2.getHeight() + barImage.getHeight() / 2 - 10, 0);// 进度图片背景

                dis.setClip(playerX - barImage.getWidth() / 2,
                        playerY + playerImage2.getHeight() + barImage.getHeight() - 10,
                        (barImage.getWidth() / 13) * barWidth,
                        barImage.getHeight() / 2);

                dis.drawImage(barImage, playerX - barImage.getWidth() / 2,
                        playerY + playerImage2.getHeight() + barImage.getHeight() - 10, 0);// 进度图片
                dis.setClip(0, 0, 240, 320);
                // goalY loops 0 to 20, and the bar hides once it passes 18. How long the bar stays
                // up depends on where goalY stood when hitFlag was set.
                goalY = ++goalY > 20 ? 0 : goalY;
                if (goalY > 18) {
                    hitFlag = false;// 显示一段时间后隐藏进度条
                }
            }
        }

        // The bottom panel is drawn only while the ship is above y 270.
        if (playerY < 270) {
            // 底部绘制面板

            dis.drawImage(playerHeadImage, 0,
                    320 - chujiImage.getHeight(),
                    0);

            dis.setColor(255, 0, 0);
            drawTextSheet(dis,
                    health + "",
                    70,
                    320 - chujiImage.getHeight() + 18,
                    0);
            dis.drawImage(heartImage,
                    60,
                    320 - chujiImage.getHeight() + 18,
                    0);

            dis.setColor(255, 255, 255);
            dis.drawString(bannerText.toString(), 40,
                    320 - chujiImage.getHeight(), 0);
            if (!bossEntering) {
            }
            dis.drawImage(cursorIcon, 45,
                    320 - chujiImage.getHeight() + 18, 0);

        }
        dis.setColor(255, 255, 255);// 恢复画笔

    }

    /**
     * 按帧绘制 7 帧的爆炸动画
     */
    public static void drawBulletExplosion(Graphics dis, int tick, int cx, int cy) {

        // Frames are 41x30 tiles in one row of bombPowerImage, each held 3 ticks over a 21-tick
        // loop. Tick 10 gives 10 % 21 = 10, which is the fourth frame at offset 123. Anchor 20 is
        // TOP|LEFT. A negative tick gives a negative remainder and stays on the first frame.
        dis.setClip(cx - 20, cy - 15, 41, 30);
        if (tick % 21 < 3) {
            dis.drawImage(bombPowerImage, cx - 20, cy - 15, 20);
        } else if (tick % 21 < 6) {
            dis.drawImage(bombPowerImage, cx - 20 - 41, cy - 15, 20);
        } else if (tick % 21 < 9) {
            dis.drawImage(bombPowerImage, cx - 20 - 82, cy - 15, 20);
        } else if (tick % 21 < 12) {
            dis.drawImage(bombPowerImage, cx - 20 - 123, cy - 15, 20);
        } else if (tick % 21 < 15) {
            dis.drawImage(bombPowerImage, cx - 20 - 164, cy - 15, 20);
        } else if (tick % 21 < 18) {
            dis.drawImage(bombPowerImage, cx - 20 - 205, cy - 15, 20);
        } else if (tick % 21 < 21) {
            dis.drawImage(bombPowerImage, cx - 20 - 246, cy - 15, 20);
        }

        dis.setClip(0, 0, 240, 320);
    }

    private void drawBossEye(Graphics dis, int tick, int cx, int cy) {

        // Six 30x38 frames over an 18-tick loop, laid out like drawBulletExplosion.
        dis.setClip(cx - 15, cy - 19, 30, 38);
        if (tick % 18 < 3) {
            dis.drawImage(bossEye, cx - 15, cy - 19, 20);
        } else if (tick % 18 < 6) {
            dis.drawImage(bossEye, cx - 15 - 30, cy - 19, 20);
        } else if (tick % 18 < 9) {
            dis.drawImage(bossEye, cx - 15 - 60, cy - 19, 20);
        } else if (tick % 18 < 12) {
            dis.drawImage(bossEye, cx - 15 - 90, cy - 19, 20);
        } else if (tick % 18 < 15) {
            dis.drawImage(bossEye, cx - 15 - 120, cy - 19, 20);
        } else if (tick % 18 < 18) {
            dis.drawImage(bossEye, cx - 15 - 150, cy - 19, 20);
        }
        dis.setClip(0, 0, 240, 320);
        // Each call adds one to bossTimer, so drawing the eye more than once a frame speeds that
        // counter up.
        bossTimer++;
    }

    /**
     * 眼睛爆炸特效
     */
    public static void drawBossExplosion(
            Graphics dis,
            int tick,
            int cx,
            int cy) {

        // Six 35x54 frames over an 18-tick loop, laid out like drawBulletExplosion.
        dis.setClip(cx - 17, cy - 27, 35, 54);
        if (tick % 18 < 3) {
            dis.drawImage(bombBossImage, cx - 17, cy - 27, 20);
        } else if (tick % 18 < 6) {
            dis.drawImage(bombBossImage, cx - 17 - 35, cy - 27, 20);
        } else if (tick % 18 < 9) {
            dis.drawImage(bombBossImage, cx - 17 - 70, cy - 27, 20);
        } else if (tick % 18 < 12) {
            dis.drawImage(bombBossImage, cx - 17 - 105, cy - 27, 20);
        } else if (tick % 18 < 15) {
            dis.drawImage(bombBossImage, cx - 17 - 140, cy - 27, 20);
        } else if (tick % 18 < 18) {
            dis.drawImage(bombBossImage, cx - 17 - 175, cy - 27, 20);
        }
        dis.setClip(0, 0, 240, 320);
    }

    /**
     * 拾取道具：同色连续拾取提升等级，满级后加分
     */
    private void applyPickup(int a) {
        // Type 0 adds to combo whatever the colour is, while types 1 to 3 select colour 0 to 2. A
        // pickup of another colour only switches colorIndex and leaves combo unchanged. combo
        // stops at 4, and each further counted pickup adds 1000 to score. Types 0 to 3 each add 10
        // to bestTime, and other values change nothing.
        switch (a) {
            case 0: {
                bestTime += 10;
                if (combo >= 4) {
                    score += 1000;
                } else {
                    combo++;
                }
                flagQ = true;
                break;
            }
            case 1: {
                bestTime += 10;
                if (colorIndex == 0) {
                    if (combo >= 4) {
                        score += 1000;
                    } else {
                        combo++;
                    }
                } else {
                    colorIndex = 0;
                }
                flagR = true;
                break;
            }
            case 2: {
                bestTime += 10;
                if (colorIndex == 1) {
                    if (combo >= 4) {
                        score += 1000;
                    } else {
                        combo++;
                    }
                } else {
                    colorIndex = 1;
                }
                flagS = true;
                break;
            }
            case 3: {
                bestTime += 10;

                if (colorIndex == 2) {
                    if (combo >= 4) {
                        score += 1000;
                    } else {
                        combo++;
                    }
                } else {
                    colorIndex = 2;
                }
                flagT = true;
                break;
            }

            default:
                break;

        }
    }

    private void fillColorBackground(Graphics dis) {
        // A colorIndex outside 0 to 2 fills with whatever colour the Graphics already holds.
        switch (colorIndex) {
            case 0: {
                // 绘制场景背景色
                dis.setColor(0xf24c4e);
                break;
            }
            case 1: {
                // 绘制场景背景色
                dis.setColor(0xffcc01);
                break;
            }
            case 2: {
                // 绘制场景背景色
                dis.setColor(0x4cb6ff);
                break;
            }

        }
        dis.fillRect(0, 0, 240, 320);
        dis.setColor(0xffffff);
    }

    /**
     * 使用一枚炸弹，按当前颜色生成对应的攻击
     */
    private void useBomb() {
        // Nothing is spent unless a bomb is stored and attacking is set.
        if (hitCount > 0) {
            if (attacking) {
                // bombCount 30 drives the ship flicker in drawPlayer.
                bombCount = 30;
                attackTimer = 1;
                hitCount--;
                // effectActive must hold at least 100 entries.
                for (int i = 0; i < 100; i++) {
                    effectActive[i] = false;
                }

                // For a colorIndex outside 0 to 2 the bomb is still spent, but nothing is spawned.
                switch (colorIndex) {
                    case 0: {
                        spawnBullet(3, 0, -70, 120, 320);
                        spawnBullet(3, 0, -70, 90, 380);
                        spawnBullet(3, 0, -70, 150, 380);
                        spawnBullet(3, 0, -70, 60, 440);
                        spawnBullet(3, 0, -70, 180, 440);
                        break;
                    }
                    case 1: {
                        spawnBullet(4, 0, 0, 0, 0);
                        break;
                    }
                    case 2: {
                        spawnBullet(5, 0, -100, 0, 200);
                        spawnBullet(5, 0, -100, 120, 200);
                        spawnBullet(5, 0, -100, 58, 230);
                        spawnBullet(5, 0, -100, 0, 260);
                        spawnBullet(5, 0, -100, 120, 260);
                        spawnBullet(5, 0, -100, 58, 290);
                        spawnBullet(5, 0, -100, 0, 320);
                        spawnBullet(5, 0, -100, 120, 320);
                        break;
                    }
                }

            }
        }
    }

}
