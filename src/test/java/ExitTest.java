/*
 * Checks that choosing Exit from the main menu stores the settings and lets the JVM end. The test
 * runs main in a second JVM, which plays the game headless and prints the settings record from a
 * shutdown hook. The test then reads that output from a log file. Finding "settings 1:0:3" shows
 * that the sound value 1, set only in memory, reached the store before exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Not a Phone: only the child JVM starts the MIDlet. */
public class ExitTest {
    /** The child JVM: picks Exit in the menu after a sound setting that nothing else saves. */
    public static void main(String[] args) throws Exception {
        Phone.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                System.out.println("settings " + Phone.record(Phone.canvas.settingsStoreName, 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        // Menu item 5 is the item that wrapping up from item 0 lands on.
        Phone.on(() -> { GameCanvas.soundSetting = 1; Phone.open(2, 5); Phone.press(Phone.SELECT); });
    }

    @Test
    public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception {
        File log = File.createTempFile("exit", ".log");
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), "ExitTest").redirectErrorStream(true).redirectOutput(log).start();
        boolean ended = child.waitFor(60, TimeUnit.SECONDS);
        child.destroyForcibly();
        assertTrue(ended);
        assertEquals(0, child.exitValue());
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("settings 1:0:3"));
    }
}
