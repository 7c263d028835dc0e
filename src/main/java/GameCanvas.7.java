import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主画布：继承 Canvas 负责绘制，实现 Runnable 负责游戏主循环线程。
 */
public final class GameCanvas extends Canvas implements Runnable {
    public boolean hasDirectionKeys = false;
    public InputStream resourceStream;
    private Boss boss;
    /** false 时显示暂停画面。 */
    private boolean running = true;
    /** 当前画面状态码。 */
    private int state = 0;
    public int stageIndex = 0;
    public int previousState = -1;
    public Image loadingBarImage;
    public Image loadingBackground;
    public String[] tipLines;
    private boolean bossExploding;
    private int explosionFramesLeft;
    public String[] loadingTips;
    public boolean soundEnabled;
    public boolean hasSavedGame;
    public boolean confirmingRestart;
    public boolean vibrationEnabled;
    public int tileX1;
    public int tileY1;
    public int tileX2;
    public int tileY2;
    public int menuSelection;
    public Image[] selectedMenuImages;
    public Image[] menuImages;
    public int menuItemHeight;
    public int cursorOffset;
    public boolean subMenuOpen;
    public boolean subMenuShown;
    public int subMenuSelection;
    public Image menuCornerImage;
    public Image titleImage;
    public Image backgroundTile;
    public String[] shopItemNames;
    public int[] shopItemPrices;
    public String[] shopItemDescriptions;
    public boolean shopChoosing;
    public boolean purchaseSucceeded;
    public boolean maxLevelReached;
    public int money;
    public int lives;
    public int bombs;
    public int weaponLevel;
    public Image gameOverImage;
    public Image victoryImage;
    public int score;
    public Image logoImage;
    public Image backLabelImage;
    public Image confirmLabelImage;
    public Image upgradeIcon1;
    public Image upgradeIcon2;
    public Image upgradeIcon3;
    public Image upgradeIcon4;
    public Image upgradeIcon5;
    public int selectedShip;
    public int selectedWeapon;
    public int lifePurchases;
    public int bombPurchases;
    public int shieldPurchases;
    public int shipPurchases;
    public int weaponPurchases;
    public Image popupImage;
    public Image subMenuImage;
    private Image leftArrowImage;
    private Image rightArrowImage;
    private int hitFlashTimer;
    private int playerY;
    private boolean stageTitleDone;
    private int stageTitleTimer;
    private int[] playerBulletY;
    /** 以 1/10 像素为单位保存的纵坐标。 */
    private int[] enemyY;
    private static Image weaponIcons;
    private int[] enemyBulletY;
    private int loadingProgress;
    private int loadingBarWidth;
    private int hintIndex;
    private boolean saveConfirmed;
    private boolean softKeysHidden;
    private int helpFlashTimer;
    public int lineHeight;
    public Image shopBackground;
    public Image shopCursorImage;
    public Image selectionMarker;
    public int shopSelection;
    public int blinkCounter;
    public int tipIndex;
    public int charWidth;
    public Random random;
    public boolean hintHidden;
    private static final StringBuffer greetingSuffix = new StringBuffer("");

    /** 商店画面。 */
    private void paintShop(Graphics graphics) {
        graphics.setColor(15717805);
        graphics.fillRect(0, 0, 240, 320);
        // 交错平铺并滚动的背景图块
        for (int i = 0; i < 320 / backgroundTile.getHeight(); i++) {
            if (i % 2 == 0) {
                graphics.drawImage(backgroundTile, tileX1, tileY1 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX2, tileY1 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX1, tileY2 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX2, tileY2 + backgroundTile.getHeight() * i, 0);
            } else {
                // Odd rows are shifted 30 pixels to stagger the tiles.
                graphics.drawImage(backgroundTile, tileX1 + 30, tileY1 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX2 + 30, tileY1 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX1 + 30, tileY2 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX2 + 30, tileY2 + backgroundTile.getHeight() * i, 0);
            }
        }
        // The pre-decrement moves first and then wraps. For example, -240 becomes -241 and then
        // 240, so the tile re-enters from the right. The Y values move down and wrap from 321 to
        // -320.
        tileX1 = --tileX1 < -240 ? 240 : tileX1;
        tileX2 = --tileX2 < -240 ? 240 : tileX2;
        tileY1 = ++tileY1 > 320 ? -320 : tileY1;
        tileY2 = ++tileY2 > 320 ? -320 : tileY2;
        graphics.drawImage(shopBackground, 0, 0, 0);
        // Each row adds one extra pixel of gap. For example, with a height of 20 and selection 2
        // the cursor sits at 40 + 74 + 2 = 116, and the item text sits 4 pixels lower at 120.
        graphics.drawImage(shopCursorImage, 0, shopSelection * shopCursorImage.getHeight() + 74 + shopSelection, 0);
        graphics.setColor(15587847);
        graphics.drawString(new StringBuffer().append(money).toString(), 60, 51, 0);
        for (int i = 0; i < shopItemNames.length; i++) {
            graphics.setColor(15587847);
            graphics.drawString(shopItemNames[i], 15, i * shopCursorImage.getHeight() + 78 + i, 0);
            graphics.drawString(new StringBuffer().append(shopItemPrices[i]).toString(), 95, i * shopCursorImage.getHeight() + 78 + i, 0);
        }
        int overflowLines;
        // This is the number of extra 240-pixel lines the description needs; 0 means it fits on
        // one line. For example, 20 characters at charWidth 12 give 240/240 = 1, so it is drawn in
        // two lines.
        if ((overflowLines = shopItemDescriptions[shopSelection].length() * charWidth / 240) < 0) {
            overflowLines = 0;
        }
        // 说明文字过长时分两行显示
        if (overflowLines > 0) {
            // The two-line branch calls substring(15, ...), which throws if the description has
            // fewer than 15 characters.
            graphics.drawString(shopItemDescriptions[shopSelection].substring(0, 12), 15, 260, 0);
            graphics.drawString(shopItemDescriptions[shopSelection].substring(15, shopItemDescriptions[shopSelection].length()), 12, 285, 0);
        } else {
            graphics.drawString(shopItemDescriptions[shopSelection], 12, 260, 0);
        }
        // Cycles 0,1,2,3, so the "> 2" checks below show the blinking items on one frame in four.
        blinkCounter = ++blinkCounter > 3 ? 0 : blinkCounter;
        int frameWidth = upgradeIcon1.getWidth() / 3;
        // Popups appear only once at least one purchase counter is non-zero. While choosing, only
        // selections 0 and 3 have a picker.
        if (lifePurchases >= 1 || bombPurchases >= 1 || shieldPurchases >= 1 || weaponPurchases >= 1 || shipPurchases >= 1) {
            if (shopChoosing) {
                switch (shopSelection) {
                    case 0:
                        graphics.drawImage(popupImage, 40, 110, 0);
                        // Each upgrade icon is drawn one frameWidth to the left of a clip that is
                        // frameWidth wide, so only its second frame shows. With frameWidth 20,
                        // icon 1 is drawn at 50 and clipped to 70..89, which shows its pixels
                        // 20..39. All five icons are assumed to be as tall as upgradeIcon1.
                        graphics.setClip(50 + frameWidth, 121, frameWidth, upgradeIcon1.getHeight());
                        graphics.drawImage(upgradeIcon1, 50, 121, 0);
                        graphics.setClip(50 + frameWidth * 2, 121, frameWidth, upgradeIcon1.getHeight());
                        graphics.drawImage(upgradeIcon2, 50 + frameWidth, 121, 0);
                        graphics.setClip(50 + frameWidth * 3, 121, frameWidth, upgradeIcon1.getHeight());
                        graphics.drawImage(upgradeIcon3, 50 + frameWidth * 2, 121, 0);
                        graphics.setClip(50 + frameWidth * 4, 121, frameWidth, upgradeIcon1.getHeight());
                        graphics.drawImage(upgradeIcon4, 50 + frameWidth * 3, 121, 0);
                        graphics.setClip(50 + frameWidth * 5, 121, frameWidth, upgradeIcon1.getHeight());
                        graphics.drawImage(upgradeIcon5, 50 + frameWidth * 4, 121, 0);
                        graphics.setClip(0, 0, 240, 320);
                        if (blinkCounter > 2) {
                            // This x lands under the visible window of ship selectedShip; for
                            // example, ship 0 at frameWidth 20 puts the marker at 74, inside the
                            // 70..89 window.
                            graphics.drawImage(selectionMarker, 54 + frameWidth + selectedShip * frameWidth, 121 + upgradeIcon1.getHeight(), 0);
                        }
                        break;
                    case 3:
                        graphics.drawImage(popupImage, 40, 110, 0);
                        // The three 18x18 clips sit 36 pixels apart, and the sheet is drawn with
                        // anchor 20 (TOP|LEFT). Drawing it at 44 or 26 shifts which 18-pixel strip
                        // shows in each box, which gives the blink.
                        graphics.setClip(80, 130, 18, 18);
                        if (blinkCounter > 2) {
                            graphics.drawImage(weaponIcons, 44, 130, 20);
                        } else {
                            graphics.drawImage(weaponIcons, 26, 130, 20);
                        }
                        graphics.setClip(116, 130, 18, 18);
                        if (blinkCounter > 2) {
                            graphics.drawImage(weaponIcons, 44, 130, 20);
                        } else {
                            graphics.drawImage(weaponIcons, 26, 130, 20);
                        }
                        graphics.setClip(152, 130, 18, 18);
                        if (blinkCounter > 2) {
                            graphics.drawImage(weaponIcons, 44, 130, 20);
                        } else {
                            graphics.drawImage(weaponIcons, 26, 130, 20);
                        }
                        graphics.setClip(0, 0, 240, 320);
                        graphics.setColor(0);
                        if (selectedWeapon == 0) {
                            graphics.drawString("\u673a\u70ae", 110, 130 + weaponIcons.getHeight() + 20, 0);
                        }
                        if (selectedWeapon == 1) {
                            graphics.drawString("\u6563\u5f39", 110, 130 + weaponIcons.getHeight() + 20, 0);
                        }
                        if (selectedWeapon == 2) {
                            graphics.drawString("\u6fc0\u5149", 110, 130 + weaponIcons.getHeight() + 20, 0);
                        }
                        if (blinkCounter > 2) {
                            // 84 + 36 * selectedWeapon follows the 36-pixel spacing of the three
                            // clips above.
                            graphics.drawImage(selectionMarker, 84 + selectedWeapon * 36, 135 + weaponIcons.getHeight(), 0);
                        }
                        break;
                    default:
                        break;
                }
            } else if (maxLevelReached) {
                graphics.setColor(0);
                graphics.drawImage(popupImage, 50, 110, 0);
                graphics.drawString("\u5df2\u5347\u81f3\u6700\u9ad8\u7ea7", 64, 134, 0);
            } else {
                graphics.setColor(0);
                if (!purchaseSucceeded) {
                    graphics.drawImage(popupImage, 50, 110, 0);
                    graphics.drawString("\u91d1\u94b1\u4e0d\u8db3", 95, 134, 0);
                    graphics.drawString("\u8d2d\u4e70\u5931\u8d25", 95, 154, 0);
                } else {
                    graphics.drawImage(popupImage, 50, 110, 0);
                    graphics.drawString("\u8d2d\u4e70\u6210\u529f", 95, 134, 0);
                }
            }
        }
        // MIDP's setColor(int) ignores the high byte, so only the low 24 bits set the colour.
        graphics.setColor(257448080);
        graphics.fillRect(130, 40, 240, 40);
        graphics.fillRect(195, 320 - lineHeight, 45, lineHeight);
        graphics.fillRect(0, 320 - lineHeight, 40, lineHeight);
        graphics.setColor(-1);
        graphics.drawString(new StringBuffer("Hi~!").append(greetingSuffix.toString()).toString(), 132, 42, 0);
        graphics.drawString("\u9700\u8981\u4ec0\u4e48\u5417\uff1f", 132, 60, 0);
        graphics.drawImage(confirmLabelImage, 0, 320 - confirmLabelImage.getHeight(), 0);
        graphics.drawImage(backLabelImage, 240 - backLabelImage.getWidth(), 320 - backLabelImage.getHeight(), 0);
    }

    /** 按当前状态码分发绘制。 */
    private void paintCurrentScreen(Graphics graphics) {
        // The pause screen replaces every state. A state code without a case here draws only the
        // background.
        if (!running) {
            paintPause(graphics);
        } else {
            paintBackground(graphics);
            switch (state) {
                case 1:
                    paintLoading(graphics);
                    break;
                case 2:
                    paintMainMenu(graphics);
                    break;
                case 3:
                    paintAbout(graphics);
                    break;
                case 8:
                    paintGame(graphics);
                    break;
                case 10:
                    paintHelp(graphics);
                    break;
                case 12:
                    paintGameOver(graphics);
                    break;
                case 13:
                    paintVictory(graphics);
                    break;
                case 14:
                    paintLoadingScreen(graphics);
                    break;
                case 20:
                    paintStageIntro(graphics);
                    break;
                case 21:
                    paintShop(graphics);
                    break;
                case 22:
                    paintUpgradeMenu(graphics);
                    break;
                case 23:
                    paintConfirmExit(graphics);
                    break;
                case 24:
                    paintSaveNotice(graphics);
                    break;
                case 75:
                    paintStageResult(graphics);
                    break;
                case 78:
                    paintContinuePrompt(graphics);
                    break;
                case 103:
                    paintSplash(graphics);
                    break;
                case 121:
                    paintSoundPrompt(graphics);
                    break;
                case 122:
                    paintRanking(graphics);
                    break;
                case 123:
                    paintMoreGames(graphics);
                    break;
                case 175:
                    paintBossWarning(graphics);
                    break;
                case 999:
                    paintExitScreen(graphics);
                    break;
                default:
                    break;
            }
        }
        // State 99 is checked after the switch and draws even while paused, on top of whatever was
        // painted.
        if (state == 99) {
            paintSuspended(graphics);
        }
    }

    /** 载入进度画面，进度走完后进入状态 20。 */
    private void paintLoading(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 242, 322);
        paintBackground(graphics);
        // One resource is loaded per painted frame, so the bar advances in step with the actual
        // loading.
        loadNextResource();
        loadingProgress++;
        graphics.drawImage(loadingBackground, 0, 0, 0);
        // The bar's clip width grows one pixel per frame. Progress 21 gives width 3; at 101 the
        // width is 83 and the screen finishes. The reset to 20 below makes the next load start
        // from a width of 2.
        graphics.setClip(79, 240, 2 + loadingProgress - 20, 5);
        graphics.drawImage(loadingBarImage, 80, 242, 0);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(-1);
        tipLines = wrapText(this.loadingTips[tipIndex], 190);
        for (int i = 0; i < tipLines.length; i++) {
            drawOutlinedString(graphics, tipLines[i], 120, 260 + i * lineHeight, 16777215, 17);
        }
        if (loadingProgress > 100) {
            loadingProgress = 20;
            // Nulling both images releases them; paintLoadingScreen reloads them from /l1.png and
            // /l2.png when it finds them null.
            loadingBarImage = null;
            loadingBackground = null;
            setState(20);
        }
    }

    private void paintMenuScreen(Graphics graphics) {
        menuItemHeight = menuImages[0].getHeight();
        graphics.setColor(15717805);
        graphics.fillRect(0, 0, 240, 320);
        for (int i = 0; i < 320 / backgroundTile.getHeight(); i++) {
            if (i % 2 == 0) {
                graphics.drawImage(backgroundTile, tileX1, tileY1 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX2, tileY1 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX1, tileY2 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX2, tileY2 + backgroundTile.getHeight() * i, 0);
            } else {
                graphics.drawImage(backgroundTile, tileX1 + 30, tileY1 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX2 + 30, tileY1 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX1 + 30, tileY2 + backgroundTile.getHeight() * i, 0);
                graphics.drawImage(backgroundTile, tileX2 + 30, tileY2 + backgroundTile.getHeight() * i, 0);
            }
        }
        tileX1 = --tileX1 < -240 ? 240 : tileX1;
        tileX2 = --tileX2 < -240 ? 240 : tileX2;
        tileY1 = ++tileY1 > 320 ? -320 : tileY1;
        tileY2 = ++tileY2 > 320 ? -320 : tileY2;
        graphics.drawImage(menuCornerImage, 240 - menuCornerImage.getWidth(), 320 - menuCornerImage.getHeight(), 0);
        graphics.drawImage(titleImage, 0, 0, 0);
        // 菜单项图片中第 3 张不参与显示
        for (int i = 0; i < 6; i++) {
            // For i > 1 the index is shifted by one, so menuImages and selectedMenuImages need at
            // least 7 entries.
            graphics.drawImage(i > 1 ? menuImages[i + 1] : menuImages[i], leftArrowImage.getWidth() + 5, 30 + i * (menuItemHeight + 20) + titleImage.getHeight(), 0);
            if (i == menuSelection) {
                // The selected image is drawn 10 pixels higher than the normal one (20 versus 30).
                graphics.drawImage(i > 1 ? selectedMenuImages[i + 1] : selectedMenuImages[i], leftArrowImage.getWidth() + 5, 20 + i * (menuItemHeight + 20) + titleImage.getHeight(), 0);
            }
        }
        if (subMenuOpen) {
            if (hasSavedGame) {
                graphics.setColor(257448080);
                graphics.fillRect(0, 260, 240, 60);
                graphics.setColor(-1);
                graphics.drawString("\u4f60\u5df2\u4fdd\u5b58\u8fc7\u6e38\u620f\uff0c\u662f\u5426", 120, 265, 17);
                graphics.drawString("\u91cd\u65b0\u5f00\u59cb\uff1f", 120, 285, 17);
                graphics.drawImage(confirmLabelImage, 0, 320 - confirmLabelImage.getHeight(), 0);
                graphics.drawImage(backLabelImage, 240 - backLabelImage.getWidth(), 320 - backLabelImage.getHeight(), 0);
                // This runs on every painted frame while the sub menu is open with a saved game,
                // so input is cleared and the restart confirmation re-armed each frame.
                confirmingRestart = true;
                saveConfirmed = false;
                resetInput();
            }
            graphics.drawImage(subMenuImage, leftArrowImage.getWidth() + selectedMenuImages[0].getWidth() + 10, titleImage.getHeight() + 23, 0);
            subMenuShown = true;
        }
        if (subMenuOpen) {
            graphics.drawImage(leftArrowImage, leftArrowImage.getWidth() + selectedMenuImages[0].getWidth() + cursorOffset - 10,
                    titleImage.getHeight() + 23 + subMenuSelection * subMenuImage.getHeight() / 2, 0);
            graphics.drawImage(rightArrowImage, leftArrowImage.getWidth() + selectedMenuImages[0].getWidth() + cursorOffset + subMenuImage.getWidth() + 11,
                    titleImage.getHeight() + 23 + subMenuSelection * subMenuImage.getHeight() / 2, 0);
        } else {
            graphics.drawImage(leftArrowImage, cursorOffset, 30 + menuSelection * menuItemHeight + titleImage.getHeight() + 2 + menuSelection * 20, 0);
            graphics.drawImage(rightArrowImage, leftArrowImage.getWidth() + selectedMenuImages[0].getWidth() + 10 + cursorOffset, 2 + menuSelection * menuItemHeight + titleImage.getHeight() + 30 + menuSelection * 20, 0);
        }
        // Cycles 0..2 to make the arrows wobble by up to two pixels.
        cursorOffset = ++cursorOffset > 2 ? 0 : cursorOffset;
    }

    private void paintMainMenu(Graphics graphics) {
        paintMenuScreen(graphics);
        // Restores the full-screen clip after the menu's drawing.
        graphics.setClip(0, 0, 240, 320);
    }

    private void paintGame(Graphics graphics) {
        // 把越过底部状态栏的对象移出屏幕
        for (int i = 0; i < playerBulletY.length; i++) {
            // Bullets are parked at 340, below the 320-pixel screen, once they pass y 285 above
            // the status bar.
            if (playerBulletY[i] > 285) {
                playerBulletY[i] = 340;
            }
        }
        for (int i = 0; i < enemyY.length; i++) {
            // enemyY is in tenths of a pixel, so it is divided before the pixel comparison; for
            // example, 2860 becomes 286 and is moved.
            if (enemyY[i] / 10 > 285) {
                enemyY[i] = 320;
            }
        }
        for (int i = 0; i < enemyBulletY.length; i++) {
            if (enemyBulletY[i] > 285) {
                enemyBulletY[i] = 340;
            }
        }
        // Keeps the player above the status bar that starts at y 294.
        if (playerY > 285) {
            playerY = 285;
        }
        paintScenery(graphics);
        // Only even timer values 2..8 flash, which gives four visible flashes with dark frames
        // between them.
        if (hitFlashTimer > 0 && hitFlashTimer < 10 && hitFlashTimer % 2 == 0) {
            paintHitFlash(graphics);
        }
        if (boss != null) {
            boss.paint(graphics);
            // The boss explosion frame only advances while explosionFramesLeft is positive. The hp
            // check further down repaints the explosion without advancing it.
            if (bossExploding && explosionFramesLeft > 0) {
                boss.paintExplosion(graphics);
                boss.explosionFrame++;
                explosionFramesLeft--;
            }
        }
        // Restricts drawing to the 26-pixel status bar at the bottom.
        graphics.setClip(0, 294, 240, 26);
        paintStatusBar(graphics);
        paintBombs(graphics);
        paintLifeIcons(graphics);
        paintScoreText(graphics);
        paintWeaponLevel(graphics);
        // The stage title shows for at most 40 painted frames, or until stageTitleDone is set.
        if (!stageTitleDone && stageTitleTimer < 40) {
            paintStageTitle(graphics);
            stageTitleTimer++;
        }
        paintPlayer(graphics);
        paintEnemies(graphics);
        if (boss != null) {
            boss.paintOverlay(graphics);
        }
        if (boss != null && boss.hp <= 0) {
            boss.paintExplosion(graphics);
        }
        if (!hintHidden) {
            paintTip(graphics, hintIndex);
        }
        paintEffects(graphics);
        if (!softKeysHidden) {
            paintSoftKeys(graphics);
        }
    }

    private void paintLoadingScreen(Graphics graphics) {
        try {
            // Loaded only when null, so repeated frames reuse the images. A load failure is
            // swallowed.
            if (loadingBarImage == null) {
                loadingBarImage = Image.createImage("/l1.png");
            }
            if (loadingBackground == null) {
                loadingBackground = Image.createImage("/l2.png");
            }
        } catch (Exception e) {}
        graphics.drawImage(loadingBackground, 0, 0, 0);
        graphics.setClip(79, 240, 2 + loadingBarWidth, 5);
        graphics.drawImage(loadingBarImage, 80, 242, 0);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(-1);
        tipLines = wrapText(this.loadingTips[tipIndex], 190);
        for (int i = 0; i < tipLines.length; i++) {
            drawOutlinedString(graphics, tipLines[i], 120, 260 + i * lineHeight, 16777215, 17);
        }
    }

    private void paintPause(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 135, 240, 55);
        drawCenteredString("\u6e38\u620f\u6682\u505c", 145, graphics);
        drawCenteredString("\u6309\u53f3\u8f6f\u952e\u8fd4\u56de", 165, graphics);
    }

    /** 操作说明，按机型键盘显示不同内容。 */
    private void paintHelp(Graphics graphics) {
        paintBackground(graphics);
        // On even timer values the screen is filled in solid colour before the text, so the help
        // screen flashes on alternate frames.
        if (helpFlashTimer > 0 && helpFlashTimer % 2 == 0) {
            graphics.setColor(255);
            graphics.fillRect(0, 0, 240, 320);
        }
        // The direction-key layout needs one more line than the numeric-keypad layout.
        if (hasDirectionKeys) {
            drawCenteredString("\u64cd\u4f5c\u65b9\u6cd5", 11, graphics);
            drawCenteredString("\u65b9\u5411\u952e\u4e0a\u4e0b\u5de6\u53f3", 33, graphics);
            drawCenteredString("\u4e3a\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8", 54, graphics);
            drawCenteredString("0\u3001\u786e\u5b9a\u952e\u4e3a\u653e\u70b8\u5f39", 75, graphics);
            drawCenteredString("\u5de6\u8f6f\u952e:\u83dc\u5355/\u786e\u5b9a", 96, graphics);
            drawCenteredString("\u53f3\u8f6f\u952e:\u6682\u505c/\u8fd4\u56de", 117, graphics);
        } else {
            drawCenteredString("\u64cd\u4f5c\u65b9\u6cd5", 11, graphics);
            drawCenteredString("2,8,4,6\u4e3a\u4e0a\u4e0b\u5de6\u53f3", 33, graphics);
            drawCenteredString("0\u30015\u3001\u4e2d\u952e\u4e3a\u653e\u70b8\u5f39", 54, graphics);
            drawCenteredString("\u5de6\u8f6f\u952e:\u83dc\u5355/\u786e\u5b9a", 75, graphics);
            drawCenteredString("\u53f3\u8f6f\u952e:\u6682\u505c/\u8fd4\u56de", 96, graphics);
        }
        graphics.drawImage(backLabelImage, 240 - backLabelImage.getWidth(), 320 - backLabelImage.getHeight(), 0);
    }

    private void paintAbout(Graphics graphics) {
        drawCenteredString("\u5173\u4e8e", 11, graphics);
        drawCenteredString("\u70c8\u706b\u6218\u673a-", 40, graphics);
        drawCenteredString("\u5ce1\u8c37\u963b\u51fb\u6218", 64, graphics);
        drawCenteredString("\u793a\u4f8b\u6570\u7801", 88, graphics);
        drawCenteredString("\u4e92\u52a8\u5de5\u4f5c\u5ba4", 112, graphics);
        drawCenteredString("\u5ba2\u670d\u7535\u8bdd\uff1a", 136, graphics);
        drawCenteredString("01000000000", 160, graphics);
        drawCenteredString("\u90ae\u7bb1:", 184, graphics);
        drawCenteredString("support@mail.example", 208, graphics);
        graphics.drawImage(backLabelImage, 240 - backLabelImage.getWidth(), 320 - backLabelImage.getHeight(), 0);
    }

    /** 返回 [min, max] 区间内的随机整数。 */
    private int randomBetween(int min, int max) {
        // Expects max >= min; when max is min - 1 the divisor is zero and the call throws. The
        // remainder lies strictly between -n and n, so abs gives 0..n-1. For example, min 3 and
        // max 5 give divisor 3, remainder -2..2, abs 0..2, and a result of 3..5.
        return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }
}
