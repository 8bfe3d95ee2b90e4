package MILE;

import static org.junit.Assert.fail;

import org.junit.BeforeClass;

/**
 * Starts MILEENTRY in MicroEmulator's headless launcher inside the test JVM (system class loader,
 * record store in memory), waits for the main menu, and presses keys through GameCanvas. Each test
 * class runs in a JVM of its own (see pom.xml), so each one starts from a fresh MIDlet.
 */
abstract class MidletTest {
    /**
     * Device key codes for directions, fire and soft keys. Digits, * and # are passed as their
     * characters.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static GameCanvas canvas;

    interface Condition {
        boolean holds();
    }

    @BeforeClass
    public static void startMidlet() throws Exception {
        // With the system class loader, the tests read the same TennisGame statics the MIDlet
        // uses. The in-memory record store means each JVM starts with no save.
        org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "MILE.MILEENTRY"});
        // menuIndex != 0 holds once the menu has placed its cursor; with no save that is 1.
        waitFor("the main menu", 30000, () -> TennisGame.gameState == 1 && TennisGame.menuState == 666 && TennisGame.menuIndex != 0);
        canvas = MILEENTRY.instance.gameCanvas;
        // Ten frames let the menu settle before the first key.
        frames(10);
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

    /** Waits until the frame loop has run the given number of frames, or has ended. */
    static void frames(int count) throws InterruptedException {
        // The target is fixed before waiting, so frames run meanwhile still count. The null check
        // ends the wait if the MIDlet has been destroyed.
        final int target = canvas.frameCount + count;
        waitFor(count + " frames", () -> canvas.frameCount >= target || MILEENTRY.instance == null);
    }

    /** Holds a key for two frames, so that the frame loop sees it pressed once, then lets go. */
    static void press(int keyCode) throws InterruptedException {
        // Keys are sampled once per frame, so a shorter press could be missed. The two frames
        // after release keep back-to-back presses distinct.
        canvas.keyPressed(keyCode);
        frames(2);
        canvas.keyReleased(keyCode);
        frames(2);
    }

    /**
     * Presses the key until the game answers. A tick that runs long (loading a sound, say) can let
     * the next frame's key sampling pass it by, so a press in a busy scene may go unseen.
     */
    static void pressUntil(int keyCode, String what, Condition condition) throws InterruptedException {
        // At most five presses, each followed by up to 20 frames of checking. The waitFor after
        // them fails with a message if the game never answers.
        for (int attempt = 0; attempt < 5 && !condition.holds(); attempt++) {
            press(keyCode);
            for (int frame = 0; frame < 20 && !condition.holds(); frame++) {
                frames(1);
            }
        }
        waitFor(what, condition);
    }

    static void press(int keyCode, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /** From the main menu: New Game, the first country, the default name, confirmed; ends on the bracket. */
    static void newCup() throws InterruptedException {
        press(FIRE);
        waitFor("the country carousel", () -> TennisGame.menuState == 1);
        press(FIRE);
        waitFor("name entry", () -> TennisGame.gameState == 3);
        // DOWN 4 and RIGHT reach END at 45, keeping the default name.
        press(DOWN, 4);
        press(RIGHT);
        press(FIRE);
        waitFor("the name summary", () -> TennisGame.gameState == 6);
        press(FIRE);
        // bracketReady keeps the tests from reading the bracket before it is built.
        waitFor("the bracket", () -> TennisGame.gameState == 4 && TennisGame.bracketReady == 1);
    }

    /** From the bracket: the match card, then the match, waiting until the player may serve. */
    static void startMatch() throws InterruptedException {
        press(FIRE);
        waitFor("the match card", () -> TennisGame.gameState == 6);
        playCard();
    }

    /** From the match card: the match, waiting until the player may serve. */
    static void playCard() throws InterruptedException {
        press(FIRE);
        // The serve is open only after the commentary has scrolled off (Y at 320 or more) and the
        // intro has shown. 20 s covers the intro.
        waitFor("the serve", 20000, () -> TennisGame.gameState == 999 && TennisGame.commentaryActive == 0
                && TennisGame.commentaryY >= 320 && canvas.game.matchIntroShown == 1);
    }
}
