/**
 * A figure on the level: where it stands and the action it shows.
 */
public final class Actor {
    public int x;
    public int y;
    /**
     * GameCore.paint draws this value as a number on the actor's box.
     */
    public int action;

    Actor(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
