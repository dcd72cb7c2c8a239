/*
 * Exercises the save prompt, multi-tap name entry and the high-score table with its reset prompt,
 * checking screen states, the name in memory and the five stored records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class ScoreTest extends Phone {
    /** A game that ended on level 2 with the given score, left by fire, over the default table. */
    static void endGame(int score) {
        // Starting from the default table means any positive score qualifies, and the one paint
        // puts the save prompt on screen.
        canvas.resetScores();
        GameScreen.level = 2;
        GameScreen.score = score;
        canvas.gameplay.finishGame();
        canvas.paint(screen);
    }

    static String[] table() throws Exception {
        String[] rows = new String[5];
        for (int i = 0; i < 5; i++) rows[i] = record(canvas.scoresStoreName, i + 1);
        return rows;
    }

    @Test
    public void savePromptYesOpensAnEmptyNameAndNoSavesNothing() throws Exception {
        on(() -> endGame(70));
        String[] before = table();
        // DOWN then SELECT answers No: back to the menu with every record unchanged.
        keys(DOWN, SELECT);
        assertEquals(2, GameCanvas.screenState);
        assertArrayEquals(before, table());
        on(() -> { endGame(70); GameCanvas.playerName = "OLD"; press(SELECT); });
        assertEquals(10, GameCanvas.screenState);
        assertEquals("", GameCanvas.playerName);
    }

    @Test
    public void nameEntryTapsClearsAndSubmitsWithLevelAndScore() throws Exception {
        on(() -> {
            endGame(120);
            // Key 2 twice within the tap window cycles to B, and key 3 adds D.
            press(SELECT, GameCanvas.KEY_NUM2, GameCanvas.KEY_NUM2, GameCanvas.KEY_NUM3);
            assertEquals("BD", GameCanvas.playerName);
            // Backdating the last key press by 2000 ms makes the next 3 start a new D; 4 and 5 add
            // G and J, and 6 adds nothing once the name holds five letters.
            GameCanvas.lastKeyTime -= 2000;
            press(GameCanvas.KEY_NUM3, GameCanvas.KEY_NUM4, GameCanvas.KEY_NUM5, GameCanvas.KEY_NUM6);
            assertEquals("BDDGJ", GameCanvas.playerName);
            // Afterwards the name is empty, as the stored record holds only P, and the screen
            // stays on name entry.
            press(SOFT1, SOFT2);
            assertEquals(10, GameCanvas.screenState);
            press(GameCanvas.KEY_NUM7);
            // Pressed without a frame so the submit tune can be caught before the frame that opens
            // the table closes it.
            canvas.keyPressed(SOFT2);
            Player submitTune = GameCanvas.soundPlayer.player;
            frames(1);
            assertEquals(5, GameCanvas.screenState);
            assertEquals(Player.CLOSED, submitTune.getState());
        });
        assertEquals("P    ;2;120", record(canvas.scoresStoreName, 1));
    }

    @Test
    public void tableRanksEntriesAndOffersResetOnlyWithATopScore() throws Exception {
        on(() -> {
            canvas.resetScores();
            open(5, 0);
            press(SOFT2);
            assertEquals(5, GameCanvas.screenState);
            int[] scores = {300, 500, 300, 100, 200, 400};
            for (int i = 0; i < scores.length; i++) canvas.saveScore("N" + i, 1, scores[i]);
            frames(1);
            press(SOFT2);
            assertEquals(12, GameCanvas.screenState);
        });
        // Six saves keep the five best: 100 drops out, and of the equal 300s the later save ranks
        // first.
        assertArrayEquals(new String[] {"N1   ;1;500", "N5   ;1;400", "N2   ;1;300", "N0   ;1;300", "N4   ;1;200"}, table());
    }

    @Test
    public void resetPromptNoKeepsTheTableAndYesRestoresTheDefaults() throws Exception {
        on(() -> {
            canvas.saveScore("KEEP", 3, 900);
            open(5, 0);
            // SOFT2 opens the reset prompt and DOWN, SELECT answers No.
            press(SOFT2, DOWN, SELECT);
        });
        assertEquals(5, GameCanvas.screenState);
        assertEquals("KEEP ;3;900", record(canvas.scoresStoreName, 1));
        keys(SOFT2, SELECT);
        assertEquals(5, GameCanvas.screenState);
        assertArrayEquals(new String[] {"-----;0;0", "-----;0;0", "-----;0;0", "-----;0;0", "-----;0;0"}, table());
    }
}
