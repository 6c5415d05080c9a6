/**
 * The level's actors, one for each placement of row 0 whose type is not 0; slot 0 is the player.
 */
public final class Level {
    public Actor[] actors;

    Level(int[][] row) {
        actors = new Actor[row.length];
        for (int index = 0; index < row.length; ++index) {
            // An empty placement or type 0 leaves the slot null, and paint skips null slots.
            if (null != row[index] && 0 != row[index][0]) {
                actors[index] = new Actor(row[index][1], row[index][2]);
            }
        }
    }
}
