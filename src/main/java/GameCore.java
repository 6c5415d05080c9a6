/*
 * Runs the game loop. Under the canvas lock, the thread loads the level and starts the tutorial.
 * Then each tick steps the sequencer, types one more character of the stage text, moves the camera
 * and counts down any notice, then repaints and sleeps 50 ms. Key, pointer and paint handlers take
 * the same lock, so they never run inside a tick.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The game's canvas and thread, and the state its parts share. The thread loads the level, starts
 * the tutorial and ticks about 20 times a second; ticks, keys and paint take turns on the canvas.
 */
public final class GameCore extends Canvas implements Runnable, CommandListener {
    public static MIDlet midlet;
    static GameCore instance;
    public static Level level;
    public static int state;
    public static int screen;
    public static int focusX;
    public static int focusY;
    public static int cameraX;
    public static int cameraY;
    public static int scrollOffset;
    public static int popupType;
    public static int overlayType;
    public static boolean refreshScreen;
    public static boolean refreshHud;
    public static boolean tutorialRunning;
    final Command support = new Command("Support", Command.SCREEN, 1);

    GameCore() {
        addCommand(support);
        setCommandListener(this);
    }

    public static GameCore getInstance() {
        return instance;
    }

    public static String getSupportUrl() {
        return midlet.getAppProperty("Support-URL");
    }

    /**
     * Writes the tutorial stage reached and whether the tutorial is finished, over the record
     * written before.
     */
    public static void saveProgress() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(LevelSequencer.stageIndex);
        out.writeBoolean(World.tutorialFinished);
        byte[] data = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore("progress", true);
        // A new store has no records; once added, the record gets id 1, which later saves
        // overwrite.
        if (0 == store.getNumRecords()) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }

        store.closeRecordStore();
    }

    public static void freeResources() {
        // After this, ResourceLoader.text returns "" for every id until packs load again.
        for (int index = 0; index < ResourceLoader.slots.length; ++index) {
            ResourceLoader.slots[index] = null;
        }
    }

    /**
     * With resetScroll, the view pans anew over the level's columns, as many at a time as fit.
     */
    public static void changeScreen(int newScreen, boolean resetScroll) {
        screen = newScreen;
        if (resetScroll) {
            // When 2 columns fit, as in ScrollTest, a 12-column level scrolls to (12 − 2) × 65 =
            // 650.
            ScrollPhysics.init(0, 0, instance.getWidth(), instance.getHeight(), 65, 65, World.columns, 1, instance.getWidth() / 65, 0);
        }
    }

    public void resetView() {
        focusX = 0;
        focusY = 0;
        ScrollPhysics.position[0] = 0;
        scrollOffset = 0;
        cameraX = 0;
        cameraY = 0;
    }

    public void run() {
        // The loop ends once GameCore.midlet changes, either to null in destroyApp or to a newer
        // MIDlet that starts its own thread.
        MIDlet owner = midlet;
        synchronized (this) {
            World.loadLevel("/level");
            level = new Level(World.placements[0]);
            state = 30;
            changeScreen(12, true);
            LevelSequencer.loadStages();
            LevelSequencer.start();
        }

        while (owner == midlet) {
            synchronized (this) {
                LevelSequencer.update();
                // One character per tick, about 20 a second: a 40-character text is complete after
                // 40 ticks unless FIRE ends it early.
                if (1 == LevelSequencer.phase && !World.textComplete) {
                    World.textComplete = ++World.textCursor >= World.text().length();
                }

                // While update() returns true the camera follows the scroller; otherwise it rests
                // at scrollOffset.
                cameraX = ScrollPhysics.update() ? ScrollPhysics.position[0] : scrollOffset;
                // The 60 ticks of a posted notice last about 3 seconds.
                if (Messages.ticks > 0) {
                    --Messages.ticks;
                }
            }

            repaint();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Later draws cover earlier ones: actors as 50×40 boxes labelled with their action and shifted
     * by the camera, then the sequencer's layer, then the dialog a third of the way down, then the
     * notice at the top.
     */
    protected synchronized void paint(Graphics g) {
        World.graphics = g;
        g.setColor(0x306030);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Until the thread has loaded the level, only the background is drawn.
        if (null == level) {
            return;
        }

        for (int index = 0; index < level.actors.length; ++index) {
            Actor actor = level.actors[index];
            if (null != actor) {
                g.setColor(0xD0C090);
                g.fillRect(actor.x - cameraX, actor.y - cameraY, 50, 40);
                g.setColor(0);
                g.drawString(String.valueOf(actor.action), actor.x - cameraX + 2, actor.y - cameraY + 2, Graphics.LEFT | Graphics.TOP);
            }
        }

        LevelSequencer.render(g);
        if (0 != popupType) {
            drawBox(g, Dialogs.text, getHeight() / 3);
        }

        if (Messages.ticks > 0) {
            drawBox(g, Messages.text, 0);
        }
    }

    private void drawBox(Graphics g, String text, int y) {
        g.setColor(0x202060);
        g.fillRect(8, y + 8, getWidth() - 16, 30);
        g.setColor(0xFFFFFF);
        g.drawString(text, 12, y + 12, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * FIRE shows a typing text whole; else it closes the dialog, if one is open, and advances.
     */
    protected synchronized void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (LEFT == action || RIGHT == action) {
            ScrollPhysics.scrollBy(LEFT == action ? -20 : 20);
        } else if (FIRE == action) {
            // A first FIRE on a stage still typing only completes its text; the next one advances.
            if (0 == popupType && 1 == LevelSequencer.phase && !World.textComplete) {
                World.textCursor = World.text().length();
                World.textComplete = true;
            } else {
                popupType = 0;
                LevelSequencer.advance();
            }
        }
    }

    /**
     * Coordinates are unused; press, drag and release only drive the scroller, which snaps on
     * release.
     */
    protected synchronized void pointerPressed(int x, int y) {
        ScrollPhysics.state = 1;
    }

    protected synchronized void pointerDragged(int x, int y) {
        ScrollPhysics.handleEvent(3);
    }

    protected synchronized void pointerReleased(int x, int y) {
        ScrollPhysics.handleEvent(2);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Any command starts the task on its own thread, so this handler returns at once.
        new Thread(new ExitLinkTask()).start();
    }
}
