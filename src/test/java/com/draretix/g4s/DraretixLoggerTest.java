/*
 * Checks that DraretixLogger.err and debug each write their message both to Logcat, under a tag
 * starting with LOG_TAG, and as a line of draretix.log in java.io.tmpdir. Each message carries
 * System.nanoTime(), so lines that earlier runs left in the file cannot satisfy the asserts.
 */
package com.draretix.g4s;

import static org.junit.Assert.assertTrue;

import com.draretix.g4s.Log.DraretixLogger;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DraretixLoggerTest {

    @Test
    public void errAndDebugLinesGoToLogCatAndTheLogFile() throws Exception {
        String err = "err line " + System.nanoTime();
        String debug = "debug line " + System.nanoTime();
        DraretixLogger.err(err);
        DraretixLogger.debug(debug);

        for (String line : new String[] {err, debug}) {
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.tag.startsWith(DraretixLogger.LOG_TAG) && log.msg.equals(line)));
        }
        List<String> file = Files.readAllLines(new File(System.getProperty("java.io.tmpdir"), "draretix.log").toPath());
        // A file line holds the level and the logger name, and ends with " - " and the message.
        assertTrue(file.stream().anyMatch(line -> line.contains(" ERROR DRARETIX_LOGGER") && line.endsWith(" - " + err)));
        assertTrue(file.stream().anyMatch(line -> line.contains(" DEBUG DRARETIX_LOGGER") && line.endsWith(" - " + debug)));
    }
}
