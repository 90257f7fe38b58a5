/*
 * Selects menu item 6 with the level set to 7, then expects the MIDlet to end and the best level
 * to be saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class WrapperExitTest {

    @Test
    public void exitSavesTheBestLevelAndTheWrapperEndsTheMidlet() {
        WRAPPER midlet = Phone.start();
        Phone.menu(6);
        midlet.gameCanvas.level = 7;
        Phone.press(-5);
        Phone.waitFor("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // Zeroed first, so the 7 must come back from the record store through load.
        ScoreTable.bestLevel = 0;
        ScoreTable.load(new String[6], new int[6]);
        assertEquals(7, ScoreTable.bestLevel);
    }
}
