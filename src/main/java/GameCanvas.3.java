import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable 
{
    public boolean paused = false;   
    public InputStream dataStream;  

    private GameMidlet midlet;
 
    private boolean active2 = true;   
    private int screenState = 0;  
    private int frameCounter = 0;   
    private int delayTimer = 0;  
  
    public int level2 = 0;          
    public int selectedIndex = -1;    
    public Image backgroundImage3;
    public Image backgroundImage4;
    public String[] textLines;
    public String[] extraTextLines;
    public boolean confirmPending;
    public boolean optionEnabled;
    public boolean extraOptionEnabled;
    public int menuIndex;
    public int shopIndex;
    public int itemIndex;
    public int pageIndex;
    public int scrollOffset;
    public Image[] frameImages;
    public Image[] altFrames;
    public int animFrame;
    public Image background;
    public Image buttonImage;
    public Image animImage;
    public int coins;
    public int level;
    public int ballCount;
    public int cursorY;
    public int difficulty;
    public Image bgImage;
    public Image barImage;
    public Image arrowImage;
    public Image crossImage;
    public Image bossHpImage0;
    public Image bossHpImage1;
    public Image bossHpImage2;
    public Image backImage;
    public Image confirmImage;
    public Image dialogFrame;
    public Image continueImage;
    private Image arrowImage1;                    
    private Image arrowImage2;

    private static Image playerImage2;           
    private static Image menuImage;              
    private static Image cachedImage;            
    private static Image cursorIcon;            
    private static Image blockImage;              
    private static Image blockFrameA;            
    private static Image blockFrameB;            
    private static Image dotImage;                
    private static Image bulletImage;          
    private static Image loseImage;               
    private static Image[] jetGunImages = new Image[4];     
    private static Image laserHitImage;        
    private static Image bombImage;               
    private static Image bossImage;           
    private static Image[] arrowFrames = new Image[3];        

    private boolean firstRun;     
    private int health;              
    private int hitCount;           
    private int score;              
    private int colorIndex;          
    private int combo;          
    private int[] shotX;
    private int[] shotState;
    private int[] shotY;
    private int bossPhase;
    private boolean bossActive;
    private boolean bossAlive;
    private boolean fireHeld;    
    private boolean isBossIntro;

    private static Image[] bossFrames = new Image[9];        
    private static Image[] bossHurtFrames = new Image[9];     
    private static Image bombPowerImage;        
    private static Image bossEye;                

    private int[] enemyX2;            
    private int[] enemyY;             
    private int[] itemTypes;
    private Image[] effectImages;      

    private static Image effectImage;             
    private static Image bombBossImage;          

    private int loadProgress;
    private int frameTimer;         
    private int stage;           
    private boolean bossPhase2;  
    private boolean audioOn;         
    public boolean running;
    private int dialogIndex;        
    private int bossTimer2;           
    public int difficulty2;      
    public boolean introDone;     
    public boolean isVibrating;      
    public Image backgroundImage;
    public Image frameImage2;
    public Image shopTitleImage;
    public Image hudBorder;
    public Image hudText;
    private Image[] numberImages;
    public int bonusA;      
    public int bestTime;            
    public int baseGold;        
    public int nextLevel;      
    public int gridCount;     
    public int bossTimer;           
    public Image playerHeadImage;
    public int difficulty3;
    public boolean isRetrying;      
    public boolean fireAuto;        
    public boolean bonusActive;      
    public boolean dialogDone;     
    private Image stageClearNumbers;
    public Image lifeLabelImage;
    public Image moneyLabelImage;
    public Image bossPortrait1;
    public Image bossPortrait2;
    public Image bossPortrait3;
    public Image bossPortrait4;
    public Image closeImage;

    /**
     * Loads only when current is null, so repeated calls keep an existing image. If creation
     * fails, null comes back and a later call tries again.
     */
    private Image loadImage(Image current, String path) {
        if (current == null) {
            try {
                current = Image.createImage(path);
            } catch (Exception e) {
                printDebug("create Image error");
            }
        }
        return current;
    }

    private void initResources() {
        // Assumes shotState and shotY are at least as long as shotX. A y of -24 starts every shot
        // above the top edge of the canvas.
        for (int i = 0; i < shotX.length; i++) {
            shotState[i] = 0;
            shotY[i] = -24;
        }
        // Fixed count: itemTypes needs at least 20 entries. Every slot starts at 99.
        for (int i = 0; i < 20; i++) {
            itemTypes[i] = 99;
        }
        try {
            numberImages[0] = loadImage(numberImages[0], "/num_0.png");
            numberImages[1] = loadImage(numberImages[1], "/num_1.png");
            lifeLabelImage = loadImage("/ming.png");
            moneyLabelImage = loadImage("/qian.png");
            stageClearNumbers = loadImage("/guoguannum.png");
            bossHpImage0 = loadImage("/bosshp0.png");
            bossHpImage1 = loadImage("/bosshp1.png");
            bossHpImage2 = loadImage("/bosshp2.png");
            if (bossPortrait1 == null) bossPortrait1 = loadImage("/boss-1.png");
            if (bossPortrait2 == null) bossPortrait2 = loadImage("/boss-2.png");
            if (bossPortrait3 == null) bossPortrait3 = loadImage("/boss-3.png");
            if (bossPortrait4 == null) bossPortrait4 = loadImage("/boss-4.png");
            if (backImage == null) backImage = loadImage("/fanhui.png");
            if (confirmImage == null) confirmImage = loadImage("/queren.png");
        } catch (Exception e) {
            System.out.println("no photo of net||sp");
        }
    }

    /**
     * Each case requests the images the new state draws before screenState changes at the end, and
     * skips any already held, so re-entering a state costs little.
     */
    private void setState(int state) 
   { 
        switch (state) {          
            case 1:
                if (backgroundImage3 == null) backgroundImage3 = loadImage("/l1.png");
                if (backgroundImage4 == null) backgroundImage4 = loadImage("/l2.png");
                break;

            case 78:
                toggleIntroImages(0);   
                break;

            case 121:
            case 122:
                if (closeImage == null) closeImage = loadImage("/last.png");
                break;

            case 8:
            case 23:
                // The stage image goes through Image.createImage directly, so a failure there ends
                // the block. The images after it stay null until the next call to this state.
                try {
                    if (arrowImage == null)    arrowImage = loadImage("/ming.png");
                    if (crossImage == null) crossImage = loadImage("/x.png");
                    // Shared with loadStageBackground and cleared when a stage ends, so the path
                    // follows the current stage.
                    if (cachedImage == null) cachedImage = Image.createImage("/stage" + stage + ".png");
                   if (bgImage == null)      bgImage = loadImage("/money_beijing.png");
                    if (barImage == null)        barImage = loadImage("/dancao.png");
                    if (playerHeadImage == null) playerHeadImage = loadImage("/player_tou.png");
                } catch (Exception e) {
                }
                break;

            case 20:
                if (backgroundImage == null)  
                {
                    backgroundImage = loadImage("/fengmian.png");
                }
                if (frameImage2 == null) {
                    frameImage2 = loadImage("/renyi.png");
                }
                break;

            case 21:
                if (shopTitleImage == null) shopTitleImage = loadImage("/shangdian.png");
                if (hudBorder  == null)   hudBorder  = loadImage("/xuanze.png");
                if (hudText    == null)   hudText    = loadImage("/jiantou.png");
                if (dialogFrame == null)  dialogFrame = loadImage("/shangdianbeijing.png");
                break;

            // Menu images are dropped and reloaded on entry.
            case 22:     
                confirmPending = false;   
                releaseImages();
                loadImages();             
                break;

            case 2:      

                // Title and stage images are released here because the menu does not draw them.
                backgroundImage = null;
                frameImage2 = null;
                cachedImage = null;
                loadMenuImages();
                break;
        }
        screenState = state;
    }

    /**
     * Only drops references. loadMenuImages reloads only null fields, so calling this first makes
     * that reload happen.
     */
    private void releaseImages() {
        animImage       = null;
        continueImage   = null;
        altFrames      = null;
        frameImages = null;
        background   = null;
        buttonImage     = null;
    }

  
    private void loadMenuImages() {
        try {
       
            if (continueImage == null) continueImage = loadImage("/kaishijixu.png");
            if (background   == null) background   = Image.createImage("/menu1.png");
            if (buttonImage      == null) buttonImage      = Image.createImage("/menu2.png");
            if (animImage       == null) animImage       = Image.createImage("/donghua.png");

           
            if (arrowImage1    == null) arrowImage1    = Image.createImage("/jiantou1.png");
            if (arrowImage2 == null) arrowImage2 = Image.createImage("/jiantou2.png");

        
            // altFrames holds /0.png to /6.png and frameImages holds /7.png to /13.png. For
            // example, frameImages[2] is /9.png.
            if (altFrames    == null) {
                altFrames    = new Image[7];
                for (int i = 0; i < 7; i++) altFrames[i]    = loadImage("/" + i        + ".png");
            }
            if (frameImages == null) {
                frameImages = new Image[7];
                for (int i = 0; i < 7; i++) frameImages[i] = loadImage("/" + (i + 7)  + ".png");
            }
        } catch (Exception e) {
          
        }
    }
    

    /**
     * Paces the loop at about 20 ms per frame. If a frame takes 7 ms, the thread sleeps 13 ms. If
     * a frame takes 20 ms or more, the next frame starts at once.
     */
    public final void run() {
        long frameDelay  = 20L;
        long startTime   = 0L;
        long spare1 = 0L;
        long elapsed    = 0L;

        while (running) 
        {
            startTime = System.currentTimeMillis();
            // Gives other threads a turn before the frame's work starts.
            Thread.yield();

            // While paused, frames are still repainted but the game state does not advance.
            if (active2) {
                updateFrame();
            }
            repaint();

            long endTime = System.currentTimeMillis();
            elapsed = endTime - startTime;
            if (elapsed < frameDelay) {
                try {
                    Thread.sleep(frameDelay - elapsed);
                } catch (Exception e) {
                }
            }
        }

        // Runs only after running turns false, so ending the loop ends the application.
        try {
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        } catch (Exception e) {
        }
        
    }

  
    /**
     * dialogIndex == 1 records that audio was on when the game paused. Resuming restores audio
     * only in that case, so audio that was already off stays off.
     */
    private void togglePause() {
        clearKeys();
        if (active2) {
            if (audioOn) 
            {
                dialogIndex = 1;
                audioOn    = false;
            }
            active2 = false;
        } else {
            active2 = true;
            if (dialogIndex == 1) {
                audioOn    = true;
                dialogIndex = 0;
            }
        }
    }

   private void clearKeys() 
    {
        bossActive  = false;
        bossAlive   = false;
        fireHeld    = false;
        isBossIntro = false;
    }

 
    public final void hideNotify() {
        // The check and the reset of introDone mean a second hideNotify before the flag is set
        // again does nothing. That keeps the first saved state and audio setting from being
        // overwritten.
        if (introDone) {
            bossActive  = false;
            bossAlive   = false;
            isBossIntro = false;
            fireHeld    = false;

            clearKeys();

            introDone   = false;
            // The state and audio setting are saved in difficulty2 and isVibrating, then the
            // canvas moves to state 99.
            difficulty2 = screenState;
            isVibrating = audioOn;
            audioOn    = false;
            stopMusic();
            screenState = 99;   
        }
    }

    public final void showNotify() {
    }

 
    private void updateFrame() {
        switch (screenState) {
            case 1:     
                break;

            case 8:     
                if (dialogDone) {
                    frameCounter++;
                    // wraps every 320 frames
                    if (bossPhase == 319) {
                        bossPhase = 0;
                    } else {
                        bossPhase++;
                    }
                    updateTimers();
                    updatePlayer();
                    updateEntities();
                    updateEnemy();
                    checkStageTrigger();
                    updateEffects2();
                    checkCollisions2();

                    // The stage ends the frame delayTimer reaches 0. If it is already 0, that
                    // happens on the first frame bossPhase2 is set.
                    if (bossPhase2) 
                    {
                        if (delayTimer > 0) delayTimer--;
                        if (delayTimer == 0) 
                        {
                            if (stage < 4) 
                            {
                                bonusA  = randomInRange(100, 200);
                                bestTime = bestTime + randomInRange(0, 50);
                                // This can go negative. For example, level 3, health 1 and a
                                // random value of 0 gives 150 - 20 - 0 = 130. Level 1 with health
                                // 3 already gives -10 before the random value is subtracted.
                                baseGold  = level * 50 - health * 20 - randomInRange(0, 40);
                                gridCount   = 0;
                                nextLevel   = bestTime + bonusA + baseGold;
                                // Integer division. For example, nextLevel 455 adds 45 coins.
                                coins       = coins + nextLevel / 10;
                                setState(12);
                            } 
                            else 
                            {
                                // Stages 1 to 3 pay a reward and go to state 12. Stage 4 and above
                                // go to state 13 with no reward.
                                setState(13);  
                            }
                            // loadStageBackground returns early while this is set, so clearing it
                            // makes the next stage load its own image.
                            cachedImage = null;   
                        }
                    }
                }
                break;

            case 23:    
                if (dialogDone) 
                {
                    frameCounter++;
                    // Same 0 to 319 cycle as state 8.
                    if (bossPhase == 319) 
                    {
                        bossPhase = 0;
                    } else {
                        bossPhase++;
                    }
                    updateTimers();
                    updatePlayer();

                    if (bonusActive) 
                    {
                        initScene();

                        // bossTimer is set back to 0 inside, so this reset runs once each time the
                        // timer reaches 71. It sets coins to 100 and does not add to them.
                        if (bossTimer >= 71) 
                        {
                            bonusA  = randomInRange(100, 200);
                            bestTime = bestTime + randomInRange(0, 50);
                            gridCount   = 0;
                            nextLevel   = bestTime + bonusA + baseGold;
                            coins      =100;
                            difficulty3 = 1;
                            stage     = 1;
                            frameCounter = 0;
                            hitCount  = ballCount;
                            isRetrying = true;
                            bossTimer = 0;   
                        }
                    }
                    if (fireAuto) {
                        checkCollisions2();
                    }
                }
                break;

            case 10:    
                if (bossTimer2 > 0) 
                {
                    bossTimer2--;
                }
                break;

            case 14:    
                frameTimer++;
                
                // Frames 21 to 80 retry the stage image each frame. Once it has loaded, each retry
                // returns at once.
                if (frameTimer > 20 && frameTimer <= 80) {
                    loadStageBackground();
                }
                if (frameTimer > 80) 
                {
                    // The loading-screen images are no longer needed once play begins.
                    backgroundImage3 = null;
                    backgroundImage4 = null;
                    resetGame2();
                    setState(8);
                }
                break;
        }
    }

    /**
     * Loads in slices chosen by loadProgress, with half-open ranges such as 25 to 29, so each call
     * does only part of the work. Values 55 to 59 load the frame images. Values 60 to 64 load
     * nothing.
     */
    private void loadStageImages() {
        try {
            if (loadProgress >= 25 && loadProgress < 30) 
            {
                if (playerImage2 == null) playerImage2 = Image.createImage("/p0.png");
               if (menuImage == null) menuImage  = loadImage("/p.png");
               if (bulletImage == null) bulletImage = Image.createImage("/tshot.png");
                if (loseImage == null) loseImage = Image.createImage("/subShot.png");
            }
            if (loadProgress >= 30 && loadProgress < 35) 
            {
                if (cursorIcon == null) cursorIcon  = Image.createImage("/lifeicon.png");
                if (blockImage      == null) blockImage  = Image.createImage("/bombicon.png");
               if (blockFrameA == null) blockFrameA  = Image.createImage("/bombicon0.png");
                if (blockFrameB == null) blockFrameB  = Image.createImage("/bombicon1.png");
                if (dotImage     == null) dotImage = Image.createImage("/pg.png");
                if (bombPowerImage == null) bombPowerImage = Image.createImage("/bomb_p.png");
            }
            if (loadProgress >= 35 && loadProgress < 40) 
            {
                if (bombImage   == null) bombImage = Image.createImage("/sa1.png");
                // These are reloaded on every call in this range, without a null check.
                for (int i = 0; i < 3; i++) arrowFrames[i]  = Image.createImage("/light" + i + ".png");
            }
            if (loadProgress >= 40 && loadProgress < 45 && bossImage == null) 
            {
                bossImage = Image.createImage("/sa3.png");
            }
            if (loadProgress >= 45 && loadProgress < 50) 
            {
                if (bossEye      == null) bossEye      = Image.createImage("/ebomb2.png");
                if (bombBossImage == null) bombBossImage = Image.createImage("/bomb_boss.png");
            }
            if (loadProgress >= 50 && loadProgress < 55) 
            {
                for (int i = 0; i < 4; i++) {
                    if (jetGunImages[i] == null) 
                    {
                        jetGunImages[i] = Image.createImage("/jg_" + i + ".png");
                    }
                }
                if (laserHitImage == null) 
                {
                    laserHitImage = Image.createImage("/lazerHit.png");
                }
            }
            if (loadProgress >= 55 && loadProgress < 60) 
            {
                // Starts at 1, so index 0 of both frame arrays is never set here.
                for (int i = 1; i < 9; i++)
                {
                   if (bossFrames[i] == null) 
                   {
                       bossFrames[i] = Image.createImage("/e" + i + ".png");
                   }
                   if (bossHurtFrames[i] == null) 
                   {
                       bossHurtFrames[i] = loadImage("/y" + i + ".png");
                   }
                }
            }
            if (loadProgress >= 65 && loadProgress < 70)
            {
                // Assumes enemyY is at least as long as enemyX2, and that effectImages has at
                // least 8 entries.
                for (int i = 0; i < enemyX2.length; i++) 
                {
                    enemyX2[i] = 0;
                    enemyY[i]  = 0;
                }
                for (int i = 0; i < 8; i++) 
                {
                    effectImages[i] = Image.createImage("/eshot" + i + ".png");
                }
            }
            if (loadProgress >= 70 && loadProgress < 75 && effectImage == null) 
            {
                effectImage = Image.createImage("/item.png");
            }
        } catch (Exception e) 
        {
            System.out.println("no photo");
            printDebug(loadProgress + "");
            return;
        }
    }

    private void loadStageBackground() {
        try {
            if (cachedImage != null) return;
            cachedImage = Image.createImage("/stage" + stage + ".png");
        } catch (Exception e) {
        }
    }

   
    /**
     * The starting values come from the public fields level, ballCount, cursorY and difficulty.
     * Clearing bossPhase2 keeps the stage-end countdown in state 8 from firing at the start of the
     * new game.
     */
    private void resetGame() {
        bossPhase = 0;
        stage    = 1;
        score  = 0;
        health    = level;
        hitCount  = ballCount;
        firstRun  = true;
        colorIndex = cursorY;
        combo    = difficulty;
        bossPhase2  = false;
        resetGame2();
    }
    
}
