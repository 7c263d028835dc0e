import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public boolean paused = false;
    private final Font font;
    private GameMidlet midlet;
    private Thread gameThread;
    private Random random2;
    private int screenState;
    public int selectedIndex = -1;
    private int highScore;
    public String[] hints;
    public int lives;
    public int bgY2;
    public Image[] frameImages;
    public Image[] altFrames;
    public String[] labels;
    public int[] values;
    public String[] choices;
    public int level;
    public int ballCount;
    public int cursorY;
    public int difficulty;
    public int barWidth;
    private final int[] dirX;
    private final int[] dirY;
    private final int[] spawnXTable;
    private final int[] indexTable;
    private final int[] colorTable;
    private final int[] hitHalfHeights;
    private int hitCooldown;
    private int playerX;
    private int playerY;
    private boolean firstRun;
    private int[] dotX;
    private int[] dotY;
    private int mapWidth;
    private boolean attacking;
    private int introTimer;
    private int attackTimer;
    private int bonus;
    private int score;
    private int bombCount;
    private int[] enemyX;
    private int[] bulletX;
    private int[] bulletDx;
    private int[] bulletDy;
    private int[] bulletTimer;
    private boolean[] bulletActive;
    private int[] bulletKind;
    private boolean bossActive;
    private boolean bossAlive;
    private boolean fireHeld;
    private boolean isBossIntro;
    private boolean[] enemyActive;
    private int[] bulletX2;
    private int[] enemyX2;
    private int[] enemyY;
    private int[] enemyDy;
    private int[] enemyDx;
    private int[] enemyDy2;
    private int[] bulletX3;
    private int[] bulletY;
    private int[] bulletDir;
    private int[] enemyExtra;
    private int[] enemyAnim;
    private int[] bulletDelay;
    private int[] enemyAge;
    private Image[] effectImages;
    private boolean[] effectActive;
    private int[] effectType;
    private int[] effectX;
    private int[] bulletPosY;
    private int[] effectDx;
    private int[] effectDy;
    private int[] aimVector;
    private boolean[] effectActive2;
    private int[] effectKind;
    private int[] effectX2;
    private int[] effectY;
    private int[] effectState;
    private int[] effectDx2;
    private int[] effectDy2;
    private int[] effectTimer;
    private int combo2;
    private int frameTimer;
    private int stage;
    private boolean isBonus;
    private int[] bonusX;
    private boolean gameActive;
    private boolean exiting;
    private boolean bossPhase2;
    private boolean audioOn;
    public boolean running;
    private int dialogIndex;
    private final int[] cheatCode;
    private int bossPhase3;
    private boolean bossEntering;
    private int bossTimer2;
    public boolean isTutorial;
    public int lineHeight;
    public int hudAlpha;
    private Image[] hudFrames;
    public int charWidth;
    public Random random;
    public int baseGold;
    public String[] hintTexts;
    public int dialogPage;
    public Image[] pointImages;
    public int[] bannerXs;
    public int[] bannerYs;
    public int[] pathX;
    public int[] pathY;
    public int[] pathSpeed;
    public int[] cellValues;
    public int[] gridY;
    public int clipSpan;
    public int difficulty3;
    public String[] dialogLines;
    public byte caretTick;
    public String fontCharset;
    public String[] bossEncounterLines;
    public String[] enemyTaunts;
    public String[] bossTalkLines;
    public String[] creditLines;
    public Image idleImage;
    public int animIndex;
    public boolean isAnimating;
    public int animDelay;
    private int backgroundX;
    private int backgroundY;
    public Image[] backgroundImages;
    public Image backgroundImage2;
    private int menuFrame;
    private int[] menuOffsets;
    public String introText;
    public int sceneTime;
    public boolean isSceneLocked;
    public boolean fadingIn;
    public boolean askingSound;
    public Image pauseImage;
    public int coinsDisplay;
    public int bulletSpeed;
    public Image logo51Image;
    public Image gameOverImage;
    public int[] highScores;
    public int[] scoreDeltas;
    public int[] scoreTimes;
    public int highScoreCount;
    /**
     * Static and read only while the constructor builds logoLayout, so a new value affects only
     * canvases created afterwards.
     */
    public static int formationSpacing = 40;
    public int[][] logoLayout;

    public GameCanvas(GameMidlet midlet) {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL,
                Font.STYLE_PLAIN, 
                Font.SIZE_SMALL);
        new Random();
        highScore = 0;
        hints = 
            new String[]{"飞机前边的能量转换器能吸收敌人子弹的能量转换成炸弹",
            "在出击界面按上下，可以选择玩过的关卡重复游戏",
            "不同的BOSS适合用不同的炸弹去战胜他！"
        }; 
        lives = 240;
        bgY2 = -320;
        frameImages = null;
        altFrames = null;
        labels = 
                new String[]{"飞机换色", "增加生命", "增加炸弹", "更换武器", "升级威力"};
        // labels, values and choices each hold five entries in matching order, and choices[i]
        // describes labels[i].
        values = new int[]{20, 20, 20, 30, 50};
        choices =
                new String[]{"更换战机的颜色。", 
                             "增加战机一条命.", 
                             "增加战机一枚炸弹.",
                             "更换武器的种类，共三种", 
                             "提升武器威力一级，最高三级。"};
        level = 4;
        ballCount = 4;
        cursorY = 0;
        difficulty = 1;
        barWidth = 1;
        // 40-step direction tables: x and y components around a circle
        dirX = new int[40];
        dirX[0] = 10;
        dirX[1] = 10;
        dirX[2] = 9;
        dirX[3] = 8;
        dirX[4] = 7;
        dirX[5] = 6;
        dirX[6] = 3;
        dirX[7] = 2;
        dirX[9] = -2;
        dirX[10] = -3;
        dirX[11] = -6;
        dirX[12] = -7;
        dirX[13] = -8;
        dirX[14] = -9;
        dirX[15] = -10;
        dirX[16] = -10;
        dirX[17] = -10;
        dirX[18] = -9;
        dirX[19] = -8;
        dirX[20] = -7;
        dirX[21] = -6;
        dirX[22] = -3;
        dirX[23] = -2;
        dirX[25] = 2;
        dirX[26] = 3;
        dirX[27] = 6;
        dirX[28] = 7;
        dirX[29] = 8;
        dirX[30] = 9;
        dirX[31] = 10;
        dirX[32] = 10;
        dirX[33] = 10;
        dirX[34] = 9;
        dirX[35] = 8;
        dirX[36] = 7;
        dirX[37] = 6;
        dirX[38] = 3;
        dirX[39] = 2;
        dirY = new int[40];
        dirY[1] = -2;
        dirY[2] = -3;
        dirY[3] = -6;
        dirY[4] = -7;
        dirY[5] = -8;
        dirY[6] = -9;
        dirY[7] = -10;
        dirY[8] = -10;
        dirY[9] = -10;
        dirY[10] = -9;
        dirY[11] = -8;
        dirY[12] = -7;
        dirY[13] = -6;
        dirY[14] = -3;
        dirY[15] = -2;
        dirY[17] = 2;
        dirY[18] = 3;
        dirY[19] = 6;
        dirY[20] = 7;
        dirY[21] = 8;
        dirY[22] = 9;
        dirY[23] = 10;
        dirY[24] = 10;
        dirY[25] = 10;
        dirY[26] = 9;
        dirY[27] = 8;
        dirY[28] = 7;
        dirY[29] = 6;
        dirY[30] = 3;
        dirY[31] = 2;
        dirY[33] = -2;
        dirY[34] = -3;
        dirY[35] = -6;
        dirY[36] = -7;
        dirY[37] = -8;
        dirY[38] = -9;
        dirY[39] = -10;
        // Index 0 of these four tables stays 0, and only entries 1..4 are set explicitly.
        spawnXTable = new int[5];
        spawnXTable[1] = 88;
        spawnXTable[2] = 179;
        spawnXTable[3] = 97;
        spawnXTable[4] = 247;
        indexTable = new int[5];
        indexTable[1] = 71;
        indexTable[2] = 60;
        indexTable[3] = 126;
        indexTable[4] = 127;
        colorTable = new int[5];
        colorTable[1] = 27;
        colorTable[2] = 89;
        colorTable[3] = 16;
        colorTable[4] = 123;
        hitHalfHeights = new int[5];
        hitHalfHeights[1] = 27;
        hitHalfHeights[2] = 13;
        hitHalfHeights[3] = 30;
        hitHalfHeights[4] = 3;
        hitCooldown = 0;
        firstRun = true;
        dotX = new int[2];
        dotY = new int[2];
        mapWidth = 3;
        attacking = true;
        introTimer = 0;
        attackTimer = 0;
        bonus = 0;
        score = 0;
        bombCount = 0;
        // Fixed pool sizes: 30 slots in this group, 20 in the next, then 100 and 10. Arrays that
        // share an index must keep the same length, or a slot valid in one would be out of bounds
        // in another.
        enemyX = new int[30];
        bulletX = new int[30];
        bulletDx = new int[30];
        bulletDy = new int[30];
        bulletTimer = new int[30];
        bulletActive = new boolean[30];
        bulletKind = new int[30];
        bossActive = false;
        bossAlive = false;
        fireHeld = false;
        isBossIntro = false;
        enemyActive = new boolean[20];
        bulletX2 = new int[20];
        enemyX2 = new int[20];
        enemyY = new int[20];
        enemyDy = new int[20];
        enemyDx = new int[20];
        enemyDy2 = new int[20];
        bulletX3 = new int[20];
        bulletY = new int[20];
        bulletDir = new int[20];
        enemyExtra = new int[20];
        enemyAnim = new int[20];
        bulletDelay = new int[20];
        enemyAge = new int[20];
        effectImages = new Image[8];
        effectActive = new boolean[100];
        effectType = new int[100];
        effectX = new int[100];
        bulletPosY = new int[100];
        effectDx = new int[100];
        effectDy = new int[100];
        aimVector = new int[2];
        effectActive2 = new boolean[10];
        effectKind = new int[10];
        effectX2 = new int[10];
        effectY = new int[10];
        effectState = new int[10];
        effectDx2 = new int[10];
        effectDy2 = new int[10];
        effectTimer = new int[10];
        combo2 = 20;
        frameTimer = 20;
        stage = 0;
        isBonus = false;
        bonusX = null;
        gameActive = false;
        exiting = false;
        bossPhase2 = false;
        audioOn = false;
        running = true;
        dialogIndex = 0;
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
        int[] levelCodes = new int[5];
        levelCodes[1] = 1;
        levelCodes[2] = 4;
        levelCodes[3] = 5;
        levelCodes[4] = 6;
        int[] tutorialLevels = {
            7, 8, 11,
            12, 13
        };
        isTutorial = true;
        // Depends on font, which is why font is assigned first.
        lineHeight = font.getHeight();
        hudFrames = new Image[2];
        charWidth = 13;
        random = new Random();
        baseGold = 200;
        hintTexts =
                new String[]{ "小伙子,欢迎你加入我们的队伍!", 
                        "如果你是第一次进入游戏，就跟我去训练场吧!",
                        "不然你会在战场上会被恐怖组织吓得尿裤子的.", 
                        "是否进入教学关!", "突袭恐怖组织!", "激战怪博士！", "摧毁基地二号头目！",
                        "最终决战！" };
        dialogPage = 0;
        pointImages = null;
        // Three banner positions: x rises by 1 while y falls by 5 per entry, for example
        // (120,191), (121,186), (122,181).
        bannerXs = new int[]{120, 121, 122};
        bannerYs = new int[]{191, 186, 181};
        int[] bannerSpeeds= {6, 6, 6};
        // pathX, pathY and pathSpeed have seven entries each and line up by index. Per step x
        // falls by 1 and y by 5, from (122,162) to (116,132).
        pathX = new int[]{122, 121, 120, 119, 118, 117, 116};
        pathY = new int[]{162, 157, 152, 147, 142, 137, 132};
        pathSpeed = new int[]{6, 6, 6, 6, 6, 6, 6};
        // 13 values stepping by -6 from 116 down to 44. gridY has the same length and runs
        // 116..128.
        cellValues = new int[]{116, 110, 104, 98, 92, 86, 80, 74, 68, 62, 56,
                50, 44};
        gridY = new int[]{116, 117, 118, 119, 120, 121, 122, 123, 124, 125,
                126, 127, 128};
        clipSpan = 5;
        difficulty3 = 0;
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
        creditLines = new String[]{ "三年了！", "恩？虾米东西？", "三年了，终于有人能走到这里。",
                "我已经等的太久了…", "……你病了？", "……小子在我的地盘还敢猖狂,好好珍惜吧。", "这是你最后一次在空中飞了",
                "呵呵！" };
        int[] pathIndexes = new int[4];
        pathIndexes[1] = 1;
        pathIndexes[2] = 3;
        pathIndexes[3] = 4;
        int[] menuIndexes = new int[4];
        menuIndexes[1] = 1;
        menuIndexes[2] = 3;
        menuIndexes[3] = 4;
        idleImage = null;
        animIndex = 0;
        isAnimating = false;
        animDelay = 0;
        backgroundX = 0;
        backgroundY = 0;
        backgroundImages = new Image[6];
        backgroundImage2 = null;
        menuFrame = 0;
        menuOffsets = new int[3];
        introText = "在科技的飞速发展之下,海上作战与陆地作战已经成为战争中的辅助性因素,高空作战成为了最重要的手段.战争是可怕的,所有人都知道战争会带来巨大的灾难,但战争又是难免的,往往最向往和平的人,却总是背负着破坏和平的使命.";
        sceneTime = 0;
        isSceneLocked = true;
        fadingIn = true;
        askingSound = true;
        pauseImage = null;
        coinsDisplay = 6;
        bulletSpeed = 7;
        logo51Image = null;
        gameOverImage = null;
        highScores = new int[]{48, 120, 190};
        scoreDeltas = new int[]{16, 14, 5, 1, -3, -2, 2};
        int[] unusedDeltas = new int[]{16, 12, 2, -8, -12};
        // Four slots are needed even though only three are assigned, because layout rows read
        // scoreTimes[3], which stays 0 by default.
        int[] scoreTimeValues = new int[4];
        scoreTimeValues[0] = 18;
        scoreTimeValues[1] = 15;
        scoreTimeValues[2] = -2;
        scoreTimes = scoreTimeValues;
        highScoreCount = 72;
        // 34 rows; most hold 7 ints, rows 3 and 10 hold 8. The entries are int copies taken now,
        // so changing scoreDeltas, scoreTimes or formationSpacing later does not alter rows
        // already built. For example, row 1 becomes {2, 5, 0, 5, 1, 5, 40} with scoreDeltas[2] = 5
        // and formationSpacing = 40.
        int[][] layout = new int[34][];
        int[] row0 = new int[7];
        row0[0] = 2;
        row0[1] = scoreDeltas[6];
        row0[3] = scoreDeltas[6];
        row0[4] = 1;
        row0[5] = scoreDeltas[6];
        row0[6] = 500;
        layout[0] = row0;
        int[] row1 = new int[7];
        row1[0] = 2;
        row1[1] = scoreDeltas[2];
        row1[3] = scoreDeltas[2];
        row1[4] = 1;
        row1[5] = scoreDeltas[2];
        row1[6] = formationSpacing;
        layout[1] = row1;
        int[] row2 = new int[7];
        row2[0] = 2;
        row2[1] = scoreDeltas[1];
        row2[3] = scoreDeltas[1];
        row2[4] = 1;
        row2[5] = scoreDeltas[1];
        row2[6] = formationSpacing;
        layout[2] = row2;
        int[] row3 = new int[8];
        row3[0] = 2;
        row3[1] = scoreDeltas[0];
        row3[3] = scoreDeltas[0];
        row3[4] = 1;
        row3[5] = scoreDeltas[0];
        row3[6] = formationSpacing;
        row3[7] = 2;
        layout[3] = row3;
        layout[4] = new int[]{-1, scoreTimes[0], -1, scoreTimes[0], -1, scoreTimes[0], formationSpacing};
        layout[5] = new int[]{-1, scoreTimes[0], 5, scoreTimes[0], -1, scoreTimes[0], formationSpacing};
        layout[6] = new int[]{-1, scoreTimes[0], 5, scoreTimes[1], -1, scoreTimes[0], formationSpacing};
        layout[7] = new int[]{-1, scoreTimes[0], 5, scoreTimes[2], -1, scoreTimes[0], formationSpacing};
        layout[8] = new int[]{-1, scoreTimes[0], 5, scoreTimes[3], -1, scoreTimes[0], formationSpacing};
        layout[9] = new int[]{-1, scoreTimes[0], 5, scoreTimes[0], -1, scoreTimes[0], formationSpacing};
        layout[10] = new int[]{-1, scoreTimes[0], 5, scoreTimes[1], 5, scoreTimes[0], formationSpacing, 1};
        layout[11] = new int[]{-1, scoreTimes[0], 5, scoreTimes[2], 5, scoreTimes[1], formationSpacing};
        layout[12] = new int[]{5, scoreTimes[0], 5, scoreTimes[3], 5, scoreTimes[2], formationSpacing};
        layout[13] = new int[]{5, scoreTimes[1], 5, scoreTimes[0], 5, scoreTimes[3], formationSpacing};
        layout[14] = new int[]{5, scoreTimes[2], 5, scoreTimes[1], 5, scoreTimes[0], formationSpacing};
        layout[15] = new int[]{5, scoreTimes[3], 5, scoreTimes[2], 5, scoreTimes[1], formationSpacing};
        layout[16] = new int[]{5, scoreTimes[0], 5, scoreTimes[3], 5, scoreTimes[2], formationSpacing};
        layout[17] = new int[]{5, scoreTimes[1], 5, scoreTimes[0], 5, scoreTimes[3], formationSpacing};
        layout[18] = new int[]{5, scoreTimes[2], 2, scoreDeltas[0], 5, scoreTimes[0], formationSpacing};
        layout[19] = new int[]{5, scoreTimes[3], 2, scoreDeltas[1], 5, scoreTimes[1], formationSpacing};
        layout[20] = new int[]{5, scoreTimes[0], 2, scoreDeltas[2], 5, scoreTimes[2], formationSpacing};
        layout[21] = new int[]{5, scoreTimes[1], 2, scoreDeltas[3], 5, scoreTimes[3], formationSpacing};
        layout[22] = new int[]{5, scoreTimes[2], 2, scoreDeltas[4], 5, scoreTimes[0], formationSpacing};
        layout[23] = new int[]{5, scoreTimes[3], 2, scoreDeltas[5], 5, scoreTimes[1], formationSpacing};
        layout[24] = new int[]{3, scoreDeltas[0], 2, scoreDeltas[6], 5, scoreTimes[2], formationSpacing};
        layout[25] = new int[]{3, scoreDeltas[1], 2, scoreDeltas[6], 5, scoreTimes[3], formationSpacing};
        layout[26] = new int[]{3, scoreDeltas[2], 2, scoreDeltas[6], 5, scoreTimes[0], formationSpacing};
        layout[27] = new int[]{3, scoreDeltas[3], 2, scoreDeltas[6], 5, scoreTimes[1], formationSpacing};
        layout[28] = new int[]{3, scoreDeltas[4], 2, scoreDeltas[6], 5, scoreTimes[2], formationSpacing};
        layout[29] = new int[]{3, scoreDeltas[5], 2, scoreDeltas[6], 5, scoreTimes[3], formationSpacing};
        layout[30] = new int[]{4, scoreDeltas[0], 2, scoreDeltas[6], 3, scoreDeltas[6], formationSpacing};
        layout[31] = new int[]{4, scoreDeltas[1], 2, scoreDeltas[6], 3, scoreDeltas[6], formationSpacing};
        layout[32] = new int[]{4, scoreDeltas[2], 2, scoreDeltas[6], 3, scoreDeltas[6], formationSpacing};
        layout[33] = new int[]{4, scoreDeltas[6], 2, scoreDeltas[6], 3, scoreDeltas[6], 1000};
        logoLayout = layout;
        // Full-screen mode is set before anything is loaded, so code that runs afterwards sees the
        // full-screen canvas.
        this.setFullScreenMode(true);
        // Runs while this.midlet is still unset, because it is assigned on the next line.
        loadRecord();
        this.midlet = midlet;
        gameThread = null;
        random2 = new Random();
        playerX = 120;
        playerY = 256;
        loadCoreImages();
        loadMusic();
        if (this.paused) {
            try {
                Image.createImage("/cmp.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // run() can start executing while the remaining lines of this constructor still run, so
        // hudAlpha, the loadLogos() results and screenState = 999 may not be set yet when the
        // thread first reads them.
        gameThread = new Thread(this);
        gameThread.start();
        hudAlpha = randomInRange(0, 2);
        loadLogos();
        screenState = 999;
    }
}
