/*
 * Downloads a PDF brochure from the host given in the intent and reports the outcome on screen.
 * onCreate reads the mrnNo and link extras into static fields and, unless mrnNo is empty, runs
 * AsyncCallWs. Its onPreExecute shows a waiting text, and doInBackground calls getBrochure off the
 * main thread. onPostExecute then shows the message that getBrochure left in the static iResult.
 */
package com.gallarex.administrator.myapplication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBrochure extends AppCompatActivity {
    private String TAG = "PGGURU";
    private static String ivarId;
    private static String iResult;
    private static String Link;
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_brochure);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv = (TextView) findViewById(R.id.txtBrochure);
        ivarId = getIntent().getStringExtra("mrnNo");
        Link = getIntent().getStringExtra("link");
        // Only an empty string shows the prompt; an absent extra is null, so the download still
        // starts.
        if (!"".equals(ivarId)) {
            AsyncCallWs task = new AsyncCallWs();
            task.execute();
        } else {
            tv.setText("Please Register Using MRN NO");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void getBrochure() {
        String URL = "http://" + Link + "/mobpat/brochure.pdf";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();
            try {
                // A non-200 answer becomes an IOException caught below, so a 404 ends up on screen
                // as "HTTP status 404".
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP status " + connection.getResponseCode());
                }
                // FileOutputStream truncates, so each download replaces the earlier brochure.pdf
                // in the app's own Downloads folder.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "brochure.pdf");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                iResult = "Brochure saved to " + file.getPath();
            } finally {
                // Runs after both success and failure, so the connection is released either way.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Whatever failed, its message becomes the screen text; a refused connection gives one
            // containing "Connection refused".
            iResult = e.getMessage();
        }
    }

    private class AsyncCallWs extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
            tv.setText("Retriving...");
        }

        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            getBrochure();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
            // Runs on the main thread after doInBackground has returned, so iResult has already
            // been written.
            tv.setText(iResult);
        }
    }
}
