package MILE;

import static org.junit.Assert.fail;

import org.junit.BeforeClass;

/**
 * Starts MILEENTRY in MicroEmulator's headless launcher inside the test JVM (system class loader,
 * record store in memory), waits for the main menu, and presses keys through GameCanvas. Each test
 * class runs in a JVM of its own (see pom.xml), so each one starts from a fresh MIDlet.
 */
abstract class MidletTest {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static GameCanvas canvas;

    interface Condition {
        boolean holds();
    }

    @BeforeClass
    public static void startMidlet() throws Exception {
        if (MILEENTRY.instance != null) {
            return;
        }
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "MILE.MILEENTRY"});
        waitFor("the main menu", 30000, () -> TennisGame.gameState == 1 && TennisGame.menuState == 666 && TennisGame.menuIndex != 0);
        canvas = MILEENTRY.instance.gameCanvas;
    }

    /** Polls every 10 ms until the condition holds, and fails once the time is up. */
    static void waitFor(String what, long millis, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    static void waitFor(String what, Condition condition) throws InterruptedException {
        waitFor(what, 10000, condition);
    }

    /** Waits until the frame loop has run the given number of frames. */
    static void frames(int count) throws InterruptedException {
        final int target = canvas.frameCount + count;
        waitFor(count + " frames", () -> canvas.frameCount >= target);
    }

    /** Holds a key for two frames, so that the frame loop sees it pressed once, then lets go. */
    static void press(int keyCode) throws InterruptedException {
        canvas.keyPressed(keyCode);
        frames(2);
        canvas.keyReleased(keyCode);
        frames(2);
    }

    static void press(int keyCode, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }
}
