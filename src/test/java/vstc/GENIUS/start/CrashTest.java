/*
 * Checks that BaseCrash is the default uncaught exception handler, and that saving a crash log
 * with storage mounted writes exactly one report holding the exception line and the version name.
 */
package vstc.GENIUS.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import vstc.GENIUS.BaseCrash;

/** Crash catcher: the report goes to GENIUS_crash/crash_<time>.txt on the external storage. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void crashReportIsWritten() throws Exception {
        assertEquals(BaseCrash.getInstance(), Thread.getDefaultUncaughtExceptionHandler()); // set by BaseApplication
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its storage
        assertTrue(BaseCrash.saveCrashLog(new IllegalStateException("boom"), RuntimeEnvironment.getApplication()));
        File[] reports = new File(Environment.getExternalStorageDirectory(), "GENIUS_crash").listFiles();
        assertEquals(1, reports.length);
        // The name must be crash_, then four digits, then five groups of an underscore and two
        // digits, ending in .txt.
        assertTrue(reports[0].getName().matches("crash_\\d{4}(_\\d\\d){5}\\.txt"));
        String text = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        assertTrue(text.contains("VersionName = 1.0"));
    }
}
