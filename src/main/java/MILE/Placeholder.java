/*
 * Empty package-private class with only a no-argument constructor.
 */
package MILE;

final class Placeholder {
    Placeholder() {
    }
}
