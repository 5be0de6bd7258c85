/*
 * Starts the server on a fresh, empty temporary folder, so every list lookup misses: the sign-up
 * answer starts with "!" and the class-list request gets 404. The later calibration upload is then
 * expected to report version 2.9 and a class list holding CRC32 but not Canvas, unlike the 3.0
 * upload in CalibrateIT.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

public class BuiltInListsIT {

    @Test
    public void withoutAServerListSignUpIsRefusedAndCalibrationUsesTheBuiltInLists() throws Exception {
        CalibrationServer.main(new String[] {Files.createTempDirectory("lists").toString()});
        Phone.start();
        Phone.choose("Register");
        // Waits for the sign-up post, so the calibration upload below lands at index 1.
        Phone.waitForUploads(1);

        Phone.reopen();
        Phone.choose("Calibrate");
        Phone.waitFor("Result");
        assertEquals(2, CalibrationServer.uploads.size());
        Map<String, String> upload = CalibrationServer.uploads.get(1);
        assertEquals("2.9", upload.get("_cali_version"));
        // The class names are each followed by one space, so the trailing space makes this match a
        // whole name.
        assertTrue(upload.get("_classes_real2").contains("java.util.zip.CRC32 "));
        assertFalse(upload.get("_classes_real2").contains("javax.microedition.lcdui.Canvas "));
    }
}
