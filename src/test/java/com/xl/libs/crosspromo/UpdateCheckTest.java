/*
 * Runs the library's update check end to end against a local StorePageServer. Each check points
 * the property crosspromo.store.url at a fresh server and clears UpdateChecker's static
 * isAlreadyRan flag so the check can run again. It also resets recorded dialogs, then starts
 * MainActivity and waits for background work. Tests then read the latest AlertDialog, the next
 * started activity and the "UpdateChecker" shared preferences. Other tests cover HttpClient's
 * callback and Comparator's version ordering, and the @After hook stops the server and clears the
 * property.
 */
package com.xl.libs.crosspromo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.xl.apps.virtual.glass.tryon.glassify.AppTestBase;
import com.xl.apps.virtual.glass.tryon.glassify.MainActivity;
import com.xl.libs.crosspromo.common.Platform;
import com.xl.libs.crosspromo.common.util.HttpClient;
import com.xl.libs.crosspromo.updatechecker.Comparator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

import storepage.StorePageServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateCheckTest extends AppTestBase {

    /**
     * Server of the latest check; each checkAgainst stops it and replaces it.
     */
    private StorePageServer store;

    @After
    public void stopStore() {
        if (store != null) store.stop();
        System.clearProperty("crosspromo.store.url");
    }

    /**
     * Serves the store page (the installed app is 1.0) and checks from the app's first screen.
     */
    private MainActivity checkAgainst(String packageName, String version) throws Exception {
        // Stops the previous server so one test can check several times.
        if (store != null) store.stop();
        store = new StorePageServer(packageName, version);
        System.setProperty("crosspromo.store.url", store.start());
        // Cleared through reflection so the check runs again in the same process.
        setStatic(com.xl.libs.crosspromo.updatechecker.UpdateChecker.class, "isAlreadyRan", false);
        // After this, getLatestDialog stays null unless this check shows a dialog.
        ShadowAlertDialog.reset();
        MainActivity main = start(MainActivity.class);
        CrossPromoLib.checkForUpdate(main);
        waitForBackgroundTasks();
        return main;
    }

    @Test
    public void aNewerVersionAsksToUpdateAndDropsLaterAfterTenDays() throws Exception {
        // as a library caller starts it, with its own base address
        CrossPromoLib.init(app, "MyApp", "https://example.org/", Platform.GOOGLE_PLAY, false, false, false);
        // init keeps the given base address as given, trailing slash included.
        assertEquals("https://example.org/", CrossPromoLib.BASE_URL);
        // 1.2.0 is newer than the installed 1.0, so a dialog must appear.
        MainActivity main = checkAgainst(app.getPackageName(), "1.2.0");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
        assertEquals("LATER", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // UPDATE opens the store's details page for this package and dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertFalse(dialog.isShowing());

        // Backdates "time" by 11 days, past the ten days in the test name. The next dialog must
        // then hide LATER, shown as GONE.
        app.getSharedPreferences("UpdateChecker", Context.MODE_PRIVATE).edit()
                .putLong("time", System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000).commit();
        checkAgainst(app.getPackageName(), "1.2.0");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // a phone without a store app: UPDATE only closes the dialog
        shadowOf(app).checkActivities(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDialogForTheSameVersionAnUnknownPackageAPageWithoutVersionOrNoNetwork() throws Exception {
        app.getSharedPreferences("UpdateChecker", Context.MODE_PRIVATE).edit().putBoolean("isFirstCheck", false).commit();
        checkAgainst(app.getPackageName(), "1.0");
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertTrue(app.getSharedPreferences("UpdateChecker", Context.MODE_PRIVATE).getBoolean("isFirstCheck", false));

        // A different package, a page without a version and no network each give no dialog.
        checkAgainst("some.other.app", "9.0");
        assertNull(ShadowAlertDialog.getLatestDialog());
        checkAgainst(app.getPackageName(), null);
        assertNull(ShadowAlertDialog.getLatestDialog());

        // With no active network info, the app counts as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        checkAgainst(app.getPackageName(), "2.0");
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void httpClientHandsOnThePageOrAnError() throws Exception {
        store = new StorePageServer("a.b", "3.1");
        // A two-slot array lets the anonymous callback hand back values: slot 0 holds the result
        // and slot 1 the error.
        final String[] answer = new String[2];
        HttpClient.OnComplete onComplete = new HttpClient.OnComplete() {
            @Override
            public void onComplete(String result, String error) {
                answer[0] = result;
                answer[1] = error;
            }
        };
        HttpClient.createInstance().execute(store.start() + "a.b", onComplete);
        waitForBackgroundTasks();
        assertTrue(answer[0], answer[0].contains("itemprop=\"softwareVersion\"> 3.1"));
        assertNull(answer[1]);

        // Port 0 binds a free port; closing it leaves nothing listening, so the request is refused
        // and the callback gets a null result and "Error".
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        HttpClient.createInstance().execute("http://127.0.0.1:" + closed.getLocalPort() + "/", onComplete);
        waitForBackgroundTasks();
        assertNull(answer[0]);
        assertEquals("Error", answer[1]);
    }

    @Test
    public void versionsCompareSegmentBySegment() {
        // Segments compare as numbers: 10 beats 9, giving 1. "1.2" ranks below "1.2.1", giving -1.
        // "1.x" and "1.y" give 0.
        assertEquals(1, (int) Comparator.versionCompareNumerically("1.10", "1.9"));
        assertEquals(-1, (int) Comparator.versionCompareNumerically("1.2", "1.2.1"));
        assertEquals(0, (int) Comparator.versionCompareNumerically("1.x", "1.y"));
        // 0.9 is older than the installed 1.0, so it is not reported as newer.
        assertFalse(Comparator.isVersionDownloadableNewer(app, "0.9"));
    }
}
