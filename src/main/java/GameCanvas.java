import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * A MIDP Canvas that is also a Runnable, so an instance can serve as the body of a Thread such as
 * gameThread.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public boolean paused = false;
    /**
     * The constants are FACE_PROPORTIONAL (64), STYLE_PLAIN (0) and SIZE_SMALL (8). The font is
     * created once per canvas and never replaced.
     */
    private final Font font = Font.getFont(64, 0, 8);
    /**
     * Static, so one Player is shared by every GameCanvas instance and outlives any single canvas.
     */
    public static Player musicPlayer;
    public InputStream dataStream;
    private GameMidlet midlet;
    private Thread gameThread;
    private Random random;
    private PlayerShip boss;
    private PlayerShip activeEnemy;
    /**
     * Starts true. A loop guarded by this flag keeps going until it is cleared.
     */
    private boolean gameRunning = true;
    private int screenState = 0;
    private int scrollX = 0;
    private int frameCounter = 0;
    private int delayTimer = 0;
    public int level = 0;
    /**
     * Starts at -1, which is not a valid array index, so code must check it before indexing with
     * it.
     */
    public int selectedIndex = -1;
    public Image idleImage;
    public Image backgroundImage;
    public String[] menuItems;
    private int menuCursor;
    private boolean menuVisible;
    private int menuScroll;
    public String[] hints;
    public boolean soundEnabled;
    public boolean vibrationEnabled;
    public boolean gameOver;
    public boolean levelCleared;
    public int gameState;
    public int mapIndex;
    public int score;
    public int lives;
    public int coins;
    public Image[] frameImages;
    public Image[] altFrames;
    public int ballCount;
    public int pendingCount;
    public boolean firing;
    public boolean isRetrying;
    public int attempts;
    public Image explosionImage;
    public Image playerImage;
    public Image bossHeadImage;
    public String[] labels;
    public int[] values;
    public String[] choices;
    public boolean isTutorial;
    public boolean isPageChanged;
    public boolean isVibrating;
    public int cursorX;
    public int cursorY;
    public int angle;
    public int bulletSpeed;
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
    public Image bottomImage;
    public Image backImage;
    public Image backButtonImage;
    public Image bgImage;
    public Image frameImage;
    public Image iconImage;
    public Image cloudImage;
    public Image dialogFrame;
    public int bgOffsetX;
    public int bgOffsetY;
    public int scoreDisplay;
    public int livesDisplay;
    public int coinsDisplay;
    public int bombLevel;
    public int bonus;
    public Image gemImage;
    public Image doorImage;
    public Image keyImage;
    /**
     * These six final arrays have no initializer, so Java requires every constructor to assign
     * each of them exactly once. The references cannot be swapped later, though their contents can
     * change.
     */
    private final int[] starX;
    private final int[] starY;
    private final int[] starSpeed;
    private final int[] cloudX;
    private final int[] cloudY;
    private final int[] cloudSpeed;
    private Image offscreenImage;
    private Image pauseImage;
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
    private static Image loseImage;
    private static Image readyImage;
    /**
     * Fixed at three slots, valid indices 0 to 2.
     */
    private static Image[] starImages = new Image[3];
    private int playerX;
    private int playerY;
    private int playerSpeed;
    private boolean playerHit;
    private int[] bulletX;
    private int[] bulletY;
    private int bulletCount;
    private boolean shooting;
    private int shotCooldown;
    private int invincibleTimer;
    private int spawnTimer;
    private int enemyCount;
    private int killCount;
    private int comboCount;
    private int comboTimer;
    private int waveIndex;
    private int waveTimer;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemySpeedX;
    private int[] enemySpeedY;
    private int[] enemyHp;
    private boolean[] enemyAlive;
    private int[] enemyType;
    private int bossX;
    private int bossY;
    private int bossSpeed;
    private int bossTimer;
    private boolean bossActive;
    private boolean bossDefeated;
    private boolean warningShown;
    private boolean stageStarted;
    /**
     * enemyImages and enemyHitImages both have nine slots. Keep their lengths equal, because the
     * same index is meant to work in both.
     */
    private static Image[] enemyImages = new Image[9];
    private static Image[] enemyHitImages = new Image[9];
    private static Image bulletImage;
    private static Image enemyBulletImage;
    private boolean[] enemyBulletAlive;
    private int[] enemyBulletX;
    private int[] enemyBulletY;
    private int[] enemyBulletDx;
    private int[] enemyBulletDy;
    private int[] itemX;
    private int[] itemY;
    private int[] itemType;
    private int[] itemTimer;
    private int[] sparkX;
    private int[] sparkY;
    private int[] sparkFrame;
    private int[] debrisX;
    private int[] debrisY;
    private Image[] itemImages;
    private boolean[] itemAlive;
    private int[] effectX;
    private int[] effectY;
    private int[] effectFrame;
    private int[] effectType;
    private int[] popupX;
    private int[] popupY;
    private boolean[] effectAlive;
    private static Image effectImage;
    private int[] popupValue;
    private int[] popupTimer;
    private int[] trailX;
    private int[] trailY;
    private int[] trailLife;
    private int[] gridY;
    private int[] cellValues;
    private static Image popupImage;
    private int shakeX;
    private int shakeY;
    private int shakeTimer;
    private boolean flashOn;
    private int[] highScores;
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
    private final int[] keyCodes;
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
    public Image dianImage;
    public Image flagImage;
    public Image dialogPanel;
    public Image smallShadowImage;
    public int animFrame;
    public int fireTimer;
    public int fireCount;
    private Image[] digitImages;
    public int cursorIndex;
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
    public Image[] numberImages;
    public int[] bannerXs;
    public int[] bannerYs;
    public int[] flagX;
    public int[] flagY;
    public int[] gemX;
    public int[] gemY;
    public int[] doorState;
    public int highScore;
    public boolean newRecord;
    public int baseGold;
    public int elapsed;
    public int bestTime;
    public int timeBonus;
    public boolean timeUp;
    public int subtitleY;
    public int goalY;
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
    public boolean musicOn;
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
    public static final Font smallFont = Font.getFont(0, 0, 8);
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
    public int bombCount;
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
}
