/*
 * Runs a fixed-size phone game on one full-screen canvas. A screenState byte selects what paint
 * draws and how keyPressed reacts, and a background thread repaints about every 50 ms. The thread
 * first steps advanceLoading, which opens the score and settings record stores and loads the first
 * images, then moves to the title screen. Key handlers then move between the menus, the text
 * screens, gameplay (handed to a GameScreen object), a save-score prompt and name entry. Menu,
 * gameplay and end-of-game images are static fields, loaded and nulled in groups as the state
 * changes. Scores and settings are kept as ';'- and ':'-separated text records in two RecordStores
 * and are reread into fields after each write.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable  {

	/**
	 * Sound flag, toggled between 0 and 1 by the main and pause menus and persisted as the first
	 * field of the settings record; submitName plays its tune only when it is 0.
	 */
	static byte soundSetting = 0;
	/**
	 * Second settings field, parsed by loadSettings and written back unchanged by each
	 * saveSettings call made here.
	 */
	static byte highestLevel = 0;
	/**
	 * Third settings field, counting down the launches that still show the help screen after the
	 * title: each exit from that screen saves it one lower, and once it is negative the title
	 * leads straight to the main menu. With the default record "0:0:3", help follows the title
	 * while the value is 3, 2, 1 or 0.
	 */
	static byte savedDay = 0; 
	
	//screen size variables
    static int screenWidth;
    static int screenHeight;

    /**
     * Copies of the screen size, all four set together in the constructor; the drawing code mixes
     * both pairs.
     */
    static int canvasWidth, canvasHeight;

    //loading screen variables  
    byte loadStep;
    /**
     * Current screen: 0 loading, 1 title, 2 main menu, 3 pause menu, 5 high scores, 6 story pages,
     * 7 about, 8 gameplay, 10 name entry, 11 help, 12 reset prompt, 14 exit, 15 a wait that reacts
     * only to confirm keys, 16 save-score prompt. paint and keyPressed both switch on it.
     */
    static byte screenState;
    /**
     * Highlighted row shared by the main, pause, reset and save-score menus; transitions set it so
     * that the next menu opens on a chosen row.
     */
    static byte menuIndex;

    /**
     * Frame thread, started by the constructor, that runs run() until an exception leaves its
     * loop.
     */
    Thread gameThread;
    Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    GameMidlet midlet;

    //graphic resources
    static Image  
        fontImage,
        scrollCursorImage,
        logoImage,
        bgImage,
        husbandImage,
        object1Image, object2Image,
        object3Image,
        menuBgImage,
        menuTextImage,
        gameOverImage,
        doorImage,
        husbandLoseImage,
        titleImage,baseImage, winCoupleImage,
        endTextImage;
    
    /**
     * Gameplay object that paints and receives keys while screenState is 8; its static gameOver,
     * finished, level, score and needsReset fields are read or set here.
     */
    GameScreen gameplay;
    /**
     * Created in the constructor; stopped by hideNotify and when leaving the title or high-score
     * screen.
     */
    static SoundPlayer soundPlayer;

    /**
     * Entry 0 is the question; entries 1 and 2 are the choices that match menuIndex 0 and 1, both
     * when drawn and in keyPressed state 16.
     */
    String saveScorePromptItems[] = {"Save High Score?", "Yes", "No"};
    /**
     * Only the length (3) is read here, for the pause-menu row count and wrap-around; the visible
     * labels come from menuTextImage.
     */
    String pauseMenuItems[] = {"Continue", " Sound", " Main Menu"};
	/**
	 * Only the length (6) and the width of entry 1 are read; the rows themselves are drawn as
	 * strips of menuTextImage. The indices match the select cases 0 to 5 in keyPressed.
	 */
	String mainMenuItems[] = {
    	"New Game",
    	"High Scores",
        "Sound",
        "Help",
        "About",
        "Exit"        
    };
    /**
     * Only entry 2 is read, for its width when placing the pause rows.
     */
    static String pauseItemsLabels[] = {"Resume","Sound","Menu"};

    /**
     * Used only to measure widths and heights for layout; the text itself is drawn with textFont.
     */
    public static final Font largeFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    //condition flags
    boolean hiScoreTunePlayed=false;
    /**
     * Set by drawHighScores on each paint of that screen and read by the right-soft-key branch of
     * keyPressed state 5, so the Reset key works only after the table has been drawn at least
     * once.
     */
    boolean hasHighScores= false;
    /**
     * Makes drawTitle start the background tune on its first paint only.
     */
    boolean titleShown = false;
    
    /**
     * Drawn one entry per line, 16 px apart, by drawAbout.
     */
    String[] aboutLines = new String[] {"MaritalCombat V 1.1.1",
                                        "For more information",
                                    	"and feedback, email at",
                                        "support@gamestudio.example",
                                        "© GameStudio 2005.",
                                        "All Rights Reserved."
                                       };


    /**
     * story contents 
     */
    String[] storyLines =
    {
	"MaritalCombat is the",
	"everyday story of a",
	"married couple!",
	"Objective of the game",
	"is to dodge and avoid",
	"the various articles",
	"thrown towards him by",
	"wife (shoes, frying",
	"pan, plants) at the",
	"same time collect ",
	"hearts and flowers.",
	"Each of these objects",
	"will reduce the anger",
	"meter by 1 unit.",
	"Once the anger meter",
	"reduces to zero and the",
	"player is still surviving",
	"the game proceeds to",
	"the next day. ",
	"Watch out! as days ",
	"pass by, objects are ",
	"thrown faster and the",
	"anger meter is longer.",
	"",
	"",
	"---*  Controls  *---",
	" ",
	" ",
	"Key 2 - To move up.   ",
	"Key 4 - To move left.   ",
	"Key 6 - To move right.",
	"Key 8 - To move down. "
    };

	
    /**
     * help contents 
     */
    String[] helpLines =
    {
    "You are late from work" ,
	"again! Your wife is angry" ,
	"and trying to hit you with" ,
	"anything she can lay her" ,
	"hands on. Survive the" ,
	"barrage long enough for" ,
	"your wife to cool down." ,
	"Use key 2 to move up," ,
	"key 4 to move left," ,
	"key 6 to move right," ,
	"key 8 to move down." ,

    };

	/**
     * reset score prompt contents 
     */
    String[] resetPromptItems = new String[]
    {
            "Reset Scores?",
            "Yes",
            "No",
        
    };

    /**
     * Twelve end points of the long clock hand on the menu background, all drawn from the pivot
     * (34,39); drawMenuBackground walks them with orbitIndex.
     */
    int[] orbitX = new int[]{33,39,44,46,43,39,33,28,24,22,24,27};
    int[] orbitY = new int[]{25,26,30,36,43,46,48,46,42,36,30,26};
    /**
     * Twelve end points of the short hand, indexed by orbit2Index.
     */
    int[] orbit2X = new int[]{33,37,40,41,40,37,33,30,27,26,27,30};
    int[] orbit2Y = new int[]{29,30,33,33,40,43,44,43,40,36,33,30};
    
    /**
     * Start positions of the two hands; drawMenuBackground brings both back into 0..11 on every
     * call.
     */
    int orbit2Index = 10;
    int orbitIndex = 1;
    /**
     * Counts menu-background paints; every fifth paint moves the long hand.
     */
    int frameCounter = 0;
    /**
     * Current story page, eight lines per page; it is set to 0 on entering and on leaving the
     * story screen.
     */
    int pageIndex =0;
    /**
     * Lines per story page; both drawStory and the page limits in keyPressed state 6 divide by it.
     */
    int linesPerPage = 8;

    /**
     * Name-entry cursor phase: the bar shows for values 0..14, hides for 15..29 and wraps at 30,
     * so one blink cycle takes about 30 frames, at least 1.5 s at 50 ms or more per frame.
     */
    byte cursorBlink;

    /**
     * Called when the canvas leaves the display: stops any tune and, if a game is running,
     * switches to the pause menu; paint case 3 then loads the menu images that this switch does
     * not load.
     */
    public final void hideNotify() {
            soundPlayer.stop();

           if (screenState == 8) {
               screenState = 3;
           }
    }

    /**
     * Performs one loading step per call from run(), after a 20 ms sleep, so the bar drawn by
     * drawLoading grows by one cell per frame. Step 0 opens or creates the stores and reads
     * settings and scores, step 2 loads the menu text sheet that the title screen needs, steps 1
     * and 3 to 9 only advance the counter, and step 10 hands over to the title. If a step throws,
     * loadStep is not advanced and the same step runs again on the next frame.
     */
    final void advanceLoading() {
        
        try {
            Thread.sleep( 20 );

	if (loadStep == 0)
            
			{
				// Store names are the MIDlet-Name property plus fixed suffixes, replacing the
				// default names set in the fields; this must happen before any score or setting is
				// read.
				initStores(midlet.getAppProperty("MIDlet-Name") + "da111",
						midlet.getAppProperty("MIDlet-Name") + "set111");
				
				loadStep++;
			}
			
            else if (loadStep == 1)
            {
            	loadStep++;
            }
            
            else if (loadStep == 2)
            {
                menuTextImage = Image.createImage("/pics/menutext.png");
                loadStep++;
            }
            
            else if (loadStep == 3)
            {
            	loadStep++;
            }
            
            else if (loadStep == 4)
            {
                loadStep++;
            }

            else if (loadStep == 5)
            {
            	loadStep++;
            }
            
            else if (loadStep == 6)
            { 
                loadStep++;
            }
            
            else if (loadStep == 7)
            {
            	loadStep++;
            }
            
            else if (loadStep == 8)
            {
            	loadStep++;
            }
            
            else if (loadStep == 9)
            {
            	loadStep++;
            }
            
            else if (loadStep == 10) {
                // Leaves the loading state; run() calls this method only while screenState is 0,
                // so no further steps run.
                screenState = 1;
                }
        } catch ( Exception e ) {
            System.out.println( "error loading resource at " + loadStep + "\n" + e );
        }
    }




    /**
     * Loads the menu background and scroll-arrow images unless scrollCursorImage is already set,
     * so repeated calls from paint only request garbage collection. A failure is logged and leaves
     * the fields as they were.
     */
    static final void loadMenuImages() {
        try {

            if (scrollCursorImage== null) {
            	scrollCursorImage = Image.createImage("/pics/scrollcursor.png");
            	menuBgImage = Image.createImage("/pics/menuscreen.png");
            }
            
            // Asks for a collection after loading so that images nulled by the unload methods can
            // be reclaimed before the next group is created.
            Runtime.getRuntime().gc();
            System.gc();
            
        } catch ( Exception e ) {
            System.out.println(" error in loading Menu Images " + e );
        }
    }

    /**
     * Drops the references so the images can be collected; the next loadMenuImages call reloads
     * both, since its guard sees null.
     */
    static final void unloadMenuImages() {        
    	scrollCursorImage = null;
    	menuBgImage = null;            
    }

    /**
     * Guarded by baseImage alone, so the set comes back only once unloadGameImages has cleared it.
     */
    static final void loadGameImages() {
        // If a load before baseImage fails, baseImage stays null and the next call starts the
        // whole set over.
        try {

            if (baseImage == null) {
            	bgImage = Image.createImage("/pics/bg.png");
            	husbandImage = Image.createImage("/pics/husband.png");
            	object1Image = Image.createImage("/pics/object1.png");
            	object2Image = Image.createImage("/pics/object2.png");
            	object3Image = Image.createImage("/pics/object3.png");
            	winCoupleImage = Image.createImage("/pics/wincouple.png");
            	baseImage = Image.createImage("/pics/base.png");         
                fontImage = Image.createImage("/pics/font.png");
            }

            Runtime.getRuntime().gc();
            System.gc();
            
        } catch ( Exception e ) {
            System.out.println(" error in loading Ingame Images " + e );
        }
    }

    /**
     * Clears every image that loadGameImages sets, including baseImage, which re-arms its guard.
     */
    static final void unloadGameImages() {
    	bgImage = null;
    	husbandImage = null; 
    	object1Image = null; 
    	object2Image = null; 
    	object3Image = null;
    	winCoupleImage = null; 
    	baseImage = null;        
        fontImage = null;
    }

    /**
     * Loads the end-of-game images, guarded by doorImage, so they are loaded again only after
     * unloadEndImages; the losing husband picture is loaded only when GameScreen.gameOver is set
     * at that moment.
     */
    static final void loadEndImages() {
        try {
            if (doorImage == null) {
            	// The if governs only the next statement; the other three images load in either
            	// case.
            	if (GameScreen.gameOver)
                husbandLoseImage = Image.createImage("/pics/husband_lose.png");
            	gameOverImage = Image.createImage("/pics/gameover.png");
            	endTextImage = Image.createImage("/pics/endtxt.png");
            	doorImage = Image.createImage("/pics/door.png");
             }

            Runtime.getRuntime().gc();
            System.gc();
        } catch ( Exception e ) {
            System.out.println(" error in loading Endgame Images " + e );
        }
    }

    /**
     * Clears the end images, including doorImage, so the next loadEndImages call reloads them and
     * checks gameOver again.
     */
    static final void unloadEndImages() {        
    	husbandLoseImage = null;
    	gameOverImage = null;
    	endTextImage = null;
    	doorImage = null;       
    }

    /**
     * Dispatches on screenState; several cases also load or unload image groups, so the images in
     * memory follow the screen being painted. State 15 and the numbers without a case draw
     * nothing.
     */
    public final void paint( Graphics  graphics ) {

        switch(screenState) {
            case 0:
                drawLoading(graphics);
                break;

            case 1: 
                try{
                	drawTitle(graphics);
                } catch(Exception e) {
                	System.out.println(" Here error calling title     "+e);
                }
                break;
                                        
            case 2:
                // loadMenuImages skips the loads once the images exist, so calling it on each
                // frame ensures they are present whichever path led here.
                loadMenuImages();
                drawMainMenu(graphics);
                break;

            case 3:
            	// hideNotify enters this state without loading menu images, so they are loaded
            	// here before drawing.
            	loadMenuImages();
            	drawPauseMenu(graphics);
                break;

            case 5:
            	// hiScoreTunePlayed makes the tune start once per visit. The key handler clears it on
            	// leaving.
            	if (! hiScoreTunePlayed) {
            		soundPlayer.playHiscore();
            		hiScoreTunePlayed = true;
            	}
                drawHighScores(graphics);
                break;

            case 6:
                drawStory(graphics);
                break;
                
            case 7:
            	drawAbout(graphics);
                break;

            case 8:
                // Gameplay draws itself; its images come from the loadGameImages calls made by the
                // transitions into this state.
                gameplay.paint(graphics);
                break;
                			
            case 10:
                drawNameEntry(graphics);
                break;
                
            case 11: 
                try{
                	drawHelp(graphics);
                } catch(Exception e) {
                	System.out.println(" here error while calling drawHelp Synopsis    "+e);
                }
                break;
                                        
            case 12:
                drawResetMenu(graphics);
                break;                                       

            case 14:
            	 // Reaching this state ends the application from within paint, on the first
            	 // repaint after the Exit choice has saved the settings.
            	 graphics.setColor(0xffffff);
            	exitApp();
                break;

            case 15:
                 break;
                 
            case 16:
            	// Frees the game and end images and loads the menu images on each frame of the
            	// prompt; after the first frame the guarded load does nothing new and the unloads
            	// only null fields that are already null.
            	unloadGameImages();
            	unloadEndImages();
            	loadMenuImages();
            	drawSaveScorePrompt(graphics);
            	break;    	
            		
        }

    }

    /**
     * Draws the question and the Yes/No rows 16 px apart below y 50, with the row at menuIndex in
     * white; keyPressed state 16 acts on the same index.
     */
    final void drawSaveScorePrompt(Graphics graphics) {

        graphics.setClip(0,0,canvasWidth,canvasHeight);
        drawMenuBackground(graphics);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
        graphics.setColor(0x000000);
        graphics.drawString( saveScorePromptItems[0], canvasWidth / 2 , 36 , Graphics.TOP | Graphics.HCENTER );

        for( int i = 1; i < saveScorePromptItems.length; i++ ) {
            graphics.setColor(0x000000);

            // Entry i maps to menuIndex i-1 because entry 0 of the array is the question.
            if ((i-1)  == menuIndex) {
                graphics.setColor(0xffffff);
            }

            graphics.drawString( saveScorePromptItems[i],  canvasWidth / 2 , 50 + (i * 16) , Graphics.TOP | Graphics.HCENTER );
            
        }        

        
        graphics.setColor(0x000000);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("Select", 2, screenHeight-18, Graphics.TOP | Graphics.LEFT);
		
		graphics.setClip(0,0,screenWidth,screenHeight);
    }

    /**
     * Same layout as the save prompt, but centred on a fixed x of 88, half the 176-pixel width set
     * in the constructor, with the first choice at y 65 + 16 = 81.
     */
    final void drawResetMenu(Graphics graphics) {
        drawMenuBackground(graphics);    
        graphics.setColor(0x000000);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString(resetPromptItems[0], 88 , 56 , Graphics.TOP | Graphics.HCENTER );

        for( int i = 1; i < resetPromptItems.length; i++ ) {
            if ((i-1)  == menuIndex) {
                graphics.setColor(0xffffff);
            } else {
                graphics.setColor(0x000000);
            }

            graphics.drawString( resetPromptItems[i],  88 , 65 + (i * 16) , Graphics.TOP | Graphics.HCENTER );
            
        }        

        
        graphics.setColor(0x000000);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("Select", 2, screenHeight-18, Graphics.TOP | Graphics.LEFT);
		
		graphics.setClip(0,0,screenWidth,screenHeight);

    }

        /**
         * Draws the logo centred, then a row of 12 outlined cells 12 px apart, and fills those
         * whose offset is below loadStep*12+18. For example, at loadStep 0 the fill loop runs for
         * i = 0 and 12, so two cells are filled; at step 10 the limit is 138 and all 12 cells (i
         * up to 132) are filled.
         */
        final void drawLoading( Graphics  graphics ) {
    	graphics.setColor(0xffffff);
    	graphics.fillRect(0, 0, screenWidth, screenHeight);
    	
    	// Needs logoImage, which the constructor loads before starting the thread.
    	graphics.drawImage(logoImage,screenWidth / 2 ,(screenHeight / 2)-(logoImage.getHeight() / 2),Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(0x3C84BE);
		for (int i = 0; i < 136; i += 12) {
			graphics.drawRect(18 + i, screenHeight - 36, 10, 8);
		}
		for (int i = 0; i < loadStep * 12 + 18; i += 12) {
			graphics.fillRect(18 + i, screenHeight - 36, 10, 8);
		}
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
    graphics.setColor(0);
    graphics.drawString("www.gamestudio.example", screenWidth / 2, 195, Graphics.TOP | Graphics.HCENTER);
    graphics.setColor(0xff9900);
    // Frame around the cell row: starting at x 15 and 148 wide, it encloses the cells from x 18 to
    // 18+132+10 = 160.
    graphics.drawRect(15, screenHeight - 38, 148, 12);
        }

        /**
         * Draws the title picture and starts the background tune on the first paint only. It then
         * shows an 85x9 strip from row 153 of menuTextImage at the bottom centre: drawing the
         * sheet 153 px above the clip puts that row inside it.
         */
        final void drawTitle(Graphics  graphics) {
        graphics.drawImage(titleImage, 0, 0, Graphics.TOP|Graphics.LEFT);
        graphics.setClip(canvasWidth/2-42,canvasHeight-12, 85, 9);
        graphics.setClip(0,0,canvasWidth,canvasHeight);
        if (! titleShown) {
			soundPlayer.playBackground();
			titleShown = true;
		}

		 graphics.setClip(canvasWidth/2-44,canvasHeight-14, 85, 9);
        graphics.drawImage(menuTextImage, canvasWidth/2-44, canvasHeight-14-153, Graphics.TOP|Graphics.LEFT);
        graphics.setClip(0,0,canvasWidth,canvasHeight);
    }

    /**
     * Draws the six main-menu rows as strips cut from menuTextImage. For each row a source
     * rectangle (regX, regY, regW, regH) is chosen, the clip is set to the target rectangle at (x,
     * y), and the whole sheet is drawn shifted by (-regX, -regY) so that only that rectangle
     * shows. Rows are 14 px apart.
     */
    private final void drawMainMenu(Graphics  graphics){
    	   
    	drawMenuBackground(graphics);
       
    	// The horizontal start comes from the width of "High Scores" in largeFont, shifted right
    	// by 43 px; all rows share it, so the strips are left-aligned.
    	int x = canvasWidth / 2 - largeFont.stringWidth(mainMenuItems[1]) / 2 + 43;
        // With the 220-pixel height, the first row sits at 220/6 = 36 minus the font height, plus
        // 10.
        int y = canvasHeight / mainMenuItems.length - largeFont.getHeight() + 10;
        int regX =0;
        int regY =0;
        int regW=0;
        int regH=0;

        graphics.setColor(0);        
        for (int i = 0; i < mainMenuItems.length; i++) {
             graphics.setColor(0xffffff);
             // Most labels have a highlighted and a plain strip 9 px apart vertically, for example
             // New Game uses row 72 when selected and row 81 otherwise; the two Exit strips sit
             // side by side on row 144 instead.
             if (i == menuIndex) {
                 switch(i) {
                 	case 0: regX=0;
            			     regY=72;
            			     regW=55;
            			     regH=9;
                 			 break;

                 	case 1: regX=0;
     			     		 regY=90;
     			     		 regW=66;
     			     		 regH=9;
                 			 break;
                 			 
                 	// The Sound row shows one of two labels depending on soundSetting, each with
                 	// its own highlighted strip (rows 0 and 18) and plain strip (rows 9 and 27).
                 	case 2: if(soundSetting==0){ 
                		       		 regX=0;
       			     		 regY=0;
       			     		 regW=49;
       			     		 regH=9;
                			} else {
                			 regX=0;
     			     		 regY=18;
     			     		 regW=55;
     			     		 regH=9;
                			}
                			break;                			 

                 	case 3: regX=0;
     			     		 regY=126;
     			     		 regW=25;
     			     		 regH=9;
	 			 			break;
                 			
                 	case 4: regX=25;
     			     		 regY=126;
     			     		 regW=32;
     			     		 regH=9;
	 			 			 break;
	 			 			 
                 	case 5: regX=0;
     			     		regY=144;
     			     		regW=25;
     			     		regH=9;
	 			 			break;

                 }
             } else {
            	 switch(i) {
            	 	case 0: regX=0;
		     			    regY=81;
		     			    regW=55;
		     			    regH=9;
            	 			 break;
            	 			
            	 	case 1: regX=0;
    			     		 regY=99;
    			     		 regW=66;
    			     		 regH=9;
            			 break;

            	 	case 2: if(soundSetting==0){ 
            		       		 regX=0;
	   			     		 regY=9;
	   			     		 regW=49;
	   			     		 regH=9;
            			} else {
            			 regX=0;
			     		 regY=27;
			     		 regW=55;
			     		 regH=9;
            			}
            			break;
            			
            	 	case 3: regX=0;
			     		 regY=135;
			     		 regW=25;
			     		 regH=9;
 			 			break;
            			
            	 	case 4: regX=25;
			     		 regY=135;
			     		 regW=32;
			     		 regH=9;
 			 			 break;
 			 			 
            	 	case 5: regX=25;
			     		regY=144;
			     		regW=25;
			     		regH=9;
 			 			break;

                }
             } 
             // Clip to the target, draw the sheet offset so that the chosen region lands at (x,
             // y), then restore a fixed 176x208 clip before the next row.
             graphics.setClip(x, y, regW, regH);
             graphics.drawImage(menuTextImage,x-regX,y-regY, Graphics.TOP|Graphics.LEFT);
             graphics.setClip(0,0,176,208);
             y += 14;
         
         }
        // Bottom strip, the same 85-px region from sheet row 153 that the title screen shows:
        // drawing at y -13 with a clip at y 140 exposes row 153.
        graphics.setClip(80, 140, 85, 9);
        graphics.drawImage(menuTextImage, 80, -13, Graphics.TOP|Graphics.LEFT);
        graphics.setClip(0,0,canvasWidth,canvasHeight);
          
    }
	
    /**
     * Three-row version of the main-menu routine, using the same sheet technique; the Sound row
     * again depends on soundSetting, the Continue strips come from x 28 of rows 54 and 63, and the
     * Menu strips from x 0 of the same rows.
     */
    private final void drawPauseMenu(Graphics  graphics) {
    	drawMenuBackground(graphics);
        int x = 0;
        int y = 0;
        int regX =0;
        int regY =0;
        int regW=0;
        int regH=0;
        
        // Aligned by the width of "Menu" plus 43; the first row is at canvasHeight/3 minus the
        // font height, that is 73 minus the font height on a 220-pixel canvas.
        x = canvasWidth / 2 - largeFont.stringWidth(pauseItemsLabels[2]) / 2 + 43;
        y = canvasHeight / pauseMenuItems.length - largeFont.getHeight();
        
         for( int i = 0; i < pauseMenuItems.length; i++ ) {
               graphics.setColor(0x000000);

               if (i == menuIndex) {
            	   switch(i) {
                   	case 0: regX=28;
              			     regY=54;
              			     regW=49;
              			     regH=9;
                   			 break;

                   	case 1: if(soundSetting==0){ 
                  		       		 regX=0;
     			     		 regY=0;
     			     		 regW=49;
     			     		 regH=9;
                  			} else {
                  			 regX=0;
       			     		 regY=18;
       			     		 regW=55;
       			     		 regH=9;
                  			}
                  			break;
                   			 
                   	case 2: regX=0;
       			     		 regY=54;
       			     		 regW=28;
       			     		 regH=9;
   			 			break;
                   			                   			 
                   }
               } else {
            	   switch(i) {
                	 	case 0: regX=28;
                         	   regY=63;
                         	   regW=49;
                         	   regH=9;
                	 			 break;
                	 			
                	 	case 1: if(soundSetting==0){ 
               		       		 regX=0;
  			     		 regY=9;
  			     		 regW=49;
  			     		 regH=9;
                		} else {
                			 regX=0;
   			     		 regY=27;
   			     		 regW=55;
   			     		 regH=9;
                		}
                		break;
                			
                	 	case 2: regX=0;
   			     		 regY=63;
   			     		 regW=28;
   			     		 regH=9;
			 			 break;
                }
             }
               graphics.setClip(x, y, regW, regH);
               graphics.drawImage(menuTextImage,x-regX,y-regY, Graphics.TOP|Graphics.LEFT);
               graphics.setClip(0,0,176,208);
               y += 14;
          }
          	

         graphics.setClip(80, 140, 91, 9);
         graphics.drawImage(menuTextImage, 80, -13, Graphics.TOP|Graphics.LEFT);
         graphics.setClip(0,0,canvasWidth,canvasHeight);

    }


    /**
     * Paints the shared menu backdrop and the extras for each screen: a ticking clock, a lined
     * panel for the text screens 5, 6, 7 and 11, a bottom strip for 6, 7 and 11, and a caption
     * strip from menuTextImage for 5, 6, 7 and 11. It advances the animation counters, so each
     * call moves the clock on by one frame.
     */
    private final void drawMenuBackground(Graphics graphics) {
    	graphics.drawImage(menuBgImage,0,0,Graphics.TOP | Graphics.LEFT);

        // advance the two clock hands of the background
        frameCounter++;
        // The long hand steps once every five calls and the short hand once per full turn of the
        // long hand, so a long-hand turn takes 5 x 12 = 60 calls and the short hand moves once per
        // 60 calls.
        if (frameCounter % 5 == 0) {
            orbitIndex++;
            if (orbitIndex % 12 == 0) {
                orbit2Index ++;
            }
        }
        // Wrapping after the test keeps the multiple-of-12 check working: orbitIndex reaches 12,
        // moves the short hand, then becomes 0.
        orbitIndex %= 12;
        orbit2Index %= 12;
        graphics.setColor(0);
        graphics.drawLine(34, 39, orbitX[orbitIndex], orbitY[orbitIndex]);
        graphics.drawLine(34, 39, orbit2X[orbit2Index], orbit2Y[orbit2Index]);
        // Vertical lines every 2 px in one colour, then horizontal lines every 2 px in another,
        // fill the panel before its black border is drawn.
        if (screenState == 6 || screenState == 11 || screenState == 5 || screenState == 7) {
	        graphics.setColor(126, 126, 201);
	
	 	   	// Verticals span y 25 to canvasHeight-40 while the horizontals and the border reach
	 	   	// canvasHeight-20, so the lowest 20 px of the panel carry horizontal lines only.
	 	   	for (int i = 8; i <= canvasWidth - 8; i+=2)
	 	   	{
	 	   		graphics.drawLine(i, 25, i, canvasHeight - 40);
	 	   	}
	 	   	
	 	   	graphics.setColor(201, 126, 126);
	 	   	for (int i = 25; i <= canvasHeight - 20; i+=2)
	 	   	{
	 	   		graphics.drawLine(8, i, canvasWidth - 8,i);
	 	   	}
	 	   	graphics.setColor(0);
	 	   graphics.drawRect(8, 25, canvasWidth - 16, canvasHeight - 45);
        }
        int x = canvasWidth / 2;
        int y = canvasHeight - 14;
       // The same row-153 strip that the title screen uses, placed at the bottom of the text
       // screens.
       if (screenState == 6 || screenState == 11 || screenState == 7) {
           graphics.setClip(x - 44, y, 85, 9);
           graphics.drawImage(menuTextImage, x - 44, y-153, Graphics.TOP|Graphics.LEFT);
           graphics.setClip(0,0,canvasWidth,canvasHeight);
       }
        
        x = canvasWidth / 2;
        y = 10;
    	
        // screen caption
        if (screenState == 5) {
           graphics.setClip(x - 33, y, 66, 9);
           graphics.drawImage(menuTextImage, x - 33, -89, Graphics.TOP|Graphics.LEFT);
           graphics.setClip(0,0,canvasWidth,canvasHeight);
           
        } else if (screenState == 6) {
            graphics.setClip(x - 12, y, 25, 9);
            graphics.drawImage(menuTextImage, x - 12, -116, Graphics.TOP|Graphics.LEFT);
            graphics.setClip(0,0,canvasWidth,canvasHeight);
         
        } else if (screenState == 11) {
            graphics.setClip(x - 24, y, 48, 9);
            graphics.drawImage(menuTextImage, x - 24, -152, Graphics.TOP|Graphics.LEFT);
            graphics.setClip(0,0,canvasWidth,canvasHeight);        		
           
        } else if (screenState == 7) {
             graphics.setClip(x - 16, y, 32, 9);
             graphics.drawImage(menuTextImage, x - 16 - 25, -116, Graphics.TOP|Graphics.LEFT);
             graphics.setClip(0,0,canvasWidth,canvasHeight);          	
        }

    }
    	
    final void drawStory(Graphics graphics) {

        int linesToPrint =0;
        
		drawMenuBackground(graphics);
        graphics.setColor(0,0,0);
        graphics.setFont(textFont);
        int lineCount = 0;
        if (((pageIndex * linesPerPage) + linesPerPage) < storyLines.length) {
        	linesToPrint = ((pageIndex * linesPerPage)+ linesPerPage);
        } else {
        	linesToPrint = storyLines.length;
        }
        
        for (int i = (pageIndex * linesPerPage); i < linesToPrint; i++) {
        	graphics.drawString(storyLines[i], canvasWidth / 2, 30+ lineCount++ * 15, Graphics.TOP | Graphics.HCENTER);
        }
        // The clip cuts the arrow image in half: page 0 shows only its right half (image drawn 3/4
        // of its width left of centre, clip starting 1/4 left), the last page only its left half,
        // and middle pages the whole image.
        if (pageIndex == 0) {
            graphics.setClip(canvasWidth/2-scrollCursorImage.getWidth()/4, canvasHeight-23-scrollCursorImage.getHeight(), scrollCursorImage.getWidth()/2, scrollCursorImage.getHeight());
            graphics.drawImage(scrollCursorImage, canvasWidth/2-scrollCursorImage.getWidth()*3/4, canvasHeight-23-scrollCursorImage.getHeight(), Graphics.TOP|Graphics.LEFT);
            graphics.setClip(0,0,canvasWidth,canvasHeight);        	
        } else if (((pageIndex * linesPerPage) + linesPerPage) >= storyLines.length) {
            graphics.setClip(canvasWidth/2-scrollCursorImage.getWidth()/4, canvasHeight-23-scrollCursorImage.getHeight(), scrollCursorImage.getWidth()/2, scrollCursorImage.getHeight());
            graphics.drawImage(scrollCursorImage, canvasWidth/2-scrollCursorImage.getWidth()/4, canvasHeight-23-scrollCursorImage.getHeight(), Graphics.TOP|Graphics.LEFT);
            graphics.setClip(0,0,canvasWidth,canvasHeight);        	
        } else {
        	graphics.setClip(canvasWidth/2-scrollCursorImage.getWidth()/2, canvasHeight-23-scrollCursorImage.getHeight(), scrollCursorImage.getWidth(), scrollCursorImage.getHeight());
        	graphics.drawImage(scrollCursorImage,canvasWidth/2-scrollCursorImage.getWidth()/2, canvasHeight-23-scrollCursorImage.getHeight(), Graphics.TOP|Graphics.LEFT);
            graphics.setClip(0,0,canvasWidth,canvasHeight);        	
        }
        graphics.setColor(0x000000);
        graphics.setFont(textFont);
        // The total is storyLines.length/linesPerPage with integer division, 32/8 = 4 here.
        graphics.drawString(new StringBuffer().append(pageIndex+1).append("/").append(storyLines.length/linesPerPage).toString(),
                                    screenWidth - 24, screenHeight - 16,
                                    Graphics.TOP | Graphics.LEFT);
	}
    
    /**
     * Draws all eleven help lines at once, 15 px apart from y 30.
     */
    private final void drawHelp(Graphics  graphics ) {
           
        drawMenuBackground(graphics);
                 
		graphics.setColor(0,0,0);
    	graphics.setFont(textFont);
    	int lineCount = 0;
    	for (int i=0;i<helpLines.length;i++) {
    		graphics.drawString(helpLines[i], canvasWidth / 2, 30+lineCount++ * 15, Graphics.TOP | Graphics.HCENTER);
    	}
     	
     	}

    /**
     * Six lines, 16 px apart from y 30.
     */
    private final void drawAbout( Graphics  graphics ) {
        drawMenuBackground(graphics);

        graphics.setColor(0,0,0);
    	graphics.setFont(textFont);
    	for (int i=0;i<aboutLines.length;i++) {
    		graphics.drawString(aboutLines[i], canvasWidth / 2, 30 + i * 16, Graphics.TOP | Graphics.HCENTER);
    	}
        graphics.setClip(0,0,canvasWidth,canvasHeight);        
    }


    /**
     * Draws the five-row table from scoreNames, scoreLevels and scoreValues as last loaded from
     * the store. Column offsets come from the largeFont widths of "Name" and "NameLevel", and rows
     * are 20 px apart starting at y 55.
     */
    private final void drawHighScores( Graphics  graphics ) {
        int x = 0;
        int y = 0;
        drawMenuBackground(graphics);
        int x1 = 20;
        int y1 = 27;
        graphics.setFont(textFont);
        graphics.setColor(0,0,0);        
        graphics.drawString("Name", x1, y1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Level", x1 + largeFont.stringWidth("Name") + 20, y1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Score", x1 + largeFont.stringWidth("NameLevel") + 40, y1, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(textFont);
        graphics.setColor(0,0,0);
        
        for (int i = 0; i < scoreNames.length; i++) {
            graphics.drawString((new StringBuffer().append(scoreNames[i]).toString()), x1 + 4, y1 + 28 + i * 20,Graphics.TOP | Graphics.LEFT );
            graphics.drawString((new StringBuffer().append(scoreLevels[i]).toString()), x1 + 4 + largeFont.stringWidth("Name") + 25, y1 + 28 + i * 20, Graphics.TOP | Graphics.LEFT);
            graphics.drawString((new StringBuffer().append(scoreValues[i]).toString()), x1 + 4 + largeFont.stringWidth("NameLevel") + 45, y1 + 28 + i * 20, Graphics.TOP | Graphics.LEFT);
        }

        
        x = 10;
        y = canvasHeight - 14;
        // Left soft-key caption: the 28-px strip at sheet row 63, the same region as the plain
        // Menu label of the pause menu.
        graphics.setClip(x, y, 28, 9);
        graphics.drawImage(menuTextImage, x, y-63, Graphics.TOP|Graphics.LEFT);
        graphics.setClip(0,0,canvasWidth,canvasHeight);
        
        // saveScore keeps the table in descending order, so a top score of "0" is treated as an
        // empty table: the Reset caption is hidden and keyPressed ignores the right soft key.
        if (scoreValues[0].equals("0")) {
            hasHighScores = false;
        } else {
            // "Reset" caption over the right soft key
            x = canvasWidth-40;
            y = canvasHeight-14;
        
            graphics.setClip(x,y, 32, 9);
            // The 32-px strip at sheet row 45 carries the Reset caption.
            graphics.drawImage(menuTextImage, x, y-45, Graphics.TOP|Graphics.LEFT);
            graphics.setClip(0,0,canvasWidth,canvasHeight);
            hasHighScores = true;
        }

    }
    


    /**
     * Draws the name box and the text typed so far; the cursor bar blinks on cursorBlink and
     * disappears once the name has five characters. The soft-key captions match handleTextKey,
     * with Clear on the left and Submit on the right.
     */
    public final void drawNameEntry(Graphics graphics) {
        drawMenuBackground(graphics);
        graphics.setFont(textFont);
        graphics.setColor(0,0,0);
         graphics.drawString("Enter Your Name", canvasWidth / 2, 50, Graphics.TOP | Graphics.HCENTER);
         graphics.setColor(0xffffff);
         graphics.fillRect(40, 70, 98, 22);
         graphics.setColor(0x000000);
         graphics.drawRect(40, 70, 98, 22);
         graphics.setColor(100,100,100);
         graphics.drawString(playerName, 42, 74, Graphics.TOP | Graphics.LEFT);
         if (cursorBlink < 15 && playerName.length() < 5) {
        	 graphics.drawString(" |", 42 + textFont.stringWidth(playerName) - 1, 74, Graphics.TOP | Graphics.LEFT);
         } else if (cursorBlink >=30){
        	 cursorBlink =0;
         }
         cursorBlink += 1;
         graphics.setColor(0,0,0);
         graphics.drawString("Clear", 2, canvasHeight-18, Graphics.TOP | Graphics.LEFT);
         graphics.drawString("Submit", canvasWidth - smallFont.stringWidth("submit") - 3, canvasHeight-18, Graphics.TOP | Graphics.LEFT);
         }

    /**
     * Saves only a non-empty name and then shows the high-score table; with an empty name the
     * entry screen stays open.
     */
    final void submitName() {
        if (playerName.length() >= 1) {
            saveScore(playerName, GameScreen.level, GameScreen.score);
            if (GameCanvas.soundSetting == 0) soundPlayer.playHiscore();
            screenState = 5;
        }
    }

    /**
     * Maps keys 2 to 9 to their multi-tap letter sets and passes them to appendKeyChar with the
     * highest letter index to cycle to: 2 for the three-letter keys, 3 for keys 7 and 9. Keys with
     * no case, such as 0, 1 and the arrows, fall through to default and do nothing.
     */
    public final void handleTextKey(int key) {
        keyChars = null;

        // keyChars must be set before appendKeyChar reads it. The right and left soft keys match
        // the "Submit" and "Clear" captions.
        switch (key) {
            case KEY_NUM6:
                keyChars = "mno6";
                appendKeyChar(key, 2);
                break;
            case KEY_NUM4:
                keyChars = "ghi4";
                appendKeyChar(key, 2);
                break;
            case KEY_NUM9:
                keyChars = "wxyz9";
                appendKeyChar(key, 3);
                break;
            case KEY_NUM2:
                keyChars = "abc2";
                appendKeyChar(key, 2);
                break;
            case KEY_NUM8:
                keyChars = "tuv8";
                appendKeyChar(key, 2);
                break;
            case KEY_NUM7:
                keyChars = "pqrs7";
                appendKeyChar(key, 3);
                break;
            case KEY_NUM5:
                keyChars = "jkl5";
                appendKeyChar(key, 2);
                break;
            case KEY_NUM3:
                keyChars = "def3";
                appendKeyChar(key, 2);
                break;
            case KEY_SOFT2:
                submitName();
                break;
            case KEY_SOFT1:
                playerName = "";
                break;
            default:
                break;
        }
    }

    /**
     * Multi-tap entry of up to five letters. Pressing the same key again within 1000 ms replaces
     * the last letter with the next one in keyChars; a different key, or the same key after a
     * pause, appends the first letter. Example with key 2 (keyChars "abc2", max 2): quick presses
     * give A, B, C, then charIndex 2 is not below 2, so it wraps to 0 and gives A again.
     */
    public final void appendKeyChar(int key, int max) {
        long duration;
        if (playerName.length() > 5) return;
        // Timing and lastKey are updated on every press that gets past the length check, including
        // a press on a full five-letter name that appends nothing.
        duration = System.currentTimeMillis() - lastKeyTime;
        lastKeyTime = System.currentTimeMillis();
        if (lastKey == key) { // check for duplicate press
            if (duration <= 1000 && playerName.length() > 0) {
                if (charIndex < max) {
                    charIndex++;
                } else {
                    charIndex = 0;
                }
                playerName = playerName.substring(0, playerName.length() - 1) + keyChars.charAt(charIndex);
            } else {
                if (playerName.length() < 5) {
                    charIndex = 0;
                    playerName += keyChars.charAt(charIndex);
                }
            }
        } else {
            if (playerName.length() < 5) {
                charIndex = 0;
                playerName += keyChars.charAt(charIndex);
            }
        }
        lastKey = key;
        // Letters are stored in upper case; replacement still works because it drops the last
        // character by position, not by value.
        playerName = playerName.toUpperCase();
    }

    final void exitApp() {
        midlet.quit();
    }


    /**
     * Central key handler: computes the game action once for gameplay, then reacts according to
     * screenState. Inside the cases, break leaves the whole switch, so a wrap-around on a menu
     * ends the handling of that key.
     */
    protected final void keyPressed( int keyCode ) {
        gameAction = getGameAction(keyCode);
        switch(screenState) {
            case 0: // loading screen
                break;

            case 1: // title screen            
            	// Select, the left soft key and 5 confirm on every screen handled here. Leaving
            	// the title drops the logo and title images, which only the loading and title
            	// screens draw, and stops the tune.
            	if (keyCode == KEY_SELECT || keyCode == KEY_SOFT1 || keyCode == KEY_NUM5) {
            		logoImage = null;
            		titleImage = null;
                		soundPlayer.stop(); 
                    	loadMenuImages();
                    	Runtime.getRuntime().gc();
                    	System.gc();
                    	if (GameCanvas.savedDay < 0) {	
                    		menuIndex = 0;
                            screenState = 2;
                    	} else {
                    		screenState = 11;
                    	}
                }
                break;
                                        
            case 2: // main menu screen
                
                // Up and down wrap around the six rows; menuIndex is a byte, hence the cast.
                if( keyCode == KEY_ARROW_UP ||
                    keyCode == KEY_NUM2 ){
                	if (menuIndex <= 0) {
                		menuIndex = (byte)(mainMenuItems.length-1);
                		break;
                	}
                    menuIndex--;
                }
                    
                if( keyCode == KEY_ARROW_DOWN ||
                    keyCode == KEY_NUM8 ){
                	if (menuIndex >= mainMenuItems.length-1) {
                		menuIndex = 0;
                		break;
                	}
                	menuIndex++;
                }
                
                
                if( keyCode == KEY_SELECT ||
                    keyCode == KEY_SOFT1 ||
                    keyCode == KEY_NUM5) {
                        switch( menuIndex ) {    
                            // Starting a game swaps the menu and end images for the game set, sets
                            // GameScreen.level to 0 and raises its needsReset flag before
                            // switching to gameplay.
                            case 0: //new game
                            	unloadMenuImages();
                            	unloadEndImages();
                            	loadGameImages();
                            	GameScreen.level = 0;
                            	GameScreen.needsReset = true;
                                screenState = 8;
                                
                                break;

                            case 1: //highscores
                                screenState = 5;
                                break;

                            case 2: //sound
                                // Flips between 0 and 1 and persists the change at once;
                                // saveSettings rereads the record, so the fields reflect what was
                                // stored.
                                if(soundSetting == 0)
                                    soundSetting = 1;
                                else
                                    soundSetting = 0;
                                saveSettings(soundSetting,highestLevel,savedDay);
                                break;                    

                            case 3: //help
                            	// The Help row opens the paged story screen at its first page.
                            	pageIndex = 0;
                                screenState = 6;                            
                                break;                    

                            case 4: //about
                                screenState = 7;                            
                                break;                    
                                
                           case 5: //exit
                        	   saveSettings(soundSetting,highestLevel,savedDay);
                               // Settings are written before entering state 14, whose paint calls
                               // exitApp.
                               screenState = 14;
                               break;
                        }
                }
                
                break;
                

            // Pause menu, with the same wrap and confirm keys as the main menu over its three
            // rows.
            case 3:
                if( keyCode == KEY_ARROW_UP ||
                    keyCode == KEY_NUM2 ) {
                	if (menuIndex <= 0) {
                            menuIndex = (byte)(pauseMenuItems.length-1);
                            break;
                    }
                    menuIndex--;     
                }
                    
                if( keyCode == KEY_ARROW_DOWN ||
                    keyCode == KEY_NUM8 ) {
                	if (menuIndex >= (pauseMenuItems.length-1)) {
                            menuIndex = 0;
                            break;
                    }

                    menuIndex++;
                }              
                
                if( keyCode == KEY_SELECT ||
                    keyCode == KEY_SOFT1 ||
                    keyCode == KEY_NUM5) {
                        switch( menuIndex ) {    
                            case 0: //resume
                                // Resume reloads the game images that pausing freed.
                                screenState = 8;
                                unloadMenuImages();
                            	unloadEndImages();
                            	loadGameImages();
                                break;

                            case 1:
                                if(soundSetting == 0)
                                    soundSetting = 1;
                                else
                                    soundSetting = 0;
                                saveSettings(soundSetting,highestLevel,savedDay);
                                break;

                            // Back to the main menu with its first row highlighted, freeing the
                            // game and end images.
                            case 2: //main menu
                            	menuIndex = 0;
                                screenState = 2;                                
                                unloadGameImages();
                            	unloadEndImages();
                            	loadMenuImages();
                                break;
                        }
                } 
                break;
    
            // Leaving the table clears hiScoreTunePlayed so the tune plays again on the next
            // visit; menuIndex 1 keeps the High Scores row highlighted. The right soft key opens
            // the reset prompt only when drawHighScores found a non-zero top score.
            case 5:
                if( keyCode == KEY_SELECT ||
                    keyCode == KEY_SOFT1 ||
                    keyCode == KEY_NUM5) {
                    screenState = 2;
                    menuIndex = 1;
                    soundPlayer.stop();
                    hiScoreTunePlayed = false;
                    break;
                }
                if (keyCode == KEY_SOFT2 && hasHighScores) {
                	soundPlayer.stop();
                	hiScoreTunePlayed = false;
                	screenState = 12;
                	menuIndex = 0;
                }
                break;

           case 6:
     
			   if (keyCode == KEY_ARROW_UP || keyCode == KEY_NUM2) {

					if (pageIndex > 0)
						pageIndex--;

				}
				if (keyCode == KEY_ARROW_DOWN || keyCode == KEY_NUM8) {

					// Stops at the last page: 32/8 - 1 = 3.
					if (pageIndex < (storyLines.length / linesPerPage) - 1)
						pageIndex++;

				}
        	
        	if( keyCode == KEY_SELECT ||
                    keyCode == KEY_SOFT1 ||
                    keyCode == KEY_NUM5) {
        		// Leaving resets the page so the next visit starts at the top; menuIndex 3
        		// highlights the Help row that led here.
        		pageIndex = 0;
        		screenState = 2;
        		menuIndex =3;
        	}
        	break;

           case 7:
               if( keyCode == KEY_SELECT ||
                   keyCode == KEY_SOFT1 ||
                   keyCode == KEY_NUM5) {
                       screenState = 2;
                       // Returns with the About row highlighted.
                       menuIndex = 4;
               }
               break;
                           
           case 8:
               // The right soft key pauses only while a game is in progress; after the game is
               // over or finished, the key goes to GameScreen like any other key.
               if (keyCode == KEY_SOFT2 && (GameScreen.gameOver == false) && (GameScreen.finished == false)){
            	   menuIndex = 0;
                   unloadGameImages();
                   unloadEndImages();
                   loadMenuImages();
                   screenState = 3;
                   break;
               } else {
                  // Receives both the game action computed above and the raw code.
                  gameplay.handleKey(gameAction,keyCode);
               }

               break;
               
            case 10:
        	   handleTextKey(keyCode);
        	   break;
        	   
                   // Help screen reached from the title: confirming saves savedDay one lower,
                   // counting down the launches that still show it, and goes to the main menu.
                   case 11:
					if (keyCode == KEY_ARROW_UP
							|| keyCode == KEY_NUM2) {

						if (pageIndex > 0)
							pageIndex--;

					} else if (keyCode == KEY_ARROW_DOWN
							|| keyCode == KEY_NUM8) {

						if (pageIndex < (helpLines.length /linesPerPage))
							pageIndex++;

					} else if (keyCode == KEY_SELECT
							|| keyCode == KEY_SOFT1 || keyCode == KEY_NUM5) {
						pageIndex = 0;
						saveSettings(soundSetting, highestLevel,
								(byte) (savedDay - 1));
						menuIndex = 0;
						screenState = 2;
					} 
					break;
                   // Reset prompt: confirming row 0 deletes and recreates the score store, and row
                   // 1 keeps it; either way the table is shown again. Up and down toggle between
                   // the two rows.
                   case 12:
	                   if( keyCode == KEY_SELECT ||
	                           keyCode == KEY_SOFT1 ||
	                           keyCode == KEY_NUM5) {
	                               switch( menuIndex ) {    
	                                   case 0: //reset
	                                   	resetScores();
	                                       screenState = 5;
	                                       break;

	                                   case 1: //keep
	                                       screenState = 5;
	                                       break;
	                               }
	                               menuIndex = 1;
	                               break;
	                       }
	                       if( keyCode == KEY_NUM2
	                               || keyCode == KEY_ARROW_UP) {
	                           if (menuIndex > 0) menuIndex--;
	                           else menuIndex = 1;
	                       } else if( keyCode == KEY_NUM8
	                               || keyCode == KEY_ARROW_DOWN) {
	                           if (menuIndex < 1) menuIndex++;
	                           else menuIndex = 0;
	                       }                   
	                   
	                   break;  
                // Waiting state: only a confirm key returns to gameplay, and paint draws nothing
                // in the meantime.
                case 15:
                    if( keyCode == KEY_SELECT ||
                        keyCode == KEY_SOFT1 ||
                        keyCode == KEY_NUM5) {                 		 
                    	 screenState=8;
                    	 break;
            }
                    
                   
                    break;
                    
                // Save-score prompt: Yes clears playerName and opens name entry, and No returns to
                // the main menu; up and down toggle the two rows.
                case 16:                    
                	if (keyCode == KEY_SELECT || keyCode == KEY_SOFT1 || keyCode == KEY_NUM5) {
                		switch (menuIndex) {
                		case 0: 
                			menuIndex = 0;
                    		playerName = "";
                    		screenState = 10;	
                        break;
                		case 1: 
                			menuIndex = 0;
                    		screenState = 2;
                			break;
                		}
                		break;
                	}
                	
                	if( keyCode == KEY_NUM2
                            || keyCode == KEY_ARROW_UP) {
                        if (menuIndex > 0) menuIndex--;
                        else menuIndex = 1;
                        break;
                    } else if( keyCode == KEY_NUM8
                            || keyCode == KEY_ARROW_DOWN) {
                        if (menuIndex < 1) menuIndex++;
                        else menuIndex = 0;
                        break;
                    }
                	
                    break;
                   

        
        }   
    }

    /**
     * Key releases are handled only during gameplay, where they go to GameScreen.resetCannon.
     */
    protected final void keyReleased( int keyCode ) {
	        if (screenState == 8) {
	        gameplay.resetCannon(keyCode);
	        }           
    }


    /**
     * Frame loop: runs one loading step while screenState is 0, repaints synchronously, then waits
     * out the rest of a 50 ms frame. For example, if painting took 18 ms it waits 32 ms; a frame
     * of 50 ms or more only yields. Any exception ends the loop and with it the thread, and
     * repainting stops.
     */
    public final void run() {
        try {
            for ( ;; ) {
                
                if( screenState == 0 ) advanceLoading();                
                frameStart = System.currentTimeMillis();
                repaint();
                // serviceRepaints blocks until paint has run, so the measured time includes
                // drawing.
                serviceRepaints();
                frameNow = System.currentTimeMillis();
                frameElapsed = frameNow - frameStart;

                if( frameElapsed < 50 ) {
                    // wait needs the monitor of this object, hence the synchronized block; here it
                    // serves as a timed sleep.
                    synchronized(this) {
                        this.wait( 50 - frameElapsed );
                    }
                } else
                    Thread.yield();
                
            
            } 
        } catch ( Exception e ) {
            System.out.println("App exception: " + e);
            
            
            e.printStackTrace();
        }
    }


    /**
     * Table size; the default arrays and the record IDs 1 to 5 used by loadScores and saveScore
     * must agree with it.
     */
    static byte maxScores = 5;
    
    String[] scoreNames = new String[maxScores];
    String[] scoreLevels = new String[maxScores];
    /**
     * Static, unlike the other two arrays; drawHighScores checks entry 0 to decide whether the
     * table counts as empty.
     */
    static String[] scoreValues = new String[maxScores];
	/**
	 * Contents of a new score store: five placeholder names, each with level and score 0.
	 */
	String[] defaultNames=new String[] {"-----","-----","-----","-----","-----"};
	String[] defaultLevels=new String[] {"0","0","0","0","0"};
	String[] defaultScores= new String[] {"0","0","0","0","0"};

    /**
     * Default store names; initStores replaces both at loading step 0 with names built from the
     * MIDlet-Name property.
     */
    String scoresStoreName = "rRecords1110";
    private RecordStore scoresStore;
    String settingsStoreName = "rSetng12148";
    private RecordStore settingsStore;

    /**
     * Name typed on the entry screen, up to five upper-case letters; saveScore pads it with spaces
     * to five characters.
     */
    static String playerName = "";

    /**
     * Multi-tap state: the time and code of the previous press, the index of the current letter in
     * keyChars, and the letter set of the key just pressed.
     */
    static long lastKeyTime = 0;
    static int  lastKey = 0;
    static int charIndex ;
    static String keyChars="";
    /**
     * Game action of the last key, passed to GameScreen.handleKey.
     */
    static int gameAction;
    /**
     * Per-frame timing used by run().
     */
    long frameStart;
    long frameNow;
    long frameElapsed;

    //raw key codes of the soft, select and arrow keys
    static final int KEY_SOFT1 = -6, KEY_SOFT2 = -7, KEY_SELECT = -5,
                             KEY_ARROW_UP = -1, KEY_ARROW_DOWN = -2;

	/**
	 * Fixes the screen at 176x220 rather than reading the canvas size, loads the logo and title
	 * images that are shown before loading ends, creates the sound player and the gameplay object,
	 * and starts the frame thread.
	 */
	public GameCanvas( GameMidlet midlet ) {        
        this.midlet = midlet;

		screenWidth = 176;
		screenHeight = 220;  
        
        canvasWidth=screenWidth;
        canvasHeight=screenHeight;

        try {

           logoImage = Image.createImage("/pics/logo.png");
           titleImage = Image.createImage("/pics/titlescreen.png");
      
            soundPlayer = new SoundPlayer();
            gameplay = new GameScreen();
        } catch ( Exception e ) {
            System.out.println( "eror in loading images 11" + e);
        }
        
        gameThread = new Thread ( this );
        gameThread.start();
        screenState = 0;
        
        setFullScreenMode(true);

    }

    /**
     * Opens or creates the settings store and, when it has no record yet, adds the default "0:0:3"
     * as record 1, the record that every later read and write addresses.
     */
    public final void ensureSettingsStore() {
    	
		try {
			settingsStore = RecordStore
					.openRecordStore(settingsStoreName, true);

			if (settingsStore.getNumRecords() < 1) {
				// Defaults: sound 0, highest level 0, and 3 for savedDay.
				byte[] record = new byte[] { '0', ':', '0', ':', '3' };
				settingsStore.addRecord(record, 0, record.length);
			}
			System.out.println(new String(settingsStore.getRecord(1)));
			settingsStore.closeRecordStore();

		} catch (Exception e) {
			System.out.println("error in load settings");
		}
    }
       

    /**
     * Reads record 1, in the form "sound:highest:day", into the three static bytes. Traced on
     * "0:0:3": the first loop runs once, parses "0" into soundSetting and trims the text to "0:3";
     * the second loop runs once, parses "0" into highestLevel and the text after the colon, "3",
     * into savedDay. The first two fields are each taken as one character, while the day field may
     * carry a sign, as in "0:0:-1".
     */
    public final void loadSettings() {
    	
		try {
			settingsStore = RecordStore
					.openRecordStore(settingsStoreName, true);
			// record format is "sound:highest:day"
			String rest = new String(settingsStore.getRecord(1));

			for (int i = 0; i < rest.indexOf(":"); i++) {
				soundSetting = (byte) Integer
						.parseInt((rest.substring(0, 1)));
				rest = rest.substring(i + 2, rest.length());
			}
			for (int i = 0; i < rest.indexOf(":"); i++) {
				highestLevel = (byte) Integer.parseInt((rest
						.substring(0, 1)));
				savedDay = (byte) Integer.parseInt((rest.substring(i + 2, rest
						.length())));
			}

			settingsStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("error in load settings");
		}
    }
    
    /**
     * Rewrites record 1 as "sound:highest:day", so (1, 0, 2) becomes "1:0:2", then reloads so that
     * the static fields match the store even when the write failed.
     */
    public final void saveSettings(byte sound, byte highest, byte saveDay) {
		try {
			settingsStore = RecordStore
					.openRecordStore(settingsStoreName, true);
			settingsStore.setRecord(
					1,
					(new StringBuffer().append(Integer.toString(sound))
							.append(":").append(Integer.toString(highest))
							.append(":").append(Integer.toString(saveDay)))
							.toString().getBytes(), 0, (new StringBuffer()
							.append(Integer.toString(sound)).append(":")
							.append(Integer.toString(highest)).append(":")
							.append(Integer.toString(saveDay))).toString()
							.getBytes().length);
			settingsStore.closeRecordStore();

		} catch (Exception e) {
			System.out.println("error in load settings");
		}

		loadSettings();
    
    }
    
    /**
     * Adopts the given store names, creates both stores with defaults if needed, then loads scores
     * and settings; loading step 0 calls it once.
     */
    final void initStores(String storeNameScores, String storeSettings) {
        scoresStoreName=storeNameScores;
        settingsStoreName=storeSettings;
        ensureScoreRecords();
        ensureSettingsStore();
        loadSettings();        
    }

    /**
     * Deleting the whole store and recreating it makes record IDs start at 1 again, which
     * loadScores and saveScore depend on.
     */
    public final void resetScores() {
		try {

			RecordStore.deleteRecordStore(scoresStoreName);
			ensureScoreRecords();

		} catch (Exception e) {
			System.out.println("error in reset" + e);
		}
    }
    /**
     * Adds the five default "name;level;score" records when the store holds fewer than five, then
     * reloads the arrays in finally, even when opening failed.
     */
    public final void ensureScoreRecords(){
        int i = 0;
		try {
			scoresStore = RecordStore
					.openRecordStore(scoresStoreName, true);

			if (scoresStore.getNumRecords() < maxScores) { 
				for (i = 0; i < maxScores; i++) {
					scoresStore.addRecord((new StringBuffer().append(
							defaultNames[i]).append(";").append(
							defaultLevels[i]).append(";").append(
							defaultScores[i])).toString().getBytes(),
							0, (new StringBuffer().append(
									defaultNames[i]).append(";").append(
									defaultLevels[i]).append(";").append(
									defaultScores[i])).toString().getBytes().length);
				}
			}

			scoresStore.closeRecordStore();

		} catch (Exception e) {
			System.out.println("error in load records" + e);
		} finally {
			loadScores();
		}
    }
    
    /**
     * Parses records 1 to 5, each "name;level;score", splitting at the first two semicolons into
     * scoreNames, scoreLevels and scoreValues. For example, "-----;0;0" gives "-----", "0" and
     * "0". A failure stops the loop and leaves the remaining entries as they were.
     */
    public final void loadScores() {
		String[] scoreString = new String[maxScores];
		try {

			scoresStore = RecordStore
					.openRecordStore(scoresStoreName, true);

			for (int i = 0; i < maxScores; i++) {
				scoreString[i] = new String(scoresStore.getRecord(i + 1));

				int iPosition = scoreString[i].indexOf(";");
				scoreNames[i] = scoreString[i].substring(0, iPosition);
				scoreString[i] = scoreString[i].substring(iPosition + 1,
						scoreString[i].length());
				int iPosition2 = scoreString[i].indexOf(";");
				scoreLevels[i] = scoreString[i].substring(0, iPosition2);
				scoreString[i] = scoreString[i].substring(iPosition2 + 1,
						scoreString[i].length());
				scoreValues[i] = scoreString[i];
			}

			scoresStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("error in database opening");
		}
    }

    /**
     * Inserts a score into the descending table and persists it. The arrays are reloaded first,
     * then the first slot whose score is not greater than the new one is found; the entries from
     * that slot on move down one record and the last one is dropped. A score lower than all five
     * changes nothing, and a tie goes above the existing equal entry.
     */
    public final void saveScore(String name, int level, int score) {
		// Pads the name to five characters, so "BOB" is stored as "BOB  ".
		for (int i = name.length(); i < 5; i++) {
			name = name + " ";
		}
        loadScores();

        int loopVar=0;
        
		try {
			scoresStore = RecordStore
					.openRecordStore(scoresStoreName, true);
			while (loopVar<maxScores) {
				if (score < Integer.parseInt(scoreValues[loopVar])) {
					loopVar++;
				} else {
					// shift the lower entries down by one and insert the new one
					// Example: the table holds 900, 700, 500, 300 and 100, and the new score is
					// 600. loopVar is 2, records 4 and 5 receive the old third and fourth entries
					// (500 and 300), record 3 gets the new one, and 100 is dropped.
					for (int i = loopVar + 1; i < maxScores; i++) {
						// The copies come from the arrays loaded before any write, so overwriting
						// records in ascending order never reads back an entry that has already
						// been shifted.
						scoresStore
								.setRecord(
										i + 1,
										(new StringBuffer()
												.append(scoreNames[i - 1])
												.append(";")
												.append(scoreLevels[i - 1])
												.append(";")
												.append(scoreValues[i - 1]))
												.toString().getBytes(),
										0,
										(new StringBuffer()
												.append(scoreNames[i - 1])
												.append(";")
												.append(scoreLevels[i - 1])
												.append(";")
												.append(scoreValues[i - 1]))
												.toString().getBytes().length);
					}
					scoresStore
							.setRecord(
									loopVar + 1,
									(new StringBuffer()
											.append(name).append(";")
											.append(Integer.toString(level))
											.append(";").append(
													Integer.toString(score)))
											.toString().getBytes(), 0,
									(new StringBuffer().append(name).append(
											";").append(
											Integer.toString(level)).append(
											";").append(
											Integer.toString(score)))
											.toString().getBytes().length);
					break;
				}
			}
			scoresStore.closeRecordStore();

			loadScores();

		} catch (Exception e) {
			System.out.println("Errror in save records" + e);
		} finally {
			loadScores();
		}
    }
    
    
}
