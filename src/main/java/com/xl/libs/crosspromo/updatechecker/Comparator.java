/*
 * Decides whether the store's version name is newer than the installed one by comparing
 * dot-separated numeric segments.
 */
package com.xl.libs.crosspromo.updatechecker;

import android.content.Context;
import android.content.pm.PackageManager;

public class Comparator {

    /**
     * Compare versionName to current version
     * @param context
     * @param versionDownloadable - the version downloadble from store page
     * @return TRUE if newer
     */
    public static boolean isVersionDownloadableNewer(Context context, String versionDownloadable) {
    	String installedVersion = null;
		try {
			installedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
        // Identical strings return false before any parsing is done.
        if (installedVersion.equals(versionDownloadable)) {
            return false;
        }

        return versionCompareNumerically(versionDownloadable, installedVersion) > 0;
    }

    /**
     * Returns 1, 0 or -1. Equal leading segments are skipped, and the first differing pair is
     * compared as integers: "1.2.10" vs "1.2.9" gives 1. If one side runs out of segments, the
     * longer one wins: "1.2.0" vs "1.2" gives 1. A non-numeric differing segment gives 0, which
     * callers read as not newer.
     */
    public static Integer versionCompareNumerically(String str1, String str2) {
        String[] parts1 = str1.split("\\.");
        String[] parts2 = str2.split("\\.");
        int i = 0;
        while (i < parts1.length && i < parts2.length && parts1[i].equals(parts2[i])) {
            i++;
        }
        // compare first non-equal segment
        try {
            if (i < parts1.length && i < parts2.length) {
                return Integer.signum(Integer.valueOf(parts1[i]).compareTo(Integer.valueOf(parts2[i])));
            } else {
                return Integer.signum(parts1.length - parts2.length);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
