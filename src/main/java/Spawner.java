import javax.microedition.lcdui.Graphics;

final class Spawner
{

	Target target;
	int effectTimer = 25;
	int effectX, effectY;
	static int difficulty;
	int timeout; 
	int waitTicks;
	boolean catchEffect;
	static boolean gameOverSoundPlayed = false;
	
	public Spawner()
	{}
	
	/**
	 * value becomes the stage delay each Target reset reads, so lower values make targets move
	 * faster.
	 */
	final void spawn( int value )  //delay between arrows appearance
	{
		difficulty = value;
		timeout = 20;
		effectTimer = 25;
		target = new Target( value );
	}
	
	final void draw( Graphics g )
	{
		// effectTimer starting at 25 keeps the hit effect hidden until registerHit sets it to 0;
		// it then shows for five frames.
		if( effectTimer < 5 )
		{
			effectTimer++;
			
			if( !catchEffect )
			{
				g.setClip( effectX - 21 , effectY -21, 63 , 42);
				g.drawImage( GameCanvas.object2Image, effectX - 201 - 21 , effectY - 20 - 21, Graphics.LEFT | Graphics.TOP );
				g.setClip(0,0,GameScreen.screenWidth,GameScreen.screenHeight);
			}
			else 
			{				
				 int leftX = 0;
				 int leftY  = 0;
				 int rightX = 0;
				 int rightY = 0;
				
				if( effectTimer < 2 )
				{
					leftX  = effectX -5;
					leftY  = effectY;
					
					rightX = effectX + 5;
					rightY = effectY;
				}
				else if( effectTimer < 3 )
				{
					leftX  = effectX  - 15;
					leftY  = effectY - 10;
					
					rightX = effectX + 15;
					rightY = effectY  - 10;
				}
				else if( effectTimer < 6 )
				{
					leftX  = effectX - 10;
					leftY  = effectY - 25;
					
					rightX  = effectX + 10;
					rightY = effectY  - 25; 
				}
				
				
				g.setClip(leftX,leftY, 13 , 10);
				g.drawImage( GameCanvas.winCoupleImage, leftX  - 207,  leftY , Graphics.LEFT | Graphics.TOP );
				g.setClip(0,0,GameCanvas.canvasWidth,GameCanvas.canvasHeight); 
				
				g.setClip(rightX,rightY, 13 , 10);
				g.drawImage( GameCanvas.winCoupleImage, rightX  - 207,  rightY , Graphics.LEFT | Graphics.TOP );
				
				g.setClip(0,0,GameCanvas.canvasWidth,GameCanvas.canvasHeight); 
			}
		}
		
		if ( target.alive )
		{
			target.draw( g );
			// Judged every frame the target rests on its last stage. Kinds 0-4 must be dodged:
			// position 1 only by swaying right, 2 by swaying left, 3 by jumping, 4 by swaying or
			// ducking. Kinds 5 and 6 count only when the state equals position.
			if ( target.stage == target.stageCount )
			{
				boolean killed = false;
				
				switch ( target.kind )
				{
					case 0: 
					case 1: 
					case 2: 
					case 3: 
					case 4:
						switch ( target.position )
						{
							case 1: if ( Cannon.state != 2 )
										killed = true;
							break;
							case 2: if ( Cannon.state != 1 )
										killed = true;
							break;
							case 3: if ( Cannon.state != 4 )
										killed = true;
							break;
							case 4: if ( Cannon.state == 0 || Cannon.state == 4 )
										killed = true;
							break;
						}
					break;
					case 5: 
					case 6:
						if ( Cannon.state == target.position )
							killed = true;
					break;
				}
				
				if ( killed )
				{
					registerHit( target.kind );
					target.alive = false;
				}
			}
		}
		else
		{
			
			// On the last ammo the next target appears on the first wait tick, with a stage delay
			// of 3.
			if(GameScreen.ammo == 1)
			{
				timeout = 0;
			}
			
			waitTicks++;
			if ( waitTicks > timeout )
			{
				target.reset();
				waitTicks = 0;
				if(GameScreen.ammo == 1)
					target.stageDelay = 3;
			}
		}
	}
	
	/**
	 * Kinds 0-4 count toward maxHits and end the game at 10; kinds 5-6 add 10 points and use
	 * one ammo. gameOverSoundPlayed keeps the game-over sound from restarting on later hits.
	 */
	final void registerHit( int kind )
	{
		switch ( kind )
		{
			case 0:
			case 1: 
			case 2:
			case 3:
			case 4:
				catchEffect = false;
				effectTimer = 0;
				effectX = target.x;
				effectY = target.y;
                GameScreen.hits++;
			break;
			
			case 5:
			case 6:
				catchEffect = true;
				effectTimer = 0;
				effectX = target.x;
				effectY = target.y;
				GameScreen.score += 10;
				GameScreen.ammo--;
			break;
		}

        if ( GameScreen.hits >= GameScreen.maxHits )
        {
            GameScreen.gameOver = true;
            GameScreen.frame = 0;
			if (!gameOverSoundPlayed)
			{
				GameCanvas.soundPlayer.playGameOver();
				gameOverSoundPlayed = true;  
			}
        }
        
        // Zero ammo ends the level at the next paint.
        if( GameScreen.ammo <= 0 )
            GameScreen.needsReset = true;
	}
}
