/*
 * Plays the whole 67-stage tutorial with FIRE alone, checking each stage's screen, dialog, hint
 * and notice, then what the end unloads and sets.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class TutorialTest {
    @Test
    public void fireTakesTheTutorialFromItsStartToItsEnd() throws Exception {
        GameCore game = Game.start();
        assertEquals(30, GameCore.state);
        Actor player = GameCore.level.actors[0];
        for (int stage = 0; stage < 67; ++stage) {
            // Waits outside the lock until the stage either opens a dialog or leaves phase 0.
            Game.waitFor(() -> 0 != GameCore.popupType || 0 != LevelSequencer.phase);
            synchronized (game) {
                assertEquals(stage, LevelSequencer.stageIndex);
                assertEquals(12, GameCore.screen);
                // Only stages 0 to 2 open a dialog, with texts "#10240" to "#10242".
                assertEquals(stage < 3, 0 != GameCore.popupType);
                if (stage < 3) {
                    assertEquals("#" + (10240 + stage), Dialogs.text);
                }
                if (6 == stage) {
                    // At stage 6 the player shows action 13 and the hint's x sits 10 pixels left
                    // of it.
                    assertEquals(13, player.action);
                    assertEquals(player.x - 10, LevelSequencer.currentStage[4]);
                }
                if (8 == stage) {
                    assertEquals("First quest", Messages.text);
                }
                // A stage still typing takes two presses: the first only completes the text, the
                // second advances.
                boolean typing = 1 == LevelSequencer.phase && !World.textComplete;
                Game.press(Canvas.FIRE);
                if (typing) {
                    assertEquals(World.text().length(), World.textCursor);
                    assertEquals(stage, LevelSequencer.stageIndex);
                    Game.press(Canvas.FIRE);
                }
                assertEquals(66 == stage ? -1 : stage + 1, LevelSequencer.stageIndex);
            }
        }

        assertFalse(LevelSequencer.active);
        // The end frees layers 9 and 10 and text slot 4, stops the tutorial and switches to screen
        // 18.
        assertNull(World.layers[9]);
        assertNull(World.layers[10]);
        assertNull(ResourceLoader.slots[4]);
        assertFalse(GameCore.tutorialRunning);
        assertEquals(18, GameCore.screen);
        assertTrue(World.tutorialFinished);
        // Nothing is drawn over the bottom-right pixel any more, so it keeps the background
        // colour.
        Image screen = Image.createImage(game.getWidth(), game.getHeight());
        game.paint(screen.getGraphics());
        int[] foot = new int[1];
        screen.getRGB(foot, 0, 1, game.getWidth() - 1, game.getHeight() - 1, 1, 1);
        assertEquals(0x306030, foot[0] & 0xFFFFFF);
    }
}
