import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts: shows the game's canvas and starts its thread.
 */
public final class GameMIDlet extends MIDlet {
    protected void startApp() {
        if (null == GameCore.instance) {
            GameCore.instance = new GameCore();
        }

        // A resumed MIDlet keeps its thread; a new one takes the game over from the one before.
        if (this != GameCore.midlet) {
            GameCore.midlet = this;
            new Thread(GameCore.instance).start();
        }

        // Runs on every start, so a resumed MIDlet shows the canvas again.
        Display.getDisplay(this).setCurrent(GameCore.instance);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing midlet ends the loop in the game thread.
        GameCore.midlet = null;
    }
}
