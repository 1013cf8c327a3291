/*
 * Shows the treatment entries for one patient MRN and one order date, fetched from a SOAP web
 * service. onCreate reads the MRN and the server host from the launching intent, puts today's date
 * in the date field and, when an MRN is present, starts AsyncCallWs. Picking another date in the
 * dialog stores it and starts a fresh AsyncCallWs. Each run calls getTreatment off the UI thread,
 * which leaves the raw reply or an error message in the static iResult. onPostExecute then parses
 * that as a JSON array and fills up to seven time/description rows. Inputs and reply pass between
 * these steps only through static fields, so they must be set before a task executes.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity state is the set of looked-up views plus static request fields that the background task
 * reads and writes.
 */
public class DisplayTreatment extends AppCompatActivity {
    /**
     * Log tag for the lifecycle messages written by AsyncCallWs.
     */
    private String TAG = "PGGURU";
    /**
     * Text form of the number of entries in the last parsed reply, set in onPostExecute and shown
     * in tv.
     */
    String iCount;
    /**
     * tv shows the entry count, the no-MRN prompt or the raw reply after a parse failure.
     * tvTime/tvDesc form row 0 and tvTimeN/tvDescN form row N, giving seven rows in all.
     */
    TextView tvTime, tvDesc, tv, tvDate, tvTime1, tvDesc1, tvTime2, tvDesc2, tvTime3, tvDesc3, tvTime4,tvDesc4, tvTime5, tvDesc5, tvTime6,tvDesc6;
    /**
     * JSON keys read from each array element: TAG_TIME fills a row's time view and TAG_DESC fills
     * its description view.
     */
    private static final String TAG_TIME="TRETTIME";
    private static final String TAG_DESC="TRETDESC";
    String[] output = null;
    /**
     * MRN taken from the intent. When it is null or empty, no request is ever sent.
     */
    private static String ivarId;
    /**
     * Date text in dd/MM/yyyy form, copied from the field and sent as OrderDate.
     */
    private static String ivarDate;
    /**
     * Written by getTreatment on the background thread and read by onPostExecute. It holds either
     * the service reply or an exception message.
     */
    private static String iResult;
    /**
     * Server host from the intent, placed between the scheme and the service path when the URL is
     * built.
     */
    private static String Link;
    private SimpleDateFormat dateFormatter;
    private EditText et;
    private ImageButton ib;
    private int year;
    private int month;
    private int day;
    private Calendar cal;

    /**
     * Wires the views, seeds the date field and triggers the first fetch. ivarId and Link are read
     * from the intent before any task can start, because the date listener can only fire after
     * onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_treatment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv=(TextView)findViewById(R.id.TextViewAlp);

        tvTime=(TextView)findViewById(R.id.TextView1);
        tvDesc=(TextView)findViewById(R.id.TextView2);

        tvTime1=(TextView)findViewById(R.id.TvTime1);
        tvDesc1=(TextView)findViewById(R.id.TvDesc1);
        tvTime2=(TextView)findViewById(R.id.TvTime2);
        tvDesc2=(TextView)findViewById(R.id.TvDesc2);
        tvTime3=(TextView)findViewById(R.id.TvTime3);
        tvDesc3=(TextView)findViewById(R.id.TvDesc3);
        tvTime4=(TextView)findViewById(R.id.TvTime4);
        tvDesc4=(TextView)findViewById(R.id.TvDesc4);
        tvTime5=(TextView)findViewById(R.id.TvTime5);
        tvDesc5=(TextView)findViewById(R.id.TvDesc5);
        tvTime6=(TextView)findViewById(R.id.TvTime6);
        tvDesc6=(TextView)findViewById(R.id.TvDesc6);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Final so that both listeners can capture it. It starts at the current time and then
        // holds the last picked date.
        final Calendar myCalendar = Calendar.getInstance();
        et = (EditText) findViewById(R.id.editText);

        // Setting the date picker current date
        String myFormat1 = "dd/MM/yyyy";
        SimpleDateFormat sd1f = new SimpleDateFormat(myFormat1,Locale.US);
        // The field starts at today's date, so the first request asks for today's entries.
        et.setText(sd1f.format(myCalendar.getTime()));
        // Runs when the user confirms a date in the dialog. It updates the field and re-fetches
        // for the new date.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat,Locale.US);
                et.setText(sdf.format(myCalendar.getTime()));
                // The formatted field text, not the raw picker values, becomes ivarDate, so the
                // service always gets the same dd/MM/yyyy form as the first request.
                ivarDate=et.getText().toString();
                // Without an MRN a new date sends nothing, and the prompt in tv stays.
                if (ivarId != null && !ivarId.isEmpty()) {
                    // A new task is built each time because an AsyncTask instance can execute only
                    // once.
                    AsyncCallWs task = new AsyncCallWs();
                    //Call execute
                    task.execute();
                }
            }

        };
        // Tapping the field opens the picker on the date held in myCalendar, so it reopens on the
        // last choice.
        et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(DisplayTreatment.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Both extras come from the launching intent; a missing extra yields null.
        ivarId = getIntent().getStringExtra("mrnNo");
        Link =  getIntent().getStringExtra("link");


        // Must be set before execute, because doInBackground reads the static field rather than
        // taking parameters.
        ivarDate =et.getText().toString();

        if (ivarId != null && !ivarId.isEmpty()) {

            AsyncCallWs task = new AsyncCallWs();
            //Call execute
            task.execute();
        }
        else
        {
            // Without an MRN no task runs, so every row keeps its layout state and only this
            // prompt appears.
            tv.setText("Please Register Using MRN NO");
        }



    }


    /**
     * Runs getTreatment on a background thread and renders its result on the UI thread. The String
     * parameters of execute are not used; all inputs come from the static fields.
     */
    private class AsyncCallWs extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... params)
        {
            Log.i(TAG, "doInBackground");
            // Blocks on the network call. The result lands in iResult rather than in the return
            // value.
            getTreatment(ivarId,ivarDate);
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, so it can touch the views. It sees the
         * iResult value written by the background thread.
         */
        @Override
        protected void onPostExecute(Void result)
        {
            Log.i(TAG, "onPostExecute");
            String iTime, iDesc,iTime1,iDesc1,iTime2,iDesc2,iTime3,iDesc3,iTime4,iDesc4,iTime5,iDesc5,iTime6,iDesc6;
            try {
                // iResult is either the service reply or an exception message. Any text that is
                // not a JSON array throws here, and the catch shows iResult itself in tv.
                JSONArray jarray = new JSONArray(iResult);

                // Uses the full length, not the capped one, so the count can exceed the number of
                // rows shown.
                iCount = String.valueOf((jarray.length()));

                      // The first row may have been hidden by an earlier empty result
                      tvTime.setVisibility(View.VISIBLE);
                      tvDesc.setVisibility(View.VISIBLE);

                      // The count is capped at seven because there are seven row pairs. Each case
                      // fills rows 0 to n-1, shows rows 1 to n-1 and hides the rest, so rows left
                      // over from a longer earlier reply disappear. With 3 entries, case 3 fills
                      // rows 0 to 2, shows rows 1 and 2, and hides rows 3 to 6. With 10 entries,
                      // case 7 fills all seven rows while tv still shows 10.
                      switch (Math.min(jarray.length(), 7)) {
                          // An empty array hides every row, including row 0 that was made visible
                          // just above. tv then shows 0.
                          case 0:
                              tvTime.setVisibility(View.GONE);
                              tvDesc.setVisibility(View.GONE);
                              tvTime1.setVisibility(View.GONE);
                              tvDesc1.setVisibility(View.GONE);
                              tvTime2.setVisibility(View.GONE);
                              tvDesc2.setVisibility(View.GONE);
                              tvTime3.setVisibility(View.GONE);
                              tvDesc3.setVisibility(View.GONE);
                              tvTime4.setVisibility(View.GONE);
                              tvDesc4.setVisibility(View.GONE);
                              tvTime5.setVisibility(View.GONE);
                              tvDesc5.setVisibility(View.GONE);
                              tvTime6.setVisibility(View.GONE);
                              tvDesc6.setVisibility(View.GONE);
                              break;
                          // Each case reads all of its values before setting any text. An element
                          // missing either key therefore throws before any row changes, so the
                          // rows keep the previous reply's text while row 0 stays visible.
                          case 1:
                              iTime = jarray.getJSONObject(0).getString(TAG_TIME);
                              iDesc = jarray.getJSONObject(0).getString(TAG_DESC);

                              tvTime.setText(iTime);
                              tvDesc.setText(iDesc);
                              tvTime1.setVisibility(View.GONE);
                              tvDesc1.setVisibility(View.GONE);
                              tvTime2.setVisibility(View.GONE);
                              tvDesc2.setVisibility(View.GONE);
                              tvTime3.setVisibility(View.GONE);
                              tvDesc3.setVisibility(View.GONE);
                              tvTime4.setVisibility(View.GONE);
                              tvDesc4.setVisibility(View.GONE);
                              tvTime5.setVisibility(View.GONE);
                              tvDesc5.setVisibility(View.GONE);
                              tvTime6.setVisibility(View.GONE);
                              tvDesc6.setVisibility(View.GONE);
                              break;

                          // From here on, rows 1 and later are set back to VISIBLE explicitly,
                          // because an earlier shorter reply may have hidden them.
                          case 2:
                              iTime = jarray.getJSONObject(0).getString(TAG_TIME);
                              iDesc = jarray.getJSONObject(0).getString(TAG_DESC);

                              iTime1 = jarray.getJSONObject(1).getString(TAG_TIME);
                              iDesc1 = jarray.getJSONObject(1).getString(TAG_DESC);

                              tvTime.setText(iTime);
                              tvDesc.setText(iDesc);

                              tvTime1.setText(iTime1);
                              tvDesc1.setText(iDesc1);

                              tvTime1.setVisibility(View.VISIBLE);
                              tvDesc1.setVisibility(View.VISIBLE);
                              tvTime2.setVisibility(View.GONE);
                              tvDesc2.setVisibility(View.GONE);
                              tvTime3.setVisibility(View.GONE);
                              tvDesc3.setVisibility(View.GONE);
                              tvTime4.setVisibility(View.GONE);
                              tvDesc4.setVisibility(View.GONE);
                              tvTime5.setVisibility(View.GONE);
                              tvDesc5.setVisibility(View.GONE);
                              tvTime6.setVisibility(View.GONE);
                              tvDesc6.setVisibility(View.GONE);
                              break;
                          case 3:
                              iTime = jarray.getJSONObject(0).getString(TAG_TIME);
                              iDesc = jarray.getJSONObject(0).getString(TAG_DESC);

                              iTime1 = jarray.getJSONObject(1).getString(TAG_TIME);
                              iDesc1 = jarray.getJSONObject(1).getString(TAG_DESC);

                              iTime2 = jarray.getJSONObject(2).getString(TAG_TIME);
                              iDesc2 = jarray.getJSONObject(2).getString(TAG_DESC);


                              tvTime.setText(iTime);
                              tvDesc.setText(iDesc);

                              tvTime1.setText(iTime1);
                              tvDesc1.setText(iDesc1);

                              tvTime2.setText(iTime2);
                              tvDesc2.setText(iDesc2);

                              tvTime1.setVisibility(View.VISIBLE);
                              tvDesc1.setVisibility(View.VISIBLE);
                              tvTime2.setVisibility(View.VISIBLE);
                              tvDesc2.setVisibility(View.VISIBLE);
                              tvTime3.setVisibility(View.GONE);
                              tvDesc3.setVisibility(View.GONE);
                              tvTime4.setVisibility(View.GONE);
                              tvDesc4.setVisibility(View.GONE);
                              tvTime5.setVisibility(View.GONE);
                              tvDesc5.setVisibility(View.GONE);
                              tvTime6.setVisibility(View.GONE);
                              tvDesc6.setVisibility(View.GONE);
                              break;
                          case 4:
                              iTime = jarray.getJSONObject(0).getString(TAG_TIME);
                              iDesc = jarray.getJSONObject(0).getString(TAG_DESC);

                              iTime1 = jarray.getJSONObject(1).getString(TAG_TIME);
                              iDesc1 = jarray.getJSONObject(1).getString(TAG_DESC);

                              iTime2 = jarray.getJSONObject(2).getString(TAG_TIME);
                              iDesc2 = jarray.getJSONObject(2).getString(TAG_DESC);

                              iTime3 = jarray.getJSONObject(3).getString(TAG_TIME);
                              iDesc3 = jarray.getJSONObject(3).getString(TAG_DESC);


                              tvTime.setText(iTime);
                              tvDesc.setText(iDesc);

                              tvTime1.setText(iTime1);
                              tvDesc1.setText(iDesc1);

                              tvTime2.setText(iTime2);
                              tvDesc2.setText(iDesc2);

                              tvTime3.setText(iTime3);
                              tvDesc3.setText(iDesc3);


                              tvTime1.setVisibility(View.VISIBLE);
                              tvDesc1.setVisibility(View.VISIBLE);
                              tvTime2.setVisibility(View.VISIBLE);
                              tvDesc2.setVisibility(View.VISIBLE);
                              tvTime3.setVisibility(View.VISIBLE);
                              tvDesc3.setVisibility(View.VISIBLE);
                              tvTime4.setVisibility(View.GONE);
                              tvDesc4.setVisibility(View.GONE);
                              tvTime5.setVisibility(View.GONE);
                              tvDesc5.setVisibility(View.GONE);
                              tvTime6.setVisibility(View.GONE);
                              tvDesc6.setVisibility(View.GONE);
                              break;
                          case 5:
                              iTime = jarray.getJSONObject(0).getString(TAG_TIME);
                              iDesc = jarray.getJSONObject(0).getString(TAG_DESC);

                              iTime1 = jarray.getJSONObject(1).getString(TAG_TIME);
                              iDesc1 = jarray.getJSONObject(1).getString(TAG_DESC);

                              iTime2 = jarray.getJSONObject(2).getString(TAG_TIME);
                              iDesc2 = jarray.getJSONObject(2).getString(TAG_DESC);

                              iTime3 = jarray.getJSONObject(3).getString(TAG_TIME);
                              iDesc3 = jarray.getJSONObject(3).getString(TAG_DESC);

                              iTime4 = jarray.getJSONObject(4).getString(TAG_TIME);
                              iDesc4 = jarray.getJSONObject(4).getString(TAG_DESC);


                              tvTime.setText(iTime);
                              tvDesc.setText(iDesc);

                              tvTime1.setText(iTime1);
                              tvDesc1.setText(iDesc1);

                              tvTime2.setText(iTime2);
                              tvDesc2.setText(iDesc2);

                              tvTime3.setText(iTime3);
                              tvDesc3.setText(iDesc3);

                              tvTime4.setText(iTime4);
                              tvDesc4.setText(iDesc4);


                              tvTime1.setVisibility(View.VISIBLE);
                              tvDesc1.setVisibility(View.VISIBLE);
                              tvTime2.setVisibility(View.VISIBLE);
                              tvDesc2.setVisibility(View.VISIBLE);
                              tvTime3.setVisibility(View.VISIBLE);
                              tvDesc3.setVisibility(View.VISIBLE);
                              tvTime4.setVisibility(View.VISIBLE);
                              tvDesc4.setVisibility(View.VISIBLE);
                              tvTime5.setVisibility(View.GONE);
                              tvDesc5.setVisibility(View.GONE);
                              tvTime6.setVisibility(View.GONE);
                              tvDesc6.setVisibility(View.GONE);
                              break;
                          case 6:
                              iTime = jarray.getJSONObject(0).getString(TAG_TIME);
                              iDesc = jarray.getJSONObject(0).getString(TAG_DESC);

                              iTime1 = jarray.getJSONObject(1).getString(TAG_TIME);
                              iDesc1 = jarray.getJSONObject(1).getString(TAG_DESC);

                              iTime2 = jarray.getJSONObject(2).getString(TAG_TIME);
                              iDesc2 = jarray.getJSONObject(2).getString(TAG_DESC);

                              iTime3 = jarray.getJSONObject(3).getString(TAG_TIME);
                              iDesc3 = jarray.getJSONObject(3).getString(TAG_DESC);

                              iTime4 = jarray.getJSONObject(4).getString(TAG_TIME);
                              iDesc4 = jarray.getJSONObject(4).getString(TAG_DESC);

                              iTime5 = jarray.getJSONObject(5).getString(TAG_TIME);
                              iDesc5 = jarray.getJSONObject(5).getString(TAG_DESC);

                              tvTime.setText(iTime);
                              tvDesc.setText(iDesc);

                              tvTime1.setText(iTime1);
                              tvDesc1.setText(iDesc1);

                              tvTime2.setText(iTime2);
                              tvDesc2.setText(iDesc2);

                              tvTime3.setText(iTime3);
                              tvDesc3.setText(iDesc3);

                              tvTime4.setText(iTime4);
                              tvDesc4.setText(iDesc4);

                              tvTime5.setText(iTime5);
                              tvDesc5.setText(iDesc5);

                              tvTime1.setVisibility(View.VISIBLE);
                              tvDesc1.setVisibility(View.VISIBLE);
                              tvTime2.setVisibility(View.VISIBLE);
                              tvDesc2.setVisibility(View.VISIBLE);
                              tvTime3.setVisibility(View.VISIBLE);
                              tvDesc3.setVisibility(View.VISIBLE);
                              tvTime4.setVisibility(View.VISIBLE);
                              tvDesc4.setVisibility(View.VISIBLE);
                              tvTime5.setVisibility(View.VISIBLE);
                              tvDesc5.setVisibility(View.VISIBLE);
                              tvTime6.setVisibility(View.GONE);
                              tvDesc6.setVisibility(View.GONE);
                              break;

                          // Reached for seven or more entries. Entries past index 6 are never
                          // displayed.
                          case 7:
                              iTime = jarray.getJSONObject(0).getString(TAG_TIME);
                              iDesc = jarray.getJSONObject(0).getString(TAG_DESC);

                              iTime1 = jarray.getJSONObject(1).getString(TAG_TIME);
                              iDesc1 = jarray.getJSONObject(1).getString(TAG_DESC);

                              iTime2 = jarray.getJSONObject(2).getString(TAG_TIME);
                              iDesc2 = jarray.getJSONObject(2).getString(TAG_DESC);

                              iTime3 = jarray.getJSONObject(3).getString(TAG_TIME);
                              iDesc3 = jarray.getJSONObject(3).getString(TAG_DESC);

                              iTime4 = jarray.getJSONObject(4).getString(TAG_TIME);
                              iDesc4 = jarray.getJSONObject(4).getString(TAG_DESC);

                              iTime5 = jarray.getJSONObject(5).getString(TAG_TIME);
                              iDesc5 = jarray.getJSONObject(5).getString(TAG_DESC);

                              iTime6 = jarray.getJSONObject(6).getString(TAG_TIME);
                              iDesc6 = jarray.getJSONObject(6).getString(TAG_DESC);


                              tvTime.setText(iTime);
                              tvDesc.setText(iDesc);

                              tvTime1.setText(iTime1);
                              tvDesc1.setText(iDesc1);

                              tvTime2.setText(iTime2);
                              tvDesc2.setText(iDesc2);

                              tvTime3.setText(iTime3);
                              tvDesc3.setText(iDesc3);

                              tvTime4.setText(iTime4);
                              tvDesc4.setText(iDesc4);

                              tvTime5.setText(iTime5);
                              tvDesc5.setText(iDesc5);

                              tvTime6.setText(iTime6);
                              tvDesc6.setText(iDesc6);

                              tvTime1.setVisibility(View.VISIBLE);
                              tvDesc1.setVisibility(View.VISIBLE);
                              tvTime2.setVisibility(View.VISIBLE);
                              tvDesc2.setVisibility(View.VISIBLE);
                              tvTime3.setVisibility(View.VISIBLE);
                              tvDesc3.setVisibility(View.VISIBLE);
                              tvTime4.setVisibility(View.VISIBLE);
                              tvDesc4.setVisibility(View.VISIBLE);
                              tvTime5.setVisibility(View.VISIBLE);
                              tvDesc5.setVisibility(View.VISIBLE);
                              tvTime6.setVisibility(View.VISIBLE);
                              tvDesc6.setVisibility(View.VISIBLE);
                              break;
                      }
                      // Reached only when the switch completes. On an exception tv gets the raw
                      // reply instead.
                      tv.setText(iCount);
                }catch (Exception e) {
                e.printStackTrace();
                // Covers a reply that is not a JSON array, such as an exception message stored by
                // getTreatment, and elements missing either key.
                tv.setText(iResult);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            Log.i(TAG, "onProgressUpdate");
        }

    }



    /**
     * Makes a blocking SOAP 1.1 call to GetPTTRTCHECKOUT on the host in Link, sending vId as MrnNo
     * and vDate as OrderDate. It returns nothing; callers read iResult afterward. It must run off
     * the UI thread, as AsyncCallWs does.
     */
    public void getTreatment(String vId, String vDate)
    {
        String NAMESPACE = "http://tempuri.org/";
        // Link is concatenated as is, so it must hold only the host part. A null Link becomes the
        // word null inside the URL.
        String URL = "http://"+Link+"/mobpat/mobileapp.asmx";
        // SOAP_ACTION is NAMESPACE followed by METHOD_NAME.
        String SOAP_ACTION = "http://tempuri.org/GetPTTRTCHECKOUT";
        String METHOD_NAME = "GetPTTRTCHECKOUT";



        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        // Both parameters are sent as strings. MrnNo and OrderDate are the element names the
        // service receives.
        PropertyInfo DaysPI = new PropertyInfo();
        DaysPI.setName("MrnNo");
        DaysPI.setValue(vId);
        DaysPI.setType(String.class);
        PropertyInfo DaysPI1 = new PropertyInfo();
        DaysPI1.setName("OrderDate");
        DaysPI1.setValue(vDate);
        DaysPI1.setType(String.class);

        // Properties are written to the request in the order they are added.
        request.addProperty(DaysPI);
        request.addProperty(DaysPI1);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The dotNet flag makes ksoap2 write the parameters in the method's namespace, which is
        // the form ASMX services read.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true; // Remove this if you are
            // not debugging
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The cast assumes the operation returns a single simple value, here the JSON text.
            // Any other reply type throws ClassCastException and ends in the catch below.
            SoapPrimitive response = (SoapPrimitive) envelope
                    .getResponse();
            iResult = response.toString();

        } catch (Exception e) {
            // Any failure, whether network, SOAP fault or cast, puts the exception message in
            // iResult. onPostExecute then shows that message in tv whenever it is not a JSON
            // array.
            e.printStackTrace();
            iResult = e.getMessage();

        }

    }





    /**
     * The toolbar up arrow arrives as android.R.id.home, and NavUtils returns to this activity's
     * declared parent. Other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
