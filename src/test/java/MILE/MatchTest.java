package MILE;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchTest extends MidletTest {
    @Test
    public void fiveThenFiveServesAndThePointEndsInACall() throws Exception {
        newCup();
        startMatch();
        // A sound the device cannot open leaves loadSound's clip without a player; play goes on.
        canvas.game.sounds[1].player = null;
        // A serve takes two presses of 5: the first starts the power bar, the second sends the
        // ball.
        pressUntil('5', "the power bar", () -> TennisGame.serveStage == 1);
        pressUntil('5', "the ball in flight", () -> TennisGame.serveStage >= 2);
        // Either state 10 or 11 counts as the call; the longer wait covers the ball's flight.
        waitFor("the call", 20000, () -> TennisGame.gameState == 10 || TennisGame.gameState == 11);
        assertTrue(TennisGame.faults > 0 || TennisGame.scores[0][0] + TennisGame.scores[1][0] > 0);
    }
}
