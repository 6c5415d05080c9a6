/*
 * Drives scrolling through the running game's keys and pointer and watches the camera.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class ScrollTest {
    @Test
    public void keysPanTheViewToTheLevelsEndAndADragSnapsItToAColumnEdge() throws Exception {
        GameCore game = Game.start();
        int end = ScrollPhysics.position[1];
        // The level is 12 columns wide, and 2 of them fit the screen.
        assertEquals(650, end);
        // Three presses of 20 pixels put the camera at 60.
        for (int press = 0; press < 3; ++press) {
            Game.press(Canvas.RIGHT);
        }
        Game.waitFor(() -> 60 == GameCore.cameraX);
        // A drag released at 60 snaps up to the column edge at 65.
        game.pointerPressed(100, 100);
        game.pointerDragged(90, 100);
        game.pointerReleased(90, 100);
        Game.waitFor(() -> 65 == GameCore.cameraX && 0 == ScrollPhysics.state);
        // 60 presses ask for 1200 pixels more; the camera stops at the 650 end, and one LEFT takes
        // it to 630.
        for (int press = 0; press < 60; ++press) {
            Game.press(Canvas.RIGHT);
        }
        Game.waitFor(() -> end == GameCore.cameraX);
        Game.press(Canvas.LEFT);
        Game.waitFor(() -> end - 20 == GameCore.cameraX);
    }
}
