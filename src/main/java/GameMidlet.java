/*
 * Runs the game as a MIDlet. The constructor records the shared instance and display and builds
 * the canvas. startApp shows the canvas, pauseApp tells it that it is hidden, and destroyApp
 * clears its running flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {
  
   private static Display display;
   private GameCanvas canvas;
   public static GameMidlet instance;
   
   public GameMidlet() {
	   // openPage reaches the MIDlet through this static field. If it is called before
	   // construction, the null dereference is swallowed by its catch.
	   instance=this;
	   display = Display.getDisplay(this);
	   canvas = new GameCanvas(this);
   }
  
   public void pauseApp() {
	   canvas.hideNotify();
   }
 
   public void startApp() throws MIDletStateChangeException {
	   display.setCurrent(canvas);
   }
 
   public void destroyApp(boolean unconditional) throws MIDletStateChangeException{
	   canvas.running=false;
   }   
   
   
   // Asks the platform to open the games page; failures are ignored.
   public static void openPage()
   {
	   	try {
			instance.platformRequest("http://portal.example/gamecms/go/jpgd");
		} catch (Exception e) {
		}
   }
   
}
