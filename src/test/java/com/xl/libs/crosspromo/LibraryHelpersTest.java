/*
 * Checks two library helpers against the app context from AppTestBase. The first stores a double
 * in shared preferences, returning the default while the key is absent and the exact stored value
 * after putDouble. The second checks that Logger writes a .log file in external storage only
 * between init calls that turn file logging on.
 */
package com.xl.libs.crosspromo;

import android.os.Environment;

import com.xl.apps.virtual.glass.tryon.glassify.AppTestBase;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;
import com.xl.libs.crosspromo.common.util.Logger;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LibraryHelpersTest extends AppTestBase {

    @Test
    public void doublesKeepTheirExactValue() {
        assertFalse(BaseSharedPreference.contains(app, "ratio"));
        assertEquals(0.25, BaseSharedPreference.getDouble(app, "ratio", 0.25), 0);
        BaseSharedPreference.putDouble(app, "ratio", 1.0 / 3);
        // A delta of 0 demands the same double back, so 1/3 must survive storage without losing
        // precision.
        assertEquals(1.0 / 3, BaseSharedPreference.getDouble(app, "ratio", 0), 0);
    }

    @Test
    public void theLogFileGetsEveryLineOnlyWhenAskedFor() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Logger.print("not kept");
        // The third argument turns file logging on; "not kept" was printed before this and must be
        // missing from the file.
        Logger.init("Glassify", false, true);
        try {
            Logger.print("kept");
            Logger.printE("Tag", "failed");
        } finally {
            // Turns file logging off again even if a print throws.
            Logger.init("Glassify", false, false);
        }
        File[] logs = storage.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".log");
            }
        });
        // Expects exactly one .log file, so the storage directory must hold no other log files.
        assertEquals(1, logs.length);
        String log = FileUtils.readFileToString(logs[0], StandardCharsets.UTF_8);
        // Each line holds level, tag and message joined by " <-> ". print uses the tag given to
        // init.
        assertTrue(log, log.contains(" <-> Info <-> Glassify <-> kept"));
        assertTrue(log, log.contains(" <-> Error <-> Tag <-> failed"));
        assertFalse(log.contains("not kept"));
    }
}
