/*
 * Signs up against the server's default list folder. The posted form must carry the CPU reading
 * but no protocol, network or sensor keys. After the jar is reopened, Calibrate must show stored
 * properties without posting again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class RegisterIT {

    @Test
    public void acceptedSignUpPostsWithoutProtocolsNetworkOrSensorsAndSavesTheRecord() throws Exception {
        CalibrationServer.main(new String[0]);
        Phone.start();
        Phone.choose("Register");
        Phone.waitForUploads(1);
        Map<String, String> upload = CalibrationServer.uploads.get(0);
        assertEquals("CalibratorNew", upload.get("_from"));
        assertEquals("3.0", upload.get("_cali_version"));
        assertTrue(upload.containsKey("_cpu_cpu3sec"));
        assertFalse(upload.containsKey("_protocols_http"));
        assertFalse(upload.containsKey("_network_getLocalAddress"));
        assertFalse(upload.containsKey("_sensors_available"));

        // Reopening restarts the MIDlet, so what Calibrate shows next depends on what the sign-up
        // left behind rather than on state in memory.
        Phone.reopen();
        Phone.choose("Calibrate");
        Form result = (Form) Phone.waitFor("Result");
        assertTrue(Phone.text(result).startsWith("microedition.amms.version:"));
        // The count stays at the single sign-up upload, which shows the second run posted nothing.
        assertEquals(1, CalibrationServer.uploads.size());
    }
}
