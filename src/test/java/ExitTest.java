import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExitTest extends Phone {
    /** The child JVM: picks Exit in the menu after a sound setting that nothing else saves. */
    public static void main(String[] args) throws Exception {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                System.out.println("settings " + record(canvas.settingsStoreName, 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        on(() -> { GameCanvas.soundSetting = 1; open(2, 5); press(SELECT); });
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
