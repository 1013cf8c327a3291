/*
 * Builds the home screen: a list whose rows CustomAdapter makes from the names and icons below,
 * matched by index. The position of a row fixes which screen it opens, as HomeTest checks.
 */
package com.gallarex.administrator.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

public class MainActivity extends AppCompatActivity {

    ListView lv;
    // CustomAdapter compares the names with ==, so they stay string literals
    public static String[] prgmNameList = {"Admission Detail", "Registration", "Provisional Bill", "Announcements",
            "Diet Schedule", "Treatment Schedule", "History Chart", "Yoga Schedule", "Daily Schedule", "Map of JNI",
            "Brochure"};
    /**
     * Must keep the length and order of prgmNameList: row i shows prgmImages[i] next to
     * prgmNameList[i], as HomeTest checks for all eleven rows.
     */
    public static int[] prgmImages = {R.drawable.ic_admission, R.drawable.ic_registration, R.drawable.ic_bill,
            R.drawable.ic_announcement, R.drawable.ic_diet, R.drawable.ic_treatment, R.drawable.ic_history,
            R.drawable.ic_yoga, R.drawable.ic_daily_schedule, R.drawable.ic_map, R.drawable.ic_brochure};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        lv = (ListView) findViewById(R.id.listView);
        lv.setAdapter(new CustomAdapter(this, prgmNameList, prgmImages));
    }
}
