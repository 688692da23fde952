/*
 * Background worker that downloads the story feed as JSON, parses it into articles, stores them
 * through ArticleDataSource and reports the outcome to a ResultReceiver sent in the intent.
 * IntentService runs onHandleIntent on a worker thread, one intent at a time. The static
 * executionStatus lets other code see whether a run has started or completed.
 */
package com.alsatro.simpleajt;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleIntentService extends IntentService {

    private static final String TAG = "ArticleIntentService";
    private static final String PROPERTY_ARICLES = "results";
    private static final String aljTurkeyJson = "http://api.news.example/apikey=YOUR_API_KEY/format=json/ajt/getstories/simple/";
    private static final String aljTurkeyJson_api_key = "YOUR_API_KEY";

    public static final String PARAM_DATE = "PARAM_DATE";
    public static final String PARAM_REQUESTTYPE = "PARAM_REQUESTTYPE";
    public static final String PARAM_RECEIVER_TAG = "PARAM_RECEIVER_TAG";

    /**
     * Result codes passed to the ResultReceiver.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = -1;

    public static enum RequestTypes {
        DATE, LASTDATE, TODAY, GREATER
    }

    public static enum ServiceExecutionTypes {
        Ready, Started, Completed
    }

    /**
     * Shared by the whole process; each run sets it to Started, and only a successful download
     * sets it to Completed.
     */
    public static ServiceExecutionTypes executionStatus = ServiceExecutionTypes.Ready;

    public ArticleIntentService() {
        super("ArticleIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        executionStatus = ServiceExecutionTypes.Started;

        Bundle requestData = intent.getExtras();

        // The request type arrives as an enum ordinal, so 2 maps to TODAY; an ordinal outside 0 to
        // 3 throws.
        int requestEnumValue = requestData.getInt(PARAM_REQUESTTYPE);

        RequestTypes types = RequestTypes.values()[requestEnumValue];

        ResultReceiver rec = (ResultReceiver) requestData
                .getParcelable(PARAM_RECEIVER_TAG);

        try {
            String json = Common.downloadString(aljTurkeyJson);

            Log.d("DOWNLOADING URL", aljTurkeyJson.replace(aljTurkeyJson_api_key, "***"));

            ArticleDataSource db = new ArticleDataSource(this);

            // A null download reports RESULT_FAILED with an empty bundle.
            if (json != null) {

                List<Article> articles = new ArrayList<Article>();
                // A JSON parse error leaves the list empty; that empty list is still stored and
                // reported as RESULT_OK.
                try {
                    JSONObject reader = new JSONObject(json);
                    JSONArray array = reader.getJSONArray("stories");
                    articles = Article.fromJSONArray(array);
                    Log.e("", "Process::2");
                } catch (JSONException ex) {
                    Log.e("JSONExcpetion", ex.toString());
                }

                db.addUpdate(articles);

                executionStatus = ServiceExecutionTypes.Completed;

                // A successful run echoes the request bundle back to the receiver.
                rec.send(RESULT_OK, requestData);
            } else {
                try {
                    rec.send(RESULT_FAILED, Bundle.EMPTY);
                } catch (Exception ex) {
                }
            }

        } catch (Exception ex) {
            // Any other exception is shown as a toast and reported as RESULT_FAILED.
            Toast.makeText(getApplicationContext(), ex.getMessage(),
                    Toast.LENGTH_SHORT).show();

            rec.send(RESULT_FAILED, Bundle.EMPTY);
        }
    }

}
