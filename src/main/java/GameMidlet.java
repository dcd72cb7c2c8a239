import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
    public Display      display    = Display.getDisplay( this );	// instanciation of Display
    public GameCanvas   game       = new GameCanvas( this );	// instanciation of GameCanvas

    protected final void startApp()
    {
        display.setCurrent( game );	// sets current to GameCanvas when application starts
    }

    protected final void pauseApp()
    {}

    protected final void destroyApp( boolean unconditional )
    {
        display.setCurrent( null );
    }

    public final void quit()	// to properly exit application
    {
        // Stops the sound first so no player is left running, then clears the display and tells
        // the platform the MIDlet has ended.
        GameCanvas.soundPlayer.stop();
        destroyApp( true );
        notifyDestroyed();
    }
}
