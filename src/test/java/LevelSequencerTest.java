/*
 * Tests the tutorial sequencer directly on a game already running: each test replays it from the
 * start to a chosen stage and checks dialogs, hint offsets, where the text layer sits and what the
 * end does.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sequence's rules, checked while holding the running game's lock so that no tick comes
 * between.
 */
public class LevelSequencerTest {
    private static GameCore game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Game.start();
    }

    /**
     * Reloads and restarts the sequence, advances stage times, then runs steps updates, so each
     * check starts from the same state whatever ran before.
     */
    private static void startAt(int stage, int steps) {
        LevelSequencer.loadStages();
        LevelSequencer.start();
        for (int index = 0; index < stage; ++index) {
            LevelSequencer.advance();
        }
        for (int index = 0; index < steps; ++index) {
            LevelSequencer.update();
        }
    }

    @Test
    public void dialogsOnlyForTheFirstThreeStagesOnScreen12() {
        synchronized (game) {
            GameCore.screen = 12;
            GameCore.popupType = 0;
            // Stage 2 on screen 12 opens dialog type 1 and stays in phase 0; on screen 30, or at
            // stage 3, no dialog opens and phase reaches 1.
            startAt(2, 3);
            assertEquals(1, GameCore.popupType);
            assertEquals("#10242", Dialogs.text);
            assertEquals(0, LevelSequencer.phase);

            GameCore.popupType = 0;
            GameCore.screen = 30;
            startAt(2, 3);
            assertEquals(0, GameCore.popupType);
            assertEquals(1, LevelSequencer.phase);

            GameCore.screen = 12;
            startAt(3, 3);
            assertEquals(0, GameCore.popupType);
            assertEquals(1, LevelSequencer.phase);
        }
    }

    @Test
    public void advancingIntoAStageAddsItsPlacementOffsets() {
        synchronized (game) {
            startAt(10, 0);
            // Stage 10's hint is its own offset, 12 and -3, plus the x and y of placement column
            // 10 in row 3.
            assertEquals(12 + World.placements[3][10][1], LevelSequencer.currentStage[4]);
            assertEquals(-3 + World.placements[3][10][2], LevelSequencer.currentStage[5]);
            startAt(6, 0);
            assertEquals(-10, LevelSequencer.currentStage[4]);
        }
    }

    @Test
    public void theTextLayerStandsAtTheFootAndSixtyPixelsHigherOnScreen30() {
        synchronized (game) {
            startAt(3, 3);
            assertEquals(game.getHeight() - 48, textLayerTop(12));
            assertEquals(game.getHeight() - 108, textLayerTop(30));
            // Screen is set back to 12 for the other tests.
            GameCore.screen = 12;
        }
    }

    /**
     * Renders only the sequencer into an off-screen image and returns the first row of its
     * right-most column in the text layer's colour 0x2020A0, or -1 if none has it.
     */
    private static int textLayerTop(int screen) {
        GameCore.screen = screen;
        Image image = Image.createImage(game.getWidth(), game.getHeight());
        LevelSequencer.render(image.getGraphics());
        int[] column = new int[game.getHeight()];
        image.getRGB(column, 0, 1, game.getWidth() - 1, 0, 1, game.getHeight());
        for (int y = 0; y < column.length; ++y) {
            if (0x2020A0 == (column[y] & 0xFFFFFF)) {
                return y;
            }
        }
        return -1;
    }

    @Test
    public void theLastAdvanceResetsTheViewAndLaterOnesDoNothing() {
        synchronized (game) {
            // Stage 66 is the last of 67; advancing from it zeroes the scroller, camera and hint
            // focus, and a further advance and update leave the sequence inactive at index -1.
            startAt(66, 0);
            ScrollPhysics.scrollBy(100);
            GameCore.cameraX = 100;
            GameCore.focusX = 40;
            LevelSequencer.advance();
            assertEquals(0, ScrollPhysics.position[0]);
            assertEquals(0, GameCore.cameraX);
            assertEquals(0, GameCore.focusX);
            LevelSequencer.advance();
            LevelSequencer.update();
            assertFalse(LevelSequencer.active);
            assertEquals(-1, LevelSequencer.stageIndex);
        }
    }
}
