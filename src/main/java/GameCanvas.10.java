import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws up to one enemy per slot. Each slot's state is spread across parallel arrays,
 * all indexed by the same slot number. A bulletX2 value of 0 marks a free slot; 1 to 9 selects the
 * enemy type.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	public boolean paused = false;
	public InputStream dataStream;
	private int frameCounter = 0;
	public int level2 = 0;
	public int selectedIndex = -1;
	public String[] hints;
	public int cursorIndex;
	public Image background;
	private int playerX;
	private int playerY;
	/**
	 * One horizontal sprite strip per enemy type, at index type - 1. Each frame is picked by
	 * clipping, not by separate images.
	 */
	private static Image[] bossFrames = new Image[9];
	/**
	 * Parallel to bossFrames: same index per type, drawn by drawShadows with the same frame
	 * layout.
	 */
	private static Image[] bossHurtFrames = new Image[9];
	private boolean[] enemyActive;
	private int[] bulletX2;
	private int[] enemyX2;
	private int[] enemyY;
	private int[] enemyDy;
	private int[] bulletX3;
	private int[] bulletY;
	private int[] bulletDir;
	private int[] enemyExtra;
	private int[] enemyAnim;
	private int[] bulletDelay;
	private int[] enemyAge;
	
	/**
	 * Draws every active slot, then the destruction frames of inactive slots. The clip is never
	 * restored, so anything drawn afterwards must set its own clip first.
	 */
	private void drawEnemies(final Graphics g) {
        // Shadows go first so each enemy body paints over its own shadow.
        this.drawShadows(g);
        // The loop bound comes from bulletX2, so every per-slot array must be at least that long.
        for (int i = 0; i < this.bulletX2.length; ++i) {
            if (this.enemyActive[i]) {
                switch (this.bulletX2[i]) {
                    case 1: {
                        // Strip drawing: the clip is a 22x21 window centred on the enemy, and the
                        // strip is shifted left so the wanted frame lands in it. Frame n sits at x
                        // - 11 - 22*n.
                        g.setClip(this.enemyX2[i] - 11, this.enemyY[i] - 10, 22, 21);
                        switch (this.enemyDy[i]) {
                            case 3: {
                                // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so x,y is
                                // the strip's top-left corner.
                                g.drawImage(GameCanvas.bossFrames[0], this.enemyX2[i] - 11, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 4: {
                                // enemyDy 3..9 map to frames 0..6: for example 4 gives 11 + 22 =
                                // 33, and 9 gives 11 + 6*22 = 143.
                                g.drawImage(GameCanvas.bossFrames[0], this.enemyX2[i] - 33, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 5: {
                                g.drawImage(GameCanvas.bossFrames[0], this.enemyX2[i] - 55, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 6: {
                                g.drawImage(GameCanvas.bossFrames[0], this.enemyX2[i] - 77, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.bossFrames[0], this.enemyX2[i] - 99, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.bossFrames[0], this.enemyX2[i] - 121, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 9: {
                                g.drawImage(GameCanvas.bossFrames[0], this.enemyX2[i] - 143, this.enemyY[i] - 10, 20);
                                break;
                            }
                        }
                        // Any enemyDy outside 3..9 leaves the clip set but draws nothing this
                        // frame.
                        continue;
                    }
                    case 2: {
                        // Frames are 25 px wide, centred 12 px left of x. The offsets 12, 37, 62,
                        // 87, 112 are frames 0..4, used for enemyDy 2, 1, 4, 7, 8 in that order.
                        g.setClip(this.enemyX2[i] - 12, this.enemyY[i] - 8, 25, 17);
                        switch (this.enemyDy[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.bossFrames[1], this.enemyX2[i] - 37, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.bossFrames[1], this.enemyX2[i] - 12, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.bossFrames[1], this.enemyX2[i] - 62, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.bossFrames[1], this.enemyX2[i] - 87, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.bossFrames[1], this.enemyX2[i] - 112, this.enemyY[i] - 8, 20);
                                continue;
                            }
                        }
                        // An enemyDy not listed (0, 3, 5, 6 or others) draws nothing.
                        continue;
                    }
                    case 3: {
                        // This type faces the player. There are five 22-px frames: 0 at offset 11
                        // (player to the left), 1 at 33, 2 at 55, 3 at 77, and 4 at 99 (player to
                        // the right).
                        g.setClip(this.enemyX2[i] - 11, this.enemyY[i] - 8, 22, 17);
                        // Mostly horizontal, |dx| > 2|dy|: use an end frame. For example dx = 30,
                        // dy = 10 gives 30 > 20, so frame 0 or 4.
                        if (Math.abs(this.enemyX2[i] - this.playerX) > Math.abs(this.enemyY[i] - this.playerY) * 2) {
                            if (this.enemyX2[i] > this.playerX) {
                                g.drawImage(GameCanvas.bossFrames[2], this.enemyX2[i] - 11, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            if (this.enemyX2[i] < this.playerX) {
                                g.drawImage(GameCanvas.bossFrames[2], this.enemyX2[i] - 99, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            continue;
                        }
                        else {
                            // Diagonal band, |dy|/2 < |dx| < 2|dy|: frame 1 or 3 by side. For
                            // example dx = 15, dy = 10.
                            if (Math.abs(this.enemyX2[i] - this.playerX) * 2 > Math.abs(this.enemyY[i] - this.playerY) && Math.abs(this.enemyX2[i] - this.playerX) < Math.abs(this.enemyY[i] - this.playerY) * 2) {
                                if (this.enemyX2[i] > this.playerX) {
                                    g.drawImage(GameCanvas.bossFrames[2], this.enemyX2[i] - 33, this.enemyY[i] - 8, 20);
                                    continue;
                                }
                                if (this.enemyX2[i] < this.playerX) {
                                    g.drawImage(GameCanvas.bossFrames[2], this.enemyX2[i] - 77, this.enemyY[i] - 8, 20);
                                    continue;
                                }
                                continue;
                            }
                            // The remaining cases draw frame 2 only when 2|dx| < |dy|. At exactly
                            // |dx| = 2|dy| or 2|dx| = |dy|, including the player on the enemy's
                            // position, no frame is drawn.
                            if (Math.abs(this.enemyX2[i] - this.playerX) * 2 >= Math.abs(this.enemyY[i] - this.playerY)) {
                                continue;
                            }
                            // Frame 2 serves both "player above" and "player below"; the sign of
                            // dy is never checked.
                            g.drawImage(GameCanvas.bossFrames[2], this.enemyX2[i] - 55, this.enemyY[i] - 8, 20);
                            continue;
                        }
                    }
                    case 4: {
                        // Three 46-px frames: offset 23 for enemyDy 3, 115 for 4, and 69 for every
                        // other value. This type therefore always draws something.
                        g.setClip(this.enemyX2[i] - 23, this.enemyY[i] - 16, 46, 33);
                        switch (this.enemyDy[i]) {
                            case 3: {
                                g.drawImage(GameCanvas.bossFrames[3], this.enemyX2[i] - 23, this.enemyY[i] - 16, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.bossFrames[3], this.enemyX2[i] - 115, this.enemyY[i] - 16, 20);
                                continue;
                            }
                            default: {
                                g.drawImage(GameCanvas.bossFrames[3], this.enemyX2[i] - 69, this.enemyY[i] - 16, 20);
                                continue;
                            }
                        }
                    }
                    case 5: {
                        g.setClip(this.enemyX2[i] - 14, this.enemyY[i] - 17, 29, 35);
                        // Body from frame 0. The two side parts are drawn after it so they overlap
                        // the body.
                        g.drawImage(GameCanvas.bossFrames[4], this.enemyX2[i] - 14, this.enemyY[i] - 17, 20);
                        // The side parts swap between frames 1 and 2 every 3 ticks, a 6-tick
                        // cycle.
                        switch (this.frameCounter % 6) {
                            case 0:
                            case 1:
                            case 2: {
                                // Each side part gets its own 29x35 clip shifted 12 px from the
                                // body. For example, the left window starts at x - 26.
                                g.setClip(this.enemyX2[i] - 12 - 14, this.enemyY[i] - 17, 29, 35);
                                // The extra -29 selects frame 1 in the 29-px strip; -58 below
                                // selects frame 2.
                                g.drawImage(GameCanvas.bossFrames[4], this.enemyX2[i] - 12 - 14 - 29, this.enemyY[i] - 17, 20);
                                g.setClip(this.enemyX2[i] + 12 - 14, this.enemyY[i] - 17, 29, 35);
                                g.drawImage(GameCanvas.bossFrames[4], this.enemyX2[i] + 12 - 14 - 29, this.enemyY[i] - 17, 20);
                                continue;
                            }
                            case 3:
                            case 4:
                            case 5: {
                                g.setClip(this.enemyX2[i] - 12 - 14, this.enemyY[i] - 17, 29, 35);
                                g.drawImage(GameCanvas.bossFrames[4], this.enemyX2[i] - 12 - 14 - 58, this.enemyY[i] - 17, 20);
                                g.setClip(this.enemyX2[i] + 12 - 14, this.enemyY[i] - 17, 29, 35);
                                g.drawImage(GameCanvas.bossFrames[4], this.enemyX2[i] + 12 - 14 - 58, this.enemyY[i] - 17, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                    case 6: {
                        // Same 25-px, five-frame layout and enemyDy mapping as type 2, using strip
                        // 5.
                        g.setClip(this.enemyX2[i] - 12, this.enemyY[i] - 8, 25, 17);
                        switch (this.enemyDy[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.bossFrames[5], this.enemyX2[i] - 37, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.bossFrames[5], this.enemyX2[i] - 12, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.bossFrames[5], this.enemyX2[i] - 62, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.bossFrames[5], this.enemyX2[i] - 87, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.bossFrames[5], this.enemyX2[i] - 112, this.enemyY[i] - 8, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                    case 7: {
                        // Like type 3 but with 24-px frames at offsets 12, 36, 60, 84 and 108. The
                        // same direction bands and the same undrawn boundary cases apply.
                        g.setClip(this.enemyX2[i] - 12, this.enemyY[i] - 12, 24, 25);
                        if (Math.abs(this.enemyX2[i] - this.playerX) > Math.abs(this.enemyY[i] - this.playerY) * 2) {
                            if (this.enemyX2[i] > this.playerX) {
                                g.drawImage(GameCanvas.bossFrames[6], this.enemyX2[i] - 12, this.enemyY[i] - 12, 20);
                                continue;
                            }
                            if (this.enemyX2[i] < this.playerX) {
                                g.drawImage(GameCanvas.bossFrames[6], this.enemyX2[i] - 108, this.enemyY[i] - 12, 20);
                                continue;
                            }
                            continue;
                        }
                        else {
                            if (Math.abs(this.enemyX2[i] - this.playerX) * 2 > Math.abs(this.enemyY[i] - this.playerY) && Math.abs(this.enemyX2[i] - this.playerX) < Math.abs(this.enemyY[i] - this.playerY) * 2) {
                                if (this.enemyX2[i] > this.playerX) {
                                    g.drawImage(GameCanvas.bossFrames[6], this.enemyX2[i] - 36, this.enemyY[i] - 12, 20);
                                    continue;
                                }
                                if (this.enemyX2[i] < this.playerX) {
                                    g.drawImage(GameCanvas.bossFrames[6], this.enemyX2[i] - 84, this.enemyY[i] - 12, 20);
                                    continue;
                                }
                                continue;
                            }
                            if (Math.abs(this.enemyX2[i] - this.playerX) * 2 >= Math.abs(this.enemyY[i] - this.playerY)) {
                                continue;
                            }
                            g.drawImage(GameCanvas.bossFrames[6], this.enemyX2[i] - 60, this.enemyY[i] - 12, 20);
                            continue;
                        }
                    }
                    case 8: {
                        // Two 45-px frames at offsets 22 and 67, alternating every 3 ticks.
                        g.setClip(this.enemyX2[i] - 22, this.enemyY[i] - 17, 45, 35);
                        if (this.frameCounter % 6 < 3) {
                            g.drawImage(GameCanvas.bossFrames[7], this.enemyX2[i] - 22, this.enemyY[i] - 17, 20);
                            continue;
                        }
                        g.drawImage(GameCanvas.bossFrames[7], this.enemyX2[i] - 67, this.enemyY[i] - 17, 20);
                        continue;
                    }
                    case 9: {
                        // Same layout and enemyDy mapping as type 2, using strip 8.
                        g.setClip(this.enemyX2[i] - 12, this.enemyY[i] - 8, 25, 17);
                        switch (this.enemyDy[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.bossFrames[8], this.enemyX2[i] - 37, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.bossFrames[8], this.enemyX2[i] - 12, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.bossFrames[8], this.enemyX2[i] - 62, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.bossFrames[8], this.enemyX2[i] - 87, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.bossFrames[8], this.enemyX2[i] - 112, this.enemyY[i] - 8, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                }
            }
            else if (this.bulletDelay[i] < 18) {
                // inactive slot: play the 18-frame destruction animation
                this.drawExplosion(g, this.bulletDelay[i], this.enemyX2[i], this.enemyY[i]);
                // Advances once per paint call, so the 18 frames run at the repaint rate. Upon
                // reaching 18 the slot becomes reusable by spawnEffect.
                ++this.bulletDelay[i];
            }
        }
    }
	
	/**
	 * Mirrors drawEnemies frame for frame with bossHurtFrames, shifted down and right of the body.
	 * Any change to a frame layout in drawEnemies must be repeated here.
	 */
	private void drawShadows(final Graphics g) {
        for (int i = 0; i < this.bulletX2.length; ++i) {
            if (this.enemyActive[i]) {
                switch (this.bulletX2[i]) {
                    case 1: {
                        // Most types are offset by +20, +30 from the body; the clip and image move
                        // together, so frame selection is unchanged.
                        g.setClip(this.enemyX2[i] - 11 + 20, this.enemyY[i] - 10 + 30, 22, 21);
                        switch (this.enemyDy[i]) {
                            case 3: {
                                g.drawImage(GameCanvas.bossHurtFrames[0], this.enemyX2[i] - 11 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.bossHurtFrames[0], this.enemyX2[i] - 33 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 5: {
                                g.drawImage(GameCanvas.bossHurtFrames[0], this.enemyX2[i] - 55 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 6: {
                                g.drawImage(GameCanvas.bossHurtFrames[0], this.enemyX2[i] - 77 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.bossHurtFrames[0], this.enemyX2[i] - 99 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.bossHurtFrames[0], this.enemyX2[i] - 121 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 9: {
                                g.drawImage(GameCanvas.bossHurtFrames[0], this.enemyX2[i] - 143 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                        }
                        continue;
                    }
                    case 2: {
                        g.setClip(this.enemyX2[i] - 12 + 20, this.enemyY[i] - 8 + 30, 25, 17);
                        switch (this.enemyDy[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.bossHurtFrames[1], this.enemyX2[i] - 37 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.bossHurtFrames[1], this.enemyX2[i] - 12 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.bossHurtFrames[1], this.enemyX2[i] - 62 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.bossHurtFrames[1], this.enemyX2[i] - 87 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.bossHurtFrames[1], this.enemyX2[i] - 112 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                    case 3: {
                        // Types 3 and 7 use a smaller +5, +5 offset. Their direction bands match
                        // drawEnemies exactly, including the undrawn boundary cases.
                        g.setClip(this.enemyX2[i] - 11 + 5, this.enemyY[i] - 8 + 5, 22, 17);
                        if (Math.abs(this.enemyX2[i] - this.playerX) > Math.abs(this.enemyY[i] - this.playerY) * 2) {
                            if (this.enemyX2[i] > this.playerX) {
                                g.drawImage(GameCanvas.bossHurtFrames[2], this.enemyX2[i] - 11 + 5, this.enemyY[i] - 8 + 5, 20);
                                continue;
                            }
                            if (this.enemyX2[i] < this.playerX) {
                                g.drawImage(GameCanvas.bossHurtFrames[2], this.enemyX2[i] - 99 + 5, this.enemyY[i] - 8 + 5, 20);
                                continue;
                            }
                            continue;
                        }
                        else {
                            if (Math.abs(this.enemyX2[i] - this.playerX) * 2 > Math.abs(this.enemyY[i] - this.playerY) && Math.abs(this.enemyX2[i] - this.playerX) < Math.abs(this.enemyY[i] - this.playerY) * 2) {
                                if (this.enemyX2[i] > this.playerX) {
                                    g.drawImage(GameCanvas.bossHurtFrames[2], this.enemyX2[i] - 33 + 5, this.enemyY[i] - 8 + 5, 20);
                                    continue;
                                }
                                if (this.enemyX2[i] < this.playerX) {
                                    g.drawImage(GameCanvas.bossHurtFrames[2], this.enemyX2[i] - 77 + 5, this.enemyY[i] - 8 + 5, 20);
                                    continue;
                                }
                                continue;
                            }
                            else {
                                if (Math.abs(this.enemyX2[i] - this.playerX) * 2 >= Math.abs(this.enemyY[i] - this.playerY)) {
                                    continue;
                                }
                                g.drawImage(GameCanvas.bossHurtFrames[2], this.enemyX2[i] - 55 + 5, this.enemyY[i] - 8 + 5, 20);
                                continue;
                            }
                        }
                    }
                    case 4: {
                        g.setClip(this.enemyX2[i] - 23 + 20, this.enemyY[i] - 16 + 30, 46, 33);
                        switch (this.enemyDy[i]) {
                            case 3: {
                                g.drawImage(GameCanvas.bossHurtFrames[3], this.enemyX2[i] - 23 + 20, this.enemyY[i] - 16 + 30, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.bossHurtFrames[3], this.enemyX2[i] - 115 + 20, this.enemyY[i] - 16 + 30, 20);
                                continue;
                            }
                            default: {
                                g.drawImage(GameCanvas.bossHurtFrames[3], this.enemyX2[i] - 69 + 20, this.enemyY[i] - 16 + 30, 20);
                                continue;
                            }
                        }
                    }
                    case 5: {
                        g.setClip(this.enemyX2[i] - 14 + 20, this.enemyY[i] - 17 + 30, 29, 35);
                        g.drawImage(GameCanvas.bossHurtFrames[4], this.enemyX2[i] - 14 + 20, this.enemyY[i] - 17 + 30, 20);
                        switch (this.frameCounter % 6) {
                            case 0:
                            case 1:
                            case 2: {
                                g.setClip(this.enemyX2[i] - 12 - 14 + 20, this.enemyY[i] - 17 + 30, 29, 35);
                                g.drawImage(GameCanvas.bossHurtFrames[4], this.enemyX2[i] - 12 - 14 - 29 + 20, this.enemyY[i] - 17 + 30, 20);
                                g.setClip(this.enemyX2[i] + 12 - 14 + 20, this.enemyY[i] - 17 + 30, 29, 35);
                                g.drawImage(GameCanvas.bossHurtFrames[4], this.enemyX2[i] + 12 - 14 - 29 + 20, this.enemyY[i] - 17 + 30, 20);
                                continue;
                            }
                            case 3:
                            case 4:
                            case 5: {
                                g.setClip(this.enemyX2[i] - 12 - 14 + 20, this.enemyY[i] - 17 + 30, 29, 35);
                                g.drawImage(GameCanvas.bossHurtFrames[4], this.enemyX2[i] - 12 - 14 - 58 + 20, this.enemyY[i] - 17 + 30, 20);
                                g.setClip(this.enemyX2[i] + 12 - 14 + 20, this.enemyY[i] - 17 + 30, 29, 35);
                                g.drawImage(GameCanvas.bossHurtFrames[4], this.enemyX2[i] + 12 - 14 - 58 + 20, this.enemyY[i] - 17 + 30, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                    case 6: {
                        g.setClip(this.enemyX2[i] - 12 + 20, this.enemyY[i] - 8 + 30, 25, 17);
                        switch (this.enemyDy[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.bossHurtFrames[5], this.enemyX2[i] - 37 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.bossHurtFrames[5], this.enemyX2[i] - 12 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.bossHurtFrames[5], this.enemyX2[i] - 62 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.bossHurtFrames[5], this.enemyX2[i] - 87 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.bossHurtFrames[5], this.enemyX2[i] - 112 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                    case 7: {
                        g.setClip(this.enemyX2[i] - 12 + 5, this.enemyY[i] - 12 + 5, 24, 25);
                        if (Math.abs(this.enemyX2[i] - this.playerX) > Math.abs(this.enemyY[i] - this.playerY) * 2) {
                            if (this.enemyX2[i] > this.playerX) {
                                g.drawImage(GameCanvas.bossHurtFrames[6], this.enemyX2[i] - 12 + 5, this.enemyY[i] - 12 + 5, 20);
                                continue;
                            }
                            if (this.enemyX2[i] < this.playerX) {
                                g.drawImage(GameCanvas.bossHurtFrames[6], this.enemyX2[i] - 108 + 5, this.enemyY[i] - 12 + 5, 20);
                                continue;
                            }
                            continue;
                        }
                        else {
                            if (Math.abs(this.enemyX2[i] - this.playerX) * 2 > Math.abs(this.enemyY[i] - this.playerY) && Math.abs(this.enemyX2[i] - this.playerX) < Math.abs(this.enemyY[i] - this.playerY) * 2) {
                                if (this.enemyX2[i] > this.playerX) {
                                    g.drawImage(GameCanvas.bossHurtFrames[6], this.enemyX2[i] - 36 + 5, this.enemyY[i] - 12 + 5, 20);
                                    continue;
                                }
                                if (this.enemyX2[i] < this.playerX) {
                                    g.drawImage(GameCanvas.bossHurtFrames[6], this.enemyX2[i] - 84 + 5, this.enemyY[i] - 12 + 5, 20);
                                    continue;
                                }
                                continue;
                            }
                            else {
                                if (Math.abs(this.enemyX2[i] - this.playerX) * 2 >= Math.abs(this.enemyY[i] - this.playerY)) {
                                    continue;
                                }
                                g.drawImage(GameCanvas.bossHurtFrames[6], this.enemyX2[i] - 60 + 5, this.enemyY[i] - 12 + 5, 20);
                                continue;
                            }
                        }
                    }
                    case 8: {
                        g.setClip(this.enemyX2[i] - 22 + 20, this.enemyY[i] - 17 + 30, 45, 35);
                        if (this.frameCounter % 6 < 3) {
                            g.drawImage(GameCanvas.bossHurtFrames[7], this.enemyX2[i] - 22 + 20, this.enemyY[i] - 17 + 30, 20);
                            continue;
                        }
                        g.drawImage(GameCanvas.bossHurtFrames[7], this.enemyX2[i] - 67 + 20, this.enemyY[i] - 17 + 30, 20);
                        continue;
                    }
                    case 9: {
                        g.setClip(this.enemyX2[i] - 12 + 20, this.enemyY[i] - 8 + 30, 25, 17);
                        switch (this.enemyDy[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.bossHurtFrames[8], this.enemyX2[i] - 37 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.bossHurtFrames[8], this.enemyX2[i] - 12 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.bossHurtFrames[8], this.enemyX2[i] - 62 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.bossHurtFrames[8], this.enemyX2[i] - 87 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.bossHurtFrames[8], this.enemyX2[i] - 112 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                }
            }
        }
    }
	
	/**
	 * Puts a new enemy of the given type into the first reusable slot. Stats come from per-type
	 * tables indexed by type, so type must be 0..9 or the lookup throws. Type 0 would leave the
	 * slot looking free while enemyActive is set.
	 */
	private void spawnEffect(final int type, final int enemyX, final int enemyY, final int enemyDy, final int anim) {
        // Index 0 stays 0 in every table because 0 is the "free slot" type.
        final int[] widthValues = new int[10];
        widthValues[1] = 20;
        widthValues[2] = 25;
        widthValues[3] = 20;
        widthValues[4] = 46;
        widthValues[5] = 29;
        widthValues[6] = 25;
        widthValues[7] = 20;
        widthValues[8] = 45;
        widthValues[9] = 25;
        final int[] widths = widthValues;
        final int[] heightValues = new int[10];
        heightValues[1] = 21;
        heightValues[2] = 17;
        heightValues[3] = 16;
        heightValues[4] = 33;
        heightValues[5] = 35;
        heightValues[6] = 17;
        heightValues[7] = 24;
        heightValues[8] = 35;
        heightValues[9] = 17;
        final int[] heights = heightValues;
        final int[] scoreValues = new int[10];
        // Score and hit points below go into enemyExtra and bulletDir.
        scoreValues[1] = 100;
        scoreValues[2] = 150;
        scoreValues[3] = 100;
        scoreValues[4] = 300;
        scoreValues[5] = 300;
        scoreValues[6] = 1000;
        scoreValues[7] = 2000;
        scoreValues[8] = 5000;
        scoreValues[9] = 150;
        final int[] scores = scoreValues;
        final int[] hitPointValues = new int[10];
        hitPointValues[1] = 2;
        hitPointValues[2] = 2;
        hitPointValues[3] = 20;
        hitPointValues[4] = 100;
        hitPointValues[5] = 100;
        hitPointValues[6] = 24;
        hitPointValues[7] = 50;
        hitPointValues[8] = 120;
        hitPointValues[9] = 2;
        final int[] hitPoints = hitPointValues;
        int slot = 0;
        while (true) {
            // Only slots 0..19 are searched, so the per-slot arrays need at least 20 entries. Any
            // slots beyond 19 are never filled here.
            while (slot < 20) {
                // take the first free slot whose destruction animation has finished
                if (this.bulletX2[slot] == 0 && this.bulletDelay[slot] >= 18) {
                    this.enemyActive[slot] = true;
                    // 99 keeps the slot out of the explosion branch of drawEnemies. When the slot
                    // is freed, bulletDelay must be set below 18 (0 for all 18 frames) or no
                    // explosion plays.
                    this.bulletDelay[slot] = 99;
                    this.bulletX2[slot] = type;
                    this.enemyDy[slot] = enemyDy;
                    this.bulletX3[slot] = widths[type];
                    this.bulletY[slot] = heights[type];
                    this.enemyExtra[slot] = scores[type];
                    this.bulletDir[slot] = hitPoints[type];
                    this.enemyX2[slot] = enemyX;
                    this.enemyY[slot] = enemyY;
                    this.enemyAnim[slot] = anim;
                    // The age restarts so the reused slot carries nothing over from its last
                    // occupant.
                    this.enemyAge[slot] = 0;
                }
                else {
                    ++slot;
                    continue;
                }
                return;
            }
            // With no reusable slot among the first 20, the spawn is dropped without any signal to
            // the caller.
            return;
        }
    }
	
	private void spawnEffectDefault(final int type, final int enemyX, final int enemyY, final int enemyDy) {
        // Uses 99 as the anim value for the common case.
        this.spawnEffect(type, enemyX, enemyY, enemyDy, 99);
    }
	
	private void spawnEffectDelayed(final int type, final int enemyX, final int enemyY, final int enemyDy, final int anim) {
        this.spawnEffect(type, enemyX, enemyY, enemyDy, anim);
    }
}
