/*
 * Supplies the rows of a menu list, one per label with its image, and turns a tap on a row into
 * the start of the screen matching that label. The constructor reads a saved text file once into
 * the static MrnLink. Each tap then splits that text into an MRN number and a server address and
 * passes both on as the intent extras "mrnNo" and "link". Rows are inflated from the programlist
 * layout, and rows at even positions get a light background.
 */
package com.gallarex.administrator.myapplication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.InputStreamReader;

public class CustomAdapter extends BaseAdapter
{
    /**
     * Row labels, paired by index with imageId; getCount uses only this array's length, so imageId
     * must be at least as long.
     */
    String[] result;
    Context context;
    int[] imageId;
    String MrnNo;
    String Link;
    String Dob;
    /**
     * Static, so all adapters share one value, and each new adapter overwrites it with the file
     * contents read in its constructor.
     */
    static String MrnLink;
    private LayoutInflater inflater=null;
    /**
     * Number of characters requested on each read call into the buffer.
     */
    static final int READ_BLOCK_SIZE = 100;
    public CustomAdapter(MainActivity mainActivity, String[] prgmNameList, int[] prgmImages) {
        result=prgmNameList;
        context=mainActivity;
        imageId=prgmImages;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stored value: first six characters are the MRN number, the rest is the server address
        try {
            // The read runs in the constructor on the calling thread, before any row exists.
            FileInputStream fileIn = context.openFileInput("mytextfile.txt");
            InputStreamReader InputRead = new InputStreamReader(fileIn);
            char[] inputBuffer = new char[READ_BLOCK_SIZE];
            String s = "";
            int charRead;
            // Example: a 250-character file arrives as chunks of 100, 100 and 50, and the loop
            // ends when read returns -1.
            while ((charRead = InputRead.read(inputBuffer)) > 0) {
                String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                s += readstring;
            }
            // An empty file leaves s as the starting empty literal, so MrnLink is empty exactly as
            // in the catch branch.
            MrnLink=s;
            InputRead.close();
        }catch(Exception e){
            // A missing or unreadable file leaves MrnLink empty, which the click handler treats as
            // nothing stored and answers by sending empty extras.
            MrnLink="";
            e.printStackTrace();
        }
    }
    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the label; a caller that wants the text must
        // index result.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder
    {
        TextView tv;
        ImageView img;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row and holder are built on every call, so no state carries over from an earlier
        // row.
        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.programlist, null);
        holder.tv=(TextView) rowView.findViewById(R.id.textView1);
        holder.img=(ImageView) rowView.findViewById(R.id.imageView1);
        holder.tv.setText(result[position]);
        holder.img.setImageResource(imageId[position]);
        rowView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(context, "You Clicked "+result[position], Toast.LENGTH_LONG).show();
                // An empty stored value means nothing was saved, so all extras are set to empty
                // instead of slicing the string.
                if(MrnLink==""){
                    MrnNo="";
                    Dob="";
                    Link="";
                }else{
                    // Example: a stored "123456abc" gives MrnNo "123456" and Link "abc"; the value
                    // needs at least six characters for this split.
                    MrnNo=MrnLink.toString().substring(0,6);
                    Link=MrnLink.toString().substring(6,MrnLink.toString().length());
                }
                // Each label is tested in turn; a label that matches none of them only shows the
                // toast.
                if(result[position]=="Admission Detail")
                {
                    Intent i = new Intent(v.getContext(), activity_admission_display.class);
                    i.putExtra("mrnNo", MrnNo);
                    i.putExtra("link",Link);
                    context.startActivity(i);
                }
                if(result[position]=="Registration")
                {
                    Intent i_bio = new Intent(v.getContext(), activity_update_registration.class);
                    i_bio.putExtra("mrnNo", MrnNo);
                    i_bio.putExtra("link",Link);
                    // Only this screen also receives Dob, which is assigned solely in the empty
                    // branch above and otherwise keeps whatever value it last held.
                    i_bio.putExtra("Dob",Dob);
                    context.startActivity(i_bio);
                }
                if(result[position]=="Provisional Bill")
                {
                    Intent i_bio = new Intent(v.getContext(), DisplayBill.class);
                    i_bio.putExtra("mrnNo", MrnNo);
                    i_bio.putExtra("link",Link);
                    context.startActivity(i_bio);
                }
                if(result[position]=="Announcements")
                {
                    Intent i_bio = new Intent(v.getContext(), DisplayAnnouncment.class);
                    i_bio.putExtra("mrnNo", MrnNo);
                    i_bio.putExtra("link",Link);
                    context.startActivity(i_bio);
                }
                if(result[position]=="Diet Schedule")
                {
                    Intent i_bio = new Intent(v.getContext(), DisplayDiet.class);
                    i_bio.putExtra("mrnNo", MrnNo);
                    i_bio.putExtra("link",Link);
                    context.startActivity(i_bio);
                }
                if(result[position]=="Treatment Schedule")
                {
                    Intent i_bio = new Intent(v.getContext(), DisplayTreatment.class);
                    i_bio.putExtra("mrnNo", MrnNo);
                    i_bio.putExtra("link",Link);
                    context.startActivity(i_bio);
                }
                if(result[position]=="History Chart")
                {
                    Intent i_bio = new Intent(v.getContext(), DisplayHistory.class);
                    i_bio.putExtra("mrnNo", MrnNo);
                    i_bio.putExtra("link",Link);
                    context.startActivity(i_bio);
                }
                if(result[position]=="Yoga Schedule")
                {
                    Intent i_bio = new Intent(v.getContext(), DisplayYoga.class);
                    i_bio.putExtra("mrnNo", MrnNo);
                    i_bio.putExtra("link",Link);
                    context.startActivity(i_bio);
                }
                if(result[position]=="Daily Schedule")
                {
                    Intent i_bio = new Intent(v.getContext(), DailySchedule.class);
                    i_bio.putExtra("mrnNo", MrnNo);
                    i_bio.putExtra("link",Link);
                    context.startActivity(i_bio);
                }
                if(result[position]=="Map of JNI")
                {
                    Intent i_bio = new Intent(v.getContext(), DisplayMap.class);
                    i_bio.putExtra("mrnNo", MrnNo);
                    i_bio.putExtra("link",Link);
                    context.startActivity(i_bio);
                }
                if(result[position]=="Brochure")
                {
                    Intent i_bio = new Intent(v.getContext(), DownloadBrochure.class);
                    i_bio.putExtra("mrnNo", MrnNo);
                    i_bio.putExtra("link",Link);
                    context.startActivity(i_bio);
                }
            }
        });
        // Positions 0, 2, 4 and so on get the tint; odd rows keep the layout's background, and
        // because each row is freshly inflated no reset is needed.
        if(position %2 == 0)
        {
            rowView.setBackgroundColor(Color.parseColor("#ffffe5"));
        }
        return rowView;
    }
}
