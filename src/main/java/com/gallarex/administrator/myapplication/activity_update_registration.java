/*
 * Lets the user confirm or change the MRN number and server host, then saves them to app-private
 * storage. onCreate fills two edit fields from the Intent's mrnNo and link extras and also keeps
 * the Dob extra. WriteBtn writes the text of both fields into one private file and returns to
 * MainActivity. ReadBtn reads that file back and shows it in a toast. A nested AsyncTask calls the
 * VALIDATEPATIENT SOAP operation with the MRN and DOB and records in ivarCount whether the server
 * accepted them.
 */
package com.gallarex.administrator.myapplication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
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

public class activity_update_registration extends AppCompatActivity {

    private String TAG = "PGGURU";

    private SimpleDateFormat  dateFormatter;

    private int year;
    private int month;
    private int day;

    Button bt;
    TextView tv;
    private ImageButton  ib;
    private EditText et;
    EditText txLink;
    EditText txMrnNo;
    private Calendar cal;

    /**
     * Static, so the nested task can use them. ivarId and iDob are its inputs, iResult holds the
     * raw reply or error text, and ivarCount holds the verdict.
     */
    private static String ivarId;
    private static String ivarCount;
    private static String iResult;
    private static String iDob;
    private static String Link;
    /**
     * Key read from the first object of the validation reply; the value "0" is treated as a
     * rejected MRN/DOB pair.
     */
    private static final String TAG_NAME = "TNAME";
    /**
     * Size of the buffer in ReadBtn's loop. It only limits how many chars one read can return, so
     * files of any length are read in full.
     */
    static final int READ_BLOCK_SIZE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        tv = (TextView)findViewById(R.id.txtStatus);
        bt = (Button)findViewById(R.id.btnUpdate);




        // Absent extras give null; setText with null leaves the edit field empty.
        ivarId = getIntent().getStringExtra("mrnNo");
        iDob = getIntent().getStringExtra("Dob");
        Link = getIntent().getStringExtra("link");
        txMrnNo = (EditText)findViewById(R.id.txtRegisterMrnNo);
        txLink = (EditText)findViewById(R.id.txtLink);
        txMrnNo.setText(ivarId);
        txLink.setText(Link);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    public void WriteBtn(View v) {
        try {
            // MODE_PRIVATE replaces any earlier contents, so the file holds only the most recent
            // save.
            FileOutputStream fileout=openFileOutput("mytextfile.txt", MODE_PRIVATE);
            OutputStreamWriter outputWriter=new OutputStreamWriter(fileout);
            // MRN and link are joined with no separator; for example MRN 1234 and link srv are
            // stored as the single string 1234srv.
            outputWriter.write(txMrnNo.getText().toString() + txLink.getText().toString());
            // Closing flushes the writer's buffer, so the text is on disk before the toast reports
            // success.
            outputWriter.close();
            //display file saved message
            Toast.makeText(getBaseContext(), "Registered successfully!", Toast.LENGTH_SHORT).show();
            Intent Screen1 = new Intent(getApplicationContext(), MainActivity.class);
            // CLEAR_TOP brings back a MainActivity already in the task and closes the activities
            // above it, instead of stacking a new copy.
            Screen1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Screen1);
        }
        catch (Exception e) {
            e.printStackTrace();
            // An error while writing or navigating is shown in the status view, and no success
            // toast appears.
            tv.setText(e.getMessage());
        }

    }
    //Reading the file
    public void ReadBtn(View v) {
        //reading text from file
        try {
            FileInputStream fileIn=openFileInput("mytextfile.txt");
            InputStreamReader InputRead= new InputStreamReader(fileIn);

            char[] inputBuffer= new char[READ_BLOCK_SIZE];
            String s="";
            int charRead;

            // read returns the number of chars it filled, up to 100, or -1 at end of file, which
            // ends the loop; for example a 250-char file comes back as 100, 100, then 50.
            while ((charRead=InputRead.read(inputBuffer))>0) {
                // char to string conversion
                String readstring=String.copyValueOf(inputBuffer,0,charRead);
                s +=readstring;
            }
            InputRead.close();
            // Shows the saved content, which is the MRN followed directly by the link.
            Toast.makeText(getBaseContext(),s, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            // If nothing has been saved yet, the file is missing and the method ends here with
            // only a stack trace and no message on screen.
            e.printStackTrace();
        }

    }

    /**
     * Builds the request the same way as the admission lookup but sends two string parameters,
     * MrnNo and DOB, in that order. The reply, or the exception message, is left in iResult for
     * onPostExecute.
     */
    public  void validatePatient(String vId,String vDOB)
    {
        SoapObject request;
        PropertyInfo DaysPI,DobPI;
        String NAMESPACE = "http://tempuri.org/";
        String URL = "http://"+Link+"/mobpat/mobileapp.asmx";
        String SOAP_ACTION = "http://tempuri.org/VALIDATEPATIENT";
        String METHOD_NAME = "VALIDATEPATIENT";

        request = new SoapObject(NAMESPACE, METHOD_NAME);
        DaysPI = new PropertyInfo();DobPI = new PropertyInfo();
        DaysPI.setName("MrnNo");DobPI.setName("DOB");
        DaysPI.setValue(vId);DobPI.setValue(vDOB);
        DaysPI.setType(String.class);DobPI.setType(String.class);
        request.addProperty(DaysPI);request.addProperty(DobPI);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Expects a single primitive reply holding JSON text; any other shape throws, and the
            // catch below handles it.
            SoapPrimitive response= (SoapPrimitive)envelope.getResponse();
            iResult = response.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // An error message here makes the JSON parse in onPostExecute fail, and the status
            // view then shows that parse error.
            iResult = e.getMessage();
        }
    }
    /**
     * doInBackground runs on a worker thread; the other callbacks run on the UI thread, where the
     * views and toasts are touched.
     */
    private class AsyncCallWs extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            Log.i(TAG, "doInBackground");
            validatePatient(ivarId,iDob);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            Log.i(TAG, "onPostExecute");
            try
            {
                String iAcc ="";
                // The reply must be a JSON array whose first object holds TNAME. A parse failure
                // or a missing key goes to the catch below.
                JSONArray jarray = new JSONArray(iResult);
                iAcc = jarray.getJSONObject(0).getString(TAG_NAME);
                if (iResult == null)
                {
                    tv.setText("No data found!");
                }
                else if("0".equals(iAcc))
                {
                    Toast.makeText(getBaseContext(),"Invalid MRN Number/DOB!",Toast.LENGTH_SHORT).show();
                    ivarCount = "0";
                }
                else
                {
                    ivarCount = "1";
                }

            }
            catch (Exception e){
                e.printStackTrace();
                // Shows the parse or lookup error text in the status view.
                tv.setText(e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            Log.i(TAG, "onPreExecute");
            // Placeholder status while the validation request is running.
            tv.setText("Retriving...");
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            Log.i(TAG, "onProgressUpdate");
        }
    }
}
