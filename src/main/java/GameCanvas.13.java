import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
    public boolean paused = false;
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public String[] labels2;
    public String[] hints;
    public boolean paused2;
    public boolean dirty2;
    public int bgY1;
    public int menuIndex;
    public javax.microedition.lcdui.Image[] frameImages;
    public javax.microedition.lcdui.Image[] altFrames;
    public boolean inSubMenu;
    public boolean active3;

    public int cursorIndex;
    public Image buttonImage;
    public Image animImage;
    public int[] values;
    public String[] choices;

    public boolean active;
    public boolean finished;
    public boolean dirty;
    public int coins;

    public int level;
    public int ballCount;

    public int cursorY;

    public int difficulty;

    public Image bgImage;
    public Image barImage; // segmented bar under the player

    public int barWidth; // number of calculated segments
    public Image scoreIcon;
    public Image backButtonImage;

    private static Image playerImage2; // player sprite
    private static Image cursorIcon;
    private static Image blockImage;
    private static Image blockFrameA;
    private static Image blockFrameB;
    private int playerX; // player x position
    private int playerY; // player y position

    private boolean attacking;
    private int introTimer;
    private int health;
    private int hitCount;
    private int bonus;
    private int bombCount;
    private int colorIndex;
    private int combo;
    private static Image effectImage;
    private int stage;

    private boolean bossEntering;
    public int lineHeight;
    public int charWidth;
    public Image chujiImage;
    public Image dialogPanel;
    public Image playerImage;
    public Image playerHeadImage;
    public Image arrowImage3;

    public int[] cellValues;
    public int difficulty3;
    public int blinkPhase;
    public boolean isPageChanged;
    public int animFrame2;
    public int animTick;
    public int attempts;
    public int cursorY2;
    public boolean cursorGoingRight;
    public boolean cursorGoingDown;
    public boolean flagH;
    public int errorCode;
    public int animTick2;
    public boolean hitFlag;
    public boolean isRetrying;
    public boolean fireAuto;
    public int pendingCount;

    public int animFrameA; // pair of frame indices
    public int animFrameB;

    public boolean flagQ;
    public boolean flagR;
    public boolean flagS;
    public boolean flagT;
    public boolean flagU;
    public int counter;
    public boolean bonusActive;
    public boolean finished2;
    public boolean dialogDone;
    public String[] dialogLines;

    /**
     * Static, so the typed name is shared by every instance and kept when the canvas is created
     * again.
     */
    private static final StringBuffer nameBuffer = new StringBuffer("");
    /**
     * Counter for the caret blink, cycling within 0 to 4 in drawNameInput.
     */
    public byte caretTick;

    private static int cursorCol = 0;
    private static int cursorRow = 0;
    public String fontCharset;

    private Image avatarImage;

    public Image buttonIcon;
    public Image bannerImage;

    public int gameState;
    public String[] bossEncounterLines;
    public String[] enemyTaunts;
    public String[] bossTalkLines;
    public String[] creditLines;

    public Image bossImage1;
    public Image bossImage2;
    public Image bossImage3;
    public Image bossImage4;
    public Image closeImage;

    /**
     * Draws one frame from back to front; each later layer covers the ones before it.
     */
    private void paintScene(Graphics g) {
        // The clamp keeps the player on screen, including the start position of 340 set by
        // resetPlayer.
        if(playerY>290)playerY=290;
        drawScrollingBackground(g);
        if (bonusActive) {
            drawEffects3(g);
        }
        drawMenuCursor(g);
        if (bonusActive) {
            paintEffects(g);
        }
        drawStage(g);
        drawEffects2(g);
        drawPlayer(g);
        drawPickups(g);
        // The intro sprite shows for the first 40 frames while not attacking. introTimer stops at
        // 40 and is not reset here.
        if (!attacking && introTimer < 40) {
            drawPlayer2(g);
            introTimer++;
        }
        if (!fireAuto)
            drawDialog(g);
        // The pause overlay is drawn last so it covers everything else.
        if (isRetrying) {
            drawPauseScreen(g);
        }
    }

    /**
     * Moves the bouncing effect one step, draws it, and checks whether the attacking player
     * touches it.
     */
    private void drawMenuCursor(Graphics g2) {
        // The turn points are tested for equality before each step, so the effect sweeps attempts
        // between 30 and 180 and cursorY2 between 50 and 220. A value reset below the range, as
        // drawDialog does with 0, either climbs back in or is clamped up to the lower bound,
        // depending on the current direction.
        if (attempts == 30) {
            cursorGoingRight = true;
        }
        if (attempts == 180) {
            cursorGoingRight = false;
        }
        if (cursorY2 == 50) {
            cursorGoingDown = true;
        }
        if (cursorY2 == 220) {
            cursorGoingDown = false;
        }

        if (cursorGoingRight) {
            attempts = ++attempts > 210 ? 210 : attempts;
        } else {
            attempts = --attempts < 30 ? 30 : attempts;

        }
        if (cursorGoingDown) {
            cursorY2 = ++cursorY2 > 220 ? 220 : cursorY2;
        } else {
            cursorY2 = --cursorY2 < 50 ? 50 : cursorY2;
        }
        animTick++;
        // While flagH is set, the effect is neither drawn nor hit-tested. drawDialog clears it
        // when it switches errorCode.
        if (!flagH) {
            // move effect when not held
            g2.setClip(30 + attempts, 50 + cursorY2, 18, 18);
            // effectImage is a strip of 18-pixel frames. Shifting it left by animFrame2*18 under
            // the 18x18 clip shows one frame; for example, frame 3 starts 54 pixels left of the
            // clip.
            g2.drawImage(effectImage, 30 - animFrame2 * 18 + attempts, 50 + cursorY2, 20);
            // only allow hits when actively attacking and not in finalize mode (flagU)
            if (!flagU && attacking &&
                    Math.abs(playerX - (30 + attempts)) <= 21 &&
                    Math.abs(playerY - (50 + cursorY2)) <= 12) {
                handleLaneHit(errorCode);
                bombCount = 30;
                flagH = true;
            }
        }
        // animTick cycles 1 to 5: ticks 3 and 4 pick frame A, and tick 5 picks frame B and
        // restarts the count. Ticks 1 and 2 keep the last frame.
        if (animTick > 2) {
            animFrame2 = animFrameA;
        }
        if (animTick > 4) {
            animFrame2 = animFrameB;
            animTick = 0;
        }
        // The frame pair is set after the pick above, so a new errorCode takes effect from the
        // next frame change. Codes outside 0 to 3 keep the previous pair.
        switch (errorCode) {
            case 0:
                animFrameA = 0;
                animFrameB = 1;
                break;
            case 1:
                animFrameA = 2;
                animFrameB = 3;
                break;
            case 2:
                animFrameA = 4;
                animFrameB = 5;
                break;
            case 3:
                animFrameA = 6;
                animFrameB = 7;
                break;
        }
        // Restores the full-screen clip so later drawing is not cut to the effect's 18x18 box.
        g2.setClip(0, 0, 240, 320);

    }

    /**
     * Draws the ball row, the HUD and the player's bonus bar.
     */
    private void drawStage(Graphics g2) {
        animTick2++;
        // draw solid ball row when remaining balls > hit count
        for (int i = ballCount; i > hitCount; i--) {
            g2.drawImage(
                    blockImage,
                    240 - bgImage.getWidth() + 1 + i * blockFrameA.getWidth(),
                    320 - bgImage.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        // draw outlines from previous hits up to hitCount
        for (int i = hitCount; i > 0; i--) {
            // animTick2 runs 1 to 5: frame A shows on tick 1, nothing on tick 2, and frame B on
            // ticks 3 to 5, then the count restarts.
            if (animTick2 < 2) {
                g2.drawImage(
                        blockFrameA,
                        240 - bgImage.getWidth() + i * blockFrameA.getWidth(),
                        320 - bgImage.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
            }
            if (animTick2 > 2) {
                g2.drawImage(
                        blockFrameB,
                        240 - bgImage.getWidth() + i * blockFrameA.getWidth(),
                        320 - bgImage.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        if (animTick2 > 4) {
            animTick2 = 0;
        }

        // The HUD is hidden while the player is low on screen. resetPlayer puts the player at 340
        // and paintScene clamps that to 290, so the HUD stays off until the player rises above
        // 270.
        if (playerY < 270) {
            g2.drawImage(playerHeadImage, 0, 320 - chujiImage.getHeight(), 0);
            g2.drawImage(scoreIcon, 60, 320 - chujiImage.getHeight() + 18, 0);
            drawTextSheet(g2, (health) + "", 70, 320 - chujiImage.getHeight() + 18, 0);
            // player name
            g2.setColor(0xffffff);
            g2.drawString(nameBuffer.toString(), 25, 320 - chujiImage.getHeight(), 0);
            if (!bossEntering) {
            }
            g2.drawImage(
                    cursorIcon,
                    45,
                    320 - chujiImage.getHeight() + 18,
                    0);
        }
        if (hitCount < ballCount && hitFlag) {
            // Each 40 points of bonus fills one of the 13 segments the bar image is cut into. With
            // a 65-pixel bar and bonus 200, barWidth is 5 and the clip is 65/13*5 = 25 pixels
            // wide. The bar is full at bonus 520.
            barWidth = bonus / 40;
            g2.setClip(
                    (playerX) - barImage.getWidth() / 2,
                    (playerY + playerImage2.getHeight()
                            + barImage.getHeight() / 2),
                    barImage.getWidth(),
                    barImage.getHeight());
            g2.drawImage(
                    barImage
                    ,
                    (playerX) - barImage.getWidth() / 2,
                    (playerY + playerImage2.getHeight()
                            + barImage.getHeight() / 2 - 10),
                    0);
            // This clip keeps only barWidth segments of the lower half, so the filled part is
            // drawn over the slice shown by the first pass.
            g2.setClip(
                    (playerX) - barImage.getWidth() / 2,
                    (playerY + playerImage2.getHeight()
                            + barImage.getHeight() - 10),
                    barImage.getWidth() / 13 * barWidth,
                    barImage.getHeight() / 2);
            g2.drawImage(
                    barImage
                    ,
                    (playerX) - barImage.getWidth() / 2,
                    (playerY + playerImage2.getHeight()
                            + barImage.getHeight() - 10),
                    0);
            g2.setClip(0, 0, 240, 320);
            // Cleared after drawing, so the bar appears only on frames where hitFlag has been set
            // again.
            hitFlag = false;
        }
        g2.setColor(255,255,255);
        g2.drawString("试练场", 240, 0, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Draws the dialog for the current script state and runs the flag sequence that follows it.
     */
    private void drawDialog(Graphics g2) {
        // Until finished2 is set, the scripted line at counter is shown. After that, each paint
        // consumes at most one of flagQ, flagR and flagS to restart the effect with errorCode 1, 2
        // or 3, and flagT then switches to the flagU sequence.
        if (!finished2) {
            // draw bottom panel starting 10px higher
            g2.setColor(0x0F585890);
            g2.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight() - 10);
            g2.setColor(0xffffff);
            // Toggles between 0 and 1 on each paint, so the arrow blinks every other frame.
            blinkPhase = ++blinkPhase > 1 ? 0 : blinkPhase;
            // draw dialog panel anchored to bottom using its image
            if(counter<=13){
                int adjustedTextY = 320 - dialogPanel.getHeight() + 30; //偏移值
            // Lines 4, 11 and 13 use the player portrait, with the text shifted past it; every
            // other line uses dialogPanel.
            if (counter == 4||counter == 11||counter == 13) {
                g2.drawImage(playerImage,
                    0,
                    320 - playerImage.getHeight(), 0);
                labels2 = wrapText(dialogLines[counter], 130);
                for (int ii = 0; ii < labels2.length; ii++) {
                    drawTextWithColor(g2,
                            labels2[ii],
                            70 + playerImage.getWidth(),
                            adjustedTextY + ii * lineHeight,
                            0xffffff,
                            17);
                }
                if (blinkPhase == 1) {
                    g2.drawImage(arrowImage3, 225, 308, 0);
                }
            } else {
                g2.drawImage(dialogPanel,
                        240 - dialogPanel.getWidth(),
                        320 - dialogPanel.getHeight(), 0);
                labels2 = wrapText(dialogLines[counter], 100);
                for (int ii = 0; ii < labels2.length; ii++) {
                    drawTextWithColor(g2,
                            labels2[ii],
                            70,
                            adjustedTextY + ii * lineHeight,
                            0xffffff,
                            17);
                }
                if (blinkPhase == 1) {
                    g2.drawImage(arrowImage3, 240 - dialogPanel.getWidth() - 15, 308, 0);
                }
            }
            }
        } else if (!flagU) {
            // rotate through difficulty-specific flags before going to attacking variant
            if (flagQ) {
                errorCode = 1;
                // Zeroing attempts and cursorY2 and clearing flagH restarts the effect's sweep and
                // turns its hit test back on.
                attempts = 0;
                cursorY2 = 0;
                flagQ = false;
                flagH = false;
            }else if (flagR) {
                errorCode = 2;
                attempts = 0;
                cursorY2 = 0;
                flagR = false;
                flagH = false;
            }else if (flagS) {
                errorCode = 3;
                attempts = 0;
                cursorY2 = 0;
                flagS = false;
                flagH = false;
            }
            else if (flagT) {
                // final branch before attacking variant
                flagU = true;
            }
        } else if (flagU){ // only post-loss sequence in attacking mode
            if (!bonusActive) {
                pendingCount++;
                // Fires only on the hundredth frame of this sequence, restarting the dialog at
                // counter 0 once.
                if (pendingCount == 100) {
                    dialogDone = false;
                    counter = 0;
                }
                blinkPhase = ++blinkPhase > 1 ? 0 : blinkPhase;
                switch (counter) {
                    case 0:
                        g2.setColor(0x0F585890);
                        g2.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight() - 10);
                        g2.setColor(0xffffff); // white text color
                        g2.drawImage(dialogPanel,
                                240 - dialogPanel.getWidth(),
                                320 - dialogPanel.getHeight(), 0);
                        g2.drawString(dialogLines[5],
                                        2,
                                        320 - dialogPanel.getHeight() + 30,
                                        0);
                        if (blinkPhase == 1) {
                            g2.drawImage(arrowImage3, 240 - dialogPanel.getWidth() - 15, 308, 0);
                        }
                        break;
                    case 1:
                        g2.setColor(0x0F585890);
                        g2.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight() - 10);
                        g2.setColor(0xffffff); // white text color
                        g2.drawImage(playerImage,
                                0,
                                320 - playerImage.getHeight(), 0);
                            if (!bonusActive) {
                                g2.drawImage(
                                        backButtonImage,
                                        0,
                                        320 - backButtonImage.getHeight(),
                                        0);
                                g2.drawString("不明白",
                                        240 - font.stringWidth("不明白") - 2, 300, 0);
                            } else {
                                if (blinkPhase == 1) {
                                    g2.drawImage(arrowImage3, 120, 308, 0);
                                }
                            }
                        break;
                }
            }
            if(bonusActive ){
                // In this branch blinkPhase cycles 0 to 2, so the arrow shows one frame in three.
                blinkPhase = ++blinkPhase > 2 ? 0 : blinkPhase;
            if (counter<=13){
                g2.setColor(0x0F585890);
                g2.fillRect(0,320 - dialogPanel.getHeight() + 10,240,dialogPanel.getHeight()-10);
                g2.setColor(0xffffff);
                int adjustedTextY = 320 - dialogPanel.getHeight() + 30;
                if(counter == 4||counter == 11||counter == 13){
                    g2.drawImage(playerImage,
                            0,
                            320 - playerImage.getHeight(), 0);
                    labels2 = wrapText(dialogLines[counter], 100);
                    for(int ii = 0 ; ii < labels2.length ; ii++){
                        drawTextWithColor(g2,
                                labels2[ii],
                                90 + playerImage.getWidth(),
                                320 - dialogPanel.getHeight() + 50 + ii * lineHeight,
                                0xffffff,
                                17);
                    }
                    if (blinkPhase == 1) {
                        g2.drawImage(arrowImage3, 230, 308, 0);
                    }
                }
                else {
                g2.drawImage(dialogPanel,
                        240 - dialogPanel.getWidth(),
                        320 - dialogPanel.getHeight(), 0);
                labels2 = wrapText(dialogLines[counter], 100);
                for (int ii = 0; ii < labels2.length; ii++) {
                    drawTextWithColor(g2,
                            labels2[ii],
                            70,
                            adjustedTextY + ii * lineHeight,
                            0xffffff,
                            17);
                }
                if (blinkPhase == 1) {
                    g2.drawImage(arrowImage3, 240 - dialogPanel.getWidth() - 15, 308, 0);
                }}}
            }
        }
    }

    // Draw full-screen buffer with chosen name and character grid
    private void drawNameInput(Graphics g) {
        try {
            // Background
            g.setColor(0x0F585890);
            g.fillRect(0, 0, 240, 320);
            g.setClip(0, 0, 240, 320);
        g.setClip(0,0,240,320);
        // Name entry area
        g.setColor(0x000000);
        g.fillRect(48, 40, 136, 20);
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawRect(48, 40, 136, 20);
        g.drawString(nameBuffer.toString(), 48 + 7, 40 + 1, 0);

        // Blinking caret (vertical line) at the end of typed text
        int textWidth = g.getFont().stringWidth(nameBuffer.toString());
        // 30 + 20 + 5 equals the text start of 48 + 7 = 55, so the caret sits right after the
        // typed text.
        int caretX = 30 + textWidth + 20 + 5; // right after the typed text

        // The test uses the value before the increment. The caret shows when caretTick was 2 or 3,
        // and the cycle restarts after 4, so it is visible about half the time.
        if (caretTick++ > 1) {
            g.drawLine(caretX, 40 + 2, caretX, 40 + g.getFont().getHeight() - 3);
        }
        if (caretTick > 3) {
            caretTick = 0;
        }

        // Character grid - render 4 rows x 7 cols from charset string
            final int startX = 60;
            final int startY = 145;
            final int gapX = 19;
            final int gapY = 20;
            int ci = 0;
            g.setFont(font);
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 7; col++) {
                    if (row * 6 + col < 28) {
                        String ch = fontCharset.substring(ci, ci + 1);
                        ci++;
                        int x = startX + col * gapX;
                        int y = startY + row * gapY;
                        g.setColor(0xffffff); // white text color
                        // 0x11 is HCENTER | TOP, so each glyph is centred on its column x.
                        g.drawString(ch, x, y, 0x11);
                    }
                }
            }
            g.setColor(0xffffff);
            g.drawString("", 195, 141, 0x11);
            // Selection indicator
            int selX = startX + cursorCol * gapX;
            int selY = 156 + cursorRow * gapY - 3;
            //draw button (white rounded rectangle)
            g.setColor(0xffffff);
            g.drawRoundRect(selX - 9 + 1, selY - 6, 15, 12, 4, 4);
            g.setColor(0xffffff);
            g.drawString("完成", 2, 320, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("返回", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
    }catch (Exception ex) {
            // swallow rendering exceptions to avoid crashing the game loop
        }
    }

    // Append selected character from the grid into 'buffer' (max 5)
    private void appendNameChar() {
        String chars = fontCharset;
        int sel = cursorRow * 5 + cursorCol;
        if (sel >= 28) return;
        // The last grid cell, column 6 of row 3, acts as backspace, so the 28th charset character
        // is never appended. Deleting from an empty name does nothing.
        if (cursorCol == 6 && cursorRow == 3) {//backspace
            // Delete last char
            if (nameBuffer.length() > 0) nameBuffer.deleteCharAt(nameBuffer.length() - 1);
        } else {
            // The name holds at most five characters; further picks are ignored.
            if (nameBuffer.length() < 5) {
                // The grid index is row * 7 + column, matching the seven-column layout drawn by
                // drawNameInput.
                char ch = chars.charAt((cursorRow * 7 + cursorCol));//option position in row * number of columns + column position
                nameBuffer.append(ch);
            }
        }
    }

    /**
     * Sets the per-run values from the fields loadProgress fills. hitCount starts equal to
     * ballCount, so every ball begins as an outline. The player starts at y 340, below the screen,
     * until paintScene clamps it.
     */
    private void resetPlayer() {
        stage = 0;
        health = level;
        hitCount = ballCount;
        colorIndex = cursorY;
        combo = difficulty;
        playerX = 120;
        playerY = 340;
    }

    private void initScene() {

        moveEnemies();
        moveEnemies2();
        fireEnemyBullets();
        advanceSpawnPattern();
    }

    private void drawGlyphText(Graphics g, String s, int x, int y) {
        char c;
        int v;
        int frame;
        int offset;
        int i1 = 0;
        int i2 = 0;
        for (int n = 0; n < s.length(); n++) {
            c = s.substring(n, n + 1).charAt(0);
            // ASCII 32 starts at space; map to frame by ASCII value
            v = c;
            // The glyph column is the character code minus 48, so '0' is column 0. For example,
            // '7' (code 55) shifts the sheet 7 glyph widths left under the clip. Characters other
            // than '0' to '9' fall outside the ten columns.
            frame = v - 32;

            // sheet has 2 rows, 10 glyphs per row
            charWidth = avatarImage.getWidth() / 10;
            offset = frame - 16;
            i1 = x + n * charWidth;
            i2 = y;

            // The clip is half the sheet's height, so only the top row of the two-row sheet is
            // used.
            g.setClip(i1, i2,
                    charWidth,
                    avatarImage.getHeight() / 2);
            g.drawImage(
                    avatarImage,
                    i1 - (offset) * charWidth,
                    i2,
                    Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 240, 320);
    }
    //type:0 draws from buttonIcon
    //type:1 draws from bannerImage
    private void drawTextSheet(Graphics g, String message, int x, int y, int type) {
        char letter;
        int glyphVal;
        //which parts for .png spritesheet
        int glyphIndex;
        int gridColIndex;
        int drawX;
        int drawY;
        // Uses the same mapping as drawGlyphText: the code minus 48 picks the column, so only '0'
        // to '9' land inside the ten columns. Health is drawn this way.
        for (int i = 0; i < message.length(); i++) {
            //one letter only
            letter = message.substring(i, i + 1).charAt(0);
            //Cast to primitive integer, explicit
            glyphVal = letter;
            //because initial character is space " "
            //use original ASCII value minus 32 as array index offset
            glyphIndex = glyphVal - 32;
            //10 is the number of columns
            charWidth = buttonIcon.getWidth() / 10;

            gridColIndex = glyphIndex - 16;
            drawX = x + i * charWidth;
            drawY = y;

            //which part of spritesheet
            if (type == 0) {
                g.setClip(drawX, drawY, charWidth, buttonIcon.getHeight());
                g.drawImage(
                        buttonIcon,
                        drawX - gridColIndex * charWidth,
                        drawY,
                        Graphics.TOP | Graphics.LEFT
                );
            } else if (type == 1) {
                g.setClip(drawX, drawY, charWidth, bannerImage.getHeight());
                g.drawImage(
                        bannerImage,
                        drawX - gridColIndex * charWidth,
                        drawY,
                        Graphics.TOP | Graphics.LEFT
                );
            }
        }
        g.setClip(0, 0, 240, 320);
    }


    /**
     * Draws one line of the script chosen by x at position gameState.
     */
    private void drawStageDialog(Graphics g, int x) {
        int i;
        g.setClip(0, 0, 240, 320);
        // Here blinkPhase alternates between 1 and 2, so the arrow shows every other frame.
        blinkPhase = ++blinkPhase > 2 ? 1 : blinkPhase;
        // x selects the script and its last state: 1 uses bossEncounterLines up to 3, 2 uses
        // enemyTaunts up to 7, 3 uses bossTalkLines up to 4, and 4 uses creditLines up to 7. Each
        // array needs an entry for every state up to that limit. Past it, dialogDone is set and
        // nothing is drawn; any other x draws nothing.
        if(x == 1){
            if (gameState <= 3){
                // States 1 and 2 are player lines at the bottom. States 0 and 3 use the boss
                // layout: a four-line panel at y 120 with the portrait above it.
                if(gameState >= 1 && gameState <= 2){
                    g.setColor(0x0F585890);
                    g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight()-10);
                    g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);
                    g.setColor(0xffffff);
                    labels2 = wrapText(bossEncounterLines[gameState], 100);
                    for (i = 0; i < labels2.length; i++){
                        drawTextWithColor(g,
                                            labels2[i],
                                            70 + playerImage.getWidth(),
                                            320 - dialogPanel.getHeight() + 30 + i * lineHeight,
                                            0xffffff,
                                            17);
                    }
                    if (blinkPhase == 1) {
                        g.drawImage(arrowImage3, 225, 308, 0);
                    }
                }
                else{
                    g.setColor(0x0F585890);
                    g.fillRect(0,120,240,4*lineHeight);
                    g.setColor(0xffffff);
                    g.drawImage(bossImage1, 0 , 120 - bossImage1.getHeight(), 0);
                    labels2 = wrapText(bossEncounterLines[gameState], 200);
                    for (i = 0; i < labels2.length; i++){
                        drawTextWithColor(g,
                                            labels2[i],
                                            60 + 50,
                                            (120 + 20) + 0 + i * lineHeight,
                                            0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(arrowImage3, 230, 120+ 45, 0);
                    }
                }
            }
            else{
                dialogDone = true;
            }
        }
        else if(x == 2){
            if (gameState <= 7){
                if(gameState == 1 || gameState == 3 || gameState == 7){
                    g.setColor(0x0F585890);
                    g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight()-10);
                    g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);
                    g.setColor(0xffffff);
                    labels2 = wrapText(enemyTaunts[gameState], 100);
                    for (i = 0; i < labels2.length; i++){
                        drawTextWithColor(g,
                                            labels2[i],
                                            70 + playerImage.getWidth(),
                                            320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(arrowImage3, 225, 308, 0);
                    }
                }
                else{
                    g.setColor(0x0F585890);
                    g.fillRect(0, 120, 240, 4*lineHeight);
                    g.setColor(0xffffff);
                    // Every boss portrait is placed by bossImage1's height, so it sits on the
                    // panel only if its height matches.
                    g.drawImage(bossImage2, 0, 120 - bossImage1.getHeight(), 0);
                    labels2 = wrapText(enemyTaunts[gameState], 200);
                    for (i = 0; i < labels2.length; i++){
                        drawTextWithColor(g,
                                            labels2[i],
                                            60 + 50,
                                            (120 + 20) + 0 + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(arrowImage3, 230, 120+ 45, 0);
                    }
                }
            }
            else{
                dialogDone = true;
            }
        }
        else if(x == 3){
            if (gameState <= 4){
                if(gameState == 1 || gameState == 2 || gameState== 4 ){
                    g.setColor(0x0F585890);
                    g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight()-10);
                    g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);
                    g.setColor(0xffffff);
                    labels2 = wrapText(bossTalkLines[gameState], 100);
                    for (i = 0; i < labels2.length; i++){
                        drawTextWithColor(g,
                                            labels2[i],
                                            70 + 20 + playerImage.getWidth(),
                                            320 - dialogPanel.getHeight() + 50 + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(arrowImage3, 225, 308, 0);
                    }
                }
                else{
                    g.setColor(0x0F585890);
                    g.fillRect(0, 120, 240, 4*lineHeight);
                    g.setColor(0xffffff);
                    g.drawImage(bossImage3, 0, 120 - bossImage1.getHeight(), 0);
                    labels2 = wrapText(bossTalkLines[gameState], 200);
                    for (i = 0; i < labels2.length; i++){
                        drawTextWithColor(g,
                                            labels2[i],
                                            60 + 50,
                                            (120 + 20) + 0 + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(arrowImage3, 230, 120+ 45, 0);
                    }
                }
            }
            else{
                dialogDone = true;
            }
        }
        else if(x == 4){
            if (gameState <= 7){
                if(gameState == 1 || gameState == 4 || gameState == 7){
                    g.setColor(0x0F585890);
                    g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight()-10);
                    g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);
                    g.setColor(0xffffff);
                    labels2 = wrapText(creditLines[gameState], 100);
                    for (i = 0; i < labels2.length; i++){
                        drawTextWithColor(g,
                                            labels2[i],
                                            70 + playerImage.getWidth(),
                                            320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(arrowImage3, 225, 308, 0);
                    }
                }
                else{
                    g.setColor(0x0F585890);
                    g.fillRect(0, 120, 240, 4*lineHeight);
                    g.setColor(0xffffff);
                    g.drawImage(bossImage4, 0 , 120 - bossImage1.getHeight(), 0);
                    labels2 = wrapText(creditLines[gameState], 200);
                    for (i = 0; i < labels2.length; i++){
                        drawTextWithColor(g,
                                            labels2[i],
                                            60 + 50,
                                            (120 + 20) + 0 + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(arrowImage3, 230, 120+ 45, 0);
                    }
                }
            }
            else{
                dialogDone = true;
            }

        }

    }

    /**
     * Saves the current settings and progress to the record store "LD".
     */
    private void saveProgress() {
        RecordStore rs = null;

        ByteArrayOutputStream bas = null;
        DataOutputStream os = null;

        try {
            rs = RecordStore.openRecordStore("LD", true);
            bas = new ByteArrayOutputStream();
            os = new DataOutputStream(bas);
            // Each write(int) keeps only the low eight bits, and loadProgress reads them back with
            // read(), so these six fields survive a save only while they stay within 0 to 255.
            os.write(difficulty);
            os.write(cursorY);
            os.write(difficulty3);
            os.write(stage);
            os.write(level);
            os.write(ballCount);
            os.writeBoolean(isRetrying);
            os.writeBoolean(isPageChanged);
            os.writeBoolean(dirty2);
            // The record is nine bytes: six single-byte fields, then three booleans, in the exact
            // order loadProgress reads them. A field added or moved here must be mirrored there.
            byte[] data = bas.toByteArray();

            // Record id 1 is treated as the only record. A store that gets its first record
            // through addRecord gives it id 1, so later saves overwrite it in place.
            if (rs.getNumRecords() > 0) { // update the old RMS
                rs.setRecord(1, data, 0, data.length);
            } else { // write the new RMS
                rs.addRecord(data, 0, data.length);
            }
            bas.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            // A store or stream failure is only printed; the game keeps the values it already had.
            System.out.println("Can't save Role RMS");
        }
    }

    /**
     * Loads the fields in the same order saveProgress writes them; an empty store leaves every
     * field unchanged.
     */
    private void loadProgress() {
        RecordStore rs = null;

        ByteArrayInputStream bis = null;
        DataInputStream is = null;

        try {
            rs = RecordStore.openRecordStore("LD", true);

            if (rs.getNumRecords() > 0) {
                bis = new ByteArrayInputStream(rs.getRecord(1));
                is = new DataInputStream(bis);
                // read() returns -1 instead of throwing when the record runs short, so a short
                // record loads -1 into these fields. readBoolean throws instead, and the fields
                // read before it stay overwritten.
                difficulty = is.read();
                cursorY = is.read();
                difficulty3 = is.read();
                stage = is.read();
                level = is.read();
                ballCount = is.read();
                isRetrying = is.readBoolean();
                isPageChanged = is.readBoolean();
                dirty2 = is.readBoolean();
                is.close();
                bis.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't load Role RMS");
        }
    }
    private void drawExitConfirm(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        // Centred with a shift: a 100-pixel-wide image lands at (240 - 100) >> 1 = 70.
        g.drawImage(closeImage, (240 - closeImage.getWidth()) >> 1, (320 - closeImage.getHeight()) >> 1, 0);
        g.drawString("是否退出？", (240 - font.stringWidth("退出游戏？")) >> 1, 145, 0);
        g.drawString("是", 0, 295, 0);
        g.drawString("否", 240 - font.stringWidth("回") - 2, 295, 0);
    }

}
