/*
 * Checks the state Phone.start leaves: the title screen, the settings record at its defaults with
 * day 3, and five empty score records whose scores also sit in memory.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoadingTest extends Phone {
    @Test
    public void loadingReachesTheTitleWithBothStoresMade() throws Exception {
        assertEquals(1, GameCanvas.screenState);
        assertEquals("Gameset111", canvas.settingsStoreName);
        assertEquals("0:0:3", record(canvas.settingsStoreName, 1));
        for (int i = 1; i <= 5; i++) assertEquals("-----;0;0", record(canvas.scoresStoreName, i));
        assertArrayEquals(new String[] {"0", "0", "0", "0", "0"}, GameCanvas.scoreValues);
        assertEquals(3, GameCanvas.savedDay);
    }
}
