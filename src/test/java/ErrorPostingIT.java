/*
 * With no server started, the calibration post fails. The error screen must name the refused
 * connection, and Back must lead to the first menu with Calibrate still first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class ErrorPostingIT {

    @Test
    public void withNoServerCalibrationShowsTheErrorAndBackReturnsToTheFirstScreen() throws Exception {
        Phone.start();
        Phone.choose("Calibrate");
        Form error = (Form) Phone.waitFor("Error Posting");
        // The screen text is also passed as the failure message, so a mismatch shows what was
        // actually displayed.
        assertTrue(Phone.text(error), Phone.text(error).contains("Connection refused"));

        Phone.press("Back");
        List menu = (List) Phone.waitFor("CalibratorNew");
        assertEquals("Calibrate", menu.getString(0));
    }
}
