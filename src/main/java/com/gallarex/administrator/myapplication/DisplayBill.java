/*
 * Shows the provisional bill for the MRN number passed in the intent. onCreate starts a background
 * task only when the MRN extra is not empty. The task calls the GETPROVBILL SOAP service on the
 * host from the "link" extra and stores the raw reply in iResult. onPostExecute, on the UI thread,
 * reads six JSON objects by fixed position, fills the per-category fields, and adds the six
 * totals, then subtracts the paid amount to get the balance. If the reply cannot be parsed or
 * lacks those positions, the raw reply or the error text is shown instead.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DisplayBill extends AppCompatActivity {
    /**
     * Raw JSON text from the service, or the exception message on failure; it is written on the
     * worker thread and read in onPostExecute.
     */
    private static String iResult;
    /**
     * Never assigned in this class, and getBill does not send it.
     */
    private static String iDob;
    private static String Link;
    private static String ivarId;
    private static String ivarCount;
    /**
     * Each object's TOT is a category total; PAIDAMT is read only from the first object and is the
     * amount paid.
     */
    private static final String TAG_DESC = "DESCRIPTION";
    private static final String TAG_TOT = "TOT";
    private static final String TAG_TOT_PAID = "PAIDAMT";
    TextView tv,tvAccomodation,tvLab,tvPhysiotherapy,tvMisc,tvTotalCharge,tvTotPaid,tvBalance;
    TextView tvTreatment,tvAcupuncture;
    private String TAG="PGGURU";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_bill);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tv = (TextView) findViewById(R.id.textView);
        tvAccomodation=(TextView) findViewById(R.id.txtAccomodation);
        tvLab=(TextView) findViewById(R.id.txtLab);
        tvPhysiotherapy=(TextView) findViewById(R.id.txtPhysio);
        tvMisc=(TextView) findViewById(R.id.txtMisc);
        tvTotalCharge=(TextView) findViewById(R.id.txtTotal);
        tvTotPaid=(TextView) findViewById(R.id.txtAmtPaid);
        tvBalance=(TextView) findViewById(R.id.txtBalance);
        tvTreatment=(TextView) findViewById(R.id.txtTreatment);
        tvAcupuncture=(TextView) findViewById(R.id.txtAcupuncture);
        ivarId=getIntent().getStringExtra("mrnNo");
        Link=getIntent().getStringExtra("link");
        // The check runs from the literal side, so a missing extra (null) does not match and the
        // task still starts.
        if(!"".equals(ivarId)){
            AsyncCallWs task= new AsyncCallWs();
            task.execute();
        }else{
            // The adapter sends an empty MRN when nothing was stored, so the user is asked to
            // register instead of the service being called.
            tv.setText("Please Register Using MRN NO");
        }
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
    /**
     * Only vId goes into the request, as MrnNo; vDOB is never added.
     */
    public void getBill(String vId,String vDOB) {
        String NAMESPACE = "http://tempuri.org/";
        String URL = "http://"+Link+"/mobpat/mobileapp.asmx";
        String SOAP_ACTION = "http://tempuri.org/GETPROVBILL";
        String METHOD_NAME = "GETPROVBILL";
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
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            // The reply is stored unparsed; parsing happens in onPostExecute.
            iResult = response.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // The message takes the place of the reply, and the catch in onPostExecute shows it if
            // it does not parse as a JSON array.
            iResult = e.getMessage();
        }
    }
    private class AsyncCallWs extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            getBill(ivarId,iDob);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
            try{
                JSONArray jarray = new JSONArray(iResult);
                // Parsing the fetched JSON array
                String iTot_Acc = jarray.getJSONObject(0).getString(TAG_TOT);
                // Positions are fixed: 0 accommodation (plus the paid amount), 1 lab, 2
                // physiotherapy, 3 miscellaneous, 4 acupuncture, 5 treatment. Fewer than six
                // objects throws, and the raw reply is shown.
                String iPaid = jarray.getJSONObject(0).getString(TAG_TOT_PAID);
                String iTot_Lab = jarray.getJSONObject(1).getString(TAG_TOT);
                String iTot_Misc = jarray.getJSONObject(3).getString(TAG_TOT);
                String iTot_Phys = jarray.getJSONObject(2).getString(TAG_TOT);
                String iTot_Treatment = jarray.getJSONObject(5).getString(TAG_TOT);
                String iTot_Acupuncture = jarray.getJSONObject(4).getString(TAG_TOT);
                if(iResult==null){
                    tv.setText("No data found!");
                }else{
                    tvAccomodation.setText(iTot_Acc);
                    tvTotPaid.setText(iPaid);
                    tvLab.setText(iTot_Lab);
                    tvMisc.setText(iTot_Misc);
                    tvPhysiotherapy.setText(iTot_Phys);
                    tvTreatment.setText(iTot_Treatment);
                    tvAcupuncture.setText(iTot_Acupuncture);
                    // Example: totals of 1000, 200, 50, 300, 400 and 100 add up to 2050. Any
                    // non-numeric total throws NumberFormatException, and the catch then shows the
                    // raw reply.
                    Float varTotalCharge = Float.parseFloat(iTot_Acc) + Float.parseFloat(iTot_Lab)+Float.parseFloat(iTot_Misc)+
                                            Float.parseFloat(iTot_Phys)+Float.parseFloat(iTot_Treatment)+Float.parseFloat(iTot_Acupuncture);
                    // %.0f rounds to a whole number, so 2050.6 shows as 2051.
                    String s = String.format("%.0f", varTotalCharge);
                    tvTotalCharge.setText(s);
                    // Example: 2050 charged with 1500 paid gives 550; if more was paid than
                    // charged, the result is negative and is shown with its minus sign.
                    Float varBalance=varTotalCharge - Float.parseFloat(iPaid);
                    String s1 = String.format("%.0f", varBalance);
                    tvBalance.setText(s1);
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat mformat = new SimpleDateFormat("dd/MM/yyyy");
                    // The header carries today's device date as day/month/year.
                    String sDate = "Bill Summary As On :"+mformat.format(c.getTime());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("DD-MMM-YYYY");
                    Date date = Calendar.getInstance().getTime();
                    String today = dateFormat.format(date);
                    tv.setText(sDate);
                }
            }catch(Exception e){
                e.printStackTrace();
                // Any JSON or number failure above shows the raw reply or the error text in the
                // status line.
                tv.setText(iResult);
            }
        }
        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
            // Placeholder that onPostExecute replaces with the bill header or the error text.
            tv.setText("Retriving...");
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");
        }
    }
}
