/*
 * Tests the scroller alone with a 176×208 view and 65-pixel items.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScrollPhysicsTest {
    private static void init(int items, int visible) {
        ScrollPhysics.init(0, 0, 176, 208, 65, 65, items, 1, visible, 0);
    }

    @Test
    public void initLetsTheViewPassOnlyTheItemsThatDoNotFit() {
        // Ten items leave 520 pixels of travel; three, which all fit, leave none.
        init(10, 4);
        assertEquals(520, ScrollPhysics.position[1]);
        init(3, 4);
        assertEquals(0, ScrollPhysics.position[1]);
    }

    @Test
    public void scrollByStaysWithinBothEnds() {
        init(10, 4);
        // From 0, -30 clamps to 0 and 600 clamps to the 520 end.
        ScrollPhysics.scrollBy(-30);
        assertEquals(0, ScrollPhysics.position[0]);
        ScrollPhysics.scrollBy(600);
        assertEquals(520, ScrollPhysics.position[0]);
    }

    @Test
    public void releasingADragSnapsUpToTheNextItemEdgeAndKeepsAnAlignedOne() {
        // 150 lies between the edges 130 and 195 and snaps up to 195; 130 is already an edge and
        // stays.
        assertEquals(195, snapFrom(150));
        assertEquals(130, snapFrom(130));
    }

    private static int snapFrom(int position) {
        init(10, 4);
        ScrollPhysics.scrollBy(position);
        ScrollPhysics.state = 1;
        ScrollPhysics.handleEvent(3);
        ScrollPhysics.handleEvent(2);
        // Steps until the scroller stops moving.
        while (ScrollPhysics.update()) {
        }
        return ScrollPhysics.position[0];
    }
}
