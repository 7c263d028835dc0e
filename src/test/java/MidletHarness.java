import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.impl.InputMethodImpl;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEInputMethod;

/** Starts a MIDlet in MicroEmulator's headless mode inside the test JVM and plays it as a phone user. */
public final class MidletHarness {
    public static final List<String> platformRequests = new CopyOnWriteArrayList<>();
    private static volatile boolean destroyed;
    /** Set while start ends the game a test left running: what its teardown prints is not the new game's. */
    private static volatile boolean ending;
    /** Exceptions thrown on any thread (game loop, event thread) and errors the emulator reports. */
    public static final List<Throwable> failures = new CopyOnWriteArrayList<>();

    static {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { if (!ending) failures.add(e); });
        // The emulator's event thread prints what paint and the key handlers throw; a phone
        // without a sound device prints MidiUnavailableException, which is not the game's.
        final java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(new java.io.OutputStream() {
            private final StringBuilder line = new StringBuilder();
            public void write(int b) {
                err.write(b);
                if (b != '\n') {
                    line.append((char) b);
                    return;
                }
                String text = line.toString().trim();
                line.setLength(0);
                if (text.matches("[\\w.$]+(Exception|Error)(:.*)?") && !text.contains("MidiUnavailable") && !ending) {
                    failures.add(new AssertionError(text));
                }
            }
        }, true));
        org.microemu.app.ui.Message.addListener((level, title, text, t) -> {
            if (level == org.microemu.app.ui.MessageListener.ERROR && !ending) {
                failures.add(t != null ? t : new AssertionError(title + ": " + text));
            }
        });
    }

    private MidletHarness() {}

    private static RecordStoreManager records;

    /** Starts the MIDlet as the phone does (a running one is destroyed first); returns it once its canvas shows. */
    public static MIDlet start(String midletClass) {
        return start(midletClass, false);
    }

    /** keepRecords: the new start sees the record stores of the last one, as a phone keeps them between runs. */
    public static synchronized MIDlet start(String midletClass, boolean keepRecords) {
        // The game ends its loop and then tells the emulator so; a new start while it does that
        // trips the emulator's own bookkeeping, so the running game is ended first, and a last
        // frame the emulator paints of it after that is let go.
        if (midlet() != null && !destroyed) {
            ending = true;
            try {
                MIDletBridge.getMIDletAccess(midlet()).destroyApp(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            waitFor(() -> destroyed, 5000, "the running MIDlet did not end");
            sleep(200);
            ending = false;
        }
        destroyed = false;
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", midletClass});
        final MicroEmulator real = MIDletBridge.getMicroEmulator();
        final RecordStoreManager rms = keepRecords && records != null ? records : real.getRecordStoreManager();
        records = rms;
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return rms; }
            public Launcher getLauncher() { return real.getLauncher(); }
            public String getAppProperty(String key) { return real.getAppProperty(key); }
            public InputStream getResourceAsStream(String name) { return real.getResourceAsStream(name); }
            public void notifyDestroyed(MIDletContext context) {
                real.notifyDestroyed(context);
                destroyed = true;
            }
            public void destroyMIDletContext(MIDletContext context) { real.destroyMIDletContext(context); }
            public int checkPermission(String permission) { return real.checkPermission(permission); }
            public boolean platformRequest(String url) { platformRequests.add(url); return false; }
        });
        waitFor(() -> midlet() != null && midlet().getClass().getName().equals(midletClass) && current() != null,
            5000, "the MIDlet showed no canvas: " + failures);
        return midlet();
    }

    public static MIDlet midlet() { return MIDletBridge.getCurrentMIDlet(); }

    /** Whether the MIDlet told the emulator that it has ended. */
    public static boolean isDestroyed() { return destroyed; }

    public static Displayable current() {
        MIDlet m = midlet();
        return m == null ? null : Display.getDisplay(m).getCurrent();
    }

    /** Waits until every queued event (keys, paints) has been handled. */
    public static void flush() {
        CountDownLatch done = new CountDownLatch(1);
        try {
            Display.getDisplay(midlet()).callSerially(done::countDown);
        } catch (NullPointerException ended) {
            return; // the game ended itself on that key: there is no display to wait for
        }
        try {
            if (!done.await(5, TimeUnit.SECONDS)) throw new AssertionError("event queue stuck");
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static J2SEInputMethod input() { return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod(); }

    public static void press(ButtonName key) { input().buttonPressed(J2SEDeviceButtonsHelper.getButton(key), '\0'); }

    public static void release(ButtonName key) { input().buttonReleased(J2SEDeviceButtonsHelper.getButton(key), '\0'); }

    /** Presses and lets go of a key as the emulator's keypad does (the release follows 50 ms later). */
    public static void tap(ButtonName key) {
        press(key);
        release(key);
        sleep(80);
        flush();
    }

    public static void pointerPress(int x, int y) {
        ((InputMethodImpl) DeviceFactory.getDevice().getInputMethod()).pointerPressed(x, y);
        sleep(30);
        flush();
    }

    public static void pause() { MIDletBridge.getMIDletAccess(midlet()).pauseApp(); }

    public static void resume() {
        try {
            MIDletBridge.getMIDletAccess(midlet()).startApp();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the game shows the given screen (screenState). */
    public static void waitForScreen(GameCanvas canvas, int screen, long millis) {
        waitFor(() -> get(canvas, "screenState").equals(screen), millis,
            "screen " + screen + " not reached, at " + get(canvas, "screenState") + "; " + failures);
    }

    /** Starts the game and goes the player's way to the main menu: music off, intro skipped. */
    public static GameCanvas startToMainMenu() {
        return startToMainMenu(false);
    }

    public static GameCanvas startToMainMenu(boolean keepRecords) {
        start("GameMidlet", keepRecords);
        GameCanvas canvas = (GameCanvas) current();
        waitFor(() -> canvas.askingSound && !canvas.showingLogo, 5000, "no sound question");
        tap(ButtonName.SOFT2);
        waitForScreen(canvas, 78, 20000);
        tap(ButtonName.SOFT1);
        waitForScreen(canvas, 20, 20000);
        tap(ButtonName.SELECT);
        waitForScreen(canvas, 2, 2000);
        return canvas;
    }

    /** From the main menu: New (confirmed over a saved game), name entry, the briefing's pages, tutorial skipped, stage 1 on the map. */
    public static void newGameToStageLoading(GameCanvas canvas) {
        for (int i = 0; i < 8 && !get(canvas, "menuIndex").equals(0); i++) tap(ButtonName.UP);
        tap(ButtonName.SELECT);
        tap(ButtonName.SELECT);
        if (get(canvas, "screenState").equals(2)) tap(ButtonName.SELECT);
        waitForScreen(canvas, 24, 2000);
        tap(ButtonName.SOFT1);
        waitForScreen(canvas, 22, 2000);
        for (int page = 0; page < 3; page++) tap(ButtonName.SELECT);
        tap(ButtonName.SOFT2);
        tap(ButtonName.SOFT1);
        waitForScreen(canvas, 14, 2000);
    }

    /** Reads a private field of the game, to see the value the game keeps. */
    public static Object get(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a private field of the game, to reach a rule or a state quickly. */
    public static void set(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a method of the game that takes int arguments or none, on the calling thread. */
    public static void call(Object target, String name, int... args) {
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = int.class;
            values[i] = args[i];
        }
        try {
            java.lang.reflect.Method m = target.getClass().getDeclaredMethod(name, types);
            m.setAccessible(true);
            m.invoke(target, values);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition, long millis, String message) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(message);
            sleep(10);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
