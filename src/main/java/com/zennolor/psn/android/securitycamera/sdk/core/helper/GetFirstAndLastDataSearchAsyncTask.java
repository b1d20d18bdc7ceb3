/*
 * Clears the recording summary held by IPVMediaSearchCore and builds a new SVVideoAdapter from the
 * given string on AsyncTask's worker thread, then passes that adapter to the OnTaskCompleted
 * listener from onPostExecute on the main thread.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.helper;

import android.os.AsyncTask;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaSearchCore;
import com.zennolor.psn.android.securitycamera.sdk.core.SVVideoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Get First And Last recording summary
 */
public class GetFirstAndLastDataSearchAsyncTask extends AsyncTask<Void, Void, SVVideoAdapter> {
    private String dataFrom;
    List<SVVideoAdapter> result;
    private OnTaskCompleted listener;

    public interface OnTaskCompleted {
        void onTaskCompleted(SVVideoAdapter result);
    }

    public GetFirstAndLastDataSearchAsyncTask(String dateFrom, OnTaskCompleted l) {
        dataFrom = dateFrom;
        listener = l;
        result = new ArrayList<SVVideoAdapter>();
    }

    @Override
    protected SVVideoAdapter doInBackground(Void... params) {
        SVVideoAdapter aResult = new SVVideoAdapter();
        IPVMediaSearchCore.clearRecordingSummary();
        aResult.setDataFromServer(dataFrom);
        return aResult;
    }

    @Override
    protected void onPostExecute(SVVideoAdapter result) {
        super.onPostExecute(result);
        // Runs on the main thread with the adapter doInBackground returned; the listener is called
        // without a null check, so the constructor must be given one.
        listener.onTaskCompleted(result);
    }
}
