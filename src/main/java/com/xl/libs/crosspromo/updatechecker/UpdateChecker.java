/*
 * Runs a store version check and, when the store offers a newer version, shows a dialog that sends
 * the user to the store. start() stores the context in a lazily made singleton and launches an
 * ASyncCheck. Its results come back to the inner AsyncHandler, which reads that same context. The
 * SharedPreferences file "UpdateChecker" remembers when a newer version was first seen. Once that
 * is more than MAX_DAYS ago, the dialog drops its LATER button.
 */
package com.xl.libs.crosspromo.updatechecker;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.WindowManager;

import com.xl.libs.crosspromo.common.util.Logger;

public class UpdateChecker {

    private static UpdateChecker _instance;

    private Context context;

    /**
     * The check in flight, so a start() before it returns doesn't run a second one.
     */
    private ASyncCheck mCheck;
    
    /**
     * Set only when a version was found, so failed checks (network, page format) let a later
     * start() try again.
     */
    private static boolean isAlreadyRan;
    
    /**
     * Days a newer version may be postponed before the dialog offers only UPDATE.
     */
    private static final int MAX_DAYS = 10;
    private static final String MARKET_URL = "market://details?id=";

    private ASyncCheckResult mCheckResultCallback = new AsyncHandler();

    private UpdateChecker() {

    }

    private static UpdateChecker getInstance() {
        if (_instance == null) {
            _instance = new UpdateChecker();
        }
        return _instance;
    }

    private static void goToMarket(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + context.getPackageName()));
        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // No store app on the device: nothing opens.
            Logger.print(e);
        }
    }

    private void showDialog(String newestVersion, int appUsedInDays) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String appName = null;
			try {
				// If the label can't be read, the message falls back to "this app".
				appName = (String) context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(context.getPackageName(), 0));
			} catch (PackageManager.NameNotFoundException e) {
			}

            builder.setTitle("Update Available");
            // The dialog is not cancelable, so without a LATER button the only way out is UPDATE.
            builder.setMessage("There is a newer version of " + (TextUtils.isEmpty(appName) ? "this app" : appName) + " available. Please update now.")
                    .setCancelable(false)
                    .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            goToMarket(context);
                            dialog.cancel();
                        }
                    });
            // Example: a newer version first seen 12 days ago gives 12 > 10, so no LATER button is
            // added.
            if (appUsedInDays <= MAX_DAYS) {
                builder.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }
            AlertDialog alert = builder.create();
            alert.show();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Ignored while a previous check is pending or running, or once a check has found a version.
     * The context must be able to host a dialog, because showDialog builds from it.
     */
    public static void start(Context context) {

        UpdateChecker singletonInstance = getInstance();
        if (isAlreadyRan || (singletonInstance.mCheck != null && singletonInstance.mCheck.getStatus() != AsyncTask.Status.FINISHED)) {
            return;
        }
        Logger.printD("CrossPromo", "UpdateChecker: Start checking for latest version...");

        // Stored before the check starts, because AsyncHandler reads this field when results
        // arrive.
        singletonInstance.context = context;

        singletonInstance.mCheck = new ASyncCheck(singletonInstance.mCheckResultCallback, context);
        singletonInstance.mCheck.execute();
    }
    
    /**
     * An inner class, so its callbacks read the singleton's context; they run on the main thread
     * from onPostExecute.
     */
    public class AsyncHandler implements ASyncCheckResult {

        private AsyncHandler() {

        }

        @Override
        public void versionDownloadableFound(String versionDownloadable) {
            Logger.print("CrossPromo", "UpdateChecker: Version in Play Store is: " + versionDownloadable);
            isAlreadyRan = true;
            SharedPreferences sharedPreferences = context.getSharedPreferences("UpdateChecker", Context.MODE_PRIVATE);
            if (Comparator.isVersionDownloadableNewer(context, versionDownloadable)) {
                long appUsedInDays = 0;
                // The first time a newer version is seen, the current time is stored and the day
                // count stays 0. Later checks count whole days since then by integer division,
                // e.g. 36 hours gives 1.
                if (sharedPreferences.getBoolean("isFirstCheck", true)) {
                    sharedPreferences.edit()
                            .putBoolean("isFirstCheck", false)
                            .putString("version", versionDownloadable)
                            .putLong("time", System.currentTimeMillis())
                            .commit();
                }
                else {
                    long time = sharedPreferences.getLong("time", System.currentTimeMillis());
                    appUsedInDays = (System.currentTimeMillis() - time) / (1000 * 60 * 60 * 24);
                }
                Logger.printD("CrossPromo", "UpdateChecker: UpdateAvailable show Dialog");
                showDialog(versionDownloadable, (int) appUsedInDays);
            }
            else {
                // Being up to date resets the flag, so the next newer version starts a fresh day
                // count.
                sharedPreferences.edit().putBoolean("isFirstCheck", true).commit();
                Logger.printD("CrossPromo", "UpdateChecker: It was already updated!");
            }
        }

        @Override
        public void multipleApksPublished() {
            Logger.print("CrossPromo", "UpdateChecker: Can't get the versionName from Play Store");
        }

        @Override
        public void appUnpublished() {
            Logger.print("CrossPromo", "UpdateChecker: Can't find the store page for this app.");
        }

        @Override
        public void networkError() {
            Logger.print("CrossPromo", "UpdateChecker: Can't download the store page");
        }
        @Override
        public void storeError() {
            Logger.print("CrossPromo", "UpdateChecker: The check returns null for new version downloadble");
        }
    }

    /**
     * One callback per ASyncCheck result code, called from onPostExecute.
     */
    public interface ASyncCheckResult {

        public void versionDownloadableFound(String versionDownloadable);

        public void multipleApksPublished();

        public void appUnpublished();

        public void networkError();
        
        public void storeError();
    }
}
