/*
 * Checks that the title music stops and its player is released when the title is left, and that
 * with the sound setting toggled to 1, opening the score table starts no player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest extends Phone {
    @Test
    public void titleMusicStopsOnLeavingAndSoundOffStartsNone() throws Exception {
        on(() -> frames(1));
        Player music = GameCanvas.soundPlayer.player;
        assertEquals(Player.STARTED, music.getState());
        keys(SELECT);
        assertEquals(Player.CLOSED, music.getState());
        assertNull(GameCanvas.soundPlayer.player);

        on(() -> { open(2, 2); press(SELECT); });
        assertEquals(1, GameCanvas.soundSetting);
        on(() -> { open(2, 1); press(SELECT); });
        assertEquals(5, GameCanvas.screenState);
        assertNull(GameCanvas.soundPlayer.player);
    }
}
