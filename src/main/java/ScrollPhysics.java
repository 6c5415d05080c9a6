/**
 * Keeps a scroll offset in position[0], clamped to 0..position[1], together with a small state
 * machine: state 3 eases toward a target and state 4 coasts with decaying speed. init fixes item
 * size 65 and computes the maximum offset. handleEvent reacts to event 3 by moving a non-idle
 * scroller into state 2, and to event 2 by choosing state 3 or 4. update is called per frame,
 * returning true while animating and publishing the offset to GameCore.scrollOffset once idle.
 */
public final class ScrollPhysics {
    private static int[] thresholds = new int[4];
    private static int orientation;
    private static int snapMode;
    public static int state;
    public static int totalItems;
    private static int unit;
    public static int visibleItems;
    public static int itemSize;
    private static int velocity;
    public static int[] position = new int[2];
    private static int dragDistance = 0;
    private static int[][] anchors = new int[2][2];

    /**
     * Uses only itemCount and visibleCount; the geometry arguments are ignored. Example: 5 items,
     * 2 visible gives (5 - 2) * 65 = 195, plus 2 * 65 - 130 = 0 because orientation is 1, so
     * position[1] = 195. With 2 items and 3 visible, max(-65, 0) = 0.
     */
    public static void init(int x, int y, int width, int height, int itemWidth, int itemHeight, int itemCount, int columns, int visibleCount, int flags) {
        thresholds[0] = 23;
        thresholds[1] = 100;
        thresholds[2] = 130;
        thresholds[3] = 90;
        orientation = 1;
        snapMode = 1;
        state = 0;
        totalItems = itemCount;
        unit = 1;
        visibleItems = visibleCount;
        itemSize = 65;
        velocity = 0;
        position[0] = 0;
        // Rounds totalItems / unit up. With unit 1 the remainder is always 0.
        position[1] = Math.max((totalItems / unit + (0 == totalItems % unit ? 0 : 1) - visibleItems / unit) * itemSize, 0);
        if (totalItems > visibleItems) {
            position[1] += visibleItems / unit * itemSize - (orientation == 0 ? 90 : 130);
        }

        for (int index = 0; index < 2; ++index) {
            setPair(anchors[index], -1, -1);
        }

    }

    /**
     * Clamps the result. With max 195, position 180 and delta 30, position becomes 195.
     */
    public static void scrollBy(int delta) {
        position[0] = Math.min(Math.max(0, position[0] + delta), position[1]);
    }

    public static boolean update() {
        if (3 == state) {
            // Subtraction binds tighter than >>, so this moves half the remaining gap. From 0
            // toward 130 it steps 65, 97, 113, 121, 125, 127, 128, then snaps to 130 once the gap
            // is 2 or less.
            position[0] += velocity - position[0] >> 1;
            if (Math.abs(velocity - position[0]) <= 2) {
                position[0] = velocity;
                state = 0;
                velocity = 0;
            }

            return true;
        } else if (4 == state) {
            position[0] = Math.min(Math.max(0, position[0] + velocity), position[1]);
            // Integer math loses 10% each call (200, 180, 162, ...). Coasting ends at either bound
            // or when the speed falls to 2 or less.
            velocity = velocity * 90 / 100;
            if (0 == position[0] || position[1] == position[0] || Math.abs(velocity) <= 2) {
                state = 0;
                velocity = 0;
            }

            return true;
        } else {
            GameCore.scrollOffset = position[0];
            return false;
        }
    }

    private static void setPair(int[] pair, int first, int second) {
        pair[0] = first;
        pair[1] = second;
    }

    /**
     * Event 2 takes delta from anchors[0], column 1 for orientation 0 and column 0 otherwise, with
     * negatives turned into 0. Because delta is then never negative, snapping always rounds an
     * unaligned offset up one item. From 150 the target is 130 + 65 = 195, then clamped to
     * position[1].
     */
    static boolean handleEvent(int event) {
        boolean handled = false;
        switch (event) {
            case 2:
                if (0 != state && 1 != state) {
                    int delta;
                    if (orientation == 0) {
                        delta = anchors[0][1] >= 0 ? anchors[0][1] : 0;
                    } else {
                        delta = anchors[0][0] >= 0 ? anchors[0][0] : 0;
                    }

                    if (snapMode == 0) {
                        state = 4;
                        velocity = Math.min(Math.max(-200, delta), 200);
                    } else {
                        state = 3;
                        velocity = position[0] / itemSize * itemSize;
                        if (delta >= 0 && 0 != position[0] % itemSize) {
                            velocity += itemSize;
                        }

                        velocity = Math.min(Math.max(0, velocity), position[1]);
                    }

                    // handled is true only once dragDistance reaches 10; event 3 adds 0 to it each
                    // time.
                    if (dragDistance >= 10) {
                        handled = true;
                    }
                    break;
                } else {
                    // States 0 and 1 simply return to idle.
                    state = 0;
                    break;
                }
            case 3:
                if (0 != state) {
                    state = 2;
                    int previous = position[0];
                    position[0] = Math.min(Math.max(0, position[0] + 0), position[1]);
                    dragDistance += Math.abs(0);
                    // The first event 3 after init sets anchors[0] to (0, 0). Later ones shift a
                    // set anchors[1] into anchors[0] and then reset anchors[1] to (0, 0). Anchors
                    // go back to -1 only in init.
                    if (anchors[0][0] < 0) {
                        setPair(anchors[0], 0, 0);
                    } else {
                        if (anchors[1][0] >= 0) {
                            setPair(anchors[0], anchors[1][0], anchors[1][1]);
                        }

                        setPair(anchors[1], 0, 0);
                    }

                    // The shift is 0, so the offset changes, and handled becomes true, only when
                    // the clamp pulls an out-of-range offset back inside 0..position[1].
                    if (previous != position[0]) {
                        handled = true;
                    }
                }
        }

        return handled;
    }
}
