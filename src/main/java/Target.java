/*
 * Models one incoming object that closes in over four stages. reset picks a random kind from 0 to
 * 6, a position from 1 to 4 and a matching destination point. Each time stageTimer passes
 * stageDelay, draw moves the object halfway to that point. loadFrame gives the sprite size and
 * sheet offset for each kind and stage. Spawner owns one Target and reuses it through reset. It
 * reads stage, kind, position, x and y, and writes alive and stageDelay.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

final class Target
{
    static Random random;
	
	int x, y;
	int targetX, targetY;
    int drawX, drawY;
	
    int width, height;
	int stage, stageCount = 4;
	int age;
	int kind;
	int stageTimer;
	boolean alive;
    int position;
	int stageDelay;
	int offsetX, offsetY;
	
	public Target( int delay )
	{
		// random is static, so every new Target replaces the generator that all instances share.
		random = new Random();
		stageDelay = delay;
		reset();
	}
	
	final void reset()
	{
	        // initialisation of each variable below
		age = 0;
		alive = true;
		stageTimer = 0;
		stage = 1;
		
		// Both bounds are inclusive: kind takes 7 values and position takes 4.
		kind = randomInt(0,6);
		position = randomInt(1, 4);
		
		x = GameScreen.screenWidth / 2;
		y = GameScreen.screenHeight - 90;
		
		// Replaces the constructor's delay with Spawner.difficulty. Spawner overrides it with 3,
		// after reset, on the last ammo.
		stageDelay = Spawner.difficulty;
	
		
		// With the default screen the start is (88,130); position 1 then aims at (58,110), 2 at
		// (118,110), 3 at (88,165) and 4 at (88,85).
		switch ( position )
		{
			case 1: 
                targetX = x - 30;
                targetY = y - 20;
            break;
            case 2: 
                targetX = x + 30;
                targetY = y - 20;
            break;
            case 3: 
                targetX = x;
                targetY = y + 35;
            break;
            case 4:
                targetX = x;
                targetY = y - 45;
            break;
		}
		
    }
	
    final void draw( Graphics g )
	{
        age++;
        stageTimer++;
		
        // Each advance lowers stageDelay by one, so later stages are shorter; starting from 7,
        // advances come when stageTimer reaches 8, then 7, then 6.
        if ( stageTimer > stageDelay )
        {
            stageDelay--;
            // Moves to the integer midpoint; x going from 88 toward 58 becomes 73, 65, then 61
            // over three advances.
            x = ( targetX + x ) / 2;
            y = ( targetY + y ) / 2;
            stage++;
            stageTimer = 0;
        }
        
        // The last stage lasts at most until stageTimer reaches 4, and Spawner judges the cannon
        // on each of those frames; stage 5 then removes the target.
        if ( stage == stageCount && stageTimer > 3 )   // to hold the arrow after coming to the husband
            stage++;
		
        if ( stage > stageCount )  // the arrow has passed; kinds 0-4 add points for being avoided, then it disappears
        {
            alive = false;
            if( kind == 0 || kind == 1 || kind == 2 || kind == 3 || kind == 4 )
				GameScreen.score += 5;
		
			return;
        }
        
        // loadFrame must run before the centring below, because drawX and drawY use its width and
        // height.
        loadFrame();

        drawX = x - width / 2;
        drawY = y - height / 2;
		
        g.setClip( drawX, drawY, width, height );
        
        // The sheet depends on kind: 1 and 3 use object1Image, 0 and 2 use object2Image, and 4 to
        // 6 use object3Image.
        if ( kind == 1 || kind == 3 )
        {
            g.drawImage( GameCanvas.object1Image, drawX - offsetX, drawY - offsetY, Graphics.LEFT | Graphics.TOP );
        }
        else if ( kind == 0 || kind == 2 )
        {
            g.drawImage( GameCanvas.object2Image, drawX - offsetX, drawY - offsetY, Graphics.LEFT | Graphics.TOP );
        }
        else if ( kind == 4 || kind ==  6 || kind == 5 )
        {
            g.drawImage( GameCanvas.object3Image, drawX - offsetX, drawY - offsetY, Graphics.LEFT | Graphics.TOP );
        }
		
        g.setClip(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
    }
	
    /**
     * random is set only in the constructor, so calling this before any Target exists throws a
     * NullPointerException.
     */
    public static final int randomInt( int low, int high )
    {
        // >>> 1 makes the value non-negative; the modulus maps it to high-low+1 values, e.g.
        // randomInt(1,4) is 1 + n%4.
        return low + ( random.nextInt() >>> 1 ) % ( high - low + 1 );
    }
	
    /**
     * Sprites get smaller as stage rises. A stage outside 1 to 4 leaves the previous values, but
     * draw returns before calling this once stage passes 4.
     */
    final void loadFrame()  // loading the perfect offset value for the next frame
    {  
	switch ( kind )
        {
            case 0:		//first kind of arrow
            switch ( stage )
			{
				case 1: 
					width = 55;
					height = 75;
                    offsetX = 0;
                    offsetY = 27;
				break;
				case 2: 
					width = 52;
					height = 55;
                    offsetX = 55;
                    offsetY = 47;
				break;
				case 3: 
					width = 42;
					height = 39;
                    offsetX = 55;
                    offsetY = 8;
				break;
				case 4: 
					width = 31;
					height = 21;
                    offsetX = 0;
                    offsetY = 7;
				break;
			}
			break;
		

        case 1:		//second kind of arrow
            switch ( stage )
            {
                case 1: 
                    width = 100;
                    height = 100;
                    offsetX = 0;
                    offsetY = 0;
                break;
                case 2: 
                    width = 89;
                    height = 69;
                    offsetX = 100;
                    offsetY = 31;
                break;
                case 3: 
                    width = 75;
                    height = 45;
                    offsetX = 189;
                    offsetY = 56;
                break;
                case 4: 
                    width = 38;
                    height = 22;
                    offsetX = 100;
                    offsetY = 10;
                break;
            }
            break;
            case 2:	   // for third kind of arrow
            switch ( stage )
            {
                case 1: 
                    //Frame 0 for h1
                    width = 94;
                    height = 63;
                    offsetX = 107;
                    offsetY= 39;
                break;
                case 2: 
                    //Frame 1 for h1
                    width = 60;
                    height = 40;
                    offsetX = 201;
                    offsetY = 62;
                break;
                case 3: 
                    //Frame 2 for h1
                    width = 46;
                    height = 30;
                    offsetX = 107;
                    offsetY = 8;
                break;
                case 4: 
                    //Frame 3 for h1
                    width = 24;
                    height = 16;
                    offsetX = 153;
                    offsetY = 23;
                break;
            }
            break;

            case 3:	// for fourth kind of arrow
            switch ( stage )
                    {
						case 1: 
                            width = 86;
                            height = 84;
                            offsetX = 264;
                            offsetY = 16;
                        break;
                        case 2: 
                            width = 66;
                            height = 65;
                            offsetX = 350;
                            offsetY = 35;
                        break;
						case 3: 
                            width = 45;
                            height = 47;
                            offsetX = 189;
                            offsetY = 8;
                        break;
						case 4: 
                            width = 32;
                            height = 32;
                            offsetX = 350;
                            offsetY = 3;
                        break;
				}
            
            break;

            case 4:	  // for fift kind of arrow
            switch ( stage )
            {
                case 1: 
                    width = 77;
                    height = 86;
                    offsetX = 273;
                    offsetY= 25;
                break;
                case 2: 
                    width = 54;
                    height = 60;
                    offsetX = 350;
                    offsetY = 51;
                break;
                case 3: 
                    width = 38;
                    height = 40;
                    offsetX = 350;
                    offsetY = 11;
                break;
                case 4: 
                    width = 22;
                    height = 23;
                    offsetX = 170;
                    offsetY = 0;
                break;
            }
            break;
			
			case 5:		  // for sixth kind of arrow
            switch ( stage )
            {
                case 1: 
                    width = 79;
                    height = 111;
                    offsetX = 0;
                    offsetY= 0;
                break;
                case 2: 
                    width = 63;
                    height = 88;
                    offsetX = 79;
                    offsetY = 23;
                break;
                case 3: 
                    width = 50;
                    height = 69;
                    offsetX = 142;
                    offsetY = 42;
                break;
                case 4: 
                    width = 28;
                    height = 39;
                    offsetX = 142;
                    offsetY = 3;
                break;
            }
            break;
			
			
			
			case 6:		  // for 7th kind of arrow
            switch ( stage )
            {
                case 1: 
                    width = 69;
                    height = 53;
                    offsetX = 192;
                    offsetY= 58;
                break;
                case 2: 
                    width = 46;
                    height = 35;
                    offsetX = 192;
                    offsetY = 23;
                break;
                case 3: 
                    width = 35;
                    height = 27;
                    offsetX = 238;
                    offsetY = 31;
                break;
                case 4: 
                    width = 22;
                    height = 17;
                    offsetX = 170;
                    offsetY = 25;
                break;
            }
            break;
        }
        
    }
}
