/*
 * Pauses a match with the right soft key and resumes it, then pauses it again through hideNotify.
 * It then quits to the menu and checks that the live scores are cleared, that the saved scores
 * come back on load, and that CONTINUE is offered.
 */
package MILE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest extends MidletTest {
    @Test
    public void pauseResumesAndQuitSavesTheScores() throws Exception {
        newCup();
        startMatch();
        pressUntil(RIGHT_SOFT, "the pause menu", () -> TennisGame.paused);
        assertEquals(0, TennisGame.menuIndex);
        press(FIRE);
        assertFalse(TennisGame.paused);

        canvas.hideNotify();
        assertTrue(TennisGame.paused);
        // A games count and a sets count are set by hand, so the save has known values to bring
        // back.
        TennisGame.scores[0][1] = 2;
        TennisGame.scores[1][2] = 1;
        // Three presses reach the quit item, and the DOWN then FIRE that follows confirms it.
        press(DOWN, 3);
        press(FIRE);
        press(DOWN);
        press(FIRE);
        waitFor("the main menu", () -> TennisGame.gameState == 1 && TennisGame.menuState == 666);
        assertFalse(TennisGame.paused);
        assertEquals(0, TennisGame.scores[0][1]);
        // The scores come back from the record store.
        TennisGame.savedScores[0][1] = 0;
        canvas.game.load();
        assertEquals(2, TennisGame.savedScores[0][1]);
        assertEquals(1, TennisGame.savedScores[1][2]);
        // CONTINUE is on the menu now.
        press(UP);
        assertEquals(0, TennisGame.menuIndex);
    }
}
