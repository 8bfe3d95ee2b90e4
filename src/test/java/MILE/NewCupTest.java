/*
 * Walks through a new cup. It covers the country carousel and its tinted portraits, then name
 * entry with two letters added and one deleted, then the summary. It finishes by checking the
 * bracket built around the chosen country and the saved record.
 */
package MILE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class NewCupTest extends MidletTest {
    /**
     * Reads the sprite's top-left pixel and masks off the alpha byte, so the value compares as
     * 0xRRGGBB.
     */
    static int pixel(Bitmap sprite) {
        int[] rgb = new int[1];
        sprite.image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void countryNameAndConfirmBuildTheBracketAndSave() throws Exception {
        press(FIRE);
        waitFor("the country carousel", () -> TennisGame.menuState == 1 && TennisGame.flagShown == 1);
        assertEquals(0, TennisGame.playerCountry);
        Bitmap first = TennisGame.playerPortrait;
        // Country 0 wears kit row 4, whose first colour is 40,57,122.
        assertEquals(0x28397A, pixel(first));
        // LEFT from country 0 wraps round to the last country, 15, and a new portrait is tinted
        // for it.
        press(LEFT);
        assertEquals(15, TennisGame.playerCountry);
        assertNotSame(first, TennisGame.playerPortrait);
        assertEquals(0xE80000, pixel(TennisGame.playerPortrait));
        press(RIGHT);
        assertEquals(0, TennisGame.playerCountry);
        press(LEFT);

        press(FIRE);
        waitFor("name entry", () -> TennisGame.gameState == 3);
        // Six # presses empty the six-letter default name.
        press('#', 6);
        assertEquals(0, TennisGame.nameLength);
        // Each RIGHT then FIRE moves the cursor on one letter and adds that letter, giving B and
        // then C.
        press(RIGHT);
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        assertEquals(2, TennisGame.nameLength);
        press(DOWN, 4);
        assertEquals(44, TennisGame.letterCursor);
        // Cursor 44 is the delete key, so FIRE removes the C and leaves "B".
        press(FIRE);
        assertEquals(1, TennisGame.nameLength);
        // One step on, 45 ends entry and brings up the summary.
        press(RIGHT);
        press(FIRE);
        waitFor("the name summary", () -> TennisGame.gameState == 6);
        press(FIRE);
        waitFor("the bracket", () -> TennisGame.gameState == 4 && TennisGame.bracketReady == 1);
        assertEquals("B", TennisGame.playerName);

        // Country 15 plays its neighbour 14 in first-round slot 7, and stands in column 2.
        assertEquals(15, TennisGame.bracket[7][2]);
        assertEquals(14, TennisGame.bracket[7][3]);
        assertEquals(14, TennisGame.opponentCountry);
        assertEquals(1, TennisGame.hasSave);
        RecordStore store = RecordStore.openRecordStore("DavisCup", false);
        // Record 1 holds 177 values of four bytes each, 708 bytes in all.
        assertEquals(177 * 4, store.getRecord(1).length);
        store.closeRecordStore();
    }
}
