package MILE;

/**
 * Holds one player's position and speed, each as a whole part and a fraction, plus three byte
 * flags for state, facing and swing side. It defines no behaviour of its own.
 */
final class Player {
    int x, y, xFrac, yFrac;
    int speedX, speedXFrac;
    int speedY;
    int speedYFrac;
    byte state, facing, swingSide;
    /**
     * Fields start at zero, so a new Player has no position or speed.
     */
    Player() {
    }
}
