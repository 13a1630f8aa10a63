import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cricketMidlet extends MIDlet {
	Display display;
	CricketCanvas canvas;

	protected void startApp() {
		// A resume after pauseApp shows the same canvas again.
		display = Display.getDisplay(this);
		if (canvas == null) {
			canvas = new CricketCanvas(this);
		}
		display.setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
