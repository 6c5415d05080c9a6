import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level's placement table and width, the image layers, the text layer and the hint.
 */
public final class World {
    public static int textCursor = 0;
    public static boolean textComplete = false;
    // placements[row][column] = {type, x, y}; row 0 places the actors.
    public static int[][][] placements = null;
    public static boolean tutorialFinished = false;
    public static int columns = 0;
    static Graphics graphics;
    static Image[] layers = new Image[16];

    /**
     * Reads the level: its width in 65-pixel columns, then a row, column, type, x and y for each
     * placement.
     */
    static void loadLevel(String name) {
        String data = ResourceLoader.read(name);
        // Each number needs at least one character plus a separator, so length / 2 + 1 slots
        // always suffice.
        int[] values = new int[data.length() / 2 + 1];
        int count = 0;
        for (int start = 0; start < data.length(); ++start) {
            int end = start;
            // Any character at or below a space, such as a newline or tab, separates numbers.
            while (end < data.length() && data.charAt(end) > ' ') {
                ++end;
            }

            if (end > start) {
                values[count++] = Integer.parseInt(data.substring(start, end));
            }

            // Together with ++start, this steps past the separator after each number.
            start = end;
        }

        columns = values[0];
        int rows = 0;
        int[] sizes = new int[256];
        // The first pass sizes each row to its highest column plus one. Row numbers must be below
        // 256.
        for (int index = 1; index < count; index += 5) {
            rows = Math.max(rows, values[index] + 1);
            sizes[values[index]] = Math.max(sizes[values[index]], values[index + 1] + 1);
        }

        placements = new int[rows][][];
        for (int row = 0; row < rows; ++row) {
            placements[row] = new int[sizes[row]][];
        }

        for (int index = 1; index < count; index += 5) {
            // Columns that no placement names stay null. If a row and column repeat, the last
            // placement wins.
            placements[values[index]][values[index + 1]] = new int[]{values[index + 2], values[index + 3], values[index + 4]};
        }
    }

    public static void loadLayer(int id, boolean option) {
        try {
            // Layer n loads "/n.png". If the image fails to load, the slot keeps what it held.
            layers[id] = Image.createImage("/" + id + ".png");
        } catch (Exception e) {
        }
    }

    public static void unloadLayer(int id) {
        layers[id] = null;
    }

    /**
     * The text of the current stage.
     */
    static String text() {
        return ResourceLoader.text(LevelSequencer.currentStage[1]);
    }

    /**
     * Draws the layer at the foot of the screen shifted by (x, y), with the stage's text typed so
     * far.
     */
    public static void drawLayer(Graphics g, int id, int x, int y) {
        // With y = 0 the image's bottom meets the screen's foot; a negative y lifts it.
        int top = GameCore.getInstance().getHeight() + y - layers[id].getHeight();
        g.drawImage(layers[id], x, top, Graphics.LEFT | Graphics.TOP);
        String text = text();
        g.setColor(0xFFFFFF);
        // textCursor can run past the text's end, so it is clamped to the length.
        g.drawString(text.substring(0, Math.min(textCursor, text.length())), x + 4, top + 4, Graphics.LEFT | Graphics.TOP);
    }

    public static void drawHint() {
        // Stage values 4 and 5 are level coordinates; subtracting the camera turns them into
        // screen coordinates.
        GameCore.focusX = LevelSequencer.currentStage[4] - GameCore.cameraX;
        GameCore.focusY = LevelSequencer.currentStage[5] - GameCore.cameraY;
        graphics.drawImage(layers[10], GameCore.focusX, GameCore.focusY, Graphics.HCENTER | Graphics.VCENTER);
    }
}
