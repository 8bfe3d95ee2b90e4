package MILE;

/**
 * Holds one rectangle's edges and size, plus speed, health and three byte flags. It defines no
 * behaviour of its own.
 */
final class Hitbox {
    int left, top, right, bottom;
    int width, height;
    int speed;
    int health;
    byte flagA, flagB, flagC;
    Hitbox() {
    }
}
