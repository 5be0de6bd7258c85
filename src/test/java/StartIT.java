/*
 * Checks that the first menu holds exactly Calibrate and Register, in that order, and that Exit
 * ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartIT {

    @Test
    public void firstScreenOffersCalibrateAndRegisterAndExitEndsTheMIDlet() throws Exception {
        Phone.start();
        List menu = (List) Phone.waitFor("CalibratorNew");
        assertEquals(2, menu.size());
        assertEquals("Calibrate", menu.getString(0));
        assertEquals("Register", menu.getString(1));

        Phone.press("Exit");
        // After Exit, the emulator's launcher becomes the current MIDlet.
        Phone.waitFor("Launcher");
        assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }
}
