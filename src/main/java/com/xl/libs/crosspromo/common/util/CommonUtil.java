/*
 * Small helpers used across the cross-promotion library: building store links, loading a typeface
 * from assets, checking for an installed package or a live network, fetching a URL body as text,
 * and redrawing a bitmap at a new size. The typeface helper depends on CrossPromoLib.init having
 * stored a context. loadStringFromURL is the routine that HttpClient runs in the background.
 */
package com.xl.libs.crosspromo.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xl.libs.crosspromo.CrossPromoLib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonUtil {
    
    public static final String MARKET_URL = "market://details?id=";
    
    public static String getMarketUrl(String pkgName) {
        return MARKET_URL + pkgName;
    }
    
    public static String getMarketUrl(Context context) {
        return MARKET_URL + context.getPackageName();
    }

    /**
     * Falls back to Typeface.DEFAULT on any failure, including a missing asset or no context
     * stored by CrossPromoLib.init.
     */
    public static Typeface getTypeFace(String file){
        Typeface tf = Typeface.DEFAULT;
        try {
            tf = Typeface.createFromAsset(CrossPromoLib.getContext().getAssets(), file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tf;
    }

    /**
     * An unknown package returns false instead of throwing.
     */
    public static boolean isAppInstalled(Context context, String packageName){
        boolean installed = false;
        try{
            // Flags 0 asks for basic package info only; an unknown name throws
            // NameNotFoundException, which is handled below.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if(info != null){
                installed = true;
            }
        } catch(PackageManager.NameNotFoundException e){
            installed = false;
        }
        return installed;
    }

    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        
        // A network counts only when one is active and connected; with no active network the
        // result is false.
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected()){
            isAvailable = true;
        }
        return isAvailable;
    }

    public static String loadStringFromURL(String urlString) {
        BufferedReader reader;
        StringBuilder builder = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);          //set timeout to 5 seconds
            // If more than 30 seconds pass between reads, a SocketTimeoutException is thrown; it
            // is an IOException, so the method returns null.
            urlConnection.setReadTimeout(30000);
            urlConnection.setInstanceFollowRedirects(true);
            InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            builder = new StringBuilder();

            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch(IOException exp) {
            // Connection, read and timeout failures all end here and make the method return null,
            // while the finally block still disconnects.
            Logger.print("CrossPromo", "Exception:\n" + exp.getMessage());
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return builder.toString();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaleBmpObj = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
        // Each axis is scaled on its own, so the aspect ratio is not kept: fitting 200x100 into
        // 100x100 gives scaleWidth 0.5 and scaleHeight 1.0.
        float scaleWidth     = ((float)newWidth) / bitmap.getWidth();
        float scaleHeight    = ((float)newHeight) / bitmap.getHeight();
        Canvas   canvas      = new Canvas(scaleBmpObj);
        Matrix matrixObj     = new Matrix();
        // Each scaled size equals the target size, so both offsets come to zero, e.g. (100 -
        // 200*0.5)/2 = 0. preScale makes the scaling apply before this translation.
        matrixObj.postTranslate((newWidth - (bitmap.getWidth()*scaleWidth))/2, (newHeight - (bitmap.getHeight()*scaleHeight))/1);
        matrixObj.preScale(scaleWidth, scaleHeight);
        Paint paintObj       = new Paint();
        paintObj.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrixObj, paintObj);
        return scaleBmpObj;
    }
}
