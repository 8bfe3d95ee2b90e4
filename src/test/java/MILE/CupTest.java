/*
 * Plays a whole cup under the cheat name, winning ties with * and losing one with #. It checks how
 * winners fill the bracket and that a lost tie leaves the round where it was with the player's
 * slot cleared. It then checks that CONTINUE resumes the cup through to the trophy, and that
 * practice afterwards starts from the first round.
 */
package MILE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CupTest extends MidletTest {
    /** Wins (with *) or loses (with #) games until the tie's two matches are over. */
    static void playTie(int key) throws InterruptedException {
        // The loop ends once the round counter moves on, which happens only when the tie is
        // decided; the limit of 200 presses makes a stuck game fail on the assert instead of
        // hanging.
        int round = TennisGame.cupRound;
        for (int step = 0; step < 200 && TennisGame.cupRound == round; step++) {
            // Between a tie's matches the match card (state 6) comes up, and it needs its own FIRE
            // and a wait for the serve. During play (999) the given key is pressed, and anywhere
            // else FIRE moves past calls and screens.
            if (TennisGame.gameState == 6) {
                playCard();
            } else {
                press(TennisGame.gameState == 999 ? key : FIRE);
            }
        }
        assertNotEquals(round, TennisGame.cupRound);
    }

    @Test
    public void tiesWonTakeTheRoundsAndALostTieStepsBack() throws Exception {
        press(FIRE);
        waitFor("the country carousel", () -> TennisGame.menuState == 1);
        // Four presses right from country 0 select country 4, which the asserts below expect.
        press(RIGHT, 4);
        press(FIRE);
        waitFor("name entry", () -> TennisGame.gameState == 3);
        // The name AWZSE turns on the * and # game wins.
        press('#', 6);
        press(FIRE);
        press(DOWN, 2);
        press(FIRE);
        press(RIGHT, 3);
        press(FIRE);
        press(UP);
        press(RIGHT, 4);
        press(FIRE);
        press(UP);
        press(LEFT, 3);
        press(FIRE);
        press(DOWN, 4);
        press(RIGHT);
        press(FIRE);
        waitFor("the name summary", () -> TennisGame.gameState == 6);
        press(FIRE);
        waitFor("the bracket", () -> TennisGame.gameState == 4);
        assertEquals("AWZSE", TennisGame.playerName);
        assertEquals(1, TennisGame.cheatEnabled);

        startMatch();
        playTie('*');
        waitFor("the bracket", () -> TennisGame.gameState == 4);
        assertEquals(1, TennisGame.cupRound);
        assertEquals(4, TennisGame.playerCountry);
        // Slot 2 holds country 4's first-round tie, and column 5 there carries the winning tally
        // of 2.
        assertEquals(2, TennisGame.bracket[2][5]);
        // The quarter finals hold the first round's winners, the player in column 2 of slot 9.
        assertEquals(4, TennisGame.bracket[9][2]);
        assertEquals(TennisGame.bracket[9][3], TennisGame.opponentCountry);
        // Every first-round tie has ended, so in each slot one of the two win columns, 5 or 6,
        // reached 2.
        for (int slot = 0; slot < 8; slot++) {
            assertEquals(2, Math.max(TennisGame.bracket[slot][5], TennisGame.bracket[slot][6]));
        }
        // Each quarter-final slot, 8 to 11, has an opponent in column 3 rather than 999.
        for (int slot = 8; slot < 12; slot++) {
            assertNotEquals(999, TennisGame.bracket[slot][3]);
        }

        // One match won, then the tie lost: the player's slot is cleared for the replay.
        startMatch();
        // Games are won with * until the player's match count, scores[0][3], leaves 0, so one
        // match is won before # loses the tie.
        for (int step = 0; step < 100 && TennisGame.scores[0][3] == 0; step++) {
            press(TennisGame.gameState == 999 ? '*' : FIRE);
        }
        playTie('#');
        waitFor("the lost screen", () -> TennisGame.gameState == 7 && TennisGame.cupResult == 6);
        press(FIRE);
        waitFor("the main menu", () -> TennisGame.gameState == 1 && TennisGame.menuState == 666);
        assertEquals(1, TennisGame.cupRound);
        assertEquals(0, TennisGame.bracket[9][5]);
        assertEquals(0, TennisGame.bracket[9][6]);

        // With a save present the cursor can reach index 0, CONTINUE, which reopens the bracket
        // still at round 1.
        press(UP);
        press(FIRE);
        waitFor("the bracket", () -> TennisGame.gameState == 4);
        // Rounds 1 to 3 are each won in turn, which finishes the cup.
        for (int round = 1; round < 4; round++) {
            startMatch();
            playTie('*');
        }
        waitFor("the trophy", () -> TennisGame.gameState == 7 && TennisGame.cupResult == 5);
        // Two frames give resultStage time to move past 0.
        frames(2);
        assertTrue(TennisGame.resultStage > 0);
        press(FIRE);
        waitFor("the main menu", () -> TennisGame.gameState == 1 && TennisGame.menuState == 666);

        // Practice after the won cup starts from the first round, on grass.
        for (int step = 0; step < 5 && TennisGame.menuIndex != 2; step++) {
            press(DOWN);
        }
        // The loop above leaves the cursor on index 2, PRACTICE, within five presses.
        press(FIRE);
        waitFor("the practice match", () -> TennisGame.gameState == 999 && TennisGame.practiceMode == 1);
        assertEquals(0, TennisGame.cupRound);
        assertEquals(0, TennisGame.surface);
    }
}
