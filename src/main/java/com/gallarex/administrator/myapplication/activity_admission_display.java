/*
 * Shows one patient's admission details. onCreate reads an MRN number and a server host from the
 * launching Intent and, unless the MRN is exactly empty, starts a background task that calls the
 * GetAdmissionDet SOAP operation. The worker thread leaves the raw reply, or the exception
 * message, in the static iResult. onPostExecute then parses it on the UI thread as a JSON array
 * and copies fields of the first object into the text views. Link must be read before the task
 * starts, because the service URL is built from it.
 */
package com.gallarex.administrator.myapplication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class activity_admission_display extends AppCompatActivity {

    /**
     * tv carries status and greeting text; each of the other views shows one field of the
     * admission record.
     */
    TextView tv,tvAdmission,tvPttNo,tvDocName,tvMobileNo,tvAccoType,tvDOA,tvDOD;
    private String TAG = "PGGURU";
    /**
     * Static, so these values outlive this instance and are shared with the nested task, which
     * reads them from its worker thread.
     */
    private static String ivarId;
    private static String ivarCount;
    private static String iResult;
    private static String iDob;
    String [] output = null;
    private static String Link;
    /**
     * Keys looked up in the first JSON object of the reply; each one feeds one view below.
     */
    private static final String TAG_PAT_TITTLE = "PTITLE";
    private static final String TAG_PAT_FNAME = "PFIRSTNAME";
    private static final String TAG_PAT_LNAME = "PLASTNAME";
    private static final String TAG_ADMISSION_NO = "REPKADMISSIONNOV";
    private static final String TAG_PAT_NO = "REFKPTTNO";
    private static final String TAG_PAT_DOCTOR = "PNATUROPATHNAMEV";
    private static final String TAG_PAT_PHONE = "PHONENO";
    private static final String TAG_PAT_ACCOTYPE = "WARDDESC";
    private static final String TAG_PAT_DOA = "READMISSIONFROMD";
    private static final String TAG_PAT_DOD = "READMISSIONTOD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission_display);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv = (TextView)findViewById(R.id.textView);

        tvAdmission = (TextView)findViewById(R.id.txAdmissionNo);
        tvPttNo = (TextView)findViewById(R.id.txPttNo);
        tvDocName = (TextView)findViewById(R.id.txDocName);
        tvMobileNo = (TextView)findViewById(R.id.txMobileNo);
        tvAccoType = (TextView)findViewById(R.id.txAccomodation);
        tvDOA = (TextView)findViewById(R.id.txDOA);
        tvDOD = (TextView)findViewById(R.id.txDOD);


        // A missing extra gives null, and null still passes the empty-string check below, so only
        // an exactly empty MRN skips the request.
        ivarId = getIntent().getStringExtra("mrnNo");
        Link = getIntent().getStringExtra("link");
        if (!"".equals(ivarId))
        {
            // The SOAP call does network I/O, which Android rejects on the main thread, so it runs
            // inside an AsyncTask.
            AsyncCallWs task = new AsyncCallWs();
            task.execute();
        }
        else
        {
            tv.setText("Please Register Using MRN NO");
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes back to the parent activity; any other item falls through to the
        // default handling.
        boolean returnVal = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                returnVal =  super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    /**
     * Returns nothing: the reply string is left in the static iResult for onPostExecute. Only vId
     * is sent, as the single string parameter MrnNo.
     */
    public  void getAdmissionDet(String vId,String vDOB)
    {
        SoapObject request;
        PropertyInfo DaysPI;
        String NAMESPACE = "http://tempuri.org/";
        // Link goes between the http scheme and the fixed service path, so it may hold a host with
        // an optional port.
        String URL = "http://"+Link+"/mobpat/mobileapp.asmx";
        String SOAP_ACTION = "http://tempuri.org/GetAdmissionDet";
        String METHOD_NAME = "GetAdmissionDet";

        request = new SoapObject(NAMESPACE, METHOD_NAME);
        DaysPI = new PropertyInfo();
        DaysPI.setName("MrnNo");
        DaysPI.setValue(vId);
        DaysPI.setType(String.class);
        request.addProperty(DaysPI);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 encode the request the way .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The cast expects the operation to return one primitive, here a string holding JSON.
            // A complex reply throws ClassCastException, which lands in the catch below.
            SoapPrimitive response= (SoapPrimitive)envelope.getResponse();
            iResult = response.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // Storing the message in place of the reply makes the JSON parse in onPostExecute
            // fail, so this text reaches the user.
            iResult = e.getMessage();
        }
    }
    /**
     * Only doInBackground runs off the UI thread; onPreExecute and onPostExecute run on it, so
     * every view update happens there.
     */
    private class AsyncCallWs extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            getAdmissionDet(ivarId,iDob);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
            try
            {
                // Only element 0 is read. An empty array or a missing key throws, and the catch
                // then shows the raw reply.
                JSONArray jarray = new JSONArray(iResult);
                String iAdmissionNo = jarray.getJSONObject(0).getString(TAG_ADMISSION_NO);
                // Title, first name and last name are joined with single spaces; for example Mr, A
                // and B give "Mr A B".
                String iName = jarray.getJSONObject(0).getString(TAG_PAT_TITTLE) +" "+ jarray.getJSONObject(0).getString(TAG_PAT_FNAME) +" "+ jarray.getJSONObject(0).getString(TAG_PAT_LNAME);
                String iPttNo = jarray.getJSONObject(0).getString(TAG_PAT_NO);
                String iDocName = jarray.getJSONObject(0).getString(TAG_PAT_DOCTOR);
                String iPhoneNo = jarray.getJSONObject(0).getString(TAG_PAT_PHONE);
                String iAccoType = jarray.getJSONObject(0).getString(TAG_PAT_ACCOTYPE);
                String iDOA = jarray.getJSONObject(0).getString(TAG_PAT_DOA);
                String iDOD = jarray.getJSONObject(0).getString(TAG_PAT_DOD);


                if (iResult == null)
                {
                    tv.setText("No data found!");
                }
                else
                {
                    tv.setText("Welcome "+iName);
                    tvAdmission.setText(iAdmissionNo);
                    tvPttNo.setText(iPttNo);
                    tvDocName.setText(iDocName);
                    tvMobileNo.setText(iPhoneNo);
                    tvAccoType.setText(iAccoType);
                    tvDOA.setText(iDOA);
                    tvDOD.setText(iDOD);
                }
            }
            catch (Exception e){
                e.printStackTrace();
                // A reply that is not JSON, or an error message, is shown to the user unchanged.
                tv.setText(iResult);
            }
        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
            // Placeholder text while the request is running; onPostExecute replaces it.
            tv.setText("Retriving...");
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");
        }
    }
}
