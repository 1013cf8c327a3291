/*
 * Shows a patient's treatment or diet history in a grid, looked up by the "mrnNo" intent extra.
 * Each lookup is an AsyncTask: doInBackground calls a SOAP web method on the host given by the
 * "link" extra and parses its JSON array reply into the shared output array and iResult string.
 * Then onPostExecute, on the UI thread, binds output to the grid and sets the status text from
 * iResult. The treatment lookup runs on start when the id is not empty, and again on each tap of
 * the treatment radio button; the diet lookup runs on each tap of the diet button. Both tasks
 * write the same fields and the same grid, so the grid shows whichever result was bound last.
 */
package com.gallarex.administrator.myapplication;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DisplayHistory extends AppCompatActivity {
    /**
     * Key read from each JSON object in the reply; its value becomes one grid row.
     */
    private static final String TAG_NAME = "TNAME";
    /**
     * Status from the last lookup: null when the reply array was empty, the first row's text when
     * it had rows, or the exception message when the call or parsing failed. It is static, so it
     * is shared across instances.
     */
    private static String iResult;
    GridView gridViewTreat;
    private String TAG = "PGGURU";
    /**
     * Patient id and server host from the launching intent; static, and read by the background
     * tasks.
     */
    private static String ivarId,Link;
    TextView tvItem, tv;
    /**
     * Rows from the last lookup; null until a lookup finishes, and set to an empty array when one
     * fails.
     */
    String[] output =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_history);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv = findViewById(R.id.txtHistoryRetrive);
        gridViewTreat = (GridView) findViewById(R.id.gridViewTreatment);



         // getStringExtra returns null when the extra is missing, and null is not equal to "", so
         // a lookup still starts in that case.
         ivarId = getIntent().getStringExtra("mrnNo");
         Link = getIntent().getStringExtra("link");


        // The id shows only until onPreExecute replaces it with the progress text.
        tv.setText(ivarId);
        if(!"".equals(ivarId)) {
            DisplayHistory.AsyncCallWs1 task1 = new DisplayHistory.AsyncCallWs1();
            task1.execute();
        }
        else
        {
            tv.setText("Please Register Using MRN NO");
        }
        final RadioButton rbTreatment =  findViewById(R.id.radioTreatment);
        rbTreatment.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A new task is built on each tap, since an AsyncTask instance can be executed
                // only once.
                DisplayHistory.AsyncCallWs1 task1 = new DisplayHistory.AsyncCallWs1();
                task1.execute();

            }


        });
        final RadioButton rbDiet = (RadioButton) findViewById(R.id.radioDiet);

        rbDiet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AsyncCallWs task = new AsyncCallWs();
                task.execute();
            }
        });

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bln;
        switch (item.getItemId()) {

            case android.R.id.home:
                // Up returns to the parent activity declared for this one in the manifest.
                NavUtils.navigateUpFromSameTask(this);
                bln = true;
                break;
            default:
                bln = super.onOptionsItemSelected(item);
                break;
        }
        return bln;
    }
    public static int getPixelsFromDPs(Activity activity, int dpi)
    {
        Resources r = activity.getResources();
        // Converts dp to pixels with the display density; for example, 400 dp at density 2.0 gives
        // 800 px, and the int cast drops any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpi,r.getDisplayMetrics());
        return px;
    }
    /**
     * Runs on the background thread: sends the id as the MrnNo parameter to the diet history
     * method. It returns nothing; rows go into output and the status into iResult for
     * onPostExecute to read.
     */
    public void getDiet(String vId)
    {

        String NAMESPACE = "http://tempuri.org/";
        String URL = "http://"+Link+"/mobpat/mobileapp.asmx";
        String SOAP_ACTION = "http://tempuri.org/GetPTDIETORDERDET_HIST";
        String METHOD_NAME = "GetPTDIETORDERDET_HIST";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo DaysPI = new PropertyInfo();
        DaysPI.setName("MrnNo");
        DaysPI.setValue(vId);
        DaysPI.setType(String.class);
        request.addProperty(DaysPI);



        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode the request the way ASP.NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The service answers with a single string, expected to hold a JSON array of objects
            // that each carry TNAME.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            iResult = response.toString();
            JSONArray jarr = new JSONArray(iResult);
            List<String> allNames = new ArrayList<String>();

            // A missing TNAME key in any object throws, which drops to the catch and discards all
            // rows.
            for(int i = 0; i < jarr.length(); i++){

                allNames.add(jarr.getJSONObject(i).getString(TAG_NAME));


            }
            output = allNames.toArray(new String[allNames.size()]);

            // Example: a reply [{"TNAME":"a"},{"TNAME":"b"}] gives output {"a","b"} and iResult
            // "a"; a reply [] gives an empty output and a null iResult, which onPostExecute shows
            // as no data.
            String name = jarr.length() == 0 ? null : jarr.getJSONObject(0).getString(TAG_NAME);

            iResult = name;


        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the grid is emptied and the message becomes the status; getMessage
            // may itself be null, which then reads as no data.
            output = new String[0];
            iResult = e.getMessage();
        }
    }
    /**
     * Same request and parsing as getDiet, but it calls the treatment checkout history method; it
     * writes the same output and iResult fields.
     */
    public void getTreatment(String vId)
    {

        String NAMESPACE = "http://tempuri.org/";
        String URL = "http://"+Link+"/mobpat/mobileapp.asmx";
        String SOAP_ACTION = "http://tempuri.org/GetPTTRTCHECKOUT_HIST";
        String METHOD_NAME = "GetPTTRTCHECKOUT_HIST";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo DaysPI = new PropertyInfo();
        DaysPI.setName("MrnNo");
        DaysPI.setValue(vId);
        DaysPI.setType(String.class);
        request.addProperty(DaysPI);



        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            iResult = response.toString();
            JSONArray jarr = new JSONArray(iResult);
            List<String> allNames = new ArrayList<String>();

            for(int i = 0; i < jarr.length(); i++){

                allNames.add(jarr.getJSONObject(i).getString(TAG_NAME));


            }
            output = allNames.toArray(new String[allNames.size()]);

            String name = jarr.length() == 0 ? null : jarr.getJSONObject(0).getString(TAG_NAME);

            iResult = name;


        } catch (Exception e) {
            e.printStackTrace();
            output = new String[0];
            iResult = e.getMessage();
        }

    }
    /**
     * Runs the treatment lookup off the UI thread and shows its result.
     */
    private class AsyncCallWs1 extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");

            // onPreExecute runs on the UI thread before doInBackground, so the progress text
            // appears before the request is sent.
            tv.setText("Retriving...");

        }
        @Override
        protected Void doInBackground(String... params)
        {
            Log.i(TAG, "doInBackground");
            getTreatment(ivarId);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
            try
            {

                // Copies the rows into a list for the adapter; output was filled by
                // doInBackground, which finishes before this runs.
                List<String> historyList = new ArrayList<String>( Arrays.asList(output)  );

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(DisplayHistory.this,android.R.layout.simple_list_item_1,historyList)
                {
                    // Each row is restyled on every bind: fresh wrap-content RelativeLayout params
                    // are set and then widened to 400 dp, with left gravity, 16 dp sans-serif text
                    // and a fixed background colour.
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        View view = super.getView(position, convertView, parent);

                        // The simple_list_item_1 row is a TextView, so the cast holds; this local
                        // tv hides the activity's status field inside the method.
                        TextView tv = (TextView) view;
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp1);

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                        lp.width =DisplayHistory.getPixelsFromDPs(DisplayHistory.this,400);
                        tv.setLayoutParams(lp);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                        tv.setText(historyList.get(position));
                        tv.setBackgroundColor(Color.parseColor("#f6fae9"));
                        return tv;

                    }
                };
                gridViewTreat.setAdapter(adapter);
                // null means an empty reply. Otherwise the status shows iResult only when there
                // are no rows, which happens only after a failure, and it is cleared when rows are
                // shown.
                if(iResult==null) {

                    tv.setText("No data found!");


                } else {
                    tv.setText(output.length == 0 ? iResult : "");
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Any error while binding is shown in place of the status.
                tv.setText(e.getMessage());
            }

        }
        @Override
        protected void onProgressUpdate(Void... values)
        {
            Log.i(TAG, "onProgressUpdate");
        }
    }
    /**
     * Diet counterpart of AsyncCallWs1: it takes the same steps, but doInBackground calls getDiet.
     */
    private class AsyncCallWs extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");

            tv.setText("Retriving...");

        }
        @Override
        protected Void doInBackground(String... params)
        {
            Log.i(TAG, "doInBackground");
            // Reads the static id set in onCreate; it is the same id the treatment task uses.
            getDiet(ivarId);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
            try
            {

                List<String> historyList = new ArrayList<String>( Arrays.asList(output)  );

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(DisplayHistory.this,android.R.layout.simple_list_item_1,historyList)
                {
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        View view = super.getView(position, convertView, parent);

                        TextView tv = (TextView) view;
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(lp1);

                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                        lp.width =DisplayHistory.getPixelsFromDPs(DisplayHistory.this,400);
                        tv.setLayoutParams(lp);
                        tv.setGravity(Gravity.LEFT);
                        tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                        tv.setText(historyList.get(position));
                        tv.setBackgroundColor(Color.parseColor("#f6fae9"));
                        return tv;


                    }
                };
                // The diet rows replace whatever treatment rows the grid held, since both tasks
                // share this grid.
                gridViewTreat.setAdapter(adapter);

                // Same status rule as the treatment task: null shows no data, and a failure
                // message shows only when the grid is empty.
                if(iResult==null) {

                    tv.setText("No data found!");


                } else {
                    tv.setText(output.length == 0 ? iResult : "");
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                tv.setText(e.getMessage());
            }

        }
        @Override
        protected void onProgressUpdate(Void... values)
        {
            Log.i(TAG, "onProgressUpdate");
        }
    }
}
