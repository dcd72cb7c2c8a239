/*
 * Draws a string in a bitmap font, advancing 9 px per character; each glyph is an 8x8 cell clipped
 * out of fontImage, with digits starting at x 0 and lowercase letters at x 80.
 */
import javax.microedition.lcdui.Graphics;

final class TextRenderer 
{
   
    static final void drawText( String str, int x, int y, Graphics g )
    {
		// Lowercasing maps uppercase input onto the only letter cells there are.
		str = str.toLowerCase();
			
        for( int i = 0; i < str.length(); i++ )
        {
            drawChar( str.charAt( i ), x, y, g  );
            x += 9;
        }
    }

    static final void drawChar( char c, int x, int y, Graphics g )
    {
        g.setClip(x,y,8,8);
        
		// Digit '7' shifts the image by 56 px and 'a' by 80; characters above 'z' draw nothing.
		if ( c < ':' )
        {
			g.drawImage(GameCanvas.fontImage,x  - (c - 48 ) * 8, y , Graphics.LEFT | Graphics.TOP );		//Numbers
		}
		else if (c <= 'z')
		{
			g.drawImage(GameCanvas.fontImage,x  - (c - 97 ) * 8 - 80, y , Graphics.LEFT | Graphics.TOP );	 //Lowercase letters
		}

        g.setClip(0,0,GameCanvas.canvasWidth,GameCanvas.canvasHeight); 
        
        
    }
   
}
