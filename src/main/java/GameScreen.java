/*
 * Runs one play session as a per-frame state machine inside paint: level banner, live play, a
 * game-over animation and a win animation. Most state sits in statics that Spawner also changes.
 * nextLevel moves level from 1 to 4, setting ammo and the Spawner delay, and after level 4 sets
 * finished instead. Spawner lowers ammo and sets needsReset, which the next paint turns into a
 * nextLevel call. It also raises hits and sets gameOver once hits reach maxHits. Keys steer the
 * cannon during play; on an end screen, finishGame chooses the next GameCanvas.screenState.
 */
import javax.microedition.lcdui.Graphics;

final class GameScreen
{
    /**
     * frame counts paints. nextLevel resets it, and so does Spawner when the game ends, so every
     * banner and end animation below is timed from that reset.
     */
    static boolean gameOver, finished;
    static int level, score, frame, screenWidth = 176, screenHeight = 220;
    static Cannon cannon;
    Spawner spawner;
    int startAmmo;
    static int ammo, hits, maxHits = 10;
    /**
     * Spawner sets this when ammo reaches 0; paint then calls nextLevel, which clears it.
     */
    static boolean needsReset = true;

    public GameScreen()
    {
        cannon = new Cannon();
        spawner = new Spawner();
        nextLevel();
    }

    /**
     * Only keyCode is examined. Direction keys do nothing once the game is over or finished, so the
     * cannon pose stays fixed on the end screens.
     */
    final void handleKey( int gameAction, int keyCode )
    { 
        switch ( keyCode )
        {
            // fire / soft keys and keypad 5
            case GameCanvas.KEY_NUM5:
            case GameCanvas.KEY_SELECT:
            case GameCanvas.KEY_SOFT1:
                // The fire keys act only on an end screen. gameOverSoundPlayed is cleared so the
                // next game can play its game-over sound again.
                if ( gameOver || finished )
                {
					Spawner.gameOverSoundPlayed = false;
                    Runtime.getRuntime().gc();
                    finishGame();        
                }
                break;

            // keypad 6 / right
            case GameCanvas.KEY_NUM6:
            case -4:
                // Direction keys do nothing on the game-over screen (break) or the win screen
                // (return), so the pose seen there does not change.
                if( !gameOver )
				{
					if( finished )
						return;
					
					cannon.swayRight();
				}
                break;

            // keypad 8 / down
            case GameCanvas.KEY_NUM8:
            case GameCanvas.KEY_ARROW_DOWN:
                if ( !gameOver )
				{
					if( finished )
						return;
					
					cannon.duck();
				}
                break;

            // keypad 4 / left
            case GameCanvas.KEY_NUM4:
            case -3:
                if ( !gameOver )
				{
					if( finished )
						return;
					
					cannon.swayLeft();
				}
                break;

            // keypad 2 / up
            case GameCanvas.KEY_NUM2:
            case GameCanvas.KEY_ARROW_UP:
                if ( !gameOver )
				{
					if( finished )
						return;
					
					cannon.jump();
				}
                break;
        }
    }

   
    /**
     * Returns the cannon to the idle pose, which also zeroes its sway and lift.
     */
    final void resetCannon( int keyCode )
    {
        cannon.idle();
    }

    public final void paint( Graphics g )
    {
        frame++;

        // Because nextLevel sets frame to 0, the new level's banner starts on this same paint.
        if ( needsReset )
            nextLevel();

        if ( gameOver )
        {
			int x = 0;
			int y = 0;
			int width = 0;
			int height = 0;
			
			int sheetX = 0;
			int sheetY = 0;
			
			GameCanvas.unloadGameImages();
            GameCanvas.loadEndImages();
			
            //game over display...
            g.drawImage( GameCanvas.gameOverImage, 0, 0, Graphics.LEFT | Graphics.TOP );
            
			// The door image shows only during the first 8 frames after the game-over reset of
			// frame.
			if ( frame >= 0 && frame < 8  )
			{
				g.drawImage( GameCanvas.doorImage, 58, 31 , Graphics.LEFT | Graphics.TOP );
			}
			
            // x,y place a width x height clip and sheetX,sheetY pick the source spot in the
            // sheet; for frame under 10 the 50x48 box at (63,81) shows the sheet's top-left
            // corner.
            if ( frame < 10 )
            {
                width = 50;
                height = 48;
				
                x = 63;
                y = 81;
				
                sheetX = 0;
				sheetY = 24; 
            }
			else if ( frame < 13 )
           	{
                width = 58;
                height = 50;
				
                x = 59;
                y = 79;
				
				sheetX = 50;
				sheetY = 21;
            }
			else if ( frame < 16 )
            {
                width = 58;
                height = 50;
				
                x = 59;
                y = 96;
				
				sheetX = 50;
				sheetY = 21;
            } 
			else if ( frame < 20 )
            {
                width = 55;
                height = 55;
				
                x = 61;
                y = 90;
				
				sheetX = 108;
				sheetY = 16; 
            }
			else if( frame < 24)
			{
                width = 55;
                height = 55;
				
                x = 61;
                y = 109;
				
				sheetX = 108;
				sheetY = 16; 
            }
			else if  (frame >= 24)
			{
			    width = 83;
                height = 71;
				
                x = 47;
                y = 131;
				
				sheetX = 163;
				sheetY = 0; 
			}
			
            g.setClip( x, y, width, height );
            g.drawImage( GameCanvas.husbandLoseImage, x - sheetX, y - sheetY, Graphics.LEFT | Graphics.TOP );
            
            g.setClip(0,0,screenWidth,screenHeight);
			
			x = screenWidth / 2 - 37;
			y = screenHeight / 2 - 26;
			
			// Text overlays appear only after the drop animation, from frame 25 on.
			if (frame > 24)
			{
				g.setClip( x, y, 74, 52);
				g.drawImage(GameCanvas.menuTextImage, x, y - 188, Graphics.LEFT | Graphics.TOP);
				g.setClip(0,0,screenWidth,screenHeight);
				
				g.setClip(20,57,137,10);
				g.drawImage(GameCanvas.endTextImage, 20,47, Graphics.LEFT | Graphics.TOP);
				 g.setClip(0,0,GameCanvas.canvasWidth,GameCanvas.canvasHeight);
			}
			
			// The bottom prompt is an 85x9 strip of menuTextImage; with the default size its clip
			// starts at (44, 206).
			x = screenWidth / 2;
			y = screenHeight - 14;
			
			g.setClip(x - 44, y, 85, 9);
			g.drawImage(GameCanvas.menuTextImage, x - 44, y - 153, Graphics.LEFT | Graphics.TOP);
			g.setClip(0,0,screenWidth,screenHeight);
            
            return;
        }
        
        // On the win screen drawHud paints only the background and returns, so no counters are
        // shown.
        drawHud( g );

        if ( finished )
        {
			int width = 74;
			int height = 52;
			int x = 53;
			int y = 32;
			int sheetX = 0;
            int sheetY = 0;
            int leftX = 0, leftY = 0, rightX = 0, rightY = 0;
            GameCanvas.loadEndImages();
			
            g.setClip( 53,32,74,52 );
            g.drawImage( GameCanvas.menuTextImage, 53,-156, Graphics.LEFT | Graphics.TOP );
            g.setClip(0,0,screenWidth,screenHeight);
			
            // Frames below 10, 10 to 20, and above 20 pick three sheet regions of the win image,
            // at sheetX 0, 66 and 139.
            if ( frame < 10 )
            {
                width = 66;
                height = 97;
                x = 62;
                y = 101;
                sheetX = 0;
                sheetY = 0;
            }
            else if ( frame <= 20 )
            {
                width = 71;
                height = 97;
                x = 62;
                y = 101;
                sheetX = 66;
                sheetY = 0;
            }
			else if ( frame > 20 )
			{
				width = 69;
                height = 97;
                x = 62;
                y = 101;
                sheetX = 139;
                sheetY = 0;
			}
            
            // For frame under 10 the clip is 66x97 at (62,101).
            g.setClip( x,y,width,height );
			
			// Shifting the image left and up by the sheet position lines the chosen region up with
			// the clip at (62,101).
			x = 62 - sheetX;
			y = 101 - sheetY;
			
            g.drawImage( GameCanvas.winCoupleImage,  x,  y, Graphics.LEFT | Graphics.TOP );
            g.setClip( 0, 0,screenWidth, screenHeight);
            
			
            // Two small 13x10 pieces, cut at sheet x 207, move through three position pairs during
            // the first 15 frames and are not drawn after that.
            if ( frame < 5 )
            {
				leftX = 70;
                leftY = 85;
				rightX = 90;
				rightY = 85;
            }
            else if ( frame < 10 )
            {
				leftX = 65;
                leftY = 70;
				rightX = 80;
				rightY = 76;
            }
            else if ( frame < 15 )
            {
				leftX = 72;
                leftY = 70;
				rightX = 80;
				rightY = 76;
            }
			
			if( frame < 15 )
			{
				g.setClip( leftX, leftY, 13 , 10);
				g.drawImage( GameCanvas.winCoupleImage, leftX  - 207,  leftY , Graphics.LEFT | Graphics.TOP );
				g.setClip(0,0,screenWidth,screenHeight);
				g.setClip( rightX, rightY, 13 , 10);
				g.drawImage( GameCanvas.winCoupleImage, rightX  - 207,  rightY , Graphics.LEFT | Graphics.TOP );
				g.setClip(0,0,screenWidth,screenHeight);
			}
			
			g.setClip(37,15,109,10);
			g.drawImage(GameCanvas.endTextImage, 37, 15, Graphics.LEFT | Graphics.TOP);
			g.setClip(0,0,GameCanvas.canvasWidth,GameCanvas.canvasHeight);
			
			x = screenWidth / 2;
			y = screenHeight - 14;
			
			g.setClip(x - 44, y, 85, 9);
			g.drawImage(GameCanvas.menuTextImage, x - 44, y - 153, Graphics.LEFT | Graphics.TOP);
			g.setClip(0,0,screenWidth,screenHeight);
            return;
        }
        
        // level banner at the start of a level
        if ( !gameOver && frame < 12 )
        {
            g.drawImage( GameCanvas.baseImage, screenWidth / 2 - 35, screenHeight / 2 - 23, Graphics.LEFT | Graphics.TOP );
            
            int levelWidth = 33;  
            int levelHeight = 17;
			
            // With the default screen this gives levelX 62 and levelY 102. The label is clipped
            // there, and the level digit goes 45 px to its right.
            int levelX = screenWidth / 2 - 16 - 10;
            int levelY = screenHeight / 2 - 8;
            int levelTextDisplacementX = 0;  
            int levelTextDisplacementY = 0;  
            g.setClip(levelX, levelY, levelWidth, levelHeight );
			
            g.drawImage( GameCanvas.menuTextImage, levelX, levelY - 171, Graphics.LEFT | Graphics.TOP );
            g.setClip(0,0,screenWidth,screenHeight);
            
            // Picks the digit's region in menuTextImage. The digits sit in row 171 at x 33, 40, 51
            // and 62; level 1's digit is 7 px wide and the others are 11 px.
            switch(level) //level display...
            {
                case 1:
					levelTextDisplacementX = 33;
					levelTextDisplacementY = 171;
					levelWidth = 7; 
                break;
                case 2: 	levelTextDisplacementX = 40;
							levelTextDisplacementY = 171;
							levelWidth = 11;
                break;
                case 3: 	levelTextDisplacementX = 51;
							levelTextDisplacementY = 171;
							levelWidth = 11;
                break;
                case 4: 	levelTextDisplacementX = 62;
							levelTextDisplacementY = 171;
							levelWidth = 11;
                break;
            }
            
            g.setClip(levelX + 45, levelY, levelWidth, levelHeight );
            g.drawImage( GameCanvas.menuTextImage, levelX - levelTextDisplacementX + 45, levelY - levelTextDisplacementY, Graphics.LEFT | Graphics.TOP );
			g.setClip(0,0,screenWidth,screenHeight);
            return;
        }
        
        // The cannon is drawn first, so any pose change made in Cannon.draw this frame, such as a
        // finished jump falling back to idle, is the state Spawner judges.
        cannon.draw( g );
        spawner.draw( g );
    }

    /**
     * Clears the end flags and frame on every call. When level is already 4, it only sets finished
     * and starts the win music, leaving level unchanged. Otherwise it raises level, resets the
     * cannon, and sets ammo to 10 times the level and the spawn delay to 8 minus the level. Only
     * level 1 zeroes score and hits, so both carry over between levels.
     */
    final void nextLevel()
    {
        Runtime.getRuntime().gc();
        System.gc();
        needsReset = false;
        gameOver = false;
        finished = false;
        frame = 0;
        // level is raised only below, so it runs 1 to 4; the fifth call, made when the fourth
        // level's ammo runs out, ends the game as won.
        if ( level >= 4 )
        {
            finished = true;
            GameCanvas.soundPlayer.playWin();
            return;
        }

        level++;
        cannon.reset();
 
        switch ( level )
        {
            case 1:  score = 0;
                     hits = 0;
                     startAmmo = 10;
                     ammo = startAmmo;
                     spawner.spawn( 7 );
                     break;
            case 2:	 startAmmo = 20;
                     ammo = startAmmo;
                     spawner.spawn( 6 );
                     break;
            case 3:	 startAmmo = 30;
                     ammo = startAmmo;
                     spawner.spawn( 5 );
                     break;
			case 4:	 startAmmo = 40;
                     ammo = startAmmo;
                     spawner.spawn( 4 );
                     break;
        }
        
        Runtime.getRuntime().gc();
        System.gc();
    }

    final void drawHud( Graphics g )
    {
        g.drawImage( GameCanvas.bgImage, 0 ,0, Graphics.LEFT | Graphics.TOP);
		
        if ( finished )
            return;
		
		g.setClip(1,1,18,20);
        g.drawImage( GameCanvas.object1Image, -381, -14, Graphics.LEFT | Graphics.TOP );
        g.setClip(0,0,screenWidth,screenHeight);
		
		g.setClip(22,8,4,8);
        g.drawImage( GameCanvas.object1Image, -378, -19, Graphics.LEFT | Graphics.TOP );
        g.setClip(0,0,screenWidth,screenHeight);
		
        // Shows the hits still allowed, for example 10 - 3 = 7.
        TextRenderer.drawText( Integer.toString( maxHits - hits ), 32, 7,g );
		
        g.setClip(105,6,17,14);
        g.drawImage( GameCanvas.object2Image, -159, -82, Graphics.LEFT | Graphics.TOP );
		
        g.setClip(0,0,screenWidth,screenHeight);
		
		g.setClip(127,8,4,8);
        g.drawImage( GameCanvas.object1Image, -273, -19, Graphics.LEFT | Graphics.TOP );
		g.setClip(0,0,screenWidth,screenHeight);
		
        TextRenderer.drawText( Integer.toString( score ), 137, 7, g );
        
        //health... setting healthbar red bar
		
		g.setClip(4,195,115,20);
		g.drawImage(GameCanvas.object2Image, -149, 195, Graphics.LEFT | Graphics.TOP);
		g.setClip(0,0,screenWidth,screenHeight);
		
		g.setClip(7,198,14,14);
		g.drawImage(GameCanvas.object2Image, -257, 138, Graphics.LEFT | Graphics.TOP);		
		g.setClip(0,0,screenWidth,screenHeight);
		
        // Scales ammo - 1 onto 96 px. With startAmmo 10, ammo 10 gives 96, ammo 4 gives 3*96/9 =
        // 32 and ammo 1 gives 0. nextLevel sets startAmmo to 10, 20, 30 or 40, so the divisor is
        // at least 9.
        int healthWidth = ( ammo - 1 ) * 96 / ( startAmmo - 1 );
        g.setColor( 0xee000a );
        g.fillRect( 21,204, healthWidth, 2 );  // red bar 
		
        //health empty images.....
        if ( frame % 3 ==0 && ammo == 1 )
        {
			g.setClip(7,198,14,14);
    		g.drawImage(GameCanvas.object2Image, -257, 124, Graphics.LEFT | Graphics.TOP);		
            g.setClip(0,0,screenWidth,screenHeight);
        }
    }

    /**
     * Stops sound, then goes to name entry (state 16) only for a nonzero score above the last
     * entry in scoreValues; otherwise it goes to state 2. Any exception, including a scoreValues
     * entry that parseInt rejects, also ends in state 2.
     */
    final void finishGame()
    {
		  try
          {
                GameCanvas.soundPlayer.stop();

                if( ( score > Integer.parseInt( GameCanvas.scoreValues[ GameCanvas.maxScores - 1 ] )  ) && ( score != 0 ) )
                {
                    GameCanvas.menuIndex = 0; 
                    GameCanvas.screenState = 16;	// high score name entry
                }
                else
                {
                    GameCanvas.menuIndex = 0; 
                    GameCanvas.screenState = 2;	// back to the menu
                }
          }
          catch(Exception ex)
          {
                    GameCanvas.menuIndex = 0; 
                    GameCanvas.soundPlayer.stop();
                    GameCanvas.screenState = 2;
          }
    }
}
