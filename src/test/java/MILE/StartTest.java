package MILE;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends MidletTest {
    @Test
    public void splashAndLoadingEndOnTheMainMenuWithTheCursorPastContinue() throws Exception {
        // No key is pressed before these checks, so splash and loading must end on their own at
        // the main menu.
        assertEquals(1, TennisGame.gameState);
        assertEquals(666, TennisGame.menuState);
        assertEquals(0, TennisGame.hasSave);
        // No save exists, so the cursor rests on NEW GAME, and moving up cannot reach CONTINUE.
        assertEquals(1, TennisGame.menuIndex);
        press(UP);
        assertEquals(1, TennisGame.menuIndex);
        press(DOWN);
        assertEquals(2, TennisGame.menuIndex);
    }
}
