/*
 * Chooses EXIT from the main menu and answers the prompt, then checks that the MIDlet is destroyed
 * and that the save it wrote can be read back.
 */
package MILE;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest extends MidletTest {
    @Test
    public void exitWithYesSavesAndDestroysTheMidlet() throws Exception {
        // With no save the cursor starts at 1, so three presses reach EXIT at 4.
        press(DOWN, 3);
        assertEquals(4, TennisGame.menuIndex);
        press(FIRE);
        waitFor("the exit prompt", () -> TennisGame.menuState == 5);
        press(DOWN);
        press(FIRE);
        waitFor("the MIDlet to be destroyed", () -> MILEENTRY.instance == null);
        // The save was written: a new load finds the saved flag.
        canvas.game.load();
        assertEquals(1, TennisGame.savedFlag);
    }
}
