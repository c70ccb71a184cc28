/*
 * Fetches each given URL off the main thread and, back on the main thread, calls Manage.close
 * unless at least one reply's status line contained "200". The result string carries the outcome
 * between the two steps: it starts as "error", one passing reply turns it to "ok", and later
 * failures or exceptions never turn it back.
 */
package com.welsatia.drumset;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asks the address that the exit box shows. When it doesn't answer with status 200 the box has
 * nothing to show, so the app is closed.
 */
public class WebChecker extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {

        String response = "error";
        for (String url : urls) {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse execute = client.execute(httpGet);
                StatusLine status = execute.getStatusLine();
                // The same status line test as DrumSet's updater.
                if(status.toString().contains("200")){
                    response = "ok";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs for every URL, after success or exception, so each client's connections are
                // released before the next client is made.
                client.getConnectionManager().shutdown();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        if(result.equals("error")){
            Manage.close();
        }
    }
}
