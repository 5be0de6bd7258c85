import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Starts the built MIDlet jar in MicroEmulator without a window and works its screens as a user would.
final class Phone {

    /**
     * Relative to the working folder, and the jar must be built before these tests run.
     */
    static final String JAR = "target/CalibratorNew.jar";

    static void start() {
        Headless.main(new String[] {JAR});
    }

    // Starts CalibratorNew again from the emulator's launcher, which is shown once the MIDlet has ended.
    static void startAgain() throws Exception {
        waitFor("Launcher");
        press("Start");
    }

    // Opens the jar again, as the emulator's File menu does.
    static void reopen() throws Exception {
        Common.openMIDletUrlSafe(new File(JAR).toURI().toString());
        startAgain();
    }

    // Waits until the server has this many uploads, then lets the phone read the answer.
    static void waitForUploads(int count) throws InterruptedException {
        // Polls every 100 ms for up to 60 s.
        for (int i = 0; i < 600 && CalibrationServer.uploads.size() < count; i++) {
            Thread.sleep(100);
        }
        // The extra second lets the phone read the server's answer before the test goes on.
        Thread.sleep(1000);
        assertEquals(count, CalibrationServer.uploads.size());
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    // Waits until the screen with this title is shown.
    static Displayable waitFor(String title) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            // The display is null until a MIDlet is running.
            Displayable current = display() == null ? null : display().getCurrent();
            if (current != null && title.equals(current.getTitle())) {
                return current;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no screen " + title + ", shown: " + display().getCurrent().getTitle());
    }

    // Chooses an item of the first screen.
    static void choose(String item) throws InterruptedException {
        List menu = (List) waitFor("CalibratorNew");
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getString(i).equals(item)) {
                // Selecting the item and then firing SELECT_COMMAND is what a user's press on an
                // implicit List does.
                menu.setSelectedIndex(i, true);
                display().commandAction(List.SELECT_COMMAND, menu);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    // Presses the command with this label on the current screen.
    static void press(String label) throws Exception {
        Displayable current = display().getCurrent();
        // MIDP has no public way to list a screen's commands, so the declared getCommands method
        // is reached by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(current)) {
            // The first command with this label is pressed.
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, current);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current.getTitle());
    }

    static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            // Every item must be a StringItem, or the cast throws.
            StringItem item = (StringItem) form.get(i);
            // An item without a label gives "null" before the colon.
            text.append(item.getLabel()).append(':').append(item.getText()).append('\n');
        }
        return text.toString();
    }
}
