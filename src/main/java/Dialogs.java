/**
 * The one dialog over the game; GameCore draws it while popupType is not 0.
 */
public final class Dialogs {
    public static String text = "";

    public static void show(int type, int textId, boolean option1, boolean option2) {
        GameCore.popupType = type;
        // An id that no loaded slot holds leaves the dialog text empty.
        text = ResourceLoader.text(textId);
    }
}
