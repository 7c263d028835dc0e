import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {

	private static final int MENU_ENTRY_COUNT = 5;

	// 触屏时按虚拟键盘区域映射按键
	public boolean paused = false;
	private final Font font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    public static Player musicPlayer;

    public InputStream dataStream;

    private GameMidlet midlet;
    private Random random2;
    private PlayerShip activeEnemy;
    private int screenState = 0;

    private int scrollX = 0;
    private int frameCounter = 0;
    private int delayTimer = 0;

    public int level2 = 0;
    public int selectedIndex = -1;
    public Image backgroundImage3;
    public Image foregroundImage;
    public String[] labels;
    private boolean firing;
    private int fireCount;
    public String[] labels2;
    public boolean confirmPending;
    public boolean actionPending;
    public boolean paused2;
    public boolean dirty2;
    public int barWidth;
    public int bgX1;
    public int cursorY;
    public int scoreDisplay2;
    public Image titleImage;
    public Image panelImage;
    public int frameTick;
    public Image frameImage;
    public Image borderImage;
    public Image backImage;
    public Image backButtonImage;
    private final int[] dirX;
    private final int[] dirY;
    private final int[] spawnXTable;
    private final int[] indexTable;
    private int playerX;
    private int playerY;
    private int score;
    private int[] aimVector;
    private int stage;
    private boolean gameActive;
    private boolean bossPhase2;
    private boolean audioOn;
    public boolean running;
    public boolean introDone;
    public int lastKey;
    public int lineHeight;

	public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // 用于保存图片的数组
    public Image[] animFrames;
    public Image[] idleFrames;
    public Image idleImage;
    public int animIndex;
    public int animDelay;
    private int backgroundX;
    public Image[] backgroundImages;
    public Image backgroundImage2;
    private int menuFrame;
    private int[] menuOffsets;
    public String introText;
    public int sceneTime;

    public boolean isSceneEnded;
    public boolean isSceneStarted;
    public boolean isSceneLocked;
    public boolean fadingIn;
    public boolean askingSound;
    public int sceneDelay;
    public Image logoImage;
    public Image sceneFg;
    public Image pauseImage;
    public Image[] logoFrames;
    public int scoreDisplay;
    public int livesDisplay;
	// 开启、关闭声音的按键
    public int coinsDisplay;
    public int bulletSpeed;
    public int animTick4;
    /**
     * Static, so every canvas shares it. It indexes logoLayout rows and is reset to 0 wherever the
     * logo images are released.
     */
    public static int sequenceIndex = 0;
    public Image logo51Image;
    public Image gameOverImage;
    public int[] highScores;
    public int[] scoreTimes;
    public int highScoreCount;
    public int[][] logoLayout;
    public Image closeImage;

    private void drawPromo(Graphics paramGraphics) {
        String[] arrayOfString = { "更多精彩游戏", "尽在游戏频道","wap.gamechannel.example" };
        Font localFont = paramGraphics.getFont();
        paramGraphics.setFont(defaultFont);
        paramGraphics.setColor(0);
        paramGraphics.fillRect(0, 0, 240, 320);
        paramGraphics.setColor(16777215);
		paramGraphics.drawImage(closeImage, (240-closeImage.getWidth())>>1, (320-closeImage.getHeight())>>1, 0);
        for (int i = 0; i < arrayOfString.length; i++)
            paramGraphics.drawString(arrayOfString[i], (240 - font.stringWidth(arrayOfString[i])) >> 1, 140 + i * 26, 0);
        paramGraphics.setColor(16777215);
        paramGraphics.drawString("确定", 0, 295, 0);
        paramGraphics.drawString("退出", 240 - font.stringWidth("退出") - 2, 295, 0);
        paramGraphics.setFont(localFont);
        // Soft-key input for this screen is handled during painting, and only in state 123.
        // lastKey is overwritten afterwards so a press acts once.
        switch (screenState) {
		case 123:
			switch (this.lastKey) {
			case -6: // 确定按钮
				try {
					GameMidlet.openPage(); // 调用访问网页的代码
					this.running = false; 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				lastKey = 8888;
				break;
			case -7: // 退出按钮
				try {
					this.running = false; 
           		 	this.midlet.destroyApp(false);
           		 	this.midlet.notifyDestroyed();
				} catch (Exception e) {
				}
				lastKey = 8888;
				break;
			}
		break;
		}

    }

    private static void drawConfirmMenu(Graphics g) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		int h = font.getHeight();
		int pix = 2;
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xffffff);
		g.drawString("确认回菜单", 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.TOP);
		g.drawString("是", pix, 320 - h, 0);
		g.drawString("否", 240 - font.stringWidth("否"), 320 - h, 0);
	}

    private static void drawPauseScreen(Graphics paramGraphics)
  {
    paramGraphics.setClip(0, 0, 240, 320);
    paramGraphics.setColor(0);
    paramGraphics.fillRect(0, 0, 240, 320);
    paramGraphics.setColor(16777215);
    String str2 = "游戏暂停";
    paramGraphics.drawString(str2, 240 / 2, 
    			320 / 2, 
    			Graphics.HCENTER | Graphics.TOP);
    String str1 = "按左软键继续";
    paramGraphics.drawString(str1, 240 / 2, 
    			180, 
    			Graphics.HCENTER | Graphics.TOP);
    paramGraphics.drawString("返回", 0, 
			295, 
			0);
  }

    /**
     * 0 loads the five menu entries, each a row image (/imenuN.png) and a selected image
     * (/imenu0N.png); for example, entry 3 uses /imenu3.png and /imenu03.png. Any other value
     * releases them and needs a prior load, because the arrays are read.
     */
    private void toggleMenuImages(int paramInt) {
        int i;
        if (paramInt == 0)
        {
          i = 0;
        	try {
				animFrames = new Image[MENU_ENTRY_COUNT];
				idleFrames = new Image[MENU_ENTRY_COUNT];
				 while (i < this.animFrames.length)
			      {
			        if (this.animFrames[i] == null)
			          this.animFrames[i] = Image.createImage("/imenu" + i + ".png");
			        if (this.idleFrames[i] == null)
			         this.idleFrames[i] = Image.createImage("/imenu0" + i + ".png");
			        i += 1;
			      }

			      this.idleImage = Image.createImage("/imenuBack.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
          return;
        }
        
        for (int i2 = 0; i2 < animFrames.length; i2 ++) {
        	animFrames[i2] = null;
        	idleFrames[i2] = null;
        }
        idleImage = null;
    }

    private static void drawSoftKeys(String paramString1, String paramString2, int paramInt, Graphics paramGraphics) { paramGraphics.setColor(paramInt);
        // Anchors 36 and 40 are BOTTOM | LEFT and BOTTOM | RIGHT, which pin the labels to the
        // lower corners.
        if (paramString1 != null) paramGraphics.drawString(paramString1, 2, 318, 36);
        if (paramString2 != null) paramGraphics.drawString(paramString2, 238, 318, 40);
    }

    private void drawMenu2(Graphics g) {
        g.drawImage(this.idleImage, 240 / 2, 320 / 2, Graphics.HCENTER | Graphics.VCENTER);
        for (int index = 0; index < MENU_ENTRY_COUNT; index++) {
            g.drawImage(this.animFrames[index], 240 / 2, 66 + index * 42, Graphics.HCENTER | Graphics.TOP);
        }
        // The selected entry is drawn 10 px above its row (56 against 66), so animIndex must stay
        // in 0..4.
        g.drawImage(this.idleFrames[animIndex], 240 / 2, 56 + animIndex * 42, Graphics.HCENTER | Graphics.TOP);
        // Once animDelay reaches 30, this block counts it on and shows the banner for 31 frames
        // (30 to 60) before resetting it to 0. Below 30 it must be advanced elsewhere.
        if (this.animDelay >= 30) {
            drawButton("保存成功", 5, 50, 220 + 10, 40, 0, -1, g);
            this.animDelay ++;
            if (this.animDelay > 60)
                this.animDelay = 0;
        }
        g.drawImage(this.backImage, 240 - this.backImage.getWidth(), 320 - this.backImage.getHeight(), 0);
        g.drawImage(backButtonImage, 0, 320 - this.backButtonImage.getHeight(), 0);
    }

    private void drawSoundOption(Graphics paramGraphics) {
        paramGraphics.setColor(0);
        paramGraphics.fillRect(0, 0, 240, 320);
        paramGraphics.setColor(10889890);
        paramGraphics.drawString("音乐：".concat(this.audioOn ? "开启" : "关闭"), 240 / 2, 20, 17);
        drawSoftKeys("确定", "返回", -1, paramGraphics);
    }

    private static void drawButton(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, Graphics paramGraphics) {
        // The clip is narrowed to the box, then set to the full 240x320 screen rather than the
        // caller's previous clip.
        paramGraphics.setClip(paramInt1, paramInt2, paramInt3, paramInt4);
        paramGraphics.setColor(paramInt5);
        paramGraphics.fillRect(paramInt1, paramInt2, paramInt3, paramInt4);
        paramGraphics.setColor(paramInt6);
        paramGraphics.drawRect(paramInt1, paramInt2, paramInt3, paramInt4);
        paramGraphics.setColor(paramInt6);
        paramGraphics.drawString(paramString, paramInt3 >> 1, paramInt4 + Font.getDefaultFont().getHeight(), 17);
        paramGraphics.setClip(0, 0, 240, 320);
    }
    
    /**
     * 0 fills the existing backgroundImages slots from /dh_0.png upward. Any other value drops the
     * array itself, so a later load needs a new array first.
     */
    private void toggleIntroImages(int paramInt) {
		int i;
		if (paramInt == 0) {
			try {
				i = 0;
				while (i < this.backgroundImages.length) {
					this.backgroundImages[i] = Image.createImage("/dh_"
							+ i + ".png");
					i++;
				}
				this.backgroundImage2 = Image.createImage("/h_Back.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		i = 0;
		while (i < this.backgroundImages.length) {
			this.backgroundImages[i] = null;
			i++;
		}
		this.backgroundImage2 = null;
	    this.backgroundImages = null;
		System.gc();
	}

    private void drawIntro(Graphics g) {
    	fillBackground(g);
    	// backgroundX counts frames. Panels slide in from frames 11, 41 and 71, fixed images
    	// appear from 121, 151 and 181, and the scrolling text takes over after 240.
    	if (backgroundX > 240) {
    		g.drawImage(this.backgroundImage2, 0, 0, 0);
    		String[] strings = wrapText(introText, 120);
    	    g.setColor(-1);
    	    int index = 0;
    	    for (index = 0; index < strings.length; index++) {
    	      g.drawString(strings[index], 120, 320 - this.sceneTime + index * 
    	        (font.getHeight() + 2), Graphics.HCENTER | Graphics.TOP);
    	    }
    	    this.sceneTime += 1;

    	    // The end test allows 5 + font height per line, 3 px more than the drawing spacing, so
    	    // the last line is already off the top. For example, 10 lines at height 12 end once
    	    // sceneTime passes 490.
    	    if (this.sceneTime > 320 + strings.length * (5 + font
    	      .getHeight()))
    	    {
    	      toggleIntroImages(-1);
    	      this.backgroundX = 0;
    	      this.menuFrame = 0;
    	      setState(1);
    	    }

    	    g.drawString("跳过", 0, 320 - this.lineHeight, 0);

    	    // Skip is read here during painting. lastKey is overwritten with a value no check
    	    // uses, so one press acts once.
    	    if(lastKey == -6) {
    	        lastKey = 988;
    	    	toggleIntroImages(-1);
    	    	this.backgroundX = 0;
    	    	this.menuFrame = 0;
    	    	setState(1);
    	    }
    	    return;
    	   }

    	   if (backgroundX > 10) {
    		   if (this.menuOffsets[0] < 240) {
    	      // menuFrame is the slide speed and grows by 8 each frame, so offsets run 0, 8, 24,
    	      // 48, 80, 120, 168, 224 and clamp to 240 on the ninth frame. Resetting it to 0 makes
    	      // the next panel start slowly; panels start 30 frames apart, so they never share it
    	      // mid-slide.
    	      this.menuOffsets[0] += this.menuFrame;
    	      this.menuFrame += 8;
    	      if (this.menuOffsets[0] >= 240) {
    	        this.menuOffsets[0] = 240;
    	        this.menuFrame = 0;
    	      }
    	    }
    	      g.drawImage(this.backgroundImages[0], -240 + this.menuOffsets[0], 0, 0);
    	  }

    	   if (backgroundX > 40) {
    	     if (this.menuOffsets[1] < 240) {
    	      this.menuOffsets[1] += this.menuFrame;
    	     this.menuFrame += 8;
    	     if (this.menuOffsets[1] > 240) {
    	        this.menuOffsets[1] = 240;
    	      this.menuFrame = 0;
    	   }
    	   }
    	     g.drawImage(this.backgroundImages[1], 240 - this.menuOffsets[1], 82, 0);
    	   }

    	   if (backgroundX > 70) {
    		 if (this.menuOffsets[2] < 240) {
    	      this.menuOffsets[2] += this.menuFrame;
    	      this.menuFrame += 8;
    	      if (this.menuOffsets[2] >= 240) {
    	        this.menuOffsets[2] = 240;
    	       this.menuFrame = 0;
    	      }
    	      }
    	     g.drawImage(this.backgroundImages[2], -240 + this.menuOffsets[2], 210, 0);
    	   }

    	  if (backgroundX > 120) {
    	    g.drawImage(this.backgroundImages[3], 0, 0, 0);
    	  }

    	  if (backgroundX > 150) {
    	    // Anchor 24 is RIGHT | TOP, so this image's right edge sits on the screen edge.
    	    g.drawImage(this.backgroundImages[4], 240, 80, 24);
    	  }

    	  if (backgroundX > 180) {
    	   g.drawImage(this.backgroundImages[5], 30, 220, 0);
    	  }

    	  backgroundX += 1;
    }

    private void loadLogos()
    {
      this.scoreDisplay = 240;
      this.livesDisplay = 320;
      // If one image fails to load, every image after it in this block stays unloaded; the column
      // numbers below are still set.
      try {
    	  this.logoImage = Image.createImage("/gameLogo.png"); 
          this.pauseImage = Image.createImage("/d_bg.png");
          sceneFg = Image.createImage("/d_soundAsk.png");
          logoFrames = new Image[6];
     		for (int i = 0; i < logoFrames.length; i ++){
     			logoFrames[i] = Image.createImage("/logo" + i + ".png");
     		}
      		logo51Image = Image.createImage("/logo51.png");
      		gameOverImage = Image.createImage("/logo52.png");
		} catch (Exception e) {
			 System.out.println("there is a error when init");
		}

      // With the width fixed at 240 above, the interval is always 70.
      int interval = 0;
      if(this.scoreDisplay == 240){
    	  interval = 70;
      }else
      {
    	  interval = 53;
      }
      // Column centres come out as 120 - 72 = 48, 120 and 190. highScoreCount becomes 160 - 67 =
      // 93, the base y that drawLogoLayout adds to.
      this.highScores[0] = (this.scoreDisplay / 2 - (2 + interval));
      this.highScores[1] = this.scoreDisplay / 2;
      this.highScores[2] = (this.scoreDisplay / 2 + interval);
      this.highScoreCount = (this.livesDisplay / 2 - 67);
    }

    private void drawSplash(Graphics g) {
    	  // After isSceneEnded, sceneDelay picks the picture: 1 to 20 shows logoImage on black, 21
    	  // to 40 logoFrames[2] on white, 41 to 70 logoFrames[4]. After that those images are
    	  // dropped.
    	  if (this.isSceneEnded)
    	  {
    	    this.sceneDelay += 1;
    	    g.setClip(0, 0, this.scoreDisplay, this.livesDisplay);
    	      
    	    System.out.println("sound_index= " + this.sceneDelay);
    	    
    	    if(this.sceneDelay > 70)
    	    {
    	        this.logoImage = null; 
    	        this.logoFrames[4] = null;
    	        this.logoFrames[2] = null;
    	        sequenceIndex = 0;
    	        return;
    	    }
    	    if (this.sceneDelay > 40)
    	    {
    	        g.setColor(0xffffff);
		        g.fillRect(0, 0, this.scoreDisplay, this.livesDisplay);
    	        g.drawImage(this.logoFrames[4], 
 	                   this.scoreDisplay / 2, 
 	                   this.livesDisplay / 2 - 10, 
 	                       Graphics.HCENTER | Graphics.VCENTER);
    	        return;
    	    }else if(this.sceneDelay > 20)
    	    {
  	            g.setColor(0xffffff);
  		        g.fillRect(0, 0, this.scoreDisplay, this.livesDisplay);
    	        g.drawImage(this.logoFrames[2], 
  	                   this.scoreDisplay / 2, 
  	                   this.livesDisplay / 2 - 10, 
  	                       Graphics.HCENTER | Graphics.VCENTER);
    	        return;
    	    }else if(this.sceneDelay > 0){
	            g.setColor(0x000000);
		        g.fillRect(0, 0, this.scoreDisplay, this.livesDisplay);
		        g.drawImage(this.logoImage, 
	                       this.scoreDisplay / 2, 
	                       this.livesDisplay / 2 - 20, 
	                           Graphics.HCENTER | Graphics.VCENTER);
    	    }
    	    return;
    	  }
    	  g.setClip(0, 0, this.scoreDisplay, this.livesDisplay);
    	  // Shows the logo for 21 frames, then clears fadingIn and resets sceneDelay for the next
    	  // phase.
    	  if (this.fadingIn)
    	  {
  	        g.setColor(0x000000);
  	        g.fillRect(0, 0, this.scoreDisplay, this.livesDisplay);
    	      g.drawImage(this.logoImage, 
                 this.scoreDisplay / 2, 
                 this.livesDisplay / 2 - 20, 
                     Graphics.HCENTER | Graphics.VCENTER);
    	    if (!this.fadingIn) {
    	  	  return;
    	    }
    	    this.sceneDelay += 1;
    	    if (this.sceneDelay > 20)
    	    {
    	      this.fadingIn = false;
    	      this.sceneDelay = 0;
    	    }
    	    return;
    	  }
    	  if (this.askingSound)
    	  {
    	    loadProgress();
            
	        g.setColor(0x000000);
	        g.fillRect(0, 0, this.scoreDisplay, this.livesDisplay);
    	    g.drawImage(this.logoImage, 
               this.scoreDisplay / 2, 
               this.livesDisplay / 2 - 20, 
                   Graphics.HCENTER | Graphics.VCENTER);
    	    g.setColor(0xff0000);
    	    g.drawImage(sceneFg, 0, 
               this.livesDisplay,  
                   Graphics.BOTTOM | Graphics.LEFT);
    	    this.sceneDelay += 1;
    	    // Compared as absolute values, so a negative device key code matches the positive code
    	    // held in coinsDisplay or bulletSpeed. Either answer locks the scene, so the logo
    	    // sequence runs next.
    	    if (Math.abs(this.lastKey) == coinsDisplay)
    	    {
    	      this.audioOn = true;
    	      this.isSceneStarted = true;
    	      this.isSceneLocked = true;
    	      this.askingSound = false;
	          this.logoImage = null;
	          this.sceneFg = null;
    	      playMusic(1, 0);
    	      System.out.println("播放声音");
    	      return;
    	    }
    	    if (Math.abs(this.lastKey) == bulletSpeed)
    	    {
    	      this.audioOn = false;
    	      this.isSceneStarted = true;
    	      this.isSceneLocked = true;
    	      this.askingSound = false;
	          this.logoImage = null;
	          this.sceneFg = null;
    	      return;
    	    }
    	  }
    	  else
    	  {
    	      if (this.isSceneLocked) {
    	          animTick4 ++;
    	    	  if (animTick4 % 2 == 0) {
    	          sequenceIndex ++;
    	      }
    	    	// The lock ends at the last row, not past it, so drawLogoLayout never reads beyond
    	    	// logoLayout's final row. Rows advance only when animTick4 is even, so each row
    	    	// shows for two frames.
    	    	if (sequenceIndex >= this.logoLayout.length - 1) {
    	          this.isSceneLocked = false;
    	          this.sceneDelay = 0;
       	        }
    	         drawLogoLayout(g);
    	    	 return;
    	      }
    	      
    		  g.setColor(0x000000);
  		      g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
  		      drawLogoLayout(g);
    	    this.sceneDelay += 1;
    	    System.out.println("sound_index= " + this.sceneDelay);
    	    // Past 70 frames the splash ends even if the player never reached the state checked
    	    // below.
    	    if(this.sceneDelay > 70)
    	    {
    	    	introDone = true;
    	      setState(78);
    	      if (this.audioOn) {
	              playMusic(-1, 1);
     	      }
   	          this.logoImage = null;
	          this.sceneFg = null;
	          
	          this.pauseImage = null;
	          this.logoFrames = null;
	          this.logo51Image = null;
	          this.gameOverImage = null;
	          sequenceIndex = 0;
    	    }
    	    if (this.sceneDelay > 30)
    	    {
    	      if (this.isSceneStarted)
    	      {
    	        // 300 is Player.PREFETCHED. Until the player reports it, frames 31 to 70 return
    	        // here; past 70 the branch above has already switched state.
    	        if (musicPlayer.getState() != 300) {
    	  	      return;
    	        }
    	        introDone = true;
    	        setState(78);
    	        if (this.audioOn) {
	              playMusic(-1, 1);
     	      }
   	          this.logoImage = null;
	          this.sceneFg = null;
	          
	          this.pauseImage = null;
	          this.logoFrames = null;
	          this.logo51Image = null;
	          this.gameOverImage = null;
	          sequenceIndex = 0;
    	        return;
    	      }
    	      introDone = true;
    	      if (this.audioOn) {
	              playMusic(-1, 1);
    	      }
    	      setState(78);
	          this.logoImage = null;
	          this.sceneFg = null;
	          
	          this.pauseImage = null;
	          this.logoFrames = null;
	          this.logo51Image = null;
	          this.gameOverImage = null;
	          sequenceIndex = 0;
    	    }
    	  }
    }

    // 按 logoLayout 当前帧的数据绘制三个 logo 图片
    private void drawLogoLayout(Graphics g)
    {
      int x = 0;

      g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
      g.setColor(0);
      g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
      g.drawImage(this.pauseImage, 
                  this.scoreDisplay / 2, 
                  this.livesDisplay / 2, 
                      Graphics.HCENTER | Graphics.VCENTER);
      for(int i = 0; i < 3; i ++)
      {
        // Each logoLayout row holds three (image, y-offset) pairs, one per column, so every row
        // needs six entries. A -1 in the image slot leaves that column empty.
        if (this.logoLayout[sequenceIndex][i * 2] != -1) {
            x = this.highScores[i];
            // Images 3 and 4 always go in the left and right columns, whatever slot they sit in;
            // other images use the column of their slot.
            if(this.logoLayout[sequenceIndex][i * 2] == 3) {
                x = this.highScores[0]; 
            }else if(this.logoLayout[sequenceIndex][i * 2] == 4) {
                x = this.highScores[2];
            }
            // For image 5 the second value is not a y offset. It picks the picture by matching
            // scoreTimes, and a value that matches none of them draws nothing.
            if(this.logoLayout[sequenceIndex][i * 2] == 5) {
        		int[] offset = {
        				0, 
        				-1, 
        				-1
        			};
        		if(this.logoLayout[sequenceIndex][i*2+1] == this.scoreTimes[0])
                	g.drawImage(logo51Image, x + offset[i], highScoreCount + 28 + 7, Graphics.HCENTER | Graphics.TOP);
                else if(this.logoLayout[sequenceIndex][i*2+1] == this.scoreTimes[1])
                	g.drawImage(logoFrames[this.logoLayout[sequenceIndex][i * 2]], 
                            x, 
                            this.highScoreCount + 28 + 35, 
                            Graphics.HCENTER | Graphics.VCENTER);
                else if(this.logoLayout[sequenceIndex][i*2+1] == this.scoreTimes[2])
                	g.drawImage(gameOverImage, x + offset[i], highScoreCount + 28 + 7, Graphics.HCENTER | Graphics.TOP);
            }else{
            	// Worked example after loadLogos: row {0, -10, ...} centres logoFrames[0] at x 48,
            	// y -10 + 93 + 28 + 35 = 146.
            	g.drawImage(logoFrames[this.logoLayout[sequenceIndex][i * 2]], 
            		x, 
            		this.logoLayout[sequenceIndex][i * 2 + 1] + this.highScoreCount + 28 + 35, 
            		Graphics.HCENTER | Graphics.VCENTER);
            }
        }
      }
    }

    private void drawExitConfirm( Graphics g) {
		final int SIDE_LENGTH = 240;
        int baseY0 = 320;
        int scrH = 320;
        scrH = baseY0;
        g.setColor(0);
        g.fillRect(0, 0, 240, scrH);
        
		g.drawImage(closeImage, (SIDE_LENGTH-closeImage.getWidth())>>1, (scrH-closeImage.getHeight())>>1, 0);
		g.setColor(0xffffff); // 设定文字颜色为白色
		g.drawString("确定访问游戏频道", (240-font.stringWidth("确定访问游戏频道"))>>1, 150, 0);
		g.drawString("并退出游戏吗？", (240-font.stringWidth("并退出游戏吗？"))>>1, 175, 0);
        
		// 重新绘制左右按钮的提示
        g.drawString("确定", 0, 295, 0);
        g.drawString("返回", 240 - font.stringWidth("返回") - 2, 295, 0);
	}
	
	 /**
	  * When paused, taps are mapped through a virtual keypad whose regions reach y 621, beyond the
	  * 320 px drawing area. The second chain is checked independently of the first.
	  */
	 public final void pointerPressed(int x, int y) {
		 if(paused){
		  if(x>159 && x<204 && y<74 && y>2){
			  keyPressed(-3);
		  }
		  else if(x>0&&x<60&&y>197&&y<255){
			  System.out.println("6666666");
			  keyPressed(-6);
		  }
		  else if(x>0&&x<60&&y>390 &&y<440){
			  System.out.println("7777777");
			  keyPressed(-7);
		  }
		  
		  else if(x>204 && x<270 && y>66 && y<119){
			  System.out.println("111111");
			  keyPressed(-1);
		  }
		  else if(x>91 && x<173 && y>66 && y<119){
			  System.out.println("222222");
			  keyPressed(-2);
		  }
		  else if(x>159 && x<204 && y>119 && y<184){
			  System.out.println("44444444");
			  keyPressed(-4);
		  }
		  else if(x>155 && x<199 && y>521 && y<565){
			  System.out.println("0000000");
			  keyPressed('0');
		  }
		  
			if (x > 102 && x < 153 && y > 519 && y < 567) {
				keyPressed(-5);
			}else if(x > 156 && x < 204 && y > 468 && y < 518){
				keyPressed(-6);
			}else if(x > 155 && x < 204 && y > 572 && y < 621){
				keyPressed(-7);
			}else if(x > 210 && x < 261 && y > 518 && y < 570){
				// One tap here sends '7' and then '5', in that order.
				keyPressed('7');
				keyPressed('5');
			}
		 }else{
			 	// When not paused, only the two 30x30 squares in the bottom corners respond, as
			 	// the left and right soft keys.
			 	if (x > 0 && x < 30 && y > 290 && y < 320) { // 左软键
				keyPressed(-6);
				} else if (x > 210 && x < 240 && y > 290 && y < 320) { // 右软键
				keyPressed(-7);
				} 
		 }
		
	  }
	 
	 public final void pointerReleased(int x, int y) {
		 // Release ignores the coordinates; each mode sends a fixed list of release codes.
		 if (paused) {
		 		keyReleased(-1);
		 		keyReleased(-2);
		 		keyReleased(-3);
		 		keyReleased(-4);
		 		keyReleased(-5);
		 		keyReleased(-6);
		 		keyReleased(-7);
		 		keyReleased('7');
		 	} else {
		 		keyReleased(-21);
		 		keyReleased(-22);
		 	}
		 
	  }

    // 供其他类读写私有字段
    public static int getProgress(GameCanvas paramGameCanvas)
    {
        return paramGameCanvas.stage;
    }

    /**
     * These return the array itself, so writes by the caller change this canvas's state.
     */
    public static int[] getSpriteIds(GameCanvas paramGameCanvas) {
        return paramGameCanvas.spawnXTable;
    }

    public static int[] getSpriteFlags(GameCanvas paramGameCanvas) {
        return paramGameCanvas.indexTable;
    }

    public static int getStepCounter(GameCanvas paramGameCanvas) {
        return paramGameCanvas.scrollX;
    }

    public static void setStepCounter(GameCanvas paramGameCanvas, int paramInt) {
        paramGameCanvas.scrollX = paramInt;
    }

    public static boolean isMusicEnabled(GameCanvas paramGameCanvas) {
        return paramGameCanvas.gameActive;
    }

    public static int getLevelIndex(GameCanvas paramGameCanvas) {
        return paramGameCanvas.frameCounter;
    }

    public static PlayerShip getWorker(GameCanvas paramGameCanvas) {
        return paramGameCanvas.activeEnemy;
    }

    public static Random getRandom(GameCanvas paramGameCanvas) {
        return paramGameCanvas.random2;
    }

    public static int[] getXPositions(GameCanvas paramGameCanvas) {
        return paramGameCanvas.dirX;
    }

    public static int[] getYPositions(GameCanvas paramGameCanvas) {
        return paramGameCanvas.dirY;
    }

    public static int getEnemyCount(GameCanvas paramGameCanvas) {
        return paramGameCanvas.playerX;
    }

    public static int getBulletCount(GameCanvas paramGameCanvas) {
        return paramGameCanvas.playerY;
    }

    /**
     * The caller's array is kept by reference, not copied.
     */
    public static void setHighScores(GameCanvas paramGameCanvas, int[] paramArrayOfInt) {
        paramGameCanvas.aimVector = paramArrayOfInt;
    }

    public static int[] getHighScores(GameCanvas paramGameCanvas) {
        return paramGameCanvas.aimVector;
    }

    public static int getEnergy(GameCanvas paramGameCanvas) {
        return paramGameCanvas.score;
    }

    public static void setEnergy(GameCanvas paramGameCanvas, int paramInt) {
        paramGameCanvas.score = paramInt;
    }
  
    public static void setPaused(GameCanvas paramGameCanvas, boolean paramBoolean) {
        paramGameCanvas.firing = paramBoolean;
    }

    public static void setFrameCount(GameCanvas paramGameCanvas, int paramInt) {
        paramGameCanvas.fireCount = paramInt;
    }

    public static void setInputLocked(GameCanvas paramGameCanvas, boolean paramBoolean) {
        paramGameCanvas.bossPhase2 = paramBoolean;
    }

    public static void setMusicVolume(GameCanvas paramGameCanvas, int paramInt) {
        paramGameCanvas.delayTimer = paramInt;
    }
}
