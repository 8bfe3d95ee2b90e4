/*
 * Tests the scoring, serve, key, name-entry, bracket, save, camera, sprite and aiming rules by
 * calling the game and canvas methods directly. The frame loop is stopped once before all tests so
 * it cannot change the shared static state while a test runs. Each test then starts from reset
 * scores and cleared key arrays. Tests that move the cup round set it back to 0, because every
 * test shares one game.
 */
package MILE;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, called directly once the MIDlet's frame loop has ended. */
public class RulesTest extends MidletTest {
    /**
     * The stopped MIDlet's game, kept for instance methods such as load and nameEntryInput.
     */
    static TennisGame game;

    @BeforeClass
    public static void endTheFrameLoop() throws Exception {
        game = canvas.game;
        // Setting exitFlag makes the frame loop end; the wait below returns once the MIDlet is
        // destroyed, so no later frame runs alongside the tests.
        canvas.exitFlag = 1;
        canvas.fullRedraw = 1;
        waitFor("the frame loop to end", () -> MILEENTRY.instance == null);
    }

    @Before
    public void freshMatch() {
        TennisGame.practiceMode = 0;
        TennisGame.advanceRound = 0;
        TennisGame.resetScores();
        // All 31 slots of both key arrays are cleared, so no press left over from an earlier test
        // is read.
        for (int i = 0; i < 31; i++) {
            GameCanvas.keys[i] = 0;
            GameCanvas.keyState[i] = 0;
        }
    }

    /**
     * Four straight points, 15, 30, 40 and then game, win one game; this holds only while both
     * point scores stand at 0.
     */
    static void winGame(int winner) {
        for (int point = 0; point < 4; point++) {
            TennisGame.awardPoint(winner);
        }
    }

    @Test
    public void awardPointCountsPointsDeuceAdvantageGamesSetsAndMatches() {
        TennisGame.awardPoint(0);
        assertEquals(15, TennisGame.scores[0][0]);
        TennisGame.awardPoint(0);
        assertEquals(30, TennisGame.scores[0][0]);
        TennisGame.awardPoint(0);
        assertEquals(40, TennisGame.scores[0][0]);
        // Three points to side 1 make 40-40, which sets deuce instead of adding to the score.
        for (int point = 0; point < 3; point++) {
            TennisGame.awardPoint(1);
        }
        assertEquals(1, TennisGame.deuce);
        TennisGame.awardPoint(1);
        assertEquals(1, TennisGame.advantage);
        // From advantage, the other side's point only returns the game to deuce, and both scores
        // stay at 40.
        TennisGame.awardPoint(0);
        assertEquals(1, TennisGame.deuce);
        assertEquals(40, TennisGame.scores[1][0]);
        // The first point after deuce does not yet win the game; the second one does, and both
        // point scores go back to 0.
        TennisGame.awardPoint(0);
        assertEquals(0, TennisGame.advantage);
        assertEquals(0, TennisGame.scores[0][1]);
        TennisGame.awardPoint(0);
        assertEquals(1, TennisGame.scores[0][1]);
        assertEquals(0, TennisGame.scores[0][0]);
        assertEquals(0, TennisGame.scores[1][0]);

        // With one game already won, two more make three, which wins a set and resets the games to
        // 0.
        winGame(0);
        winGame(0);
        assertEquals(1, TennisGame.setWon);
        assertEquals(1, TennisGame.scores[0][2]);
        assertEquals(0, TennisGame.scores[0][1]);
        int wins = TennisGame.scores[0][3];
        // Three more games take a second set, and two sets win the match, adding one to the match
        // count.
        for (int games = 0; games < 3; games++) {
            winGame(0);
        }
        assertEquals(1, TennisGame.matchWon);
        assertEquals(wins + 1, TennisGame.scores[0][3]);

        // A match won on a game from deuce is stored in the player's slot and saved too.
        TennisGame.playerCountry = 6;
        TennisGame.bracketReady = 0;
        game.initLeaderboard();
        // These five games and the deuce game below make six games, two sets of three.
        for (int games = 0; games < 5; games++) {
            winGame(0);
        }
        for (int point = 0; point < 3; point++) {
            TennisGame.awardPoint(0);
            TennisGame.awardPoint(1);
        }
        TennisGame.awardPoint(0);
        TennisGame.awardPoint(0);
        assertEquals(1, TennisGame.scores[0][3]);
        assertEquals(1, TennisGame.bracket[3][5]);
        assertEquals(1, TennisGame.saveData[35]);
    }

    @Test
    public void practiceCountsGamesWithoutSets() {
        // In practice the games keep counting past three and no set is ever taken.
        TennisGame.practiceMode = 1;
        for (int games = 0; games < 7; games++) {
            winGame(1);
        }
        assertEquals(7, TennisGame.scores[1][1]);
        assertEquals(0, TennisGame.scores[1][2]);
    }

    @Test
    public void aServeLosesThePointOnTwoFaultsAndWinsItOnAnAce() {
        // The flags describe a first serve by side 0 that lands out, with no other outcome set.
        TennisGame.firstServe = 1;
        TennisGame.lastHitter = 0;
        TennisGame.faults = 0;
        TennisGame.ace = 0;
        TennisGame.ballMissed = 0;
        TennisGame.hitNet = 0;
        TennisGame.notCrossed = 0;
        TennisGame.ballOut = 1;
        TennisGame.resolvePoint();
        assertEquals(1, TennisGame.faults);
        assertEquals(0, TennisGame.scores[1][0]);
        // The second out serve is a double fault and gives the point to side 1.
        TennisGame.resolvePoint();
        assertEquals(15, TennisGame.scores[1][0]);

        TennisGame.ballOut = 0;
        TennisGame.faults = 1;
        // An ace scores for side 0 and clears the fault left from before.
        TennisGame.ace = 1;
        TennisGame.resolvePoint();
        assertEquals(15, TennisGame.scores[0][0]);
        assertEquals(0, TennisGame.faults);
        // ace is reset because the static state outlives this test.
        TennisGame.ace = 0;
    }

    @Test
    public void readShotKeyMapsTheKeypadAndTheDirections() {
        // Each pair maps a key slot to the shot it yields; slots 0, 1, 2 and 3 repeat shots 2, 8,
        // 4 and 6, the ones given by slots 5, 11, 7 and 9.
        int[][] slotToShot = {{4, 1}, {5, 2}, {0, 2}, {6, 3}, {7, 4}, {2, 4}, {8, 5}, {9, 6}, {3, 6}, {10, 7},
                {11, 8}, {1, 8}, {12, 9}};
        // With no key down the result is 0.
        assertEquals(0, TennisGame.readShotKey());
        for (int[] pair : slotToShot) {
            GameCanvas.keys[pair[0]] = 1;
            assertEquals("slot " + pair[0], pair[1], TennisGame.readShotKey());
            GameCanvas.keys[pair[0]] = 0;
        }
    }

    @Test
    public void updateKeyStateCombinesDirectionsAndFlagsOnlyTheFirstFrame() {
        canvas.keyPressed('2');
        GameCanvas.updateKeyState();
        // Key '2' sets held slot 5 and first-frame slot 19, and a second update with the key still
        // held clears 19.
        assertEquals(1, GameCanvas.keys[5]);
        assertEquals(1, GameCanvas.keys[19]);
        GameCanvas.updateKeyState();
        assertEquals(0, GameCanvas.keys[19]);
        canvas.keyReleased('2');
        canvas.keyPressed(FIRE);
        GameCanvas.updateKeyState();
        // FIRE sets slot 23, and releasing it clears that slot on the next update.
        assertEquals(1, GameCanvas.keys[23]);
        canvas.keyReleased(FIRE);
        GameCanvas.updateKeyState();
        assertEquals(0, GameCanvas.keys[23]);
    }

    /**
     * Runs one name-entry step with only this slot pressed, then releases it.
     */
    static void nameKey(int slot) {
        GameCanvas.keys[slot] = 1;
        game.nameEntryInput();
        GameCanvas.keys[slot] = 0;
    }

    @Test
    public void nameEntryJumpsToDeleteAndDoneKeepsEightLettersAndDeletesSafely() {
        game.resetNameEntry();
        // From 35, slot 20 lands on 44, the delete key; from 40 it lands on 45, done.
        TennisGame.letterCursor = 35;
        nameKey(20);
        assertEquals(44, TennisGame.letterCursor);
        TennisGame.letterCursor = 40;
        nameKey(20);
        assertEquals(45, TennisGame.letterCursor);

        TennisGame.letterCursor = 3;
        // Nine confirms of letter 3 add only eight, because the name holds at most eight letters.
        for (int letter = 0; letter < 9; letter++) {
            nameKey(23);
        }
        assertEquals(8, TennisGame.nameLength);
        assertEquals(3, TennisGame.nameLetters[7]);
        // Nine deletes against eight letters leave the length at 0 and do not take it below.
        for (int letter = 0; letter < 9; letter++) {
            nameKey(15);
        }
        assertEquals(0, TennisGame.nameLength);
        assertEquals(58, TennisGame.nameLetters[0]);
    }

    /**
     * Sets each letter as its offset from 'A', then builds the name, which also sets cheatEnabled.
     */
    static void spell(String name) {
        TennisGame.nameLength = name.length();
        for (int i = 0; i < name.length(); i++) {
            TennisGame.nameLetters[i] = name.charAt(i) - 'A';
        }
        game.buildPlayerName();
    }

    @Test
    public void theCheatNameTurnsOnTheCheatAndOthersDoNot() {
        spell("AWZSE");
        assertEquals("AWZSE", TennisGame.playerName);
        assertEquals(1, TennisGame.cheatEnabled);
        // Changing only the last letter turns the cheat off, so the whole name must match.
        spell("AWZSB");
        assertEquals(0, TennisGame.cheatEnabled);
    }

    @Test
    public void updateLeaderboardKeepsThePlayerInColumnTwoAndPicksTheNextOpponent() {
        // Country 6 is placed in slot 3 against country 7.
        TennisGame.playerCountry = 6;
        TennisGame.bracketReady = 0;
        game.initLeaderboard();
        assertEquals(7, TennisGame.opponentCountry);
        // In round 1 the first side leads the tie two matches to one.
        TennisGame.matchWins[0][0] = 2;
        TennisGame.matchWins[1][0] = 1;
        TennisGame.cupRound = 1;
        game.updateLeaderboard();
        // Slot 3 (6 v 7) feeds slot 9 after slot 2's winner, so the player is swapped into column 2.
        assertEquals(6, TennisGame.bracket[9][2]);
        assertEquals(TennisGame.bracket[9][3], TennisGame.opponentCountry);
        // The opponent is slot 2's winner, read from column 2 when column 5 holds two wins and
        // from column 3 otherwise.
        assertEquals(TennisGame.bracket[2][TennisGame.bracket[2][5] == 2 ? 2 : 3], TennisGame.opponentCountry);
        assertEquals(2, TennisGame.bracket[3][5]);
        assertEquals(1, TennisGame.bracket[3][6]);
        // Set back so that other tests start from round 0.
        TennisGame.cupRound = 0;
    }

    @Test
    public void saveThenLoadRestoresAllValues() {
        // Each bracket cell gets its own value, slot times ten plus field, so a lost or swapped
        // cell shows up.
        for (int slot = 0; slot < 15; slot++) {
            for (int field = 0; field < 10; field++) {
                TennisGame.bracket[slot][field] = slot * 10 + field;
            }
        }
        TennisGame.bracketProgress[3] = 11;
        TennisGame.nameLetters[7] = 12;
        TennisGame.playerCountry = 13;
        TennisGame.cupRound = 2;
        TennisGame.savedScores[1][2] = 1;
        TennisGame.server = 1;
        TennisGame.save();
        int[] saved = TennisGame.saveData.clone();
        // All 177 saved values and a few live fields are cleared, so load has to restore them.
        for (int i = 0; i < 177; i++) {
            TennisGame.saveData[i] = 0;
        }
        TennisGame.bracket[14][9] = 0;
        TennisGame.server = 0;
        game.load();
        for (int i = 0; i < 177; i++) {
            assertEquals("value " + i, saved[i], TennisGame.saveData[i]);
        }
        // 149 is the last cell's value: 14 times ten plus 9.
        assertEquals(149, TennisGame.bracket[14][9]);
        assertEquals(11, TennisGame.bracketProgress[3]);
        assertEquals(12, TennisGame.nameLetters[7]);
        assertEquals(13, TennisGame.playerCountry);
        assertEquals(2, TennisGame.cupRound);
        assertEquals(1, TennisGame.savedScores[1][2]);
        assertEquals(1, TennisGame.server);
        assertEquals(1, TennisGame.savedFlag);
        TennisGame.cupRound = 0;
    }

    @Test
    public void scrollToClampsToTheBoundsAndMinXWinsWhenTheyAreNarrow() {
        // The far clamp lands at 1250 minus 240 and 1000 minus 320.
        canvas.setBounds(0, 0, 1250, 1000);
        canvas.scrollTo(2000, 2000, 1);
        assertEquals(1010, canvas.cameraX);
        assertEquals(680, canvas.cameraY);
        canvas.scrollTo(120, 160, 1);
        canvas.scrollTo(320, 160, 0);
        assertEquals(100, canvas.cameraX);
        canvas.setBounds(10, 0, 100, 1000);
        // At 100 wide the bounds are narrower than the 240 the far clamp takes off, so the near
        // edge, 10, is kept.
        canvas.scrollTo(500, 160, 1);
        assertEquals(10, canvas.cameraX);
    }

    @Test
    public void tintSpriteTakesThePaletteRowAndTheImageDecodes() {
        // The serve sprite is tinted with each of the six kit rows in turn. Its size stays 216 by
        // 56, and the pixel at 5,5 takes the row's first colour, packed as red, green and blue.
        Bitmap sprite = canvas.loadSprite(null, "/A/P1Serve");
        for (int row = 0; row < 6; row++) {
            sprite = canvas.tintSprite(sprite, 0, row);
            assertEquals(216, sprite.width);
            assertEquals(56, sprite.height);
            int[] rgb = new int[1];
            sprite.image.getRGB(rgb, 0, 1, 5, 5, 1, 1);
            int[] kit = game.replaceColours1[row];
            assertEquals(kit[0] << 16 | kit[1] << 8 | kit[2], rgb[0] & 0xFFFFFF);
        }
        // 43 palette entries take 129 bytes, past what a signed byte holds.
        sprite = canvas.tintSprite(canvas.loadSprite(null, "/T/FortyThreeColours"), 0, 2);
        int[] rgb = new int[1];
        sprite.image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        int[] kit = game.replaceColours1[2];
        assertEquals(kit[0] << 16 | kit[1] << 8 | kit[2], rgb[0] & 0xFFFFFF);
    }

    @Test
    public void aimRunnerFlagsAServeThatLandsOut() {
        // A serve by side 0 that lands at 100,100 is in; moving it to x 60 puts it out and sets
        // both goingOut and ballOut.
        TennisGame.ballReturned = 0;
        TennisGame.server = 0;
        TennisGame.serveSide = 1;
        TennisGame.ballPhase = 3;
        TennisGame.landingY = 100;
        TennisGame.landingX = 100;
        TennisGame.goingOut = 0;
        TennisGame.ballOut = 0;
        TennisGame.aimRunner();
        assertEquals(0, TennisGame.ballOut);
        TennisGame.landingX = 60;
        TennisGame.aimRunner();
        assertEquals(1, TennisGame.ballOut);
        assertEquals(1, TennisGame.goingOut);
    }
}
