/*
 * Checks bracket navigation on a fresh cup. The cursor moves only within the current round's slots
 * and stops at their ends, LEFT and RIGHT switch rounds, and FIRE opens the chosen slot's match
 * card. The left soft key then backs out one screen at a time, first to the bracket and then to
 * the main menu.
 */
package MILE;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BracketTest extends MidletTest {
    @Test
    public void selectionStaysInsideEachRoundAndOpensTheMatchCard() throws Exception {
        newCup();
        TennisGame game = canvas.game;
        assertEquals(0, game.selectedSlot);
        // Nine presses from slot 0 stop at 7, the last first-round slot, instead of running on
        // into round 1's slots 8 to 11.
        press(DOWN, 9);
        assertEquals(7, game.selectedSlot);
        press(UP);
        assertEquals(6, game.selectedSlot);
        press(RIGHT);
        assertEquals(1, game.selectedRound);
        assertEquals(8, game.selectedSlot);
        press(DOWN, 5);
        assertEquals(11, game.selectedSlot);
        press(RIGHT, 3);
        assertEquals(3, game.selectedRound);
        assertEquals(14, game.selectedSlot);
        press(LEFT, 4);
        assertEquals(0, game.selectedRound);
        assertEquals(0, game.selectedSlot);

        press(FIRE);
        waitFor("the match card", () -> TennisGame.gameState == 6 && TennisGame.summaryMode == 4);
        press(LEFT_SOFT);
        waitFor("the bracket", () -> TennisGame.gameState == 4);
        press(LEFT_SOFT);
        waitFor("the main menu", () -> TennisGame.gameState == 1 && TennisGame.menuState == 666);
    }
}
