/*
 * Runs one calibration against the server's default list folder and checks the single posted form:
 * its sender, version 3.0, the exact class list, one sample key per probe group, and the
 * full-screen and CPU readings. It also checks that the result screen shows the server's reply. It
 * then exits, starts the MIDlet again and calibrates once more, expecting a property listing and
 * no new upload.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class CalibrateIT {

    @Test
    public void calibrationPostsEveryProbeOnceThenShowsThePropertiesAlone() throws Exception {
        CalibrationServer.main(new String[0]);
        Phone.start();
        Phone.choose("Calibrate");
        Form result = (Form) Phone.waitFor("Result");

        assertEquals(1, CalibrationServer.uploads.size());
        Map<String, String> upload = CalibrationServer.uploads.get(0);
        assertEquals("CalibratorNew", upload.get("_from"));
        assertEquals("3.0", upload.get("_cali_version"));
        // An exact match, so both the order of the names and the space after each one are checked.
        assertEquals("javax.microedition.lcdui.Canvas javax.microedition.lcdui.game.GameCanvas "
                + "javax.microedition.media.Manager javax.microedition.rms.RecordStore "
                + "javax.microedition.io.HttpConnection javax.microedition.sensor.SensorManager ",
                upload.get("_classes_real2"));
        assertEquals("MicroEmulator-2.0", upload.get("_system_microedition_platform"));
        // Only presence is checked here, because the values depend on the emulator and the host;
        // one key stands for each probe group.
        for (String key : new String[] {"_input_limits_field_input__textfield_", "_system_memory_free",
                "_javabluetooth_javabluetooth", "_gui_java_canvas_size", "_java3d_j3d", "_protocols_http",
                "_network_getLocalAddress", "_sensors_acceleration_...getDescription",
                "_sensors_acceleration_ChannelInfo_axis_z_MeasurementRange_0000_getLargestValue",
                "_sensors_battery_charge_ChannelInfo_battery_charge_..getUnit"}) {
            assertNotNull(key, upload.get(key));
        }
        assertEquals("true", upload.get("_gui_fullscreen_enabled"));
        // Only a positive count is required, since the number of rounds completed depends on how
        // fast the host runs.
        assertTrue(Integer.parseInt(upload.get("_cpu_cpu3sec")) > 0);
        assertEquals("true", upload.get("_sensors_available"));
        assertFalse(upload.keySet().stream().anyMatch(key -> key.startsWith("_player_")));
        // The server's reply is "Stored " plus the number of form keys, so it must equal the size
        // of the decoded upload.
        assertEquals("Stored " + upload.size() + " values for MicroEmulator-2.0", ((StringItem) result.get(0)).getText());

        Phone.press("Exit");
        Phone.startAgain();
        Phone.choose("Calibrate");
        result = (Form) Phone.waitFor("Result");
        // On the second run nothing is posted, and the result instead starts with the stored
        // properties, so the upload count stays at 1.
        assertTrue(Phone.text(result).startsWith("microedition.amms.version:"));
        assertEquals(1, CalibrationServer.uploads.size());
    }
}
