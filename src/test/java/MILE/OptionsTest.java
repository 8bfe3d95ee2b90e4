/*
 * Opens OPTIONS, turns sound off and back on, and pages through help and about. It checks that the
 * game's sound flag and the canvas's sound and music flags agree. It also checks that the press
 * after the last page closes each view while staying in options.
 */
package MILE;

import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class OptionsTest extends MidletTest {
    @Test
    public void soundTurnsOffAndOnAndHelpAndAboutPageThrough() throws Exception {
        // Two presses from the starting index 1 reach OPTIONS at 3.
        press(DOWN, 2);
        press(FIRE);
        waitFor("the options", () -> TennisGame.menuState == 3);
        assertEquals(0, TennisGame.menuIndex);
        // The running tune's player is held here so its state can be checked once sound is off.
        Player tune = canvas.music.player;
        press(FIRE);
        assertEquals(0, TennisGame.soundEnabled);
        // The stopped tune is closed, not left open beside the next one.
        assertEquals(Player.CLOSED, tune.getState());
        assertEquals(0, canvas.soundOn);
        assertEquals(0, canvas.musicEnabled);
        press(FIRE);
        assertEquals(1, TennisGame.soundEnabled);
        assertEquals(1, canvas.soundOn);
        assertEquals(1, canvas.musicEnabled);

        press(DOWN);
        press(FIRE);
        waitFor("the help pages", () -> canvas.game.showHelp == 1);
        // Five presses show pages 1 to 5, and the sixth, below, closes help.
        press(FIRE, 5);
        assertEquals(5, canvas.game.pageIndex);
        assertEquals(1, canvas.game.showHelp);
        press(FIRE);
        assertEquals(0, canvas.game.showHelp);

        press(DOWN);
        press(FIRE);
        waitFor("the about pages", () -> canvas.game.showAbout == 1);
        press(FIRE, 3);
        assertEquals(3, canvas.game.pageIndex);
        assertEquals(1, canvas.game.showAbout);
        press(FIRE);
        assertEquals(0, canvas.game.showAbout);
        assertEquals(3, TennisGame.menuState);
    }
}
