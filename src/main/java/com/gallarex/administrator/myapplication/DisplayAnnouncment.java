/*
 * Shows announcements for a date the user picks. Tapping the text field opens a date picker, and
 * setting a date writes it into the field and starts a background task. The task calls the
 * GetANNOUNCEMENT SOAP service on the host from the "link" extra, sends the date in the MrnNo
 * parameter, and turns each TNAME value of the returned JSON array into a list row. getAnnouncment
 * runs on the worker thread and leaves its results in output and iResult, which onPostExecute
 * reads on the UI thread to fill the list and the status line. Nothing is fetched until a date is
 * chosen.
 */
package com.gallarex.administrator.myapplication;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DisplayAnnouncment extends AppCompatActivity {
    private static final String TAG_NAME = "TNAME";
    /**
     * Holds the MRN extra at first and is replaced by each picked date; the background task reads
     * it when it runs.
     */
    private static String ivarId;
    /**
     * After a call: the first TNAME, null for an empty array, or the exception message on failure;
     * onPostExecute branches on it.
     */
    private static String iResult;
    private static String Link;
    private EditText et;
    private ImageButton ib;
    private Calendar cal;
    private int day;
    private int month;
    private int year;
    private SimpleDateFormat dateFormatter;
    TextView tv;
    TextView tvItem;
    ListView gridView;
    private String TAG="PGGURU";
    /**
     * Row texts written by getAnnouncment; after any call it is an array, empty on failure.
     */
    String output[]=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_announcment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dateFormatter=new SimpleDateFormat("dd-MM-yyyy",Locale.US);
        tv = (TextView) findViewById(R.id.txtAnnouncementRetrive);
        et=(EditText) findViewById(R.id.editText);
        gridView=(ListView) findViewById(R.id.gridView1);
        ivarId=getIntent().getStringExtra("mrnNo");
        Link=getIntent().getStringExtra("link");
        // Starts at the current date and keeps the last picked date, so the dialog reopens on it.
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based, like Calendar.MONTH, so it is stored unchanged.
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Day and month are padded to two digits, so the fifth day of the third month
                // reads 05/03 followed by the four-digit year.
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                et.setText(sdf.format(myCalendar.getTime()));
                // The picked date is sent to the service in place of the MRN number
                ivarId=et.getText().toString();
                if(ivarId!=""){
                    // A fresh task is created for each pick, because an AsyncTask instance can be
                    // executed only once.
                    AsyncCallWs task= new AsyncCallWs();
                    task.execute();
                }
            }
        };
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens seeded from myCalendar's year, month and day.
                new DatePickerDialog(DisplayAnnouncment.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void getAnnouncment(String vId) {
        String NAMESPACE = "http://tempuri.org/";
        // Only the host part comes from the link extra; the service path is fixed.
        String URL = "http://"+Link+"/mobpat/mobileapp.asmx";
        String SOAP_ACTION = "http://tempuri.org/GetANNOUNCEMENT";
        String METHOD_NAME = "GetANNOUNCEMENT";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); // set parameter
        PropertyInfo DaysPI = new PropertyInfo(); //Set Properties
        DaysPI.setName("MrnNo");
        DaysPI.setValue(vId);
        DaysPI.setType(String.class);
        request.addProperty(DaysPI);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); // Create envelope
        envelope.dotNet = true; // is webservice runs in Microsoft.Net
        envelope.setOutputSoapObject(request); // Set output SOAP object
        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The service returns a single string, which is expected to be a JSON array of objects
            // that each have a TNAME key.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            iResult = response.toString();
            JSONArray jarr= new JSONArray(iResult);
            ArrayList<String> stringArrayList = new ArrayList<String>();
            // Example: [{"TNAME":"Yoga"},{"TNAME":"Walk"}] gives output {"Yoga","Walk"} and,
            // below, iResult "Yoga".
            for (int i = 0; i < jarr.length(); i++) {
                String name = jarr.getJSONObject(i).getString(TAG_NAME);
                stringArrayList.add(name);
            }
            output = stringArrayList.toArray(new String[stringArrayList.size()]);
            // An empty array leaves iResult null, which onPostExecute reports as "No data found!".
            String name = jarr.length() == 0 ? null : jarr.getJSONObject(0).getString(TAG_NAME);
            iResult=name;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the list becomes empty and the message is kept for display; a null
            // message also ends up as "No data found!".
            output = new String[0];
            iResult = e.getMessage();
        }
    }
    private class AsyncCallWs extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            // Runs the SOAP call off the UI thread, using ivarId as it stands when the task runs.
            getAnnouncment(ivarId);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
            try{
                // The adapter is rebuilt from output each time, replacing the previous list.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(DisplayAnnouncment.this,
                        android.R.layout.simple_list_item_1, output);
                gridView.setAdapter(adapter);
                if(iResult==null){
                    tv.setText("No data found!");
                }else{
                    // When there are rows the status line is cleared; when there are none, the
                    // message kept by the catch block is shown.
                    tv.setText(output.length == 0 ? iResult : "");
                }
            }catch(Exception e){
                e.printStackTrace();
                tv.setText(e.getMessage());
            }
        }
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
            // Stays visible until onPostExecute overwrites it.
            tv.setText("Retriving...");
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");
        }
    }
}
