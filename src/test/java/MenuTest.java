/*
 * Drives the main menu, help, about and sound item by key presses on the event thread, checking
 * screen state, highlighted item and the stored settings after each step.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest extends Phone {
    @Test
    public void mainMenuWrapsAndOpensItsScreens() throws Exception {
        // Up from item 0 wraps to the last item, 5, and key 8 then wraps forward to 0.
        on(() -> { open(2, 0); press(UP); });
        assertEquals(5, GameCanvas.menuIndex);
        keys(GameCanvas.KEY_NUM8);
        assertEquals(0, GameCanvas.menuIndex);
        // Indexed by menu item; item 2 toggles sound instead of opening a screen, so its entry is
        // never read.
        int[] screens = {8, 5, -1, 6, 7};
        for (int item : new int[] {1, 3, 4, 0}) {
            on(() -> { open(2, item); press(SELECT); });
            assertEquals(screens[item], GameCanvas.screenState);
        }
    }

    @Test
    public void soundToggleIsKeptInTheSettingsFromBothMenus() throws Exception {
        on(() -> { open(2, 2); press(SELECT); });
        assertEquals(1, GameCanvas.soundSetting);
        assertEquals("1:0:3", record(canvas.settingsStoreName, 1));
        // Starts play and pauses with SOFT2 into state 3, then toggles sound from the pause
        // screen's second item; the screen stays on pause and the saved setting returns to 0.
        on(() -> { open(2, 0); press(SELECT, SOFT2, DOWN, SELECT); });
        assertEquals(3, GameCanvas.screenState);
        assertEquals(0, GameCanvas.soundSetting);
        assertEquals("0:0:3", record(canvas.settingsStoreName, 1));
    }

    @Test
    public void helpPagesStopAtTheEndsAndReturnToTheirItem() throws Exception {
        on(() -> { open(2, 3); press(SELECT, UP); });
        assertEquals(0, canvas.pageIndex);
        keys(DOWN, DOWN, DOWN, DOWN);
        assertEquals(3, canvas.pageIndex);
        keys(UP);
        assertEquals(2, canvas.pageIndex);
        keys(SELECT);
        assertEquals(2, GameCanvas.screenState);
        assertEquals(3, GameCanvas.menuIndex);
    }

    @Test
    public void aboutReturnsToItsItem() throws Exception {
        on(() -> { open(2, 4); press(SELECT); });
        assertEquals(7, GameCanvas.screenState);
        keys(SELECT);
        assertEquals(2, GameCanvas.screenState);
        assertEquals(4, GameCanvas.menuIndex);
    }
}
