/*
 * Checks that CONTINUE reloads the cup saved when a new one was confirmed, overwriting fields
 * changed in memory. It also checks that NEW GAME, with a save present, asks first and, once
 * confirmed, drops the save and opens a fresh carousel.
 */
package MILE;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveTest extends MidletTest {
    @Test
    public void continueRestoresTheSavedCupAndNewGameAsksFirst() throws Exception {
        newCup();
        press(LEFT_SOFT);
        waitFor("the main menu", () -> TennisGame.gameState == 1 && TennisGame.menuState == 666);
        // These fields are changed after the save, so the reload has values to overwrite.
        TennisGame.playerCountry = 5;
        TennisGame.nameLength = 2;
        TennisGame.cupRound = 2;
        TennisGame.bracket[0][3] = 9;

        press(UP);
        press(FIRE);
        waitFor("the bracket", () -> TennisGame.gameState == 4);
        assertEquals(0, TennisGame.playerCountry);
        assertEquals(6, TennisGame.nameLength);
        assertEquals("AAAAAA", TennisGame.playerName);
        assertEquals(0, TennisGame.cupRound);
        assertEquals(1, TennisGame.bracket[0][3]);

        press(LEFT_SOFT);
        waitFor("the main menu", () -> TennisGame.gameState == 1 && TennisGame.menuState == 666);
        press(DOWN);
        press(FIRE);
        // Because a save exists, NEW GAME stops at a confirm prompt, and DOWN then FIRE accepts
        // it.
        waitFor("ARE YOU SURE", () -> TennisGame.menuState == 1 && TennisGame.summaryMode == 666);
        assertEquals(1, TennisGame.hasSave);
        press(DOWN);
        press(FIRE);
        waitFor("a fresh cup", () -> TennisGame.hasSave == 0 && TennisGame.flagShown == 1);
        assertEquals(0, TennisGame.bracketReady);
        assertEquals(0, TennisGame.cupRound);
    }
}
