import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Key-driven screen state machine. screenState selects the handler in keyPressed, and keyReleased
 * clears held directions and checks the cheat sequence.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public boolean paused = false;
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public InputStream dataStream;
    private boolean inputEnabled = true;
    private int screenState = 0;
    private int roundTicks = 0;
    public int lineCount = 0;
    public int markedLine = -1;
    public Image backgroundImage;
    public String[] textLines;
    public boolean continueReady;
    public boolean confirmShown;
    public boolean confirmAccepted;
    public boolean hasSavedGame;
    public int menuIndex;
    public Image[] frameImages;
    public int loadStep;
    public boolean inSubMenu;
    public boolean subMenuOpen;
    public int cursorIndex;
    public String[] shopItems;
    public boolean optionsShown;
    public boolean purchaseOk;
    public boolean upgradeMaxed;
    public int coins;
    public int maxLives;
    public int maxBombs;
    public int weaponType;
    public int armorLevel;
    public Image overlayImage;
    public Image panelImage;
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
    public int armorStep;
    private static Image playerImage;
    private static Image cachedImage;
    private int lives;
    private int bombs;
    private int enemyCount;
    private int waveIndex;
    private boolean upHeld;
    private boolean downHeld;
    private boolean leftHeld;
    private boolean rightHeld;
    private int stageTime;
    private int stage;
    private boolean musicOn;
    public boolean running;
    private final int[] cheatCode;
    private int cheatIndex;
    private boolean cheatEnabled;
    private int cheatMessageTimer;
    public int savedScreenState;
    public boolean resumed;
    public boolean savedMusicOn;
    public int lastKey;
    public int blinkFrame;
    public Image titleImage;
    public Image promptImage;
    public Image shopImage;
    public int shopIndex;
    public int stageVariant;
    public int targetBase;
    public int targetBonus;
    public int targetExtra;
    public int targetScore;
    public int score;
    public int introPage;
    public int stageScore;
    public int frameCounter;
    public int selectedStage;
    public boolean introFinished;
    public boolean eventTriggered;
    public int eventCounter;
    public boolean stageSelectOpen;
    public boolean helpShown;
    public int helpPage;
    public boolean tipShown1;
    public boolean tipShown2;
    public boolean tipShown3;
    public boolean tipShown4;
    public boolean tipShown5;
    public int tutorialStep;
    public boolean tutorialPartTwo;
    public boolean tutorialPartOne;
    public boolean dialogDone;
    /**
     * These cursor fields are static, so the name-entry cursor position is shared by all instances
     * and kept between visits.
     */
    private static int cursorCol = 0;
    private static int cursorRow = 0;
    public int storyPage;
    public int pauseMenuIndex;
    public boolean pausedFromGame;
    public int savedMessageTimer;
    public Image moreGamesImage;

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
                resumed = true;
                return;
            }
        } else {
            this.lastKey = keyCode;
            dispatch: switch (screenState) {
                case 2:
                    switch (keyCode) {
                        case -7:
                            inSubMenu = false;
                            subMenuOpen = false;
                            confirmAccepted = false;
                            confirmShown = false;
                            return;
                        case -6:
                        case -5:
                        case 53:
                            switch (menuIndex) {
                                case 0:
                                    inSubMenu = true;
                                    // The cursor actions run only once subMenuOpen is true. This
                                    // handler sets only inSubMenu.
                                    if (subMenuOpen) {
                                        switch (cursorIndex) {
                                            case 0:
                                                if (!hasSavedGame) {
                                                    tutorialStep = 0;
                                                    setState(22);
                                                    return;
                                                }
                                                // With a saved game present, the first press only
                                                // raises the confirmation. Progress is wiped only
                                                // when confirmAccepted is already true.
                                                confirmShown = true;
                                                if (confirmAccepted) {
                                                    frameCounter = 0;
                                                    selectedStage = 0;
                                                    stageScore = 0;
                                                    introFinished = false;
                                                    stage = 1;
                                                    bombs = 4;
                                                    lives = 4;
                                                    enemyCount = 0;
                                                    waveIndex = 1;
                                                    cachedImage = null;
                                                    dialogDone = false;
                                                    tutorialPartOne = false;
                                                    tipShown5 = false;
                                                    tipShown4 = false;
                                                    tipShown3 = false;
                                                    tipShown2 = false;
                                                    tipShown1 = false;
                                                    tutorialPartTwo = false;
                                                    helpShown = false;
                                                    helpPage = 0;
                                                    eventTriggered = false;
                                                    eventCounter = 0;
                                                    tutorialStep = 0;
                                                    introPage = 0;
                                                    stageSelectOpen = false;
                                                    setState(22);
                                                    // The new game discards the saved one, so choosing
                                                    // cursor 1 afterwards has nothing marked to
                                                    // continue.
                                                    hasSavedGame = false;
                                                    return;
                                                }
                                                return;
                                            case 1:
                                                loadProgress();
                                                setState(22);
                                                // This runs after loadProgress and setState, so the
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
                                    setState(175);
                                    return;
                                case 3:
                                    setState(10);
                                    return;
                                case 4:
                                    setState(3);
                                    return;
                                case 5:
                                    stopMusic();
                                    setState(122);
                                    return;
                                default:
                                    return;
                            }
                        case -3:
                            inSubMenu = false;
                            subMenuOpen = false;
                            return;
                        case -2:
                        case 56:
                            if (!inSubMenu) {
                                // menuIndex wraps within 0 to 5, and cursorIndex wraps within 0 to
                                // 1 while the sub-menu is active.
                                menuIndex = ++menuIndex > 5 ? 0 : menuIndex;
                                return;
                            }
                            cursorIndex = ++cursorIndex > 1 ? 0 : cursorIndex;
                            return;
                        case -1:
                        case 50:
                            if (!inSubMenu) {
                                menuIndex = --menuIndex < 0 ? 5 : menuIndex;
                                return;
                            }
                            cursorIndex = --cursorIndex < 0 ? 1 : cursorIndex;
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
                            if (lives == 0) {
                                dialogDone = true;
                                break dispatch;
                            }
                            togglePause();
                            return;
                        case -6:
                            if (lives != 0) {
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
                                    toggleMenuImages(0);
                                    return;
                                }
                                return;
                            }
                            // Continuing after losing all lives refills lives and bombs to the
                            // shop maxima and draws a new stageVariant.
                            dialogDone = true;
                            lives = maxLives;
                            bombs = maxBombs;
                            stageVariant = randomInRange(0, 2);
                            setState(14);
                            return;
                        case -5:
                        case 53:
                            if (inputEnabled && dialogDone) {
                                spawnWave();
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
                                spawnWave();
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
                                toggleMenuImages(0);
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
                            // Stages beyond 4 end the run by going to state 13. Below that, the
                            // first -6 press only sets continueReady, and a later press advances
                            // stage and selectedStage together.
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
                            if (skinStep == 0 && livesStep == 0 && bombStep == 0 && weaponStep == 0 && armorStep == 0) {
                                optionsShown = false;
                                skinStep = 0;
                                livesStep = 0;
                                bombStep = 0;
                                armorStep = 0;
                                weaponStep = 0;
                                break dispatch;
                            }
                            optionsShown = false;
                            skinStep = 0;
                            livesStep = 0;
                            bombStep = 0;
                            armorStep = 0;
                            weaponStep = 0;
                            setState(21);
                            return;
                        case -6:
                        case -5:
                            switch (shopIndex) {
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
                                    // Each toggle to step 1 buys one more maxLives for 20 coins,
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
                                            optionsShown = true;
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
                                    // and it copies weaponChoice (0 to 2) into weaponType.
                                    weaponStep = ++weaponStep > 2 ? 0 : weaponStep;
                                    upgradeMaxed = false;
                                    if (weaponStep >= 1) {
                                        optionsShown = true;
                                        if (weaponStep >= 2) {
                                            if (coins - 30 >= 0) {
                                                coins -= 30;
                                                weaponType = weaponChoice;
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
                                    // Armor is capped at 3. Below the cap, each purchase costs 50
                                    // coins and raises armorLevel by one.
                                    if (armorLevel >= 3) {
                                        armorStep = ++armorStep > 1 ? 0 : armorStep;
                                        if (armorStep == 1) {
                                            armorLevel = 3;
                                            upgradeMaxed = true;
                                            purchaseOk = false;
                                            optionsShown = false;
                                            return;
                                        }
                                        return;
                                    }
                                    armorStep = ++armorStep > 1 ? 0 : armorStep;
                                    if (armorStep == 1) {
                                        upgradeMaxed = false;
                                        if (coins - 50 >= 0) {
                                            coins -= 50;
                                            armorLevel++;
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
                                weaponChoice = ++weaponChoice > 2 ? 0 : weaponChoice;
                            }
                            if (skinStep == 1) {
                                skinChoice = ++skinChoice > 4 ? 0 : skinChoice;
                                return;
                            }
                            return;
                        case -3:
                        case 52:
                            if (weaponStep == 1) {
                                weaponChoice = --weaponChoice < 0 ? 2 : weaponChoice;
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
                            armorStep = 0;
                            weaponStep = 0;
                            // shopIndex is clamped to 0 through shopItems.length - 1 rather than
                            // wrapping. shopItems must be set before the shop takes key presses.
                            shopIndex = ++shopIndex > shopItems.length - 1 ? shopItems.length - 1 : shopIndex;
                            return;
                        case -1:
                        case 50:
                            optionsShown = false;
                            skinStep = 0;
                            livesStep = 0;
                            bombStep = 0;
                            armorStep = 0;
                            weaponStep = 0;
                            shopIndex = --shopIndex < 0 ? 0 : shopIndex;
                            return;
                        default:
                            break;
                    }
                    return;
                case 22:
                    switch (keyCode) {
                        case -7:
                            if (!stageSelectOpen && introFinished) {
                                releaseResources();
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
                                targetBase = randomInRange(100, 200);
                                targetBonus += randomInRange(0, 50);
                                score = 0;
                                targetScore = targetBonus + targetBase + targetExtra;
                                coins = 100;
                                selectedStage = 1;
                                stage = 1;
                                roundTicks = 0;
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
                                        releaseResources();
                                        resetGame();
                                        stageTime = 0;
                                        lives = maxLives;
                                        bombs = maxBombs;
                                        stageVariant = randomInRange(0, 2);
                                        setState(14);
                                        System.gc();
                                        return;
                                    case 2:
                                        dialogDone = false;
                                        lives = maxLives;
                                        bombs = maxBombs;
                                        stage = 2;
                                        stageTime = 0;
                                        stageVariant = randomInRange(0, 2);
                                        setState(14);
                                        return;
                                    case 3:
                                        dialogDone = false;
                                        lives = maxLives;
                                        bombs = maxBombs;
                                        stage = 3;
                                        stageTime = 0;
                                        stageVariant = randomInRange(0, 2);
                                        setState(14);
                                        return;
                                    case 4:
                                        dialogDone = false;
                                        lives = maxLives;
                                        bombs = maxBombs;
                                        stage = 4;
                                        stageTime = 0;
                                        stageVariant = randomInRange(0, 2);
                                        setState(14);
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            if (introFinished) {
                                introPage = 0;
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
                                // reached. Resetting frameCounter restarts the selection
                                // animation.
                                selectedStage = --selectedStage < 1 ? 1 : selectedStage;
                                frameCounter = 0;
                                break;
                            }
                            return;
                        case -1:
                            if (stageSelectOpen) {
                                selectedStage = ++selectedStage > stage ? stage : selectedStage;
                                frameCounter = 0;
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
                                tipShown1 = false;
                                tipShown2 = false;
                                tipShown3 = false;
                                tipShown4 = false;
                                tipShown5 = false;
                                eventTriggered = false;
                                eventCounter = 0;
                                enemyCount = 0;
                                waveIndex = 1;
                                tutorialStep = 0;
                                helpPage = 0;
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
                                spawnWave();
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
                                spawnWave();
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
                            toggleMenuImages(1);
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
                                    toggleMenuImages(1);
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
                                    toggleMenuImages(1);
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
                            toggleMenuImages(0);
                            break;
                        case -6:
                            // pausedFromGame is cleared on every -6 press here. Help and options
                            // opened later then return to the main menu instead of state 75.
                            if (lives <= 0) {
                                dialogDone = true;
                                setState(2);
                            } else if (inputEnabled) {
                                dialogDone = true;
                                storyPage = 0;
                                if (dialogDone) {
                                    inSubMenu = false;
                                    subMenuOpen = false;
                                    confirmAccepted = false;
                                    confirmShown = false;
                                    leaveGame();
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
                                toggleMenuImages(0);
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
            drawScreen(g);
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
        str = new StringBuffer(String.valueOf(str)).append('\n').toString();
        for (int i = 0; i < str.length(); i++) {
            size += font.charWidth(str.charAt(i));
            // A width cut happens at character i, and that character begins the next line because
            // k = i. A '\n' is skipped by k++ and never copied into a line.
            if (size >= width || str.charAt(i) == '\n') {
                results.addElement(new String(str.substring(k, i)));
                lineCount++;
                k = i;
                if (str.charAt(i) == '\n') k++;
                size = 0;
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
                int len = r[i].length();
                r[i] = (String) r[i].substring(1, len);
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
        g.drawImage(titleImage, 0, 0, 0);
        // blinkFrame cycles 0 to 8, and the prompt shows on frames 0 to 4, which is 5 of every 9
        // paints.
        blinkFrame = ++blinkFrame > 8 ? 0 : blinkFrame;
        if (blinkFrame <= 4) {
            // The prompt is centered horizontally and sits 20 pixels above the bottom. A
            // 100-pixel-wide prompt is drawn at x = 70.
            g.drawImage(promptImage, (240 - promptImage.getWidth()) / 2, 320 - promptImage.getHeight() - 20, 0);
        }
    }
}
