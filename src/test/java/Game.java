/*
 * Test helper that starts the MIDlet headless, polls for conditions and presses keys on the
 * running canvas.
 */
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import org.microemu.app.Headless;

/**
 * Starts the game as the phone would, in MicroEmulator on the test's own classes, and waits on it.
 */
final class Game {
    static GameCore start(String... options) throws Exception {
        // Cleared first so the wait sees this start's sequencer, not a previous game's.
        LevelSequencer.active = false;
        String[] args = new String[options.length + 5];
        System.arraycopy(options, 0, args, 0, options.length);
        System.arraycopy(new String[]{"--appclassloader", "system", "--rms", "memory", "GameMIDlet"}, 0, args, options.length, 5);
        Headless.main(args);
        waitFor(() -> LevelSequencer.active);
        return GameCore.getInstance();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 tries 25 ms apart, about 5 seconds; the final assert fails the test on a
        // timeout.
        for (int tries = 0; tries < 200 && !condition.call(); ++tries) {
            Thread.sleep(25L);
        }
        assertTrue(condition.call());
    }

    static void press(int gameAction) {
        GameCore game = GameCore.getInstance();
        game.keyPressed(game.getKeyCode(gameAction));
    }
}
