/*
 * Each fire on the title shows the help screen, 11, and lowers the saved day by one, from 3 down
 * to -1; after that, key 5 goes straight to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TitleTest extends Phone {
    @Test
    public void titleShowsTheHelpUntilTheDayCounterRunsOut() throws Exception {
        for (int day = 3; day >= 0; day--) {
            on(() -> { GameCanvas.screenState = 1; press(SELECT); });
            assertEquals(11, GameCanvas.screenState);
            keys(SELECT);
            assertEquals(2, GameCanvas.screenState);
            assertEquals("0:0:" + (day - 1), record(canvas.settingsStoreName, 1));
        }
        on(() -> { GameCanvas.screenState = 1; press(GameCanvas.KEY_NUM5); });
        assertEquals(2, GameCanvas.screenState);
    }
}
