/*
 * Shows one patient's diet order for a chosen date as up to seven rows of time, menu and quantity,
 * fetched from a SOAP web service. onCreate reads the patient number and the server host from the
 * launching intent and puts today's date into a date field. If a patient number is present it
 * starts AsyncCallWs, and confirming another date in the picker starts a fresh AsyncCallWs for
 * that date. The task calls getDiet on a worker thread, which leaves the reply text or an error
 * message in the static iResult. onPostExecute then runs on the UI thread, parses that text as a
 * JSON array, fills the fixed rows and hides the ones not needed. The static fields ivarId,
 * ivarDate, Link and iResult carry the state between the activity callbacks and the task.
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
 * Expects the string extras "mrnNo" and "link" on its intent. Without a non-empty "mrnNo" no
 * request is ever made and only a registration prompt appears in the status line.
 */
public class DisplayDiet extends AppCompatActivity {
    private EditText et;
    private ImageButton ib;
    /**
     * Raw reply of the most recent getDiet call: the service's string result on success, or the
     * exception message on failure. It is written on the worker thread and read in onPostExecute.
     * AsyncTask runs onPostExecute only after doInBackground has returned, so the read sees that
     * write.
     */
    private static String iResult = null;
    /**
     * Host part of the service URL, taken from the "link" extra. getDiet places it between the
     * scheme and the fixed service path on every call.
     */
    private static String Link = null;
    /**
     * tv is the status line: it shows the row count after a good parse, the raw reply text when
     * parsing fails, or the registration prompt. tvTime, tvDiet and tvQuant are the first diet
     * row, row 0.
     */
    TextView tv, tvTime, tvDiet, tvQuant;
    /**
     * The numbered trios 1 to 6 are rows 1 to 6. Together with row 0 the screen holds seven rows,
     * which is the most onPostExecute ever fills.
     */
    TextView tvTime1, tvDiet1, tvQuant1;
    TextView tvTime2, tvDiet2, tvQuant2;
    TextView tvTime3, tvDiet3, tvQuant3;
    TextView tvTime4, tvDiet4, tvQuant4;
    TextView tvTime5, tvDiet5, tvQuant5;
    TextView tvTime6, tvDiet6, tvQuant6;
    TextView tvDate;



    /**
     * JSON keys read from each element of the reply array, for the menu text, the time and the
     * quantity. An element that lacks any of the three makes getString throw, and onPostExecute
     * then shows the raw reply instead of rows.
     */
    private static final String TAG_NAME = "DMENU";
    private static final String TAG_TIME = "DTIME";
    private static final String TAG_QTY = "ACRVQTY";
    /**
     * Patient number from the "mrnNo" extra. Both fetch sites start a task only while it is
     * non-null and non-empty.
     */
    private static String ivarId;
    /**
     * Order date sent as OrderDate. It is always copied from the date field's text, so it has the
     * dd/MM/yyyy form, for example two-digit day, slash, two-digit month, slash, four-digit year.
     */
    private static String ivarDate;
    private Calendar cal;
    private int day;
    private int month;
    private int year;
    private SimpleDateFormat dateFormatter;
    /**
     * Length of the last parsed array as text. It is shown in tv only after the switch finishes,
     * and it can be larger than seven because the default branch limits only the rows, not the
     * count.
     */
    String iCount;
    /**
     * Log tag used by the task's lifecycle messages.
     */
    private String TAG = "PGGURU";

    String[] output = null;



    /**
     * Binds the seven rows, fills the date field with today's date and installs the date picker.
     * Only after that does it read the extras and start the first fetch, for today's date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_diet);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar must be set as the support action bar first, or getSupportActionBar would
        // have nothing to configure. The up arrow's click arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv = (TextView) findViewById(R.id.TextViewAlp);

        // Row 0 uses the generic TextView1..3 ids while rows 1 to 6 use the TvTime, TvMenu and
        // TvQuantity ids. Each trio keeps time, menu, quantity order, matching the setText calls
        // in onPostExecute.
        tvTime = (TextView) findViewById(R.id.TextView1);
        tvDiet = (TextView) findViewById(R.id.TextView2);
        tvQuant = (TextView) findViewById(R.id.TextView3);

        tvTime1 = (TextView) findViewById(R.id.TvTime1);
        tvDiet1 = (TextView) findViewById(R.id.TvMenu1);
        tvQuant1 = (TextView) findViewById(R.id.TvQuantity1);

        tvTime2 = (TextView) findViewById(R.id.TvTime2);
        tvDiet2 = (TextView) findViewById(R.id.TvMenu2);
        tvQuant2 = (TextView) findViewById(R.id.TvQuantity2);

        tvTime3 = (TextView) findViewById(R.id.TvTime3);
        tvDiet3 = (TextView) findViewById(R.id.TvMenu3);
        tvQuant3 = (TextView) findViewById(R.id.TvQuantity3);

        tvTime4 = (TextView) findViewById(R.id.TvTime4);
        tvDiet4 = (TextView) findViewById(R.id.TvMenu4);
        tvQuant4 = (TextView) findViewById(R.id.TvQuantity4);

        tvTime5 = (TextView) findViewById(R.id.TvTime5);
        tvDiet5 = (TextView) findViewById(R.id.TvMenu5);
        tvQuant5 = (TextView) findViewById(R.id.TvQuantity5);

        tvTime6 = (TextView) findViewById(R.id.TvTime6);
        tvDiet6 = (TextView) findViewById(R.id.TvMenu6);
        tvQuant6 = (TextView) findViewById(R.id.TvQuantity6);



        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Holds the currently chosen date, starting at now. It is final so both anonymous
        // listeners below can read and update the same instance.
        final Calendar myCalendar = Calendar.getInstance();
        et = (EditText) findViewById(R.id.editText);
        // The text written here, and not the Calendar, is what later becomes OrderDate. Changing
        // this pattern therefore changes the value sent to the service.
        String myFormat1 = "dd/MM/yyyy";
        SimpleDateFormat sd1f = new SimpleDateFormat(myFormat1, Locale.US);
        et.setText(sd1f.format(myCalendar.getTime()));
        // Runs when the user confirms a date. It stores the date in myCalendar, rewrites the
        // field, copies the field text into ivarDate and refetches when a patient number is set.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
                // unchanged. Picking the fourth month passes 3 here, and the formatter then prints
                // it as 04.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                et.setText(sdf.format(myCalendar.getTime()));
                // The field text must reach ivarDate before the task starts, because
                // doInBackground reads this static field and takes no date argument.
                ivarDate = et.getText().toString();
                // Same guard as in onCreate: without a patient number, picking a date only changes
                // the displayed text.
                if (ivarId != null && !ivarId.isEmpty()) {
                    // A new task object is needed for every fetch, since an AsyncTask instance can
                    // be executed only once.
                    AsyncCallWs task = new AsyncCallWs();
                    task.execute();
                }

            }

        };

        // Each click opens a new dialog preset to myCalendar, so it reopens on the last confirmed
        // date rather than on today.
        et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(DisplayDiet.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // getStringExtra returns null for an absent extra. The check below treats a null number
        // the same as an empty one.
        ivarId = getIntent().getStringExtra("mrnNo");
        Link = getIntent().getStringExtra("link");
        // The first OrderDate is today's date in the form written to the field above.
        ivarDate = et.getText().toString();
        // With no usable number, no request is made, the rows keep their layout defaults and tv
        // shows the prompt.
        if (ivarId != null && !ivarId.isEmpty()) {
            AsyncCallWs task = new AsyncCallWs();
            task.execute();
        } else {
            tv.setText("Please Register Using MRN NO");
        }
    }


    /**
     * The up arrow navigates to the parent activity declared for this one, and true marks the
     * event as handled. Any other item goes to the superclass, and its answer is returned
     * unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    /**
     * Blocking SOAP 1.1 call that sends vId as MrnNo and vDate as OrderDate and leaves the result
     * text in iResult instead of returning it. Callers must read iResult afterwards. It must not
     * run on the UI thread, because HttpTransportSE.call performs network I/O.
     */
    public void getDiet(String vId, String vDate) {
        // Create request
        String NAMESPACE = "http://tempuri.org/";
        // The URL is rebuilt from Link on every call, so the host used is whatever Link holds at
        // that moment.
        String URL = "http://" + Link + "/mobpat/mobileapp.asmx";
        // The action string and method name must match the service operation exactly. The action
        // is sent as the SOAPAction header and the method name becomes the request element.
        String SOAP_ACTION = "http://tempuri.org/GetPTDIETORDERDET";
        String METHOD_NAME = "GetPTDIETORDERDET";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Each argument is a PropertyInfo typed as String, so both values go out as text elements
        // named MrnNo and OrderDate. These names must match the service's parameter names.
        PropertyInfo DaysPI = new PropertyInfo();
        DaysPI.setName("MrnNo");
        DaysPI.setValue(vId);
        DaysPI.setType(String.class);
        PropertyInfo DaysPI1 = new PropertyInfo();
        DaysPI1.setName("OrderDate");
        DaysPI1.setValue(vDate);
        DaysPI1.setType(String.class);
        // Properties are serialized in the order added, MrnNo before OrderDate.
        request.addProperty(DaysPI);
        request.addProperty(DaysPI1);
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // dotNet makes ksoap2 write the request elements in the form ASP.NET web services expect,
        // with the parameters in the method's namespace.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        try {
            // Invoke
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            // debug makes the transport keep the raw request and response XML for inspection after
            // the call.
            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION, envelope);

            // The reply is expected to be a single primitive whose text is a JSON array. If the
            // response is not a SoapPrimitive, the cast throws and the catch below records the
            // message.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            iResult = response.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, whether network, SOAP fault or cast, iResult holds the exception
            // message. That message is not a JSON array, so onPostExecute ends up showing it in
            // tv.
            iResult = e.getMessage();
        }
    }

    /**
     * Moves the SOAP call off the UI thread and renders the result back on it. It is started
     * without arguments and reads ivarId and ivarDate from the static fields when doInBackground
     * runs.
     */
    private class AsyncCallWs extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");

            // Blocks this worker thread until the call completes or fails. Either way iResult is
            // set before onPostExecute is scheduled.
            getDiet(ivarId, ivarDate);
            return null;
        }

        /**
         * Runs on the UI thread and maps array element i to row i, for at most seven rows. Rows
         * beyond the array length are set GONE and rows in use are set VISIBLE, so each branch
         * leaves the grid consistent whatever a previous fetch displayed. Each case reads all its
         * values before its first setText, so a missing key throws before any row text changes.
         */
        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
            try {

                // Throws for any text that is not a JSON array, such as an exception message
                // stored by getDiet, and control then goes to the catch.
                JSONArray jarray = new JSONArray(iResult);

                // Captured before the switch so that the full length is shown even when the
                // default branch displays only seven elements.
                iCount = String.valueOf(jarray.length());
                // The first row may have been hidden by an earlier empty result
                tvTime.setVisibility(View.VISIBLE);
                tvDiet.setVisibility(View.VISIBLE);
                tvQuant.setVisibility(View.VISIBLE);
                // Picks the branch by element count n. Each case fills rows 0 to n-1, shows rows 1
                // to n-1 and hides the rest. Row 0's visibility was already set just above.
                switch (jarray.length()) {

                    // Empty array: every row is hidden, including row 0 that was just made
                    // visible, and tv ends up showing 0.
                    case 0:
                        tvTime.setVisibility(View.GONE);
                        tvDiet.setVisibility(View.GONE);
                        tvQuant.setVisibility(View.GONE);
                        tvTime1.setVisibility(View.GONE);
                        tvDiet1.setVisibility(View.GONE);
                        tvQuant1.setVisibility(View.GONE);
                        tvTime2.setVisibility(View.GONE);
                        tvDiet2.setVisibility(View.GONE);
                        tvQuant2.setVisibility(View.GONE);
                        tvTime3.setVisibility(View.GONE);
                        tvDiet3.setVisibility(View.GONE);
                        tvQuant3.setVisibility(View.GONE);
                        tvTime4.setVisibility(View.GONE);
                        tvDiet4.setVisibility(View.GONE);
                        tvQuant4.setVisibility(View.GONE);
                        tvTime5.setVisibility(View.GONE);
                        tvDiet5.setVisibility(View.GONE);
                        tvQuant5.setVisibility(View.GONE);
                        tvTime6.setVisibility(View.GONE);
                        tvDiet6.setVisibility(View.GONE);
                        tvQuant6.setVisibility(View.GONE);
                        break;

                    // One element fills row 0 only. Rows 1 to 6 are hidden explicitly because an
                    // earlier, longer reply may have shown them.
                    case 1:

                        // getString throws a JSONException when the key is absent, and returns the
                        // text form when the value is a number.
                        String iTime = jarray.getJSONObject(0).getString(
                                TAG_TIME);
                        String iDiet = jarray.getJSONObject(0).getString(
                                TAG_NAME);
                        String iQty = jarray.getJSONObject(0).getString(
                                TAG_QTY);


                        tvTime.setText(iTime);
                        tvDiet.setText(iDiet);
                        tvQuant.setText(iQty);

                        tvTime1.setVisibility(View.GONE);
                        tvDiet1.setVisibility(View.GONE);
                        tvQuant1.setVisibility(View.GONE);
                        tvTime2.setVisibility(View.GONE);
                        tvDiet2.setVisibility(View.GONE);
                        tvQuant2.setVisibility(View.GONE);
                        tvTime3.setVisibility(View.GONE);
                        tvDiet3.setVisibility(View.GONE);
                        tvQuant3.setVisibility(View.GONE);
                        tvTime4.setVisibility(View.GONE);
                        tvDiet4.setVisibility(View.GONE);
                        tvQuant4.setVisibility(View.GONE);
                        tvTime5.setVisibility(View.GONE);
                        tvDiet5.setVisibility(View.GONE);
                        tvQuant5.setVisibility(View.GONE);
                        tvTime6.setVisibility(View.GONE);
                        tvDiet6.setVisibility(View.GONE);
                        tvQuant6.setVisibility(View.GONE);
                        break;
                    // Two elements: element 0 goes to row 0 and element 1 to row 1. Row 1 is made
                    // visible explicitly because an earlier empty or one-element reply hid it.
                    case 2:
                        String iTime1 = jarray.getJSONObject(0).getString(
                                TAG_TIME);
                        String iDiet1 = jarray.getJSONObject(0).getString(
                                TAG_NAME);
                        String iQty1 = jarray.getJSONObject(0).getString(
                                TAG_QTY);
                        String iTime2 = jarray.getJSONObject(1).getString(
                                TAG_TIME);
                        String iDiet2 = jarray.getJSONObject(1).getString(
                                TAG_NAME);
                        String iQty2 = jarray.getJSONObject(1).getString(
                                TAG_QTY);


                        tvTime.setText(iTime1);
                        tvDiet.setText(iDiet1);
                        tvQuant.setText(iQty1);
                        tvTime1.setText(iTime2);
                        tvDiet1.setText(iDiet2);
                        tvQuant1.setText(iQty2);

                        // Visibility is set after the text, but both happen in the same UI-thread
                        // pass, so the row never appears with stale text.
                        tvTime1.setVisibility(View.VISIBLE);
                        tvDiet1.setVisibility(View.VISIBLE);
                        tvQuant1.setVisibility(View.VISIBLE);

                        tvTime2.setVisibility(View.GONE);
                        tvDiet2.setVisibility(View.GONE);
                        tvQuant2.setVisibility(View.GONE);
                        tvTime3.setVisibility(View.GONE);
                        tvDiet3.setVisibility(View.GONE);
                        tvQuant3.setVisibility(View.GONE);
                        tvTime4.setVisibility(View.GONE);
                        tvDiet4.setVisibility(View.GONE);
                        tvQuant4.setVisibility(View.GONE);
                        tvTime5.setVisibility(View.GONE);
                        tvDiet5.setVisibility(View.GONE);
                        tvQuant5.setVisibility(View.GONE);
                        tvTime6.setVisibility(View.GONE);
                        tvDiet6.setVisibility(View.GONE);
                        tvQuant6.setVisibility(View.GONE);

                        break;

                    // Three elements fill rows 0 to 2. For example, a three-entry reply leaves
                    // rows 3 to 6 hidden and tv showing 3.
                    case 3:
                        String iTime11 = jarray.getJSONObject(0).getString(
                                TAG_TIME);
                        String iDiet11 = jarray.getJSONObject(0).getString(
                                TAG_NAME);
                        String iQty11 = jarray.getJSONObject(0).getString(
                                TAG_QTY);
                        String iTime12 = jarray.getJSONObject(1).getString(
                                TAG_TIME);
                        String iDiet12 = jarray.getJSONObject(1).getString(
                                TAG_NAME);
                        String iQty12 = jarray.getJSONObject(1).getString(
                                TAG_QTY);
                        String iTime13 = jarray.getJSONObject(2).getString(
                                TAG_TIME);
                        String iDiet13 = jarray.getJSONObject(2).getString(
                                TAG_NAME);
                        String iQty13 = jarray.getJSONObject(2).getString(
                                TAG_QTY);


                        // Element k goes to the row with suffix k, with row 0 unsuffixed, keeping
                        // the server's order on screen.
                        tvTime.setText(iTime11);
                        tvDiet.setText(iDiet11);
                        tvQuant.setText(iQty11);
                        tvTime1.setText(iTime12);
                        tvDiet1.setText(iDiet12);
                        tvQuant1.setText(iQty12);
                        tvTime2.setText(iTime13);
                        tvDiet2.setText(iDiet13);
                        tvQuant2.setText(iQty13);

                        tvTime1.setVisibility(View.VISIBLE);
                        tvDiet1.setVisibility(View.VISIBLE);
                        tvQuant1.setVisibility(View.VISIBLE);

                        tvTime2.setVisibility(View.VISIBLE);
                        tvDiet2.setVisibility(View.VISIBLE);
                        tvQuant2.setVisibility(View.VISIBLE);

                        tvTime3.setVisibility(View.GONE);
                        tvDiet3.setVisibility(View.GONE);
                        tvQuant3.setVisibility(View.GONE);
                        tvTime4.setVisibility(View.GONE);
                        tvDiet4.setVisibility(View.GONE);
                        tvQuant4.setVisibility(View.GONE);
                        tvTime5.setVisibility(View.GONE);
                        tvDiet5.setVisibility(View.GONE);
                        tvQuant5.setVisibility(View.GONE);
                        tvTime6.setVisibility(View.GONE);
                        tvDiet6.setVisibility(View.GONE);
                        tvQuant6.setVisibility(View.GONE);

                        break;

                    // Four elements fill rows 0 to 3, and rows 4 to 6 are hidden.
                    case 4:
                        String iTime14 = jarray.getJSONObject(0).getString(
                                TAG_TIME);
                        String iDiet14 = jarray.getJSONObject(0).getString(
                                TAG_NAME);
                        String iQty14 = jarray.getJSONObject(0).getString(
                                TAG_QTY);
                        String iTime15 = jarray.getJSONObject(1).getString(
                                TAG_TIME);
                        String iDiet15 = jarray.getJSONObject(1).getString(
                                TAG_NAME);
                        String iQty15 = jarray.getJSONObject(1).getString(
                                TAG_QTY);
                        String iTime16 = jarray.getJSONObject(2).getString(
                                TAG_TIME);
                        String iDiet16 = jarray.getJSONObject(2).getString(
                                TAG_NAME);
                        String iQty16 = jarray.getJSONObject(2).getString(
                                TAG_QTY);
                        String iTime17 = jarray.getJSONObject(3).getString(
                                TAG_TIME);
                        String iDiet17 = jarray.getJSONObject(3).getString(
                                TAG_NAME);
                        String iQty17 = jarray.getJSONObject(3).getString(
                                TAG_QTY);


                        // Same mapping as above, with element 3 going to the tvTime3 row.
                        tvTime.setText(iTime14);
                        tvDiet.setText(iDiet14);
                        tvQuant.setText(iQty14);
                        tvTime1.setText(iTime15);
                        tvDiet1.setText(iDiet15);
                        tvQuant1.setText(iQty15);
                        tvTime2.setText(iTime16);
                        tvDiet2.setText(iDiet16);
                        tvQuant2.setText(iQty16);
                        tvTime3.setText(iTime17);
                        tvDiet3.setText(iDiet17);
                        tvQuant3.setText(iQty17);

                        tvTime1.setVisibility(View.VISIBLE);
                        tvDiet1.setVisibility(View.VISIBLE);
                        tvQuant1.setVisibility(View.VISIBLE);

                        tvTime2.setVisibility(View.VISIBLE);
                        tvDiet2.setVisibility(View.VISIBLE);
                        tvQuant2.setVisibility(View.VISIBLE);

                        tvTime3.setVisibility(View.VISIBLE);
                        tvDiet3.setVisibility(View.VISIBLE);
                        tvQuant3.setVisibility(View.VISIBLE);

                        tvTime4.setVisibility(View.GONE);
                        tvDiet4.setVisibility(View.GONE);
                        tvQuant4.setVisibility(View.GONE);
                        tvTime5.setVisibility(View.GONE);
                        tvDiet5.setVisibility(View.GONE);
                        tvQuant5.setVisibility(View.GONE);
                        tvTime6.setVisibility(View.GONE);
                        tvDiet6.setVisibility(View.GONE);
                        tvQuant6.setVisibility(View.GONE);

                        break;

                    // Five elements fill rows 0 to 4, and rows 5 and 6 are hidden.
                    case 5:
                        String iTime21 = jarray.getJSONObject(0).getString(
                                TAG_TIME);
                        String iDiet21 = jarray.getJSONObject(0).getString(
                                TAG_NAME);
                        String iQty21 = jarray.getJSONObject(0).getString(
                                TAG_QTY);
                        String iTime22 = jarray.getJSONObject(1).getString(
                                TAG_TIME);
                        String iDiet22 = jarray.getJSONObject(1).getString(
                                TAG_NAME);
                        String iQty22 = jarray.getJSONObject(1).getString(
                                TAG_QTY);
                        String iTime23 = jarray.getJSONObject(2).getString(
                                TAG_TIME);
                        String iDiet23 = jarray.getJSONObject(2).getString(
                                TAG_NAME);
                        String iQty23 = jarray.getJSONObject(2).getString(
                                TAG_QTY);
                        String iTime24 = jarray.getJSONObject(3).getString(
                                TAG_TIME);
                        String iDiet24 = jarray.getJSONObject(3).getString(
                                TAG_NAME);
                        String iQty24 = jarray.getJSONObject(3).getString(
                                TAG_QTY);
                        String iTime25 = jarray.getJSONObject(4).getString(
                                TAG_TIME);
                        String iDiet25 = jarray.getJSONObject(4).getString(
                                TAG_NAME);
                        String iQty25 = jarray.getJSONObject(4).getString(
                                TAG_QTY);


                        // Element 4 lands in the tvTime4 row, the fifth line of the grid.
                        tvTime.setText(iTime21);
                        tvDiet.setText(iDiet21);
                        tvQuant.setText(iQty21);
                        tvTime1.setText(iTime22);
                        tvDiet1.setText(iDiet22);
                        tvQuant1.setText(iQty22);
                        tvTime2.setText(iTime23);
                        tvDiet2.setText(iDiet23);
                        tvQuant2.setText(iQty23);
                        tvTime3.setText(iTime24);
                        tvDiet3.setText(iDiet24);
                        tvQuant3.setText(iQty24);
                        tvTime4.setText(iTime25);
                        tvDiet4.setText(iDiet25);
                        tvQuant4.setText(iQty25);

                        tvTime1.setVisibility(View.VISIBLE);
                        tvDiet1.setVisibility(View.VISIBLE);
                        tvQuant1.setVisibility(View.VISIBLE);

                        tvTime2.setVisibility(View.VISIBLE);
                        tvDiet2.setVisibility(View.VISIBLE);
                        tvQuant2.setVisibility(View.VISIBLE);

                        tvTime3.setVisibility(View.VISIBLE);
                        tvDiet3.setVisibility(View.VISIBLE);
                        tvQuant3.setVisibility(View.VISIBLE);

                        tvTime4.setVisibility(View.VISIBLE);
                        tvDiet4.setVisibility(View.VISIBLE);
                        tvQuant4.setVisibility(View.VISIBLE);


                        tvTime5.setVisibility(View.GONE);
                        tvDiet5.setVisibility(View.GONE);
                        tvQuant5.setVisibility(View.GONE);
                        tvTime6.setVisibility(View.GONE);
                        tvDiet6.setVisibility(View.GONE);
                        tvQuant6.setVisibility(View.GONE);

                        break;

                    // Six elements fill rows 0 to 5, and only row 6 is hidden.
                    case 6:
                        String iTime31 = jarray.getJSONObject(0).getString(
                                TAG_TIME);
                        String iDiet31 = jarray.getJSONObject(0).getString(
                                TAG_NAME);
                        String iQty31 = jarray.getJSONObject(0).getString(
                                TAG_QTY);
                        String iTime32 = jarray.getJSONObject(1).getString(
                                TAG_TIME);
                        String iDiet32 = jarray.getJSONObject(1).getString(
                                TAG_NAME);
                        String iQty32 = jarray.getJSONObject(1).getString(
                                TAG_QTY);
                        String iTime33 = jarray.getJSONObject(2).getString(
                                TAG_TIME);
                        String iDiet33 = jarray.getJSONObject(2).getString(
                                TAG_NAME);
                        String iQty33 = jarray.getJSONObject(2).getString(
                                TAG_QTY);
                        String iTime34 = jarray.getJSONObject(3).getString(
                                TAG_TIME);
                        String iDiet34 = jarray.getJSONObject(3).getString(
                                TAG_NAME);
                        String iQty34 = jarray.getJSONObject(3).getString(
                                TAG_QTY);
                        String iTime35 = jarray.getJSONObject(4).getString(
                                TAG_TIME);
                        String iDiet35 = jarray.getJSONObject(4).getString(
                                TAG_NAME);
                        String iQty35 = jarray.getJSONObject(4).getString(
                                TAG_QTY);
                        String iTime36 = jarray.getJSONObject(5).getString(
                                TAG_TIME);
                        String iDiet36 = jarray.getJSONObject(5).getString(
                                TAG_NAME);
                        String iQty36 = jarray.getJSONObject(5).getString(
                                TAG_QTY);


                        // Elements 0 to 5 are written in order, leaving row 6 with whatever text
                        // it had, hidden.
                        tvTime.setText(iTime31);
                        tvDiet.setText(iDiet31);
                        tvQuant.setText(iQty31);
                        tvTime1.setText(iTime32);
                        tvDiet1.setText(iDiet32);
                        tvQuant1.setText(iQty32);
                        tvTime2.setText(iTime33);
                        tvDiet2.setText(iDiet33);
                        tvQuant2.setText(iQty33);
                        tvTime3.setText(iTime34);
                        tvDiet3.setText(iDiet34);
                        tvQuant3.setText(iQty34);
                        tvTime4.setText(iTime35);
                        tvDiet4.setText(iDiet35);
                        tvQuant4.setText(iQty35);
                        tvTime5.setText(iTime36);
                        tvDiet5.setText(iDiet36);
                        tvQuant5.setText(iQty36);

                        tvTime1.setVisibility(View.VISIBLE);
                        tvDiet1.setVisibility(View.VISIBLE);
                        tvQuant1.setVisibility(View.VISIBLE);

                        tvTime2.setVisibility(View.VISIBLE);
                        tvDiet2.setVisibility(View.VISIBLE);
                        tvQuant2.setVisibility(View.VISIBLE);

                        tvTime3.setVisibility(View.VISIBLE);
                        tvDiet3.setVisibility(View.VISIBLE);
                        tvQuant3.setVisibility(View.VISIBLE);

                        tvTime4.setVisibility(View.VISIBLE);
                        tvDiet4.setVisibility(View.VISIBLE);
                        tvQuant4.setVisibility(View.VISIBLE);


                        tvTime5.setVisibility(View.VISIBLE);
                        tvDiet5.setVisibility(View.VISIBLE);
                        tvQuant5.setVisibility(View.VISIBLE);

                        tvTime6.setVisibility(View.GONE);
                        tvDiet6.setVisibility(View.GONE);
                        tvQuant6.setVisibility(View.GONE);

                        break;

                    // Seven elements fill every row and none is hidden, so this is the largest
                    // count that is shown in full.
                    case 7:
                        String iTime41 = jarray.getJSONObject(0).getString(
                                TAG_TIME);
                        String iDiet41 = jarray.getJSONObject(0).getString(
                                TAG_NAME);
                        String iQty41 = jarray.getJSONObject(0).getString(
                                TAG_QTY);
                        String iTime42 = jarray.getJSONObject(1).getString(
                                TAG_TIME);
                        String iDiet42 = jarray.getJSONObject(1).getString(
                                TAG_NAME);
                        String iQty42 = jarray.getJSONObject(1).getString(
                                TAG_QTY);
                        String iTime43 = jarray.getJSONObject(2).getString(
                                TAG_TIME);
                        String iDiet43 = jarray.getJSONObject(2).getString(
                                TAG_NAME);
                        String iQty43 = jarray.getJSONObject(2).getString(
                                TAG_QTY);
                        String iTime44 = jarray.getJSONObject(3).getString(
                                TAG_TIME);
                        String iDiet44 = jarray.getJSONObject(3).getString(
                                TAG_NAME);
                        String iQty44 = jarray.getJSONObject(3).getString(
                                TAG_QTY);
                        String iTime45 = jarray.getJSONObject(4).getString(
                                TAG_TIME);
                        String iDiet45 = jarray.getJSONObject(4).getString(
                                TAG_NAME);
                        String iQty45 = jarray.getJSONObject(4).getString(
                                TAG_QTY);
                        String iTime46 = jarray.getJSONObject(5).getString(
                                TAG_TIME);
                        String iDiet46 = jarray.getJSONObject(5).getString(
                                TAG_NAME);
                        String iQty46 = jarray.getJSONObject(5).getString(
                                TAG_QTY);
                        String iTime47 = jarray.getJSONObject(6).getString(
                                TAG_TIME);
                        String iDiet47 = jarray.getJSONObject(6).getString(
                                TAG_NAME);
                        String iQty47 = jarray.getJSONObject(6).getString(
                                TAG_QTY);

                        // All seven rows receive text, with element 6 going to the tvTime6 row.
                        tvTime.setText(iTime41);
                        tvDiet.setText(iDiet41);
                        tvQuant.setText(iQty41);
                        tvTime1.setText(iTime42);
                        tvDiet1.setText(iDiet42);
                        tvQuant1.setText(iQty42);
                        tvTime2.setText(iTime43);
                        tvDiet2.setText(iDiet43);
                        tvQuant2.setText(iQty43);
                        tvTime3.setText(iTime44);
                        tvDiet3.setText(iDiet44);
                        tvQuant3.setText(iQty44);
                        tvTime4.setText(iTime45);
                        tvDiet4.setText(iDiet45);
                        tvQuant4.setText(iQty45);
                        tvTime5.setText(iTime46);
                        tvDiet5.setText(iDiet46);
                        tvQuant5.setText(iQty46);
                        tvTime6.setText(iTime47);
                        tvDiet6.setText(iDiet47);
                        tvQuant6.setText(iQty47);

                        tvTime1.setVisibility(View.VISIBLE);
                        tvDiet1.setVisibility(View.VISIBLE);
                        tvQuant1.setVisibility(View.VISIBLE);

                        tvTime2.setVisibility(View.VISIBLE);
                        tvDiet2.setVisibility(View.VISIBLE);
                        tvQuant2.setVisibility(View.VISIBLE);

                        tvTime3.setVisibility(View.VISIBLE);
                        tvDiet3.setVisibility(View.VISIBLE);
                        tvQuant3.setVisibility(View.VISIBLE);

                        tvTime4.setVisibility(View.VISIBLE);
                        tvDiet4.setVisibility(View.VISIBLE);
                        tvQuant4.setVisibility(View.VISIBLE);


                        tvTime5.setVisibility(View.VISIBLE);
                        tvDiet5.setVisibility(View.VISIBLE);
                        tvQuant5.setVisibility(View.VISIBLE);

                        tvTime6.setVisibility(View.VISIBLE);
                        tvDiet6.setVisibility(View.VISIBLE);
                        tvQuant6.setVisibility(View.VISIBLE);
                        break;

                    // More than seven elements: only elements 0 to 6 are read and shown, while tv
                    // still shows the full count. For example, a ten-entry reply shows seven rows
                    // and tv reads 10.
                    default:
                        String iTime51 = jarray.getJSONObject(0).getString(
                                TAG_TIME);
                        String iDiet51 = jarray.getJSONObject(0).getString(
                                TAG_NAME);
                        String iQty51 = jarray.getJSONObject(0).getString(
                                TAG_QTY);
                        String iTime52 = jarray.getJSONObject(1).getString(
                                TAG_TIME);
                        String iDiet52 = jarray.getJSONObject(1).getString(
                                TAG_NAME);
                        String iQty52 = jarray.getJSONObject(1).getString(
                                TAG_QTY);
                        String iTime53 = jarray.getJSONObject(2).getString(
                                TAG_TIME);
                        String iDiet53 = jarray.getJSONObject(2).getString(
                                TAG_NAME);
                        String iQty53 = jarray.getJSONObject(2).getString(
                                TAG_QTY);
                        String iTime54 = jarray.getJSONObject(3).getString(
                                TAG_TIME);
                        String iDiet54 = jarray.getJSONObject(3).getString(
                                TAG_NAME);
                        String iQty54 = jarray.getJSONObject(3).getString(
                                TAG_QTY);
                        String iTime55 = jarray.getJSONObject(4).getString(
                                TAG_TIME);
                        String iDiet55 = jarray.getJSONObject(4).getString(
                                TAG_NAME);
                        String iQty55 = jarray.getJSONObject(4).getString(
                                TAG_QTY);
                        String iTime56 = jarray.getJSONObject(5).getString(
                                TAG_TIME);
                        String iDiet56 = jarray.getJSONObject(5).getString(
                                TAG_NAME);
                        String iQty56 = jarray.getJSONObject(5).getString(
                                TAG_QTY);
                        String iTime57 = jarray.getJSONObject(6).getString(
                                TAG_TIME);
                        String iDiet57 = jarray.getJSONObject(6).getString(
                                TAG_NAME);
                        String iQty57 = jarray.getJSONObject(6).getString(
                                TAG_QTY);

                        // Same row mapping as the seven-element case; elements from index 7 on are
                        // never read.
                        tvTime.setText(iTime51);
                        tvDiet.setText(iDiet51);
                        tvQuant.setText(iQty51);
                        tvTime1.setText(iTime52);
                        tvDiet1.setText(iDiet52);
                        tvQuant1.setText(iQty52);
                        tvTime2.setText(iTime53);
                        tvDiet2.setText(iDiet53);
                        tvQuant2.setText(iQty53);
                        tvTime3.setText(iTime54);
                        tvDiet3.setText(iDiet54);
                        tvQuant3.setText(iQty54);
                        tvTime4.setText(iTime55);
                        tvDiet4.setText(iDiet55);
                        tvQuant4.setText(iQty55);
                        tvTime5.setText(iTime56);
                        tvDiet5.setText(iDiet56);
                        tvQuant5.setText(iQty56);
                        tvTime6.setText(iTime57);
                        tvDiet6.setText(iDiet57);
                        tvQuant6.setText(iQty57);

                        tvTime1.setVisibility(View.VISIBLE);
                        tvDiet1.setVisibility(View.VISIBLE);
                        tvQuant1.setVisibility(View.VISIBLE);

                        tvTime2.setVisibility(View.VISIBLE);
                        tvDiet2.setVisibility(View.VISIBLE);
                        tvQuant2.setVisibility(View.VISIBLE);

                        tvTime3.setVisibility(View.VISIBLE);
                        tvDiet3.setVisibility(View.VISIBLE);
                        tvQuant3.setVisibility(View.VISIBLE);

                        tvTime4.setVisibility(View.VISIBLE);
                        tvDiet4.setVisibility(View.VISIBLE);
                        tvQuant4.setVisibility(View.VISIBLE);


                        tvTime5.setVisibility(View.VISIBLE);
                        tvDiet5.setVisibility(View.VISIBLE);
                        tvQuant5.setVisibility(View.VISIBLE);

                        tvTime6.setVisibility(View.VISIBLE);
                        tvDiet6.setVisibility(View.VISIBLE);
                        tvQuant6.setVisibility(View.VISIBLE);

                        break;
                }
                // Set after the switch, so the count appears only when every row in the chosen
                // branch was filled without an exception.
                tv.setText(iCount);


            } catch (Exception e) {
                e.printStackTrace();
                // On a parse or missing-key failure, tv shows the raw reply text and the rows keep
                // what the previous run set. The exception is row 0, which was already made
                // visible if the array itself parsed.
                tv.setText(iResult);
            }
        }

        /**
         * Runs on the UI thread only when publishProgress is called, and it only writes a log
         * line.
         */
        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");

        }
    }
}
