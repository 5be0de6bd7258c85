import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// A canvas that is never shown: CalibrationThread reads from it whether
// full-screen mode is granted and what size and events a canvas has.

final class CanvasProbe extends Canvas {

	boolean fullScreen=false;

	public CanvasProbe() {
		try {
			// A MIDP 1.0 phone has no setFullScreenMode.
			setFullScreenMode(true);
			fullScreen=true;
		} catch(Throwable t) {
		}
	}

	protected void paint(Graphics g) {
	}
}
