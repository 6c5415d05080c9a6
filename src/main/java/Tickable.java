/**
 * Marks a part of the game that is stepped each tick; its update() and render() are static.
 */
interface Tickable {
}
