/*
 * Plays one sound resource at a time through a single MMAPI Player, and only when
 * GameCanvas.soundSetting is 0. play first stops and releases any current player, then creates,
 * realizes, prefetches and starts a new one from a class-path resource. The named helpers fix the
 * MIDI path and the loop count. Errors are printed and swallowed, so if setup fails after
 * createPlayer, player stays set to that partly prepared player.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer	// common class for playing sounds 
{
    Player 	player;			// player of the current sound

    public final void stop()
    {
        if( player != null )
        {
      		try
		{
                	player.stop();
                	player.deallocate();
                	player.close();
                	// Clearing the field makes a repeated stop a no-op. If any earlier call
                	// throws, the field keeps its old player.
                	player = null;
		}
		catch(Exception e)
		{
                    System.out.println("Here error in stopping sounds   "+e);
                }
        }
    }

    public final void play( String str, String type , int loopcount )
    {
        if (GameCanvas.soundSetting==0)
	 {
            try
            {
                // Stops the previous sound first, so sounds never overlap.
                stop();
                player = Manager.createPlayer( getClass().getResourceAsStream(str), type );
                player.realize();
                player.prefetch();
                player.setLoopCount(loopcount);
                player.start();
            }
	    catch(Exception e)
	    {
		System.out.println(" Error in playing Sounds    "+ e);
            }
        }
    }
	public final void playWin()
	{
		play("/snds/gamewin.mid","audio/midi",5);		
	}
	public final void playGameOver()
	{
		play("/snds/gameover.mid","audio/midi",5);
	}
	public final void playBackground()
	{
		play("/snds/bg.mid","audio/midi",5);
	}
	public final void playHiscore()
	{
		play("/snds/hiscore.mid","audio/midi",1);
		System.out.println(" hiscore played   ");
	}
}
