import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Game canvas: bullets, collisions, wave spawning and effect drawing.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public boolean paused = false;
    public InputStream dataStream;
    private PlayerShip boss;//boss
    private PlayerShip localActor;
    private int frameCounter = 0;
    public int level2 = 0;
    public int selectedIndex = -1;
    public Image backgroundImage3;
    private int highScore;
    public String[] hints;

    public boolean inSubMenu;
    public boolean active3;
    public int cursorIndex;
    public Image background;
    public Image buttonImage;
    public Image animImage;
    public String[] labels;
    /**
     * Boss hit half-width for each stage, indexed by stage.
     */
    private final int[] colorTable;
    /**
     * Boss hit half-height for each stage, indexed by stage.
     */
    private final int[] hitHalfHeights;
    private static Image bulletImage;
    private static Image loseImage;
    /**
     * One beam image per combo level, 1 to 4.
     */
    private static Image[] jetGunImages = new Image[4];

    private static Image laserHitImage;
    private static Image bombImage;
    private static Image bossImage;
    /**
     * Cycled by backgroundX in the range 0 to 2.
     */
    private static Image[] arrowFrames = new Image[3];


    private int hitCooldown;
    private int playerX;
    private int playerY;
    private int[] dotX;

    private int[] dotY;
    private boolean attacking;

    private int introTimer;// 起始动画计时器(<21为起始动画)

    private int health;

    private int score;

    private int bombCount;

    private int colorIndex;

    private int combo;

    private int[] enemyX;

    /**
     * Each slot uses parallel arrays: bulletX and bulletDx hold the x and y position in tenths of
     * a pixel, and bulletDy and bulletTimer hold the per-frame x and y steps in tenths.
     */
    private int[] bulletX;
    private int[] bulletDx;
    private int[] bulletDy;



    private int[] bulletTimer;
    private boolean[] bulletActive;
    private int[] bulletKind;

    private int bossX;

    private int bossHealth;

    private boolean[] enemyActive;

    private int[] bulletX2;


    private int[] enemyX2;

    private int[] enemyY;
    private int[] bulletX3;

    private int[] bulletY;
    private int[] bulletDir;
    private int stage;

    private boolean isBonus;
    private int[] bonusX;
    private int bonusIndex;
    private boolean gameActive;
    private boolean exiting;

    private boolean bossPhase2;

    private boolean bossEntering;

    private int backgroundX;

    private int backgroundY;

    /**
     * Two kind-10 shots leave the gun points, rising 5 pixels and spreading half a pixel sideways
     * per frame.
     */
    private void fireGuns() {
        this.spawnBullet(10, -5, -50, this.dotX[0], this.dotY[0]);
        this.spawnBullet(10, 5, -50, this.dotX[1], this.dotY[1]);
    }

    /**
     * While any bombs remain, nothing is lost. Otherwise health drops unless the boss is entering,
     * and firing and combo both reset.
     */
    private void handleDeath() {
        if (this.bombCount <= 0) {
           if (!this.bossEntering) {
              --this.health;
           }
           this.attacking = false;
           this.combo = 1;
        }
    }

    private void drawPlayer2(Graphics graphics) {
        if (this.introTimer < 21) {
           this.drawEffectA(graphics, this.introTimer, this.playerX, this.playerY);
        }
    }

    // Positions are kept in tenths of a pixel.
    private void spawnPlayerBullet(int kind, int dx, int dy) {
        if (this.attacking) {
           for(int slot = 0; slot < this.enemyX.length; ++slot) {
              if (!this.bulletActive[slot]) {
                 this.bulletActive[slot] = true;
                 this.bulletKind[slot] = kind;
                 this.bulletX[slot] = 10 * this.playerX;
                 this.bulletDx[slot] = 10 * this.playerY;
                 this.bulletDy[slot] = dx;
                 this.bulletTimer[slot] = dy;
                 return;
              }
           }
        }
    }

    /**
     * Claims the first free slot only while attacking. If every slot is busy, the shot is dropped.
     * A dy of -80 moves the bullet 8 pixels up per frame. The slot count comes from enemyX.length,
     * so every bullet array must be at least that long.
     */
    private void spawnBullet(int kind, int dx, int dy, int x, int y) {
        if (this.attacking) {
           for(int slot = 0; slot < this.enemyX.length; ++slot) {
              if (!this.bulletActive[slot]) {
                 this.bulletActive[slot] = true;
                 this.bulletKind[slot] = kind;
                 this.bulletX[slot] = 10 * x;
                 this.bulletDx[slot] = 10 * y;
                 this.bulletDy[slot] = dx;
                 this.bulletTimer[slot] = dy;
                 return;
              }
           }
        }
    }
    /**
     * colorIndex picks the weapon and combo, from 1 to 4, picks the spread. Any other combo fires
     * nothing but still sets bossX for weapon 1.
     */
    private void fireWeapon() {
        switch(this.colorIndex) {

        case 0:
           switch(this.combo) {

           case 1:
              this.spawnBullet(0, 0, -80, this.playerX, this.playerY - 6);
              this.bossX = 5;
              return;

           case 2:
              this.spawnBullet(0, 0, -80, this.playerX - 4, this.playerY - 6);
              this.spawnBullet(0, 0, -80, this.playerX + 4, this.playerY - 6);
              this.bossX = 5;
              return;

           case 3:
              this.spawnBullet(0, 0, -80, this.playerX, this.playerY - 6);
              this.spawnBullet(0, 0, -80, this.playerX - 8, this.playerY - 6);
              this.spawnBullet(0, 0, -80, this.playerX + 8, this.playerY - 6);
              this.bossX = 5;
              return;

           case 4:
              this.spawnBullet(0, 0, -90, this.playerX, this.playerY - 6);
              this.spawnBullet(0, 0, -90, this.playerX - 8, this.playerY - 4);
              this.spawnBullet(0, 0, -90, this.playerX + 8, this.playerY - 4);
              this.bossX = 4;
              return;

           default:
              return;
           }
        case 1:
           switch(this.combo) {

           case 1:
              this.spawnPlayerBullet(1, -10, -110);
              this.spawnPlayerBullet(1, 10, -110);
              break;

           case 2:
              this.spawnPlayerBullet(1, 0, -120);
              this.spawnPlayerBullet(1, -20, -110);
              this.spawnPlayerBullet(1, 20, -110);
              break;

           case 3:
              this.spawnPlayerBullet(1, -10, -110);
              this.spawnPlayerBullet(1, 10, -110);
              this.spawnPlayerBullet(1, -30, -100);
              this.spawnPlayerBullet(1, 30, -100);
              break;

           case 4:
              this.spawnPlayerBullet(1, 0, -120);
              this.spawnPlayerBullet(1, -20, -110);
              this.spawnPlayerBullet(1, 20, -110);
              this.spawnPlayerBullet(1, -40, -100);
              this.spawnPlayerBullet(1, 40, -100);
              break;

           default:
              break;
           }
           this.bossX = 5;
           return;
        case 2:
           // This weapon spawns no bullet. bossHealth is the beam length, starting at 40 pixels
           // past the player's y. Each hit in checkCollisions overwrites it with the distance to
           // that target, so the last match in loop order sets it.
           this.bossHealth = this.playerY + 40;
           this.bossX = 1;
           break;
        default:
           break;
        }
    }
   /**
    * Every slot moves, active or not. Kind 3 may first reverse its sideways step.
    */
   private void updateBullets() {
      for(int slot = 0; slot < this.enemyX.length; ++slot) {
         if (this.bulletKind[slot] == 3) {
            this.bounceBullet(slot);
         }

         this.bulletX[slot] += this.bulletDy[slot];
         this.bulletDx[slot] += this.bulletTimer[slot];
      }

   }

   private void bounceBullet(int slot) {
      // Reverses only when hitCooldown is a multiple of 8, zero included.
      if (this.hitCooldown % 8 == 0) {
         this.bulletDy[slot] = -this.bulletDy[slot];
      }

   }

   private void checkCollisions() {
      // The beam hits enemies above the player up to just past the top edge, within half their
      // width plus 4 pixels sideways. It deals combo damage every frame. An enemy is despawned
      // only once bulletDir is below zero, not at zero as with bullets.
      if (this.colorIndex == 2 && this.attacking) {//jet gun
         for(int enemy = 0; enemy < 20; ++enemy) {
            if (this.enemyActive[enemy] && this.bulletX2[enemy] != 0 && this.enemyY[enemy] <= this.playerY && this.enemyY[enemy] >= -(this.bulletX3[enemy] >> 1) - 4 && Math.abs(this.playerX - this.enemyX2[enemy]) <= (this.bulletX3[enemy] >> 1) + 4) {
               this.bossHealth = this.playerY - this.enemyY[enemy];
               if (this.bulletDir[enemy] < 0) {
                  this.despawnEnemy(enemy);
               } else {
                  this.bulletDir[enemy] -= this.combo;
               }
            }
         }

         // colorTable[stage] is the boss's half-width for hit tests, and the boss only counts as
         // hit while it is above the player.
         if (this.localActor != null && this.localActor.active && Math.abs(this.playerX - this.localActor.bossX) <= this.colorTable[this.stage] && this.localActor.bossY <= this.playerY) {
            this.bossHealth = this.playerY - this.localActor.bossY;
            this.localActor.takeDamage(this.combo);
            if (this.localActor.fighting) {
               this.localActor.flipped = true;
            }
         }
      }

      for(int slot = 0; slot < this.enemyX.length; ++slot) {
         if (this.bulletActive[slot]) {
            switch(this.bulletKind[slot]) {
            case 0:
            case 1:
            case 10:
            case 11:
               // Bullets leaving the top by more than 10 pixels or the 240-pixel width are
               // switched off. They are still tested for hits in the same frame.
               if (this.bulletDx[slot] / 10 < -10 || this.bulletX[slot] / 10 < 0 || this.bulletX[slot] / 10 > 240) {
                  this.bulletActive[slot] = false;
               }

               for(int enemy = 0; enemy < 20; ++enemy) {
                  // Enemy hit boxes are half of bulletX3 wide and half of bulletY tall on each
                  // side. Enemies whose bulletX2 is 0 are never hit.
                  if (this.enemyActive[enemy] && this.bulletX2[enemy] != 0 && Math.abs(this.bulletX[slot] / 10 - this.enemyX2[enemy]) <= this.bulletX3[enemy] >> 1 && Math.abs(this.bulletDx[slot] / 10 - this.enemyY[enemy]) <= this.bulletY[enemy] >> 1) {
                     this.bulletActive[slot] = false;
                     if (this.bulletDir[enemy] <= 0) {
                        this.despawnEnemy(enemy);
                     } else {
                        this.bulletDir[enemy] -= 6;
                     }
                  }
               }

               // The boss box uses colorTable for its half-width and hitHalfHeights for its
               // half-height, both indexed by stage.
               if (this.localActor != null && this.localActor.active && Math.abs(this.bulletX[slot] / 10 - this.localActor.bossX) <= this.colorTable[this.stage] && Math.abs(this.bulletDx[slot] / 10 - this.localActor.bossY) <= this.hitHalfHeights[this.stage]) {
                  this.bulletActive[slot] = false;
                  this.localActor.takeDamage(6);
                  if (this.localActor.fighting) {
                     this.localActor.flipped = true;
                  }
               }
               break;

            case 3:
               // Bombs may drift 10 pixels past either side edge before they are switched off.
               if (this.bulletDx[slot] / 10 < -10 || this.bulletX[slot] / 10 < -10 || this.bulletX[slot] / 10 > 250) {
                  this.bulletActive[slot] = false;
               }

               for(int enemy = 0; enemy < 20; ++enemy) {
                  if (this.enemyActive[enemy]) {
                     this.despawnEnemy(enemy);
                  }

                  if (this.enemyActive[enemy] && this.bulletX2[enemy] != 0 && Math.abs(this.bulletX[slot] / 10 - this.enemyX2[enemy]) <= this.bulletX3[enemy] >> 1 && Math.abs(this.bulletDx[slot] / 10 - this.enemyY[enemy]) <= this.bulletY[enemy] >> 1) {
                     if (this.bulletDir[enemy] <= 0) {
                        this.despawnEnemy(enemy);
                     } else {
                        this.bulletDir[enemy] -= 30;
                     }
                  }
               }

               if (this.localActor != null && this.localActor.active && Math.abs(this.bulletX[slot] / 10 - this.localActor.bossX) <= this.colorTable[this.stage] && Math.abs(this.bulletDx[slot] / 10 - this.localActor.bossY) <= this.hitHalfHeights[this.stage]) {
                  this.bulletActive[slot] = false;
                  this.localActor.takeDamage(60);
                  if (this.localActor.fighting) {
                     this.localActor.flipped = true;
                  }
               }
               break;

            case 4:
               // This kind lasts until backgroundY passes 100. backgroundY is raised once per
               // drawn frame for each active kind-4 slot and reset here so the next one starts
               // from zero.
               if (this.backgroundY > 100) {
                  this.bulletActive[slot] = false;
                  this.backgroundY = 0;
               }

               if (this.bulletDx[slot] / 10 < -10 || this.bulletX[slot] / 10 < 0 || this.bulletX[slot] / 10 > 240) {
                  this.bulletActive[slot] = false;
               }

               for(int enemy = 0; enemy < 20; ++enemy) {
                  if (this.enemyActive[enemy]) {
                     this.despawnEnemy(enemy);
                  }

                  if (this.enemyActive[enemy] && this.bulletX2[enemy] != 0 && Math.abs(this.bulletX[slot] / 10 - this.enemyX2[enemy]) <= this.bulletX3[enemy] >> 1 && Math.abs(this.bulletDx[slot] / 10 - this.enemyY[enemy]) <= this.bulletY[enemy] >> 1) {
                     if (this.bulletDir[enemy] <= 0) {
                        this.despawnEnemy(enemy);
                     } else {
                        this.bulletDir[enemy] -= 15;
                     }
                  }
               }

               // Unlike the other kinds, this slot stays active after hitting the boss, so the
               // boss takes 60 on every frame of overlap.
               if (this.localActor != null && this.localActor.active && Math.abs(this.bulletX[slot] / 10 - this.localActor.bossX) <= this.colorTable[this.stage] && Math.abs(this.bulletDx[slot] / 10 - this.localActor.bossY) <= this.hitHalfHeights[this.stage]) {
                  this.localActor.takeDamage(60);
                  if (this.localActor.fighting) {
                     this.localActor.flipped = true;
                  }
               }
               break;

            case 5:
               if (this.bulletDx[slot] / 10 < -10 || this.bulletX[slot] / 10 < 0 || this.bulletX[slot] / 10 > 240) {
                  this.bulletActive[slot] = false;
               }

               for(int enemy = 0; enemy < 20; ++enemy) {
                  if (this.enemyActive[enemy] && this.bulletX2[enemy] != 0) {
                     if (this.bulletDir[enemy] <= 0) {
                        this.despawnEnemy(enemy);
                     } else {
                        this.bulletDir[enemy] -= 30;
                     }
                  }

                  // This check sits inside the enemy loop, so it runs 20 times per frame. On
                  // frames that are multiples of 5, that adds up to 60 damage. Only vertical
                  // distance is tested.
                  if (this.localActor != null && this.localActor.active && Math.abs(this.bulletDx[slot] / 10 - this.localActor.bossY) <= this.colorTable[this.stage] + 50) {
                     if (this.frameCounter % 5 == 0) {
                        this.localActor.takeDamage(3);
                     }

                     if (this.frameCounter % 2 == 0 && this.localActor.fighting) {
                        this.localActor.flipped = true;
                     }
                  }
               }
               break;

            default:
               break;
            }
         }
      }

   }

   /**
    * Collisions run before any drawing, so the beam length and the active slots drawn below
    * already reflect this frame's hits.
    */
   private void drawEffects2(Graphics graphics) {
      this.checkCollisions();
      if (this.colorIndex == 2 && this.attacking) {
         // The beam is drawn in 10-pixel pieces upward from the player. For example, bossHealth
         // 240 gives 23 pieces. A bossHealth below 20 gives none, and the hit image is drawn at
         // the player.
         int segments = this.bossHealth / 10 - 1;
         for(int segment = 0; segment < segments; ++segment) {
            // The two branches alternate every 2 frames between two image frames side by side. The
            // clip is one frame wide, and shifting the image left by that width shows the second
            // frame.
            if (this.frameCounter % 4 < 2) {
               switch(this.combo) {

               case 1:
                  graphics.setClip(this.playerX - 1, -10, 3, this.playerY + 5);
                  // Anchor 20 is TOP|LEFT. Piece n is drawn 10*(n+1) pixels above the player.
                  graphics.drawImage(jetGunImages[0], this.playerX - 1, this.playerY - 10 * (segment + 1), 20);
                  break;

               case 2:
                  graphics.setClip(this.playerX - 2, -10, 5, this.playerY + 5);
                  graphics.drawImage(jetGunImages[1], this.playerX - 2, this.playerY - 10 * (segment + 1), 20);
                  break;

               case 3:
                  graphics.setClip(this.playerX - 4, -10, 8, this.playerY + 5);
                  graphics.drawImage(jetGunImages[2], this.playerX - 4, this.playerY - 10 * (segment + 1), 20);
                  break;

               case 4:
                  graphics.setClip(this.playerX - 6, -10, 12, this.playerY + 5);
                  graphics.drawImage(jetGunImages[3], this.playerX - 6, this.playerY - 10 * (segment + 1), 20);
                  break;

               default:
                  break;
               }
            } else {
               switch(this.combo) {

               case 1:
                  graphics.setClip(this.playerX - 1, -10, 3, this.playerY + 5);
                  graphics.drawImage(jetGunImages[0], this.playerX - 1 - 3, this.playerY - 10 * (segment + 1), 20);
                  break;

               case 2:
                  graphics.setClip(this.playerX - 2, -10, 5, this.playerY + 5);
                  graphics.drawImage(jetGunImages[1], this.playerX - 2 - 5, this.playerY - 10 * (segment + 1), 20);
                  break;

               case 3:
                  graphics.setClip(this.playerX - 4, -10, 8, this.playerY + 5);
                  graphics.drawImage(jetGunImages[2], this.playerX - 4 - 8, this.playerY - 10 * (segment + 1), 20);
                  break;

               case 4:
                  graphics.setClip(this.playerX - 6, -10, 12, this.playerY + 5);
                  graphics.drawImage(jetGunImages[3], this.playerX - 6 - 12, this.playerY - 10 * (segment + 1), 20);
                  break;

               default:
                  break;
               }
            }
         }

         // Resets the clip to the full 240x320 screen before drawing the hit image centered
         // (anchor 3) at the beam tip.
         graphics.setClip(0, 0, 240, 320);
         if (this.frameCounter % 4 < 2) {
            graphics.drawImage(laserHitImage, this.playerX, this.playerY - 10 * segments - 5, 3);
         }
      }

      for(int slot = 0; slot < this.enemyX.length; ++slot) {
         if (this.bulletActive[slot]) {
            switch(this.bulletKind[slot]) {
            case 0:
               // The clip shows one 12x11 frame of bulletImage. Kind 1 shifts the image 12 pixels
               // left to show the next frame.
               graphics.setClip(this.bulletX[slot] / 10 - 6, this.bulletDx[slot] / 10 - 5, 12, 11);
               graphics.drawImage(bulletImage, this.bulletX[slot] / 10 - 6, this.bulletDx[slot] / 10 - 5, 20);
               break;
            case 1:
               graphics.setClip(this.bulletX[slot] / 10 - 6, this.bulletDx[slot] / 10 - 5, 12, 11);
               graphics.drawImage(bulletImage, this.bulletX[slot] / 10 - 6 - 12, this.bulletDx[slot] / 10 - 5, 20);
               break;
            case 3:
               graphics.setClip(this.bulletX[slot] / 10 - 18, this.bulletDx[slot] / 10 - 18, 23, 81);
               graphics.drawImage(bombImage, this.bulletX[slot] / 10 - 18, this.bulletDx[slot] / 10 - 18, 20);
               break;
            case 4:
               ++this.backgroundY;
               // -1 sets white. Every third frame switches to the other color and steps the arrow
               // frame through 0 to 2.
               graphics.setColor(-1);
               if (this.backgroundY % 3 == 0) {
                  ++this.backgroundX;
                  if (this.backgroundX >= 3) {
                     this.backgroundX = 0;
                  }

                  graphics.setColor(1826807);
               }

               graphics.setClip(0, 0, 240, 320);
               graphics.fillRect(0, 0, 240, 320);
               graphics.drawImage(arrowFrames[this.backgroundX], 120, 160, 3);
               break;
            case 5:
               graphics.setClip(0, 0, 240, 320);
               graphics.drawImage(bossImage, this.bulletX[slot] / 10, this.bulletDx[slot] / 10, 0);
               break;
            case 10:
            case 11:
               graphics.setClip(this.bulletX[slot] / 10 - 2, this.bulletDx[slot] / 10 - 7, 5, 14);
               // Kinds 10 and 11 alternate between two 5-pixel-wide frames every 2 frames.
               if (this.frameCounter % 4 < 2) {
                  graphics.drawImage(loseImage, this.bulletX[slot] / 10 - 2, this.bulletDx[slot] / 10 - 7, 20);
                  break;
               }
               graphics.drawImage(loseImage, this.bulletX[slot] / 10 - 2 - 5, this.bulletDx[slot] / 10 - 7, 20);
               break;
            default:
               break;
            }
         }
      }

      graphics.setClip(0, 0, 240, 320);
   }
   private void addScore(int points) {
      this.score += points;
      // The high score only ever rises with the score.
      if (this.score > this.highScore) {
         this.highScore = this.score;
      }
   }
   /**
    * The first call for stages 0 to 4 builds an 81-entry table and returns without spawning. Later
    * calls pass one entry per call to spawnWave, zeros included. Any other stage leaves bonusX
    * null and isBonus false.
    */
   private void advanceSpawnPattern() {
      if (!this.isBonus) {
         switch(this.stage) {
         case 0: {
            int[] pattern = new int[81];
            pattern[8] = 5;
            pattern[30] = 5;
            pattern[50] = 5;
            pattern[70] = 5;
            this.bonusX = pattern;
            this.isBonus = true;
            return;
         }
         case 1: {
            int[] pattern = new int[81];
            pattern[0] = 16;
            pattern[2] = 2;
            pattern[4] = 3;
            pattern[8] = 5;
            pattern[10] = 2;
            pattern[14] = 2;
            pattern[17] = 13;
            pattern[21] = 2;
            pattern[24] = 14;
            pattern[29] = 2;
            pattern[30] = 5;
            pattern[33] = 15;
            pattern[36] = 2;
            pattern[39] = 6;
            pattern[42] = 2;
            pattern[44] = 3;
            pattern[48] = 2;
            pattern[50] = 5;
            pattern[54] = 2;
            pattern[57] = 13;
            pattern[61] = 2;
            pattern[64] = 14;
            pattern[69] = 2;
            pattern[70] = 5;
            pattern[73] = 15;
            pattern[76] = 6;
            this.bonusX = pattern;
            this.isBonus = true;
            return;
         }
         case 2: {
            int[] pattern = new int[81];
            pattern[0] = 16;
            pattern[2] = 2;
            pattern[4] = 4;
            pattern[7] = 2;
            pattern[10] = 5;
            pattern[14] = 2;
            pattern[17] = 6;
            pattern[20] = 4;
            pattern[23] = 2;
            pattern[26] = 6;
            pattern[29] = 2;
            pattern[30] = 5;
            pattern[33] = 4;
            pattern[36] = 2;
            pattern[39] = 6;
            pattern[40] = 16;
            pattern[42] = 2;
            pattern[44] = 4;
            pattern[47] = 2;
            pattern[50] = 5;
            pattern[54] = 2;
            pattern[57] = 6;
            pattern[60] = 4;
            pattern[63] = 2;
            pattern[66] = 6;
            pattern[69] = 2;
            pattern[70] = 5;
            pattern[73] = 4;
            pattern[76] = 2;
            pattern[79] = 6;
            this.bonusX = pattern;
            this.isBonus = true;
            return;
         }
         case 3: {
            int[] pattern = new int[81];
            pattern[0] = 16;
            pattern[2] = 2;
            pattern[4] = 4;
            pattern[7] = 2;
            pattern[10] = 5;
            pattern[14] = 2;
            pattern[17] = 4;
            pattern[20] = 4;
            pattern[23] = 2;
            pattern[26] = 8;
            pattern[29] = 2;
            pattern[30] = 5;
            pattern[33] = 4;
            pattern[36] = 2;
            pattern[39] = 6;
            pattern[42] = 2;
            pattern[44] = 4;
            pattern[47] = 2;
            pattern[50] = 5;
            pattern[54] = 2;
            pattern[57] = 4;
            pattern[60] = 7;
            pattern[63] = 2;
            pattern[66] = 8;
            pattern[69] = 2;
            pattern[70] = 5;
            pattern[73] = 4;
            pattern[76] = 9;
            pattern[77] = 9;
            pattern[78] = 9;
            this.bonusX = pattern;
            this.isBonus = true;
            return;
         }
         case 4: {
            int[] pattern = new int[81];
            pattern[0] = 16;
            pattern[2] = 11;
            pattern[4] = 4;
            pattern[7] = 11;
            pattern[10] = 5;
            pattern[14] = 11;
            pattern[17] = 4;
            pattern[20] = 5;
            pattern[23] = 11;
            pattern[26] = 2;
            pattern[29] = 4;
            pattern[33] = 10;
            pattern[36] = 2;
            pattern[39] = 6;
            pattern[40] = 10;
            pattern[42] = 5;
            pattern[46] = 11;
            pattern[50] = 5;
            pattern[54] = 11;
            pattern[57] = 2;
            pattern[60] = 4;
            pattern[63] = 10;
            pattern[68] = 10;
            pattern[70] = 11;
            pattern[73] = 4;
            pattern[76] = 6;
            pattern[77] = 6;
            pattern[78] = 6;
            this.bonusX = pattern;
            this.isBonus = true;
            return;
         }
         }
         this.bonusX = null;
      } else {
         this.spawnWave(this.bonusX[this.bonusIndex]);
         // At the last entry, the index stops advancing and that entry keeps being passed every
         // call. gameActive is set only once localActor is null and bossPhase2 is false.
         if (this.bonusIndex >= this.bonusX.length - 1) {
            if (this.localActor != null || this.bossPhase2) {
               return;
            }

            this.gameActive = true;
         } else {
            ++this.bonusIndex;
         }
      }
   }

   // Brings the waiting boss into play, only once.
   private void activateBoss() {
      // exiting guards the hand-over, and boss is cleared, so the boss can be moved into
      // localActor only once.
      if (!this.exiting) {
         this.localActor = this.boss;
         this.boss = null;
      }
      this.exiting = true;
   }

}
