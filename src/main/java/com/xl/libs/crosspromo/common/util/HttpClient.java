/*
 * Runs loadStringFromURL on a background thread through AsyncTask and reports the body, or the
 * error "Error", to an OnComplete listener on the main thread.
 */
package com.xl.libs.crosspromo.common.util;

import android.os.AsyncTask;

public class HttpClient extends AsyncTask<String, Void, String> {

    private OnComplete onComplete;
    
    public static HttpClient createInstance() {
        return new HttpClient();
    }

    /**
     * A null listener keeps any earlier one. Assigning it after super.execute still works when
     * this is called from the main thread, because onPostExecute is posted there afterwards. An
     * AsyncTask runs only once, so use createInstance for each request.
     */
    public void execute(String url, OnComplete onComplete) {
        super.execute(url);
        if (onComplete != null) {
            this.onComplete = onComplete;
        }
    }
    
    public void setOnCompleteListener(OnComplete onComplete) {
        this.onComplete = onComplete;
    }

    @Override
    public String doInBackground(String... params) {
        return CommonUtil.loadStringFromURL(params[0]);
    }

    @Override
    public void onPostExecute(String response) {
        if (onComplete == null) {
            return;
        }
        
        try {
            if (response == null) {
                onComplete.onComplete(null, "Error");
            } else {
                onComplete.onComplete(response, null);
            }
        } catch (Exception e) {
            Logger.print(e);
        }
    }
    
    public interface OnComplete {
        
        void onComplete(String result, String error);
    }
}
