/*
 * Tracks and draws the player sprite in one of five poses, each cut from one sprite sheet by
 * clipping to a rectangle and shifting the image by that pose's sheet offset. The pose methods
 * only zero lift and sway and set state. draw then advances frame, steps the sway or lift
 * animation, asks updateSize for the pose's size and offset, and recentres the sprite. state is
 * static, so Spawner reads the current pose without a reference to the instance.
 */
import javax.microedition.lcdui.Graphics;

/**
 * state is static because Spawner reads it to judge hits: 0 idle, 1 swayLeft, 2 swayRight, 3
 * duck, 4 jump.
 */
final class Cannon
{
	int width = 10;
    int height = 15;
	int frame;
    int x = 0;
    int y = 0;
	
    int imageOffsetX, imageOffsetY;
    static int state;
	
    int lift = 0;
	int sway;  // to tilt the cannon

    public Cannon()
    {
        reset();  // resetting the cannon
    }

    final void reset()
    {
        state = 0;   // for normal 
        frame = 0;
        lift = 0;
        width = 31;
        height = 66;
        // Centres the sprite horizontally and puts its bottom edge 37 px above the screen bottom;
        // with screenWidth 176 and width 31, x = 88 - 15 = 73.
        x = GameScreen.screenWidth / 2 - width / 2;
        y = GameScreen.screenHeight - 37 - height;
	}
	
    final void draw( Graphics g )
    {
        frame++;
        
        if ( state == 4 )  // jump
        {
            // jump() starts lift at 0. Each draw raises it by one until it is 8, when the next
            // draw calls idle(); the sprite climbs 10 px per frame, up to 80 px.
            if ( lift > 7 )
                idle();
            else
                lift++;

            width = 43;
            height = 9;
            imageOffsetX = 169;
            imageOffsetY = 86;
            x = GameScreen.screenWidth  / 2  - width  / 2;
            y = GameScreen.screenHeight - 37 - height;

            // After the lift step, a separate flat 43x9 piece of the sheet is drawn at ground
            // level below the raised sprite; this happens even on the frame where idle() was just
            // called.
            g.setClip( x, y, width, height );
            
            g.drawImage( GameCanvas.husbandImage, x - imageOffsetX, y - imageOffsetY, Graphics.LEFT | Graphics.TOP );
            g.setClip(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
        }
		
        if ( state == 1 && sway > -6 )  	 //For sliding of cannon, -6 is the offset
            sway--;
			
        if ( state == 2 && sway < 6 )
            sway++;
		
        updateSize();
	
        x = GameScreen.screenWidth / 2 - width / 2;
	    y = GameScreen.screenHeight - 37 - height;
		
        // The clip and the image are shifted by the same sway and lift amounts, so the same sheet
        // region shows at the moved position.
        g.setClip( x + sway * 3, y - 10 * lift, width, height );
        g.drawImage( GameCanvas.husbandImage, x - imageOffsetX + sway * 3, y - imageOffsetY - 10 * lift, Graphics.LEFT | Graphics.TOP );
        g.setClip(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
	}
	
    final void jump()
	{
        lift = 0;
        sway = 0;
        state = 4;
	}
	
    final void swayLeft()
    {
        lift = 0;
        sway = 0;
        state = 1;
    }

    final void swayRight()
    {
        lift = 0;
        sway = 0;
        state = 2;
    }

    final void duck()
    {
        lift = 0;
        sway = 0;
        state = 3;
    }

    final void idle()
    {
        lift = 0;
        sway = 0;
        state = 0;
    }
	
    final void updateSize()
    {
		
        switch ( state )
        {
			case 0:				
				// frame is zeroed only by reset(), not by idle(). The first region therefore shows
				// only during the first 20 frames after a reset, and the second one after that.
				if(frame<20)
				{
					width = 45;
					height = 96;
					imageOffsetX = 0;
					imageOffsetY = 0;
				}
				else
				{
					width = 60;
					height = 97;
					imageOffsetX = 45; 
					imageOffsetY = 0;
				}
            break;
            case 1:
                width = 87;
                height = 83;
                imageOffsetX = 313;
                imageOffsetY = 14;
            break;

            case 2: 
                width = 85;
                height = 81;
                imageOffsetX = 228;
                imageOffsetY = 19;
            break;

            case 3:
                width = 59;
                height = 74;
                imageOffsetX = 105;
                imageOffsetY = 21;
            break;
			
            case 4:
                width = 64;
                height = 83; 
                imageOffsetX = 164;
                imageOffsetY = 3;
            break;
		}		
    }
   
}
