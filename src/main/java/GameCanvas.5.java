import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {


    public boolean paused = false;

    public static Player musicPlayer;
    public InputStream dataStream;

    private static final int MONSTER_CNTR= 20;
    private PlayerShip boss;
    private PlayerShip activeEnemy;

    private int frameCounter = 0;

    public int selectedIndex =-1;
    public String[] hints;

    public boolean actionPending;


    public boolean paused2;
    public boolean dirty2;
    public int bgX1;

    public int bgY1;
    public int lives;
    public int bgY2;

    public int menuIndex;
    public Image[] frameImages;

    public boolean inSubMenu;

    public boolean active3;

    public int cursorIndex;


    public Image background;



    public Image animImage;

    public String[] labels;

    public int[] values;


    public String[] choices;


    public boolean active;

    public boolean dirty;


    public int coins;

    public int ballCount;


    private static Image cachedImage;
    private int hitCooldown;

    private int playerX;
    private int playerY;

    private boolean attacking;

    private int introTimer;
    private int attackTimer;

    private int health;
    private int hitCount;
    private int bonus;
    private int bombCount;
    private int bossX;
    private int bossY;

    private boolean[] enemyActive;
    private int[] bulletX2;


    private int[] enemyX2;
    private int[] enemyY;



    private int [] bulletX3;
    private int[] bulletY;

    private int stage;

    private boolean gameActive;
    private boolean bossPhase2;


    public boolean isTutorial;





    private void releaseResources() {
        boss = null;
        // cachedImage is static, so this clears it for every instance.
        cachedImage = null;
    }

    private void checkStageTrigger() {
        if (!gameActive || activeEnemy == null || activeEnemy.defeated) return;
        switch (stage) {
            case 1: if (activeEnemy.attackPhase == 100) spawnWave(6); break;
            case 2: if (activeEnemy.attackPhase == 100 || activeEnemy.attackPhase == 200) spawnWave(6); break;
            // Fires at phases 1, 71, 141 and so on, as far as moveRange allows.
            case 3: if (activeEnemy.attackPhase % 70 == 1) spawnWave(9); break;
        }
    }

    private void checkCollisions2() {
        for (int c = 0; c < MONSTER_CNTR; c++) {
            // types 0, 3 and 7 never collide with the player
            if (bulletX2[c] == 0 || bulletX2[c] == 3 || bulletX2[c] == 7) continue;
            if (!enemyActive[c]) continue;
            if (!attacking) continue;
            // The value in bulletX3 is used as a width and bulletY as a height, with 4 and 6
            // pixels of slack. A width of 20 hits within 20/2+4 = 14 pixels; 21 also gives 14,
            // since the division truncates.
            if (Math.abs(enemyX2[c] - playerX) <= (bulletX3[c] / 2) + 4 &&
                Math.abs(enemyY[c]  - playerY) <= (bulletY [c] / 2) + 6) {
                handleDeath();
            }
        }
        if (activeEnemy != null && activeEnemy.active && attacking) {
            if (Math.abs(activeEnemy.bossX  - playerX) <= 27
                && Math.abs(activeEnemy.bossY - playerY) <= 27) {
                handleDeath();
            }
        }
    }

    private void updateTimers() {
        // The player comes back only after 40 intro ticks with health left, at 120,340. bombCount
        // and attackTimer are reloaded each time.
        if (!attacking && introTimer >= 40 && health > 0) {
            attacking   = true;
            introTimer  = 0;
            hitCount = ballCount;
            bombCount     = 60;
            attackTimer = 20;
            playerX = 120;
            playerY = 340;
        }
        if (attackTimer > 0) attackTimer--;
        if (bombCount > 0) bombCount--;
        bossX--;
        // Once bossX goes negative, fireWeapon runs on each call until bossX is raised again.
        if (bossX <   0) fireWeapon();
        if (bossY >   0) bossY--;
        // Reloading to 30 fires every 30th call. A negative bossY is never decremented, so
        // fireGuns stops for good.
        if (bossY == 0) { fireGuns(); bossY = 30; }
        updateBullets();

        if (hitCount == ballCount) bonus = 1;
        // bonus is reset to 1 while hitCount equals ballCount. Only at 640 or more (640/40 = 16)
        // does hitCount step past ballCount.
        if (bonus / 40 > 15)      { hitCount++; bonus = 1; }
        if (hitCooldown > 0) hitCooldown++;
    }

    private void updateEntities() {
        // Runs on frame 0 and every 30th frame after it.
        if (frameCounter % 30 ==0) advanceSpawnPattern();
        moveEnemies(); fireEnemyBullets(); moveEnemies2();
    }

    private void updateEnemy() {
        if (gameActive && activeEnemy == null && !bossPhase2) {
            spawnEnemy();
        }

        // Clearing the enemy lets the next call spawn a new one, unless bossPhase2 is set or the
        // game is inactive.
        if (activeEnemy != null && activeEnemy.hitTimer >= 40) activeEnemy = null;

        if (!gameActive || activeEnemy == null) return;
        if (activeEnemy.shotCount > 0) activeEnemy.shotCount--;

        activeEnemy.update();
        if(activeEnemy.fighting){
            // attackPhase runs from 0 up to moveRange inclusive, then wraps to 0. A window that
            // starts above moveRange never fires. Only stage 4 acts at phase 0.
            if(activeEnemy.attackPhase  == activeEnemy.moveRange){
                activeEnemy.attackPhase =0;
            }
            else{
                activeEnemy.attackPhase++;
            }
        }

        switch (stage) {
            case 1:
                if(activeEnemy.attackPhase  > 0  && activeEnemy.attackPhase < 20)  activeEnemy.attack(0);
                else if(activeEnemy.attackPhase  >= 60 && activeEnemy.attackPhase < 80)  activeEnemy.attack(1);
                else if(activeEnemy.attackPhase  >= 100 && activeEnemy.attackPhase < 120)  activeEnemy.attack(2);
                break;
            case 2 :
                if(activeEnemy.attackPhase  > 0  && activeEnemy.attackPhase < 40 && activeEnemy.attackPhase%2==0)  activeEnemy.attack(3);
                else if(activeEnemy.attackPhase  >= 60 && activeEnemy.attackPhase < 80 && activeEnemy.attackPhase%3==0 )  activeEnemy.attack(4);
                else if(activeEnemy.attackPhase  >= 120 && activeEnemy.attackPhase < 180)  activeEnemy.attack(5);
                break;
            case 3 :
                if(activeEnemy.attackPhase  > 0  && activeEnemy.attackPhase < 60)  activeEnemy.attack(6);
                else if(activeEnemy.attackPhase  >= 80 && activeEnemy.attackPhase < 140)  activeEnemy.attack(7);
                else if(activeEnemy.attackPhase  >= 150 && activeEnemy.attackPhase < 200)  activeEnemy.attack(8);
                break;
            case 4 :
                if(activeEnemy.attackPhase  >= 0  && activeEnemy.attackPhase < 20)  activeEnemy.attack(9);
                else if(activeEnemy.attackPhase  >= 40 && activeEnemy.attackPhase < 100 )  activeEnemy.attack(10);
                else if(activeEnemy.attackPhase  >= 120 && activeEnemy.attackPhase < 180)  activeEnemy.attack(11);
                else if(activeEnemy.attackPhase  >= 200 && activeEnemy.attackPhase < 260)  activeEnemy.attack(11);
                else if(activeEnemy.attackPhase  >= 280 && activeEnemy.attackPhase < 360)  activeEnemy.attack(10);
                break;
        }


        // Zero energy still counts as alive. Only a negative value kills.
        if (activeEnemy.energy < 0) activeEnemy.die();
    }




    private void updateEffects2() {
        updateEffects(); updateDrops();
    }


    /**
     * musicPlayer must already exist. Only IllegalStateException and MediaException are caught.
     */
    private static void stopMusic() {
        try{
            musicPlayer.stop();
        }
        catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        catch(MediaException xe){
            xe.printStackTrace();
        }
    }


    private void loadMusic(){
        try {
            this.dataStream = this.getClass().getResourceAsStream("/sound1.mid");
            musicPlayer = Manager.createPlayer(this.dataStream, "audio/midi");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }


    /**
     * The track switches at most once, because isTutorial is cleared. After that, calls reuse the
     * current player. Errors from setLoopCount or start are dropped.
     */
    private void playMusic(int loopCount,int changeTrack) {
        try {
            if(changeTrack!=0 && this.isTutorial){
                this.isTutorial = false;
                this.dataStream = null;
                this.dataStream = this.getClass().getResourceAsStream("/1.mid");
                musicPlayer = Manager.createPlayer(this.dataStream, "audio/midi");
            }
        } catch (MediaException e) {
            System.out.println("11111111");
        }
        catch (IOException ex){
            System.out.println("2");
        }
        try{
            musicPlayer.setLoopCount(loopCount);
            musicPlayer.start();
        }
        catch(Exception e){
        }


    }

}
