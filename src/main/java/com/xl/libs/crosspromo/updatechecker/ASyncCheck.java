/*
 * Downloads the app's store page in the background, pulls the published version name out of its
 * HTML, and reports one of five outcomes to an UpdateChecker.ASyncCheckResult. doInBackground
 * turns the page into a result code and leaves the parsed text in mVersionDownloadable.
 * onPostExecute, which AsyncTask runs on the main thread afterwards, maps that code to the
 * matching callback and passes the stored version along only when one was found.
 */
package com.xl.libs.crosspromo.updatechecker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.xl.libs.crosspromo.common.util.CommonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ASyncCheck extends AsyncTask<String, Integer, Integer> {

    /**
     * Result codes handed from doInBackground to onPostExecute; each one maps to exactly one
     * callback.
     */
    private static final int VERSION_DOWNLOADABLE_FOUND = 0;
    private static final int MULTIPLE_APKS_PUBLISHED = 1;
    private static final int NETWORK_ERROR = 2;
    private static final int PACKAGE_NOT_PUBLISHED = 3;
    private static final int STORE_ERROR = 4;
    
    private static final String PLAY_STORE_ROOT_WEB = "https://play.google.com/store/apps/details?id=";
    private static final String PLAY_STORE_HTML_TAGS_TO_GET_RIGHT_POSITION = "itemprop=\"softwareVersion\"> ";
    private static final String PLAY_STORE_HTML_TAGS_TO_REMOVE_USELESS_CONTENT = "  </div> </div>";
    private static final String PLAY_STORE_PACKAGE_NOT_PUBLISHED_IDENTIFIER = "We're sorry, the requested URL was not found on this server.";
    
    public Context mContext;
    public UpdateChecker.ASyncCheckResult mResultInterface;
    public String mVersionDownloadable;
    
    public ASyncCheck(UpdateChecker.ASyncCheckResult resultInterface, Context context) {
        mResultInterface = resultInterface;
        mContext = context;
    }
    
    /**
     * Returns true if a digit appears anywhere, so "1.4" or "v2" pass, while text with no digit at
     * all is reported as MULTIPLE_APKS_PUBLISHED.
     */
    public final boolean containsNumber(String string) {
        //check whether Play Store has only 1 version of your app published
        return string.matches(".*[0-9].*");
    }
    
    /**
     * The execute arguments are not read; the page URL is built from the context's package name.
     * When no network is reported, this returns NETWORK_ERROR without connecting.
     */
    @Override
    public Integer doInBackground(String... params) {
        if (!CommonUtil.isNetworkAvailable(mContext)) {
            return NETWORK_ERROR;
        }
        HttpURLConnection urlConnection = null;
        try {
            String playStoreSource;
            // The crosspromo.store.url system property can replace the base URL. The package name
            // is appended directly, so the base must end just where the id belongs.
            urlConnection = (HttpURLConnection) new URL(System.getProperty("crosspromo.store.url", PLAY_STORE_ROOT_WEB) + mContext.getPackageName()).openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setInstanceFollowRedirects(true);
            InputStream stream = urlConnection.getInputStream();
            
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
            // Reading continues after a match, so if several lines carry the marker, the last one
            // wins. For a line ending in `itemprop="softwareVersion"> 1.4.2  </div> </div>`, the
            // text after the last marker is cut at the closing tags, leaving "1.4.2". A line
            // holding the not-found sentence ends the check at once.
            while ((playStoreSource = bufferedReader.readLine()) != null) {
                if (playStoreSource.contains(PLAY_STORE_HTML_TAGS_TO_GET_RIGHT_POSITION)) {
                    mVersionDownloadable = playStoreSource.substring(playStoreSource.lastIndexOf(PLAY_STORE_HTML_TAGS_TO_GET_RIGHT_POSITION) + PLAY_STORE_HTML_TAGS_TO_GET_RIGHT_POSITION.length())
                            .split(PLAY_STORE_HTML_TAGS_TO_REMOVE_USELESS_CONTENT)[0];
                } else if (playStoreSource.contains(PLAY_STORE_PACKAGE_NOT_PUBLISHED_IDENTIFIER)) {
                    return PACKAGE_NOT_PUBLISHED;
                }
            }
        }
        catch (IOException e) {
            Log.e("Update Checker", "Cannot connect to the Internet!");
            return NETWORK_ERROR;
        } finally {
            // Also closes the page's stream, on every way out.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // A page that loaded but never contained the marker leaves the field null.
        if (mVersionDownloadable == null) {
            return STORE_ERROR;
        }
        if (containsNumber(mVersionDownloadable)) {
            return VERSION_DOWNLOADABLE_FOUND;
        }
        else {
            return MULTIPLE_APKS_PUBLISHED;
        }
    }
    
    @Override
    public void onPostExecute(Integer result) {
        // Only the found case passes the parsed version on; the other branches also log the
        // failure.
        if (result == VERSION_DOWNLOADABLE_FOUND) {
            mResultInterface.versionDownloadableFound(mVersionDownloadable);
        } else if (result == NETWORK_ERROR) {
            mResultInterface.networkError();
            Log.e("Update Checker", "Cannot connect to the Internet!");
        } else if (result == MULTIPLE_APKS_PUBLISHED) {
            mResultInterface.multipleApksPublished();
            Log.e("Update Checker", "Multiple APKs published ");
        } else if (result == PACKAGE_NOT_PUBLISHED) {
            mResultInterface.appUnpublished();
            Log.e("Update Checker", "App unpublished");
        }else if (result == STORE_ERROR) {
            mResultInterface.storeError();
            Log.e("Update Checker", "Store page format error");
        }
    }
}
