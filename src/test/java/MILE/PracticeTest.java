/*
 * Starts practice from the main menu and checks that it sets up no bracket and no save. It then
 * plays until one point ends, and checks that # moves the hint on by two and brings the commentary
 * back.
 */
package MILE;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PracticeTest extends MidletTest {
    @Test
    public void practiceIsAMatchWithNoCupAndHashBringsTheNextHint() throws Exception {
        press(DOWN);
        press(FIRE);
        waitFor("the practice match", () -> TennisGame.gameState == 999 && TennisGame.practiceMode == 1);
        assertEquals(0, TennisGame.bracketReady);
        assertEquals(0, TennisGame.hasSave);
        // Serve until a point is over; the hint then waits for #.
        for (int step = 0; step < 200 && TennisGame.gameState != 11; step++) {
            // State 10 needs FIRE to go on; in any other state '5' drives the serve.
            press(TennisGame.gameState == 10 ? FIRE : '5');
        }
        assertEquals(11, TennisGame.gameState);
        waitFor("the commentary to leave", () -> TennisGame.commentaryY >= 320);
        int tip = TennisGame.practiceTip;
        pressUntil('#', "the next hint", () -> TennisGame.practiceTip == tip + 2);
        assertEquals(1, TennisGame.commentaryActive);
    }
}
