/*
 * Drives a scripted sequence of stage rows held in a static table. loadStages must run before
 * start, because start reads the table's length. After that, update is called each tick to step
 * through the current row, render draws according to phase, and advance moves to the next row.
 * Past the last row, advance tears the sequence down and switches screens. All state is static and
 * shared with GameCore and World, so stage rows double as scratch storage for computed positions.
 */
import javax.microedition.lcdui.Graphics;

public final class LevelSequencer implements Tickable {
    /**
     * Gates update, advance, render and getCurrentType. Each returns early, or returns -1, while
     * this is false.
     */
    public static boolean active = false;
    /**
     * Null until loadStages runs, and set back to null when advance passes the last row.
     */
    private static int[][] stages = null;
    /**
     * The same array object as the table row, not a copy, so writes made by runStepAction and
     * advance land in stages itself.
     */
    public static int[] currentStage = null;
    public static int stageIndex = 0;
    /**
     * 0 draws nothing, 1 draws World layer 9, and 2 draws the World hint (see render).
     */
    public static int phase = 0;
    /**
     * Moves 0, 1, 2, 3 across update calls. At 3 update does nothing until advance calls
     * resetStage.
     */
    private static int step = 0;
    private static int stageCount = 0;
    private static int[] stepTargets = new int[3];
    private static byte[] buffer = null;

    /**
     * Frees GameCore resources and loads resource "/9" before filling the table. Each row ends up
     * with seven values, replacing the six-wide rows first allocated. Column 0 picks the update
     * branch. Rows of kind 0 carry a value in column 1 and -1 in column 6. Rows of kind 1 carry -1
     * in column 1 and an action type in column 2.
     */
    public static void loadStages() {
        GameCore.freeResources();
        new ResourceLoader().load("/9", 4);
        stages = new int[67][6];

        try {
            stages[0] = new int[]{0, 10240, 0, 0, 0, 0, -1};
            stages[1] = new int[]{0, 10241, 0, 0, 0, 0, -1};
            stages[2] = new int[]{0, 10242, 0, 0, 0, 0, -1};
            stages[3] = new int[]{0, 10243, 0, 0, 0, 0, -1};
            stages[4] = new int[]{0, 10244, 0, 0, 0, 0, -1};
            stages[5] = new int[]{0, 10245, 0, 0, 0, 0, -1};
            stages[6] = new int[]{1, -1, 1, 4, -10, 0, -1};
            stages[7] = new int[]{0, 10246, 0, 0, 0, 0, -1};
            stages[8] = new int[]{0, -1, 2, 0, 0, 0, -1};
            stages[9] = new int[]{0, 10247, 0, 0, 0, 0, -1};
            // Column 6 packs two indices that advance unpacks. For 778 this gives 778 >> 8 = 3 and
            // 778 & 255 = 10, that is, World.placements[3][10].
            stages[10] = new int[]{1, -1, 5, 2, 12, -3, 778};
            stages[11] = new int[]{1, -1, 3, 3, 40, 8, 780};
            stages[12] = new int[]{0, 10248, 0, 0, 0, 0, -1};
            stages[13] = new int[]{0, 10249, 0, 0, 0, 0, -1};
            stages[14] = new int[]{1, -1, 4, 2, 12, -3, 776};
            stages[15] = new int[]{1, -1, 6, 4, -15, 8, 769};
            stages[16] = new int[]{1, -1, 6, 4, -9, 30, 1054};
            stages[17] = new int[]{0, 10250, 0, 0, 0, 0, -1};
            stages[18] = new int[]{1, -1, 7, 0, 0, 0, -1};
            stages[19] = new int[]{0, 10251, 0, 0, 0, 0, -1};
            stages[20] = new int[]{0, 10252, 0, 0, 0, 0, -1};
            stages[21] = new int[]{1, -1, 8, 2, 0, 0, -1};
            stages[22] = new int[]{0, 10253, 0, 0, 0, 0, -1};
            stages[23] = new int[]{0, 10254, 0, 0, 0, 0, -1};
            stages[24] = new int[]{1, -1, 9, 3, 0, 0, -1};
            stages[25] = new int[]{1, -1, 10, 3, 40, 205, 7204};
            stages[26] = new int[]{0, 10255, 0, 0, 0, 0, -1};
            stages[27] = new int[]{0, 10256, 0, 0, 0, 0, -1};
            stages[28] = new int[]{1, -1, 9, 3, 0, 0, -1};
            stages[29] = new int[]{1, -1, 11, 4, -10, 8, 6403};
            stages[30] = new int[]{0, 10257, 0, 0, 0, 0, -1};
            stages[31] = new int[]{0, 10258, 0, 0, 0, 0, -1};
            stages[32] = new int[]{1, -1, 9, 3, 0, 0, -1};
            stages[33] = new int[]{0, 10259, 0, 0, 0, 0, -1};
            stages[34] = new int[]{0, 10260, 0, 0, 0, 0, -1};
            stages[35] = new int[]{0, 10261, 0, 0, 0, 0, -1};
            stages[36] = new int[]{1, -1, 5, 2, 12, -3, 778};
            stages[37] = new int[]{1, -1, 12, 3, 40, 8, 779};
            stages[38] = new int[]{0, 10262, 0, 0, 0, 0, -1};
            stages[39] = new int[]{0, 10263, 0, 0, 0, 0, -1};
            stages[40] = new int[]{0, 10264, 0, 0, 0, 0, -1};
            stages[41] = new int[]{0, 10265, 0, 0, 0, 0, -1};
            stages[42] = new int[]{1, -1, 13, 2, -86, -42, 5664};
            stages[43] = new int[]{0, 10266, 0, 0, 0, 0, -1};
            stages[44] = new int[]{1, -1, 14, 2, -86, -42, 5664};
            stages[45] = new int[]{0, 10267, 0, 0, 0, 0, -1};
            stages[46] = new int[]{1, -1, 15, 3, 35, 8, 6230};
            stages[47] = new int[]{0, 10268, 0, 0, 0, 0, -1};
            stages[48] = new int[]{0, 10269, 0, 0, 0, 0, -1};
            stages[49] = new int[]{1, -1, 16, 0, -1, -1, -1};
            stages[50] = new int[]{1, -1, 17, 0, -1, -1, -1};
            stages[51] = new int[]{0, 10270, 0, 0, 0, 0, -1};
            stages[52] = new int[]{0, 10271, 0, 0, 0, 0, -1};
            stages[53] = new int[]{1, -1, 18, 2, 8, 0, 5641};
            stages[54] = new int[]{0, 10272, 0, 0, 0, 0, -1};
            stages[55] = new int[]{1, -1, 16, 0, -1, -1, -1};
            stages[56] = new int[]{1, -1, 17, 0, -1, -1, -1};
            stages[57] = new int[]{0, 10273, 0, 0, 0, 0, -1};
            stages[58] = new int[]{0, 10274, 0, 0, 0, 0, -1};
            stages[59] = new int[]{1, -1, 18, 2, 8, 0, 5641};
            stages[60] = new int[]{0, 10275, 0, 0, 0, 0, -1};
            stages[61] = new int[]{0, 10276, 0, 0, 0, 0, -1};
            stages[62] = new int[]{1, -1, 19, 0, -1, -1, -1};
            stages[63] = new int[]{0, 10277, 0, 0, 0, 0, -1};
            stages[64] = new int[]{0, 10278, 0, 0, 0, 0, -1};
            stages[65] = new int[]{1, -1, 20, 3, 50, 5, 6657};
            stages[66] = new int[]{0, 10279, 0, 0, 0, 0, -1};
        } catch (Exception e) {
        }
    }

    /**
     * Returns to step 0 and phase 0 and rebinds currentStage to the row at stageIndex. The null
     * guard matters after the final advance, where stageIndex is -1 and stages is null, so
     * currentStage stays null.
     */
    private static void resetStage() {
        phase = 0;
        step = 0;
        stepTargets[0] = -1;
        stepTargets[1] = -1;
        stepTargets[2] = -1;
        if (null != stages) {
            currentStage = stages[stageIndex];
        }

    }

    /**
     * Spends at least three ticks per row. Step 0 only moves on, step 1 runs the action, and step
     * 2 branches on column 0. Kind 0 rewinds the World text cursor and shows layer 9. Kind 1
     * switches to hint drawing and runs the action again.
     */
    public static void update() {
        if (!active || null == currentStage) {
            return;
        }

        // While screen 12 is up during the first three rows, each tick shows the dialog for column
        // 1 and returns, so the step counter does not move.
        if (stageIndex < 3 && 12 == GameCore.screen) {
            Dialogs.show(1, currentStage[1], true, false);
            return;
        }

        switch (step) {
            case 0:
                step = 1;
                break;
            case 1:
                runStepAction();
                step = 2;
                break;
            case 2:
                switch (currentStage[0]) {
                    case 0:
                        World.textCursor = 0;
                        World.textComplete = false;
                        phase = 1;
                        step = 3;
                        break;
                    case 1:
                        phase = 2;
                        step = 3;
                        // Running the action a second time recomputes columns 4 and 5 and the
                        // focus from actor coordinates as they stand now, one tick after step 1.
                        runStepAction();
                        break;
                }
        }

    }

    /**
     * Only types 1, 8 and 9 do work. Each writes target coordinates into columns 4 and 5 of the
     * current row and sets GameCore focus relative to the camera. If the needed actor slot is
     * null, nothing changes.
     */
    private static void runStepAction() {
        switch (currentStage[2]) {
            case 1:
                if (null == GameCore.level.actors[0]) {
                    break;
                }

                GameCore.level.actors[0].setAction(13);
                // For type 1, column 3 equal to 3 puts the target 62 right of actor 0, and any
                // other value puts it 10 left. With actor x = 100 the result is 162 or 90.
                if (currentStage[3] == 3) {
                    currentStage[4] = GameCore.level.actors[0].x + 62;
                } else {
                    currentStage[4] = GameCore.level.actors[0].x - 10;
                }

                currentStage[5] = GameCore.level.actors[0].y - 2;
                GameCore.focusX = GameCore.level.actors[0].x + 25 - GameCore.cameraX;
                GameCore.focusY = GameCore.level.actors[0].y - GameCore.cameraY;
            // Type 1 falls into these labels after setting focus and stops at the break.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            default:
                break;
            case 8:
                // Type 8 reads actor slot 5 and places the target at x + 25, y - 15. Type 9 below
                // uses x + 80, y - 8. Both use the same focus formula as type 1.
                if (null == GameCore.level.actors[5]) {
                    break;
                }

                if (currentStage[3] == 3) {
                    currentStage[4] = GameCore.level.actors[5].x + 25;
                } else {
                    currentStage[4] = GameCore.level.actors[5].x + 25;
                }

                currentStage[5] = GameCore.level.actors[5].y - 15;
                GameCore.focusX = GameCore.level.actors[5].x + 25 - GameCore.cameraX;
                GameCore.focusY = GameCore.level.actors[5].y - GameCore.cameraY;
                break;
            case 9:
                if (null == GameCore.level.actors[5]) {
                    break;
                }

                if (currentStage[3] == 3) {
                    currentStage[4] = GameCore.level.actors[5].x + 80;
                } else {
                    currentStage[4] = GameCore.level.actors[5].x + 80;
                }

                currentStage[5] = GameCore.level.actors[5].y - 8;
                GameCore.focusX = GameCore.level.actors[5].x + 25 - GameCore.cameraX;
                GameCore.focusY = GameCore.level.actors[5].y - GameCore.cameraY;
        }

    }

    /**
     * When the sequence is inactive this does nothing. Otherwise it steps to the next row or, on
     * the last row, ends the sequence. Either way resetStage follows, so the new row starts at
     * step 0.
     */
    public static void advance() {
        if (!active) {
            return;
        }

        if (stageIndex < stageCount - 1) {
            // Posts the "First quest" message and refreshes screen and HUD only when leaving row
            // 7.
            if (stageIndex == 7) {
                GameCore.refreshScreen = true;
                GameCore.refreshHud = true;
                Messages.post(0, "First quest");
            }

            ++stageIndex;
            currentStage = stages[stageIndex];
            if (currentStage[6] != -1) {
                // High and low byte select a placement whose offsets shift the stage position
                int row = currentStage[6] >> 8;
                int column = currentStage[6] & 255;
                // The offsets are added to the stored values, so columns 4 and 5 act as relative
                // positions. For row 10, column 4 becomes 12 plus placements[3][10][1], and the
                // sum stays in the table.
                currentStage[4] += World.placements[row][column][1];
                currentStage[5] += World.placements[row][column][2];
            }
        } else {
            // Undoes start by unloading layers 9 and 10, drops the table and sets stageIndex to
            // -1, then switches to screen 18 and marks World.tutorialFinished.
            active = false;
            GameCore.getInstance().resetView();
            GameCore.freeResources();
            World.unloadLayer(9);
            World.unloadLayer(10);
            stages = null;
            stageIndex = -1;
            currentStage = null;
            GameCore.refreshScreen = true;
            GameCore.refreshHud = true;
            GameCore.tutorialRunning = false;
            GameCore.changeScreen(18, true);
            World.tutorialFinished = true;
        }

        // Once the sequence has ended, this only clears phase and step, because stages is null.
        resetStage();
    }

    /**
     * Phase 1 draws layer 9 at y offset 0, or 60 pixels higher while screen 30 is shown. Phase 2
     * draws the hint unless the action type is 7, popup type is 3 or 4, or overlay type is 4.
     */
    public static void render(Graphics graphics) {
        if (!active) {
            return;
        }

        switch (phase) {
            case 1:
                byte yOffset = 0;
                if (GameCore.screen == 30) {
                    yOffset = -60;
                }

                World.drawLayer(graphics, 9, 0, yOffset);
                break;
            case 2:
                if (currentStage[2] != 7 && GameCore.popupType != 3 && GameCore.popupType != 4 && GameCore.overlayType != 4) {
                    World.drawHint();
                }
        }

    }

    /**
     * Returns column 2 of the current row. This assumes currentStage is set whenever active is
     * true.
     */
    public static int getCurrentType() {
        return !active ? -1 : currentStage[2];
    }

    /**
     * Depends on loadStages having filled stages, since stageCount takes its length (67 rows). It
     * loads layers 9 and 10, which the final advance unloads.
     */
    public static void start() {
        active = true;
        if (!active) {
            return;
        }

        GameCore.tutorialRunning = true;
        stageIndex = 0;
        stageCount = stages.length;
        resetStage();
        World.loadLayer(9, false);
        World.loadLayer(10, false);
    }
}
