import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {

	public boolean flag = false;

	public static Player player;

	public InputStream inputStream;

	private PlayerShip boss;

	private PlayerShip activeEnemy;

	private boolean active2 = true;

	public int level2 = 0;

	public int selectedIndex = -1;

	public Image backgroundImage3;

	public Image backgroundImage4;

	public String[] labels2;

	public String[] hints;

	public boolean confirmPending;

	public boolean actionPending;

	public boolean paused2;

	public boolean dirty2;

	public int bgX1;

	public int bgY1;

	public int lives;

	public int bgY2;

	public int menuIndex;

	public Image[] frameImages;

	public Image[] altFrames;

	public int bonus2;

	public Image bossHpFull;

	public Image bossHpMid;

	public Image bossBar;

	private int playerX;

	private int playerY;

	private boolean attacking;

	private int introTimer;

	private int attackTimer;

	private int bombCount;

	private boolean[] bulletActive;

	private boolean bossActive;

	private boolean bossAlive;

	private boolean fireHeld;

	private boolean isBossIntro;

	private boolean[] enemyActive;

	private int[] bulletX2;

	private int[] enemyAnim;

	private int[] bulletDelay;

	private boolean[] effectActive;

	private boolean[] effectActive2;

	private boolean isBonus;

	private int bonusIndex;

	private boolean gameActive;

	private boolean exiting;

	private boolean bossPhase2;

	public int bossTimer;

	public Image bossImage1;

	public Image bossImage2;

	public Image bossImage3;

	public Image bossImage4;

	/**
	 * Returns a round to its start state. The arrays are cleared, not allocated, so they must
	 * already exist with at least these sizes: bulletActive 30; enemyActive, bulletX2, bulletDelay
	 * and enemyAnim 20; effectActive 100; effectActive2 10. An existing boss is kept as is, not
	 * rebuilt.
	 */
	private void resetGame2()
	{
		bossTimer = 0;
		bossPhase2 = false;
		active2 = true;
		attacking = true;
		playerX = 120;
		playerY = 340;
		bossActive = false;
		bossAlive = false;
		fireHeld = false;
		isBossIntro = false;
		introTimer = 0;
		bombCount = 60;
		attackTimer = 20;
		isBonus = false;
		bonusIndex = 0;
		gameActive = false;
		exiting = false;
		activeEnemy = null;

		if (boss == null) {
			boss = new PlayerShip();
		}

		for (int idx = 0; idx < 30; idx++) {
			bulletActive[idx] = false;
		}

		for (int idx = 0; idx < 20; idx++) {
			enemyActive[idx] = false;
			bulletX2[idx] = 0;
			bulletDelay[idx] = 99;
			enemyAnim[idx] = 99;
		}

		for (int idx = 0; idx < 100; idx++) {
			effectActive[idx] = false;
		}

		for (int idx = 0; idx < 10; idx++) {
			effectActive2[idx] = false;
		}
	}

	// Boss of the current stage: sprites, health bar, movement and bullet patterns.
	final class PlayerShip {

		public int bossX;

		public int bossY;

		public int dirX;

		public int dirY;

		public int energy;

		public int maxEnergy;

		public int scoreValue;

		public boolean active;

		public boolean fighting;

		public boolean defeated;

		public Image sprite;

		public Image glowSprite;

		public int hitTimer;

		public int attackPhase;

		public boolean flipped;

		public int moveRange;

		public int spriteWidth;

		public int spriteHeight;

		public int shotCount;

		public boolean enraged;

		public final GameCanvas owner;

		/**
		 * Stats come from getProgress on the enclosing canvas. Any value outside 1..4 leaves
		 * position, energy and maxEnergy at 0. Stages 2 and 4 start with dirX and dirY at 1.
		 * Stages 1 and 3 leave dirX at 0, so they move only vertically.
		 */
		PlayerShip() {
			owner = GameCanvas.this;
			active = true;
			fighting = false;
			defeated = false;
			hitTimer = 0;
			attackPhase = 0;
			flipped = false;
			shotCount = 0;

			switch (GameCanvas.getProgress(GameCanvas.this)) {
				case 1:
					bossX = 120;
					bossY = -80;
					energy = 2000;
					maxEnergy = 2000;
					scoreValue = 10000;
					moveRange = 140;
					break;

				case 2:
					bossX = 120;
					bossY = -80;
					dirX = 1;
					dirY = 1;
					energy = 3200;
					maxEnergy = 3200;
					scoreValue = 20000;
					moveRange = 200;
					break;

				case 3:
					bossX = 120;
					bossY = -80;
					energy = 4200;
					maxEnergy = 4200;
					scoreValue = 30000;
					moveRange = 210;
					break;

				case 4:
					bossX = 120;
					bossY = -80;
					dirX = 1;
					dirY = 1;
					energy = 6000;
					maxEnergy = 6000;
					scoreValue = 40000;
					moveRange = 372;
					break;
			}

			// Frame size comes from arrays indexed by the same progress value, so each array needs
			// an entry at that index.
			spriteWidth = GameCanvas.getSpriteIds(GameCanvas.this)[GameCanvas.getProgress(GameCanvas.this)];
			spriteHeight = GameCanvas.getSpriteFlags(GameCanvas.this)[GameCanvas.getProgress(GameCanvas.this)];

			try {
				sprite = Image.createImage((new StringBuffer()).append("/boss_").append(GameCanvas.getProgress(GameCanvas.this)).append(".png").toString());
				glowSprite = GameCanvas.loadImage((new StringBuffer()).append("/boss_y").append(GameCanvas.getProgress(GameCanvas.this)).append(".png").toString());
			} catch (Exception ex) {
				// sprites that fail to load are left unset
			}
		}

		/**
		 * The glow is drawn first so the sprite covers it. The clip limits each draw to one
		 * spriteWidth by spriteHeight frame centred on (bossX, bossY). Anchor 20 is Graphics.TOP |
		 * Graphics.LEFT.
		 */
		public final void drawSprite(Graphics graphics) {
			drawGlow(graphics);
			graphics.setClip(bossX - spriteWidth / 2, bossY - spriteHeight / 2, spriteWidth, spriteHeight);

			if (active)
				switch (GameCanvas.getProgress(owner)) {
					case 1:
						if (GameCanvas.getStepCounter(owner) % 8 < 4) {
							if (!flipped) {
								graphics.drawImage(sprite, bossX - spriteWidth / 2, bossY - spriteHeight / 2, 20);
							} else {
								// spriteWidth / 2 * 3 moves the strip one extra frame to the left.
								// For width 80 that is 40 * 3 = 120, so the strip's second frame
								// shows through the clip. For odd widths, integer division drops a
								// pixel.
								graphics.drawImage(sprite, bossX - spriteWidth / 2 * 3, bossY - spriteHeight / 2, 20);
							}

							GameCanvas canvas = owner;

							// drawGlow also advances the step counter, so each drawSprite call on
							// an active boss adds 2.
							GameCanvas.setStepCounter(canvas, GameCanvas.getStepCounter(canvas) + 1);
						} else if (GameCanvas.getStepCounter(owner) % 8 >= 4) {
							if (!flipped) {
								graphics.drawImage(sprite, bossX - spriteWidth / 2, bossY - spriteHeight / 2, 20);
							} else {
								graphics.drawImage(sprite, bossX - spriteWidth / 2 * 3, bossY - spriteHeight / 2, 20);
							}

							GameCanvas canvas = owner;

							GameCanvas.setStepCounter(canvas, GameCanvas.getStepCounter(canvas) + 1);
						}

						// flipped is cleared after every draw, so it must be set again before each
						// frame that needs it.
						flipped = false;
						break;

					case 2:
					case 4: {
						if (!flipped) {}

						// In stages 2 and 4 the sprite is drawn 25 px right of the frame's left
						// edge, and drawGlow puts the glow 55 px right.
						graphics.drawImage(sprite, bossX - spriteWidth / 2 + 25, bossY - spriteHeight / 2, 20);

						GameCanvas canvas = owner;

						GameCanvas.setStepCounter(canvas, GameCanvas.getStepCounter(canvas) + 1);

						flipped = false;
						break;
					}

					case 3:
						if (shotCount == 0) {
							graphics.drawImage(sprite, bossX - spriteWidth / 2, bossY - spriteHeight / 2, 20);
							if (flipped) {
								// With flipped set, a second copy is drawn one frame width to the
								// left inside the same clip.
								graphics.drawImage(sprite, (bossX - spriteWidth / 2) - spriteWidth, bossY - spriteHeight / 2, 20);
							}

							GameCanvas canvas = owner;

							GameCanvas.setStepCounter(canvas, GameCanvas.getStepCounter(canvas) + 1);
						} else {
							graphics.drawImage(sprite, bossX - spriteWidth / 2, bossY - spriteHeight / 2, 20);
							if (flipped) {
								graphics.drawImage(sprite, (bossX - spriteWidth / 2) - spriteWidth, bossY - spriteHeight / 2, 20);
							}

							GameCanvas canvas = owner;

							GameCanvas.setStepCounter(canvas, GameCanvas.getStepCounter(canvas) + 1);
						}

						flipped = false;
						break;
				}
			else if (hitTimer > 0 && hitTimer < 20) {
				graphics.drawImage(sprite, bossX - spriteWidth / 2, bossY - spriteHeight / 2, 20);
			}

			// Restores the full 240 x 320 clip for the caller.
			graphics.setClip(0, 0, 240, 320);
		}

		private void drawGlow(Graphics graphics) {
			graphics.setClip(bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, spriteWidth, spriteHeight);

			if (active)
				switch (GameCanvas.getProgress(owner)) {
					case 1:
						if (GameCanvas.getStepCounter(owner) % 8 < 4) {
							if (!flipped) {
								graphics.drawImage(glowSprite, bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, 20);
							} else {
								graphics.drawImage(glowSprite, bossX - spriteWidth / 2 * 3 + 5, bossY - spriteHeight / 2 + 5, 20);
							}

							GameCanvas canvas = owner;

							GameCanvas.setStepCounter(canvas, GameCanvas.getStepCounter(canvas) + 1);
						} else if (GameCanvas.getStepCounter(owner) % 8 >= 4) {
							if (!flipped) {
								graphics.drawImage(glowSprite, bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, 20);
							} else {
								graphics.drawImage(glowSprite, bossX - spriteWidth / 2 * 3 + 5, bossY - spriteHeight / 2 + 5, 20);
							}

							GameCanvas canvas = owner;

							GameCanvas.setStepCounter(canvas, GameCanvas.getStepCounter(canvas) + 1);
						}

						flipped = false;
						break;

					case 2:
					case 4: {
						if (!flipped) {}

						graphics.drawImage(glowSprite, bossX - spriteWidth / 2 + 55, bossY - spriteHeight / 2 + 5, 20);

						GameCanvas canvas = owner;

						GameCanvas.setStepCounter(canvas, GameCanvas.getStepCounter(canvas) + 1);

						flipped = false;
						break;
					}

					case 3:
						if (shotCount == 0) {
							graphics.drawImage(glowSprite, bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, 20);
							if (flipped) {
								graphics.drawImage(glowSprite, bossX - spriteWidth / 2 - spriteWidth + 5, bossY - spriteHeight / 2 + 5, 20);
							}

							GameCanvas canvas = owner;

							GameCanvas.setStepCounter(canvas, GameCanvas.getStepCounter(canvas) + 1);
						} else {
							graphics.drawImage(glowSprite, bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, 20);
							if (flipped) {
								graphics.drawImage(glowSprite, (bossX - spriteWidth / 2) + 5 - spriteWidth, bossY - spriteHeight / 2 + 5, 20);
							}

							GameCanvas canvas = owner;

							GameCanvas.setStepCounter(canvas, GameCanvas.getStepCounter(canvas) + 1);
						}

						flipped = false;
						break;
				}
			else if (hitTimer > 0 && hitTimer < 20) {
				graphics.drawImage(glowSprite, bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, 20);
			}

			graphics.setClip(0, 0, 240, 320);
		}

		// The bar is 202 pixels wide; the clip hides the part above the remaining energy.
		public final void drawHealthBar(Graphics graphics) {
			if (active && GameCanvas.isMusicEnabled(owner)) {

				if (GameCanvas.getProgress(owner) == 1) {
					graphics.drawImage(owner.bossImage1, 0, 0, 0);
					graphics.drawImage(owner.bossHpMid, owner.bossImage1.getWidth(), 0, 0);
					// Multiply before dividing. 202 * 1000 / 2000 is 101, while 1000 / 2000 * 202
					// would be 0. With energy 1000 of 2000, the clip edge sits 101 px past the
					// portrait. The narrowed clip is still set when the method returns.
					graphics.setClip(owner.bossImage1.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
					graphics.drawImage(owner.bossHpFull, owner.bossImage1.getWidth(), 0, 0);

				} else if (GameCanvas.getProgress(owner) == 2) {
					graphics.drawImage(owner.bossImage2, 0, 0, 0);
					graphics.drawImage(owner.bossHpMid, owner.bossImage2.getWidth(), 0, 0);
					graphics.setClip(owner.bossImage2.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
					graphics.drawImage(owner.bossHpFull, owner.bossImage2.getWidth(), 0, 0);

				} else if (GameCanvas.getProgress(owner) == 3) {
					if (enraged) {
						graphics.drawImage(owner.bossImage3, 0, 0, 0);
						graphics.drawImage(owner.bossHpMid, owner.bossImage3.getWidth(), 0, 0);
						graphics.setClip(owner.bossImage3.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
						graphics.drawImage(owner.bossHpFull, owner.bossImage3.getWidth(), 0, 0);
					} else {
						graphics.drawImage(owner.bossImage3, 0, 0, 0);
						graphics.drawImage(owner.bossBar, owner.bossImage3.getWidth(), 0, 0);
						graphics.setClip(owner.bossImage3.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
						graphics.drawImage(owner.bossHpMid, owner.bossImage3.getWidth(), 0, 0);

						// Stages 3 and 4 get their second bar here, inside the draw path. The
						// refill therefore needs active and isMusicEnabled(owner) to hold and this
						// method to run. enraged starts false and nothing shown clears it, so the
						// refill happens once.
						if (energy < 100) {
							maxEnergy = 4200;
							energy = 4200;
							enraged = true;
						}
					}

				} else if (GameCanvas.getProgress(owner) == 4) {
					if (!enraged) {
						graphics.drawImage(owner.bossImage4, 0, 0, 0);
						graphics.drawImage(owner.bossBar, owner.bossImage4.getWidth(), 0, 0);
						graphics.setClip(owner.bossImage4.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
						graphics.drawImage(owner.bossHpMid, owner.bossImage4.getWidth(), 0, 0);

						if (energy < 100) {
							maxEnergy = 6000;
							energy = 6000;
							enraged = true;
						}
					} else {
						graphics.drawImage(owner.bossImage4, 0, 0, 0);
						graphics.drawImage(owner.bossHpMid, owner.bossImage4.getWidth(), 0, 0);
						graphics.setClip(owner.bossImage4.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
						graphics.drawImage(owner.bossHpFull, owner.bossImage4.getWidth(), 0, 0);
					}
				}
			}
		}

		public final void drawBurst(Graphics graphics) {
			if (hitTimer < 20) {
				GameCanvas.drawEffectC(graphics, hitTimer, bossX - 20, bossY - 20);
				GameCanvas.drawEffectC(graphics, hitTimer, bossX + 20, bossY - 20);
				GameCanvas.drawEffectC(graphics, hitTimer, bossX, bossY);
			} else {
				// From hitTimer 20 on, eight bursts spread out 2 px per tick on each axis. At
				// hitTimer 30, maxSpread is 10 and the outer bursts sit 20 px from the centre.
				int maxSpread = hitTimer - 20;
				GameCanvas.drawEffectA(graphics, maxSpread, bossX - maxSpread * 2, bossY - maxSpread * 2);
				GameCanvas.drawEffectA(graphics, maxSpread, bossX, bossY - maxSpread * 2);
				GameCanvas.drawEffectA(graphics, maxSpread, bossX + maxSpread * 2, bossY - maxSpread * 2);
				GameCanvas.drawEffectA(graphics, maxSpread, bossX - maxSpread * 2, bossY);
				GameCanvas.drawEffectA(graphics, maxSpread, bossX + maxSpread * 2, bossY);
				GameCanvas.drawEffectA(graphics, maxSpread, bossX - maxSpread * 2, bossY + maxSpread * 2);
				GameCanvas.drawEffectA(graphics, maxSpread, bossX, bossY + maxSpread * 2);
				GameCanvas.drawEffectA(graphics, maxSpread, bossX + maxSpread * 2, bossY + maxSpread * 2);
			}
		}

		public final void update() {
			if (active) {
				// During entry the boss moves down 1 px per call from y = -80 and returns early.
				// fighting stays false, so takeDamage has no effect until y reaches 50, which
				// takes 130 calls.
				if (bossY < 50) {
					bossY++;
					return;
				}

				if (bossY >= 50) {
					fighting = true;

					switch (GameCanvas.getProgress(owner)) {
						case 1:
							if (bossY == 50) {
								dirY = 1;
							}

							if (bossY == 160) {
								dirY = -2;
							}

							break;

						case 2:
							// Stages 2 and 4 bounce x between 26 and 150 and y between 53 and 56.
							// Starting at y 50 with dirY 1, the boss drifts down to 56 before its
							// first vertical turn.
							if (bossX >= 150) {
								dirX = -1;
							}

							if (bossX <= 26) {
								dirX = 1;
							}

							if (bossY == 53) {
								dirY = 1;
							}

							if (bossY == 56) {
								dirY = -1;
							}

							break;

						case 3:
							if (bossY == 50) {
								dirY = 1;
							}

							// Moving up 2 per tick from 160 lands on 50 exactly after 55 moves.
							// There the == 50 test turns it back down at 1 per tick.
							if (bossY == 160) {
								dirY = -2;
							}

							break;

						case 4:
							if (bossX >= 150) {
								dirX = -1;
							}

							if (bossX <= 26) {
								dirX = 1;
							}

							if (bossY == 53) {
								dirY = 1;
							}

							if (bossY == 56) {
								dirY = -1;
							}

							break;
					}

					// Patrol moves apply only when getLevelIndex(owner) is a multiple of 3. The
					// turn checks above run on every call.
					if (GameCanvas.getLevelIndex(owner) % 3 == 0) {
						bossX += dirX;
						bossY += dirY;
					}
				}
			}
		}

		/**
		 * pattern selects the volley. Most cases time their shots from attackPhase, which this
		 * method reads but never changes.
		 */
		public final void attack(int pattern) {
			if (active)
				switch (pattern) {
					case 0:
						// A five-shot fan fires on attackPhase % 8 == 4 and a four-shot fan on % 8
						// == 0, giving one volley every 4 phases.
						if (attackPhase % 8 == 4) {
							owner.spawnEffect(5, bossX, bossY - 5, -16, 30);
							owner.spawnEffect(5, bossX, bossY - 3, -8, 30);
							owner.spawnEffect(5, bossX, bossY - 1, 0, 30);
							owner.spawnEffect(5, bossX, bossY - 3, 8, 30);
							owner.spawnEffect(5, bossX, bossY - 5, 16, 30);
						} else if (attackPhase % 8 == 0) {
							owner.spawnEffect(5, bossX, bossY - 4, -12, 30);
							owner.spawnEffect(5, bossX, bossY - 2, -4, 30);
							owner.spawnEffect(5, bossX, bossY - 2, 4, 30);
							owner.spawnEffect(5, bossX, bossY - 4, 12, 30);
						}

						break;

					case 1:
						// Volleys fire every 5 phases, three shots on multiples of 10 and two on
						// the phases in between.
						if (attackPhase % 10 == 0) {
							owner.spawnEffect(1, bossX, bossY, 0, 70);
							owner.spawnEffect(1, bossX - 10, bossY, -10, 70);
							owner.spawnEffect(1, bossX + 10, bossY, 10, 70);
							break;
						}

						if (attackPhase % 10 == 5) {
							owner.spawnEffect(1, bossX - 5, bossY, -10, 70);
							owner.spawnEffect(1, bossX + 5, bossY, 10, 70);
						}

						break;

					case 2:
						if (energy >= maxEnergy / 2) {
							// The window is tested on getWorker(owner).attackPhase, but delta
							// comes from this boss's attackPhase. delta stays in 0..5 only while
							// both hold the same value. Case 7 follows the same rule.
							if (GameCanvas.getWorker(owner).attackPhase >= 100 && GameCanvas.getWorker(owner).attackPhase < 106) {
								int delta = attackPhase - 100;

								owner.spawnEffect(1, bossX, bossY, -delta * 10, -60);
								owner.spawnEffect(1, bossX, bossY, delta * 10, 60);
								owner.spawnEffect(1, bossX, bossY, -60, delta * 10);
								owner.spawnEffect(1, bossX, bossY, 60, -delta * 10);

								owner.spawnEffect(1, bossX, bossY, -60 - delta * 7, -60 + delta * 7);
								owner.spawnEffect(1, bossX, bossY, -60 + delta * 7, 60 + delta * 7);
								owner.spawnEffect(1, bossX, bossY, 60 - delta * 7, -60 - delta * 7);
								owner.spawnEffect(1, bossX, bossY, 60 + delta * 7, 60 - delta * 7);
							}

							break;
						}

						if (GameCanvas.getWorker(owner).attackPhase >= 100 && GameCanvas.getWorker(owner).attackPhase < 120) {
							// nextInt() % 16 lies in -15..15, so Math.abs and then +16 give an
							// index in 16..31. Taking the remainder before abs also keeps
							// Integer.MIN_VALUE away from Math.abs.
							int index = Math.abs(GameCanvas.getRandom(owner).nextInt() % 16) + 16;

							owner.spawnEffect(0, bossX - 12, bossY + 12, GameCanvas.getXPositions(owner)[index] * 3, GameCanvas.getYPositions(owner)[index] * 3);
							index = Math.abs(GameCanvas.getRandom(owner).nextInt() % 16) + 16;

							owner.spawnEffect(0, bossX, bossY + 6, GameCanvas.getXPositions(owner)[index] * 3, GameCanvas.getYPositions(owner)[index] * 3);
							index = Math.abs(GameCanvas.getRandom(owner).nextInt() % 16) + 16;

							owner.spawnEffect(0, bossX + 12, bossY + 12, GameCanvas.getXPositions(owner)[index] * 3, GameCanvas.getYPositions(owner)[index] * 3);
						}

						break;

					case 3:
						int idx = 0;

						if (attackPhase >= 0 && attackPhase < 20) {
							idx = attackPhase >> 1;
						} else if (attackPhase >= 20 && attackPhase < 40) {
							idx = (attackPhase - 20) >> 1;
						}

						if (energy >= maxEnergy / 2) {
							// idx runs 0..9, so idx * 2 + 16 reaches 34. The position tables need
							// at least 35 entries for this case and for case 8.
							owner.spawnEffect(5, bossX, bossY, GameCanvas.getXPositions(owner)[idx * 2 + 16] * 4, GameCanvas.getYPositions(owner)[idx * 2 + 16] * 4);
							owner.spawnEffect(5, bossX, bossY, -GameCanvas.getXPositions(owner)[idx * 2 + 16] * 4, GameCanvas.getYPositions(owner)[idx * 2 + 16] * 4);
							break;
						}

						owner.spawnEffect(5, bossX - 22, bossY + 20, GameCanvas.getXPositions(owner)[idx * 2 + 16] * 6, GameCanvas.getYPositions(owner)[idx * 2 + 16] * 6);
						owner.spawnEffect(5, bossX - 22, bossY + 20, -GameCanvas.getXPositions(owner)[idx * 2 + 16] * 6, GameCanvas.getYPositions(owner)[idx * 2 + 16] * 6);
						owner.spawnEffect(5, bossX + 22, bossY + 20, GameCanvas.getXPositions(owner)[idx * 2 + 16] * 6, GameCanvas.getYPositions(owner)[idx * 2 + 16] * 6);
						owner.spawnEffect(5, bossX + 22, bossY + 20, -GameCanvas.getXPositions(owner)[idx * 2 + 16] * 6, GameCanvas.getYPositions(owner)[idx * 2 + 16] * 6);
						break;

					case 4:
						if (energy >= maxEnergy / 2 && attackPhase % 6 == 0) {
							for (int step = 2; step <= 12; step += 2) {
								owner.spawnEffect(0, bossX - 9, bossY - 4, GameCanvas.getXPositions(owner)[step + 16] * 6, GameCanvas.getYPositions(owner)[step + 16] * 6);
								owner.spawnEffect(0, bossX + 9, bossY - 4, -GameCanvas.getXPositions(owner)[step + 16] * 6, GameCanvas.getYPositions(owner)[step + 16] * 6);
							}

							break;
						}

						if (energy < maxEnergy / 2) {
							for (int step = 2; step <= 12; step += 2) {
								owner.spawnEffect(1, bossX - 9, bossY - 4, GameCanvas.getXPositions(owner)[step + 16] * 8, GameCanvas.getYPositions(owner)[step + 16] * 8);
								owner.spawnEffect(1, bossX + 9, bossY - 4, -GameCanvas.getXPositions(owner)[step + 16] * 8, GameCanvas.getYPositions(owner)[step + 16] * 8);
							}

							break;
						}

						break;

					case 5:
						int positionOffset;

						if (energy >= maxEnergy / 2) {
							if (attackPhase >= 130 && attackPhase < 170) {
								// The 40 phases from 130 repeat a 9-step sweep. The fan moves left
								// on steps 1 to 3 and right on steps 5 to 7, and is centred on 0,
								// 4 and 8.
								switch ((positionOffset = attackPhase - 130) % 9) {
									case 0:
									case 4:
									case 8:
										owner.spawnEffect(5, bossX, bossY + 15, -20, 90);
										owner.spawnEffect(5, bossX, bossY + 15, 0, 100);
										owner.spawnEffect(5, bossX, bossY + 15, 20, 90);
										break;

									case 1:
									case 3:
										owner.spawnEffect(5, bossX, bossY + 15, -40, 80);
										owner.spawnEffect(5, bossX, bossY + 15, -20, 90);
										owner.spawnEffect(5, bossX, bossY + 15, 0, 100);
										break;

									case 2:
										owner.spawnEffect(5, bossX, bossY + 15, -60, 70);
										owner.spawnEffect(5, bossX, bossY + 15, -40, 80);
										owner.spawnEffect(5, bossX, bossY + 15, -20, 90);
										break;

									case 5:
									case 7:
										owner.spawnEffect(5, bossX, bossY + 15, 40, 80);
										owner.spawnEffect(5, bossX, bossY + 15, 20, 90);
										owner.spawnEffect(5, bossX, bossY + 15, 0, 100);
										break;

									case 6:
										owner.spawnEffect(5, bossX, bossY + 15, 60, 70);
										owner.spawnEffect(5, bossX, bossY + 15, 40, 80);
										owner.spawnEffect(5, bossX, bossY + 15, 20, 90);
										break;
								}

								break;
							}
						} else {
							// With attackPhase not negative, % 32 gives an index 0..31.
							positionOffset = (attackPhase - 0) % 32;
							owner.spawnEffect(1, bossX, bossY, GameCanvas.getXPositions(owner)[positionOffset] * 4, GameCanvas.getYPositions(owner)[positionOffset] * 4);
							owner.spawnEffect(1, bossX, bossY, -GameCanvas.getXPositions(owner)[positionOffset] * 4, GameCanvas.getYPositions(owner)[positionOffset] * 4);
						}

						break;

					case 6:
						if (attackPhase == 15 || attackPhase == 35 || attackPhase == 55) {
							// shotCount is read by drawSprite and drawGlow for stage 3.
							shotCount = 8;
							owner.spawnEffect(7, bossX, bossY + 50, 0, 40);

							// The nine steps use even table indices 16..32, fired from two points
							// 32 px either side of the boss.
							for (int step = 0; step < 9; step++) {
								owner.spawnEffect(5, bossX - 32, bossY, -GameCanvas.getXPositions(owner)[step * 2 + 16] * 6, GameCanvas.getYPositions(owner)[step * 2 + 16] * 6);
								owner.spawnEffect(5, bossX + 32, bossY, -GameCanvas.getXPositions(owner)[step * 2 + 16] * 6, GameCanvas.getYPositions(owner)[step * 2 + 16] * 6);
							}
						}

						break;

					case 7:
						// Four 6-phase ring bursts start at 80, 90, 100 and 110. Consecutive
						// bursts sweep in opposite directions because the signs of delta swap.
						if (GameCanvas.getWorker(owner).attackPhase >= 80 && GameCanvas.getWorker(owner).attackPhase < 86) {
							int delta = attackPhase - 80;

							owner.spawnEffect(1, bossX, bossY, delta * 10, -60);
							owner.spawnEffect(1, bossX, bossY, -delta * 10, 60);
							owner.spawnEffect(1, bossX, bossY, 60, delta * 10);
							owner.spawnEffect(1, bossX, bossY, -60, -delta * 10);

							owner.spawnEffect(1, bossX, bossY, 60 + delta * 7, -60 + delta * 7);
							owner.spawnEffect(1, bossX, bossY, 60 - delta * 7, 60 + delta * 7);
							owner.spawnEffect(1, bossX, bossY, -60 + delta * 7, -60 - delta * 7);
							owner.spawnEffect(1, bossX, bossY, -60 - delta * 7, 60 - delta * 7);
							break;
						}

						if (GameCanvas.getWorker(owner).attackPhase >= 90 && GameCanvas.getWorker(owner).attackPhase < 96) {
							int delta = attackPhase - 90;

							owner.spawnEffect(1, bossX, bossY, -delta * 10, -60);
							owner.spawnEffect(1, bossX, bossY, delta * 10, 60);
							owner.spawnEffect(1, bossX, bossY, -60, delta * 10);
							owner.spawnEffect(1, bossX, bossY, 60, -delta * 10);

							owner.spawnEffect(1, bossX, bossY, -60 - delta * 7, -60 + delta * 7);
							owner.spawnEffect(1, bossX, bossY, -60 + delta * 7, 60 + delta * 7);
							owner.spawnEffect(1, bossX, bossY, 60 - delta * 7, -60 - delta * 7);
							owner.spawnEffect(1, bossX, bossY, 60 + delta * 7, 60 - delta * 7);
							break;
						}

						if (GameCanvas.getWorker(owner).attackPhase >= 100 && GameCanvas.getWorker(owner).attackPhase < 106) {
							int delta = attackPhase - 100;

							owner.spawnEffect(1, bossX, bossY, delta * 10, -60);
							owner.spawnEffect(1, bossX, bossY, -delta * 10, 60);
							owner.spawnEffect(1, bossX, bossY, 60, delta * 10);
							owner.spawnEffect(1, bossX, bossY, -60, -delta * 10);

							owner.spawnEffect(1, bossX, bossY, 60 + delta * 7, -60 + delta * 7);
							owner.spawnEffect(1, bossX, bossY, 60 - delta * 7, 60 + delta * 7);
							owner.spawnEffect(1, bossX, bossY, -60 + delta * 7, -60 - delta * 7);
							owner.spawnEffect(1, bossX, bossY, -60 - delta * 7, 60 - delta * 7);
							break;
						}

						if (GameCanvas.getWorker(owner).attackPhase >= 110 && GameCanvas.getWorker(owner).attackPhase < 116) {
							int delta = attackPhase - 110;

							owner.spawnEffect(1, bossX, bossY, -delta * 10, -60);
							owner.spawnEffect(1, bossX, bossY, delta * 10, 60);
							owner.spawnEffect(1, bossX, bossY, -60, delta * 10);
							owner.spawnEffect(1, bossX, bossY, 60, -delta * 10);

							owner.spawnEffect(1, bossX, bossY, -60 - delta * 7, -60 + delta * 7);
							owner.spawnEffect(1, bossX, bossY, -60 + delta * 7, 60 + delta * 7);
							owner.spawnEffect(1, bossX, bossY, 60 - delta * 7, -60 - delta * 7);
							owner.spawnEffect(1, bossX, bossY, 60 + delta * 7, 60 - delta * 7);
							break;
						}

						break;

					case 8:
						if (energy >= maxEnergy / 2) {
							// Phases 150..189 form four 10-step sweeps over even indices 16..34,
							// alternating mirrored and unmirrored x. Below half energy, each step
							// fires two shots from 25 px either side.
							if (attackPhase >= 150 && attackPhase < 160) {
								int delta = attackPhase - 150;
								owner.spawnEffect(1, bossX, bossY, -GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
							}

							if (attackPhase >= 160 && attackPhase < 170) {
								int delta = attackPhase - 160;
								owner.spawnEffect(1, bossX, bossY, GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
							}

							if (attackPhase >= 170 && attackPhase < 180) {
								int delta = attackPhase - 170;
								owner.spawnEffect(1, bossX, bossY, -GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
							}

							if (attackPhase >= 180 && attackPhase < 190) {
								int delta = attackPhase - 180;
								owner.spawnEffect(1, bossX, bossY, GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
							}

							break;
						}

						if (attackPhase >= 150 && attackPhase < 160) {
							int delta = attackPhase - 150;
							owner.spawnEffect(1, bossX - 25, bossY + 25, -GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
							owner.spawnEffect(1, bossX + 25, bossY + 25, GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
						}

						if (attackPhase >= 160 && attackPhase < 170) {
							int delta = attackPhase - 160;
							owner.spawnEffect(1, bossX - 25, bossY + 25, GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
							owner.spawnEffect(1, bossX + 25, bossY + 25, -GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
						}

						if (attackPhase >= 170 && attackPhase < 180) {
							int delta = attackPhase - 170;
							owner.spawnEffect(1, bossX - 25, bossY + 25, -GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
							owner.spawnEffect(1, bossX + 25, bossY + 25, GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
						}

						if (attackPhase >= 180 && attackPhase < 190) {
							int delta = attackPhase - 180;
							owner.spawnEffect(1, bossX - 25, bossY + 25, GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
							owner.spawnEffect(1, bossX + 25, bossY + 25, -GameCanvas.getXPositions(owner)[delta * 2 + 16] * 6, GameCanvas.getYPositions(owner)[delta * 2 + 16] * 6);
						}

						break;

					case 9: {
						int index = Math.abs(GameCanvas.getRandom(owner).nextInt() % 16) + 16;

						owner.spawnEffect(6, bossX, bossY, GameCanvas.getXPositions(owner)[index] * 8, GameCanvas.getYPositions(owner)[index] * 8);
						index = Math.abs(GameCanvas.getRandom(owner).nextInt() % 16) + 16;

						owner.spawnEffect(6, bossX, bossY, GameCanvas.getXPositions(owner)[index] * 8, GameCanvas.getYPositions(owner)[index] * 8);
						index = Math.abs(GameCanvas.getRandom(owner).nextInt() % 16) + 16;

						owner.spawnEffect(6, bossX, bossY, GameCanvas.getXPositions(owner)[index] * 8, GameCanvas.getYPositions(owner)[index] * 8);
						break;
					}

					case 10:
						// Thresholds use integer division. For maxEnergy 4200, maxEnergy / 3 * 2
						// is 2800 and maxEnergy / 3 is 1400.
						if (energy >= maxEnergy / 3 * 2) {
							int index = Math.abs(GameCanvas.getRandom(owner).nextInt() % 16) + 16;

							owner.spawnEffect(5, bossX, bossY, GameCanvas.getXPositions(owner)[index] * 4, GameCanvas.getYPositions(owner)[index] * 4);
							int[] waveOffsets = {attackPhase - 40, attackPhase - 70, attackPhase - 120, attackPhase - 150};

							// Ring bursts start at phases 40, 70, 120 and 150 and last 6 phases
							// each. Even waves sweep one way and odd waves the other.
							for (int wave = 0; wave < 4; wave++) {
								if (waveOffsets[wave] < 6 && waveOffsets[wave] >= 0) {
									if (wave % 2 == 0) {
										owner.spawnEffect(1, bossX, bossY, waveOffsets[wave] * 10, -60);
										owner.spawnEffect(1, bossX, bossY, -waveOffsets[wave] * 10, 60);
										owner.spawnEffect(1, bossX, bossY, 60, waveOffsets[wave] * 10);
										owner.spawnEffect(1, bossX, bossY, -60, -waveOffsets[wave] * 10);

										owner.spawnEffect(1, bossX, bossY, 60 + waveOffsets[wave] * 7, -60 + waveOffsets[wave] * 7);
										owner.spawnEffect(1, bossX, bossY, 60 - waveOffsets[wave] * 7, 60 + waveOffsets[wave] * 7);
										owner.spawnEffect(1, bossX, bossY, -60 + waveOffsets[wave] * 7, -60 - waveOffsets[wave] * 7);
										owner.spawnEffect(1, bossX, bossY, -60 - waveOffsets[wave] * 7, 60 - waveOffsets[wave] * 7);
									} else {
										owner.spawnEffect(1, bossX, bossY, -waveOffsets[wave] * 10, -60);
										owner.spawnEffect(1, bossX, bossY, waveOffsets[wave] * 10, 60);
										owner.spawnEffect(1, bossX, bossY, -60, waveOffsets[wave] * 10);
										owner.spawnEffect(1, bossX, bossY, 60, -waveOffsets[wave] * 10);

										owner.spawnEffect(1, bossX, bossY, -60 - waveOffsets[wave] * 7, -60 + waveOffsets[wave] * 7);
										owner.spawnEffect(1, bossX, bossY, -60 + waveOffsets[wave] * 7, 60 + waveOffsets[wave] * 7);
										owner.spawnEffect(1, bossX, bossY, 60 - waveOffsets[wave] * 7, -60 - waveOffsets[wave] * 7);
										owner.spawnEffect(1, bossX, bossY, 60 + waveOffsets[wave] * 7, 60 - waveOffsets[wave] * 7);
									}
								}
							}
						}

						// Java's % keeps the sign of the dividend, so (attackPhase - 40) % 20 == 0
						// holds exactly when attackPhase is a multiple of 20, including 0 and 20.
						// The offset does not change which phases fire. idx is the local declared
						// under case 3; all cases share one scope, so it is assigned here before
						// any read.
						if (energy >= maxEnergy / 3 && energy < maxEnergy / 3 * 2 && (idx = attackPhase - 40) % 20 == 0) {
							GameCanvas.setHighScores(owner, GameCanvas.computeVelocity(bossX, bossY, GameCanvas.getEnemyCount(owner), GameCanvas.getBulletCount(owner), 4));
							owner.spawnEffect(3, bossX, bossY, GameCanvas.getHighScores(owner)[0], GameCanvas.getHighScores(owner)[1]);
						}

						// At energy exactly maxEnergy / 3, both this block and the one above fire
						// on the same phase.
						if (energy <= maxEnergy / 3 && (idx = attackPhase - 40) % 20 == 0) {
							GameCanvas.setHighScores(owner, GameCanvas.computeVelocity(bossX, bossY, 0, 280, 4));
							owner.spawnEffect(3, bossX, bossY, GameCanvas.getHighScores(owner)[0], GameCanvas.getHighScores(owner)[1]);

							GameCanvas.setHighScores(owner, GameCanvas.computeVelocity(bossX, bossY, 240, 280, 4));
							owner.spawnEffect(3, bossX, bossY, GameCanvas.getHighScores(owner)[0], GameCanvas.getHighScores(owner)[1]);
							break;
						}

						break;

					case 11:
						if (energy >= maxEnergy / 3) {
							// As in case 10, (attackPhase - 120) % 10 == 0 holds for every
							// multiple of 10.
							if ((idx = attackPhase - 120) % 10 == 0) {
								// Aims at (80, 320) or at (160, 320), depending on whether
								// getEnemyCount(owner) is at least bossX.
								if (GameCanvas.getEnemyCount(owner) >= bossX) {
									GameCanvas.setHighScores(owner, GameCanvas.computeVelocity(bossX, bossY, 80, 320, 4));
									owner.spawnEffect(4, bossX, bossY, GameCanvas.getHighScores(owner)[0], GameCanvas.getHighScores(owner)[1]);
									break;
								}

								GameCanvas.setHighScores(owner, GameCanvas.computeVelocity(bossX, bossY, 160, 320, 4));
								owner.spawnEffect(4, bossX, bossY, GameCanvas.getHighScores(owner)[0], GameCanvas.getHighScores(owner)[1]);
							}

							break;
						}

						if ((idx = attackPhase - 120) % 10 == 0) {
							// Case 11 is the last case, so falling out of the switch ends it.
							owner.spawnEffect(2, bossX, bossY, -60, 20);
							owner.spawnEffect(2, bossX, bossY, 60, 20);
						}
				}
		}

		/**
		 * Damage counts only after entry has ended. energy may go below zero, and nothing here
		 * ends the fight.
		 */
		public final void takeDamage(int damage) {
			if (active && fighting) {
				energy -= damage;
			}
		}

		/**
		 * Repeated calls award scoreValue only once, together with the pause and the frame count
		 * of 40, because defeated guards that block. From hitTimer 38 on, every call locks input
		 * and sets the music volume to 100.
		 */
		public final void die() {
			if (!defeated) {
				active = false;

				GameCanvas canvas = owner;

				// The kill reward is added to the canvas value read by getEnergy.
				GameCanvas.setEnergy(canvas, GameCanvas.getEnergy(canvas) + scoreValue);
				GameCanvas.setPaused(owner, true);
				GameCanvas.setFrameCount(owner, 40);
			}

			defeated = true;

			if (hitTimer >= 38) {
				GameCanvas.setInputLocked(owner, true);
				GameCanvas.setMusicVolume(owner, 100);
			}
		}

	}

}
