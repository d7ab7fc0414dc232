/*
 * Holds process-wide settings for the cross-promotion library. init stores the context, app name,
 * base URL, store platform and device-class flag in static fields and configures Logger. Later
 * calls such as getContext and checkForUpdate read those fields, so init must run first.
 */
package com.xl.libs.crosspromo;

import android.content.Context;

import com.xl.libs.crosspromo.common.Platform;
import com.xl.libs.crosspromo.common.util.Logger;
import com.xl.libs.crosspromo.updatechecker.UpdateChecker;

public class CrossPromoLib {
    
    public static Platform PLATFORM;
    public static String APP_NAME;
    public static String BASE_URL;
    public static boolean IS_SMART_PHONE;
    public static boolean IS_FIRST_LAUNCH;
    private static boolean isDebugMode = true;

    private static boolean isFSAdShown = false;
    private static CrossPromoLib _instance = null;

    private boolean isAdFree;
    
    private static boolean _isFirstLauch;
    private static boolean _isFirstLauchChecked = false;
    
    private static Context sContext;

    public static void init(Context context, String appName,
                            String baseUrl, Platform platform,
                            boolean isDebug, boolean enableLogCat, boolean enableLogFile) {
        // Any exception is swallowed. If isSmartphone throws, for example, the fields assigned
        // before it keep their values and Logger.init is not reached.
        try {
            sContext = context;
            PLATFORM = platform;
            APP_NAME = appName;
            BASE_URL = baseUrl;
            isDebugMode = isDebug;
            IS_SMART_PHONE = isSmartphone(context);
            Logger.init(appName, enableLogCat, enableLogFile);
            Logger.printD("CrossPromo", "Init() finished");
        } catch (Exception e) {
        }
    }
    
    public static Context getContext() {
        return sContext;
    }
    
    public static boolean isSmartphone(Context context) {
        // Reads a boolean resource, so the answer follows the resource qualifiers selected for the
        // current configuration.
        return context.getResources().getBoolean(R.bool.is_mobile_device);
    }
    
    private void checkForUpdate() {
        checkForUpdate(sContext);
    }
    
    public static void checkForUpdate(Context context) {
        // The update check runs only for the Google Play platform, and its failures are logged
        // rather than thrown.
        if (PLATFORM == Platform.GOOGLE_PLAY) {
            try {
                UpdateChecker.start(context);
            } catch (Exception e) {
                Logger.print(e);
            }
        }
    }
    
    private static CrossPromoLib getInstance() {
        if (_instance == null) {
            _instance = new CrossPromoLib();
        }
        return _instance;
    }
    
    private CrossPromoLib() {
    }
}
