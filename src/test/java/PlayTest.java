/*
 * Plays whole games by forcing each thrown target's kind and position and holding a key while it
 * is judged, then checks score, ammo, hits, level and the screens after game over or a win. Each
 * game runs inside one on call, so press and frames paint every frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each game runs inside one call on the event thread, so the game's own frames can't interleave. */
public class PlayTest extends Phone {
    static final int LEFT = GameCanvas.KEY_NUM4, RIGHT = GameCanvas.KEY_NUM6, DUCK = GameCanvas.KEY_NUM8, JUMP = GameCanvas.KEY_NUM2;

    static void newGame() {
        open(2, 0);
        press(SELECT);
    }

    /** Throws the next object and holds the key (0 for none) from the frame before it is judged. */
    static void pass(int kind, int position, int key) {
        // Rewinds the spawner's current target and forces its kind and position, then paints
        // frames until its last stage has waited out its delay, one frame before the judgement.
        Target target = canvas.gameplay.spawner.target;
        target.reset();
        target.kind = kind;
        target.position = position;
        while (target.stage < 3 || target.stageTimer < target.stageDelay) frames(1);
        canvas.keyPressed(key);
        while (target.alive) frames(1);
        canvas.keyReleased(key);
    }

    @Test
    public void playScoresDodgesAndCatchesCountsHitsAndAdvancesLevels() throws Exception {
        on(() -> {
            newGame();
            assertEquals(1, GameScreen.level);
            assertEquals(10, GameScreen.ammo);
            assertEquals(0, GameScreen.score);
            pass(0, 1, RIGHT);
            assertEquals(5, GameScreen.score);
            // A catch adds 10 and takes one ammo: score 5 + 10 = 15, ammo 10 - 1 = 9.
            pass(5, 1, LEFT);
            assertEquals(15, GameScreen.score);
            assertEquals(9, GameScreen.ammo);
            pass(1, 3, 0);
            assertEquals(1, GameScreen.hits);
            assertEquals(15, GameScreen.score);
            for (int level = 2; level <= 4; level++) {
                // With ammo forced to 1, a single catch empties it; the extra frame lets the level
                // advance and refill ammo to level times 10, e.g. 20 on level 2.
                GameScreen.ammo = 1;
                pass(6, 3, DUCK);
                frames(1);
                assertEquals(level, GameScreen.level);
                assertEquals(level * 10, GameScreen.ammo);
            }
            // Nine hits already, so one more unhandled target ends the game.
            GameScreen.hits = 9;
            pass(2, 4, 0);
            assertTrue(GameScreen.gameOver);
        });
    }

    @Test
    public void gameOverFireAsksToSaveOnlyAScoreThatBeatsTheFifth() throws Exception {
        on(() -> {
            newGame();
            GameScreen.hits = 9;
            // Game over with score 0 does not beat the default table, so fire returns to the menu;
            // the second game's dodge scores 5 and gets the save prompt, state 16.
            pass(3, 2, 0);
            frames(30);
            press(SELECT);
            assertEquals(2, GameCanvas.screenState);
            newGame();
            pass(4, 4, LEFT);
            GameScreen.hits = 9;
            pass(4, 4, 0);
            press(SELECT);
            assertEquals(16, GameCanvas.screenState);
        });
    }

    @Test
    public void winAfterLevelFourPaintsItsScreenAndFireAsksToSave() throws Exception {
        on(() -> {
            newGame();
            for (int level = 1; level <= 4; level++) {
                GameScreen.ammo = 1;
                pass(5, 4, JUMP);
                frames(1);
            }
            assertTrue(GameScreen.finished);
            frames(30);
            press(SELECT);
            assertEquals(16, GameCanvas.screenState);
        });
    }

    @Test
    public void pauseStopsLivePlayAndResumesIt() throws Exception {
        on(() -> {
            newGame();
            press(SOFT2);
            assertEquals(3, GameCanvas.screenState);
            press(SELECT);
            assertEquals(8, GameCanvas.screenState);
            // This catch comes before the hideNotify pause and the next one after resuming; with
            // both, ammo is 8, and the five idle frames change nothing.
            pass(5, 2, RIGHT);
            canvas.hideNotify();
            assertEquals(3, GameCanvas.screenState);
            press(SELECT);
            pass(6, 1, LEFT);
            frames(5);
            assertEquals(8, GameScreen.ammo);
            press(SOFT2, DOWN, DOWN, SELECT);
            assertEquals(2, GameCanvas.screenState);
        });
    }
}
