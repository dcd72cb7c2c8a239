/*
 * Checks single rules directly: how the settings record reads back, how a target is judged for
 * every kind, position and pose, where text glyphs land, and that a malformed score record is
 * ignored on load.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RulesTest extends Phone {
    @Test
    public void settingsRecordReadsOneCharacterFieldsAndAWholeSignedDay() throws Exception {
        // The day is stored as a signed whole number, so -1 reads back as -1 and later 12 reads
        // back as 12, not as one character.
        on(() -> canvas.saveSettings((byte) 1, (byte) 0, (byte) -1));
        assertEquals("1:0:-1", record(canvas.settingsStoreName, 1));
        assertEquals(1, GameCanvas.soundSetting);
        assertEquals(0, GameCanvas.highestLevel);
        assertEquals(-1, GameCanvas.savedDay);
        on(() -> canvas.saveSettings((byte) 0, (byte) 2, (byte) 12));
        assertEquals(0, GameCanvas.soundSetting);
        assertEquals(2, GameCanvas.highestLevel);
        assertEquals(12, GameCanvas.savedDay);
    }

    @Test
    public void targetsAreJudgedByKindPositionAndPose() throws Exception {
        // Poses that dodge kinds 0-4 at positions 1-4; kinds 5 and 6 are caught by the pose equal to the position.
        String[] dodges = {"", "2", "1", "4", "123"};
        on(() -> {
            GameCanvas.loadGameImages();
            Spawner spawner = new Spawner();
            spawner.spawn(7);
            for (int kind = 0; kind <= 6; kind++) {
                for (int position = 1; position <= 4; position++) {
                    for (int pose = 0; pose <= 4; pose++) {
                        GameScreen.hits = GameScreen.score = 0;
                        GameScreen.ammo = 10;
                        Target target = spawner.target;
                        target.reset();
                        target.kind = kind;
                        target.position = position;
                        // Setting the stage to stageCount makes the single draw call below judge
                        // the target against the forced Cannon.state.
                        target.stage = target.stageCount;
                        Cannon.state = pose;
                        spawner.draw(screen);
                        String what = kind + " at " + position + " against " + pose;
                        if (kind < 5) {
                            // A hit counts unless the pose digit appears in the dodge string; e.g.
                            // kind 2 at position 4 with pose 3 finds '3' in "123", so no hit,
                            // while pose 0 never dodges.
                            assertEquals(what, dodges[position].indexOf('0' + pose) < 0 ? 1 : 0, GameScreen.hits);
                        } else {
                            assertEquals(what, pose == position ? 10 : 0, GameScreen.score);
                            assertEquals(what, pose == position ? 9 : 10, GameScreen.ammo);
                        }
                        // The target stays alive exactly when this draw counted neither a hit nor
                        // a score.
                        assertEquals(what, GameScreen.hits + GameScreen.score == 0, target.alive);
                    }
                }
            }
        });
    }

    @Test
    public void textDrawsDigitsAndLettersUpToZ() throws Exception {
        Image image = Image.createImage(27, 8);
        on(() -> {
            GameCanvas.loadGameImages();
            Graphics g = image.getGraphics();
            g.setColor(0);
            g.fillRect(0, 0, 27, 8);
            TextRenderer.drawText("0aZ", 0, 0, g);
        });
        // Only the top row is read: the first pixel of each glyph must be white on the black fill,
        // so glyphs advance 9 pixels, placing 'a' at x 9 and 'Z' at x 18.
        int[] row = new int[27];
        image.getRGB(row, 0, 27, 0, 0, 27, 1);
        for (int x = 0; x < 27; x += 9) assertEquals("glyph at " + x, 0xFFFFFF, row[x] & 0xFFFFFF);
    }

    @Test
    public void aScoreRecordWithoutSeparatorsLeavesTheTableAsItWas() throws Exception {
        on(() -> canvas.saveScore("AA", 1, 50));
        // Copies, so the comparison is against the table as it was rather than against the same
        // array objects loadScores works on.
        String[] names = canvas.scoreNames.clone(), levels = canvas.scoreLevels.clone(), values = GameCanvas.scoreValues.clone();
        RecordStore store = RecordStore.openRecordStore(canvas.scoresStoreName, false);
        store.setRecord(3, "BROKEN".getBytes(), 0, 6);
        store.closeRecordStore();
        canvas.loadScores();
        assertArrayEquals(names, canvas.scoreNames);
        assertArrayEquals(levels, canvas.scoreLevels);
        assertArrayEquals(values, GameCanvas.scoreValues);
    }
}
