import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * A MIDP Canvas that is also a Runnable, so an instance can serve as the body of a Thread such as
 * gameThread.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public boolean paused = false;

    /**
     * FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL, set by the constructor. The font is created
     * once per canvas and never replaced.
     */
    private final Font font;

    /**
     * Static, so one Player is shared by every GameCanvas instance and outlives any single canvas.
     */
    public static Player musicPlayer;

    public InputStream musicStream;

    private GameMidlet midlet;

    private Thread gameThread;

    private Random random;

    private Boss boss;

    private Boss activeBoss;

    /**
     * Starts true. A loop guarded by this flag keeps going until it is cleared.
     */
    private boolean gameRunning = true;

    private int screenState = 0;

    private int bossAnimTick = 0;

    private int frameCounter = 0;

    private int stageEndTimer = 0;

    public int maxLives = 0;

    /**
     * Starts at -1, which is not a valid array index, so code must check it before indexing with
     * it.
     */
    public int selectedIndex = -1;

    public Image pauseMenuBackground;

    public Image titleScreenImage;

    public String[] menuItems;

    private int menuCursor;

    private boolean menuVisible;

    private int menuScroll;

    public String[] loadingTips;

    public boolean soundEnabled;

    public boolean vibrationEnabled;

    public boolean gameOver;

    public boolean levelCleared;

    public int storyPage;

    public int victoryTitleY;

    public int score;

    public int lives;

    public int coins;

    public Image[] frameImages;

    public Image[] altFrames;

    public int maxBombs;

    public int pendingCount;

    public boolean bossExploding;

    public boolean isRetrying;

    public int tutorialItemX;

    public Image gameCompleteImage;

    public Image playerImage;

    public Image bossHeadImage;

    public String[] labels;

    public int[] values;

    public String[] choices;

    public boolean introTrackLoaded;

    public boolean introFinished;

    public boolean isVibrating;

    public int cursorX;

    public int baseWeapon;

    public int angle;

    public int soundOffKey;

    public int cannonLevel;

    public Image bossBar;

    public Image bossHpFull;

    public int bossHp;

    public Image mapImage;

    public Image buttonImage;

    public Image animImage;

    public Image bannerImage;

    public Image fadeImage;

    public Image shadowImage;

    public Image arrowImage;

    public Image playerHeadImage;

    public Image ratingImage;

    public Image backImage;

    public Image backButtonImage;

    public Image bgImage;

    public Image frameImage;

    public Image iconImage;

    public Image cloudImage;

    public Image dialogFrame;

    public int bgOffsetX;

    public int bgOffsetY;

    public int screenWidth;

    public int screenHeight;

    public int soundOnKey;

    public int bombLevel;

    public int bombCharge;

    public Image gemImage;

    public Image doorImage;

    public Image keyImage;

    /**
     * These six final arrays have no initializer, so Java requires every constructor to assign
     * each of them exactly once. The references cannot be swapped later, though their contents can
     * change.
     */
    private int[] starX;

    private int[] starY;

    private int[] starSpeed;

    private int[] cloudX;

    private int[] cloudY;

    private int[] cloudSpeed;

    private Image offscreenImage;

    private Image splashBackground;

    /**
     * The static images below are held by the class, not the instance, so they stay loaded across
     * canvas instances until they are set to null.
     */
    private static Image titleImage;

    private static Image logoImage;

    private static Image menuBackground;

    private static Image cursorImage;

    private static Image numberStripImage;

    private static Image heartImage;

    private static Image coinImage;

    private static Image bombImage;

    private static Image panelImage;

    private static Image helpImage;

    /**
     * Fixed at four slots when the class initializes. An index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Image[] arrowImages = new Image[4];

    private static Image winImage;

    private static Image subShotImage;

    private static Image readyImage;

    /**
     * Fixed at three slots, valid indices 0 to 2.
     */
    private static Image[] starImages = new Image[3];

    private int playerX;

    private int playerY;

    private boolean playerHit;

    private int[] bulletX;

    private int[] enemyHeight;

    private int bulletCount;

    private boolean shooting;

    private int spawnTimer;

    private int enemyCount;

    private int killCount;

    private int comboCount;

    private int comboTimer;

    private int waveIndex;

    private int waveTimer;

    private int[] playerBulletSlots;

    private int[] enemyY;

    private int[] enemySpeedX;

    private int[] enemySpeedY;

    private boolean[] enemyAlive;

    private int shotCooldown;

    private int subShotCooldown;

    private int bossSpeed;

    private int enemyExplosionTicks;

    private boolean upHeld;

    private boolean bossDefeated;

    private boolean warningShown;

    private boolean stageStarted;

    private static Image[] enemyHitImages = new Image[9];

    private static Image bulletImage;

    private static Image enemyBulletImage;

    private int[] sparkX;

    private int[] sparkY;

    private int[] sparkFrame;

    private int[] debrisX;

    private int[] debrisY;

    private Image[] itemImages;

    private int[] enemyBulletX;

    private int[] effectY;

    private int[] effectFrame;

    private int[] enemyBulletType;

    private int[] popupX;

    private int[] popupY;

    private boolean[] effectAlive;

    private static Image itemImage;

    private int[] popupValue;

    private int[] popupTimer;

    private int[] trailX;

    private int[] trailY;

    private int[] trailLife;

    private int[] route3Y;

    private int[] route3X;

    private static Image popupImage;

    private int shakeX;

    private int shakeY;

    private int shakeTimer;

    private boolean flashOn;

    private int[] logoColumnX;

    private int rankIndex;

    private boolean keyUp;

    private boolean keyDown;

    private boolean keyLeft;

    private boolean keyRight;

    public boolean keyFire;

    private int lastKey;

    /**
     * Final and not initialized here, so it must be assigned in every constructor.
     */
    private int[] keyCodes;

    private int keyRepeat;

    private boolean keyHeld;

    private int holdTimer;

    public int menuIndex;

    public boolean showHelp;

    public boolean showAbout;

    public boolean showRanking;

    public int helpPage;

    public int pageCount;

    public int scrollY;

    public Image workCardImage;

    public Image routeDotImage;

    public Image flagImage;

    public Image dialogPanel;

    public Image smallShadowImage;

    public int animFrame;

    public int fireTimer;

    public int explosionFramesLeft;

    private Image[] digitImages;

    public int subMenuSelection;

    public Random effectRandom;

    public int worldH;

    public int bgY;

    public int blinkFrame;

    public int goalWorldY;

    public int cameraX;

    public int apy;

    public int hp;

    public int side;

    public Image noticeImage;

    public Image goalImage;

    public int dir;

    public int hX;

    public int hY;

    public String[] introLines;

    public int hVY;

    public Image rankBadgeImage;

    public Image medalImage;

    public Image trophyImage;

    public Image ribbonImage;

    public Image crownImage;

    public Image bossPortraitImage;

    public Image bossNameImage;

    public Image warningImage;

    public Image dangerImage;

    public Image clearImage;

    public Image failImage;

    public Image timeImage;

    public Image goldImage;

    public Image scoreImage;

    public Image levelImage;

    public int[] route1X;

    public int[] route1Y;

    public int[] flagX;

    public int[] flagY;

    public int[] gemX;

    public int[] gemY;

    public int[] doorState;

    public int highScore;

    public boolean newRecord;

    public int targetExtra;

    public int elapsed;

    public int targetBonus;

    public int timeBonus;

    public boolean timeUp;

    public int subtitleY;

    public int chargeBarTimer;

    public int startNameY;

    public int nameY;

    public boolean showSubtitle;

    public boolean showGoal;

    public boolean showNames;

    public int charWidth;

    public int lineHeight;

    public boolean textScrolling;

    public boolean textFinished;

    public boolean waitingKey;

    public int textIndex;

    public int textLine;

    public int textTimer;

    public boolean inSubMenu;

    public boolean confirmExit;

    public boolean confirmRestart;

    public boolean effectsOn;

    public int volume;

    public boolean loading;

    public boolean loaded;

    public boolean resourcesFreed;

    public String[] storyLines;

    /**
     * Static and final, so one buffer is shared by all instances. The reference never changes, but
     * its contents do. StringBuffer methods are synchronized, which makes single calls atomic, but
     * a sequence of calls is not.
     */
    private static final StringBuffer textBuffer = new StringBuffer("");

    /**
     * A byte holds -128 to 127. Incrementing past 127 wraps to -128, so a tick counter kept here
     * goes negative after 128 steps from 0.
     */
    public byte caretTick;

    /**
     * Static, so the measured text size is shared across instances and starts at 0 until it is
     * set.
     */
    private static int textWidth = 0;

    private static int textHeight = 0;

    public String introText;

    private Image loadingImage;

    public Image splashImage;

    public Image brandImage;

    public int introTextX;

    public String[] helpLines;

    public String[] aboutLines;

    public String[] rankNames;

    public String[] stageNames;

    public Image upgradeImage;

    public Image shopImage;

    public Image priceImage;

    public Image soldOutImage;

    /**
     * FACE_SYSTEM (0), STYLE_PLAIN (0), SIZE_SMALL (8). Public, static and final, so other classes
     * share this single Font.
     */
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public Image[] cannonImages;

    public Image[] shellImages;

    public Image aimImage;

    public int angleStep;

    public boolean aiming;

    public int power;

    private int targetX;

    private int targetY;

    public Image[] tutorialImages;

    public Image handImage;

    private int tutorialStep;

    private int[] tutorialPos;

    public String tipText;

    public int tipTimer;

    public boolean tipVisible;

    public boolean bombReady;

    public boolean shieldActive;

    public boolean magnetActive;

    public boolean doubleScore;

    public int powerUpTimer;

    public Image shieldImage;

    public Image magnetImage;

    public Image doubleImage;

    public Image[] powerUpImages;

    public int shieldTimer;

    public int magnetTimer;

    public int doubleTimer;

    public int invincibleTimer;

    public int bombTimer;

    /**
     * Static and shared by every instance, starting at 0.
     */
    public static int globalTick = 0;

    public Image lockImage;

    public Image unlockImage;

    public int[] stageScores;

    public int[] stageStars;

    public int[] stageUnlocked;

    public int stageCount;

    /**
     * Public, static and not final, so a change from any class affects every canvas.
     */
    public static int frameDelay = 40;

    /**
     * A two-dimensional int array may be jagged, so check each row's length on its own.
     */
    public int[][] mapData;

    public Image mapTileImage;

    private Random bossRandom;

    public int bgY2;

    public int baseWeaponLevel;

    public int barSegments;

    private final int[] directionX;

    private final int[] directionY;

    private final int[] bossFrameWidths;

    private final int[] bossFrameHeights;

    private final int[] bossHitHalfWidths;

    private final int[] bossHitHalfHeights;

    private int hitCooldown;

    private boolean podsVisible;

    private int[] podX;

    private int[] podY;

    private int playerSpeed;

    private boolean playerAlive;

    private int respawnTimer;

    private int screenFlashTimer;

    private int[] bulletY;

    private int[] bulletVx;

    private int[] bulletVy;

    private boolean[] bulletActive;

    private int[] bulletKind;

    private boolean downHeld;

    private boolean leftHeld;

    private boolean rightHeld;

    private boolean[] enemyActive;

    private int[] enemyType;

    private int[] enemyX;

    private int[] enemyPhase;

    private int[] enemyDx;

    private int[] enemyDy;

    private int[] enemyWidth;

    private int[] enemyHp;

    private int[] enemyScore;

    private int[] enemyDropKind;

    private int[] enemyExplosionFrame;

    private int[] enemyAge;

    private Image[] enemyBulletImages;

    private boolean[] enemyBulletAlive;

    private int[] enemyBulletY;

    private int[] enemyBulletDx;

    private int[] enemyBulletDy;

    private int[] aimVector;

    private boolean[] itemAlive;

    private int[] itemType;

    private int[] itemX;

    private int[] itemMoveState;

    private int[] itemDx;

    private int[] itemDy;

    private int[] itemTimer;

    private int combo2;

    private int stageLoadTimer;

    private int stage;

    private boolean spawnPatternLoaded;

    private int[] spawnPattern;

    private boolean bossTime;

    private boolean bossReleased;

    private boolean stageCleared;

    private boolean musicOn;

    public boolean running;

    private int pauseMutedMusic;

    private final int[] cheatCode;

    private int bossPhase3;

    private boolean bossEntering;

    private int bossTimer2;

    public int hudAlpha;

    private Image[] numberImages;

    public String[] hintTexts;

    public int dialogPage;

    public Image[] routeDotImages;

    public int[] route2X;

    public int[] route2Y;

    public int[] route2ClipWidths;

    public int clipSpan;

    public int selectedStage;

    public String[] dialogLines;

    public String fontCharset;

    public String[] bossEncounterLines;

    public String[] enemyTaunts;

    public String[] bossTalkLines;

    public String[] finalBossLines;

    public int animIndex;

    public boolean isAnimating;

    public int animDelay;

    private int backgroundX;

    private int lightFlashTimer;

    public Image[] introImages;

    public Image introTextBackground;

    private int introSlideSpeed;

    private int[] introSlideOffsets;

    public int introScrollY;

    public boolean logoSequenceRunning;

    public boolean showingLogo;

    public boolean askingSound;

    public Image logo51Image;

    public Image logo52Image;

    public int[] logoYOffsets;

    public int[] logoPictureCodes;

    public int logoBaseY;

    /**
     * Static and read only while the constructor builds logoLayout, so a new value affects only
     * canvases created afterwards.
     */
    public static int formationSpacing = 40;

    public int[][] logoLayout;

    private boolean unpaused = true;

    public int level2 = 0;
    
    public Image backgroundImage3;

    public Image backgroundImage4;

    public String[] textLines;

    public String[] extraTextLines;

    public boolean confirmPending;

    public boolean optionEnabled;

    public boolean extraOptionEnabled;

    public int shopIndex;

    public int itemIndex;

    public int pageIndex;

    public int scrollOffset;

    public Image background;

    public Image barImage;

    public Image crossImage;

    public Image bossHpImage0;

    public Image bossHpImage1;

    public Image bossHpImage2;

    public Image confirmImage;

    public Image continueImage;

    private Image arrowImage1;
                    
    private Image arrowImage2;

    private static Image shipImage;
           
    private static Image shipShadowImage;
              
    private static Image stageBackground;
            
    private static Image lifeIcon;
            
    private static Image emptyBombIcon;
              
    private static Image bombIconFrameA;
            
    private static Image bombIconFrameB;
            
    private static Image podImage;
               
    private static Image[] jetGunImages = new Image[4];
     
    private static Image laserHitImage;
               
    private static Image jetGunBombImage;
           
    private static Image[] lightFrames = new Image[3];
     
    private int livesLeft;
              
    private int bombs;
              
    private int weapon;
          
    private int weaponLevel;
          
    private int[] shotX;

    private int[] shotState;

    private int[] shotY;

    private int backgroundScrollY;

    /**
     * enemyImages and enemyShadowImages both have nine slots. Keep their lengths equal, because the
     * same index is meant to work in both.
     */
    private static Image[] enemyImages = new Image[9];
        
    private static Image[] enemyShadowImages = new Image[9];
     
    private static Image bombPowerImage;
        
    private static Image enemyExplosionImage;
             
    private int[] itemTypes;
             
    private static Image bombBossImage;

    private int loadProgress;
           
    public int difficulty2;
      
    public boolean introDone;

    public Image promptImage;

    public Image shopTitleImage;

    public Image hudBorder;

    public Image hudText;

    public int targetBase;
        
    public int targetScore;
      
    public int tallyStep;
      
    public boolean fireAuto;
        
    public boolean bonusActive;
      
    public boolean dialogDone;
     
    public Image lifeLabelImage;

    public Image moneyLabelImage;

    public Image closeImage;

	public boolean flag = false;

	public static Player player;

	public InputStream inputStream;

	public String[] wrappedLines;

	public boolean actionPending;

	public boolean paused2;

	public boolean dirty2;

	public int bgX1;

	public int bgY1;

	public int bonus2;

	public Image bossHpMid;

	private int spawnPatternIndex;

	public Image bossPortrait1;

	public Image bossPortrait2;

	public Image bossPortrait3;

	public Image bossPortrait4;

    private static final int MAX_ENEMIES= 20;

    public boolean active3;

    public boolean active;

    public boolean dirty;

    private boolean inputEnabled = true;

    private int roundTicks = 0;

    public int lineCount = 0;

    public int markedLine = -1;

    public boolean continueReady;

    public boolean confirmShown;

    public boolean confirmingRestart;

    public boolean hasSavedGame;

    public int loadStep;

    public boolean subMenuShown;

    public String[] shopItems;

    public boolean optionsShown;

    public boolean purchaseOk;

    public boolean upgradeMaxed;

    public int weaponType;

    public int armorLevel;

    public Image overlayImage;

    public Image stageImage1;

    public Image stageImage2;

    public Image stageImage3;

    public Image stageImage4;

    public int skinChoice;

    public int weaponChoice;

    public int skinStep;

    public int livesStep;

    public int bombStep;

    public int weaponStep;

    public int powerStep;

    private int stageTime;

    private int cheatIndex;

    private boolean cheatEnabled;

    private int cheatMessageTimer;

    public int savedScreenState;

    public boolean resumed;

    public boolean savedMusicOn;

    public int tipIndex;

    public int introPage;

    public int stageScore;

    public boolean eventTriggered;

    public int eventCounter;

    public boolean stageSelectOpen;

    public boolean helpShown;

    public boolean tipShown1;

    public boolean tipShown2;

    public boolean tipShown3;

    public boolean tipShown4;

    public boolean tipShown5;

    public boolean tutorialPartTwo;

    public boolean tutorialPartOne;

    /**
     * These cursor fields are static, so the name-entry cursor position is shared by all instances
     * and kept between visits.
     */
    private static int cursorCol = 0;

    private static int cursorRow = 0;

    public int pauseMenuIndex;

    public boolean pausedFromGame;

    public int savedMessageTimer;

    public Image moreGamesImage;

    public boolean hasDirectionKeys = false;

    public InputStream resourceStream;

    /** 当前画面状态码。 */
    private int state = 0;

    public int stageIndex = 0;

    public int previousState = -1;

    public Image loadingBarImage;

    public Image loadingBackground;

    public String[] tipLines;

    public int tileX1;

    public int tileY1;

    public int tileX2;

    public int tileY2;

    public int menuSelection;

    public Image[] selectedMenuImages;

    public Image[] menuImages;

    public int menuItemHeight;

    public int cursorOffset;

    public Image menuCornerImage;

    public Image backgroundTile;

    public String[] shopItemNames;

    public int[] shopItemPrices;

    public String[] shopItemDescriptions;

    public boolean shopChoosing;

    public boolean purchaseSucceeded;

    public boolean maxLevelReached;

    public int money;

    public Image victoryImage;

    public Image backLabelImage;

    public Image confirmLabelImage;

    public Image skinIcon1;

    public Image skinIcon2;

    public Image skinIcon3;

    public Image skinIcon4;

    public Image skinIcon5;

    public int selectedShip;

    public int selectedWeapon;

    public int lifePurchases;

    public int bombPurchases;

    public int shieldPurchases;

    public int shipPurchases;

    public int weaponPurchases;

    public Image subMenuImage;

    private Image leftArrowImage;

    private Image rightArrowImage;

    private int hitFlashTimer;

    private boolean stageTitleDone;

    private int stageTitleTimer;

    private int[] playerBulletY;

    private static Image weaponIcons;

    private int loadingProgress;

    private int loadingBarWidth;

    private int hintIndex;

    private boolean saveConfirmed;

    private boolean softKeysHidden;

    private int helpFlashTimer;

    public Image shopBackground;

    public Image shopCursorImage;

    public Image selectionMarker;

    public int shopSelection;

    public int blinkCounter;

    public boolean hintHidden;

    private static final StringBuffer greetingSuffix = new StringBuffer("");

    public Image gameOverTitle;

    public Image gameOverSubtitle;

    private static final StringBuffer bannerText = new StringBuffer("");

    public boolean powerItemTaken;

    public boolean weapon0ItemTaken;

    public boolean weapon1ItemTaken;

    public boolean weapon2ItemTaken;

    public boolean chargeBarVisible;

    public int gameOverTimer;

    private boolean goalComplete;

    public int ratingTimer;

    private Image stageClearNumbers;

    public Image victoryBackground;

    public Image victorySubtitle;

    public Image victoryTitle;

    public Image sortieTitleImage;

    public int bombBlinkTick;
//boss
    private Boss localActor;

    private int beamLength;

    /**
     * Size of the enemy bullet pool. spawnEnemyBullet and drawEnemyBullets loop to this bound, so
     * every enemy bullet array needs at least this many entries.
     */
    private static final int MAX_ENEMY_BULLETS = 100;

    public boolean finished;

    // последняя рассчитанная скорость прицельного выстрела
    private int[] vel;

    public boolean stop;

    public String[] menuTexts;

    public boolean isGameOver;

    public boolean isGameWin;

    public boolean isGameRestart;

    public int kill;

    public int currentKillCount;

    private int[] itemY;

    public Image no1Image;

    public Image no2Image;

    public Image no3Image;

    public Image no4Image;

    public Image mapFlagImage;

    public Image oldFlagImage;

    public Image dialogArrowImage;

    public Image stageClearImage;

    public boolean animDone;

    public int routeDotCount;

    public int routeRevealTick;

    public int blinkPhase;
 // number of calculated segments
    public Image scoreIcon;

    public int tutorialItemFrame;

    public int tutorialItemTick;

    public int tutorialItemY;

    public boolean tutorialItemMovingRight;

    public boolean tutorialItemMovingDown;

    public boolean tutorialItemTaken;

    public int tutorialItemKind;

    public int tutorialItemFrameA;
 // pair of frame indices
    public int tutorialItemFrameB;

    public boolean tutorialItemsDone;

    public int counter;

    public boolean finished2;

    /**
     * Static, so the typed name is shared by every instance and kept when the canvas is created
     * again.
     */
    private static final StringBuffer nameBuffer = new StringBuffer("");

    public Image buttonIcon;

	private static final int MENU_ENTRY_COUNT = 5;

    public Image foregroundImage;

    public int scoreDisplay2;

    public int frameTick;

    public Image borderImage;

	public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // 用于保存图片的数组
    public Image[] pauseMenuImages;

    public Image[] pauseMenuSelectedImages;

    public boolean isSceneEnded;

    public boolean soundAnswered;

    public int sceneDelay;

    public Image soundPromptImage;

    public Image[] logoFrames;

    public int logoRowTick;

    /**
     * Static, so every canvas shares it. It indexes logoLayout rows and is reset to 0 wherever the
     * logo images are released.
     */
    public static int sequenceIndex = 0;

    public GameCanvas(GameMidlet midlet) {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL,
                Font.STYLE_PLAIN, 
                Font.SIZE_SMALL);
        highScore = 0;
        loadingTips = 
            new String[]{"飞机前边的能量转换器能吸收敌人子弹的能量转换成炸弹",
            "在出击界面按上下，可以选择玩过的关卡重复游戏",
            "不同的BOSS适合用不同的炸弹去战胜他！"
        }; 
        lives = 240;
        bgY2 = -320;
        frameImages = null;
        altFrames = null;
        shopItemNames = 
                new String[]{"飞机换色", "增加生命", "增加炸弹", "更换武器", "升级威力"};
        // shopItemNames, shopItemPrices and shopItemDescriptions each hold five entries in matching
        // order, and shopItemDescriptions[i] describes shopItemNames[i].
        shopItemPrices = new int[]{20, 20, 20, 30, 50};
        shopItemDescriptions =
                new String[]{"更换战机的颜色。", 
                             "增加战机一条命.", 
                             "增加战机一枚炸弹.",
                             "更换武器的种类，共三种", 
                             "提升武器威力一级，最高三级。"};
        maxLives = 4;
        maxBombs = 4;
        baseWeapon = 0;
        baseWeaponLevel = 1;
        barSegments = 1;
        // 40-step direction tables: x and y components around a circle
        directionX = new int[40];
        directionX[0] = 10;
        directionX[1] = 10;
        directionX[2] = 9;
        directionX[3] = 8;
        directionX[4] = 7;
        directionX[5] = 6;
        directionX[6] = 3;
        directionX[7] = 2;
        directionX[9] = -2;
        directionX[10] = -3;
        directionX[11] = -6;
        directionX[12] = -7;
        directionX[13] = -8;
        directionX[14] = -9;
        directionX[15] = -10;
        directionX[16] = -10;
        directionX[17] = -10;
        directionX[18] = -9;
        directionX[19] = -8;
        directionX[20] = -7;
        directionX[21] = -6;
        directionX[22] = -3;
        directionX[23] = -2;
        directionX[25] = 2;
        directionX[26] = 3;
        directionX[27] = 6;
        directionX[28] = 7;
        directionX[29] = 8;
        directionX[30] = 9;
        directionX[31] = 10;
        directionX[32] = 10;
        directionX[33] = 10;
        directionX[34] = 9;
        directionX[35] = 8;
        directionX[36] = 7;
        directionX[37] = 6;
        directionX[38] = 3;
        directionX[39] = 2;
        directionY = new int[40];
        directionY[1] = -2;
        directionY[2] = -3;
        directionY[3] = -6;
        directionY[4] = -7;
        directionY[5] = -8;
        directionY[6] = -9;
        directionY[7] = -10;
        directionY[8] = -10;
        directionY[9] = -10;
        directionY[10] = -9;
        directionY[11] = -8;
        directionY[12] = -7;
        directionY[13] = -6;
        directionY[14] = -3;
        directionY[15] = -2;
        directionY[17] = 2;
        directionY[18] = 3;
        directionY[19] = 6;
        directionY[20] = 7;
        directionY[21] = 8;
        directionY[22] = 9;
        directionY[23] = 10;
        directionY[24] = 10;
        directionY[25] = 10;
        directionY[26] = 9;
        directionY[27] = 8;
        directionY[28] = 7;
        directionY[29] = 6;
        directionY[30] = 3;
        directionY[31] = 2;
        directionY[33] = -2;
        directionY[34] = -3;
        directionY[35] = -6;
        directionY[36] = -7;
        directionY[37] = -8;
        directionY[38] = -9;
        directionY[39] = -10;
        // Index 0 of these four tables stays 0, and only entries 1..4 are set explicitly.
        bossFrameWidths = new int[5];
        bossFrameWidths[1] = 88;
        bossFrameWidths[2] = 179;
        bossFrameWidths[3] = 97;
        bossFrameWidths[4] = 247;
        bossFrameHeights = new int[5];
        bossFrameHeights[1] = 71;
        bossFrameHeights[2] = 60;
        bossFrameHeights[3] = 126;
        bossFrameHeights[4] = 127;
        bossHitHalfWidths = new int[5];
        bossHitHalfWidths[1] = 27;
        bossHitHalfWidths[2] = 89;
        bossHitHalfWidths[3] = 16;
        bossHitHalfWidths[4] = 123;
        bossHitHalfHeights = new int[5];
        bossHitHalfHeights[1] = 27;
        bossHitHalfHeights[2] = 13;
        bossHitHalfHeights[3] = 30;
        bossHitHalfHeights[4] = 3;
        hitCooldown = 0;
        podsVisible = true;
        podX = new int[2];
        podY = new int[2];
        playerSpeed = 3;
        playerAlive = true;
        respawnTimer = 0;
        screenFlashTimer = 0;
        bombCharge = 0;
        score = 0;
        invincibleTimer = 0;
        // Fixed pool sizes: 30 slots in this group, 20 in the next, then 100 and 10. Arrays that
        // share an index must keep the same length, or a slot valid in one would be out of bounds
        // in another.
        playerBulletSlots = new int[30];
        bulletX = new int[30];
        bulletY = new int[30];
        bulletVx = new int[30];
        bulletVy = new int[30];
        bulletActive = new boolean[30];
        bulletKind = new int[30];
        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;
        enemyActive = new boolean[MAX_ENEMIES];
        enemyType = new int[MAX_ENEMIES];
        enemyX = new int[MAX_ENEMIES];
        enemyY = new int[MAX_ENEMIES];
        enemyPhase = new int[MAX_ENEMIES];
        enemyDx = new int[MAX_ENEMIES];
        enemyDy = new int[MAX_ENEMIES];
        enemyWidth = new int[MAX_ENEMIES];
        enemyHeight = new int[MAX_ENEMIES];
        enemyHp = new int[MAX_ENEMIES];
        enemyScore = new int[MAX_ENEMIES];
        enemyDropKind = new int[MAX_ENEMIES];
        enemyExplosionFrame = new int[MAX_ENEMIES];
        enemyAge = new int[MAX_ENEMIES];
        enemyBulletImages = new Image[8];
        enemyBulletAlive = new boolean[MAX_ENEMY_BULLETS];
        enemyBulletType = new int[MAX_ENEMY_BULLETS];
        enemyBulletX = new int[MAX_ENEMY_BULLETS];
        enemyBulletY = new int[MAX_ENEMY_BULLETS];
        enemyBulletDx = new int[MAX_ENEMY_BULLETS];
        enemyBulletDy = new int[MAX_ENEMY_BULLETS];
        aimVector = new int[2];
        itemAlive = new boolean[10];
        itemType = new int[10];
        itemX = new int[10];
        itemY = new int[10];
        itemMoveState = new int[10];
        itemDx = new int[10];
        itemDy = new int[10];
        itemTimer = new int[10];
        combo2 = 20;
        stageLoadTimer = 20;
        stage = 0;
        spawnPatternLoaded = false;
        spawnPattern = null;
        bossTime = false;
        bossReleased = false;
        stageCleared = false;
        musicOn = false;
        running = true;
        pauseMutedMusic = 0;
        // Eleven slots, and slots 0 and 10 keep the default 0.
        cheatCode = new int[11];
        cheatCode[1] = 50;
        cheatCode[2] = 50;
        cheatCode[3] = 56;
        cheatCode[4] = 56;
        cheatCode[5] = 52;
        cheatCode[6] = 54;
        cheatCode[7] = 52;
        cheatCode[8] = 54;
        cheatCode[9] = 53;
        bossPhase3 = 0;
        bossEntering = false;
        bossTimer2 = 0;
        introTrackLoaded = true;
        // Depends on font, which is why font is assigned first.
        lineHeight = font.getHeight();
        numberImages = new Image[2];
        shotX = new int[30];
        shotState = new int[30];
        shotY = new int[30];
        itemTypes = new int[20];
        charWidth = 13;
        random = new Random();
        targetExtra = 200;
        hintTexts =
                new String[]{ "小伙子,欢迎你加入我们的队伍!", 
                        "如果你是第一次进入游戏，就跟我去训练场吧!",
                        "不然你会在战场上会被恐怖组织吓得尿裤子的.", 
                        "是否进入教学关!", "突袭恐怖组织!", "激战怪博士！", "摧毁基地二号头目！",
                        "最终决战！" };
        dialogPage = 0;
        routeDotImages = null;
        // Three dots of the first map route: x rises by 1 while y falls by 5 per entry, for example
        // (120,191), (121,186), (122,181).
        route1X = new int[]{120, 121, 122};
        route1Y = new int[]{191, 186, 181};
        // route2X, route2Y and route2ClipWidths have seven entries each and line up by index. Per step x
        // falls by 1 and y by 5, from (122,162) to (116,132).
        route2X = new int[]{122, 121, 120, 119, 118, 117, 116};
        route2Y = new int[]{162, 157, 152, 147, 142, 137, 132};
        route2ClipWidths = new int[]{6, 6, 6, 6, 6, 6, 6};
        // 13 values stepping by -6 from 116 down to 44. route3Y has the same length and runs
        // 116..128.
        route3X = new int[]{116, 110, 104, 98, 92, 86, 80, 74, 68, 62, 56,
                50, 44};
        route3Y = new int[]{116, 117, 118, 119, 120, 121, 122, 123, 124, 125,
                126, 127, 128};
        clipSpan = 5;
        selectedStage = 0;
        dialogLines =
                new String[]{
                            "欢迎你来到教学关,我会教你怎么去和敌人战斗。", 
                            "战场上有三种子弹,你先每种都尝试一下。",
                            "每种子弹都配有不同威力的炸弹。", 
                            "可以按0释放，去试一下吧！", "明白！", "明白子弹威力了吧?", 
                            "敌人的子弹速度很快,不过不用怕。",
                            "你的机体前面那两个能量转换器,能保证你战胜他们!", 
                            "敌人的子弹,会被你的能量转换器吸收,转化为炸弹!", 
                            "当你看到满天子弹飞来的时候找倒一个好位置,",
                            "然后吸收能力,放炸弹就行了!明白吗?", 
                            "明白", "好,打败四架飞机,你就通过了!", "明白！" };
        caretTick = 0;
        // 26 capital letters followed by a space and '<', so a position in this string runs 0..27.
        fontCharset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ <";
        bossEncounterLines = new String[]{ "哇哈哈哈哈,这次他们派来的就是你这个小崽子么？",
                "...听你的口气就知道你的智商超不过兔子.", "受死吧！", "你说什么？？我一定要把你揍的像路边的垃圾桶！"};
        enemyTaunts = new String[] { "老四果然可耻的败了么.",
                "现在轮到你了，恐怖组织的人渣。", "哼…你竟然敢称呼基地组织的天才博士为人渣…找死!",
                "再怎么装也是第二个就出场的货色…", "啊啊啊啊！！气死我了！", "如果不是老大喜欢小白脸,我怎么可能背上3号！",
                "小兔崽子，你竟然敢这么侮辱我，你要付出代价", "哼哼…" };
        bossTalkLines = new String[] { "小子。你是我们建立基地以来，头一个能到这里来的。",
                "…请问，你就是3号博士说的小白脸吗？","没我想象的好看啊？", "…小子，你说了不该说的话，你会后悔的！！",
                "…这话我听了多少遍了,有能耐就来啊" };
        finalBossLines = new String[]{ "三年了！", "恩？虾米东西？", "三年了，终于有人能走到这里。",
                "我已经等的太久了…", "……你病了？", "……小子在我的地盘还敢猖狂,好好珍惜吧。", "这是你最后一次在空中飞了",
                "呵呵！" };
        pauseMenuBackground = null;
        animIndex = 0;
        isAnimating = false;
        animDelay = 0;
        backgroundX = 0;
        lightFlashTimer = 0;
        introImages = new Image[6];
        introTextBackground = null;
        introSlideSpeed = 0;
        introSlideOffsets = new int[3];
        introText = "在科技的飞速发展之下,海上作战与陆地作战已经成为战争中的辅助性因素,高空作战成为了最重要的手段.战争是可怕的,所有人都知道战争会带来巨大的灾难,但战争又是难免的,往往最向往和平的人,却总是背负着破坏和平的使命.";
        introScrollY = 0;
        logoSequenceRunning = true;
        showingLogo = true;
        askingSound = true;
        splashBackground = null;
        soundOnKey = 6;
        soundOffKey = 7;
        logo51Image = null;
        logo52Image = null;
        logoColumnX = new int[]{48, 120, 190};
        logoYOffsets = new int[]{16, 14, 5, 1, -3, -2, 2};
        // Four slots are needed even though only three are assigned, because layout rows read
        // logoPictureCodes[3], which stays 0 by default.
        logoPictureCodes = new int[4];
        logoPictureCodes[0] = 18;
        logoPictureCodes[1] = 15;
        logoPictureCodes[2] = -2;
        logoBaseY = 72;
        // 34 rows; most hold 7 ints, rows 3 and 10 hold 8. The entries are int copies taken now,
        // so changing logoYOffsets, logoPictureCodes or formationSpacing later does not alter rows
        // already built. For example, row 1 becomes {2, 5, 0, 5, 1, 5, 40} with logoYOffsets[2] = 5
        // and formationSpacing = 40.
        int[][] layout = new int[34][];
        int[] row0 = new int[7];
        row0[0] = 2;
        row0[1] = logoYOffsets[6];
        row0[3] = logoYOffsets[6];
        row0[4] = 1;
        row0[5] = logoYOffsets[6];
        row0[6] = 500;
        layout[0] = row0;
        int[] row1 = new int[7];
        row1[0] = 2;
        row1[1] = logoYOffsets[2];
        row1[3] = logoYOffsets[2];
        row1[4] = 1;
        row1[5] = logoYOffsets[2];
        row1[6] = formationSpacing;
        layout[1] = row1;
        int[] row2 = new int[7];
        row2[0] = 2;
        row2[1] = logoYOffsets[1];
        row2[3] = logoYOffsets[1];
        row2[4] = 1;
        row2[5] = logoYOffsets[1];
        row2[6] = formationSpacing;
        layout[2] = row2;
        int[] row3 = new int[8];
        row3[0] = 2;
        row3[1] = logoYOffsets[0];
        row3[3] = logoYOffsets[0];
        row3[4] = 1;
        row3[5] = logoYOffsets[0];
        row3[6] = formationSpacing;
        row3[7] = 2;
        layout[3] = row3;
        layout[4] = new int[]{-1, logoPictureCodes[0], -1, logoPictureCodes[0], -1, logoPictureCodes[0], formationSpacing};
        layout[5] = new int[]{-1, logoPictureCodes[0], 5, logoPictureCodes[0], -1, logoPictureCodes[0], formationSpacing};
        layout[6] = new int[]{-1, logoPictureCodes[0], 5, logoPictureCodes[1], -1, logoPictureCodes[0], formationSpacing};
        layout[7] = new int[]{-1, logoPictureCodes[0], 5, logoPictureCodes[2], -1, logoPictureCodes[0], formationSpacing};
        layout[8] = new int[]{-1, logoPictureCodes[0], 5, logoPictureCodes[3], -1, logoPictureCodes[0], formationSpacing};
        layout[9] = new int[]{-1, logoPictureCodes[0], 5, logoPictureCodes[0], -1, logoPictureCodes[0], formationSpacing};
        layout[10] = new int[]{-1, logoPictureCodes[0], 5, logoPictureCodes[1], 5, logoPictureCodes[0], formationSpacing, 1};
        layout[11] = new int[]{-1, logoPictureCodes[0], 5, logoPictureCodes[2], 5, logoPictureCodes[1], formationSpacing};
        layout[12] = new int[]{5, logoPictureCodes[0], 5, logoPictureCodes[3], 5, logoPictureCodes[2], formationSpacing};
        layout[13] = new int[]{5, logoPictureCodes[1], 5, logoPictureCodes[0], 5, logoPictureCodes[3], formationSpacing};
        layout[14] = new int[]{5, logoPictureCodes[2], 5, logoPictureCodes[1], 5, logoPictureCodes[0], formationSpacing};
        layout[15] = new int[]{5, logoPictureCodes[3], 5, logoPictureCodes[2], 5, logoPictureCodes[1], formationSpacing};
        layout[16] = new int[]{5, logoPictureCodes[0], 5, logoPictureCodes[3], 5, logoPictureCodes[2], formationSpacing};
        layout[17] = new int[]{5, logoPictureCodes[1], 5, logoPictureCodes[0], 5, logoPictureCodes[3], formationSpacing};
        layout[18] = new int[]{5, logoPictureCodes[2], 2, logoYOffsets[0], 5, logoPictureCodes[0], formationSpacing};
        layout[19] = new int[]{5, logoPictureCodes[3], 2, logoYOffsets[1], 5, logoPictureCodes[1], formationSpacing};
        layout[20] = new int[]{5, logoPictureCodes[0], 2, logoYOffsets[2], 5, logoPictureCodes[2], formationSpacing};
        layout[21] = new int[]{5, logoPictureCodes[1], 2, logoYOffsets[3], 5, logoPictureCodes[3], formationSpacing};
        layout[22] = new int[]{5, logoPictureCodes[2], 2, logoYOffsets[4], 5, logoPictureCodes[0], formationSpacing};
        layout[23] = new int[]{5, logoPictureCodes[3], 2, logoYOffsets[5], 5, logoPictureCodes[1], formationSpacing};
        layout[24] = new int[]{3, logoYOffsets[0], 2, logoYOffsets[6], 5, logoPictureCodes[2], formationSpacing};
        layout[25] = new int[]{3, logoYOffsets[1], 2, logoYOffsets[6], 5, logoPictureCodes[3], formationSpacing};
        layout[26] = new int[]{3, logoYOffsets[2], 2, logoYOffsets[6], 5, logoPictureCodes[0], formationSpacing};
        layout[27] = new int[]{3, logoYOffsets[3], 2, logoYOffsets[6], 5, logoPictureCodes[1], formationSpacing};
        layout[28] = new int[]{3, logoYOffsets[4], 2, logoYOffsets[6], 5, logoPictureCodes[2], formationSpacing};
        layout[29] = new int[]{3, logoYOffsets[5], 2, logoYOffsets[6], 5, logoPictureCodes[3], formationSpacing};
        layout[30] = new int[]{4, logoYOffsets[0], 2, logoYOffsets[6], 3, logoYOffsets[6], formationSpacing};
        layout[31] = new int[]{4, logoYOffsets[1], 2, logoYOffsets[6], 3, logoYOffsets[6], formationSpacing};
        layout[32] = new int[]{4, logoYOffsets[2], 2, logoYOffsets[6], 3, logoYOffsets[6], formationSpacing};
        layout[33] = new int[]{4, logoYOffsets[6], 2, logoYOffsets[6], 3, logoYOffsets[6], 1000};
        logoLayout = layout;
        // Full-screen mode is set before anything is loaded, so code that runs afterwards sees the
        // full-screen canvas.
        this.setFullScreenMode(true);
        // Runs while this.midlet is still unset, because it is assigned on the next line.
        loadRecord();
        this.midlet = midlet;
        gameThread = null;
        bossRandom = new Random();
        playerX = 120;
        playerY = 256;
        initResources();
        loadMusic();
        if (this.paused) {
            try {
                Image.createImage("/cmp.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tipIndex = randomBetween(0, 2);
        loadLogos();
        screenState = 999;
        // The game thread starts last, so run() first reads a fully set up canvas.
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Loads only when current is null, so repeated calls keep an existing image. If creation
     * fails, null comes back and a later call tries again.
     */
    private Image loadImageIfNull(Image current, String path) {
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
            numberImages[0] = loadImageIfNull(numberImages[0], "/num_0.png");
            numberImages[1] = loadImageIfNull(numberImages[1], "/num_1.png");
            lifeLabelImage = loadImage("/ming.png");
            moneyLabelImage = loadImage("/qian.png");
            stageClearNumbers = loadImage("/guoguannum.png");
            bossHpFull = loadImage("/bosshp0.png");
            bossHpMid = loadImage("/bosshp1.png");
            bossBar = loadImage("/bosshp2.png");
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
                if (loadingBarImage == null) loadingBarImage = loadImage("/l1.png");
                if (loadingBackground == null) loadingBackground = loadImage("/l2.png");
                break;

            case 78:
                loadOrReleaseIntroImages(0);   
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
                    if (stageBackground == null) stageBackground = Image.createImage("/stage" + stage + ".png");
                   if (bgImage == null)      bgImage = loadImage("/money_beijing.png");
                    if (barImage == null)        barImage = loadImage("/dancao.png");
                    if (playerHeadImage == null) playerHeadImage = loadImage("/player_tou.png");
                } catch (Exception e) {
                }
                break;

            case 20:
                if (titleScreenImage == null)  
                {
                    titleScreenImage = loadImage("/fengmian.png");
                }
                if (promptImage == null) {
                    promptImage = loadImage("/renyi.png");
                }
                break;

            case 21:
                if (popupImage == null) popupImage = loadImage("/shangdian.png");
                if (shopCursorImage  == null)   shopCursorImage  = loadImage("/xuanze.png");
                if (selectionMarker    == null)   selectionMarker    = loadImage("/jiantou.png");
                if (shopBackground == null)  shopBackground = loadImage("/shangdianbeijing.png");
                if (weaponIcons == null) weaponIcons = loadImage("/item.png");
                if (skinIcon1 == null) skinIcon1 = skinIcon2 = skinIcon3 = skinIcon4 = skinIcon5 = loadImage("/p0.png");
                break;

            // Menu images are dropped and reloaded on entry.
            case 22:     
                continueReady = false;   
                releaseMenuImages();
                loadStageSelectImages();             
                break;

            case 2:      

                // Title and stage images are released here because the menu does not draw them.
                titleScreenImage = null;
                promptImage = null;
                stageBackground = null;
                loadMenuImages();
                break;
        }
        screenState = state;
    }

    /**
     * Only drops references. loadMenuImages reloads only null fields, so calling this first makes
     * that reload happen.
     */
    private void releaseMenuImages() {
        backgroundTile       = null;
        subMenuImage   = null;
        menuImages      = null;
        selectedMenuImages = null;
        titleImage   = null;
        menuCornerImage     = null;
    }

    private void loadMenuImages() {
        try {
       
            if (subMenuImage == null) subMenuImage = loadImage("/kaishijixu.png");
            if (titleImage   == null) titleImage   = Image.createImage("/menu1.png");
            if (menuCornerImage      == null) menuCornerImage      = Image.createImage("/menu2.png");
            if (backgroundTile       == null) backgroundTile       = Image.createImage("/donghua.png");

            if (leftArrowImage    == null) leftArrowImage    = Image.createImage("/jiantou1.png");
            if (rightArrowImage == null) rightArrowImage = Image.createImage("/jiantou2.png");

            // menuImages holds /0.png to /6.png and selectedMenuImages holds /7.png to /13.png. For
            // example, selectedMenuImages[2] is /9.png.
            if (menuImages    == null) {
                menuImages    = new Image[7];
                for (int i = 0; i < 7; i++) menuImages[i]    = loadImage("/" + i        + ".png");
            }
            if (selectedMenuImages == null) {
                selectedMenuImages = new Image[7];
                for (int i = 0; i < 7; i++) selectedMenuImages[i] = loadImage("/" + (i + 7)  + ".png");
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
        long elapsed    = 0L;

        while (running) 
        {
            startTime = System.currentTimeMillis();
            // Gives other threads a turn before the frame's work starts.
            Thread.yield();

            // While paused, frames are still repainted but the game state does not advance.
            if (unpaused) {
                updateFrame();
            }
            repaint();

            elapsed = System.currentTimeMillis() - startTime;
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
     * pauseMutedMusic == 1 records that audio was on when the game paused. Resuming restores audio
     * only in that case, so audio that was already off stays off.
     */
    private void togglePause() {
        clearKeys();
        if (unpaused) {
            if (musicOn) 
            {
                pauseMutedMusic = 1;
                musicOn    = false;
            }
            unpaused = false;
        } else {
            unpaused = true;
            if (pauseMutedMusic == 1) {
                musicOn    = true;
                pauseMutedMusic = 0;
            }
        }
    }

   private void clearKeys() 
    {
        upHeld  = false;
        downHeld   = false;
        leftHeld    = false;
        rightHeld = false;
    }

    public final void hideNotify() {
        // The check and the reset of introDone mean a second hideNotify before the flag is set
        // again does nothing. That keeps the first saved state and audio setting from being
        // overwritten.
        if (introDone) {
            upHeld  = false;
            downHeld   = false;
            rightHeld = false;
            leftHeld    = false;

            clearKeys();

            introDone   = false;
            // The state and audio setting are saved in savedScreenState and savedMusicOn, then
            // the canvas moves to state 99.
            savedScreenState = screenState;
            savedMusicOn = musicOn;
            musicOn    = false;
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
                    if (backgroundScrollY == 319) {
                        backgroundScrollY = 0;
                    } else {
                        backgroundScrollY++;
                    }
                    updateTimers();
                    movePlayer();
                    updateEnemies();
                    updateBoss();
                    spawnBossFightWaves();
                    moveAndCollectItems();
                    checkContactCollisions();

                    // The stage ends the frame stageEndTimer reaches 0. If it is already 0, that
                    // happens on the first frame stageCleared is set.
                    if (stageCleared) 
                    {
                        if (stageEndTimer > 0) stageEndTimer--;
                        if (stageEndTimer == 0) 
                        {
                            if (stage < 4) 
                            {
                                targetBase  = randomBetween(100, 200);
                                targetBonus = targetBonus + randomBetween(0, 50);
                                // This can go negative. For example, maxLives 3, livesLeft 1 and a
                                // random value of 0 gives 150 - 20 - 0 = 130. maxLives 1 with livesLeft
                                // 3 already gives -10 before the random value is subtracted.
                                targetExtra  = maxLives * 50 - livesLeft * 20 - randomBetween(0, 40);
                                tallyStep   = 0;
                                targetScore   = targetBonus + targetBase + targetExtra;
                                // Integer division. For example, targetScore 455 adds 45 coins.
                                coins       = coins + targetScore / 10;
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
                            stageBackground = null;   
                        }
                    }
                }
                break;

            case 23:    
                if (dialogDone) 
                {
                    frameCounter++;
                    // Same 0 to 319 cycle as state 8.
                    if (backgroundScrollY == 319) 
                    {
                        backgroundScrollY = 0;
                    } else {
                        backgroundScrollY++;
                    }
                    updateTimers();
                    movePlayer();

                    if (tutorialPartTwo) 
                    {
                        updateTutorialEnemies();

                        // enemyExplosionTicks is set back to 0 inside, so this reset runs once each time the
                        // timer reaches 71. It sets coins to 100 and does not add to them.
                        if (enemyExplosionTicks >= 71) 
                        {
                            targetBase  = randomBetween(100, 200);
                            targetBonus = targetBonus + randomBetween(0, 50);
                            tallyStep   = 0;
                            targetScore   = targetBonus + targetBase + targetExtra;
                            coins      =100;
                            selectedStage = 1;
                            stage     = 1;
                            frameCounter = 0;
                            bombs  = maxBombs;
                            stageSelectOpen = true;
                            enemyExplosionTicks = 0;   
                        }
                    }
                    if (fireAuto) {
                        checkContactCollisions();
                    }
                }
                break;

            case 10:    
                if (cheatMessageTimer > 0) 
                {
                    cheatMessageTimer--;
                }
                break;

            case 14:    
                stageLoadTimer++;
                
                // Frames 21 to 80 retry the stage image each frame. Once it has loaded, each retry
                // returns at once.
                if (stageLoadTimer > 20 && stageLoadTimer <= 80) {
                    loadStageBackground();
                }
                if (stageLoadTimer > 80) 
                {
                    stageLoadTimer = 20;
                    // The loading-screen images are no longer needed once play begins.
                    loadingBarImage = null;
                    loadingBackground = null;
                    resetRound();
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
    private void loadImageSlice() {
        try {
            if (loadProgress >= 25 && loadProgress < 30) 
            {
                if (shipImage == null) shipImage = Image.createImage("/p0.png");
               if (shipShadowImage == null) shipShadowImage  = loadImage("/p.png");
               if (bulletImage == null) bulletImage = Image.createImage("/tshot.png");
                if (subShotImage == null) subShotImage = Image.createImage("/subShot.png");
            }
            if (loadProgress >= 30 && loadProgress < 35) 
            {
                if (lifeIcon == null) lifeIcon  = Image.createImage("/lifeicon.png");
                if (emptyBombIcon      == null) emptyBombIcon  = Image.createImage("/bombicon.png");
               if (bombIconFrameA == null) bombIconFrameA  = Image.createImage("/bombicon0.png");
                if (bombIconFrameB == null) bombIconFrameB  = Image.createImage("/bombicon1.png");
                if (podImage     == null) podImage = Image.createImage("/pg.png");
                if (bombPowerImage == null) bombPowerImage = Image.createImage("/bomb_p.png");
            }
            if (loadProgress >= 35 && loadProgress < 40) 
            {
                if (bombImage   == null) bombImage = Image.createImage("/sa1.png");
                // These are reloaded on every call in this range, without a null check.
                for (int i = 0; i < 3; i++) lightFrames[i]  = Image.createImage("/light" + i + ".png");
            }
            if (loadProgress >= 40 && loadProgress < 45 && jetGunBombImage == null) 
            {
                jetGunBombImage = Image.createImage("/sa3.png");
            }
            if (loadProgress >= 45 && loadProgress < 50) 
            {
                if (enemyExplosionImage      == null) enemyExplosionImage      = Image.createImage("/ebomb2.png");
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
                   if (enemyImages[i] == null) 
                   {
                       enemyImages[i] = Image.createImage("/e" + i + ".png");
                   }
                   if (enemyShadowImages[i] == null) 
                   {
                       enemyShadowImages[i] = loadImage("/y" + i + ".png");
                   }
                }
            }
            if (loadProgress >= 65 && loadProgress < 70)
            {
                // Assumes enemyY is at least as long as enemyX, and that enemyBulletImages has at
                // least 8 entries.
                for (int i = 0; i < enemyX.length; i++) 
                {
                    enemyX[i] = 0;
                    enemyY[i]  = 0;
                }
                for (int i = 0; i < 8; i++) 
                {
                    enemyBulletImages[i] = Image.createImage("/eshot" + i + ".png");
                }
            }
            if (loadProgress >= 70 && loadProgress < 75 && itemImage == null) 
            {
                itemImage = Image.createImage("/item.png");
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
            if (stageBackground != null) return;
            stageBackground = Image.createImage("/stage" + stage + ".png");
        } catch (Exception e) {
        }
    }

    /**
     * The starting values come from the public fields maxLives, maxBombs, baseWeapon and baseWeaponLevel.
     * Clearing stageCleared keeps the stage-end countdown in state 8 from firing at the start of the
     * new game.
     */
    private void resetGame() {
        backgroundScrollY = 0;
        stage    = 1;
        score  = 0;
        livesLeft    = maxLives;
        bombs  = maxBombs;
        podsVisible  = true;
        weapon = baseWeapon;
        weaponLevel    = baseWeaponLevel;
        stageCleared  = false;
        resetRound();
    }

	/**
	 * Returns a round to its start state. The arrays are cleared, not allocated, so they must
	 * already exist with at least these sizes: bulletActive 30; enemyActive, enemyType, enemyExplosionFrame
	 * and enemyDropKind 20; enemyBulletAlive 100; itemAlive 10. An existing boss is kept as is, not
	 * rebuilt.
	 */
	private void resetRound()
	{
		enemyExplosionTicks = 0;
		stageCleared = false;
		unpaused = true;
		playerAlive = true;
		playerX = 120;
		playerY = 340;
		upHeld = false;
		downHeld = false;
		leftHeld = false;
		rightHeld = false;
		respawnTimer = 0;
		invincibleTimer = 60;
		screenFlashTimer = 20;
		spawnPatternLoaded = false;
		spawnPatternIndex = 0;
		bossTime = false;
		bossReleased = false;
		activeBoss = null;

		if (boss == null) {
			boss = new Boss();
		}

		for (int idx = 0; idx < 30; idx++) {
			bulletActive[idx] = false;
		}

		for (int idx = 0; idx < MAX_ENEMIES; idx++) {
			enemyActive[idx] = false;
			enemyType[idx] = 0;
			enemyExplosionFrame[idx] = 99;
			enemyDropKind[idx] = 99;
		}

		for (int idx = 0; idx < MAX_ENEMY_BULLETS; idx++) {
			enemyBulletAlive[idx] = false;
		}

		for (int idx = 0; idx < 10; idx++) {
			itemAlive[idx] = false;
		}
	}

	// Boss of the current stage: sprites, health bar, movement and bullet patterns.
	final class Boss {

		public int bossX;

		public int bossY;

		public int moveDx;

		public int moveDy;

		public int energy;

		public int maxEnergy;

		public int scoreValue;

		public boolean alive;

		public boolean fighting;

		public boolean defeated;

		public Image sprite;

		public Image shadowSprite;

		public int deathTimer;

		public int attackPhase;

		public boolean hitFlash;

		public int attackCycleLength;

		public int spriteWidth;

		public int spriteHeight;

		public int volleyTimer;

		public boolean enraged;

		public final GameCanvas owner;

		/**
		 * Stats come from getStage on the enclosing canvas. Any value outside 1..4 leaves
		 * position, energy and maxEnergy at 0. Stages 2 and 4 start with moveDx and moveDy at 1.
		 * Stages 1 and 3 leave moveDx at 0, so they move only vertically.
		 */
		Boss() {
			owner = GameCanvas.this;
			alive = true;
			fighting = false;
			defeated = false;
			deathTimer = 0;
			attackPhase = 0;
			hitFlash = false;
			volleyTimer = 0;

			switch (GameCanvas.getStage(GameCanvas.this)) {
				case 1:
					bossX = 120;
					bossY = -80;
					energy = 2000;
					maxEnergy = 2000;
					scoreValue = 10000;
					attackCycleLength = 140;
					break;

				case 2:
					bossX = 120;
					bossY = -80;
					moveDx = 1;
					moveDy = 1;
					energy = 3200;
					maxEnergy = 3200;
					scoreValue = 20000;
					attackCycleLength = 200;
					break;

				case 3:
					bossX = 120;
					bossY = -80;
					energy = 4200;
					maxEnergy = 4200;
					scoreValue = 30000;
					attackCycleLength = 210;
					break;

				case 4:
					bossX = 120;
					bossY = -80;
					moveDx = 1;
					moveDy = 1;
					energy = 6000;
					maxEnergy = 6000;
					scoreValue = 40000;
					attackCycleLength = 372;
					break;
			}

			// Frame size comes from arrays indexed by the same progress value, so each array needs
			// an entry at that index.
			spriteWidth = GameCanvas.getBossFrameWidths(GameCanvas.this)[GameCanvas.getStage(GameCanvas.this)];
			spriteHeight = GameCanvas.getBossFrameHeights(GameCanvas.this)[GameCanvas.getStage(GameCanvas.this)];

			try {
				sprite = Image.createImage("/boss_" + GameCanvas.getStage(GameCanvas.this) + ".png");
				shadowSprite = GameCanvas.loadImage("/boss_y" + GameCanvas.getStage(GameCanvas.this) + ".png");
			} catch (Exception ex) {
				// sprites that fail to load are left unset
			}
		}

		/**
		 * The shadow is drawn first so the sprite covers it. The clip limits each draw to one
		 * spriteWidth by spriteHeight frame centred on (bossX, bossY). Anchor 20 is Graphics.TOP |
		 * Graphics.LEFT.
		 */
		public final void drawSprite(Graphics graphics) {
			drawShadow(graphics);
			graphics.setClip(bossX - spriteWidth / 2, bossY - spriteHeight / 2, spriteWidth, spriteHeight);

			if (alive)
				switch (GameCanvas.getStage(owner)) {
					case 1:
						if (GameCanvas.getBossAnimTick(owner) % 8 < 4) {
							if (!hitFlash) {
								graphics.drawImage(sprite, bossX - spriteWidth / 2, bossY - spriteHeight / 2, 20);
							} else {
								// spriteWidth / 2 * 3 moves the strip one extra frame to the left.
								// For width 80 that is 40 * 3 = 120, so the strip's second frame
								// shows through the clip. For odd widths, integer division drops a
								// pixel.
								graphics.drawImage(sprite, bossX - spriteWidth / 2 * 3, bossY - spriteHeight / 2, 20);
							}

							// drawShadow also advances bossAnimTick, so each drawSprite call on
							// an active boss adds 2.
							GameCanvas.setBossAnimTick(owner, GameCanvas.getBossAnimTick(owner) + 1);
						} else if (GameCanvas.getBossAnimTick(owner) % 8 >= 4) {
							if (!hitFlash) {
								graphics.drawImage(sprite, bossX - spriteWidth / 2, bossY - spriteHeight / 2, 20);
							} else {
								graphics.drawImage(sprite, bossX - spriteWidth / 2 * 3, bossY - spriteHeight / 2, 20);
							}

							GameCanvas.setBossAnimTick(owner, GameCanvas.getBossAnimTick(owner) + 1);
						}

						// hitFlash is cleared after every draw, so it must be set again before each
						// frame that needs it.
						hitFlash = false;
						break;

					case 2:
					case 4: {
						// In stages 2 and 4 the sprite is drawn 25 px right of the frame's left
						// edge, and drawShadow puts the shadow 55 px right.
						graphics.drawImage(sprite, bossX - spriteWidth / 2 + 25, bossY - spriteHeight / 2, 20);

						GameCanvas.setBossAnimTick(owner, GameCanvas.getBossAnimTick(owner) + 1);

						hitFlash = false;
						break;
					}

					case 3:
						if (volleyTimer == 0) {
							graphics.drawImage(sprite, bossX - spriteWidth / 2, bossY - spriteHeight / 2, 20);
							if (hitFlash) {
								// With hitFlash set, a second copy is drawn one frame width to the
								// left inside the same clip.
								graphics.drawImage(sprite, (bossX - spriteWidth / 2) - spriteWidth, bossY - spriteHeight / 2, 20);
							}

							GameCanvas.setBossAnimTick(owner, GameCanvas.getBossAnimTick(owner) + 1);
						} else {
							graphics.drawImage(sprite, bossX - spriteWidth / 2, bossY - spriteHeight / 2, 20);
							if (hitFlash) {
								graphics.drawImage(sprite, (bossX - spriteWidth / 2) - spriteWidth, bossY - spriteHeight / 2, 20);
							}

							GameCanvas.setBossAnimTick(owner, GameCanvas.getBossAnimTick(owner) + 1);
						}

						hitFlash = false;
						break;
				}
			else if (deathTimer > 0 && deathTimer < 20) {
				graphics.drawImage(sprite, bossX - spriteWidth / 2, bossY - spriteHeight / 2, 20);
			}

			// Restores the full 240 x 320 clip for the caller.
			graphics.setClip(0, 0, 240, 320);
		}

		private void drawShadow(Graphics graphics) {
			graphics.setClip(bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, spriteWidth, spriteHeight);

			if (alive)
				switch (GameCanvas.getStage(owner)) {
					case 1:
						if (GameCanvas.getBossAnimTick(owner) % 8 < 4) {
							if (!hitFlash) {
								graphics.drawImage(shadowSprite, bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, 20);
							} else {
								graphics.drawImage(shadowSprite, bossX - spriteWidth / 2 * 3 + 5, bossY - spriteHeight / 2 + 5, 20);
							}

							GameCanvas.setBossAnimTick(owner, GameCanvas.getBossAnimTick(owner) + 1);
						} else if (GameCanvas.getBossAnimTick(owner) % 8 >= 4) {
							if (!hitFlash) {
								graphics.drawImage(shadowSprite, bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, 20);
							} else {
								graphics.drawImage(shadowSprite, bossX - spriteWidth / 2 * 3 + 5, bossY - spriteHeight / 2 + 5, 20);
							}

							GameCanvas.setBossAnimTick(owner, GameCanvas.getBossAnimTick(owner) + 1);
						}

						hitFlash = false;
						break;

					case 2:
					case 4: {
						graphics.drawImage(shadowSprite, bossX - spriteWidth / 2 + 55, bossY - spriteHeight / 2 + 5, 20);

						GameCanvas.setBossAnimTick(owner, GameCanvas.getBossAnimTick(owner) + 1);

						hitFlash = false;
						break;
					}

					case 3:
						if (volleyTimer == 0) {
							graphics.drawImage(shadowSprite, bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, 20);
							if (hitFlash) {
								graphics.drawImage(shadowSprite, bossX - spriteWidth / 2 - spriteWidth + 5, bossY - spriteHeight / 2 + 5, 20);
							}

							GameCanvas.setBossAnimTick(owner, GameCanvas.getBossAnimTick(owner) + 1);
						} else {
							graphics.drawImage(shadowSprite, bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, 20);
							if (hitFlash) {
								graphics.drawImage(shadowSprite, (bossX - spriteWidth / 2) + 5 - spriteWidth, bossY - spriteHeight / 2 + 5, 20);
							}

							GameCanvas.setBossAnimTick(owner, GameCanvas.getBossAnimTick(owner) + 1);
						}

						hitFlash = false;
						break;
				}
			else if (deathTimer > 0 && deathTimer < 20) {
				graphics.drawImage(shadowSprite, bossX - spriteWidth / 2 + 5, bossY - spriteHeight / 2 + 5, 20);
			}

			graphics.setClip(0, 0, 240, 320);
		}

		// The bar is 202 pixels wide; the clip hides the part above the remaining energy.
		public final void drawHealthBar(Graphics graphics) {
			if (alive && GameCanvas.isBossTime(owner)) {

				if (GameCanvas.getStage(owner) == 1) {
					graphics.drawImage(owner.bossPortrait1, 0, 0, 0);
					graphics.drawImage(owner.bossHpMid, owner.bossPortrait1.getWidth(), 0, 0);
					// Multiply before dividing. 202 * 1000 / 2000 is 101, while 1000 / 2000 * 202
					// would be 0. With energy 1000 of 2000, the clip edge sits 101 px past the
					// portrait. The narrowed clip is still set when the method returns.
					graphics.setClip(owner.bossPortrait1.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
					graphics.drawImage(owner.bossHpFull, owner.bossPortrait1.getWidth(), 0, 0);

				} else if (GameCanvas.getStage(owner) == 2) {
					graphics.drawImage(owner.bossPortrait2, 0, 0, 0);
					graphics.drawImage(owner.bossHpMid, owner.bossPortrait2.getWidth(), 0, 0);
					graphics.setClip(owner.bossPortrait2.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
					graphics.drawImage(owner.bossHpFull, owner.bossPortrait2.getWidth(), 0, 0);

				} else if (GameCanvas.getStage(owner) == 3) {
					if (enraged) {
						graphics.drawImage(owner.bossPortrait3, 0, 0, 0);
						graphics.drawImage(owner.bossHpMid, owner.bossPortrait3.getWidth(), 0, 0);
						graphics.setClip(owner.bossPortrait3.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
						graphics.drawImage(owner.bossHpFull, owner.bossPortrait3.getWidth(), 0, 0);
					} else {
						graphics.drawImage(owner.bossPortrait3, 0, 0, 0);
						graphics.drawImage(owner.bossBar, owner.bossPortrait3.getWidth(), 0, 0);
						graphics.setClip(owner.bossPortrait3.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
						graphics.drawImage(owner.bossHpMid, owner.bossPortrait3.getWidth(), 0, 0);

						// Stages 3 and 4 get their second bar here, inside the draw path. The
						// refill therefore needs alive and isBossTime(owner) to hold and this
						// method to run. enraged starts false and nothing shown clears it, so the
						// refill happens once.
						if (energy < 100) {
							maxEnergy = 4200;
							energy = 4200;
							enraged = true;
						}
					}

				} else if (GameCanvas.getStage(owner) == 4) {
					if (!enraged) {
						graphics.drawImage(owner.bossPortrait4, 0, 0, 0);
						graphics.drawImage(owner.bossBar, owner.bossPortrait4.getWidth(), 0, 0);
						graphics.setClip(owner.bossPortrait4.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
						graphics.drawImage(owner.bossHpMid, owner.bossPortrait4.getWidth(), 0, 0);

						if (energy < 100) {
							maxEnergy = 6000;
							energy = 6000;
							enraged = true;
						}
					} else {
						graphics.drawImage(owner.bossPortrait4, 0, 0, 0);
						graphics.drawImage(owner.bossHpMid, owner.bossPortrait4.getWidth(), 0, 0);
						graphics.setClip(owner.bossPortrait4.getWidth() + (202 * energy / maxEnergy), 0, 240, owner.bossHpFull.getHeight());
						graphics.drawImage(owner.bossHpFull, owner.bossPortrait4.getWidth(), 0, 0);
					}
				}
			}
		}

		public final void drawDeathExplosion(Graphics graphics) {
			if (deathTimer < 20) {
				GameCanvas.drawBossExplosion(graphics, deathTimer, bossX - 20, bossY - 20);
				GameCanvas.drawBossExplosion(graphics, deathTimer, bossX + 20, bossY - 20);
				GameCanvas.drawBossExplosion(graphics, deathTimer, bossX, bossY);
			} else {
				// From deathTimer 20 on, eight bursts spread out 2 px per tick on each axis. At
				// deathTimer 30, maxSpread is 10 and the outer bursts sit 20 px from the centre.
				int maxSpread = deathTimer - 20;
				GameCanvas.drawExplosion(graphics, maxSpread, bossX - maxSpread * 2, bossY - maxSpread * 2);
				GameCanvas.drawExplosion(graphics, maxSpread, bossX, bossY - maxSpread * 2);
				GameCanvas.drawExplosion(graphics, maxSpread, bossX + maxSpread * 2, bossY - maxSpread * 2);
				GameCanvas.drawExplosion(graphics, maxSpread, bossX - maxSpread * 2, bossY);
				GameCanvas.drawExplosion(graphics, maxSpread, bossX + maxSpread * 2, bossY);
				GameCanvas.drawExplosion(graphics, maxSpread, bossX - maxSpread * 2, bossY + maxSpread * 2);
				GameCanvas.drawExplosion(graphics, maxSpread, bossX, bossY + maxSpread * 2);
				GameCanvas.drawExplosion(graphics, maxSpread, bossX + maxSpread * 2, bossY + maxSpread * 2);
			}
		}

		public final void updateMovement() {
			if (alive) {
				// During entry the boss moves down 1 px per call from y = -80 and returns early.
				// fighting stays false, so takeDamage has no effect until y reaches 50, which
				// takes 130 calls.
				if (bossY < 50) {
					bossY++;
					return;
				}

				if (bossY >= 50) {
					fighting = true;

					switch (GameCanvas.getStage(owner)) {
						case 1:
							if (bossY == 50) {
								moveDy = 1;
							}

							if (bossY == 160) {
								moveDy = -2;
							}

							break;

						case 2:
							// Stages 2 and 4 bounce x between 26 and 150 and y between 53 and 56.
							// Starting at y 50 with moveDy 1, the boss drifts down to 56 before its
							// first vertical turn.
							if (bossX >= 150) {
								moveDx = -1;
							}

							if (bossX <= 26) {
								moveDx = 1;
							}

							if (bossY == 53) {
								moveDy = 1;
							}

							if (bossY == 56) {
								moveDy = -1;
							}

							break;

						case 3:
							if (bossY == 50) {
								moveDy = 1;
							}

							// Moving up 2 per tick from 160 lands on 50 exactly after 55 moves.
							// There the == 50 test turns it back down at 1 per tick.
							if (bossY == 160) {
								moveDy = -2;
							}

							break;

						case 4:
							if (bossX >= 150) {
								moveDx = -1;
							}

							if (bossX <= 26) {
								moveDx = 1;
							}

							if (bossY == 53) {
								moveDy = 1;
							}

							if (bossY == 56) {
								moveDy = -1;
							}

							break;
					}

					// Patrol moves apply only when getFrameCounter(owner) is a multiple of 3. The
					// turn checks above run on every call.
					if (GameCanvas.getFrameCounter(owner) % 3 == 0) {
						bossX += moveDx;
						bossY += moveDy;
					}
				}
			}
		}

		/**
		 * pattern selects the volley. Most cases time their shots from attackPhase, which this
		 * method reads but never changes.
		 */
		public final void attack(int pattern) {
			if (alive)
				switch (pattern) {
					case 0:
						// A five-shot fan fires on attackPhase % 8 == 4 and a four-shot fan on % 8
						// == 0, giving one volley every 4 phases.
						if (attackPhase % 8 == 4) {
							owner.spawnEnemyBullet(5, bossX, bossY - 5, -16, 30);
							owner.spawnEnemyBullet(5, bossX, bossY - 3, -8, 30);
							owner.spawnEnemyBullet(5, bossX, bossY - 1, 0, 30);
							owner.spawnEnemyBullet(5, bossX, bossY - 3, 8, 30);
							owner.spawnEnemyBullet(5, bossX, bossY - 5, 16, 30);
						} else if (attackPhase % 8 == 0) {
							owner.spawnEnemyBullet(5, bossX, bossY - 4, -12, 30);
							owner.spawnEnemyBullet(5, bossX, bossY - 2, -4, 30);
							owner.spawnEnemyBullet(5, bossX, bossY - 2, 4, 30);
							owner.spawnEnemyBullet(5, bossX, bossY - 4, 12, 30);
						}

						break;

					case 1:
						// Volleys fire every 5 phases, three shots on multiples of 10 and two on
						// the phases in between.
						if (attackPhase % 10 == 0) {
							owner.spawnEnemyBullet(1, bossX, bossY, 0, 70);
							owner.spawnEnemyBullet(1, bossX - 10, bossY, -10, 70);
							owner.spawnEnemyBullet(1, bossX + 10, bossY, 10, 70);
							break;
						}

						if (attackPhase % 10 == 5) {
							owner.spawnEnemyBullet(1, bossX - 5, bossY, -10, 70);
							owner.spawnEnemyBullet(1, bossX + 5, bossY, 10, 70);
						}

						break;

					case 2:
						if (energy >= maxEnergy / 2) {
							// The window is tested on getActiveBoss(owner).attackPhase, but delta
							// comes from this boss's attackPhase. delta stays in 0..5 only while
							// both hold the same value. Case 7 follows the same rule.
							if (GameCanvas.getActiveBoss(owner).attackPhase >= 100 && GameCanvas.getActiveBoss(owner).attackPhase < 106) {
								int delta = attackPhase - 100;

								owner.spawnEnemyBullet(1, bossX, bossY, -delta * 10, -60);
								owner.spawnEnemyBullet(1, bossX, bossY, delta * 10, 60);
								owner.spawnEnemyBullet(1, bossX, bossY, -60, delta * 10);
								owner.spawnEnemyBullet(1, bossX, bossY, 60, -delta * 10);

								owner.spawnEnemyBullet(1, bossX, bossY, -60 - delta * 7, -60 + delta * 7);
								owner.spawnEnemyBullet(1, bossX, bossY, -60 + delta * 7, 60 + delta * 7);
								owner.spawnEnemyBullet(1, bossX, bossY, 60 - delta * 7, -60 - delta * 7);
								owner.spawnEnemyBullet(1, bossX, bossY, 60 + delta * 7, 60 - delta * 7);
							}

							break;
						}

						if (GameCanvas.getActiveBoss(owner).attackPhase >= 100 && GameCanvas.getActiveBoss(owner).attackPhase < 120) {
							// nextInt() % 16 lies in -15..15, so Math.abs and then +16 give an
							// index in 16..31. Taking the remainder before abs also keeps
							// Integer.MIN_VALUE away from Math.abs.
							int index = Math.abs(GameCanvas.getBossRandom(owner).nextInt() % 16) + 16;

							owner.spawnEnemyBullet(0, bossX - 12, bossY + 12, GameCanvas.getDirectionX(owner)[index] * 3, GameCanvas.getDirectionY(owner)[index] * 3);
							index = Math.abs(GameCanvas.getBossRandom(owner).nextInt() % 16) + 16;

							owner.spawnEnemyBullet(0, bossX, bossY + 6, GameCanvas.getDirectionX(owner)[index] * 3, GameCanvas.getDirectionY(owner)[index] * 3);
							index = Math.abs(GameCanvas.getBossRandom(owner).nextInt() % 16) + 16;

							owner.spawnEnemyBullet(0, bossX + 12, bossY + 12, GameCanvas.getDirectionX(owner)[index] * 3, GameCanvas.getDirectionY(owner)[index] * 3);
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
							owner.spawnEnemyBullet(5, bossX, bossY, GameCanvas.getDirectionX(owner)[idx * 2 + 16] * 4, GameCanvas.getDirectionY(owner)[idx * 2 + 16] * 4);
							owner.spawnEnemyBullet(5, bossX, bossY, -GameCanvas.getDirectionX(owner)[idx * 2 + 16] * 4, GameCanvas.getDirectionY(owner)[idx * 2 + 16] * 4);
							break;
						}

						owner.spawnEnemyBullet(5, bossX - 22, bossY + 20, GameCanvas.getDirectionX(owner)[idx * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[idx * 2 + 16] * 6);
						owner.spawnEnemyBullet(5, bossX - 22, bossY + 20, -GameCanvas.getDirectionX(owner)[idx * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[idx * 2 + 16] * 6);
						owner.spawnEnemyBullet(5, bossX + 22, bossY + 20, GameCanvas.getDirectionX(owner)[idx * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[idx * 2 + 16] * 6);
						owner.spawnEnemyBullet(5, bossX + 22, bossY + 20, -GameCanvas.getDirectionX(owner)[idx * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[idx * 2 + 16] * 6);
						break;

					case 4:
						if (energy >= maxEnergy / 2 && attackPhase % 6 == 0) {
							for (int step = 2; step <= 12; step += 2) {
								owner.spawnEnemyBullet(0, bossX - 9, bossY - 4, GameCanvas.getDirectionX(owner)[step + 16] * 6, GameCanvas.getDirectionY(owner)[step + 16] * 6);
								owner.spawnEnemyBullet(0, bossX + 9, bossY - 4, -GameCanvas.getDirectionX(owner)[step + 16] * 6, GameCanvas.getDirectionY(owner)[step + 16] * 6);
							}

							break;
						}

						if (energy < maxEnergy / 2) {
							for (int step = 2; step <= 12; step += 2) {
								owner.spawnEnemyBullet(1, bossX - 9, bossY - 4, GameCanvas.getDirectionX(owner)[step + 16] * 8, GameCanvas.getDirectionY(owner)[step + 16] * 8);
								owner.spawnEnemyBullet(1, bossX + 9, bossY - 4, -GameCanvas.getDirectionX(owner)[step + 16] * 8, GameCanvas.getDirectionY(owner)[step + 16] * 8);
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
										owner.spawnEnemyBullet(5, bossX, bossY + 15, -20, 90);
										owner.spawnEnemyBullet(5, bossX, bossY + 15, 0, 100);
										owner.spawnEnemyBullet(5, bossX, bossY + 15, 20, 90);
										break;

									case 1:
									case 3:
										owner.spawnEnemyBullet(5, bossX, bossY + 15, -40, 80);
										owner.spawnEnemyBullet(5, bossX, bossY + 15, -20, 90);
										owner.spawnEnemyBullet(5, bossX, bossY + 15, 0, 100);
										break;

									case 2:
										owner.spawnEnemyBullet(5, bossX, bossY + 15, -60, 70);
										owner.spawnEnemyBullet(5, bossX, bossY + 15, -40, 80);
										owner.spawnEnemyBullet(5, bossX, bossY + 15, -20, 90);
										break;

									case 5:
									case 7:
										owner.spawnEnemyBullet(5, bossX, bossY + 15, 40, 80);
										owner.spawnEnemyBullet(5, bossX, bossY + 15, 20, 90);
										owner.spawnEnemyBullet(5, bossX, bossY + 15, 0, 100);
										break;

									case 6:
										owner.spawnEnemyBullet(5, bossX, bossY + 15, 60, 70);
										owner.spawnEnemyBullet(5, bossX, bossY + 15, 40, 80);
										owner.spawnEnemyBullet(5, bossX, bossY + 15, 20, 90);
										break;
								}

								break;
							}
						} else {
							// With attackPhase not negative, % 32 gives an index 0..31.
							positionOffset = attackPhase % 32;
							owner.spawnEnemyBullet(1, bossX, bossY, GameCanvas.getDirectionX(owner)[positionOffset] * 4, GameCanvas.getDirectionY(owner)[positionOffset] * 4);
							owner.spawnEnemyBullet(1, bossX, bossY, -GameCanvas.getDirectionX(owner)[positionOffset] * 4, GameCanvas.getDirectionY(owner)[positionOffset] * 4);
						}

						break;

					case 6:
						if (attackPhase == 15 || attackPhase == 35 || attackPhase == 55) {
							// volleyTimer is read by drawSprite and drawShadow for stage 3.
							volleyTimer = 8;
							owner.spawnEnemyBullet(7, bossX, bossY + 50, 0, 40);

							// The nine steps use even table indices 16..32, fired from two points
							// 32 px either side of the boss.
							for (int step = 0; step < 9; step++) {
								owner.spawnEnemyBullet(5, bossX - 32, bossY, -GameCanvas.getDirectionX(owner)[step * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[step * 2 + 16] * 6);
								owner.spawnEnemyBullet(5, bossX + 32, bossY, -GameCanvas.getDirectionX(owner)[step * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[step * 2 + 16] * 6);
							}
						}

						break;

					case 7:
						// Four 6-phase ring bursts start at 80, 90, 100 and 110. Consecutive
						// bursts sweep in opposite directions because the signs of delta swap.
						if (GameCanvas.getActiveBoss(owner).attackPhase >= 80 && GameCanvas.getActiveBoss(owner).attackPhase < 86) {
							int delta = attackPhase - 80;

							owner.spawnEnemyBullet(1, bossX, bossY, delta * 10, -60);
							owner.spawnEnemyBullet(1, bossX, bossY, -delta * 10, 60);
							owner.spawnEnemyBullet(1, bossX, bossY, 60, delta * 10);
							owner.spawnEnemyBullet(1, bossX, bossY, -60, -delta * 10);

							owner.spawnEnemyBullet(1, bossX, bossY, 60 + delta * 7, -60 + delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, 60 - delta * 7, 60 + delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, -60 + delta * 7, -60 - delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, -60 - delta * 7, 60 - delta * 7);
							break;
						}

						if (GameCanvas.getActiveBoss(owner).attackPhase >= 90 && GameCanvas.getActiveBoss(owner).attackPhase < 96) {
							int delta = attackPhase - 90;

							owner.spawnEnemyBullet(1, bossX, bossY, -delta * 10, -60);
							owner.spawnEnemyBullet(1, bossX, bossY, delta * 10, 60);
							owner.spawnEnemyBullet(1, bossX, bossY, -60, delta * 10);
							owner.spawnEnemyBullet(1, bossX, bossY, 60, -delta * 10);

							owner.spawnEnemyBullet(1, bossX, bossY, -60 - delta * 7, -60 + delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, -60 + delta * 7, 60 + delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, 60 - delta * 7, -60 - delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, 60 + delta * 7, 60 - delta * 7);
							break;
						}

						if (GameCanvas.getActiveBoss(owner).attackPhase >= 100 && GameCanvas.getActiveBoss(owner).attackPhase < 106) {
							int delta = attackPhase - 100;

							owner.spawnEnemyBullet(1, bossX, bossY, delta * 10, -60);
							owner.spawnEnemyBullet(1, bossX, bossY, -delta * 10, 60);
							owner.spawnEnemyBullet(1, bossX, bossY, 60, delta * 10);
							owner.spawnEnemyBullet(1, bossX, bossY, -60, -delta * 10);

							owner.spawnEnemyBullet(1, bossX, bossY, 60 + delta * 7, -60 + delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, 60 - delta * 7, 60 + delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, -60 + delta * 7, -60 - delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, -60 - delta * 7, 60 - delta * 7);
							break;
						}

						if (GameCanvas.getActiveBoss(owner).attackPhase >= 110 && GameCanvas.getActiveBoss(owner).attackPhase < 116) {
							int delta = attackPhase - 110;

							owner.spawnEnemyBullet(1, bossX, bossY, -delta * 10, -60);
							owner.spawnEnemyBullet(1, bossX, bossY, delta * 10, 60);
							owner.spawnEnemyBullet(1, bossX, bossY, -60, delta * 10);
							owner.spawnEnemyBullet(1, bossX, bossY, 60, -delta * 10);

							owner.spawnEnemyBullet(1, bossX, bossY, -60 - delta * 7, -60 + delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, -60 + delta * 7, 60 + delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, 60 - delta * 7, -60 - delta * 7);
							owner.spawnEnemyBullet(1, bossX, bossY, 60 + delta * 7, 60 - delta * 7);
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
								owner.spawnEnemyBullet(1, bossX, bossY, -GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
							}

							if (attackPhase >= 160 && attackPhase < 170) {
								int delta = attackPhase - 160;
								owner.spawnEnemyBullet(1, bossX, bossY, GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
							}

							if (attackPhase >= 170 && attackPhase < 180) {
								int delta = attackPhase - 170;
								owner.spawnEnemyBullet(1, bossX, bossY, -GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
							}

							if (attackPhase >= 180 && attackPhase < 190) {
								int delta = attackPhase - 180;
								owner.spawnEnemyBullet(1, bossX, bossY, GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
							}

							break;
						}

						if (attackPhase >= 150 && attackPhase < 160) {
							int delta = attackPhase - 150;
							owner.spawnEnemyBullet(1, bossX - 25, bossY + 25, -GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
							owner.spawnEnemyBullet(1, bossX + 25, bossY + 25, GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
						}

						if (attackPhase >= 160 && attackPhase < 170) {
							int delta = attackPhase - 160;
							owner.spawnEnemyBullet(1, bossX - 25, bossY + 25, GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
							owner.spawnEnemyBullet(1, bossX + 25, bossY + 25, -GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
						}

						if (attackPhase >= 170 && attackPhase < 180) {
							int delta = attackPhase - 170;
							owner.spawnEnemyBullet(1, bossX - 25, bossY + 25, -GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
							owner.spawnEnemyBullet(1, bossX + 25, bossY + 25, GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
						}

						if (attackPhase >= 180 && attackPhase < 190) {
							int delta = attackPhase - 180;
							owner.spawnEnemyBullet(1, bossX - 25, bossY + 25, GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
							owner.spawnEnemyBullet(1, bossX + 25, bossY + 25, -GameCanvas.getDirectionX(owner)[delta * 2 + 16] * 6, GameCanvas.getDirectionY(owner)[delta * 2 + 16] * 6);
						}

						break;

					case 9: {
						int index = Math.abs(GameCanvas.getBossRandom(owner).nextInt() % 16) + 16;

						owner.spawnEnemyBullet(6, bossX, bossY, GameCanvas.getDirectionX(owner)[index] * 8, GameCanvas.getDirectionY(owner)[index] * 8);
						index = Math.abs(GameCanvas.getBossRandom(owner).nextInt() % 16) + 16;

						owner.spawnEnemyBullet(6, bossX, bossY, GameCanvas.getDirectionX(owner)[index] * 8, GameCanvas.getDirectionY(owner)[index] * 8);
						index = Math.abs(GameCanvas.getBossRandom(owner).nextInt() % 16) + 16;

						owner.spawnEnemyBullet(6, bossX, bossY, GameCanvas.getDirectionX(owner)[index] * 8, GameCanvas.getDirectionY(owner)[index] * 8);
						break;
					}

					case 10:
						// Thresholds use integer division. For maxEnergy 4200, maxEnergy / 3 * 2
						// is 2800 and maxEnergy / 3 is 1400.
						if (energy >= maxEnergy / 3 * 2) {
							int index = Math.abs(GameCanvas.getBossRandom(owner).nextInt() % 16) + 16;

							owner.spawnEnemyBullet(5, bossX, bossY, GameCanvas.getDirectionX(owner)[index] * 4, GameCanvas.getDirectionY(owner)[index] * 4);
							int[] waveOffsets = {attackPhase - 40, attackPhase - 70, attackPhase - 120, attackPhase - 150};

							// Ring bursts start at phases 40, 70, 120 and 150 and last 6 phases
							// each. Even waves sweep one way and odd waves the other.
							for (int wave = 0; wave < 4; wave++) {
								if (waveOffsets[wave] < 6 && waveOffsets[wave] >= 0) {
									if (wave % 2 == 0) {
										owner.spawnEnemyBullet(1, bossX, bossY, waveOffsets[wave] * 10, -60);
										owner.spawnEnemyBullet(1, bossX, bossY, -waveOffsets[wave] * 10, 60);
										owner.spawnEnemyBullet(1, bossX, bossY, 60, waveOffsets[wave] * 10);
										owner.spawnEnemyBullet(1, bossX, bossY, -60, -waveOffsets[wave] * 10);

										owner.spawnEnemyBullet(1, bossX, bossY, 60 + waveOffsets[wave] * 7, -60 + waveOffsets[wave] * 7);
										owner.spawnEnemyBullet(1, bossX, bossY, 60 - waveOffsets[wave] * 7, 60 + waveOffsets[wave] * 7);
										owner.spawnEnemyBullet(1, bossX, bossY, -60 + waveOffsets[wave] * 7, -60 - waveOffsets[wave] * 7);
										owner.spawnEnemyBullet(1, bossX, bossY, -60 - waveOffsets[wave] * 7, 60 - waveOffsets[wave] * 7);
									} else {
										owner.spawnEnemyBullet(1, bossX, bossY, -waveOffsets[wave] * 10, -60);
										owner.spawnEnemyBullet(1, bossX, bossY, waveOffsets[wave] * 10, 60);
										owner.spawnEnemyBullet(1, bossX, bossY, -60, waveOffsets[wave] * 10);
										owner.spawnEnemyBullet(1, bossX, bossY, 60, -waveOffsets[wave] * 10);

										owner.spawnEnemyBullet(1, bossX, bossY, -60 - waveOffsets[wave] * 7, -60 + waveOffsets[wave] * 7);
										owner.spawnEnemyBullet(1, bossX, bossY, -60 + waveOffsets[wave] * 7, 60 + waveOffsets[wave] * 7);
										owner.spawnEnemyBullet(1, bossX, bossY, 60 - waveOffsets[wave] * 7, -60 - waveOffsets[wave] * 7);
										owner.spawnEnemyBullet(1, bossX, bossY, 60 + waveOffsets[wave] * 7, 60 - waveOffsets[wave] * 7);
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
							GameCanvas.setAimVector(owner, GameCanvas.computeVelocity(bossX, bossY, GameCanvas.getPlayerX(owner), GameCanvas.getPlayerY(owner), 4));
							owner.spawnEnemyBullet(3, bossX, bossY, GameCanvas.getAimVector(owner)[0], GameCanvas.getAimVector(owner)[1]);
						}

						// At energy exactly maxEnergy / 3, both this block and the one above fire
						// on the same phase.
						if (energy <= maxEnergy / 3 && (idx = attackPhase - 40) % 20 == 0) {
							GameCanvas.setAimVector(owner, GameCanvas.computeVelocity(bossX, bossY, 0, 280, 4));
							owner.spawnEnemyBullet(3, bossX, bossY, GameCanvas.getAimVector(owner)[0], GameCanvas.getAimVector(owner)[1]);

							GameCanvas.setAimVector(owner, GameCanvas.computeVelocity(bossX, bossY, 240, 280, 4));
							owner.spawnEnemyBullet(3, bossX, bossY, GameCanvas.getAimVector(owner)[0], GameCanvas.getAimVector(owner)[1]);
							break;
						}

						break;

					case 11:
						if (energy >= maxEnergy / 3) {
							// As in case 10, (attackPhase - 120) % 10 == 0 holds for every
							// multiple of 10.
							if ((idx = attackPhase - 120) % 10 == 0) {
								// Aims at (80, 320) or at (160, 320), depending on whether
								// getPlayerX(owner) is at least bossX.
								if (GameCanvas.getPlayerX(owner) >= bossX) {
									GameCanvas.setAimVector(owner, GameCanvas.computeVelocity(bossX, bossY, 80, 320, 4));
									owner.spawnEnemyBullet(4, bossX, bossY, GameCanvas.getAimVector(owner)[0], GameCanvas.getAimVector(owner)[1]);
									break;
								}

								GameCanvas.setAimVector(owner, GameCanvas.computeVelocity(bossX, bossY, 160, 320, 4));
								owner.spawnEnemyBullet(4, bossX, bossY, GameCanvas.getAimVector(owner)[0], GameCanvas.getAimVector(owner)[1]);
							}

							break;
						}

						if ((idx = attackPhase - 120) % 10 == 0) {
							// Case 11 is the last case, so falling out of the switch ends it.
							owner.spawnEnemyBullet(2, bossX, bossY, -60, 20);
							owner.spawnEnemyBullet(2, bossX, bossY, 60, 20);
						}
				}
		}

		/**
		 * Damage counts only after entry has ended. energy may go below zero, and nothing here
		 * ends the fight.
		 */
		public final void takeDamage(int damage) {
			if (alive && fighting) {
				energy -= damage;
			}
		}

		/**
		 * Repeated calls award scoreValue only once, together with the explosion and its 40 frames,
		 * because defeated guards that block. From deathTimer 38 on, every call marks the stage
		 * cleared and sets the stage-end timer to 100.
		 */
		public final void die() {
			if (!defeated) {
				alive = false;

				// The kill reward is added to the canvas value read by getScore.
				GameCanvas.setScore(owner, GameCanvas.getScore(owner) + scoreValue);
				GameCanvas.setBossExploding(owner, true);
				GameCanvas.setExplosionFramesLeft(owner, 40);
			}

			defeated = true;

			if (deathTimer >= 38) {
				GameCanvas.setStageCleared(owner, true);
				GameCanvas.setStageEndTimer(owner, 100);
			}
		}

	}

    private void releaseStageResources() {
        boss = null;
        // stageBackground is static, so this clears it for every instance.
        stageBackground = null;
    }

    private void spawnBossFightWaves() {
        if (!bossTime || activeBoss == null || activeBoss.defeated) return;
        switch (stage) {
            case 1: if (activeBoss.attackPhase == 100) spawnWave(6); break;
            case 2: if (activeBoss.attackPhase == 100 || activeBoss.attackPhase == 200) spawnWave(6); break;
            // Fires at phases 1, 71, 141 and so on, as far as attackCycleLength allows.
            case 3: if (activeBoss.attackPhase % 70 == 1) spawnWave(9); break;
        }
    }

    private void checkContactCollisions() {
        for (int c = 0; c < MAX_ENEMIES; c++) {
            // types 0, 3 and 7 never collide with the player
            if (enemyType[c] == 0 || enemyType[c] == 3 || enemyType[c] == 7) continue;
            if (!enemyActive[c]) continue;
            if (!playerAlive) continue;
            // The value in enemyWidth is used as a width and enemyHeight as a height, with 4 and 6
            // pixels of slack. A width of 20 hits within 20/2+4 = 14 pixels; 21 also gives 14,
            // since the division truncates.
            if (Math.abs(enemyX[c] - playerX) <= (enemyWidth[c] / 2) + 4 &&
                Math.abs(enemyY[c]  - playerY) <= (enemyHeight [c] / 2) + 6) {
                handleDeath();
            }
        }
        if (activeBoss != null && activeBoss.alive && playerAlive) {
            if (Math.abs(activeBoss.bossX  - playerX) <= 27
                && Math.abs(activeBoss.bossY - playerY) <= 27) {
                handleDeath();
            }
        }
    }

    private void updateTimers() {
        // The player comes back only after 40 respawnTimer ticks with lives left, at 120,340. invincibleTimer
        // and screenFlashTimer are reloaded each time.
        if (!playerAlive && respawnTimer >= 40 && livesLeft > 0) {
            playerAlive   = true;
            respawnTimer  = 0;
            bombs = maxBombs;
            invincibleTimer     = 60;
            screenFlashTimer = 20;
            playerX = 120;
            playerY = 340;
        }
        if (screenFlashTimer > 0) screenFlashTimer--;
        if (invincibleTimer > 0) invincibleTimer--;
        shotCooldown--;
        // Once shotCooldown goes negative, fireWeapon runs on each call until shotCooldown is raised again.
        if (shotCooldown <   0) fireWeapon();
        if (subShotCooldown >   0) subShotCooldown--;
        // Reloading to 30 fires every 30th call. A negative subShotCooldown is never decremented, so
        // fireGuns stops for good.
        if (subShotCooldown == 0) { fireGuns(); subShotCooldown = 30; }
        updateBullets();

        if (bombs == maxBombs) bombCharge = 1;
        // bombCharge is reset to 1 while bombs equals maxBombs. Only at 640 or more (640/40 = 16)
        // does bombs step past maxBombs.
        if (bombCharge / 40 > 15)      { bombs++; bombCharge = 1; }
        if (hitCooldown > 0) hitCooldown++;
    }

    private void updateEnemies() {
        // Runs on frame 0 and every 30th frame after it.
        if (frameCounter % 30 ==0) advanceSpawnPattern();
        moveEnemies(); fireEnemyBullets(); moveEnemyBullets();
    }

    private void updateBoss() {
        if (bossTime && activeBoss == null && !stageCleared) {
            activateBoss();
        }

        // Clearing the enemy lets the next call spawn a new one, unless stageCleared is set or the
        // game is inactive.
        if (activeBoss != null && activeBoss.deathTimer >= 40) activeBoss = null;

        if (!bossTime || activeBoss == null) return;
        if (activeBoss.volleyTimer > 0) activeBoss.volleyTimer--;

        activeBoss.updateMovement();
        if(activeBoss.fighting){
            // attackPhase runs from 0 up to attackCycleLength inclusive, then wraps to 0. A window that
            // starts above attackCycleLength never fires. Only stage 4 acts at phase 0.
            if(activeBoss.attackPhase  == activeBoss.attackCycleLength){
                activeBoss.attackPhase =0;
            }
            else{
                activeBoss.attackPhase++;
            }
        }

        switch (stage) {
            case 1:
                if(activeBoss.attackPhase  > 0  && activeBoss.attackPhase < 20)  activeBoss.attack(0);
                else if(activeBoss.attackPhase  >= 60 && activeBoss.attackPhase < 80)  activeBoss.attack(1);
                else if(activeBoss.attackPhase  >= 100 && activeBoss.attackPhase < 120)  activeBoss.attack(2);
                break;
            case 2 :
                if(activeBoss.attackPhase  > 0  && activeBoss.attackPhase < 40 && activeBoss.attackPhase%2==0)  activeBoss.attack(3);
                else if(activeBoss.attackPhase  >= 60 && activeBoss.attackPhase < 80 && activeBoss.attackPhase%3==0 )  activeBoss.attack(4);
                else if(activeBoss.attackPhase  >= 120 && activeBoss.attackPhase < 180)  activeBoss.attack(5);
                break;
            case 3 :
                if(activeBoss.attackPhase  > 0  && activeBoss.attackPhase < 60)  activeBoss.attack(6);
                else if(activeBoss.attackPhase  >= 80 && activeBoss.attackPhase < 140)  activeBoss.attack(7);
                else if(activeBoss.attackPhase  >= 150 && activeBoss.attackPhase < 200)  activeBoss.attack(8);
                break;
            case 4 :
                if(activeBoss.attackPhase  >= 0  && activeBoss.attackPhase < 20)  activeBoss.attack(9);
                else if(activeBoss.attackPhase  >= 40 && activeBoss.attackPhase < 100 )  activeBoss.attack(10);
                else if(activeBoss.attackPhase  >= 120 && activeBoss.attackPhase < 180)  activeBoss.attack(11);
                else if(activeBoss.attackPhase  >= 200 && activeBoss.attackPhase < 260)  activeBoss.attack(11);
                else if(activeBoss.attackPhase  >= 280 && activeBoss.attackPhase < 360)  activeBoss.attack(10);
                break;
        }

        // Zero energy still counts as alive. Only a negative value kills.
        if (activeBoss.energy < 0) activeBoss.die();
    }

    private void moveAndCollectItems() {
        moveItems(); collectItems();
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
            this.musicStream = this.getClass().getResourceAsStream("/sound1.mid");
            musicPlayer = Manager.createPlayer(this.musicStream, "audio/midi");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * The track switches at most once, because introTrackLoaded is cleared. After that, calls reuse the
     * current player. Errors from setLoopCount or start are dropped.
     */
    private void playMusic(int loopCount,int changeTrack) {
        try {
            if(changeTrack!=0 && this.introTrackLoaded){
                this.introTrackLoaded = false;
                this.musicStream = null;
                this.musicStream = this.getClass().getResourceAsStream("/1.mid");
                if (musicPlayer != null) musicPlayer.close();
                musicPlayer = Manager.createPlayer(this.musicStream, "audio/midi");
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

    /**
     * Stores every key in lastKey before dispatching on screenState. Most handlers return
     * directly, and the few that break out of the outer switch end on the main menu.
     */
    public final void keyPressed(int keyCode) {
        this.lastKey = keyCode;
        if (screenState == 99) {
            // Resume: restore the saved screen and music state
            if (keyCode == -6) {
                screenState = savedScreenState;
                musicOn = savedMusicOn;
                // States 121 and 122 stopped the music when they were entered from the main menu,
                // so resuming into them keeps it stopped.
                if (screenState != 121 && screenState != 122) {
                    if (musicOn) {
                        playMusic(-1, 1);
                    }
                } else {
                    stopMusic();
                }
                introDone = true;
                return;
            }
        } else {
            this.lastKey = keyCode;
            dispatch: switch (screenState) {
                case 2:
                    switch (keyCode) {
                        case -7:
                            inSubMenu = false;
                            subMenuShown = false;
                            confirmingRestart = false;
                            confirmShown = false;
                            return;
                        case -6:
                        case -5:
                        case 53:
                            switch (menuIndex) {
                                case 0:
                                    inSubMenu = true;
                                    // The cursor actions run only once subMenuShown is true. This
                                    // handler sets only inSubMenu.
                                    if (subMenuShown) {
                                        switch (subMenuSelection) {
                                            case 0:
                                                if (!hasSavedGame) {
                                                    tutorialStep = 0;
                                                    setState(24);
                                                    return;
                                                }
                                                // With a saved game present, the first press only
                                                // raises the confirmation. Progress is wiped only
                                                // when confirmingRestart is already true.
                                                confirmShown = true;
                                                if (confirmingRestart) {
                                                    frameCounter = 0;
                                                    selectedStage = 0;
                                                    stageScore = 0;
                                                    introFinished = false;
                                                    stage = 1;
                                                    bombs = 4;
                                                    livesLeft = 4;
                                                    enemyCount = 0;
                                                    waveIndex = 1;
                                                    stageBackground = null;
                                                    dialogDone = false;
                                                    tutorialPartOne = false;
                                                    tutorialItemsDone = false;
                                                    weapon2ItemTaken = false;
                                                    weapon1ItemTaken = false;
                                                    weapon0ItemTaken = false;
                                                    powerItemTaken = false;
                                                    tutorialPartTwo = false;
                                                    helpShown = false;
                                                    tutorialItemKind = 0;
                                                    tutorialItemTaken = false;
                                                    eventCounter = 0;
                                                    tutorialStep = 0;
                                                    introPage = 0;
                                                    stageSelectOpen = false;
                                                    setState(24);
                                                    // The new game discards the saved one, so choosing
                                                    // cursor 1 afterwards has nothing marked to
                                                    // continue.
                                                    hasSavedGame = false;
                                                    return;
                                                }
                                                return;
                                            case 1:
                                                loadSavedProgress();
                                                setState(22);
                                                // This runs after loadSavedProgress and setState, so the
                                                // wave always restarts at 1, whatever either of them
                                                // sets.
                                                waveIndex = 1;
                                                break;
                                            default:
                                                break;
                                        }
                                        return;
                                    }
                                    return;
                                case 1:
                                    stopMusic();
                                    setState(121);
                                    return;
                                case 2:
                                    setState(21);
                                    return;
                                case 3:
                                    setState(175);
                                    return;
                                case 4:
                                    setState(10);
                                    return;
                                case 5:
                                    setState(3);
                                    return;
                                case 6:
                                    stopMusic();
                                    setState(122);
                                    return;
                                default:
                                    return;
                            }
                        case -3:
                            inSubMenu = false;
                            subMenuShown = false;
                            return;
                        case -2:
                        case 56:
                            if (!inSubMenu) {
                                // menuIndex wraps within 0 to 6, and subMenuSelection wraps within 0 to
                                // 1 while the sub-menu is active.
                                menuIndex = ++menuIndex > 6 ? 0 : menuIndex;
                                return;
                            }
                            subMenuSelection = ++subMenuSelection > 1 ? 0 : subMenuSelection;
                            return;
                        case -1:
                        case 50:
                            if (!inSubMenu) {
                                menuIndex = --menuIndex < 0 ? 6 : menuIndex;
                                return;
                            }
                            subMenuSelection = --subMenuSelection < 0 ? 1 : subMenuSelection;
                            return;
                        default:
                            break;
                    }
                    return;
                case 3:
                    switch (keyCode) {
                        case -7:
                            setState(2);
                            break;
                        default:
                            break;
                    }
                    return;
                case 8:
                    switch (keyCode) {
                        case -7:
                            // With no lives left, back dismisses the dialog and returns to the
                            // main menu instead of pausing.
                            if (livesLeft == 0) {
                                dialogDone = true;
                                break dispatch;
                            }
                            togglePause();
                            return;
                        case -6:
                            if (livesLeft != 0) {
                                // Held directions are cleared before pausing. keyReleased only
                                // handles states 8, 10 and 23, so a key let go while in state 75
                                // would otherwise leave movement stuck on.
                                if (inputEnabled) {
                                    downHeld = false;
                                    upHeld = false;
                                    leftHeld = false;
                                    rightHeld = false;
                                    screenState = 75;
                                    pausedFromGame = true;
                                    loadOrReleasePauseMenuImages(0);
                                    return;
                                }
                                return;
                            }
                            // Continuing after losing all lives refills lives and bombs to the
                            // shop maxima and draws a new tipIndex.
                            dialogDone = true;
                            livesLeft = maxLives;
                            bombs = maxBombs;
                            tipIndex = randomBetween(0, 2);
                            setState(14);
                            return;
                        case -5:
                        case 53:
                            if (inputEnabled && dialogDone) {
                                useBomb();
                            }
                            if (!dialogDone) {
                                switch (stage) {
                                    case 1:
                                        // With the dialog open, select pages through the story.
                                        // The last page is 4, 8, 5 and 8 for stages 1 to 4.
                                        storyPage = ++storyPage > 4 ? 4 : storyPage;
                                        return;
                                    case 2:
                                        storyPage = ++storyPage > 8 ? 8 : storyPage;
                                        return;
                                    case 3:
                                        storyPage = ++storyPage > 5 ? 5 : storyPage;
                                        return;
                                    case 4:
                                        storyPage = ++storyPage > 8 ? 8 : storyPage;
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            return;
                        case -4:
                        case 54:
                            if (inputEnabled) {
                                rightHeld = true;
                                return;
                            }
                            return;
                        case -3:
                        case 52:
                            if (inputEnabled) {
                                leftHeld = true;
                                return;
                            }
                            return;
                        case -2:
                        case 56:
                            if (inputEnabled) {
                                downHeld = true;
                                return;
                            }
                            return;
                        case -1:
                        case 50:
                            if (inputEnabled) {
                                upHeld = true;
                                return;
                            }
                            return;
                        case 48:
                            if (inputEnabled && dialogDone) {
                                useBomb();
                                break;
                            }
                            return;
                        default:
                            break;
                    }
                    return;
                case 10:
                    switch (keyCode) {
                        case -7:
                            // pausedFromGame is still true when help is opened from the pause
                            // menu, so back returns to state 75 rather than the main menu.
                            if (pausedFromGame) {
                                setState(75);
                                loadOrReleasePauseMenuImages(0);
                                return;
                            }
                            setState(2);
                            break;
                        default:
                            break;
                    }
                    return;
                case 12:
                    switch (keyCode) {
                        case -6:
                            // Stages beyond 4 end the run by going to state 13. Below that, a
                            // -6 press before the tally has rolled only sets continueReady, and a
                            // later press advances stage and selectedStage together.
                            if (stage >= 4) {
                                setState(13);
                            } else if (continueReady) {
                                storyPage = 0;
                                stage++;
                                selectedStage++;
                                setState(22);
                            } else {
                                continueReady = true;
                            }
                            // The four stage images are dropped on every -6 press, including the
                            // one that only sets continueReady.
                            stageImage3 = null;
                            stageImage4 = null;
                            stageImage2 = null;
                            stageImage1 = null;
                            break;
                        default:
                            break;
                    }
                    return;
                case 13:
                    switch (keyCode) {
                        case -6:
                            break;
                        default:
                            return;
                    }
                    break;
                case 20:
                    setState(2);
                    return;
                case 21:
                    switch (keyCode) {
                        case -7:
                            shopImage = null;
                            // Back with no shop option open leaves the shop for the main menu
                            // through "break dispatch". With an option open, it only closes the
                            // option and re-enters state 21, so a second back is needed to leave.
                            if (skinStep == 0 && livesStep == 0 && bombStep == 0 && weaponStep == 0 && powerStep == 0) {
                                optionsShown = false;
                                skinStep = 0;
                                livesStep = 0;
                                bombStep = 0;
                                powerStep = 0;
                                weaponStep = 0;
                                break dispatch;
                            }
                            optionsShown = false;
                            skinStep = 0;
                            livesStep = 0;
                            bombStep = 0;
                            powerStep = 0;
                            weaponStep = 0;
                            setState(21);
                            return;
                        case -6:
                        case -5:
                            switch (shopSelection) {
                                case 0:
                                    // The skin item cycles 0 → 1 → 2 → 0. Step 1 opens the choice,
                                    // left and right pick skinChoice from 0 to 4, and step 2 buys
                                    // for 20 coins.
                                    skinStep = ++skinStep > 2 ? 0 : skinStep;
                                    upgradeMaxed = false;
                                    if (skinStep >= 1) {
                                        optionsShown = true;
                                        if (skinStep >= 2) {
                                            // The price check allows spending down to exactly
                                            // zero: 20 coins buys the skin, 19 does not.
                                            if (coins - 20 >= 0) {
                                                optionsShown = false;
                                                purchaseOk = true;
                                                coins -= 20;
                                                // A successful skin purchase drops the shared static
                                                // playerImage reference.
                                                playerImage = null;
                                                return;
                                            }
                                            optionsShown = false;
                                            purchaseOk = false;
                                            return;
                                        }
                                    }
                                    return;
                                case 1:
                                    // Each toggle to step 1 buys one more life (maxLives) for 20 coins,
                                    // with no cap checked here. The next press returns to step 0,
                                    // so every second press buys again.
                                    livesStep = ++livesStep > 1 ? 0 : livesStep;
                                    if (livesStep == 1) {
                                        upgradeMaxed = false;
                                        if (coins - 20 >= 0) {
                                            coins -= 20;
                                            maxLives++;
                                            purchaseOk = true;
                                            optionsShown = false;
                                            return;
                                        }
                                        optionsShown = false;
                                        purchaseOk = false;
                                        return;
                                    }
                                    return;
                                case 2:
                                    // Bombs are capped at 7. At the cap the step only shows the
                                    // maxed message and takes no coins.
                                    if (maxBombs >= 7) {
                                        bombStep = ++bombStep > 1 ? 0 : bombStep;
                                        if (bombStep == 1) {
                                            maxBombs = 7;
                                            upgradeMaxed = true;
                                            optionsShown = false;
                                            return;
                                        }
                                        return;
                                    }
                                    bombStep = ++bombStep > 1 ? 0 : bombStep;
                                    if (bombStep == 1) {
                                        upgradeMaxed = false;
                                        if (coins - 20 >= 0) {
                                            coins -= 20;
                                            maxBombs++;
                                            optionsShown = false;
                                            purchaseOk = true;
                                            return;
                                        }
                                        optionsShown = false;
                                        purchaseOk = false;
                                        return;
                                    }
                                    return;
                                case 3:
                                    // The weapon item works like the skin item but costs 30 coins,
                                    // and it copies selectedWeapon (0 to 2) into baseWeapon.
                                    weaponStep = ++weaponStep > 2 ? 0 : weaponStep;
                                    upgradeMaxed = false;
                                    if (weaponStep >= 1) {
                                        optionsShown = true;
                                        if (weaponStep >= 2) {
                                            if (coins - 30 >= 0) {
                                                coins -= 30;
                                                baseWeapon = selectedWeapon;
                                                optionsShown = false;
                                                purchaseOk = true;
                                                return;
                                            }
                                            optionsShown = false;
                                            purchaseOk = false;
                                            return;
                                        }
                                    }
                                    return;
                                case 4:
                                    // Power is capped at 3. Below the cap, each purchase costs 50
                                    // coins and raises baseWeaponLevel by one.
                                    if (baseWeaponLevel >= 3) {
                                        powerStep = ++powerStep > 1 ? 0 : powerStep;
                                        if (powerStep == 1) {
                                            baseWeaponLevel = 3;
                                            upgradeMaxed = true;
                                            purchaseOk = false;
                                            optionsShown = false;
                                            return;
                                        }
                                        return;
                                    }
                                    powerStep = ++powerStep > 1 ? 0 : powerStep;
                                    if (powerStep == 1) {
                                        upgradeMaxed = false;
                                        if (coins - 50 >= 0) {
                                            coins -= 50;
                                            baseWeaponLevel++;
                                            optionsShown = false;
                                            purchaseOk = true;
                                            return;
                                        }
                                        optionsShown = false;
                                        purchaseOk = false;
                                        return;
                                    }
                                    return;
                                default:
                                    return;
                            }
                        case -4:
                        case 54:
                            // Only the current item's step can be non-zero, because moving up or
                            // down resets every step. At most one of these choices changes per
                            // press.
                            if (weaponStep == 1) {
                                selectedWeapon = ++selectedWeapon > 2 ? 0 : selectedWeapon;
                            }
                            if (skinStep == 1) {
                                skinChoice = ++skinChoice > 4 ? 0 : skinChoice;
                                return;
                            }
                            return;
                        case -3:
                        case 52:
                            if (weaponStep == 1) {
                                selectedWeapon = --selectedWeapon < 0 ? 2 : selectedWeapon;
                            }
                            if (skinStep == 1) {
                                skinChoice = --skinChoice < 0 ? 4 : skinChoice;
                                return;
                            }
                            return;
                        case -2:
                        case 56:
                            optionsShown = false;
                            skinStep = 0;
                            livesStep = 0;
                            bombStep = 0;
                            powerStep = 0;
                            weaponStep = 0;
                            // shopSelection is clamped to 0 through shopItemNames.length - 1 rather
                            // than wrapping.
                            shopSelection = ++shopSelection > shopItemNames.length - 1 ? shopItemNames.length - 1 : shopSelection;
                            return;
                        case -1:
                        case 50:
                            optionsShown = false;
                            skinStep = 0;
                            livesStep = 0;
                            bombStep = 0;
                            powerStep = 0;
                            weaponStep = 0;
                            shopSelection = --shopSelection < 0 ? 0 : shopSelection;
                            return;
                        default:
                            break;
                    }
                    return;
                case 22:
                    switch (keyCode) {
                        case -7:
                            if (!stageSelectOpen && introFinished) {
                                releaseStageResources();
                                resetGame();
                                stageTime = 0;
                                System.gc();
                                // setState is called before these fields are assigned, so every
                                // value set below wins over anything setState leaves behind.
                                setState(22);
                                // The target score is base plus bonus plus extra. Base is drawn
                                // fresh each time, while bonus accumulates across new games. For
                                // example, base 150 with bonus going from 20 to 50 and extra 0
                                // gives 200.
                                targetBase = randomBetween(100, 200);
                                targetBonus += randomBetween(0, 50);
                                score = 0;
                                targetScore = targetBonus + targetBase + targetExtra;
                                coins = 100;
                                selectedStage = 1;
                                stage = 1;
                                tallyStep = 0;
                                bombs = maxBombs;
                                stageSelectOpen = true;
                                return;
                            }
                            return;
                        case -6:
                            if (stageSelectOpen) {
                                switch (selectedStage) {
                                    // Only stage 1 releases resources and resets the game. Stages
                                    // 2 to 4 start on top of the current game data, with lives and
                                    // bombs refilled to their maxima.
                                    case 1:
                                        dialogDone = false;
                                        releaseStageResources();
                                        resetGame();
                                        stageTime = 0;
                                        livesLeft = maxLives;
                                        bombs = maxBombs;
                                        tipIndex = randomBetween(0, 2);
                                        setState(14);
                                        System.gc();
                                        return;
                                    case 2:
                                        dialogDone = false;
                                        livesLeft = maxLives;
                                        bombs = maxBombs;
                                        stage = 2;
                                        stageTime = 0;
                                        tipIndex = randomBetween(0, 2);
                                        setState(14);
                                        return;
                                    case 3:
                                        dialogDone = false;
                                        livesLeft = maxLives;
                                        bombs = maxBombs;
                                        stage = 3;
                                        stageTime = 0;
                                        tipIndex = randomBetween(0, 2);
                                        setState(14);
                                        return;
                                    case 4:
                                        dialogDone = false;
                                        livesLeft = maxLives;
                                        bombs = maxBombs;
                                        stage = 4;
                                        stageTime = 0;
                                        tipIndex = randomBetween(0, 2);
                                        setState(14);
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            if (introFinished) {
                                introPage = 0;
                                resetRound();
                                resetPlayer();
                                setState(23);
                                System.gc();
                                return;
                            }
                            return;
                        case -5:
                        case 53:
                            if (!introFinished) {
                                introPage++;
                            }
                            if (introPage >= 3) {
                                introPage = 3;
                                introFinished = true;
                                return;
                            }
                            return;
                        case -2:
                            if (stageSelectOpen) {
                                // selectedStage stays within 1 and stage, the highest stage
                                // reached. Resetting routeRevealTick restarts the selection
                                // animation.
                                selectedStage = --selectedStage < 1 ? 1 : selectedStage;
                                routeRevealTick = 0;
                                break;
                            }
                            return;
                        case -1:
                            if (stageSelectOpen) {
                                selectedStage = ++selectedStage > stage ? stage : selectedStage;
                                routeRevealTick = 0;
                                return;
                            }
                            return;
                        default:
                            break;
                    }
                    return;
                case 23:
                    switch (keyCode) {
                        case -7:
                            // Back at tutorial step 1 of part one restarts the tutorial from its
                            // first step, clearing all tips and counters.
                            if (!tutorialPartTwo && tutorialPartOne && tutorialStep == 1) {
                                tutorialPartOne = false;
                                powerItemTaken = false;
                                weapon0ItemTaken = false;
                                weapon1ItemTaken = false;
                                weapon2ItemTaken = false;
                                tutorialItemsDone = false;
                                tutorialItemTaken = false;
                                eventCounter = 0;
                                enemyCount = 0;
                                waveIndex = 1;
                                tutorialStep = 0;
                                tutorialItemKind = 0;
                                dialogDone = false;
                                setState(23);
                                return;
                            }
                            return;
                        case -6:
                            if (stageSelectOpen) {
                                if (continueReady) {
                                    setState(22);
                                    stageImage3 = null;
                                    stageImage4 = null;
                                    stageImage2 = null;
                                    stageImage1 = null;
                                    System.out.println("cccccccccccccccc");
                                    return;
                                }
                                continueReady = true;
                                return;
                            }
                            // During part one at step 1, -6 skips ahead to step 6 and begins part
                            // two.
                            if (!tutorialPartTwo && tutorialPartOne && tutorialStep == 1) {
                                tutorialStep = 6;
                                tutorialPartTwo = true;
                                return;
                            }
                            return;
                        case -5:
                        case 53:
                            if (inputEnabled && dialogDone) {
                                useBomb();
                            }
                            if (!tutorialPartOne && !tutorialPartTwo) {
                                // Before part one, each press advances tutorialStep up to 4,
                                // except that step 5 is never advanced from here. Reaching 4
                                // starts part one and sets dialogDone.
                                if (!dialogDone && tutorialStep != 5) {
                                    tutorialStep++;
                                }
                                if (tutorialStep >= 4) {
                                    tutorialStep = 4;
                                    tutorialPartOne = true;
                                    dialogDone = true;
                                    return;
                                }
                                return;
                            }
                            if (!tutorialPartTwo && tutorialPartOne) {
                                if (!dialogDone) {
                                    if (!tutorialPartTwo) {
                                        tutorialStep = ++tutorialStep > 1 ? 1 : tutorialStep;
                                        return;
                                    }
                                    tutorialStep++;
                                    if (tutorialStep > 13) {
                                        tutorialStep = 13;
                                        return;
                                    }
                                }
                                return;
                            }
                            // Part two advances one step per press while the dialog is open. It
                            // finishes when tutorialStep passes 13.
                            if (tutorialPartTwo) {
                                if (!dialogDone) {
                                    tutorialStep++;
                                }
                                if (tutorialStep > 13) {
                                    dialogDone = true;
                                    break;
                                }
                            }
                            return;
                        case -4:
                        case 54:
                            if (inputEnabled) {
                                rightHeld = true;
                                return;
                            }
                            return;
                        case -3:
                        case 52:
                            if (inputEnabled) {
                                leftHeld = true;
                                return;
                            }
                            return;
                        case -2:
                        case 56:
                            if (inputEnabled) {
                                downHeld = true;
                                return;
                            }
                            return;
                        case -1:
                        case 50:
                            if (inputEnabled) {
                                upHeld = true;
                                return;
                            }
                            return;
                        case 48:
                            if (inputEnabled && dialogDone) {
                                useBomb();
                                return;
                            }
                            return;
                        default:
                            break;
                    }
                    return;
                case 24:
                    switch (keyCode) {
                        case -7:
                            setState(2);
                            break;
                        case -6:
                            tutorialStep = 0;
                            setState(22);
                            return;
                        case -5:
                        case 53:
                            appendNameChar();
                            return;
                        case -4:
                            // The name grid has columns 0 to 6 and rows 0 to 3, and both wrap at
                            // each edge.
                            if (cursorRow < 3) {
                                if (cursorCol == 6) {
                                    cursorCol = 0;
                                    return;
                                }
                                cursorCol++;
                                return;
                            }
                            if (cursorCol == 6) {
                                cursorCol = 0;
                                return;
                            }
                            cursorCol++;
                            return;
                        case -3:
                            if (cursorCol <= 0) {
                                if (cursorRow < 3) {
                                    cursorCol = 6;
                                    return;
                                }
                                cursorCol = 6;
                                return;
                            }
                            cursorCol--;
                            return;
                        case -2:
                            if (cursorRow == 3) {
                                cursorRow = 0;
                                return;
                            }
                            if (cursorRow == 2 && cursorCol > 6) {
                                cursorCol = 6;
                            }
                            cursorRow++;
                            return;
                        case -1:
                            if (cursorRow <= 0) {
                                cursorRow = 3;
                                if (cursorCol > 6) {
                                    cursorCol = 6;
                                }
                                cursorRow = 3;
                                return;
                            }
                            cursorRow--;
                            return;
                        default:
                            break;
                    }
                    return;
                case 75:
                    switch (keyCode) {
                        case -7:
                            screenState = 8;
                            pausedFromGame = false;
                            loadOrReleasePauseMenuImages(1);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            switch (pauseMenuIndex) {
                                case 0:
                                    // The screen is switched by direct assignment rather than
                                    // setState, so going back to play does not pass through the
                                    // state-entry path.
                                    screenState = 8;
                                    pausedFromGame = false;
                                    loadOrReleasePauseMenuImages(1);
                                    return;
                                case 1:
                                    // hasSavedGame is set before saveProgress runs.
                                    // savedMessageTimer then shows the notice for 30 ticks.
                                    hasSavedGame = true;
                                    saveProgress();
                                    savedMessageTimer = 30;
                                    return;
                                case 2:
                                    screenState = 175;
                                    return;
                                case 3:
                                    screenState = 10;
                                    return;
                                case 4:
                                    screenState = 103;
                                    loadOrReleasePauseMenuImages(1);
                                    break;
                                default:
                                    break;
                            }
                            return;
                        case -2:
                        case 56:
                            // pauseMenuIndex wraps within 0 to 4. Moving the selection clears
                            // savedMessageTimer, so the save notice disappears at once.
                            pauseMenuIndex = ++pauseMenuIndex > 4 ? 0 : pauseMenuIndex;
                            savedMessageTimer = 0;
                            return;
                        case -1:
                        case 50:
                            pauseMenuIndex = --pauseMenuIndex < 0 ? 4 : pauseMenuIndex;
                            savedMessageTimer = 0;
                            return;
                        default:
                            break;
                    }
                    return;
                case 103:
                    switch (keyCode) {
                        case -7:
                            // Held directions are cleared again on the way back to the pause menu,
                            // for the same reason as when pausing.
                            downHeld = false;
                            upHeld = false;
                            leftHeld = false;
                            rightHeld = false;
                            screenState = 75;
                            loadOrReleasePauseMenuImages(0);
                            break;
                        case -6:
                            // pausedFromGame is cleared on every -6 press here. Help and options
                            // opened later then return to the main menu instead of state 75.
                            if (livesLeft <= 0) {
                                dialogDone = true;
                                setState(2);
                            } else if (inputEnabled) {
                                dialogDone = true;
                                storyPage = 0;
                                if (dialogDone) {
                                    inSubMenu = false;
                                    subMenuShown = false;
                                    confirmingRestart = false;
                                    confirmShown = false;
                                    saveProgress();
                                    hasSavedGame = true;
                                    setState(2);
                                }
                            }
                            pausedFromGame = false;
                            return;
                        default:
                            break;
                    }
                    return;
                case 121:
                    if (keyCode == -6) {
                        // Opening the page also clears running.
                        GameMidlet.openPage();
                        running = false;
                        return;
                    }
                    if (keyCode == -7) {
                        if (!musicOn) {
                            stopMusic();
                        } else {
                            playMusic(-1, 1);
                        }
                        moreGamesImage = null;
                        break;
                    }
                    return;
                case 122:
                    switch (keyCode) {
                        case -7:
                            if (!musicOn) {
                                stopMusic();
                            } else {
                                playMusic(-1, 1);
                            }
                            setState(2);
                            // 8888 is not a key code any handler here tests, so it stands in for
                            // "no key" after leaving this screen.
                            this.lastKey = 8888;
                            return;
                        case -6:
                            screenState = 123;
                            this.lastKey = 8888;
                            break;
                        default:
                            break;
                    }
                    return;
                case 175:
                    switch (keyCode) {
                        case -7:
                            // Back behaves the same way as in help: to state 75 when opened from
                            // the pause menu, otherwise to the main menu.
                            if (pausedFromGame) {
                                setState(75);
                                loadOrReleasePauseMenuImages(0);
                                return;
                            }
                            setState(2);
                            break;
                        case -6:
                            musicOn = !musicOn;
                            if (musicOn) {
                                playMusic(-1, 1);
                                return;
                            }
                            stopMusic();
                            return;
                        default:
                            break;
                    }
                    return;
                default:
                    return;
            }
            // Handlers reach this line only by leaving the outer switch, through "break dispatch"
            // or a plain break at that level: state 13, state 121 on -7, state 21 on -7 with no
            // option open, and state 8 on -7 with no lives. All of these return to the main menu.
            // A plain break inside a nested key switch only leaves that inner switch, which then
            // hits its own return.
            setState(2);
        }
    }

    public final void keyReleased(int keyCode) {
        switch (screenState) {
            case 2:
                return;
            case 8:
                // Held directions are cleared on release only while input is enabled.
                if (inputEnabled) {
                    switch (keyCode) {
                        case -4:
                        case 54:
                            rightHeld = false;
                            break;
                        case -3:
                        case 52:
                            leftHeld = false;
                            return;
                        case -2:
                        case 56:
                            downHeld = false;
                            return;
                        case -1:
                        case 50:
                            upHeld = false;
                            return;
                        default:
                            break;
                    }
                }
                break;
            case 10:
                // Typing the key sequence in cheatCode on this screen toggles cheatEnabled
                if (!cheatEnabled) {
                    switch (keyCode) {
                        case 50:
                            if (cheatIndex == 0) {
                                cheatIndex = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    // A 50 pressed while cheatIndex is 0 moves the index to 1 before this
                    // comparison, so that single press is checked against cheatCode[1]. Any key
                    // that does not match the expected entry sends progress back to 0.
                    if (cheatCode[cheatIndex] == keyCode) {
                        cheatIndex++;
                    } else {
                        cheatIndex = 0;
                    }
                    // Ten matches in a row push cheatIndex past 9. cheatCode must therefore hold
                    // at least ten entries, since indexes 0 to 9 are read. cheatMessageTimer is
                    // then set to 20 ticks.
                    if (cheatIndex > 9) {
                        if (!cheatEnabled) {
                            cheatEnabled = true;
                        } else {
                            cheatEnabled = false;
                        }
                        cheatMessageTimer = 20;
                        return;
                    }
                }
                break;
            case 23:
                if (inputEnabled) {
                    switch (keyCode) {
                        case -4:
                        case 54:
                            rightHeld = false;
                            return;
                        case -3:
                        case 52:
                            leftHeld = false;
                            return;
                        case -2:
                        case 56:
                            downHeld = false;
                            return;
                        case -1:
                        case 50:
                            upHeld = false;
                            return;
                        default:
                            return;
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        // While paused, nothing is drawn; only the font is set.
        if (!paused) {
            paintCurrentScreen(g);
        }
    }

    private void loadRecord() {
        try {
            // The second argument creates the store if it is missing. Record IDs in a RecordStore
            // start at 1, so record 1 is the first one added.
            RecordStore rs = RecordStore.openRecordStore("LDZJ", true);
            if (rs.getNumRecords() > 0) {
                byte[] data = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                // Only the leading boolean is read, and its value is discarded.
                dis.readBoolean();
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("Can't load Role RMS");
        }
    }

    // Splits text into lines no wider than width; the line holding '&' loses its first character
    private String[] wrapText(String str, int width) {
        int size = 0;
        int k = 0;
        Vector results = new Vector();
        // String.valueOf turns a null str into "null". The appended '\n' flushes the final line,
        // so "" yields a single empty line.
        str = str + '\n';
        for (int i = 0; i < str.length(); i++) {
            size += font.charWidth(str.charAt(i));
            // A width cut happens at character i, and that character begins the next line because
            // k = i, so its width starts the next line's size. A '\n' is skipped by k++ and never
            // copied into a line.
            if (size >= width || str.charAt(i) == '\n') {
                results.addElement(new String(str.substring(k, i)));
                lineCount++;
                k = i;
                if (str.charAt(i) == '\n') k++;
                size = k == i ? font.charWidth(str.charAt(i)) : 0;
            }
            // markedLine copies lineCount, which this method increments but never resets. Zero
            // lineCount and set markedLine to -1 before a call, or the marked index will not line
            // up with r.
            if (str.charAt(i) == '&') markedLine = lineCount;
        }
        String r[] = new String[results.size()];
        for (int i = 0; i < results.size(); i++) {
            r[i] = (String) results.elementAt(i);
            // The line holding the last '&' has its first character dropped. For example,
            // "ab\n&cd" at a wide width gives {"ab", "&cd"} with markedLine 1, and the result is
            // {"ab", "cd"}.
            if (i == markedLine && markedLine != -1) {
                r[i] = r[i].substring(1);
            }
        }
        return r;
    }

    /**
     * Returns null when the image cannot be created, so callers must check the result before
     * drawing or measuring it.
     */
    public static Image loadImage(String file) {
        Image img = null;
        try {
            img = Image.createImage(file);
        } catch (Exception e) {
            System.out.println("加图片出错！");
        }
        return img;
    }

    private void drawTitle(Graphics g) {
        g.setColor(0xffffff);
        // The title screen is laid out for a fixed 240×320 area.
        g.fillRect(0, 0, 240, 320);
        g.drawImage(titleScreenImage, 0, 0, 0);
        // blinkFrame cycles 0 to 8, and the prompt shows on frames 0 to 4, which is 5 of every 9
        // paints.
        blinkFrame = ++blinkFrame > 8 ? 0 : blinkFrame;
        if (blinkFrame <= 4) {
            // The prompt is centered horizontally and sits 20 pixels above the bottom. A
            // 100-pixel-wide prompt is drawn at x = 70.
            g.drawImage(promptImage, (240 - promptImage.getWidth()) / 2, 320 - promptImage.getHeight() - 20, 0);
        }
    }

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
        graphics.drawString(String.valueOf(coins), 60, 51, 0);
        for (int i = 0; i < shopItemNames.length; i++) {
            graphics.setColor(15587847);
            graphics.drawString(shopItemNames[i], 15, i * shopCursorImage.getHeight() + 78 + i, 0);
            graphics.drawString(String.valueOf(shopItemPrices[i]), 95, i * shopCursorImage.getHeight() + 78 + i, 0);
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
            // The first 12 characters go on the first line and the rest on the second.
            graphics.drawString(shopItemDescriptions[shopSelection].substring(0, 12), 15, 260, 0);
            graphics.drawString(shopItemDescriptions[shopSelection].substring(12, shopItemDescriptions[shopSelection].length()), 12, 285, 0);
        } else {
            graphics.drawString(shopItemDescriptions[shopSelection], 12, 260, 0);
        }
        // Cycles 0,1,2,3, so the "> 2" checks below show the blinking items on one frame in four.
        blinkCounter = ++blinkCounter > 3 ? 0 : blinkCounter;
        int frameWidth = skinIcon1.getWidth() / 3;
        // Popups appear only once at least one purchase counter is non-zero. While choosing, only
        // selections 0 and 3 have a picker.
        if (livesStep >= 1 || bombStep >= 1 || powerStep >= 1 || weaponStep >= 1 || skinStep >= 1) {
            if (optionsShown) {
                switch (shopSelection) {
                    case 0:
                        graphics.drawImage(popupImage, 40, 110, 0);
                        // Each upgrade icon is drawn one frameWidth to the left of a clip that is
                        // frameWidth wide, so only its second frame shows. With frameWidth 20,
                        // icon 1 is drawn at 50 and clipped to 70..89, which shows its pixels
                        // 20..39. All five icons are assumed to be as tall as skinIcon1.
                        graphics.setClip(50 + frameWidth, 121, frameWidth, skinIcon1.getHeight());
                        graphics.drawImage(skinIcon1, 50, 121, 0);
                        graphics.setClip(50 + frameWidth * 2, 121, frameWidth, skinIcon1.getHeight());
                        graphics.drawImage(skinIcon2, 50 + frameWidth, 121, 0);
                        graphics.setClip(50 + frameWidth * 3, 121, frameWidth, skinIcon1.getHeight());
                        graphics.drawImage(skinIcon3, 50 + frameWidth * 2, 121, 0);
                        graphics.setClip(50 + frameWidth * 4, 121, frameWidth, skinIcon1.getHeight());
                        graphics.drawImage(skinIcon4, 50 + frameWidth * 3, 121, 0);
                        graphics.setClip(50 + frameWidth * 5, 121, frameWidth, skinIcon1.getHeight());
                        graphics.drawImage(skinIcon5, 50 + frameWidth * 4, 121, 0);
                        graphics.setClip(0, 0, 240, 320);
                        if (blinkCounter > 2) {
                            // This x lands under the visible window of ship skinChoice; for
                            // example, ship 0 at frameWidth 20 puts the marker at 74, inside the
                            // 70..89 window.
                            graphics.drawImage(selectionMarker, 54 + frameWidth + skinChoice * frameWidth, 121 + skinIcon1.getHeight(), 0);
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
            } else if (upgradeMaxed) {
                graphics.setColor(0);
                graphics.drawImage(popupImage, 50, 110, 0);
                graphics.drawString("\u5df2\u5347\u81f3\u6700\u9ad8\u7ea7", 64, 134, 0);
            } else {
                graphics.setColor(0);
                if (!purchaseOk) {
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
        graphics.drawString("Hi~!" + nameBuffer, 132, 42, 0);
        graphics.drawString("\u9700\u8981\u4ec0\u4e48\u5417\uff1f", 132, 60, 0);
        graphics.drawImage(confirmImage, 0, 320 - confirmImage.getHeight(), 0);
        graphics.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);
    }

    /** 按当前状态码分发绘制。 */
    private void paintCurrentScreen(Graphics graphics) {
        // The pause screen replaces every state. A state code without a case here draws only the
        // background.
        if (!unpaused) {
            paintPause(graphics);
        } else {
            drawBackgroundFill(graphics);
            switch (screenState) {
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
                    drawLevelClear(graphics);
                    break;
                case 13:
                    drawGameComplete(graphics);
                    break;
                case 14:
                    paintStageLoading(graphics);
                    break;
                case 20:
                    drawTitle(graphics);
                    break;
                case 21:
                    paintShop(graphics);
                    break;
                case 22:
                    drawStageSelect(graphics);
                    break;
                case 23:
                    paintTutorial(graphics);
                    break;
                case 24:
                    drawNameInput(graphics);
                    break;
                case 75:
                    drawPauseMenu(graphics);
                    break;
                case 78:
                    drawIntro(graphics);
                    break;
                case 103:
                    drawReturnToMenuConfirm(graphics);
                    break;
                case 121:
                    drawMoreGamesConfirm(graphics);
                    break;
                case 122:
                    drawQuitConfirm(graphics);
                    break;
                case 123:
                    drawPromo(graphics);
                    break;
                case 175:
                    drawSoundOption(graphics);
                    break;
                case 999:
                    drawSplash(graphics);
                    break;
                default:
                    break;
            }
        }
        // State 99 is checked after the switch and draws even while paused, on top of whatever was
        // painted.
        if (screenState == 99) {
            drawPauseScreen(graphics);
        }
    }

    /** 载入进度画面，进度走完后进入状态 20。 */
    private void paintLoading(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, 242, 322);
        drawBackgroundFill(graphics);
        // One resource is loaded per painted frame, so the bar advances in step with the actual
        // loading.
        loadImageSlice();
        loadProgress++;
        graphics.drawImage(loadingBackground, 0, 0, 0);
        // The bar's clip width grows one pixel per frame. Progress 21 gives width 3; at 101 the
        // width is 83 and the screen finishes. The reset to 20 below makes the next load start
        // from a width of 2.
        graphics.setClip(79, 240, 2 + loadProgress - 20, 5);
        graphics.drawImage(loadingBarImage, 80, 242, 0);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(-1);
        tipLines = wrapText(this.loadingTips[tipIndex], 190);
        for (int i = 0; i < tipLines.length; i++) {
            drawTextWithColor(graphics, tipLines[i], 120, 260 + i * lineHeight, 16777215, 17);
        }
        if (loadProgress > 100) {
            loadProgress = 20;
            // Nulling both images releases them; paintStageLoading reloads them from /l1.png and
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
        for (int i = 0; i < 7; i++) {
            graphics.drawImage(menuImages[i], leftArrowImage.getWidth() + 5, 30 + i * (menuItemHeight + 20) + titleImage.getHeight(), 0);
            if (i == menuIndex) {
                // The selected image is drawn 10 pixels higher than the normal one (20 versus 30).
                graphics.drawImage(selectedMenuImages[i], leftArrowImage.getWidth() + 5, 20 + i * (menuItemHeight + 20) + titleImage.getHeight(), 0);
            }
        }
        if (inSubMenu) {
            if (hasSavedGame) {
                graphics.setColor(257448080);
                graphics.fillRect(0, 260, 240, 60);
                graphics.setColor(-1);
                graphics.drawString("\u4f60\u5df2\u4fdd\u5b58\u8fc7\u6e38\u620f\uff0c\u662f\u5426", 120, 265, 17);
                graphics.drawString("\u91cd\u65b0\u5f00\u59cb\uff1f", 120, 285, 17);
                graphics.drawImage(confirmImage, 0, 320 - confirmImage.getHeight(), 0);
                graphics.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);
                // This runs on every painted frame while the sub menu is open with a saved game,
                // so input is cleared and the restart confirmation re-armed each frame.
                confirmingRestart = true;
                saveConfirmed = false;
                clearKeys();
            }
            graphics.drawImage(subMenuImage, leftArrowImage.getWidth() + selectedMenuImages[0].getWidth() + 10, titleImage.getHeight() + 23, 0);
            subMenuShown = true;
        }
        if (inSubMenu) {
            graphics.drawImage(leftArrowImage, leftArrowImage.getWidth() + selectedMenuImages[0].getWidth() + cursorOffset - 10,
                    titleImage.getHeight() + 23 + subMenuSelection * subMenuImage.getHeight() / 2, 0);
            graphics.drawImage(rightArrowImage, leftArrowImage.getWidth() + selectedMenuImages[0].getWidth() + cursorOffset + subMenuImage.getWidth() + 11,
                    titleImage.getHeight() + 23 + subMenuSelection * subMenuImage.getHeight() / 2, 0);
        } else {
            graphics.drawImage(leftArrowImage, cursorOffset, 30 + menuIndex * menuItemHeight + titleImage.getHeight() + 2 + menuIndex * 20, 0);
            graphics.drawImage(rightArrowImage, leftArrowImage.getWidth() + selectedMenuImages[0].getWidth() + 10 + cursorOffset, 2 + menuIndex * menuItemHeight + titleImage.getHeight() + 30 + menuIndex * 20, 0);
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
        for (int i = 0; i < enemyY.length; i++) {
            // enemyY is in pixels, so enemyY / 10 never passes 285: enemies stay where they are
            // and moveEnemies drops them once they pass y 370.
            if (enemyY[i] / 10 > 285) {
                enemyY[i] = 320;
            }
        }
        for (int i = 0; i < enemyBulletY.length; i++) {
            // Enemy bullets, in tenths of a pixel, are parked at 340, below the 320-pixel screen,
            // once they pass y 285 above the status bar.
            if (enemyBulletY[i] / 10 > 285) {
                enemyBulletY[i] = 3400;
            }
        }
        // Keeps the player above the status bar that starts at y 294.
        if (playerY > 285) {
            playerY = 285;
        }
        drawScrollingBackground(graphics);
        // Only even timer values 2..8 flash, which gives four visible flashes with dark frames
        // between them.
        if (screenFlashTimer > 0 && screenFlashTimer < 10 && screenFlashTimer % 2 == 0) {
            fillWeaponColor(graphics);
        }
        if (activeBoss != null) {
            activeBoss.drawSprite(graphics);
            // The boss explosion frame only advances while explosionFramesLeft is positive. The energy check
            // further down repaints the explosion without advancing it.
            if (bossExploding && explosionFramesLeft > 0) {
                activeBoss.drawDeathExplosion(graphics);
                activeBoss.deathTimer++;
                explosionFramesLeft--;
            }
        }
        // Restricts drawing to the 26-pixel status bar at the bottom.
        graphics.setClip(0, 294, 240, 26);
        drawHud(graphics);
        paintScoreText(graphics);
        paintWeaponLevel(graphics);
        // The stage title shows for at most 40 painted frames, or until stageTitleDone is set.
        if (!stageTitleDone && stageTitleTimer < 40) {
            paintStageTitle(graphics);
            stageTitleTimer++;
        }
        drawPlayer(graphics);
        // The explosion of the hit ship runs 40 frames before updateTimers brings it back.
        if (!playerAlive && respawnTimer < 40) {
            respawnTimer++;
        }
        drawPods(graphics);
        drawPlayerBullets(graphics);
        drawEnemies(graphics);
        drawItems(graphics);
        if (activeBoss != null) {
            activeBoss.drawHealthBar(graphics);
        }
        if (activeBoss != null && activeBoss.energy <= 0) {
            activeBoss.drawDeathExplosion(graphics);
        }
        if (!dialogDone) {
            drawStageDialog(graphics, stage);
        }
        drawEnemyBullets(graphics);
        drawGameOver(graphics);
        if (!softKeysHidden) {
            paintSoftKeys(graphics);
        }
    }

    /** Score at the right of the status bar. */
    private void paintScoreText(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.drawString(String.valueOf(score), 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /** Weapon power (weaponLevel, 1 to 4) above the score. */
    private void paintWeaponLevel(Graphics graphics) {
        graphics.setColor(0xffff00);
        graphics.drawString("P" + weaponLevel, 238, 296, Graphics.TOP | Graphics.RIGHT);
    }

    /** Stage number in the status bar while the stage starts. */
    private void paintStageTitle(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.drawString("STAGE " + stage, 120, 296, Graphics.TOP | Graphics.HCENTER);
    }

    /** Soft key labels: left opens the pause menu, right pauses. */
    private void paintSoftKeys(Graphics graphics) {
        graphics.drawImage(confirmImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(backImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private void paintStageLoading(Graphics graphics) {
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
            drawTextWithColor(graphics, tipLines[i], 120, 260 + i * lineHeight, 16777215, 17);
        }
    }

    private void paintPause(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 135, 240, 55);
        drawCenteredText("\u6e38\u620f\u6682\u505c", 145, graphics);
        drawCenteredText("\u6309\u53f3\u8f6f\u952e\u8fd4\u56de", 165, graphics);
    }

    /** 操作说明，按机型键盘显示不同内容。 */
    private void paintHelp(Graphics graphics) {
        drawBackgroundFill(graphics);
        // On even timer values the screen is filled in solid colour before the text, so the help
        // screen flashes on alternate frames.
        if (cheatMessageTimer > 0 && cheatMessageTimer % 2 == 0) {
            graphics.setColor(255);
            graphics.fillRect(0, 0, 240, 320);
        }
        // The direction-key layout needs one more line than the numeric-keypad layout.
        if (hasDirectionKeys) {
            drawCenteredText("\u64cd\u4f5c\u65b9\u6cd5", 11, graphics);
            drawCenteredText("\u65b9\u5411\u952e\u4e0a\u4e0b\u5de6\u53f3", 33, graphics);
            drawCenteredText("\u4e3a\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8", 54, graphics);
            drawCenteredText("0\u3001\u786e\u5b9a\u952e\u4e3a\u653e\u70b8\u5f39", 75, graphics);
            drawCenteredText("\u5de6\u8f6f\u952e:\u83dc\u5355/\u786e\u5b9a", 96, graphics);
            drawCenteredText("\u53f3\u8f6f\u952e:\u6682\u505c/\u8fd4\u56de", 117, graphics);
        } else {
            drawCenteredText("\u64cd\u4f5c\u65b9\u6cd5", 11, graphics);
            drawCenteredText("2,8,4,6\u4e3a\u4e0a\u4e0b\u5de6\u53f3", 33, graphics);
            drawCenteredText("0\u30015\u3001\u4e2d\u952e\u4e3a\u653e\u70b8\u5f39", 54, graphics);
            drawCenteredText("\u5de6\u8f6f\u952e:\u83dc\u5355/\u786e\u5b9a", 75, graphics);
            drawCenteredText("\u53f3\u8f6f\u952e:\u6682\u505c/\u8fd4\u56de", 96, graphics);
        }
        graphics.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);
    }

    private void paintAbout(Graphics graphics) {
        drawCenteredText("\u5173\u4e8e", 11, graphics);
        drawCenteredText("\u70c8\u706b\u6218\u673a-", 40, graphics);
        drawCenteredText("\u5ce1\u8c37\u963b\u51fb\u6218", 64, graphics);
        drawCenteredText("\u793a\u4f8b\u6570\u7801", 88, graphics);
        drawCenteredText("\u4e92\u52a8\u5de5\u4f5c\u5ba4", 112, graphics);
        drawCenteredText("\u5ba2\u670d\u7535\u8bdd\uff1a", 136, graphics);
        drawCenteredText("01000000000", 160, graphics);
        drawCenteredText("\u90ae\u7bb1:", 184, graphics);
        drawCenteredText("support@mail.example", 208, graphics);
        graphics.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);
    }

    /** 返回 [min, max] 区间内的随机整数。 */
    private int randomBetween(int min, int max) {
        // Expects max >= min; when max is min - 1 the divisor is zero and the call throws. The
        // remainder lies strictly between -n and n, so abs gives 0..n-1. For example, min 3 and
        // max 5 give divisor 3, remainder -2..2, abs 0..2, and a result of 3..5.
        return Math.abs(random.nextInt() % (max - min + 1)) + min;
    }

    /**
     * Victory screen. The title slides down until y 20 at one pixel a frame, and the subtitle at
     * three pixels a frame until titleHeight + 30. Then each score row rolls in digit by digit
     * before its real value shows. stageClearNumbers and confirmImage must already be loaded. A tenth
     * of stageClearNumbers's width is the gap between digit columns.
     */
    private void drawLevelClear(Graphics g) {
        if (victoryBackground == null) {
            victoryBackground = loadImage("/guoguanbeijing.png");// 过关背景图
        }
        if (ratingImage == null) {
            ratingImage = loadImage("/pingjia.png");// 评价图
        }
        if (victorySubtitle == null) {
            victorySubtitle = loadImage("/shengli.png");
        }
        if (victoryTitle == null) {
            victoryTitle = loadImage("/shengli1.png");
        }
        g.drawImage(victoryBackground, 0, 0, 0);
        victoryTitleY = ++victoryTitleY > 20 ? 20 : victoryTitleY;

        // 标题图逐帧移动到目标位置
        subtitleY = subtitleY + 3 > 25 + victoryTitle.getHeight() + 5 ? 25 + victoryTitle.getHeight() + 5
                : subtitleY + 3;
        g.drawImage(victoryTitle, (240 - victoryTitle.getWidth()) / 2, victoryTitleY, 0);
        g.drawImage(victorySubtitle, (240 - victorySubtitle.getWidth()) / 2, subtitleY, 0);
        // 分数逐位滚动的评分动画计时
        ratingTimer = ++ratingTimer > 10 ? 0 : ratingTimer;
        if (ratingTimer >= 8) {
            tallyStep = ++tallyStep > 30 ? 30 : tallyStep;
        }

        // 滚动动画结束后直接显示全部数字
        if (continueReady) {
            // Each value is drawn as three digits, so 257 gives 2, 5, 7. A value of 1000 or more
            // puts two digits in the hundreds column.
            drawGlyphText(g, targetBase / 100 + "", 100, 20 + victoryTitle.getHeight()
                    + 85);
            drawGlyphText(g, targetBase % 100 / 10 + "", 100
                    + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight() + 85);
            drawGlyphText(g, targetBase % 10 + "", 100
                    + (stageClearNumbers.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                    + 85);

            drawGlyphText(g, targetBonus / 100 + "", 100, 20
                    + victoryTitle.getHeight() + 115);
            drawGlyphText(g, targetBonus % 100 / 10 + "", 100
                    + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight() + 115);
            drawGlyphText(g, targetBonus % 10 + "", 100
                    + (stageClearNumbers.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                    + 115);

            drawGlyphText(g, targetExtra / 100 + "", 100, 20
                    + victoryTitle.getHeight() + 140);
            drawGlyphText(g, targetExtra % 100 / 10 + "", 100
                    + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight() + 140);
            drawGlyphText(g, targetExtra % 10 + "", 100
                    + (stageClearNumbers.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                    + 140);

            drawGlyphText(g, targetScore / 100 + "", 100, 20
                    + victoryTitle.getHeight() + 190);
            drawGlyphText(g, targetScore % 100 / 10 + "", 100
                    + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight() + 190);
            drawGlyphText(g, targetScore % 10 + "", 100
                    + (stageClearNumbers.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                    + 190);
        } else if (subtitleY >= 25 + victoryTitle.getHeight() + 5 && tallyStep < 30) {
            // tallyStep 1 to 9 rolls the first row, 10 to 19 the second and 20 to 29 the third. In
            // each row the current digit shows ratingTimer / 4, / 5 or / 6 before the real digit
            // lands. A shared bound such as 3 or 6 goes to the earlier branch.
            if (tallyStep > 0 && tallyStep < 10) {
                if (tallyStep > 0 && tallyStep <= 3) {
                    drawGlyphText(g, ratingTimer / 4 + "", 100, 20
                            + victoryTitle.getHeight() + 85);
                } else if (tallyStep >= 3 && tallyStep <= 6) {
                    drawGlyphText(g, targetBase / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 85);
                    drawGlyphText(g, ratingTimer / 5 + "", 100
                            + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight()
                            + 85);
                } else if (tallyStep >= 6 && tallyStep < 10) {
                    drawGlyphText(g, targetBase / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 85);
                    drawGlyphText(g, targetBase % 100 / 10 + "", 100
                            + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight()
                            + 85);
                    drawGlyphText(g, ratingTimer / 6 + "", 100
                            + (stageClearNumbers.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                            + 85);
                }

            } else if (tallyStep >= 10 && tallyStep < 20) {
                drawGlyphText(g, targetBase / 100 + "", 100, 20 + victoryTitle.getHeight()
                        + 85);
                drawGlyphText(g, targetBase % 100 / 10 + "", 100
                        + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight() + 85);
                drawGlyphText(g, targetBase % 10 + "", 100
                        + (stageClearNumbers.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                        + 85);

                if (tallyStep >= 10 && tallyStep <= 13) {
                    drawGlyphText(g, ratingTimer / 5 + "", 100, 20
                            + victoryTitle.getHeight() + 115);
                } else if (tallyStep >= 13 && tallyStep <= 16) {
                    drawGlyphText(g, targetBonus / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 115);
                    drawGlyphText(g, ratingTimer / 6 + "", 100
                            + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight()
                            + 115);
                } else if (tallyStep >= 16 && tallyStep < 20) {
                    drawGlyphText(g, targetBonus / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 115);
                    drawGlyphText(g, targetBonus % 100 / 10 + "", 100
                            + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight()
                            + 115);
                    drawGlyphText(g, ratingTimer / 4 + "", 100
                            + (stageClearNumbers.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                            + 115);
                }

            } else if (tallyStep >= 20 && tallyStep < 30) {
                drawGlyphText(g, targetBase / 100 + "", 100, 20 + victoryTitle.getHeight()
                        + 85);
                drawGlyphText(g, targetBase % 100 / 10 + "", 100
                        + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight() + 85);
                drawGlyphText(g, targetBase % 10 + "", 100
                        + (stageClearNumbers.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                        + 85);

                drawGlyphText(g, targetBonus / 100 + "", 100, 20
                        + victoryTitle.getHeight() + 115);
                drawGlyphText(g, targetBonus % 100 / 10 + "", 100
                        + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight() + 115);
                drawGlyphText(g, targetBonus % 10 + "", 100
                        + (stageClearNumbers.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                        + 115);

                if (tallyStep >= 20 && tallyStep <= 23) {
                    drawGlyphText(g, ratingTimer / 5 + "", 100, 20
                            + victoryTitle.getHeight() + 140);
                } else if (tallyStep >= 23 && tallyStep <= 26) {
                    drawGlyphText(g, targetExtra / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 140);
                    drawGlyphText(g, ratingTimer / 6 + "", 100
                            + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight()
                            + 140);
                } else if (tallyStep >= 26 && tallyStep < 30) {
                    drawGlyphText(g, targetExtra / 100 + "", 100, 20
                            + victoryTitle.getHeight() + 140);
                    drawGlyphText(g, targetExtra % 100 / 10 + "", 100
                            + stageClearNumbers.getWidth() / 10, 20 + victoryTitle.getHeight() + 140);
                    drawGlyphText(g, ratingTimer / 4 + "", 100
                            + (stageClearNumbers.getWidth() / 10) * 2, 20 + victoryTitle.getHeight()
                            + 140);
                }
                // Once the third row has rolled, the next frame takes the branch above and shows
                // every row in full, including targetScore, which only appears there.
                if (tallyStep >= 29) continueReady = true;
            }
        }

        // ratingImage is drawn after the digits at the first row's y, so it is painted over them.
        g.drawImage(ratingImage, 20, 20 + victoryTitle.getHeight() + 85, 0);
        g.drawImage(confirmImage, 0, 320
                - confirmImage.getHeight(), 0);// 绘制返回按钮
    }

    /**
     * dialogPanel, playerImage and confirmImage must already be loaded, since only
     * gameCompleteImage is loaded here.
     */
    private void drawGameComplete(Graphics g) {
        // 黑色背景
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);

        if (gameCompleteImage == null) {
            gameCompleteImage = loadImage("/tongguan.png");
        }

        g.drawImage(gameCompleteImage, (240 - gameCompleteImage.getWidth()) / 2, 90,
                0);
        // setColor(int) ignores the top byte, so this fills with 0x585890.
        g.setColor(0x0F585890);
        g.fillRect(0, 320 - dialogPanel.getHeight() + 15, 240,
                dialogPanel.getHeight() - 15);// 角色对话框背景面板
        g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);// 角色对话框图片
        g.setColor(0xFFFFFF);
        // 根据对话内容计算换行
        wrappedLines = wrapText(
                "我每次说呵呵的时候，都表示…我认真起来了！"
                , 100);
        // The text is wrapped again every frame. Lines are centred on x 70 + playerImage width and
        // spaced by lineHeight.
        for (int i = 0; i < wrappedLines.length; i++) {
            drawTextWithColor(g, wrappedLines[i], 70 + playerImage.getWidth(),
                    320 - dialogPanel.getHeight() + 22 + i * lineHeight,
                    0xffffff,
                    Graphics.TOP | Graphics.HCENTER);
        }
        g.drawImage(confirmImage, 0, 320
                - confirmImage.getHeight(), 0);// 绘制返回按钮
    }

    private static void drawBackgroundFill(Graphics g) {
        g.setColor(16, 32, 64);

        // Fills one pixel past each edge of the 240x320 screen.
        g.fillRect(-1, -1, 242, 322);
    }

    private void drawScrollingBackground(Graphics g) {
        // Boss 被击毁后的一段时间内全屏黑白闪烁
        if (activeBoss != null && !activeBoss.alive) {

            // For deathTimer 21 to 39 the whole screen alternates black and white every two ticks,
            // and the background is skipped.
            if (activeBoss.deathTimer > 20 && activeBoss.deathTimer < 40) {
                if (activeBoss.deathTimer % 4 == 0 || activeBoss.deathTimer % 4 == 1) {
                    g.setColor(0, 0, 0);
                } else {
                    g.setColor(255, 255, 255);
                }
                g.fillRect(0, 0, 240, 320);

                return;

            }
        }

        // Two copies of stageBackground are placed one image-height apart and shifted down by
        // backgroundScrollY mod height. Raising backgroundScrollY scrolls the scene down and wraps it. With height
        // 400 and backgroundScrollY 450 the copies sit at y 50 and -350. The screen is covered only when
        // the image is at least 320 tall. Java's % keeps the sign, so a negative backgroundScrollY moves
        // both copies up and can leave the bottom uncovered.
        g.drawImage(stageBackground, 0, backgroundScrollY
                % stageBackground.getHeight(), 0);
        g.drawImage(stageBackground, 0,
                0 - ((stageBackground.getHeight() - (backgroundScrollY % stageBackground
                .getHeight()))), 0);
    }

    private void drawGameOver(Graphics g) {
        // 能量值为0 游戏结束失败界面
        if (livesLeft <= 0) {
            try {
                if (gameOverTitle == null) {
                    gameOverTitle = loadImage("/gameover_0.png");
                }
                if (gameOverSubtitle == null) {
                    gameOverSubtitle = loadImage("/gameover_1.png");
                }
            } catch (Exception e) {
            }
            g.setClip(0, 0, 240, 320);
            // gameOverTimer loops 0 to 20, and the texts show only on 16 to 20, so they blink 5
            // frames in 21.
            gameOverTimer = ++gameOverTimer > 20 ? 0 : gameOverTimer;

            if (gameOverTimer > 15) {
                // Shift binds looser than subtraction, so this x is (240 - width) / 2, the same
                // centring as the subtitle below.
                g.drawImage(gameOverTitle,
                        240 - gameOverTitle.getWidth() >> 1, 160, 0);
                g.drawImage(gameOverSubtitle,
                        (240 - gameOverSubtitle.getWidth()) / 2,
                        320 - gameOverTitle.getHeight() - 40, 0);
            }

            g.setColor(255, 0, 0);
            // 绘制返回按钮
            g.drawImage(confirmImage, 0, 320 - confirmImage.getHeight(), 0);
            // 绘制重新开始按钮
            g.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);

        }
    }

    private void drawGoalComplete(Graphics g) {
        if (goalComplete) {
            // Blinks two frames on and two off. frameCounter is not advanced here.
            if (frameCounter % 4 < 2) {
                g.drawString("目标完成!", 120, 145, Graphics.TOP
                        | Graphics.HCENTER);
            }
        }
    }

    /**
     * Draws one 19x19 frame of shipImage, centred on playerX and playerY, by clipping. Shifting
     * the sheet 19 pixels right when leftHeld is set, or left when rightHeld is set, brings a
     * neighbouring frame into the clip. leftHeld wins if both are set.
     */
    private void drawPlayer(Graphics g) {
        g.setClip(playerX - 9, playerY - 9, 19, 19);

        if (playerAlive) {
            // While invincibleTimer is positive the ship is drawn only on multiples of 4, so it
            // flickers.
            if (invincibleTimer > 0 && invincibleTimer % 4 == 0) {
                if (leftHeld) {
                    g.drawImage(shipImage, playerX + 19, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else if (rightHeld) {
                    g.drawImage(shipImage, playerX -19, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else {
                    g.drawImage(shipImage, playerX, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (invincibleTimer <= 0) {
                if (leftHeld) {
                    g.drawImage(shipImage, playerX + 19, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else if (rightHeld) {
                    g.drawImage(shipImage, playerX -19, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else {
                    g.drawImage(shipImage, playerX, playerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
        drawPlayerShadow(g);
        g.setClip(0, 0, 240, 320);
        if (!playerAlive)
            drawPlayerExplosion(g);
    }

    /**
     * Uses the same frame choice as drawPlayer, with shipShadowImage shifted 20 right and 30 down.
     */
    private void drawPlayerShadow(Graphics g) {
        g.setClip(playerX - 9 + 20, playerY - 9 + 30, 19, 19);

        if (playerAlive) {
            if (invincibleTimer > 0 && invincibleTimer % 4 == 0) {
                if (leftHeld) {
                    g.drawImage(shipShadowImage, playerX + 19 + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else if (rightHeld) {
                    g.drawImage(shipShadowImage, playerX -19 + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else {
                    g.drawImage(shipShadowImage, playerX + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (invincibleTimer <= 0) {
                if (leftHeld) {
                    g.drawImage(shipShadowImage, playerX + 19 + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else if (rightHeld) {
                    g.drawImage(shipShadowImage, playerX - 19 + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }else {
                    g.drawImage(shipShadowImage, playerX + 20, playerY + 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }

        g.setClip(0, 0, 240, 320);

    }

    /**
     * Moves the ship playerSpeed pixels per frame along each held direction: upHeld up, downHeld
     * down, leftHeld left, rightHeld right. Opposite directions held together cancel.
     */
    private void movePlayer() {

        // While hitCooldown is positive the ship is pushed up 4 pixels a frame and steering is
        // ignored. This push is not bounded by the 7-pixel top limit below.
        if (hitCooldown > 0) {
            playerY -= 4;
        }
        if (playerAlive && hitCooldown <= 0) {

            if (upHeld) {

                // The bound is checked before the step, so one frame can overshoot. With playerY 9
                // and playerSpeed 4 the ship moves to 5, and the next frame snaps it back to 7. The
                // other three edges (313, 3, 237) work the same way.
                if (playerY <= 7) {
                    playerY = 7;
                } else {
                    playerY -= playerSpeed;
                }

            }
            if (downHeld) {
                if (playerY >= 313) {
                    playerY = 313;
                } else {
                    playerY += playerSpeed;
                }
            }

            if (leftHeld) {
                if (playerX <= 3) {
                    playerX = 3;
                } else {
                    playerX -= playerSpeed;
                }
            }
            if (rightHeld) {
                if (playerX >= 237) {
                    playerX = 237;
                } else {
                    playerX += playerSpeed;
                }
            }

        }

    }

    /**
     * podX and podY need at least two entries. They are rewritten on every call to points 7 pixels
     * either side of the ship and 15 above, even when nothing is drawn.
     */
    private void drawPods(Graphics g) {

        podX[0] = playerX - 7;
        podY[0] = playerY - 15;
        podX[1] = playerX + 7;
        podY[1] = playerY - 15;
        if (playerAlive && podsVisible) {
            // Each pod gets a 13x9 clip, and the 13-pixel shift picks the neighbouring frame of
            // podImage the same way the ship does.
            g.setClip(podX[0] - 6, podY[0] - 4, 13, 9);
            if (leftHeld) {
                g.drawImage(podImage, podX[0] + 13, podY[0],
                        Graphics.HCENTER | Graphics.VCENTER);
            }else if (rightHeld) {
                g.drawImage(podImage, podX[0] - 13, podY[0],
                        Graphics.HCENTER | Graphics.VCENTER);
            }else {
                g.drawImage(podImage, podX[0], podY[0],
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            g.setClip(podX[1] - 6, podY[1] - 4, 13, 9);
            if (leftHeld) {
                g.drawImage(podImage, podX[1] + 13, podY[1],
                        Graphics.HCENTER | Graphics.VCENTER);
            }else if (rightHeld) {
                g.drawImage(podImage, podX[1] - 13, podY[1],
                        Graphics.HCENTER | Graphics.VCENTER);
            }else {
                g.drawImage(podImage, podX[1], podY[1],
                        Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        g.setClip(0, 0, 240, 320);
    }

    private void drawHud(Graphics g) {

        bombBlinkTick++;
        // Slots bombs+1 to maxBombs are drawn empty and slots 1 to bombs full. Slot i sits
        // i frame-widths right of 240 minus the bgImage width. Anchor 36 is BOTTOM|LEFT.
        for (int i = maxBombs; i > bombs; i--) {
            g.drawImage(emptyBombIcon,
                    240 - bgImage.getWidth() + 1 + (i * bombIconFrameA.getWidth()),
                    320 - bgImage.getHeight() - 2, 36);
        }

        // After the increment, bombBlinkTick runs 1 to 5 and then restarts. Value 1 shows bombIconFrameA,
        // 3 to 5 show bombIconFrameB, and 2 shows neither, so full slots blink.
        for (int i = bombs; i > 0; i--) {
            if (bombBlinkTick < 2) {
                g.drawImage(bombIconFrameA,
                        240 - bgImage.getWidth() + (i * bombIconFrameA.getWidth()),
                        320 - bgImage.getHeight() - 2, 36);
            }
            if (bombBlinkTick > 2) {
                g.drawImage(bombIconFrameB,
                        240 - bgImage.getWidth() + (i * bombIconFrameB.getWidth()),
                        320 - bgImage.getHeight() - 2, 36);
            }
        }
        if (bombBlinkTick > 4) {
            bombBlinkTick = 0;
        }

        if (bombs < maxBombs) {
            if (chargeBarVisible) {
                // 绘制进度条
                barSegments = bombCharge / 40;
                g.setClip(playerX - barImage.getWidth() / 2,
                        playerY + shipImage.getHeight() + barImage.getHeight() / 2,
                        barImage.getWidth(), barImage.getHeight());
                g.drawImage(barImage, playerX - barImage.getWidth() / 2,
                        playerY + shipImage.getHeight() + barImage.getHeight() / 2 - 10, 0);// 进度图片背景

                g.setClip(playerX - barImage.getWidth() / 2,
                        playerY + shipImage.getHeight() + barImage.getHeight() - 10,
                        (barImage.getWidth() / 13) * barSegments,
                        barImage.getHeight() / 2);

                g.drawImage(barImage, playerX - barImage.getWidth() / 2,
                        playerY + shipImage.getHeight() + barImage.getHeight() - 10, 0);// 进度图片
                g.setClip(0, 0, 240, 320);
                // chargeBarTimer loops 0 to 20, and the bar hides once it passes 18. How long the bar stays
                // up depends on where chargeBarTimer stood when chargeBarVisible was set.
                chargeBarTimer = ++chargeBarTimer > 20 ? 0 : chargeBarTimer;
                if (chargeBarTimer > 18) {
                    chargeBarVisible = false;// 显示一段时间后隐藏进度条
                }
            }
        }

        // The bottom panel is drawn only while the ship is above y 270.
        if (playerY < 270) {
            // 底部绘制面板

            g.drawImage(playerHeadImage, 0,
                    320 - sortieTitleImage.getHeight(),
                    0);

            g.setColor(255, 0, 0);
            drawTextSheet(g,
                    livesLeft + "",
                    70,
                    320 - sortieTitleImage.getHeight() + 18,
                    0);
            g.drawImage(crossImage,
                    60,
                    320 - sortieTitleImage.getHeight() + 18,
                    0);

            g.setColor(255, 255, 255);
            g.drawString(nameBuffer.toString(), 40,
                    320 - sortieTitleImage.getHeight(), 0);
            g.drawImage(lifeIcon, 45,
                    320 - sortieTitleImage.getHeight() + 18, 0);

        }
        g.setColor(255, 255, 255);// 恢复画笔

    }

    /**
     * 按帧绘制 7 帧的爆炸动画
     */
    public static void drawExplosion(Graphics g, int tick, int cx, int cy) {

        // Frames are 41x30 tiles in one row of bombPowerImage, each held 3 ticks over a 21-tick
        // loop. Tick 10 gives 10 % 21 = 10, which is the fourth frame at offset 123. Anchor 20 is
        // TOP|LEFT. A negative tick gives a negative remainder and stays on the first frame.
        g.setClip(cx - 20, cy - 15, 41, 30);
        if (tick % 21 < 3) {
            g.drawImage(bombPowerImage, cx - 20, cy - 15, 20);
        } else if (tick % 21 < 6) {
            g.drawImage(bombPowerImage, cx - 20 - 41, cy - 15, 20);
        } else if (tick % 21 < 9) {
            g.drawImage(bombPowerImage, cx - 20 - 82, cy - 15, 20);
        } else if (tick % 21 < 12) {
            g.drawImage(bombPowerImage, cx - 20 - 123, cy - 15, 20);
        } else if (tick % 21 < 15) {
            g.drawImage(bombPowerImage, cx - 20 - 164, cy - 15, 20);
        } else if (tick % 21 < 18) {
            g.drawImage(bombPowerImage, cx - 20 - 205, cy - 15, 20);
        } else if (tick % 21 < 21) {
            g.drawImage(bombPowerImage, cx - 20 - 246, cy - 15, 20);
        }

        g.setClip(0, 0, 240, 320);
    }

    private void drawEnemyExplosion(Graphics g, int tick, int cx, int cy) {

        // Six 30x38 frames over an 18-tick loop, laid out like drawExplosion.
        g.setClip(cx - 15, cy - 19, 30, 38);
        if (tick % 18 < 3) {
            g.drawImage(enemyExplosionImage, cx - 15, cy - 19, 20);
        } else if (tick % 18 < 6) {
            g.drawImage(enemyExplosionImage, cx - 15 - 30, cy - 19, 20);
        } else if (tick % 18 < 9) {
            g.drawImage(enemyExplosionImage, cx - 15 - 60, cy - 19, 20);
        } else if (tick % 18 < 12) {
            g.drawImage(enemyExplosionImage, cx - 15 - 90, cy - 19, 20);
        } else if (tick % 18 < 15) {
            g.drawImage(enemyExplosionImage, cx - 15 - 120, cy - 19, 20);
        } else if (tick % 18 < 18) {
            g.drawImage(enemyExplosionImage, cx - 15 - 150, cy - 19, 20);
        }
        g.setClip(0, 0, 240, 320);
        // Each call adds one to enemyExplosionTicks, so drawing the explosion more than once a frame speeds that
        // counter up.
        enemyExplosionTicks++;
    }

    /**
     * 眼睛爆炸特效
     */
    public static void drawBossExplosion(
            Graphics g,
            int tick,
            int cx,
            int cy) {

        // Six 35x54 frames over an 18-tick loop, laid out like drawExplosion.
        g.setClip(cx - 17, cy - 27, 35, 54);
        if (tick % 18 < 3) {
            g.drawImage(bombBossImage, cx - 17, cy - 27, 20);
        } else if (tick % 18 < 6) {
            g.drawImage(bombBossImage, cx - 17 - 35, cy - 27, 20);
        } else if (tick % 18 < 9) {
            g.drawImage(bombBossImage, cx - 17 - 70, cy - 27, 20);
        } else if (tick % 18 < 12) {
            g.drawImage(bombBossImage, cx - 17 - 105, cy - 27, 20);
        } else if (tick % 18 < 15) {
            g.drawImage(bombBossImage, cx - 17 - 140, cy - 27, 20);
        } else if (tick % 18 < 18) {
            g.drawImage(bombBossImage, cx - 17 - 175, cy - 27, 20);
        }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * 拾取道具：同色连续拾取提升等级，满级后加分
     */
    private void applyPickup(int kind) {
        // Type 0 adds to weaponLevel whatever the colour is, while types 1 to 3 select colour 0 to
        // 2. A pickup of another colour only switches weapon and leaves weaponLevel unchanged.
        // weaponLevel stops at 4, and each further counted pickup adds 1000 to score. Types 0 to 3
        // each add 10 to targetBonus, and other values change nothing.
        switch (kind) {
            case 0: {
                targetBonus += 10;
                if (weaponLevel >= 4) {
                    score += 1000;
                } else {
                    weaponLevel++;
                }
                powerItemTaken = true;
                break;
            }
            case 1: {
                targetBonus += 10;
                if (weapon == 0) {
                    if (weaponLevel >= 4) {
                        score += 1000;
                    } else {
                        weaponLevel++;
                    }
                } else {
                    weapon = 0;
                }
                weapon0ItemTaken = true;
                break;
            }
            case 2: {
                targetBonus += 10;
                if (weapon == 1) {
                    if (weaponLevel >= 4) {
                        score += 1000;
                    } else {
                        weaponLevel++;
                    }
                } else {
                    weapon = 1;
                }
                weapon1ItemTaken = true;
                break;
            }
            case 3: {
                targetBonus += 10;

                if (weapon == 2) {
                    if (weaponLevel >= 4) {
                        score += 1000;
                    } else {
                        weaponLevel++;
                    }
                } else {
                    weapon = 2;
                }
                weapon2ItemTaken = true;
                break;
            }

            default:
                break;

        }
    }

    private void fillWeaponColor(Graphics g) {
        // A weapon outside 0 to 2 fills with whatever colour the Graphics already holds.
        switch (weapon) {
            case 0: {
                // 绘制场景背景色
                g.setColor(0xf24c4e);
                break;
            }
            case 1: {
                // 绘制场景背景色
                g.setColor(0xffcc01);
                break;
            }
            case 2: {
                // 绘制场景背景色
                g.setColor(0x4cb6ff);
                break;
            }

        }
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
    }

    /**
     * 使用一枚炸弹，按当前颜色生成对应的攻击
     */
    private void useBomb() {
        // Nothing is spent unless a bomb is stored and playerAlive is set.
        if (bombs > 0) {
            if (playerAlive) {
                // invincibleTimer 30 drives the ship flicker in drawPlayer.
                invincibleTimer = 30;
                screenFlashTimer = 1;
                bombs--;
                // enemyBulletAlive must hold at least MAX_ENEMY_BULLETS entries.
                for (int i = 0; i < MAX_ENEMY_BULLETS; i++) {
                    enemyBulletAlive[i] = false;
                }

                // For a weapon outside 0 to 2 the bomb is still spent, but nothing is spawned.
                switch (weapon) {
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

    /**
     * Two kind-10 shots leave the gun points, rising 5 pixels and spreading half a pixel sideways
     * per frame.
     */
    private void fireGuns() {
        this.spawnBullet(10, -5, -50, this.podX[0], this.podY[0]);
        this.spawnBullet(10, 5, -50, this.podX[1], this.podY[1]);
    }

    /**
     * While invincibleTimer runs, nothing is lost. Otherwise a life is lost unless the boss is
     * entering, the player goes down and weaponLevel drops to 1.
     */
    private void handleDeath() {
        if (this.invincibleTimer <= 0) {
           if (!this.bossEntering) {
              --this.livesLeft;
           }
           this.playerAlive = false;
           this.weaponLevel = 1;
        }
    }

    private void drawPlayerExplosion(Graphics graphics) {
        if (this.respawnTimer < 21) {
           this.drawExplosion(graphics, this.respawnTimer, this.playerX, this.playerY);
        }
    }

    // Positions are kept in tenths of a pixel.
    private void spawnPlayerBullet(int kind, int dx, int dy) {
        if (this.playerAlive) {
           for(int slot = 0; slot < this.playerBulletSlots.length; ++slot) {
              if (!this.bulletActive[slot]) {
                 this.bulletActive[slot] = true;
                 this.bulletKind[slot] = kind;
                 this.bulletX[slot] = 10 * this.playerX;
                 this.bulletY[slot] = 10 * this.playerY;
                 this.bulletVx[slot] = dx;
                 this.bulletVy[slot] = dy;
                 return;
              }
           }
        }
    }

    /**
     * Claims the first free slot only while playerAlive. If every slot is busy, the shot is dropped.
     * A dy of -80 moves the bullet 8 pixels up per frame. The slot count comes from playerBulletSlots.length,
     * so every bullet array must be at least that long.
     */
    private void spawnBullet(int kind, int dx, int dy, int x, int y) {
        if (this.playerAlive) {
           for(int slot = 0; slot < this.playerBulletSlots.length; ++slot) {
              if (!this.bulletActive[slot]) {
                 this.bulletActive[slot] = true;
                 this.bulletKind[slot] = kind;
                 this.bulletX[slot] = 10 * x;
                 this.bulletY[slot] = 10 * y;
                 this.bulletVx[slot] = dx;
                 this.bulletVy[slot] = dy;
                 return;
              }
           }
        }
    }

    /**
     * weapon picks the weapon and weaponLevel, from 1 to 4, picks the spread. Any other
     * weaponLevel fires nothing but still sets shotCooldown for weapon 1.
     */
    private void fireWeapon() {
        switch(this.weapon) {

        case 0:
           switch(this.weaponLevel) {

           case 1:
              this.spawnBullet(0, 0, -80, this.playerX, this.playerY - 6);
              this.shotCooldown = 5;
              return;

           case 2:
              this.spawnBullet(0, 0, -80, this.playerX - 4, this.playerY - 6);
              this.spawnBullet(0, 0, -80, this.playerX + 4, this.playerY - 6);
              this.shotCooldown = 5;
              return;

           case 3:
              this.spawnBullet(0, 0, -80, this.playerX, this.playerY - 6);
              this.spawnBullet(0, 0, -80, this.playerX - 8, this.playerY - 6);
              this.spawnBullet(0, 0, -80, this.playerX + 8, this.playerY - 6);
              this.shotCooldown = 5;
              return;

           case 4:
              this.spawnBullet(0, 0, -90, this.playerX, this.playerY - 6);
              this.spawnBullet(0, 0, -90, this.playerX - 8, this.playerY - 4);
              this.spawnBullet(0, 0, -90, this.playerX + 8, this.playerY - 4);
              this.shotCooldown = 4;
              return;

           default:
              return;
           }
        case 1:
           switch(this.weaponLevel) {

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
           this.shotCooldown = 5;
           return;
        case 2:
           // This weapon spawns no bullet. beamLength is the beam length, starting at 40 pixels
           // past the player's y. Each hit in checkCollisions overwrites it with the distance to
           // that target, so the last match in loop order sets it.
           this.beamLength = this.playerY + 40;
           this.shotCooldown = 1;
           break;
        default:
           break;
        }
    }

   /**
    * Every slot moves, active or not. Kind 3 may first reverse its sideways step.
    */
   private void updateBullets() {
      for(int slot = 0; slot < this.playerBulletSlots.length; ++slot) {
         if (this.bulletKind[slot] == 3) {
            this.bounceBullet(slot);
         }

         this.bulletX[slot] += this.bulletVx[slot];
         this.bulletY[slot] += this.bulletVy[slot];
      }

   }

   private void bounceBullet(int slot) {
      // Reverses only when hitCooldown is a multiple of 8, zero included.
      if (this.hitCooldown % 8 == 0) {
         this.bulletVx[slot] = -this.bulletVx[slot];
      }

   }

   private void checkCollisions() {
      // The beam hits enemies above the player up to just past the top edge, within half their
      // width plus 4 pixels sideways. It deals weaponLevel damage every frame. An enemy is despawned
      // only once enemyHp is below zero, not at zero as with bullets.
      if (this.weapon == 2 && this.playerAlive) {//jet gun
         for(int enemy = 0; enemy < MAX_ENEMIES; ++enemy) {
            if (this.enemyActive[enemy] && this.enemyType[enemy] != 0 && this.enemyY[enemy] <= this.playerY && this.enemyY[enemy] >= -(this.enemyWidth[enemy] >> 1) - 4 && Math.abs(this.playerX - this.enemyX[enemy]) <= (this.enemyWidth[enemy] >> 1) + 4) {
               this.beamLength = this.playerY - this.enemyY[enemy];
               if (this.enemyHp[enemy] < 0) {
                  this.destroyEnemy(enemy);
               } else {
                  this.enemyHp[enemy] -= this.weaponLevel;
               }
            }
         }

         // bossHitHalfWidths[stage] is the boss's half-width for hit tests, and the boss only counts as
         // hit while it is above the player.
         if (this.activeBoss != null && this.activeBoss.alive && Math.abs(this.playerX - this.activeBoss.bossX) <= this.bossHitHalfWidths[this.stage] && this.activeBoss.bossY <= this.playerY) {
            this.beamLength = this.playerY - this.activeBoss.bossY;
            this.activeBoss.takeDamage(this.weaponLevel);
            if (this.activeBoss.fighting) {
               this.activeBoss.hitFlash = true;
            }
         }
      }

      for(int slot = 0; slot < this.playerBulletSlots.length; ++slot) {
         if (this.bulletActive[slot]) {
            switch(this.bulletKind[slot]) {
            case 0:
            case 1:
            case 10:
            case 11:
               // Bullets leaving the top by more than 10 pixels or the 240-pixel width are
               // switched off. They are still tested for hits in the same frame.
               if (this.bulletY[slot] / 10 < -10 || this.bulletX[slot] / 10 < 0 || this.bulletX[slot] / 10 > 240) {
                  this.bulletActive[slot] = false;
               }

               for(int enemy = 0; enemy < MAX_ENEMIES; ++enemy) {
                  // Enemy hit boxes are half of enemyWidth wide and half of enemyHeight tall on each
                  // side. Enemies whose enemyType is 0 are never hit.
                  if (this.enemyActive[enemy] && this.enemyType[enemy] != 0 && Math.abs(this.bulletX[slot] / 10 - this.enemyX[enemy]) <= this.enemyWidth[enemy] >> 1 && Math.abs(this.bulletY[slot] / 10 - this.enemyY[enemy]) <= this.enemyHeight[enemy] >> 1) {
                     this.bulletActive[slot] = false;
                     if (this.enemyHp[enemy] <= 0) {
                        this.destroyEnemy(enemy);
                     } else {
                        this.enemyHp[enemy] -= 6;
                     }
                  }
               }

               // The boss box uses bossHitHalfWidths for its half-width and bossHitHalfHeights for its
               // half-height, both indexed by stage.
               if (this.activeBoss != null && this.activeBoss.alive && Math.abs(this.bulletX[slot] / 10 - this.activeBoss.bossX) <= this.bossHitHalfWidths[this.stage] && Math.abs(this.bulletY[slot] / 10 - this.activeBoss.bossY) <= this.bossHitHalfHeights[this.stage]) {
                  this.bulletActive[slot] = false;
                  this.activeBoss.takeDamage(6);
                  if (this.activeBoss.fighting) {
                     this.activeBoss.hitFlash = true;
                  }
               }
               break;

            case 3:
               // Bombs may drift 10 pixels past either side edge before they are switched off.
               if (this.bulletY[slot] / 10 < -10 || this.bulletX[slot] / 10 < -10 || this.bulletX[slot] / 10 > 250) {
                  this.bulletActive[slot] = false;
               }

               for(int enemy = 0; enemy < MAX_ENEMIES; ++enemy) {
                  if (this.enemyActive[enemy]) {
                     this.destroyEnemy(enemy);
                  }

                  if (this.enemyActive[enemy] && this.enemyType[enemy] != 0 && Math.abs(this.bulletX[slot] / 10 - this.enemyX[enemy]) <= this.enemyWidth[enemy] >> 1 && Math.abs(this.bulletY[slot] / 10 - this.enemyY[enemy]) <= this.enemyHeight[enemy] >> 1) {
                     if (this.enemyHp[enemy] <= 0) {
                        this.destroyEnemy(enemy);
                     } else {
                        this.enemyHp[enemy] -= 30;
                     }
                  }
               }

               if (this.activeBoss != null && this.activeBoss.alive && Math.abs(this.bulletX[slot] / 10 - this.activeBoss.bossX) <= this.bossHitHalfWidths[this.stage] && Math.abs(this.bulletY[slot] / 10 - this.activeBoss.bossY) <= this.bossHitHalfHeights[this.stage]) {
                  this.bulletActive[slot] = false;
                  this.activeBoss.takeDamage(60);
                  if (this.activeBoss.fighting) {
                     this.activeBoss.hitFlash = true;
                  }
               }
               break;

            case 4:
               // This kind lasts until lightFlashTimer passes 100. lightFlashTimer is raised once per
               // drawn frame for each active kind-4 slot and reset here so the next one starts
               // from zero.
               if (this.lightFlashTimer > 100) {
                  this.bulletActive[slot] = false;
                  this.lightFlashTimer = 0;
               }

               if (this.bulletY[slot] / 10 < -10 || this.bulletX[slot] / 10 < 0 || this.bulletX[slot] / 10 > 240) {
                  this.bulletActive[slot] = false;
               }

               for(int enemy = 0; enemy < MAX_ENEMIES; ++enemy) {
                  if (this.enemyActive[enemy]) {
                     this.destroyEnemy(enemy);
                  }

                  if (this.enemyActive[enemy] && this.enemyType[enemy] != 0 && Math.abs(this.bulletX[slot] / 10 - this.enemyX[enemy]) <= this.enemyWidth[enemy] >> 1 && Math.abs(this.bulletY[slot] / 10 - this.enemyY[enemy]) <= this.enemyHeight[enemy] >> 1) {
                     if (this.enemyHp[enemy] <= 0) {
                        this.destroyEnemy(enemy);
                     } else {
                        this.enemyHp[enemy] -= 15;
                     }
                  }
               }

               // Unlike the other kinds, this slot stays active after hitting the boss, so the
               // boss takes 60 on every frame of overlap.
               if (this.activeBoss != null && this.activeBoss.alive && Math.abs(this.bulletX[slot] / 10 - this.activeBoss.bossX) <= this.bossHitHalfWidths[this.stage] && Math.abs(this.bulletY[slot] / 10 - this.activeBoss.bossY) <= this.bossHitHalfHeights[this.stage]) {
                  this.activeBoss.takeDamage(60);
                  if (this.activeBoss.fighting) {
                     this.activeBoss.hitFlash = true;
                  }
               }
               break;

            case 5:
               if (this.bulletY[slot] / 10 < -10 || this.bulletX[slot] / 10 < 0 || this.bulletX[slot] / 10 > 240) {
                  this.bulletActive[slot] = false;
               }

               for(int enemy = 0; enemy < MAX_ENEMIES; ++enemy) {
                  if (this.enemyActive[enemy] && this.enemyType[enemy] != 0) {
                     if (this.enemyHp[enemy] <= 0) {
                        this.destroyEnemy(enemy);
                     } else {
                        this.enemyHp[enemy] -= 30;
                     }
                  }

                  // This check sits inside the enemy loop, so it runs 20 times per frame. On
                  // frames that are multiples of 5, that adds up to 60 damage. Only vertical
                  // distance is tested.
                  if (this.activeBoss != null && this.activeBoss.alive && Math.abs(this.bulletY[slot] / 10 - this.activeBoss.bossY) <= this.bossHitHalfWidths[this.stage] + 50) {
                     if (this.frameCounter % 5 == 0) {
                        this.activeBoss.takeDamage(3);
                     }

                     if (this.frameCounter % 2 == 0 && this.activeBoss.fighting) {
                        this.activeBoss.hitFlash = true;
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
   private void drawPlayerBullets(Graphics graphics) {
      this.checkCollisions();
      if (this.weapon == 2 && this.playerAlive) {
         // The beam is drawn in 10-pixel pieces upward from the player. For example, beamLength
         // 240 gives 23 pieces. A beamLength below 20 gives none, and the hit image is drawn at
         // the player.
         int segments = this.beamLength / 10 - 1;
         for(int segment = 0; segment < segments; ++segment) {
            // The two branches alternate every 2 frames between two image frames side by side. The
            // clip is one frame wide, and shifting the image left by that width shows the second
            // frame.
            if (this.frameCounter % 4 < 2) {
               switch(this.weaponLevel) {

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
               switch(this.weaponLevel) {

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

      for(int slot = 0; slot < this.playerBulletSlots.length; ++slot) {
         if (this.bulletActive[slot]) {
            switch(this.bulletKind[slot]) {
            case 0:
               // The clip shows one 12x11 frame of bulletImage. Kind 1 shifts the image 12 pixels
               // left to show the next frame.
               graphics.setClip(this.bulletX[slot] / 10 - 6, this.bulletY[slot] / 10 - 5, 12, 11);
               graphics.drawImage(bulletImage, this.bulletX[slot] / 10 - 6, this.bulletY[slot] / 10 - 5, 20);
               break;
            case 1:
               graphics.setClip(this.bulletX[slot] / 10 - 6, this.bulletY[slot] / 10 - 5, 12, 11);
               graphics.drawImage(bulletImage, this.bulletX[slot] / 10 - 6 - 12, this.bulletY[slot] / 10 - 5, 20);
               break;
            case 3:
               graphics.setClip(this.bulletX[slot] / 10 - 18, this.bulletY[slot] / 10 - 18, 23, 81);
               graphics.drawImage(bombImage, this.bulletX[slot] / 10 - 18, this.bulletY[slot] / 10 - 18, 20);
               break;
            case 4:
               ++this.lightFlashTimer;
               // -1 sets white. Every third frame switches to the other color and steps the arrow
               // frame through 0 to 2.
               graphics.setColor(-1);
               if (this.lightFlashTimer % 3 == 0) {
                  ++this.backgroundX;
                  if (this.backgroundX >= 3) {
                     this.backgroundX = 0;
                  }

                  graphics.setColor(1826807);
               }

               graphics.setClip(0, 0, 240, 320);
               graphics.fillRect(0, 0, 240, 320);
               graphics.drawImage(lightFrames[this.backgroundX], 120, 160, 3);
               break;
            case 5:
               graphics.setClip(0, 0, 240, 320);
               graphics.drawImage(jetGunBombImage, this.bulletX[slot] / 10, this.bulletY[slot] / 10, 0);
               break;
            case 10:
            case 11:
               graphics.setClip(this.bulletX[slot] / 10 - 2, this.bulletY[slot] / 10 - 7, 5, 14);
               // Kinds 10 and 11 alternate between two 5-pixel-wide frames every 2 frames.
               if (this.frameCounter % 4 < 2) {
                  graphics.drawImage(subShotImage, this.bulletX[slot] / 10 - 2, this.bulletY[slot] / 10 - 7, 20);
                  break;
               }
               graphics.drawImage(subShotImage, this.bulletX[slot] / 10 - 2 - 5, this.bulletY[slot] / 10 - 7, 20);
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
    * calls pass one entry per call to spawnWave, zeros included. Any other stage leaves spawnPattern
    * null and spawnPatternLoaded false.
    */
   private void advanceSpawnPattern() {
      if (!this.spawnPatternLoaded) {
         switch(this.stage) {
         case 0: {
            int[] pattern = new int[81];
            pattern[8] = 5;
            pattern[30] = 5;
            pattern[50] = 5;
            pattern[70] = 5;
            this.spawnPattern = pattern;
            this.spawnPatternLoaded = true;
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
            this.spawnPattern = pattern;
            this.spawnPatternLoaded = true;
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
            this.spawnPattern = pattern;
            this.spawnPatternLoaded = true;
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
            this.spawnPattern = pattern;
            this.spawnPatternLoaded = true;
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
            this.spawnPattern = pattern;
            this.spawnPatternLoaded = true;
            return;
         }
         }
         this.spawnPattern = null;
      } else {
         this.spawnWave(this.spawnPattern[this.spawnPatternIndex]);
         // At the last entry, the index stops advancing and that entry keeps being passed every
         // call. bossTime is set only once activeBoss is null and stageCleared is false.
         if (this.spawnPatternIndex >= this.spawnPattern.length - 1) {
            if (this.activeBoss != null || this.stageCleared) {
               return;
            }

            this.bossTime = true;
         } else {
            ++this.spawnPatternIndex;
         }
      }
   }

   // Brings the waiting boss into play, only once.
   private void activateBoss() {
      // bossReleased guards the hand-over, and boss is cleared, so the boss can be moved into
      // activeBoss only once.
      if (!this.bossReleased) {
         this.activeBoss = this.boss;
         this.boss = null;
      }
      this.bossReleased = true;
   }

	/**
	 * Draws every active slot, then the destruction frames of inactive slots. The clip is never
	 * restored, so anything drawn afterwards must set its own clip first.
	 */
	private void drawEnemies(final Graphics g) {
        // Shadows go first so each enemy body paints over its own shadow.
        this.drawShadows(g);
        // The loop bound comes from enemyType, so every per-slot array must be at least that long.
        for (int i = 0; i < this.enemyType.length; ++i) {
            if (this.enemyActive[i]) {
                switch (this.enemyType[i]) {
                    case 1: {
                        // Strip drawing: the clip is a 22x21 window centred on the enemy, and the
                        // strip is shifted left so the wanted frame lands in it. Frame n sits at x
                        // - 11 - 22*n.
                        g.setClip(this.enemyX[i] - 11, this.enemyY[i] - 10, 22, 21);
                        switch (this.enemyPhase[i]) {
                            case 3: {
                                // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so x,y is
                                // the strip's top-left corner.
                                g.drawImage(GameCanvas.enemyImages[0], this.enemyX[i] - 11, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 4: {
                                // enemyPhase 3..9 map to frames 0..6: for example 4 gives 11 + 22 =
                                // 33, and 9 gives 11 + 6*22 = 143.
                                g.drawImage(GameCanvas.enemyImages[0], this.enemyX[i] - 33, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 5: {
                                g.drawImage(GameCanvas.enemyImages[0], this.enemyX[i] - 55, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 6: {
                                g.drawImage(GameCanvas.enemyImages[0], this.enemyX[i] - 77, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.enemyImages[0], this.enemyX[i] - 99, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.enemyImages[0], this.enemyX[i] - 121, this.enemyY[i] - 10, 20);
                                break;
                            }
                            case 9: {
                                g.drawImage(GameCanvas.enemyImages[0], this.enemyX[i] - 143, this.enemyY[i] - 10, 20);
                                break;
                            }
                        }
                        // Any enemyPhase outside 3..9 leaves the clip set but draws nothing this
                        // frame.
                        continue;
                    }
                    case 2: {
                        // Frames are 25 px wide, centred 12 px left of x. The offsets 12, 37, 62,
                        // 87, 112 are frames 0..4, used for enemyPhase 2, 1, 4, 7, 8 in that order.
                        g.setClip(this.enemyX[i] - 12, this.enemyY[i] - 8, 25, 17);
                        switch (this.enemyPhase[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.enemyImages[1], this.enemyX[i] - 37, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.enemyImages[1], this.enemyX[i] - 12, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.enemyImages[1], this.enemyX[i] - 62, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.enemyImages[1], this.enemyX[i] - 87, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.enemyImages[1], this.enemyX[i] - 112, this.enemyY[i] - 8, 20);
                                continue;
                            }
                        }
                        // An enemyPhase not listed (0, 3, 5, 6 or others) draws nothing.
                        continue;
                    }
                    case 3: {
                        // This type faces the player. There are five 22-px frames: 0 at offset 11
                        // (player to the left), 1 at 33, 2 at 55, 3 at 77, and 4 at 99 (player to
                        // the right).
                        g.setClip(this.enemyX[i] - 11, this.enemyY[i] - 8, 22, 17);
                        // Mostly horizontal, |dx| > 2|dy|: use an end frame. For example dx = 30,
                        // dy = 10 gives 30 > 20, so frame 0 or 4.
                        if (Math.abs(this.enemyX[i] - this.playerX) > Math.abs(this.enemyY[i] - this.playerY) * 2) {
                            if (this.enemyX[i] > this.playerX) {
                                g.drawImage(GameCanvas.enemyImages[2], this.enemyX[i] - 11, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            if (this.enemyX[i] < this.playerX) {
                                g.drawImage(GameCanvas.enemyImages[2], this.enemyX[i] - 99, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            continue;
                        }
                        else {
                            // Diagonal band, |dy|/2 < |dx| <= 2|dy|: frame 1 or 3 by side. For
                            // example dx = 15, dy = 10.
                            if (Math.abs(this.enemyX[i] - this.playerX) * 2 > Math.abs(this.enemyY[i] - this.playerY) && Math.abs(this.enemyX[i] - this.playerX) <= Math.abs(this.enemyY[i] - this.playerY) * 2) {
                                if (this.enemyX[i] > this.playerX) {
                                    g.drawImage(GameCanvas.enemyImages[2], this.enemyX[i] - 33, this.enemyY[i] - 8, 20);
                                    continue;
                                }
                                if (this.enemyX[i] < this.playerX) {
                                    g.drawImage(GameCanvas.enemyImages[2], this.enemyX[i] - 77, this.enemyY[i] - 8, 20);
                                    continue;
                                }
                                continue;
                            }
                            // What is left, 2|dx| <= |dy|, draws frame 2, the player on the enemy's
                            // position included.
                            // Frame 2 serves both "player above" and "player below"; the sign of
                            // dy is never checked.
                            g.drawImage(GameCanvas.enemyImages[2], this.enemyX[i] - 55, this.enemyY[i] - 8, 20);
                            continue;
                        }
                    }
                    case 4: {
                        // Three 46-px frames: offset 23 for enemyPhase 3, 115 for 4, and 69 for every
                        // other value. This type therefore always draws something.
                        g.setClip(this.enemyX[i] - 23, this.enemyY[i] - 16, 46, 33);
                        switch (this.enemyPhase[i]) {
                            case 3: {
                                g.drawImage(GameCanvas.enemyImages[3], this.enemyX[i] - 23, this.enemyY[i] - 16, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.enemyImages[3], this.enemyX[i] - 115, this.enemyY[i] - 16, 20);
                                continue;
                            }
                            default: {
                                g.drawImage(GameCanvas.enemyImages[3], this.enemyX[i] - 69, this.enemyY[i] - 16, 20);
                                continue;
                            }
                        }
                    }
                    case 5: {
                        g.setClip(this.enemyX[i] - 14, this.enemyY[i] - 17, 29, 35);
                        // Body from frame 0. The two side parts are drawn after it so they overlap
                        // the body.
                        g.drawImage(GameCanvas.enemyImages[4], this.enemyX[i] - 14, this.enemyY[i] - 17, 20);
                        // The side parts swap between frames 1 and 2 every 3 ticks, a 6-tick
                        // cycle.
                        switch (this.frameCounter % 6) {
                            case 0:
                            case 1:
                            case 2: {
                                // Each side part gets its own 29x35 clip shifted 12 px from the
                                // body. For example, the left window starts at x - 26.
                                g.setClip(this.enemyX[i] - 12 - 14, this.enemyY[i] - 17, 29, 35);
                                // The extra -29 selects frame 1 in the 29-px strip; -58 below
                                // selects frame 2.
                                g.drawImage(GameCanvas.enemyImages[4], this.enemyX[i] - 12 - 14 - 29, this.enemyY[i] - 17, 20);
                                g.setClip(this.enemyX[i] + 12 - 14, this.enemyY[i] - 17, 29, 35);
                                g.drawImage(GameCanvas.enemyImages[4], this.enemyX[i] + 12 - 14 - 29, this.enemyY[i] - 17, 20);
                                continue;
                            }
                            case 3:
                            case 4:
                            case 5: {
                                g.setClip(this.enemyX[i] - 12 - 14, this.enemyY[i] - 17, 29, 35);
                                g.drawImage(GameCanvas.enemyImages[4], this.enemyX[i] - 12 - 14 - 58, this.enemyY[i] - 17, 20);
                                g.setClip(this.enemyX[i] + 12 - 14, this.enemyY[i] - 17, 29, 35);
                                g.drawImage(GameCanvas.enemyImages[4], this.enemyX[i] + 12 - 14 - 58, this.enemyY[i] - 17, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                    case 6: {
                        // Same 25-px, five-frame layout and enemyPhase mapping as type 2, using strip
                        // 5.
                        g.setClip(this.enemyX[i] - 12, this.enemyY[i] - 8, 25, 17);
                        switch (this.enemyPhase[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.enemyImages[5], this.enemyX[i] - 37, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.enemyImages[5], this.enemyX[i] - 12, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.enemyImages[5], this.enemyX[i] - 62, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.enemyImages[5], this.enemyX[i] - 87, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.enemyImages[5], this.enemyX[i] - 112, this.enemyY[i] - 8, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                    case 7: {
                        // Like type 3 but with 24-px frames at offsets 12, 36, 60, 84 and 108. The
                        // same direction bands apply.
                        g.setClip(this.enemyX[i] - 12, this.enemyY[i] - 12, 24, 25);
                        if (Math.abs(this.enemyX[i] - this.playerX) > Math.abs(this.enemyY[i] - this.playerY) * 2) {
                            if (this.enemyX[i] > this.playerX) {
                                g.drawImage(GameCanvas.enemyImages[6], this.enemyX[i] - 12, this.enemyY[i] - 12, 20);
                                continue;
                            }
                            if (this.enemyX[i] < this.playerX) {
                                g.drawImage(GameCanvas.enemyImages[6], this.enemyX[i] - 108, this.enemyY[i] - 12, 20);
                                continue;
                            }
                            continue;
                        }
                        else {
                            if (Math.abs(this.enemyX[i] - this.playerX) * 2 > Math.abs(this.enemyY[i] - this.playerY) && Math.abs(this.enemyX[i] - this.playerX) <= Math.abs(this.enemyY[i] - this.playerY) * 2) {
                                if (this.enemyX[i] > this.playerX) {
                                    g.drawImage(GameCanvas.enemyImages[6], this.enemyX[i] - 36, this.enemyY[i] - 12, 20);
                                    continue;
                                }
                                if (this.enemyX[i] < this.playerX) {
                                    g.drawImage(GameCanvas.enemyImages[6], this.enemyX[i] - 84, this.enemyY[i] - 12, 20);
                                    continue;
                                }
                                continue;
                            }
                            g.drawImage(GameCanvas.enemyImages[6], this.enemyX[i] - 60, this.enemyY[i] - 12, 20);
                            continue;
                        }
                    }
                    case 8: {
                        // Two 45-px frames at offsets 22 and 67, alternating every 3 ticks.
                        g.setClip(this.enemyX[i] - 22, this.enemyY[i] - 17, 45, 35);
                        if (this.frameCounter % 6 < 3) {
                            g.drawImage(GameCanvas.enemyImages[7], this.enemyX[i] - 22, this.enemyY[i] - 17, 20);
                            continue;
                        }
                        g.drawImage(GameCanvas.enemyImages[7], this.enemyX[i] - 67, this.enemyY[i] - 17, 20);
                        continue;
                    }
                    case 9: {
                        // Same layout and enemyPhase mapping as type 2, using strip 8.
                        g.setClip(this.enemyX[i] - 12, this.enemyY[i] - 8, 25, 17);
                        switch (this.enemyPhase[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.enemyImages[8], this.enemyX[i] - 37, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.enemyImages[8], this.enemyX[i] - 12, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.enemyImages[8], this.enemyX[i] - 62, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.enemyImages[8], this.enemyX[i] - 87, this.enemyY[i] - 8, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.enemyImages[8], this.enemyX[i] - 112, this.enemyY[i] - 8, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                }
            }
            else if (this.enemyExplosionFrame[i] < 18) {
                // inactive slot: play the 18-frame destruction animation
                this.drawEnemyExplosion(g, this.enemyExplosionFrame[i], this.enemyX[i], this.enemyY[i]);
                // Advances once per paint call, so the 18 frames run at the repaint rate. Upon
                // reaching 18 the slot becomes reusable by spawnEnemyInSlot.
                ++this.enemyExplosionFrame[i];
            }
        }
    }

	/**
	 * Mirrors drawEnemies frame for frame with enemyShadowImages, shifted down and right of the body.
	 * Any change to a frame layout in drawEnemies must be repeated here.
	 */
	private void drawShadows(final Graphics g) {
        for (int i = 0; i < this.enemyType.length; ++i) {
            if (this.enemyActive[i]) {
                switch (this.enemyType[i]) {
                    case 1: {
                        // Most types are offset by +20, +30 from the body; the clip and image move
                        // together, so frame selection is unchanged.
                        g.setClip(this.enemyX[i] - 11 + 20, this.enemyY[i] - 10 + 30, 22, 21);
                        switch (this.enemyPhase[i]) {
                            case 3: {
                                g.drawImage(GameCanvas.enemyShadowImages[0], this.enemyX[i] - 11 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.enemyShadowImages[0], this.enemyX[i] - 33 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 5: {
                                g.drawImage(GameCanvas.enemyShadowImages[0], this.enemyX[i] - 55 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 6: {
                                g.drawImage(GameCanvas.enemyShadowImages[0], this.enemyX[i] - 77 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.enemyShadowImages[0], this.enemyX[i] - 99 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.enemyShadowImages[0], this.enemyX[i] - 121 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                            case 9: {
                                g.drawImage(GameCanvas.enemyShadowImages[0], this.enemyX[i] - 143 + 20, this.enemyY[i] - 10 + 30, 20);
                                break;
                            }
                        }
                        continue;
                    }
                    case 2: {
                        g.setClip(this.enemyX[i] - 12 + 20, this.enemyY[i] - 8 + 30, 25, 17);
                        switch (this.enemyPhase[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.enemyShadowImages[1], this.enemyX[i] - 37 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.enemyShadowImages[1], this.enemyX[i] - 12 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.enemyShadowImages[1], this.enemyX[i] - 62 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.enemyShadowImages[1], this.enemyX[i] - 87 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.enemyShadowImages[1], this.enemyX[i] - 112 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                    case 3: {
                        // Types 3 and 7 use a smaller +5, +5 offset. Their direction bands match
                        // drawEnemies exactly.
                        g.setClip(this.enemyX[i] - 11 + 5, this.enemyY[i] - 8 + 5, 22, 17);
                        if (Math.abs(this.enemyX[i] - this.playerX) > Math.abs(this.enemyY[i] - this.playerY) * 2) {
                            if (this.enemyX[i] > this.playerX) {
                                g.drawImage(GameCanvas.enemyShadowImages[2], this.enemyX[i] - 11 + 5, this.enemyY[i] - 8 + 5, 20);
                                continue;
                            }
                            if (this.enemyX[i] < this.playerX) {
                                g.drawImage(GameCanvas.enemyShadowImages[2], this.enemyX[i] - 99 + 5, this.enemyY[i] - 8 + 5, 20);
                                continue;
                            }
                            continue;
                        }
                        else {
                            if (Math.abs(this.enemyX[i] - this.playerX) * 2 > Math.abs(this.enemyY[i] - this.playerY) && Math.abs(this.enemyX[i] - this.playerX) <= Math.abs(this.enemyY[i] - this.playerY) * 2) {
                                if (this.enemyX[i] > this.playerX) {
                                    g.drawImage(GameCanvas.enemyShadowImages[2], this.enemyX[i] - 33 + 5, this.enemyY[i] - 8 + 5, 20);
                                    continue;
                                }
                                if (this.enemyX[i] < this.playerX) {
                                    g.drawImage(GameCanvas.enemyShadowImages[2], this.enemyX[i] - 77 + 5, this.enemyY[i] - 8 + 5, 20);
                                    continue;
                                }
                                continue;
                            }
                            else {
                                g.drawImage(GameCanvas.enemyShadowImages[2], this.enemyX[i] - 55 + 5, this.enemyY[i] - 8 + 5, 20);
                                continue;
                            }
                        }
                    }
                    case 4: {
                        g.setClip(this.enemyX[i] - 23 + 20, this.enemyY[i] - 16 + 30, 46, 33);
                        switch (this.enemyPhase[i]) {
                            case 3: {
                                g.drawImage(GameCanvas.enemyShadowImages[3], this.enemyX[i] - 23 + 20, this.enemyY[i] - 16 + 30, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.enemyShadowImages[3], this.enemyX[i] - 115 + 20, this.enemyY[i] - 16 + 30, 20);
                                continue;
                            }
                            default: {
                                g.drawImage(GameCanvas.enemyShadowImages[3], this.enemyX[i] - 69 + 20, this.enemyY[i] - 16 + 30, 20);
                                continue;
                            }
                        }
                    }
                    case 5: {
                        g.setClip(this.enemyX[i] - 14 + 20, this.enemyY[i] - 17 + 30, 29, 35);
                        g.drawImage(GameCanvas.enemyShadowImages[4], this.enemyX[i] - 14 + 20, this.enemyY[i] - 17 + 30, 20);
                        switch (this.frameCounter % 6) {
                            case 0:
                            case 1:
                            case 2: {
                                g.setClip(this.enemyX[i] - 12 - 14 + 20, this.enemyY[i] - 17 + 30, 29, 35);
                                g.drawImage(GameCanvas.enemyShadowImages[4], this.enemyX[i] - 12 - 14 - 29 + 20, this.enemyY[i] - 17 + 30, 20);
                                g.setClip(this.enemyX[i] + 12 - 14 + 20, this.enemyY[i] - 17 + 30, 29, 35);
                                g.drawImage(GameCanvas.enemyShadowImages[4], this.enemyX[i] + 12 - 14 - 29 + 20, this.enemyY[i] - 17 + 30, 20);
                                continue;
                            }
                            case 3:
                            case 4:
                            case 5: {
                                g.setClip(this.enemyX[i] - 12 - 14 + 20, this.enemyY[i] - 17 + 30, 29, 35);
                                g.drawImage(GameCanvas.enemyShadowImages[4], this.enemyX[i] - 12 - 14 - 58 + 20, this.enemyY[i] - 17 + 30, 20);
                                g.setClip(this.enemyX[i] + 12 - 14 + 20, this.enemyY[i] - 17 + 30, 29, 35);
                                g.drawImage(GameCanvas.enemyShadowImages[4], this.enemyX[i] + 12 - 14 - 58 + 20, this.enemyY[i] - 17 + 30, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                    case 6: {
                        g.setClip(this.enemyX[i] - 12 + 20, this.enemyY[i] - 8 + 30, 25, 17);
                        switch (this.enemyPhase[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.enemyShadowImages[5], this.enemyX[i] - 37 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.enemyShadowImages[5], this.enemyX[i] - 12 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.enemyShadowImages[5], this.enemyX[i] - 62 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.enemyShadowImages[5], this.enemyX[i] - 87 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.enemyShadowImages[5], this.enemyX[i] - 112 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                        }
                        continue;
                    }
                    case 7: {
                        g.setClip(this.enemyX[i] - 12 + 5, this.enemyY[i] - 12 + 5, 24, 25);
                        if (Math.abs(this.enemyX[i] - this.playerX) > Math.abs(this.enemyY[i] - this.playerY) * 2) {
                            if (this.enemyX[i] > this.playerX) {
                                g.drawImage(GameCanvas.enemyShadowImages[6], this.enemyX[i] - 12 + 5, this.enemyY[i] - 12 + 5, 20);
                                continue;
                            }
                            if (this.enemyX[i] < this.playerX) {
                                g.drawImage(GameCanvas.enemyShadowImages[6], this.enemyX[i] - 108 + 5, this.enemyY[i] - 12 + 5, 20);
                                continue;
                            }
                            continue;
                        }
                        else {
                            if (Math.abs(this.enemyX[i] - this.playerX) * 2 > Math.abs(this.enemyY[i] - this.playerY) && Math.abs(this.enemyX[i] - this.playerX) <= Math.abs(this.enemyY[i] - this.playerY) * 2) {
                                if (this.enemyX[i] > this.playerX) {
                                    g.drawImage(GameCanvas.enemyShadowImages[6], this.enemyX[i] - 36 + 5, this.enemyY[i] - 12 + 5, 20);
                                    continue;
                                }
                                if (this.enemyX[i] < this.playerX) {
                                    g.drawImage(GameCanvas.enemyShadowImages[6], this.enemyX[i] - 84 + 5, this.enemyY[i] - 12 + 5, 20);
                                    continue;
                                }
                                continue;
                            }
                            else {
                                g.drawImage(GameCanvas.enemyShadowImages[6], this.enemyX[i] - 60 + 5, this.enemyY[i] - 12 + 5, 20);
                                continue;
                            }
                        }
                    }
                    case 8: {
                        g.setClip(this.enemyX[i] - 22 + 20, this.enemyY[i] - 17 + 30, 45, 35);
                        if (this.frameCounter % 6 < 3) {
                            g.drawImage(GameCanvas.enemyShadowImages[7], this.enemyX[i] - 22 + 20, this.enemyY[i] - 17 + 30, 20);
                            continue;
                        }
                        g.drawImage(GameCanvas.enemyShadowImages[7], this.enemyX[i] - 67 + 20, this.enemyY[i] - 17 + 30, 20);
                        continue;
                    }
                    case 9: {
                        g.setClip(this.enemyX[i] - 12 + 20, this.enemyY[i] - 8 + 30, 25, 17);
                        switch (this.enemyPhase[i]) {
                            case 1: {
                                g.drawImage(GameCanvas.enemyShadowImages[8], this.enemyX[i] - 37 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 2: {
                                g.drawImage(GameCanvas.enemyShadowImages[8], this.enemyX[i] - 12 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 4: {
                                g.drawImage(GameCanvas.enemyShadowImages[8], this.enemyX[i] - 62 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 7: {
                                g.drawImage(GameCanvas.enemyShadowImages[8], this.enemyX[i] - 87 + 20, this.enemyY[i] - 8 + 30, 20);
                                continue;
                            }
                            case 8: {
                                g.drawImage(GameCanvas.enemyShadowImages[8], this.enemyX[i] - 112 + 20, this.enemyY[i] - 8 + 30, 20);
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
	private void spawnEnemyInSlot(final int type, final int x, final int y, final int phase, final int dropKind) {
        // Index 0 stays 0 in every table because 0 is the "free slot" type.
        final int[] widths = new int[10];
        widths[1] = 20;
        widths[2] = 25;
        widths[3] = 20;
        widths[4] = 46;
        widths[5] = 29;
        widths[6] = 25;
        widths[7] = 20;
        widths[8] = 45;
        widths[9] = 25;
        final int[] heights = new int[10];
        heights[1] = 21;
        heights[2] = 17;
        heights[3] = 16;
        heights[4] = 33;
        heights[5] = 35;
        heights[6] = 17;
        heights[7] = 24;
        heights[8] = 35;
        heights[9] = 17;
        final int[] scores = new int[10];
        // Score and hit points below go into enemyScore and enemyHp.
        scores[1] = 100;
        scores[2] = 150;
        scores[3] = 100;
        scores[4] = 300;
        scores[5] = 300;
        scores[6] = 1000;
        scores[7] = 2000;
        scores[8] = 5000;
        scores[9] = 150;
        final int[] hitPoints = new int[10];
        hitPoints[1] = 2;
        hitPoints[2] = 2;
        hitPoints[3] = 20;
        hitPoints[4] = 100;
        hitPoints[5] = 100;
        hitPoints[6] = 24;
        hitPoints[7] = 50;
        hitPoints[8] = 120;
        hitPoints[9] = 2;
        int slot = 0;
        while (true) {
            // Only slots 0..19 are searched, so the per-slot arrays need at least 20 entries. Any
            // slots beyond 19 are never filled here.
            while (slot < MAX_ENEMIES) {
                // take the first free slot whose destruction animation has finished
                if (this.enemyType[slot] == 0 && this.enemyExplosionFrame[slot] >= 18) {
                    this.enemyActive[slot] = true;
                    // 99 keeps the slot out of the explosion branch of drawEnemies. When the slot
                    // is freed, enemyExplosionFrame must be set below 18 (0 for all 18 frames) or no
                    // explosion plays.
                    this.enemyExplosionFrame[slot] = 99;
                    this.enemyType[slot] = type;
                    this.enemyPhase[slot] = phase;
                    this.enemyWidth[slot] = widths[type];
                    this.enemyHeight[slot] = heights[type];
                    this.enemyScore[slot] = scores[type];
                    this.enemyHp[slot] = hitPoints[type];
                    this.enemyX[slot] = x;
                    this.enemyY[slot] = y;
                    this.enemyDropKind[slot] = dropKind;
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

	private void spawnEnemy(final int type, final int x, final int y, final int phase) {
        // 99 is a dropKind that drops nothing.
        this.spawnEnemyInSlot(type, x, y, phase, 99);
    }

	private void spawnEnemyWithDrop(final int type, final int x, final int y, final int phase, final int dropKind) {
        this.spawnEnemyInSlot(type, x, y, phase, dropKind);
    }

    /**
     * Spawns one wave's enemies. Wave 0 and waves above 16 spawn nothing.
     */
    private void spawnWave(int waveId) {
        switch (waveId) {
            case 0:
                return;

            case 1:
                spawnEnemyWithDrop(1, -15, 64, 3, 1);
                spawnEnemyWithDrop(1, -35, 64, 3, 2);
                spawnEnemyWithDrop(1, -55, 64, 3, 3);
                return;

            case 2:
                spawnEnemy(2, 48, -20, 2);
                spawnEnemy(2, 96, -30, 2);
                spawnEnemy(2, 144, -20, 2);
                spawnEnemy(2, 192, -30, 2);
                return;

            case 3:
                spawnEnemy(3, 40, -20, 2);
                spawnEnemy(3, 40, -50, 2);
                spawnEnemy(3, 40, -80, 2);
                spawnEnemy(3, 200, -20, 2);
                spawnEnemy(3, 200, -50, 2);
                spawnEnemy(3, 200, -80, 2);
                return;

            case 4:
                spawnEnemy(4, 80, -20, 2);
                spawnEnemy(4,160, -20, 2);
                return;

            case 5:
                spawnEnemyWithDrop(5, 120, -19, 2, 0);
                return;

            case 6:
                spawnEnemy(6, 0, -20, 2);
                spawnEnemy(6,240, -20, 2);
                return;

            case 7:
                spawnEnemy(7, 50, -20, 2);
                spawnEnemy(7,190, -20, 2);
                return;

            case 8:
                spawnEnemy(8,60, -40, 2);
                spawnEnemy(8,180, -40, 2);
                return;

            case 9:
                spawnEnemy(7, -20, 240, 6);
                spawnEnemy(7, 260, 240, 4);
                return;

            case 10:
                spawnEnemy(8,60, -40, 2);
                spawnEnemy(8,120, -60, 2);
                spawnEnemy(8,180, -40, 2);
                return;

            case 11:
                spawnEnemy(2,95, -20, 2);
                spawnEnemy(2,70, -30, 2);
                spawnEnemy(2,120, -10, 2);
                spawnEnemy(2,145, -20, 2);
                spawnEnemy(2,170, -30, 2);
                return;

            case 12:
                spawnEnemy(7,80, -20, 2);
                spawnEnemy(7,160, -20, 2);
                spawnEnemy(7,80, -50, 2);
                spawnEnemy(7,160, -50, 2);
                return;
            case 13:
                spawnEnemy(3, 40, -20, 2);
                spawnEnemy(3, 80, -50, 2);
                spawnEnemy(3, 40, -80, 2);
                spawnEnemy(3, 200, -20, 2);
                spawnEnemy(3, 160, -50, 2);
                spawnEnemy(3, 200, -80, 2);
                return;

            case 14:
                spawnEnemy(3, 34, -20, 2);
                spawnEnemy(3, 68, -50, 2);
                spawnEnemy(3, 102, -80, 2);
                spawnEnemy(3, 204, -20, 2);
                spawnEnemy(3, 170, -50, 2);
                spawnEnemy(3, 136, -80, 2);
                return;
            case 15:
                spawnEnemy(3, 120, -20, 2);
                spawnEnemy(3, 80, -50, 2);
                spawnEnemy(3, 60, -80, 2);
                spawnEnemy(3, 160, -50, 2);
                spawnEnemy(3, 180, -80, 2);
                return;
            case 16:
                // For non-negative weapon these are the two values in 1..3 other than
                // weapon % 3 + 1. For example, weapon = 0 gives 2 and 3.
                spawnEnemyWithDrop(9, 80, -20, 2, ((weapon+1)%3)+1);
                spawnEnemyWithDrop(9, 160, -20, 2, ((weapon+2)%3)+1);
                break;
            default:
                break;
        }

    }

    /**
     * Advances each active enemy one step by its type. Reaching a leg's limit snaps the coordinate
     * to that limit and moves enemyPhase to the next phase.
     */
    private void moveEnemies() {
        for (int i = 0; i < enemyType.length; i++) {
            // Bounds are checked before moving, so an enemy pushed outside this step is kept for
            // one more frame. Clearing also resets its type to 0.
            if (enemyX[i] < -100 || enemyX[i] > 340 || enemyY[i] < -100 || enemyY[i] > 370) {
                enemyActive[i] = false;
                enemyType[i] = 0;
            }
            if (enemyActive[i]) {

                // Движение по типу поведения

                switch (enemyType[i]) {
                    // Type 1 moves right 3 px a step to x = 110. Phases 4 to 8 then turn it: dx
                    // goes 2, 1, 0, -1, -2 while dy goes 1, 2, 3, 2, 1. It leaves leftward in
                    // phase 9, which ends only at the bounds check.
                    case 1:
                        switch (enemyPhase[i]) {
                            case 3:
                                enemyDx[i] = 3;
                                enemyDy[i] = 0;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyX[i] >= 110) {
                                    enemyX[i] = 110;
                                    enemyPhase[i] = 4;
                                }
                                break;
                            case 4:
                                enemyDx[i] = 2;
                                enemyDy[i] = 1;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyX[i] >= 115) {
                                    enemyX[i] = 115;
                                    enemyPhase[i] = 5;
                                }
                                break;
                            case 5:
                                enemyDx[i] = 1;
                                enemyDy[i] = 2;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyX[i] >= 120) {
                                    enemyX[i] = 120;
                                    enemyPhase[i] = 6;
                                }
                                break;
                            case 6:
                                enemyDx[i] = 0;
                                enemyDy[i] = 3;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 106) {
                                    enemyY[i] = 106;
                                    enemyPhase[i] = 7;
                                }
                                break;
                            case 7:
                                enemyDx[i] = -1;
                                enemyDy[i] = 2;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 111) {
                                    enemyY[i] = 111;
                                    enemyPhase[i] = 8;
                                }
                                break;
                            case 8:
                                enemyDx[i] = -2;
                                enemyDy[i] = 1;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 116) {
                                    enemyY[i] = 116;
                                    enemyPhase[i] = 9;
                                }
                                break;
                            case 9:
                                enemyDx[i] = -3;
                                enemyDy[i] = 0;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                break;
                        }
                        break;
                    // Type 2 dive: phase 2 falls 3 px to y = 160, phase 1 falls 2 px to 170, phase
                    // 4 falls 1 px to 175 and phase 7 falls 1 px to 177. Phase 8 then climbs 3 px
                    // a step until the bounds check. Other phase values leave it still.
                    case 2:
                        switch (enemyPhase[i]) {
                            case 1:
                                enemyDx[i] = 0;
                                enemyDy[i] = 2;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 170) {
                                    enemyY[i] = 170;
                                    enemyPhase[i] = 4;
                                }
                                break;
                            case 2:
                                enemyDx[i] = 0;
                                enemyDy[i] = 3;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 160) {
                                    enemyY[i] = 160;
                                    enemyPhase[i] = 1;
                                }
                                break;
                            case 4:
                                enemyDx[i] = 0;
                                enemyDy[i] = 1;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 175) {
                                    enemyY[i] = 175;
                                    enemyPhase[i] = 7;
                                }
                                break;
                            case 7:
                                enemyDx[i] = 0;
                                enemyDy[i] = 1;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 177) {
                                    enemyY[i] = 177;
                                    enemyPhase[i] = 8;
                                }
                                break;
                            case 8:
                                enemyDx[i] = 0;
                                enemyDy[i] = -3;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                break;
                        }
                        break;
                    // Type 3 steps 1 px in the phase direction; phase 1 holds.
                    case 3:
                        switch (enemyPhase[i]) {
                            case 1:
                                break; // стоит
                            case 2:
                                enemyDy[i] = 1;
                                enemyY[i] += enemyDy[i];
                                break; // вниз
                            case 3:
                                enemyDx[i] = -1;
                                enemyX[i] += enemyDx[i];
                                break; // влево
                            case 4:
                                enemyDx[i] = 1;
                                enemyX[i] += enemyDx[i];
                                break; // вправо
                        }
                        // Drift of 1 px every 10th frame, in every phase including phase 1.
                        if (frameCounter % 10 == 0) enemyY[i] += 1;
                        break;
                    // Type 4 falls 3 px a step while y < 60, whatever the phase. It stops at the
                    // first y of 60 or more, which is 60 to 62. It is snapped to 60 only if the
                    // phase is still 2 at that point.
                    case 4:
                        if ((enemyY[i] >= 60) && enemyPhase[i] == 2) {
                            enemyY[i] = 60;
                            if (enemyX[i] > playerX) {
                                enemyPhase[i] = 3;
                            } else if (enemyX[i] < playerX) {
                                enemyPhase[i] = 4;
                            }
                        } else if (enemyY[i] < 60) {
                            enemyDy[i] = 3;
                            enemyY[i] += enemyDy[i];
                        }

                        // Tracks the player 1 px every other frame. The phase becomes 3 when
                        // moving left, 4 when moving right and 0 when lined up. This also runs
                        // during the descent, so the phase can leave 2 before y reaches 60.
                        if ((enemyX[i] > playerX) && frameCounter % 2 == 0) {
                            enemyPhase[i] = 3;
                            enemyX[i]--;
                        }
                        if ((enemyX[i] < playerX) && frameCounter % 2 == 0) {
                            enemyPhase[i] = 4;
                            enemyX[i]++;
                        }
                        if (enemyX[i] == playerX) {
                            enemyPhase[i] = 0;
                        }

                        break;
                    // Type 5 stops at y = 50 only in phase 2. Any other phase keeps falling 3 px a
                    // step until the bounds check. x follows the player 1 px every other frame.
                    case 5:
                        if ((enemyY[i] >= 50) && enemyPhase[i] == 2) {
                            enemyY[i] = 50;

                        } else {
                            enemyDy[i] = 3;
                            enemyY[i] += enemyDy[i];
                        }
                        if ((enemyX[i] > playerX) && frameCounter % 2 == 0) {
                            enemyX[i]--;
                        }
                        if ((enemyX[i] < playerX) && frameCounter % 2 == 0) {
                            enemyX[i]++;
                        }
                        break;
                    case 6:
                        // Type 6 steps 1 px toward x = 120 and, once there, alternates between 120
                        // and 121. Its dive is like type 2 but faster: 4, 3, 2 and 1 px down, then
                        // 4 px up.
                        if (enemyX[i] <= 120) {
                            enemyDx[i] = 1;
                        } else {
                            enemyDx[i] = -1;
                        }
                        switch (enemyPhase[i]) {
                            case 1:
                                enemyDy[i] = 3;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 170) {
                                    enemyY[i] = 170;
                                    enemyPhase[i] = 4;
                                }
                                break;
                            case 2:
                                enemyDy[i] = 4;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 160) {
                                    enemyY[i] = 160;
                                    enemyPhase[i] = 1;
                                }
                                break;
                            case 4:
                                enemyDy[i] = 2;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 175) {
                                    enemyY[i] = 175;
                                    enemyPhase[i] = 7;
                                }
                                break;
                            case 7:
                                enemyDy[i] = 1;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 177) {
                                    enemyY[i] = 177;
                                    enemyPhase[i] = 8;
                                }
                                break;
                            case 8:
                                enemyDy[i] = -4;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                break;
                        }
                        break;
                    // Type 7 phases: 1 and 3 hold, 2 falls 1 px a step with no exit, 4 moves left
                    // to x = 195 and 6 moves right to x = 45. Both 4 and 6 then switch to phase 8,
                    // which climbs 1 px a step.
                    case 7:
                        switch (enemyPhase[i]) {
                            case 1:
                                break;
                            case 2:
                                enemyDx[i] = 0;
                                enemyDy[i] = 1;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                break;
                            case 3:
                                break;
                            case 4:
                                enemyDx[i] = -1;
                                enemyDy[i] = 0;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                // The test is strict, so x reaches 194 before being set back to
                                // 195.
                                if (enemyX[i] < 195) {
                                    enemyX[i] = 195;
                                    enemyPhase[i] = 8;
                                }
                                break;
                            case 6:
                                enemyDx[i] = 1;
                                enemyDy[i] = 0;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                // The test is strict, so x reaches 46 before being set back to 45.
                                if (enemyX[i] > 45) {
                                    enemyX[i] = 45;
                                    enemyPhase[i] = 8;
                                }
                                break;
                            case 8:
                                enemyDx[i] = 0;
                                enemyDy[i] = -1;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                break;
                        }
                        break;
                    case 8:
                        if (enemyPhase[i] == 2) {
                            // Type 8 moves only in phase 2. It falls 1 px a step but holds still
                            // while its age is 85..160, which covers both firing bursts.
                            if (enemyAge[i] <= 160 && enemyAge[i] >= 85) {
                                enemyDx[i] = 0;
                                enemyDy[i] = 0;
                            } else {
                                enemyDx[i] = 0;
                                enemyDy[i] = 1;
                            }
                            enemyX[i] += enemyDx[i];
                            enemyY[i] += enemyDy[i];
                        }
                        break;
                    // Type 9 has the same dive as type 2, except that phase 2 falls 2 px a step.
                    case 9:
                        switch (enemyPhase[i]) {
                            case 1:
                                enemyDx[i] = 0;
                                enemyDy[i] = 2;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 170) {
                                    enemyY[i] = 170;
                                    enemyPhase[i] = 4;
                                }
                                break;
                            case 2:
                                enemyDx[i] = 0;
                                enemyDy[i] = 2;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 160) {
                                    enemyY[i] = 160;
                                    enemyPhase[i] = 1;
                                }
                                break;
                            case 4:
                                enemyDx[i] = 0;
                                enemyDy[i] = 1;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 175) {
                                    enemyY[i] = 175;
                                    enemyPhase[i] = 7;
                                }
                                break;
                            case 7:
                                enemyDx[i] = 0;
                                enemyDy[i] = 1;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
                                if (enemyY[i] >= 177) {
                                    enemyY[i] = 177;
                                    enemyPhase[i] = 8;
                                }
                                break;
                            case 8:
                                enemyDx[i] = 0;
                                enemyDy[i] = -2;
                                enemyX[i] += enemyDx[i];
                                enemyY[i] += enemyDy[i];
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
                switch (enemyType[i]) {
                    case 2:
                        // Exactly one aimed shot, at age 34.
                        if (enemyAge[i] == 34) {
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX, playerY, 4);
                            spawnEnemyBullet(5, enemyX[i], enemyY[i], vel[0], vel[1]);
                        }
                        break;
                    case 3:
                        // The shot is skipped only when x is within 80..160 and frameCounter is a
                        // multiple of 20. Otherwise the y test decides.
                        if (!((enemyX[i] >= 80) && (enemyX[i] <= 160)) || (frameCounter % 20 != 0)) {
                            // Only exact y values fire. Type 3 moves 1 px per step, but on a frame
                            // where the drift adds on it moves 2 px and can pass 160 or 240
                            // without firing. While standing at 160 in phase 1, it matches on
                            // every call until the next drift.
                            if (enemyY[i] == 240 || enemyY[i] == 160) {
                                vel = computeVelocity(enemyX[i], enemyY[i], playerX, playerY, 4);
                                spawnEnemyBullet(5, enemyX[i], enemyY[i], vel[0], vel[1]);
                            }
                        }
                        break;
                    case 4:
                        // The first volley comes at age 40, then one every 20. Each volley is four
                        // type 6 shots in a fan plus one aimed shot.
                        if ((enemyAge[i] >= 24) && (enemyAge[i] % 20 == 0)) {
                            spawnEnemyBullet(6, enemyX[i] - 5, enemyY[i], -5, 40);
                            spawnEnemyBullet(6, enemyX[i] + 5, enemyY[i], 5, 40);
                            spawnEnemyBullet(6, enemyX[i] - 15, enemyY[i] - 5, -15, 20);
                            spawnEnemyBullet(6, enemyX[i] + 15, enemyY[i] - 5, 15, 20);
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX, playerY, 4);
                            spawnEnemyBullet(5, enemyX[i], enemyY[i], vel[0], vel[1]);
                        }
                        break;
                    case 5:
                        // The first volley comes at age 40: three shots with dx -20, 0 and 20 and
                        // the same dy of 40.
                        if ((enemyAge[i] >= 24) && (enemyAge[i] % 20 == 0)) {
                            spawnEnemyBullet(5, enemyX[i] - 5, enemyY[i], -20, 40);
                            spawnEnemyBullet(5, enemyX[i], enemyY[i] + 5, 0, 40);
                            spawnEnemyBullet(5, enemyX[i] + 5, enemyY[i], 20, 40);
                        }
                        break;
                    case 6:
                        // The first volley comes at age 30, then one every 15. Each volley aims at
                        // 15 px left of, 9 px below and 15 px right of the player.
                        if ((enemyAge[i] >= 24) && (enemyAge[i] % 15 == 0)) {
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX - 15, playerY, 4);
                            spawnEnemyBullet(5, enemyX[i], enemyY[i], vel[0], vel[1]);
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX, playerY + 9, 4);
                            spawnEnemyBullet(5, enemyX[i], enemyY[i], vel[0], vel[1]);
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX + 15, playerY, 4);
                            spawnEnemyBullet(5, enemyX[i], enemyY[i], vel[0], vel[1]);
                        }
                        break;
                    case 7:
                        // Only in phase 8: one aimed shot every 20 ticks.
                        if ((enemyPhase[i] == 8) && (enemyAge[i] % 20 == 0)) {
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX, playerY, 4);
                            spawnEnemyBullet(5, enemyX[i], enemyY[i], vel[0], vel[1]);
                        }
                        // Phase 2 falls 1 px a step, so y equals 160 on one call only, and this
                        // triple shot fires once.
                        if ((enemyPhase[i] == 2) && (enemyY[i] == 160)) {
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX - 15, playerY, 4);
                            spawnEnemyBullet(5, enemyX[i], enemyY[i], vel[0], vel[1]);
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX, playerY + 9, 4);
                            spawnEnemyBullet(5, enemyX[i], enemyY[i], vel[0], vel[1]);
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX + 15, playerY, 4);
                            spawnEnemyBullet(5, enemyX[i], enemyY[i], vel[0], vel[1]);
                        }
                        break;
                    case 8:
                        // Two bursts of three volleys, 5 ticks apart: ages 85, 90, 95 and 125,
                        // 130, 135. Both fall inside the 85..160 window in which moveEnemies holds
                        // type 8 still. The two shots of a volley share one velocity, so they fly
                        // parallel and 20 px apart. They aim at points 10 px left of the player,
                        // with y offsets of -5, 0 and +5.
                        if ((enemyAge[i] == 85) || (enemyAge[i] == 125)) {
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX - 10, playerY - 5, 4);
                            spawnEnemyBullet(5, enemyX[i] - 10, enemyY[i], vel[0], vel[1]);
                            spawnEnemyBullet(5, enemyX[i] + 10, enemyY[i], vel[0], vel[1]);
                        } else if ((enemyAge[i] == 90) || (enemyAge[i] == 130)) {
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX - 10, playerY, 4);
                            spawnEnemyBullet(5, enemyX[i] - 10, enemyY[i], vel[0], vel[1]);
                            spawnEnemyBullet(5, enemyX[i] + 10, enemyY[i], vel[0], vel[1]);
                        } else if ((enemyAge[i] == 95) || (enemyAge[i] == 135)) {
                            vel = computeVelocity(enemyX[i], enemyY[i], playerX - 10, playerY + 5, 4);
                            spawnEnemyBullet(5, enemyX[i] - 10, enemyY[i], vel[0], vel[1]);
                            spawnEnemyBullet(5, enemyX[i] + 10, enemyY[i], vel[0], vel[1]);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Spawns the death shots of the enemy in slot by type and the item that enemyDropKind names.
     * It then adds enemyScore[slot] to the score and frees the slot.
     */
    private void destroyEnemy(int slot) {

        if (enemyType[slot] == 2) {

            vel = computeVelocity(enemyX[slot], enemyY[slot], playerX, playerY, 4);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], vel[0], vel[1]);
        }
        // Three shots fanned toward the player's side. A player at or right of the enemy counts as
        // right.
        if (enemyType[slot] == 3 || enemyType[slot] == 7) {
            if (enemyX[slot] <= playerX) {
                // Сыплем вправо
                spawnEnemyBullet(5, enemyX[slot], enemyY[slot], 30, 10);
                spawnEnemyBullet(5, enemyX[slot], enemyY[slot], 20, 20);
                spawnEnemyBullet(5, enemyX[slot], enemyY[slot], 10, 30);
            } else {
                // Сыплем влево
                spawnEnemyBullet(5, enemyX[slot], enemyY[slot], -30, 10);
                spawnEnemyBullet(5, enemyX[slot], enemyY[slot], -20, 20);
                spawnEnemyBullet(5, enemyX[slot], enemyY[slot], -10, 30);
            }
        }
        // Six aimed shots: at 15 and 30 px to either side of the player, and at 9 and 18 px below.
        if (enemyType[slot] == 4) {
            vel = computeVelocity(enemyX[slot], enemyY[slot], playerX - 15, playerY, 4);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], vel[0], vel[1]);
            vel = computeVelocity(enemyX[slot], enemyY[slot], playerX, playerY + 9, 4);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], vel[0], vel[1]);
            vel = computeVelocity(enemyX[slot], enemyY[slot], playerX + 15, playerY, 4);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], vel[0], vel[1]);
            vel = computeVelocity(enemyX[slot], enemyY[slot], playerX - 30, playerY, 4);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], vel[0], vel[1]);
            vel = computeVelocity(enemyX[slot], enemyY[slot], playerX, playerY + 18, 4);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], vel[0], vel[1]);
            vel = computeVelocity(enemyX[slot], enemyY[slot], playerX + 30, playerY, 4);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], vel[0], vel[1]);
        }
        // Eight-way ring. Diagonal steps of 20,20 are about 28 long and axis steps are 30, so all
        // eight shots move at nearly the same speed.
        if (enemyType[slot] == 8) {
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], -20, -20);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], 0, -30);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], 20, -20);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], -30, 0);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], 30, 0);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], -20, 20);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], 0, 30);
            spawnEnemyBullet(5, enemyX[slot], enemyY[slot], 20, 20);

        }

        // Only enemyDropKind values 0 to 3 spawn an item.
        switch (enemyDropKind[slot]) {
            case 0:
                spawnItem(0, enemyX[slot], enemyY[slot]);
                break;
            case 1:
                spawnItem(1, enemyX[slot], enemyY[slot]);
                break;
            case 2:
                spawnItem(2, enemyX[slot], enemyY[slot]);
                break;
            case 3:
                spawnItem(3, enemyX[slot], enemyY[slot]);
                break;
        }
        addScore(enemyScore[slot]);
        enemyActive[slot] = false;
        enemyExplosionFrame[slot] = 0;
        // Type 0 matches no case in the movement or firing switches.
        enemyType[slot] = 0;
    }

    public final void spawnEnemyBullet(int type, int cx, int cy, int dx, int dy) {
        // The first free slot wins. With all MAX_ENEMY_BULLETS slots active, the bullet is dropped
        // without notice.
        for (int i = 0; i < MAX_ENEMY_BULLETS; i++) {
            if (!enemyBulletAlive[i]) {
                enemyBulletAlive[i] = true;
                enemyBulletType[i] = type;
                // Positions are kept in tenths of a pixel: cx = 123 is stored as 1230 and painted
                // at 1230 / 10 = 123. dx and dy are stored as passed, without scaling.
                enemyBulletX[i] = cx * 10;
                enemyBulletY[i] = cy * 10;
                enemyBulletDx[i] = dx;
                enemyBulletDy[i] = dy;
                break;
            }
        }
    }

    private void drawEnemyBullets(Graphics g) {
        // Collisions are checked on every paint, before any bullet is drawn.
        checkEnemyBulletHits();
        for (int i = 0; i < MAX_ENEMY_BULLETS; i++) {
            if (enemyBulletAlive[i]) {
                // Types above 7 stay active but are not drawn here.
                if (enemyBulletType[i] <= 7) {
                    // Types 1 to 6 are sprite strips. Each case clips to one frame around the
                    // centre, then draws the image shifted by one frame size to show the next
                    // frame. The frame flips every 2 ticks (frameCounter % 4 < 2). Type 1 frames
                    // are 10 px apart, so the strip is drawn at x - 5 and then at x - 15.
                    switch (enemyBulletType[i]) {
                        case 1:
                            g.setClip(enemyBulletX[i] / 10 - 5, enemyBulletY[i] / 10 - 4, 10, 8);
                            if (frameCounter % 4 < 2) {
                                g.drawImage(enemyBulletImages[1], enemyBulletX[i] / 10 - 5, enemyBulletY[i] / 10 - 4, Graphics.TOP | Graphics.LEFT);
                            } else g.drawImage(enemyBulletImages[1], enemyBulletX[i] / 10 - 15, enemyBulletY[i] / 10 - 4, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            // Type 2 frames are stacked vertically 3 px apart, at y - 1 and then y
                            // - 4.
                            g.setClip(enemyBulletX[i] / 10 - 5, enemyBulletY[i] / 10 - 1, 10, 3);
                            if (frameCounter % 4 < 2) {
                                g.drawImage(enemyBulletImages[2], enemyBulletX[i] / 10 - 5, enemyBulletY[i] / 10 - 1, Graphics.TOP | Graphics.LEFT);
                            } else g.drawImage(enemyBulletImages[2], enemyBulletX[i] / 10 - 5, enemyBulletY[i] / 10 - 4, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 3:
                            // Frames are 17 px apart, at x - 8 and then x - 25.
                            g.setClip(enemyBulletX[i] / 10 - 8, enemyBulletY[i] / 10 - 8, 17, 17);
                            if (frameCounter % 4 < 2) {
                                g.drawImage(enemyBulletImages[3], enemyBulletX[i] / 10 - 8, enemyBulletY[i] / 10 - 8, Graphics.TOP | Graphics.LEFT);
                            } else g.drawImage(enemyBulletImages[3], enemyBulletX[i] / 10 - 25, enemyBulletY[i] / 10 - 8, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 4:
                            // Frames are 3 px apart, at x - 1 and then x - 4.
                            g.setClip(enemyBulletX[i] / 10 - 1, enemyBulletY[i] / 10 - 5, 3, 10);
                            if (frameCounter % 4 < 2) {
                                g.drawImage(enemyBulletImages[4], enemyBulletX[i] / 10 - 1, enemyBulletY[i] / 10 - 5, Graphics.TOP | Graphics.LEFT);
                            } else g.drawImage(enemyBulletImages[4], enemyBulletX[i] / 10 - 4, enemyBulletY[i] / 10 - 5, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 5:
                            // Frames are 5 px apart, at x - 2 and then x - 7.
                            g.setClip(enemyBulletX[i] / 10 - 2, enemyBulletY[i] / 10 - 2, 5, 4);
                            if (frameCounter % 4 < 2) {
                                g.drawImage(enemyBulletImages[5], enemyBulletX[i] / 10 - 2, enemyBulletY[i] / 10 - 2, Graphics.TOP | Graphics.LEFT);
                            } else g.drawImage(enemyBulletImages[5], enemyBulletX[i] / 10 - 7, enemyBulletY[i] / 10 - 2, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 6:
                            g.setClip(enemyBulletX[i] / 10 - 3, enemyBulletY[i] / 10 - 3, 6, 7);
                            // Four frames 6 px apart, each shown for 2 ticks of an 8-tick cycle,
                            // at offsets -3, -9, -15 and -21.
                            if (frameCounter % 8 < 2) {

                                g.drawImage(enemyBulletImages[6], enemyBulletX[i] / 10 - 3, enemyBulletY[i] / 10 - 3, Graphics.TOP | Graphics.LEFT);
                            } else if (frameCounter % 8 < 4 && frameCounter % 8 >= 2) {
                                g.drawImage(enemyBulletImages[6], enemyBulletX[i] / 10 - 9, enemyBulletY[i] / 10 - 3, Graphics.TOP | Graphics.LEFT);
                            } else if (frameCounter % 8 < 6 && frameCounter % 8 >= 4) {
                                g.drawImage(enemyBulletImages[6], enemyBulletX[i] / 10 - 15, enemyBulletY[i] / 10 - 3, Graphics.TOP | Graphics.LEFT);
                            } else if (frameCounter % 8 < 8 && frameCounter % 8 >= 6) {
                                g.drawImage(enemyBulletImages[6], enemyBulletX[i] / 10 - 21, enemyBulletY[i] / 10 - 3, Graphics.TOP | Graphics.LEFT);
                            }
                            break;
                        default:
                            // Types without a case are drawn whole and centred, under the
                            // full-screen clip left by the previous reset.
                            g.drawImage(enemyBulletImages[enemyBulletType[i]], enemyBulletX[i] / 10, enemyBulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                    }
                    // Restore the full 240x320 clip so the next bullet is not cut to this sprite's
                    // frame.
                    g.setClip(0, 0, 240, 320);
                }
            }
        }
    }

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
    private void loadStageSelectImages() {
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
        if (sortieTitleImage == null) {
            sortieTitleImage = loadImage("/chuji.png");
        }
        if (mapImage == null) {
            mapImage = loadImage("/map.png");
        }
        if (routeDotImage == null) {
            routeDotImage = loadImage("/dian.png");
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
        if (mapFlagImage == null) {
            mapFlagImage = loadImage("/qizhi.png");
        }
        if (oldFlagImage == null) {
            oldFlagImage = loadImage("/oldqizhi.png");
        }
        if (dialogArrowImage == null) {
            dialogArrowImage = loadImage("/sanjiao.png");
        }
        if (stageClearImage == null) {
            stageClearImage = loadImage("/guoguan.png");
        }
        // All 14 point slots share routeDotImage, so it must be loaded above first. 14 covers the
        // largest dot count the menu draws, which is 12.
        if (routeDotImages == null) {
            routeDotImages = new Image[14];
            for (int i = 0; i < 14; i++) {
                if (routeDotImages[i] == null) {
                    routeDotImages[i] = routeDotImage;
                }
            }
        }
    }

    private void moveEnemyBullets() {
        for (int i = 0; i < MAX_ENEMY_BULLETS; ++i) {
            if (enemyBulletAlive[i]) {
                // Type 2 reverses horizontally at the screen edges, 0 and 240 px.
                if (enemyBulletType[i] == 2 && (enemyBulletX[i] / 10 <= 0 || enemyBulletX[i] / 10 >= 240)) {
                    enemyBulletDx[i] = -enemyBulletDx[i];
                }
                if (enemyBulletType[i] == 4 && enemyBulletY[i] / 10 >= 320) {
                    // Positions here are tenths of a pixel, so dividing by 10 gives the pixel to
                    // aim from. A result of 36 moves 3.6 px per tick. The shot re-aims on every
                    // tick while it is at or below y 320, not just once.
                    aimVector = computeVelocity(enemyBulletX[i] / 10, enemyBulletY[i] / 10, playerX, playerY, 4);
                    enemyBulletDx[i] = aimVector[0];
                    enemyBulletDy[i] = aimVector[1];
                }
                enemyBulletX[i] += enemyBulletDx[i];
                enemyBulletY[i] += enemyBulletDy[i];
            }
        }
    }

    private void checkEnemyBulletHits() {
        for (int i = 0; i < MAX_ENEMY_BULLETS; ++i) {
            if (enemyBulletAlive[i]) {
                // A type 3 shell reaching y 280 px bursts into 16 type 5 bullets at double speed.
                // They use directionX/directionY entries 0, 2, ..., 30, so those arrays need at least 31
                // entries.
                if (enemyBulletType[i] == 3 && enemyBulletY[i] / 10 >= 280) {
                    int burstX = enemyBulletX[i] / 10;
                    int burstY = enemyBulletY[i] / 10;
                    spawnEnemyBullet(5, burstX, burstY, directionX[0] * 2, directionY[0] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[2] * 2, directionY[2] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[4] * 2, directionY[4] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[6] * 2, directionY[6] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[8] * 2, directionY[8] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[10] * 2, directionY[10] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[12] * 2, directionY[12] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[14] * 2, directionY[14] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[16] * 2, directionY[16] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[18] * 2, directionY[18] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[20] * 2, directionY[20] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[22] * 2, directionY[22] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[24] * 2, directionY[24] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[26] * 2, directionY[26] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[28] * 2, directionY[28] * 2);
                    spawnEnemyBullet(5, burstX, burstY, directionX[30] * 2, directionY[30] * 2);
                    enemyBulletAlive[i] = false;
                }
                // Bounds are in tenths of a pixel, a 10 px margin around the 240 x 320 screen;
                // anything beyond it is freed.
                if (enemyBulletX[i] >= -100 && enemyBulletX[i] <= 2500 && enemyBulletY[i] >= -100 && enemyBulletY[i] <= 3300) {
                    // Tests run in order pod 0, pod 1, then player, and the first match consumes
                    // the shot. A shot over a pod therefore never reaches the player test. Pod
                    // boxes are ±8 by ±5 px and the player box is ±5 by ±6 px; all three tests
                    // need playerAlive.
                    if (playerAlive && Math.abs(enemyBulletX[i] / 10 - podX[0]) <= 8 && Math.abs(enemyBulletY[i] / 10 - podY[0]) <= 5) {
                        // The 40 bombCharge is only added while bombs is below maxBombs; chargeBarVisible is
                        // set either way.
                        if (bombs < maxBombs) {
                            bombCharge += 40;
                        }
                        chargeBarVisible = true;
                        enemyBulletAlive[i] = false;
                    } else if (playerAlive && Math.abs(enemyBulletX[i] / 10 - podX[1]) <= 8 && Math.abs(enemyBulletY[i] / 10 - podY[1]) <= 5) {
                        if (bombs < maxBombs) {
                            bombCharge += 40;
                        }
                        chargeBarVisible = true;
                        enemyBulletAlive[i] = false;
                    } else if (playerAlive && Math.abs(enemyBulletX[i] / 10 - playerX) <= 5 && Math.abs(enemyBulletY[i] / 10 - playerY) <= 6) {
                        enemyBulletAlive[i] = false;
                        handleDeath();
                    }
                } else {
                    enemyBulletAlive[i] = false;
                }
            }
        }
    }

    private void drawItems(Graphics g) {
        for (int i = 0; i < itemAlive.length; ++i) {
            // The clip is an 18 x 18 cell centred on the item. The image is a strip of 18 px
            // frames, and drawing it 9 + 18n px to the left shows frame n. Kind k alternates
            // frames 2k and 2k+1, switching every 5 frames. Anchor 20 is Graphics.TOP |
            // Graphics.LEFT.
            g.setClip(itemX[i] - 9, itemY[i] - 9, 18, 18);
            if (itemAlive[i]) {
                switch (itemType[i]) {
                    case 0:
                        if (frameCounter % 10 < 5) {
                            g.drawImage(itemImage, itemX[i] - 9, itemY[i] - 9, 20);
                        } else {
                            g.drawImage(itemImage, itemX[i] - 27, itemY[i] - 9, 20);
                        }
                        break;
                    case 1:
                        if (frameCounter % 10 < 5) {
                            g.drawImage(itemImage, itemX[i] - 45, itemY[i] - 9, 20);
                        } else {
                            g.drawImage(itemImage, itemX[i] - 63, itemY[i] - 9, 20);
                        }
                        break;
                    case 2:
                        if (frameCounter % 10 < 5) {
                            g.drawImage(itemImage, itemX[i] - 81, itemY[i] - 9, 20);
                        } else {
                            g.drawImage(itemImage, itemX[i] - 99, itemY[i] - 9, 20);
                        }
                        break;
                    case 3:
                        if (frameCounter % 10 < 5) {
                            // 99 + 18 and 99 + 36 select frames 6 and 7.
                            g.drawImage(itemImage, itemX[i] - 99 - 18, itemY[i] - 9, 20);
                        } else {
                            g.drawImage(itemImage, itemX[i] - 99 - 36, itemY[i] - 9, 20);
                        }
                        break;
                }
            }
        }
        // Restores the full-screen clip; without it, later drawing would be cut to the last slot's
        // cell.
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Takes the first free slot; with every slot busy the spawn is dropped. New items start in
     * state 8 (moving up) with a 4-update timer.
     */
    private void spawnItem(int kind, int x, int y) {
        for (int i = 0; i < itemAlive.length; ++i) {
            if (!itemAlive[i]) {
                itemAlive[i] = true;
                itemType[i] = kind;
                itemMoveState[i] = 8;
                itemTimer[i] = 4;
                itemX[i] = x;
                itemY[i] = y;
                break;
            }
        }
    }

    private void moveItems() {
        int timer;
        for (int i = 0; i < itemAlive.length; ++i) {
            // Runs on even frames only. The timer starts at 4 and each state switches when it
            // reaches 0, so every state lasts 4 updates (8 frames) and a full loop takes 32
            // updates. The eight steps sum to zero on both axes (x: -3 - 2 + 0 + 2 + 3 + 2 + 0 - 2
            // = 0), so the loop is closed. A state outside the eight never resets the timer, and
            // once the timer drops below 0 the item stops moving.
            if (itemAlive[i] && frameCounter % 2 == 0 && (timer = itemTimer[i]) >= 0) {
                itemTimer[i] = timer - 1;
                // State numbers match a numeric keypad layout: 8 up, 9 up-right, 6 right, 3
                // down-right, 2 down, 1 down-left, 4 left, 7 up-left. The cycle runs 4, 1, 2, 3,
                // 6, 9, 8, 7 and back to 4.
                switch (itemMoveState[i]) {
                    case 4: {
                        itemDx[i] = -3;
                        itemDy[i] = 0;
                        if (itemTimer[i] != 0) break;
                        itemMoveState[i] = 1;
                        itemTimer[i] = 4;
                        break;
                    }
                    case 1: {
                        itemDx[i] = -2;
                        itemDy[i] = 2;
                        if (itemTimer[i] != 0) break;
                        itemMoveState[i] = 2;
                        itemTimer[i] = 4;
                        break;
                    }
                    case 2: {
                        itemDx[i] = 0;
                        itemDy[i] = 3;
                        if (itemTimer[i] != 0) break;
                        itemMoveState[i] = 3;
                        itemTimer[i] = 4;
                        break;
                    }
                    case 3: {
                        itemDx[i] = 2;
                        itemDy[i] = 2;
                        timer = itemTimer[i];
                        if (timer != 0) break;
                        itemMoveState[i] = 6;
                        itemTimer[i] = 4;
                        break;
                    }
                    case 6: {
                        itemDx[i] = 3;
                        itemDy[i] = 0;
                        timer = itemTimer[i];
                        if (timer != 0) break;
                        itemMoveState[i] = 9;
                        itemTimer[i] = 4;
                        break;
                    }
                    case 9: {
                        itemDx[i] = 2;
                        itemDy[i] = -2;
                        if (itemTimer[i] != 0) break;
                        itemMoveState[i] = 8;
                        itemTimer[i] = 4;
                        break;
                    }
                    case 8: {
                        itemDx[i] = 0;
                        itemDy[i] = -3;
                        if (itemTimer[i] != 0) break;
                        itemMoveState[i] = 7;
                        itemTimer[i] = 4;
                        break;
                    }
                    case 7: {
                        itemDx[i] = -2;
                        itemDy[i] = -2;
                        if (itemTimer[i] != 0) break;
                        itemMoveState[i] = 4;
                        itemTimer[i] = 4;
                        break;
                    }
                }
                itemX[i] += itemDx[i];
                itemY[i] += itemDy[i];
                // On top of the loop, every fourth frame adds 1 px downward. The item therefore
                // drifts down until collectItems frees it at y 330.
                if (frameCounter % 4 != 0) continue;
                timer = itemY[i];
                itemY[i] = timer + 1;
                continue;
            }
        }
    }

    private void collectItems() {
        for (int i = 0; i < itemAlive.length; ++i) {
            // Pickup box is ±21 by ±12 px around the player and is checked only while playerAlive. A
            // pickup runs applyPickup with the item kind and sets invincibleTimer to 30.
            if (playerAlive && itemAlive[i] && Math.abs(playerX - itemX[i]) <= 21 && Math.abs(playerY - itemY[i]) <= 12) {
                applyPickup(itemType[i]);
                invincibleTimer = 30;
                itemAlive[i] = false;
            }
            // Slots at or below y 330, 10 px under the screen, are freed whether active or not.
            if (itemY[i] < 330) continue;
            itemAlive[i] = false;
        }
    }

    /**
     * Returns {vx, vy} pointing from (x1, y1) toward (x2, y2), scaled by speed. The longer axis
     * gets magnitude 9 and the shorter one gets 9 * minor / major, truncated. Example: from (0, 0)
     * to (30, 10) with speed 4, x dominates, so vx = 4 * 9 = 36 and vy = 4 * (10 * 9 / 30) = 12.
     * stepX holds the x step and stepY the y step, which is why velocity[0] reads stepX.
     */
    public static int[] computeVelocity(int x1, int y1, int x2, int y2, int speed) {
        int stepY = 0;
        int stepX = 0;

        // Each division runs only when its divisor is the strictly larger difference, so it is
        // never zero. Equal differences go to the diagonal branch. The same point passed twice
        // also lands there and gives (+9, +9) times speed.
        if (Math.abs(x1 - x2) > Math.abs(y1 - y2)) {
            stepX = x2 < x1 ? -9 : 9;
            stepY = y2 < y1 ? -(Math.abs(y1 - y2) * 9 / Math.abs(x1 - x2)) : Math.abs(y1 - y2) * 9 / Math.abs(x1 - x2);
        } else if (Math.abs(x1 - x2) < Math.abs(y1 - y2)) {
            stepY = y2 < y1 ? -9 : 9;
            stepX = x2 < x1 ? -(Math.abs(x1 - x2) * 9 / Math.abs(y1 - y2)) : Math.abs(x1 - x2) * 9 / Math.abs(y1 - y2);
        } else {
            stepY = y2 < y1 ? -9 : 9;
            stepX = x2 < x1 ? -9 : 9;
        }

        int[] velocity = new int[2];
        velocity[0] = speed * stepX;
        velocity[1] = speed * stepY;

        return velocity;
    }

    private void drawStageSelect(Graphics g) {
        g.setColor(0xE1F0F6);
        g.fillRect(0, 0, 240, 320);
        // Graphics.setColor ignores the top byte, so this fills with 0x585890.
        g.setColor(0x0F585890);
        // The strip spans the dialog panel's height minus 10 px, at the bottom of the screen.
        g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight() - 10);
        g.drawImage(mapImage, 0, 45, 0);
        g.drawImage(playerHeadImage, 0, sortieTitleImage.getHeight() + 40, 0);

        // selectedStage runs 0 to 4 and picks the portrait; each one is right-aligned using the boss
        // head's width.
        if (selectedStage == 0) {
            g.drawImage(bossHeadImage, 240 - bossHeadImage.getWidth(), (mapImage.getHeight() >> 1) + 25, 0);
        } else if (selectedStage == 1) {
            g.drawImage(no1Image, 240 - bossHeadImage.getWidth(), (mapImage.getHeight() >> 1) + 25, 0);
        } else if (selectedStage == 2) {
            g.drawImage(no2Image, 240 - bossHeadImage.getWidth(), (mapImage.getHeight() >> 1) + 25, 0);
        } else if (selectedStage == 3) {
            g.drawImage(no3Image, 240 - bossHeadImage.getWidth(), (mapImage.getHeight() >> 1) + 25, 0);
        } else if (selectedStage == 4) {
            g.drawImage(no4Image, 240 - bossHeadImage.getWidth(), (mapImage.getHeight() >> 1) + 25, 0);
        }
        g.setColor(0xffffff);
        g.drawString(nameBuffer.toString(), 40, sortieTitleImage.getHeight() + 48, 0);
        g.drawImage(sortieTitleImage, 0, 0, 0);
        g.drawImage(mapFlagImage, (mapImage.getWidth() >> 1) - 4, (mapImage.getHeight() >> 1) + 25, 0);
        g.drawImage(oldFlagImage, (mapImage.getWidth() >> 1) + 3, (mapImage.getHeight() >> 1) + 72, 0);
        g.drawImage(mapFlagImage, (mapImage.getWidth() / 3) + 1, (mapImage.getHeight() >> 1) + 64, 0);
        g.drawImage(mapFlagImage, (mapImage.getWidth()) / 8, (mapImage.getHeight() >> 1) + 65, 0);
        g.drawImage(mapFlagImage, (mapImage.getWidth()) / 5, (mapImage.getHeight() >> 1) + 38, 0);
        g.drawImage(stageClearImage, (mapImage.getWidth() >> 1), (mapImage.getHeight() >> 1) + 100, 0);
        // Stage n marks the stages before it as cleared, reusing the flag positions drawn above.
        switch (selectedStage) {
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
        if (!stageSelectOpen) {
            if (selectedStage == 0) {
                // Page 3 shows the player with hintTexts[3]; other pages index hintTexts by
                // introPage directly, so introPage must stay inside hintTexts.
                if (introPage == 3) {

                    // Draw the player image
                    g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                    // Draw the text to the right of the player image
                    wrappedLines = wrapText(hintTexts[3], 100);
                    for (int i = 0; i < wrappedLines.length; i++) {
                        drawTextWithColor(g, wrappedLines[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                    }
                    if (introFinished) {
                        g.drawImage(confirmImage, 0, 320 - confirmImage.getHeight(), 0);
                        // Draw the decline option
                        g.drawString("不进入", 240 - font.stringWidth("不进入"), 300, 0);
                    }
                } else {
                    g.drawImage(dialogPanel, 240 - dialogPanel.getWidth(), 320 - dialogPanel.getHeight(), 0);
                    wrappedLines = wrapText(hintTexts[introPage], 100);
                    for (int i = 0; i < wrappedLines.length; i++) {
                        drawTextWithColor(g, wrappedLines[i], 70, 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                    }
                    if (blinkPhase == 1) {
                        g.drawImage(dialogArrowImage, 240 - dialogPanel.getWidth() - dialogArrowImage.getWidth(), 308, 0);
                    }
                }
            }
        } else {
            // When retrying, the hint is hintTexts[selectedStage + 3], so hintTexts needs at least 8
            // entries.
            if (selectedStage == 0) {

                // Draw the player image
                g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                // Draw the text to the right of the player image
                wrappedLines = wrapText(hintTexts[3], 240 - dialogPanel.getWidth());
                for (int i = 0; i < wrappedLines.length; i++) {
                    drawTextWithColor(g, wrappedLines[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                }
                if (introFinished) {
                    g.drawImage(confirmImage, 0, 320 - confirmImage.getHeight(), 0);
                }
            } else if (selectedStage == 1) {

                // Draw the player image
                g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                // Draw the text to the right of the player image
                wrappedLines = wrapText(hintTexts[4], 240 - dialogPanel.getWidth());
                for (int i = 0; i < wrappedLines.length; i++) {
                    drawTextWithColor(g, wrappedLines[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                }
                if (introFinished) {
                    g.drawImage(confirmImage, 0, 320 - confirmImage.getHeight(), 0);
                }
                g.drawString("上下可以选择关卡", playerImage.getWidth() + 10, 295, 0);
            } else if (selectedStage == 2) {

                // Draw the player image
                g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                // Draw the text to the right of the player image
                wrappedLines = wrapText(hintTexts[5], 240 - dialogPanel.getWidth());
                for (int i = 0; i < wrappedLines.length; i++) {
                    drawTextWithColor(g, wrappedLines[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                }
                if (introFinished) {
                    g.drawImage(confirmImage, 0, 320 - confirmImage.getHeight(), 0);
                }
                g.drawString("上下可以选择关卡", playerImage.getWidth() + 10, 295, 0);
            } else if (selectedStage == 3) {

                // Draw the player image
                g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                // Draw the text to the right of the player image
                wrappedLines = wrapText(hintTexts[6], 240 - dialogPanel.getWidth());
                for (int i = 0; i < wrappedLines.length; i++) {
                    drawTextWithColor(g, wrappedLines[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                }
                if (introFinished) {
                    g.drawImage(confirmImage, 0, 320 - confirmImage.getHeight(), 0);
                }
                g.drawString("上下可以选择关卡", playerImage.getWidth() + 10, 295, 0);
            } else if (selectedStage == 4) {

                // Draw the player image
                g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);

                // Draw the text to the right of the player image
                wrappedLines = wrapText(hintTexts[7], 240 - dialogPanel.getWidth());
                for (int i = 0; i < wrappedLines.length; i++) {
                    drawTextWithColor(g, wrappedLines[i], 70 + playerImage.getWidth(), 320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, (Graphics.HCENTER | Graphics.TOP));
                }
                if (introFinished) {
                    g.drawImage(confirmImage, 0, 320 - confirmImage.getHeight(), 0);
                }
                g.drawString("上下可以选择关卡", playerImage.getWidth() + 10, 295, 0);
            }
        }
        // Dot count for each stage's route. routeDotImages has 14 entries, and each position array
        // must hold at least the count of the stage that reads it.
        switch (selectedStage) {
            case 0:
                routeDotCount = 3;
                break;
            case 1:
                routeDotCount = 6;
                break;
            case 2:
                routeDotCount = 12;
                break;
            case 3:
                routeDotCount = 6;
                break;
            case 4:
                routeDotCount = 9;
                break;
        }

        // routeRevealTick / 20 is the number of dots revealed, one more every 20 frames. At routeDotCount it
        // restarts from 0, so stage 0 (3 dots) loops every 60 frames. animDone ends false here, so
        // the tick keeps counting.
        if (routeRevealTick / 20 == routeDotCount) {
            animDone = true;
            routeRevealTick = 0;
            //动画播放完毕
            animDone = false;
        }
        if (!animDone) {
            routeRevealTick++;//改变绘制的图片
        }
        if (selectedStage == 0) {
            if (!animDone) {
                // Stage 0 reveals upward: each step raises the clip 5 px and widens it 1 px.
                // Height uses 5 * routeRevealTick / 20 without per-step truncation, so it grows 1 px
                // every 4 ticks. At tick 40 the clip is y 181, 8 wide and 15 tall.
                g.setClip(120, 191 - routeRevealTick / 20 * 5, 6 + routeRevealTick / 20, 5 + 5 * routeRevealTick / 20);
            }

            //绘制
            for (int i = 0; i < routeDotCount; i++) {
                g.drawImage(routeDotImages[i], route1X[i], route1Y[i], 0);
            }
            // Full-screen clip restored so drawing after the route is not cut.
            g.setClip(0, 0, 240, 320);
        } else if (selectedStage == 1) {
            // Later stages first draw every earlier route in full, then clip only the current one.
            for (int i = 0; i < 3; i++) {
                g.drawImage(routeDotImages[i], route1X[i], route1Y[i], 0);
            }

            if (!animDone) {
                // Indexes the path arrays by the current step, which stays below routeDotCount (6), so
                // they need at least 6 entries.
                g.setClip(route2X[routeRevealTick / 20], route2Y[routeRevealTick / 20] - 1, route2X[routeRevealTick / 20] + route2ClipWidths[routeRevealTick / 20], route2Y[routeRevealTick / 20] + clipSpan);
            }
            for (int i = 0; i < routeDotCount; i++) {
                g.drawImage(routeDotImages[i], route2X[i] - 1, route2Y[i], 0);
            }
            g.setClip(0, 0, 240, 320);
        } else if (selectedStage == 2) {
            for (int i = 0; i < 3; i++) {
                g.drawImage(routeDotImages[i], route1X[i], route1Y[i], 0);
            }
            for (int i = 0; i < 6; i++) {
                g.drawImage(routeDotImages[i], route2X[i], route2Y[i], 0);
            }
            if (!animDone) {
                // Stage 2 reveals leftward from x 116, 6 px per step.
                g.setClip(116 - routeRevealTick / 20 * 6, 116, 6 + routeRevealTick / 20 * 6, 40);
            }
            for (int i = 0; i < routeDotCount; i++) {
                g.drawImage(routeDotImages[i], route3X[i], route3Y[i], 0);
            }
            g.setClip(0, 0, 240, 320);
        } else if (selectedStage == 3) {
            for (int i = 0; i < 3; i++) {
                g.drawImage(routeDotImages[i], route1X[i], route1Y[i], 0);
            }
            for (int i = 0; i < 6; i++) {
                g.drawImage(routeDotImages[i], route2X[i], route2Y[i] - 1, 0);
            }
            for (int i = 0; i < 12; i++) {
                g.drawImage(routeDotImages[i], route3X[i], route3Y[i], 0);
            }

            if (!animDone) {
                // Stage 3 dots run diagonally from (50, 147), 6 px right and 1 px down each.
                g.setClip(50, 147, routeDotImage.getWidth() + routeRevealTick / 20 * 6, 100 + routeRevealTick / 20);
            }
            for (int i = 0; i < routeDotCount; i++) {
                g.drawImage(routeDotImages[i], 50 + 6 * i, 147 + i, 0);
            }
            g.setClip(0, 0, 240, 320);
        } else if (selectedStage == 4) {
            for (int i = 0; i < 3; i++) {
                g.drawImage(routeDotImages[i], route1X[i], route1Y[i], 0);
            }
            for (int i = 0; i < 6; i++) {
                g.drawImage(routeDotImages[i], route2X[i], route2Y[i] - 1, 0);
            }
            for (int i = 0; i < 12; i++) {
                g.drawImage(routeDotImages[i], route3X[i], route3Y[i], 0);
            }
            for (int i = 0; i < 6; i++) {
                g.drawImage(routeDotImages[i], 50 + 6 * i, 147 + i, 0);
            }
            if (!animDone) {
                // Stage 4 reveals leftward from x 80, one 6 px dot per step.
                g.setClip(80 - routeRevealTick / 20 * 6, 174, 6 + routeRevealTick / 20 * 6, 10);
            }
            for (int i = 0; i < routeDotCount; i++) {
                g.drawImage(routeDotImages[i], 80 - 6 * i, 174, 0);
            }
            g.setClip(0, 0, 240, 320);
        }
    }

    /**
     * Draws one frame from back to front; each later layer covers the ones before it.
     */
    private void paintTutorial(Graphics g) {
        // The clamp keeps the player on screen, including the start position of 340 set by
        // resetPlayer.
        if(playerY>290)playerY=290;
        drawScrollingBackground(g);
        if (tutorialPartTwo) {
            drawEnemies(g);
        }
        updateTutorialItem(g);
        if (tutorialPartTwo) {
            drawEnemyBullets(g);
        }
        drawTutorialHud(g);
        drawPlayerBullets(g);
        drawPlayer(g);
        drawItems(g);
        // The player's explosion plays while the player is down, for the first 40 frames of
        // respawnTimer, which stops at 40 and is not reset here.
        if (!playerAlive && respawnTimer < 40) {
            drawPlayerExplosion(g);
            respawnTimer++;
        }
        if (!fireAuto)
            drawTutorialDialog(g);
        // The pause overlay is drawn last so it covers everything else.
        if (stageSelectOpen) {
            drawPauseScreen(g);
        }
    }

    /**
     * Moves the bouncing tutorial item one step, draws it, and checks whether the live player
     * touches it.
     */
    private void updateTutorialItem(Graphics g) {
        // The turn points are tested for equality before each step, so the item sweeps tutorialItemX
        // between 30 and 180 and tutorialItemY between 50 and 220. A value reset below the range, as
        // drawTutorialDialog does with 0, either climbs back in or is clamped up to the lower bound,
        // depending on the current direction.
        if (tutorialItemX == 30) {
            tutorialItemMovingRight = true;
        }
        if (tutorialItemX == 180) {
            tutorialItemMovingRight = false;
        }
        if (tutorialItemY == 50) {
            tutorialItemMovingDown = true;
        }
        if (tutorialItemY == 220) {
            tutorialItemMovingDown = false;
        }

        if (tutorialItemMovingRight) {
            tutorialItemX = ++tutorialItemX > 210 ? 210 : tutorialItemX;
        } else {
            tutorialItemX = --tutorialItemX < 30 ? 30 : tutorialItemX;

        }
        if (tutorialItemMovingDown) {
            tutorialItemY = ++tutorialItemY > 220 ? 220 : tutorialItemY;
        } else {
            tutorialItemY = --tutorialItemY < 50 ? 50 : tutorialItemY;
        }
        tutorialItemTick++;
        // While tutorialItemTaken is set, the item is neither drawn nor hit-tested.
        // drawTutorialDialog clears it when it switches tutorialItemKind.
        if (!tutorialItemTaken) {
            // move the item when not held
            g.setClip(30 + tutorialItemX, 50 + tutorialItemY, 18, 18);
            // itemImage is a strip of 18-pixel frames. Shifting it left by tutorialItemFrame*18 under
            // the 18x18 clip shows one frame; for example, frame 3 starts 54 pixels left of the
            // clip.
            g.drawImage(itemImage, 30 - tutorialItemFrame * 18 + tutorialItemX, 50 + tutorialItemY, 20);
            // only allow hits when playerAlive and not in finalize mode (tutorialItemsDone)
            if (!tutorialItemsDone && playerAlive &&
                    Math.abs(playerX - (30 + tutorialItemX)) <= 21 &&
                    Math.abs(playerY - (50 + tutorialItemY)) <= 12) {
                applyPickup(tutorialItemKind);
                invincibleTimer = 30;
                tutorialItemTaken = true;
            }
        }
        // tutorialItemTick cycles 1 to 5: ticks 3 and 4 pick frame A, and tick 5 picks frame B and
        // restarts the count. Ticks 1 and 2 keep the last frame.
        if (tutorialItemTick > 2) {
            tutorialItemFrame = tutorialItemFrameA;
        }
        if (tutorialItemTick > 4) {
            tutorialItemFrame = tutorialItemFrameB;
            tutorialItemTick = 0;
        }
        // The frame pair is set after the pick above, so a new tutorialItemKind takes effect from the
        // next frame change. Codes outside 0 to 3 keep the previous pair.
        switch (tutorialItemKind) {
            case 0:
                tutorialItemFrameA = 0;
                tutorialItemFrameB = 1;
                break;
            case 1:
                tutorialItemFrameA = 2;
                tutorialItemFrameB = 3;
                break;
            case 2:
                tutorialItemFrameA = 4;
                tutorialItemFrameB = 5;
                break;
            case 3:
                tutorialItemFrameA = 6;
                tutorialItemFrameB = 7;
                break;
        }
        // Restores the full-screen clip so later drawing is not cut to the item's 18x18 box.
        g.setClip(0, 0, 240, 320);

    }

    /**
     * Draws the ball row, the HUD and the player's bomb-charge bar.
     */
    private void drawTutorialHud(Graphics g) {
        bombBlinkTick++;
        // draw the empty bomb slots above bombs
        for (int i = maxBombs; i > bombs; i--) {
            g.drawImage(
                    emptyBombIcon,
                    240 - bgImage.getWidth() + 1 + i * bombIconFrameA.getWidth(),
                    320 - bgImage.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        // draw the stored bombs up to bombs
        for (int i = bombs; i > 0; i--) {
            // bombBlinkTick runs 1 to 5: frame A shows on tick 1, nothing on tick 2, and frame B on
            // ticks 3 to 5, then the count restarts.
            if (bombBlinkTick < 2) {
                g.drawImage(
                        bombIconFrameA,
                        240 - bgImage.getWidth() + i * bombIconFrameA.getWidth(),
                        320 - bgImage.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
            }
            if (bombBlinkTick > 2) {
                g.drawImage(
                        bombIconFrameB,
                        240 - bgImage.getWidth() + i * bombIconFrameA.getWidth(),
                        320 - bgImage.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        if (bombBlinkTick > 4) {
            bombBlinkTick = 0;
        }

        // The HUD is hidden while the player is low on screen. resetPlayer puts the player at 340
        // and paintTutorial clamps that to 290, so the HUD stays off until the player rises above
        // 270.
        if (playerY < 270) {
            g.drawImage(playerHeadImage, 0, 320 - sortieTitleImage.getHeight(), 0);
            g.drawImage(crossImage, 60, 320 - sortieTitleImage.getHeight() + 18, 0);
            drawTextSheet(g, (livesLeft) + "", 70, 320 - sortieTitleImage.getHeight() + 18, 0);
            // player name
            g.setColor(0xffffff);
            g.drawString(nameBuffer.toString(), 25, 320 - sortieTitleImage.getHeight(), 0);
            g.drawImage(
                    lifeIcon,
                    45,
                    320 - sortieTitleImage.getHeight() + 18,
                    0);
        }
        if (bombs < maxBombs && chargeBarVisible) {
            // Each 40 points of bombCharge fills one of the 13 segments the bar image is cut into. With
            // a 65-pixel bar and bombCharge 200, barSegments is 5 and the clip is 65/13*5 = 25 pixels
            // wide. The bar is full at bombCharge 520.
            barSegments = bombCharge / 40;
            g.setClip(
                    (playerX) - barImage.getWidth() / 2,
                    (playerY + shipImage.getHeight()
                            + barImage.getHeight() / 2),
                    barImage.getWidth(),
                    barImage.getHeight());
            g.drawImage(
                    barImage
                    ,
                    (playerX) - barImage.getWidth() / 2,
                    (playerY + shipImage.getHeight()
                            + barImage.getHeight() / 2 - 10),
                    0);
            // This clip keeps only barSegments segments of the lower half, so the filled part is
            // drawn over the slice shown by the first pass.
            g.setClip(
                    (playerX) - barImage.getWidth() / 2,
                    (playerY + shipImage.getHeight()
                            + barImage.getHeight() - 10),
                    barImage.getWidth() / 13 * barSegments,
                    barImage.getHeight() / 2);
            g.drawImage(
                    barImage
                    ,
                    (playerX) - barImage.getWidth() / 2,
                    (playerY + shipImage.getHeight()
                            + barImage.getHeight() - 10),
                    0);
            g.setClip(0, 0, 240, 320);
            // Cleared after drawing, so the bar appears only on frames where chargeBarVisible has been set
            // again.
            chargeBarVisible = false;
        }
        g.setColor(255,255,255);
        g.drawString("试练场", 240, 0, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Draws the dialog for the current script state and runs the flag sequence that follows it.
     */
    private void drawTutorialDialog(Graphics g) {
        // Until tutorialPartOne is set, the scripted line at tutorialStep is shown. After that, each
        // paint consumes at most one of powerItemTaken, weapon0ItemTaken and weapon1ItemTaken to
        // restart the item with tutorialItemKind 1, 2 or 3, and weapon2ItemTaken then switches to
        // the tutorialItemsDone sequence.
        if (!tutorialPartOne) {
            // draw bottom panel starting 10px higher
            g.setColor(0x0F585890);
            g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight() - 10);
            g.setColor(0xffffff);
            // Toggles between 0 and 1 on each paint, so the arrow blinks every other frame.
            blinkPhase = ++blinkPhase > 1 ? 0 : blinkPhase;
            // draw dialog panel anchored to bottom using its image
            if(tutorialStep<=13){
                int adjustedTextY = 320 - dialogPanel.getHeight() + 30; //偏移值
            // Lines 4, 11 and 13 use the player portrait, with the text shifted past it; every
            // other line uses dialogPanel.
            if (tutorialStep == 4||tutorialStep == 11||tutorialStep == 13) {
                g.drawImage(playerImage,
                    0,
                    320 - playerImage.getHeight(), 0);
                wrappedLines = wrapText(dialogLines[tutorialStep], 130);
                for (int ii = 0; ii < wrappedLines.length; ii++) {
                    drawTextWithColor(g,
                            wrappedLines[ii],
                            70 + playerImage.getWidth(),
                            adjustedTextY + ii * lineHeight,
                            0xffffff,
                            17);
                }
                if (blinkPhase == 1) {
                    g.drawImage(dialogArrowImage, 225, 308, 0);
                }
            } else {
                g.drawImage(dialogPanel,
                        240 - dialogPanel.getWidth(),
                        320 - dialogPanel.getHeight(), 0);
                wrappedLines = wrapText(dialogLines[tutorialStep], 100);
                for (int ii = 0; ii < wrappedLines.length; ii++) {
                    drawTextWithColor(g,
                            wrappedLines[ii],
                            70,
                            adjustedTextY + ii * lineHeight,
                            0xffffff,
                            17);
                }
                if (blinkPhase == 1) {
                    g.drawImage(dialogArrowImage, 240 - dialogPanel.getWidth() - 15, 308, 0);
                }
            }
            }
        } else if (!tutorialItemsDone) {
            // rotate through the item-taken flags before going to the tutorialItemsDone sequence
            if (powerItemTaken) {
                tutorialItemKind = 1;
                // Zeroing tutorialItemX and tutorialItemY and clearing tutorialItemTaken restarts the
                // item's sweep and turns its hit test back on.
                tutorialItemX = 0;
                tutorialItemY = 0;
                powerItemTaken = false;
                tutorialItemTaken = false;
            }else if (weapon0ItemTaken) {
                tutorialItemKind = 2;
                tutorialItemX = 0;
                tutorialItemY = 0;
                weapon0ItemTaken = false;
                tutorialItemTaken = false;
            }else if (weapon1ItemTaken) {
                tutorialItemKind = 3;
                tutorialItemX = 0;
                tutorialItemY = 0;
                weapon1ItemTaken = false;
                tutorialItemTaken = false;
            }
            else if (weapon2ItemTaken) {
                // final branch before the tutorialItemsDone sequence
                tutorialItemsDone = true;
            }
        } else if (tutorialItemsDone){ // the sequence after the last item
            if (!tutorialPartTwo) {
                eventCounter++;
                // Fires only on the hundredth frame of this sequence, restarting the dialog at
                // tutorialStep 0 once.
                if (eventCounter == 100) {
                    dialogDone = false;
                    tutorialStep = 0;
                }
                blinkPhase = ++blinkPhase > 1 ? 0 : blinkPhase;
                switch (tutorialStep) {
                    case 0:
                        g.setColor(0x0F585890);
                        g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight() - 10);
                        g.setColor(0xffffff); // white text color
                        g.drawImage(dialogPanel,
                                240 - dialogPanel.getWidth(),
                                320 - dialogPanel.getHeight(), 0);
                        g.drawString(dialogLines[5],
                                        2,
                                        320 - dialogPanel.getHeight() + 30,
                                        0);
                        if (blinkPhase == 1) {
                            g.drawImage(dialogArrowImage, 240 - dialogPanel.getWidth() - 15, 308, 0);
                        }
                        break;
                    case 1:
                        g.setColor(0x0F585890);
                        g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight() - 10);
                        g.setColor(0xffffff); // white text color
                        g.drawImage(playerImage,
                                0,
                                320 - playerImage.getHeight(), 0);
                            if (!tutorialPartTwo) {
                                g.drawImage(
                                        confirmImage,
                                        0,
                                        320 - confirmImage.getHeight(),
                                        0);
                                g.drawString("不明白",
                                        240 - font.stringWidth("不明白") - 2, 300, 0);
                            } else {
                                if (blinkPhase == 1) {
                                    g.drawImage(dialogArrowImage, 120, 308, 0);
                                }
                            }
                        break;
                }
            }
            if(tutorialPartTwo ){
                // In this branch blinkPhase cycles 0 to 2, so the arrow shows one frame in three.
                blinkPhase = ++blinkPhase > 2 ? 0 : blinkPhase;
            if (tutorialStep<=13){
                g.setColor(0x0F585890);
                g.fillRect(0,320 - dialogPanel.getHeight() + 10,240,dialogPanel.getHeight()-10);
                g.setColor(0xffffff);
                int adjustedTextY = 320 - dialogPanel.getHeight() + 30;
                if(tutorialStep == 4||tutorialStep == 11||tutorialStep == 13){
                    g.drawImage(playerImage,
                            0,
                            320 - playerImage.getHeight(), 0);
                    wrappedLines = wrapText(dialogLines[tutorialStep], 100);
                    for(int ii = 0 ; ii < wrappedLines.length ; ii++){
                        drawTextWithColor(g,
                                wrappedLines[ii],
                                90 + playerImage.getWidth(),
                                320 - dialogPanel.getHeight() + 50 + ii * lineHeight,
                                0xffffff,
                                17);
                    }
                    if (blinkPhase == 1) {
                        g.drawImage(dialogArrowImage, 230, 308, 0);
                    }
                }
                else {
                g.drawImage(dialogPanel,
                        240 - dialogPanel.getWidth(),
                        320 - dialogPanel.getHeight(), 0);
                wrappedLines = wrapText(dialogLines[tutorialStep], 100);
                for (int ii = 0; ii < wrappedLines.length; ii++) {
                    drawTextWithColor(g,
                            wrappedLines[ii],
                            70,
                            adjustedTextY + ii * lineHeight,
                            0xffffff,
                            17);
                }
                if (blinkPhase == 1) {
                    g.drawImage(dialogArrowImage, 240 - dialogPanel.getWidth() - 15, 308, 0);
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
     * Sets the per-run values from the fields loadSavedProgress fills. bombs starts equal to
     * maxBombs, so every bomb slot begins full. The player starts at y 340, below the screen,
     * until paintTutorial clamps it.
     */
    private void resetPlayer() {
        stage = 0;
        livesLeft = maxLives;
        bombs = maxBombs;
        weapon = baseWeapon;
        weaponLevel = baseWeaponLevel;
        playerX = 120;
        playerY = 340;
    }

    private void updateTutorialEnemies() {

        moveEnemies();
        moveEnemyBullets();
        fireEnemyBullets();
        advanceSpawnPattern();
    }

    private void drawGlyphText(Graphics g, String s, int x, int y) {
        char c;
        int v;
        int frame;
        int offset;
        int drawX = 0;
        int drawY = 0;
        for (int n = 0; n < s.length(); n++) {
            c = s.substring(n, n + 1).charAt(0);
            // ASCII 32 starts at space; map to frame by ASCII value
            v = c;
            // The glyph column is the character code minus 48, so '0' is column 0. For example,
            // '7' (code 55) shifts the sheet 7 glyph widths left under the clip. Characters other
            // than '0' to '9' fall outside the ten columns.
            frame = v - 32;

            // sheet has 2 rows, 10 glyphs per row
            charWidth = stageClearNumbers.getWidth() / 10;
            offset = frame - 16;
            drawX = x + n * charWidth;
            drawY = y;

            // The clip is half the sheet's height, so only the top row of the two-row sheet is
            // used.
            g.setClip(drawX, drawY,
                    charWidth,
                    stageClearNumbers.getHeight() / 2);
            g.drawImage(
                    stageClearNumbers,
                    drawX - (offset) * charWidth,
                    drawY,
                    Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 240, 320);
    }

    //type:0 draws from numberImages[0]
    //type:1 draws from numberImages[1]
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
            charWidth = numberImages[0].getWidth() / 10;

            gridColIndex = glyphIndex - 16;
            drawX = x + i * charWidth;
            drawY = y;

            //which part of spritesheet
            if (type == 0) {
                g.setClip(drawX, drawY, charWidth, numberImages[0].getHeight());
                g.drawImage(
                        numberImages[0],
                        drawX - gridColIndex * charWidth,
                        drawY,
                        Graphics.TOP | Graphics.LEFT
                );
            } else if (type == 1) {
                g.setClip(drawX, drawY, charWidth, numberImages[1].getHeight());
                g.drawImage(
                        numberImages[1],
                        drawX - gridColIndex * charWidth,
                        drawY,
                        Graphics.TOP | Graphics.LEFT
                );
            }
        }
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Draws one line of the script chosen by scriptId at position storyPage.
     */
    private void drawStageDialog(Graphics g, int scriptId) {
        int i;
        g.setClip(0, 0, 240, 320);
        // Here blinkPhase alternates between 1 and 2, so the arrow shows every other frame.
        blinkPhase = ++blinkPhase > 2 ? 1 : blinkPhase;
        // scriptId selects the script and its last state: 1 uses bossEncounterLines up to 3, 2 uses
        // enemyTaunts up to 7, 3 uses bossTalkLines up to 4, and 4 uses finalBossLines up to 7. Each
        // array needs an entry for every state up to that limit. Past it, dialogDone is set and
        // nothing is drawn; any other scriptId draws nothing.
        if(scriptId == 1){
            if (storyPage <= 3){
                // States 1 and 2 are player lines at the bottom. States 0 and 3 use the boss
                // layout: a four-line panel at y 120 with the portrait above it.
                if(storyPage >= 1 && storyPage <= 2){
                    g.setColor(0x0F585890);
                    g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight()-10);
                    g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);
                    g.setColor(0xffffff);
                    wrappedLines = wrapText(bossEncounterLines[storyPage], 100);
                    for (i = 0; i < wrappedLines.length; i++){
                        drawTextWithColor(g,
                                            wrappedLines[i],
                                            70 + playerImage.getWidth(),
                                            320 - dialogPanel.getHeight() + 30 + i * lineHeight,
                                            0xffffff,
                                            17);
                    }
                    if (blinkPhase == 1) {
                        g.drawImage(dialogArrowImage, 225, 308, 0);
                    }
                }
                else{
                    g.setColor(0x0F585890);
                    g.fillRect(0,120,240,4*lineHeight);
                    g.setColor(0xffffff);
                    g.drawImage(bossPortrait1, 0 , 120 - bossPortrait1.getHeight(), 0);
                    wrappedLines = wrapText(bossEncounterLines[storyPage], 200);
                    for (i = 0; i < wrappedLines.length; i++){
                        drawTextWithColor(g,
                                            wrappedLines[i],
                                            60 + 50,
                                            (120 + 20) + i * lineHeight,
                                            0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(dialogArrowImage, 230, 120+ 45, 0);
                    }
                }
            }
            else{
                dialogDone = true;
            }
        }
        else if(scriptId == 2){
            if (storyPage <= 7){
                if(storyPage == 1 || storyPage == 3 || storyPage == 7){
                    g.setColor(0x0F585890);
                    g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight()-10);
                    g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);
                    g.setColor(0xffffff);
                    wrappedLines = wrapText(enemyTaunts[storyPage], 100);
                    for (i = 0; i < wrappedLines.length; i++){
                        drawTextWithColor(g,
                                            wrappedLines[i],
                                            70 + playerImage.getWidth(),
                                            320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(dialogArrowImage, 225, 308, 0);
                    }
                }
                else{
                    g.setColor(0x0F585890);
                    g.fillRect(0, 120, 240, 4*lineHeight);
                    g.setColor(0xffffff);
                    // Every boss portrait is placed by bossPortrait1's height, so it sits on the
                    // panel only if its height matches.
                    g.drawImage(bossPortrait2, 0, 120 - bossPortrait1.getHeight(), 0);
                    wrappedLines = wrapText(enemyTaunts[storyPage], 200);
                    for (i = 0; i < wrappedLines.length; i++){
                        drawTextWithColor(g,
                                            wrappedLines[i],
                                            60 + 50,
                                            (120 + 20) + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(dialogArrowImage, 230, 120+ 45, 0);
                    }
                }
            }
            else{
                dialogDone = true;
            }
        }
        else if(scriptId == 3){
            if (storyPage <= 4){
                if(storyPage == 1 || storyPage == 2 || storyPage== 4 ){
                    g.setColor(0x0F585890);
                    g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight()-10);
                    g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);
                    g.setColor(0xffffff);
                    wrappedLines = wrapText(bossTalkLines[storyPage], 100);
                    for (i = 0; i < wrappedLines.length; i++){
                        drawTextWithColor(g,
                                            wrappedLines[i],
                                            70 + 20 + playerImage.getWidth(),
                                            320 - dialogPanel.getHeight() + 50 + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(dialogArrowImage, 225, 308, 0);
                    }
                }
                else{
                    g.setColor(0x0F585890);
                    g.fillRect(0, 120, 240, 4*lineHeight);
                    g.setColor(0xffffff);
                    g.drawImage(bossPortrait3, 0, 120 - bossPortrait1.getHeight(), 0);
                    wrappedLines = wrapText(bossTalkLines[storyPage], 200);
                    for (i = 0; i < wrappedLines.length; i++){
                        drawTextWithColor(g,
                                            wrappedLines[i],
                                            60 + 50,
                                            (120 + 20) + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(dialogArrowImage, 230, 120+ 45, 0);
                    }
                }
            }
            else{
                dialogDone = true;
            }
        }
        else if(scriptId == 4){
            if (storyPage <= 7){
                if(storyPage == 1 || storyPage == 4 || storyPage == 7){
                    g.setColor(0x0F585890);
                    g.fillRect(0, 320 - dialogPanel.getHeight() + 10, 240, dialogPanel.getHeight()-10);
                    g.drawImage(playerImage, 0, 320 - playerImage.getHeight(), 0);
                    g.setColor(0xffffff);
                    wrappedLines = wrapText(finalBossLines[storyPage], 100);
                    for (i = 0; i < wrappedLines.length; i++){
                        drawTextWithColor(g,
                                            wrappedLines[i],
                                            70 + playerImage.getWidth(),
                                            320 - dialogPanel.getHeight() + 30 + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(dialogArrowImage, 225, 308, 0);
                    }
                }
                else{
                    g.setColor(0x0F585890);
                    g.fillRect(0, 120, 240, 4*lineHeight);
                    g.setColor(0xffffff);
                    g.drawImage(bossPortrait4, 0 , 120 - bossPortrait1.getHeight(), 0);
                    wrappedLines = wrapText(finalBossLines[storyPage], 200);
                    for (i = 0; i < wrappedLines.length; i++){
                        drawTextWithColor(g,
                                            wrappedLines[i],
                                            60 + 50,
                                            (120 + 20) + i * lineHeight, 0xffffff, 17);
                    }
                    if (blinkPhase == 1){
                        g.drawImage(dialogArrowImage, 230, 120+ 45, 0);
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
            // Each write(int) keeps only the low eight bits, and loadSavedProgress reads them back with
            // read(), so these six fields survive a save only while they stay within 0 to 255.
            os.write(baseWeaponLevel);
            os.write(baseWeapon);
            os.write(selectedStage);
            os.write(stage);
            os.write(maxLives);
            os.write(maxBombs);
            os.writeBoolean(stageSelectOpen);
            os.writeBoolean(introFinished);
            os.writeBoolean(hasSavedGame);
            // The record is nine bytes: six single-byte fields, then three booleans, in the exact
            // order loadSavedProgress reads them. A field added or moved here must be mirrored there.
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
            // A store or stream failure is only printed and the store closed; the game keeps the
            // values it already had.
            System.out.println("Can't save Role RMS");
            try { if (rs != null) rs.closeRecordStore(); } catch (Exception ex) { }
        }
    }

    /**
     * Loads the fields in the same order saveProgress writes them; an empty store leaves every
     * field unchanged.
     */
    private void loadSavedProgress() {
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
                baseWeaponLevel = is.read();
                baseWeapon = is.read();
                selectedStage = is.read();
                stage = is.read();
                maxLives = is.read();
                maxBombs = is.read();
                stageSelectOpen = is.readBoolean();
                introFinished = is.readBoolean();
                hasSavedGame = is.readBoolean();
                is.close();
                bis.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't load Role RMS");
        }
    }

    private void drawQuitConfirm(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        // Centred with a shift: a 100-pixel-wide image lands at (240 - 100) >> 1 = 70.
        g.drawImage(closeImage, (240 - closeImage.getWidth()) >> 1, (320 - closeImage.getHeight()) >> 1, 0);
        g.drawString("是否退出？", (240 - font.stringWidth("退出游戏？")) >> 1, 145, 0);
        g.drawString("是", 0, 295, 0);
        g.drawString("否", 240 - font.stringWidth("回") - 2, 295, 0);
    }

    private void drawPromo(Graphics g) {
        String[] lines = { "更多精彩游戏", "尽在游戏频道","wap.gamechannel.example" };
        Font savedFont = g.getFont();
        g.setFont(defaultFont);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(16777215);
		g.drawImage(closeImage, (240-closeImage.getWidth())>>1, (320-closeImage.getHeight())>>1, 0);
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], (240 - font.stringWidth(lines[i])) >> 1, 140 + i * 26, 0);
        g.setColor(16777215);
        g.drawString("确定", 0, 295, 0);
        g.drawString("退出", 240 - font.stringWidth("退出") - 2, 295, 0);
        g.setFont(savedFont);
        // Soft-key input for this screen is handled during painting, and only in state 123.
        // lastKey is overwritten afterwards so a press acts once.
        switch (screenState) {
		case 123:
			switch (this.lastKey) {
			case -6: // 确定按钮
				try {
					GameMidlet.openPage(); // 调用访问网页的代码
					this.running = false; 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				lastKey = 8888;
				break;
			case -7: // 退出按钮
				try {
					this.running = false; 
           		 	this.midlet.destroyApp(false);
           		 	this.midlet.notifyDestroyed();
				} catch (Exception e) {
				}
				lastKey = 8888;
				break;
			}
		break;
		}

    }

    private static void drawReturnToMenuConfirm(Graphics g) {
		Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		int h = menuFont.getHeight();
		int margin = 2;
		g.setFont(menuFont);
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xffffff);
		g.drawString("确认回菜单", 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.TOP);
		g.drawString("是", margin, 320 - h, 0);
		g.drawString("否", 240 - menuFont.stringWidth("否"), 320 - h, 0);
	}

    private static void drawPauseScreen(Graphics g)
  {
    g.setClip(0, 0, 240, 320);
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(16777215);
    g.drawString("游戏暂停", 240 / 2, 
    			320 / 2, 
    			Graphics.HCENTER | Graphics.TOP);
    g.drawString("按左软键继续", 240 / 2, 
    			180, 
    			Graphics.HCENTER | Graphics.TOP);
    g.drawString("返回", 0, 
			295, 
			0);
  }

    /**
     * 0 loads the five menu entries, each a row image (/imenuN.png) and a selected image
     * (/imenu0N.png); for example, entry 3 uses /imenu3.png and /imenu03.png. Any other value
     * releases them and needs a prior load, because the arrays are read.
     */
    private void loadOrReleasePauseMenuImages(int mode) {
        int i;
        if (mode == 0)
        {
          i = 0;
        	try {
				pauseMenuImages = new Image[MENU_ENTRY_COUNT];
				pauseMenuSelectedImages = new Image[MENU_ENTRY_COUNT];
				 while (i < this.pauseMenuImages.length)
			      {
			        if (this.pauseMenuImages[i] == null)
			          this.pauseMenuImages[i] = Image.createImage("/imenu" + i + ".png");
			        if (this.pauseMenuSelectedImages[i] == null)
			         this.pauseMenuSelectedImages[i] = Image.createImage("/imenu0" + i + ".png");
			        i += 1;
			      }

			      this.pauseMenuBackground = Image.createImage("/imenuBack.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
          return;
        }
        
        for (int index = 0; index < pauseMenuImages.length; index ++) {
        	pauseMenuImages[index] = null;
        	pauseMenuSelectedImages[index] = null;
        }
        pauseMenuBackground = null;
    }

    private static void drawSoftKeys(String leftLabel, String rightLabel, int color, Graphics g) { g.setColor(color);
        // Anchors 36 and 40 are BOTTOM | LEFT and BOTTOM | RIGHT, which pin the labels to the
        // lower corners.
        if (leftLabel != null) g.drawString(leftLabel, 2, 318, 36);
        if (rightLabel != null) g.drawString(rightLabel, 238, 318, 40);
    }

    private void drawPauseMenu(Graphics g) {
        g.drawImage(this.pauseMenuBackground, 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.VCENTER);
        for (int index = 0; index < MENU_ENTRY_COUNT; index++) {
            g.drawImage(this.pauseMenuImages[index], 240 / 2, 66 + index * 42, Graphics.HCENTER | Graphics.TOP);
        }
        // The selected entry is drawn 10 px above its row (56 against 66), so pauseMenuIndex must
        // stay in 0..4.
        g.drawImage(this.pauseMenuSelectedImages[pauseMenuIndex], 240 / 2, 56 + pauseMenuIndex * 42, Graphics.HCENTER | Graphics.TOP);
        // Saving sets savedMessageTimer to 30; this block counts it on and shows the banner for 31
        // frames (30 to 60) before resetting it to 0.
        if (this.savedMessageTimer >= 30) {
            drawButton("保存成功", 5, 50, 220 + 10, 40, 0, -1, g);
            this.savedMessageTimer ++;
            if (this.savedMessageTimer > 60)
                this.savedMessageTimer = 0;
        }
        g.drawImage(this.backImage, 240 - this.backImage.getWidth(), 320 - this.backImage.getHeight(), 0);
        g.drawImage(confirmImage, 0, 320 - this.confirmImage.getHeight(), 0);
    }

    private void drawSoundOption(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(10889890);
        g.drawString("音乐：".concat(this.musicOn ? "开启" : "关闭"), 240 / 2, 20, 17);
        drawSoftKeys("确定", "返回", -1, g);
    }

    private static void drawButton(String text, int x, int y, int width, int height, int fillColor, int lineColor, Graphics g) {
        // The clip is narrowed to the box, then set to the full 240x320 screen rather than the
        // caller's previous clip.
        g.setClip(x, y, width, height);
        g.setColor(fillColor);
        g.fillRect(x, y, width, height);
        g.setColor(lineColor);
        g.drawRect(x, y, width, height);
        g.setColor(lineColor);
        g.drawString(text, width >> 1, height + Font.getDefaultFont().getHeight(), 17);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * 0 fills the existing introImages slots from /dh_0.png upward. Any other value drops the
     * array itself, so a later load needs a new array first.
     */
    private void loadOrReleaseIntroImages(int mode) {
		int i;
		if (mode == 0) {
			try {
				i = 0;
				while (i < this.introImages.length) {
					this.introImages[i] = Image.createImage("/dh_"
							+ i + ".png");
					i++;
				}
				this.introTextBackground = Image.createImage("/h_Back.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		i = 0;
		while (i < this.introImages.length) {
			this.introImages[i] = null;
			i++;
		}
		this.introTextBackground = null;
	    this.introImages = null;
		System.gc();
	}

    private void drawIntro(Graphics g) {
    	drawBackgroundFill(g);
    	// backgroundX counts frames. Panels slide in from frames 11, 41 and 71, fixed images
    	// appear from 121, 151 and 181, and the scrolling text takes over after 240.
    	if (backgroundX > 240) {
    		g.drawImage(this.introTextBackground, 0, 0, 0);
    		String[] strings = wrapText(introText, 120);
    	    g.setColor(-1);
    	    int index = 0;
    	    for (index = 0; index < strings.length; index++) {
    	      g.drawString(strings[index], 120, 320 - this.introScrollY + index * 
    	        (font.getHeight() + 2), Graphics.HCENTER | Graphics.TOP);
    	    }
    	    this.introScrollY += 1;

    	    // The end test allows 5 + font height per line, 3 px more than the drawing spacing, so
    	    // the last line is already off the top. For example, 10 lines at height 12 end once
    	    // introScrollY passes 490.
    	    if (this.introScrollY > 320 + strings.length * (5 + font
    	      .getHeight()))
    	    {
    	      loadOrReleaseIntroImages(-1);
    	      this.backgroundX = 0;
    	      this.introSlideSpeed = 0;
    	      setState(1);
    	      return;
    	    }

    	    g.drawString("跳过", 0, 320 - this.lineHeight, 0);

    	    // Skip is read here during painting. lastKey is overwritten with a value no check
    	    // uses, so one press acts once.
    	    if(lastKey == -6) {
    	        lastKey = 988;
    	    	loadOrReleaseIntroImages(-1);
    	    	this.backgroundX = 0;
    	    	this.introSlideSpeed = 0;
    	    	setState(1);
    	    }
    	    return;
    	   }

    	   if (backgroundX > 10) {
    		   if (this.introSlideOffsets[0] < 240) {
    	      // introSlideSpeed is the slide speed and grows by 8 each frame, so offsets run 0, 8, 24,
    	      // 48, 80, 120, 168, 224 and clamp to 240 on the ninth frame. Resetting it to 0 makes
    	      // the next panel start slowly; panels start 30 frames apart, so they never share it
    	      // mid-slide.
    	      this.introSlideOffsets[0] += this.introSlideSpeed;
    	      this.introSlideSpeed += 8;
    	      if (this.introSlideOffsets[0] >= 240) {
    	        this.introSlideOffsets[0] = 240;
    	        this.introSlideSpeed = 0;
    	      }
    	    }
    	      g.drawImage(this.introImages[0], -240 + this.introSlideOffsets[0], 0, 0);
    	  }

    	   if (backgroundX > 40) {
    	     if (this.introSlideOffsets[1] < 240) {
    	      this.introSlideOffsets[1] += this.introSlideSpeed;
    	     this.introSlideSpeed += 8;
    	     if (this.introSlideOffsets[1] > 240) {
    	        this.introSlideOffsets[1] = 240;
    	      this.introSlideSpeed = 0;
    	   }
    	   }
    	     g.drawImage(this.introImages[1], 240 - this.introSlideOffsets[1], 82, 0);
    	   }

    	   if (backgroundX > 70) {
    		 if (this.introSlideOffsets[2] < 240) {
    	      this.introSlideOffsets[2] += this.introSlideSpeed;
    	      this.introSlideSpeed += 8;
    	      if (this.introSlideOffsets[2] >= 240) {
    	        this.introSlideOffsets[2] = 240;
    	       this.introSlideSpeed = 0;
    	      }
    	      }
    	     g.drawImage(this.introImages[2], -240 + this.introSlideOffsets[2], 210, 0);
    	   }

    	  if (backgroundX > 120) {
    	    g.drawImage(this.introImages[3], 0, 0, 0);
    	  }

    	  if (backgroundX > 150) {
    	    // Anchor 24 is RIGHT | TOP, so this image's right edge sits on the screen edge.
    	    g.drawImage(this.introImages[4], 240, 80, 24);
    	  }

    	  if (backgroundX > 180) {
    	   g.drawImage(this.introImages[5], 30, 220, 0);
    	  }

    	  backgroundX += 1;
    }

    private void loadLogos()
    {
      this.screenWidth = 240;
      this.screenHeight = 320;
      // If one image fails to load, every image after it in this block stays unloaded; the column
      // numbers below are still set.
      try {
    	  this.logoImage = Image.createImage("/gameLogo.png"); 
          this.splashBackground = Image.createImage("/d_bg.png");
          soundPromptImage = Image.createImage("/d_soundAsk.png");
          logoFrames = new Image[6];
     		for (int i = 0; i < logoFrames.length; i ++){
     			logoFrames[i] = Image.createImage("/logo" + i + ".png");
     		}
      		logo51Image = Image.createImage("/logo51.png");
      		logo52Image = Image.createImage("/logo52.png");
		} catch (Exception e) {
			 System.out.println("there is a error when init");
		}

      // With the width fixed at 240 above, the interval is always 70.
      int interval = 0;
      if(this.screenWidth == 240){
    	  interval = 70;
      }else
      {
    	  interval = 53;
      }
      // Column centres come out as 120 - 72 = 48, 120 and 190. logoBaseY becomes 160 - 67 =
      // 93, the base y that drawLogoLayout adds to.
      this.logoColumnX[0] = (this.screenWidth / 2 - (2 + interval));
      this.logoColumnX[1] = this.screenWidth / 2;
      this.logoColumnX[2] = (this.screenWidth / 2 + interval);
      this.logoBaseY = (this.screenHeight / 2 - 67);
    }

    private void drawSplash(Graphics g) {
    	  // After isSceneEnded, sceneDelay picks the picture: 1 to 20 shows logoImage on black, 21
    	  // to 40 logoFrames[2] on white, 41 to 70 logoFrames[4]. After that those images are
    	  // dropped.
    	  if (this.isSceneEnded)
    	  {
    	    this.sceneDelay += 1;
    	    g.setClip(0, 0, this.screenWidth, this.screenHeight);
    	      
    	    System.out.println("sound_index= " + this.sceneDelay);
    	    
    	    if(this.sceneDelay > 70)
    	    {
    	        this.logoImage = null; 
    	        this.logoFrames[4] = null;
    	        this.logoFrames[2] = null;
    	        sequenceIndex = 0;
    	        return;
    	    }
    	    if (this.sceneDelay > 40)
    	    {
    	        g.setColor(0xffffff);
		        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    	        g.drawImage(this.logoFrames[4], 
 	                   this.screenWidth / 2, 
 	                   this.screenHeight / 2 - 10, 
 	                       Graphics.HCENTER | Graphics.VCENTER);
    	        return;
    	    }else if(this.sceneDelay > 20)
    	    {
  	            g.setColor(0xffffff);
  		        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    	        g.drawImage(this.logoFrames[2], 
  	                   this.screenWidth / 2, 
  	                   this.screenHeight / 2 - 10, 
  	                       Graphics.HCENTER | Graphics.VCENTER);
    	        return;
    	    }else if(this.sceneDelay > 0){
	            g.setColor(0x000000);
		        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
		        g.drawImage(this.logoImage, 
	                       this.screenWidth / 2, 
	                       this.screenHeight / 2 - 20, 
	                           Graphics.HCENTER | Graphics.VCENTER);
    	    }
    	    return;
    	  }
    	  g.setClip(0, 0, this.screenWidth, this.screenHeight);
    	  // Shows the logo for 21 frames, then clears showingLogo and resets sceneDelay for the next
    	  // phase.
    	  if (this.showingLogo)
    	  {
  	        g.setColor(0x000000);
  	        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    	      g.drawImage(this.logoImage, 
                 this.screenWidth / 2, 
                 this.screenHeight / 2 - 20, 
                     Graphics.HCENTER | Graphics.VCENTER);
    	    if (!this.showingLogo) {
    	  	  return;
    	    }
    	    this.sceneDelay += 1;
    	    if (this.sceneDelay > 20)
    	    {
    	      this.showingLogo = false;
    	      this.sceneDelay = 0;
    	    }
    	    return;
    	  }
    	  if (this.askingSound)
    	  {
    	    loadSavedProgress();
            
	        g.setColor(0x000000);
	        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    	    g.drawImage(this.logoImage, 
               this.screenWidth / 2, 
               this.screenHeight / 2 - 20, 
                   Graphics.HCENTER | Graphics.VCENTER);
    	    g.setColor(0xff0000);
    	    g.drawImage(soundPromptImage, 0, 
               this.screenHeight,  
                   Graphics.BOTTOM | Graphics.LEFT);
    	    this.sceneDelay += 1;
    	    // Compared as absolute values, so a negative device key code matches the positive code
    	    // held in soundOnKey or soundOffKey. Either answer sets logoSequenceRunning, so the logo
    	    // sequence runs next.
    	    if (Math.abs(this.lastKey) == soundOnKey)
    	    {
    	      this.musicOn = true;
    	      this.soundAnswered = true;
    	      this.logoSequenceRunning = true;
    	      this.askingSound = false;
	          this.logoImage = null;
	          this.soundPromptImage = null;
    	      playMusic(1, 0);
    	      System.out.println("播放声音");
    	      return;
    	    }
    	    if (Math.abs(this.lastKey) == soundOffKey)
    	    {
    	      this.musicOn = false;
    	      this.soundAnswered = true;
    	      this.logoSequenceRunning = true;
    	      this.askingSound = false;
	          this.logoImage = null;
	          this.soundPromptImage = null;
    	      return;
    	    }
    	  }
    	  else
    	  {
    	      if (this.logoSequenceRunning) {
    	          logoRowTick ++;
    	    	  if (logoRowTick % 2 == 0) {
    	          sequenceIndex ++;
    	      }
    	    	// The sequence ends at the last row, not past it, so drawLogoLayout never reads beyond
    	    	// logoLayout's final row. Rows advance only when logoRowTick is even, so each row
    	    	// shows for two frames.
    	    	if (sequenceIndex >= this.logoLayout.length - 1) {
    	          this.logoSequenceRunning = false;
    	          this.sceneDelay = 0;
       	        }
    	         drawLogoLayout(g);
    	    	 return;
    	      }
    	      
    		  g.setColor(0x000000);
  		      g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
  		      drawLogoLayout(g);
    	    this.sceneDelay += 1;
    	    System.out.println("sound_index= " + this.sceneDelay);
    	    // Past 70 frames the splash ends even if the player never reached the state checked
    	    // below.
    	    if(this.sceneDelay > 70)
    	    {
    	    	introDone = true;
    	      setState(78);
    	      if (this.musicOn) {
	              playMusic(-1, 1);
     	      }
   	          this.logoImage = null;
	          this.soundPromptImage = null;
	          
	          this.splashBackground = null;
	          this.logoFrames = null;
	          this.logo51Image = null;
	          this.logo52Image = null;
	          sequenceIndex = 0;
    	    }
    	    if (this.sceneDelay > 30)
    	    {
    	      if (this.soundAnswered)
    	      {
    	        // 300 is Player.PREFETCHED. Until the player reports it, frames 31 to 70 return
    	        // here; past 70 the branch above has already switched state.
    	        if (musicPlayer.getState() != Player.PREFETCHED) {
    	  	      return;
    	        }
    	        introDone = true;
    	        setState(78);
    	        if (this.musicOn) {
	              playMusic(-1, 1);
     	      }
   	          this.logoImage = null;
	          this.soundPromptImage = null;
	          
	          this.splashBackground = null;
	          this.logoFrames = null;
	          this.logo51Image = null;
	          this.logo52Image = null;
	          sequenceIndex = 0;
    	        return;
    	      }
    	      introDone = true;
    	      if (this.musicOn) {
	              playMusic(-1, 1);
    	      }
    	      setState(78);
	          this.logoImage = null;
	          this.soundPromptImage = null;
	          
	          this.splashBackground = null;
	          this.logoFrames = null;
	          this.logo51Image = null;
	          this.logo52Image = null;
	          sequenceIndex = 0;
    	    }
    	  }
    }

    // 按 logoLayout 当前帧的数据绘制三个 logo 图片
    private void drawLogoLayout(Graphics g)
    {
      int x = 0;

      g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
      g.setColor(0);
      g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
      g.drawImage(this.splashBackground, 
                  this.screenWidth / 2, 
                  this.screenHeight / 2, 
                      Graphics.HCENTER | Graphics.VCENTER);
      for(int i = 0; i < 3; i ++)
      {
        // Each logoLayout row holds three (image, y-offset) pairs, one per column, so every row
        // needs six entries. A -1 in the image slot leaves that column empty.
        if (this.logoLayout[sequenceIndex][i * 2] != -1) {
            x = this.logoColumnX[i];
            // Images 3 and 4 always go in the left and right columns, whatever slot they sit in;
            // other images use the column of their slot.
            if(this.logoLayout[sequenceIndex][i * 2] == 3) {
                x = this.logoColumnX[0]; 
            }else if(this.logoLayout[sequenceIndex][i * 2] == 4) {
                x = this.logoColumnX[2];
            }
            // For image 5 the second value is not a y offset. It picks the picture by matching
            // logoPictureCodes, and a value that matches none of them draws nothing.
            if(this.logoLayout[sequenceIndex][i * 2] == 5) {
        		int[] offset = {
        				0, 
        				-1, 
        				-1
        			};
        		if(this.logoLayout[sequenceIndex][i*2+1] == this.logoPictureCodes[0])
                	g.drawImage(logo51Image, x + offset[i], logoBaseY + 28 + 7, Graphics.HCENTER | Graphics.TOP);
                else if(this.logoLayout[sequenceIndex][i*2+1] == this.logoPictureCodes[1])
                	g.drawImage(logoFrames[this.logoLayout[sequenceIndex][i * 2]], 
                            x, 
                            this.logoBaseY + 28 + 35, 
                            Graphics.HCENTER | Graphics.VCENTER);
                else if(this.logoLayout[sequenceIndex][i*2+1] == this.logoPictureCodes[2])
                	g.drawImage(logo52Image, x + offset[i], logoBaseY + 28 + 7, Graphics.HCENTER | Graphics.TOP);
            }else{
            	// Worked example after loadLogos: row {0, -10, ...} centres logoFrames[0] at x 48,
            	// y -10 + 93 + 28 + 35 = 146.
            	g.drawImage(logoFrames[this.logoLayout[sequenceIndex][i * 2]], 
            		x, 
            		this.logoLayout[sequenceIndex][i * 2 + 1] + this.logoBaseY + 28 + 35, 
            		Graphics.HCENTER | Graphics.VCENTER);
            }
        }
      }
    }

    private void drawMoreGamesConfirm( Graphics g) {
		final int SIDE_LENGTH = 240;
        int scrH = 320;
        g.setColor(0);
        g.fillRect(0, 0, 240, scrH);
        
		g.drawImage(closeImage, (SIDE_LENGTH-closeImage.getWidth())>>1, (scrH-closeImage.getHeight())>>1, 0);
		g.setColor(0xffffff); // 设定文字颜色为白色
		g.drawString("确定访问游戏频道", (240-font.stringWidth("确定访问游戏频道"))>>1, 150, 0);
		g.drawString("并退出游戏吗？", (240-font.stringWidth("并退出游戏吗？"))>>1, 175, 0);
        
		// 重新绘制左右按钮的提示
        g.drawString("确定", 0, 295, 0);
        g.drawString("返回", 240 - font.stringWidth("返回") - 2, 295, 0);
	}

	 /**
	  * When paused, taps are mapped through a virtual keypad whose regions reach y 621, beyond the
	  * 320 px drawing area. The second chain is checked independently of the first.
	  */
	 public final void pointerPressed(int x, int y) {
		 if(paused){
		  if(x>159 && x<204 && y<74 && y>2){
			  keyPressed(-3);
		  }
		  else if(x>0&&x<60&&y>197&&y<255){
			  System.out.println("6666666");
			  keyPressed(-6);
		  }
		  else if(x>0&&x<60&&y>390 &&y<440){
			  System.out.println("7777777");
			  keyPressed(-7);
		  }
		  
		  else if(x>204 && x<270 && y>66 && y<119){
			  System.out.println("111111");
			  keyPressed(-1);
		  }
		  else if(x>91 && x<173 && y>66 && y<119){
			  System.out.println("222222");
			  keyPressed(-2);
		  }
		  else if(x>159 && x<204 && y>119 && y<184){
			  System.out.println("44444444");
			  keyPressed(-4);
		  }
		  else if(x>155 && x<199 && y>521 && y<565){
			  System.out.println("0000000");
			  keyPressed('0');
		  }
		  
			if (x > 102 && x < 153 && y > 519 && y < 567) {
				keyPressed(-5);
			}else if(x > 156 && x < 204 && y > 468 && y < 518){
				keyPressed(-6);
			}else if(x > 155 && x < 204 && y > 572 && y < 621){
				keyPressed(-7);
			}else if(x > 210 && x < 261 && y > 518 && y < 570){
				// One tap here sends '7' and then '5', in that order.
				keyPressed('7');
				keyPressed('5');
			}
		 }else{
			 	// When not paused, only the two 30x30 squares in the bottom corners respond, as
			 	// the left and right soft keys.
			 	if (x > 0 && x < 30 && y > 290 && y < 320) { // 左软键
				keyPressed(-6);
				} else if (x > 210 && x < 240 && y > 290 && y < 320) { // 右软键
				keyPressed(-7);
				} 
		 }
		
	  }

	 public final void pointerReleased(int x, int y) {
		 // Release ignores the coordinates; each mode sends a fixed list of release codes.
		 if (paused) {
		 		keyReleased(-1);
		 		keyReleased(-2);
		 		keyReleased(-3);
		 		keyReleased(-4);
		 		keyReleased(-5);
		 		keyReleased(-6);
		 		keyReleased(-7);
		 		keyReleased('7');
		 	} else {
		 		keyReleased(-21);
		 		keyReleased(-22);
		 	}
		 
	  }

    // 供其他类读写私有字段
    public static int getStage(GameCanvas canvas)
    {
        return canvas.stage;
    }

    /**
     * These return the array itself, so writes by the caller change this canvas's state.
     */
    public static int[] getBossFrameWidths(GameCanvas canvas) {
        return canvas.bossFrameWidths;
    }

    public static int[] getBossFrameHeights(GameCanvas canvas) {
        return canvas.bossFrameHeights;
    }

    public static int getBossAnimTick(GameCanvas canvas) {
        return canvas.bossAnimTick;
    }

    public static void setBossAnimTick(GameCanvas canvas, int value) {
        canvas.bossAnimTick = value;
    }

    public static boolean isBossTime(GameCanvas canvas) {
        return canvas.bossTime;
    }

    public static int getFrameCounter(GameCanvas canvas) {
        return canvas.frameCounter;
    }

    public static Boss getActiveBoss(GameCanvas canvas) {
        return canvas.activeBoss;
    }

    public static Random getBossRandom(GameCanvas canvas) {
        return canvas.bossRandom;
    }

    public static int[] getDirectionX(GameCanvas canvas) {
        return canvas.directionX;
    }

    public static int[] getDirectionY(GameCanvas canvas) {
        return canvas.directionY;
    }

    public static int getPlayerX(GameCanvas canvas) {
        return canvas.playerX;
    }

    public static int getPlayerY(GameCanvas canvas) {
        return canvas.playerY;
    }

    /**
     * The caller's array is kept by reference, not copied.
     */
    public static void setAimVector(GameCanvas canvas, int[] vector) {
        canvas.aimVector = vector;
    }

    public static int[] getAimVector(GameCanvas canvas) {
        return canvas.aimVector;
    }

    public static int getScore(GameCanvas canvas) {
        return canvas.score;
    }

    public static void setScore(GameCanvas canvas, int value) {
        canvas.score = value;
    }

    public static void setBossExploding(GameCanvas canvas, boolean value) {
        canvas.bossExploding = value;
    }

    public static void setExplosionFramesLeft(GameCanvas canvas, int value) {
        canvas.explosionFramesLeft = value;
    }

    public static void setStageCleared(GameCanvas canvas, boolean value) {
        canvas.stageCleared = value;
    }

    public static void setStageEndTimer(GameCanvas canvas, int value) {
        canvas.stageEndTimer = value;
    }

}
