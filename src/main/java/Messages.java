/**
 * A notice shown over the game for a few seconds; GameCore counts its ticks down.
 */
public final class Messages {
    public static String text = "";
    public static int ticks = 0;

    public static void post(int kind, String message) {
        text = message;
        // 60 ticks at about 20 a second keeps the notice up for some 3 seconds.
        ticks = 60;
    }
}
