/*
 * Checks that SimpleLog drops messages below the set level and formats its arguments into the
 * message, reading the output from the log Robolectric captures.
 */
package com.mitador.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.mitador.log.simplelog.LogLevel;
import com.mitador.log.simplelog.SimpleLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleLogTest {

    @Test
    public void levelFiltersAndParamsAreFormatted() {
        // With the level at WARN, the debug and info calls write nothing for tag T.
        SimpleLog.setLevel(LogLevel.WARN);
        try {
            SimpleLog.debug("T", "hidden");
            SimpleLog.info("T", "hidden too");
            SimpleLog.warn("T", "shown %d", 5);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
            assertEquals(1, logs.size());
            assertEquals(Log.WARN, logs.get(0).type);
            // Only the end of the message is compared, since the logged text may carry a prefix
            // before the formatted part.
            assertTrue(logs.get(0).msg, logs.get(0).msg.endsWith("shown 5"));
        } finally {
            // The level is set through a static call, so it is put back to DEBUG even when an
            // assertion fails.
            SimpleLog.setLevel(LogLevel.DEBUG);
        }
    }
}
