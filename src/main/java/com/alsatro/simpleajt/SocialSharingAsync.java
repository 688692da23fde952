/*
 * Shortens a URL through the Bitly API on a background thread, then opens the system share chooser
 * with the short link as the text and the title as the subject. execute takes the long URL first
 * and the title second, so it needs at least two values. onPostExecute runs on the UI thread,
 * where the stored Context can start the chooser.
 */
package com.alsatro.simpleajt;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.rosaloves.bitlyj.Bitly;
import com.rosaloves.bitlyj.Url;

import java.util.HashMap;
import java.util.Map;

public class SocialSharingAsync extends AsyncTask<String, Void, Map<String, String>> {
    Context c;

    public SocialSharingAsync(Context c) {
        this.c = c;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        // We do the actual request itself here
        Url url = Bitly.as(
                this.c.getString(R.string.bitly_username),
                this.c.getString(R.string.bitly_key))
                .call(Bitly.shorten(params[0]));
        // Bitly credentials come from string resources. The map carries the short URL and the
        // title under the fixed keys that onPostExecute reads back.
        HashMap<String,String> hm = new HashMap<String,String>();
        hm.put("url", url.getShortUrl());
        hm.put("title", params[1]);
        return hm;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, result.get("url"));
        intent.putExtra(Intent.EXTRA_SUBJECT, result.get("title"));
        this.c.startActivity(Intent.createChooser(intent, this.c.getString(R.string.shareDialogTitle)));
    }

}
