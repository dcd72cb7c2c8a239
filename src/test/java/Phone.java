import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet from target/Game.jad in MicroEmulator's Headless, once per test JVM, and
 * works it on the emulator's event thread, where the game's own frames are painted too.
 */
public abstract class Phone {
    static final int SELECT = -5, SOFT1 = -6, SOFT2 = -7, UP = -1, DOWN = -2;
    static GameMidlet midlet;
    static GameCanvas canvas;
    static Graphics screen;

    @BeforeClass
    public static void start() throws Exception {
        Headless.main(new String[] {"--quit", "--appclassloader", "system", "--propertiesjad", "target/Game.jad", "GameMidlet"});
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.game;
        for (int i = 0; i < 200 && GameCanvas.screenState != 1; i++) Thread.sleep(50);
        screen = Image.createImage(176, 220).getGraphics();
    }

    /** Runs the steps on the event thread, between two of the game's frames, and waits for them. */
    static void on(Runnable steps) throws Exception {
        final Throwable[] failure = new Throwable[1];
        synchronized (failure) {
            midlet.display.callSerially(() -> {
                try { steps.run(); } catch (Throwable t) { failure[0] = t; }
                synchronized (failure) { failure.notify(); }
            });
            failure.wait(20000);
        }
        if (failure[0] instanceof Error) throw (Error) failure[0];
        if (failure[0] != null) throw (Exception) failure[0];
    }

    static void keys(int... codes) throws Exception {
        on(() -> press(codes));
    }

    /** On the event thread only: each key pressed, followed by one frame. */
    static void press(int... codes) {
        for (int code : codes) {
            canvas.keyPressed(code);
            canvas.paint(screen);
        }
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) canvas.paint(screen);
    }

    /** On the event thread only: opens a menu screen on the given item and paints it. */
    static void open(int state, int item) {
        GameCanvas.screenState = (byte) state;
        GameCanvas.menuIndex = (byte) item;
        GameCanvas.loadMenuImages();
        frames(1);
    }

    static String record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try { return new String(rs.getRecord(id)); } finally { rs.closeRecordStore(); }
    }
}
