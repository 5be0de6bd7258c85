/*
 * Shows a two-item menu once at start and turns each command into an action: Exit ends the MIDlet,
 * Back returns to the menu, and a selection starts a CalibrationThread whose flag is true only for
 * Register.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

// The MIDlet. Its first screen starts a calibration or a registration, or exits.

public class CalibratorNew extends MIDlet implements CommandListener {

	Command exitCommand=new Command("Exit",Command.EXIT,1);
	Command backCommand=new Command("Back",Command.BACK,1);

	private List menu=null;

	protected void startApp() {
		// startApp runs again after each pause, and this guard keeps the menu from being rebuilt.
		if(menu!=null) return;

		menu=new List("CalibratorNew",List.IMPLICIT,new String[]{"Calibrate","Register"},null);
		menu.addCommand(exitCommand);
		menu.setCommandListener(this);
		Display.getDisplay(this).setCurrent(menu);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable d) {
		if(c==exitCommand) {
			destroyApp(true);
			notifyDestroyed();
		} else if(c==backCommand) {
			Display.getDisplay(this).setCurrent(menu);
		} else if(c==List.SELECT_COMMAND) {
			// Item 0 is Calibrate, item 1 Register.
			new CalibrationThread(this, menu.getSelectedIndex()==1);
		}
	}
}
