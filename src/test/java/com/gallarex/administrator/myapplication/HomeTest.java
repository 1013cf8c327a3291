/*
 * Checks the home screen under Robolectric. It verifies that the screen lists the eleven names
 * with their icons. It also checks that a registration saved on the registration screen reaches
 * every screen a row opens as the mrnNo and link extras, and that without one those extras are
 * empty strings. Finally, it checks that a screen's Up arrow goes back home. Screens are opened
 * through Screens.open, and started activities are read from the shadow of the activity that
 * started them.
 */
package com.gallarex.administrator.myapplication;

import static com.gallarex.administrator.myapplication.Screens.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * In row order, so SCREENS[i] is what row i must open; position 4, Diet Schedule, opens
     * DisplayDiet.
     */
    private static final Class<?>[] SCREENS = {activity_admission_display.class, activity_update_registration.class,
            DisplayBill.class, DisplayAnnouncment.class, DisplayDiet.class, DisplayTreatment.class, DisplayHistory.class,
            DisplayYoga.class, DailySchedule.class, DisplayMap.class, DownloadBrochure.class};

    private static View row(MainActivity home, int position) {
        ListView list = home.findViewById(R.id.listView);
        // A null convertView makes the adapter build a new row on each call, with whatever click
        // handling it gives its rows.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void homeListsElevenRowsWithTheirImages() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.listView);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) row(home, i).findViewById(R.id.textView1)).getText().toString();
            ImageView image = row(home, i).findViewById(R.id.imageView1);
            // getCreatedFromResId names the drawable resource the image was loaded from, so it
            // must equal the matching entry of prgmImages.
            assertEquals(MainActivity.prgmImages[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        assertArrayEquals(new String[] {"Admission Detail", "Registration", "Provisional Bill", "Announcements",
                "Diet Schedule", "Treatment Schedule", "History Chart", "Yoga Schedule", "Daily Schedule", "Map of JNI",
                "Brochure"}, names);
    }

    @Test
    public void registrationIsStoredAndEveryRowStartsItsScreenWithIt() {
        activity_update_registration registration = open(activity_update_registration.class, "", "");
        ((EditText) registration.findViewById(R.id.txtRegisterMrnNo)).setText("A10001");
        ((EditText) registration.findViewById(R.id.txtLink)).setText("hospital.example:8080");
        registration.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Registered successfully!", ShadowToast.getTextOfLatestToast());
        // Saving also starts MainActivity; this intent is reused below to create the home screen.
        Intent back = shadowOf(registration).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        registration.findViewById(R.id.btnRead).performClick();
        // The read button shows the stored mrnNo and link joined with no separator.
        assertEquals("A10001hospital.example:8080", ShadowToast.getTextOfLatestToast());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        for (int i = 0; i < SCREENS.length; i++) {
            row(home, i).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
            // Every row carries the values saved above, whichever screen it opens.
            assertEquals("A10001", started.getStringExtra("mrnNo"));
            assertEquals("hospital.example:8080", started.getStringExtra("link"));
        }
    }

    @Test
    public void withoutRegistrationTheRowsPassEmptyValues() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(home, 4).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DisplayDiet.class.getName(), started.getComponent().getClassName());
        // Empty strings, not null, which is what DownloadBrochure tests mrnNo against to show its
        // registration prompt.
        assertEquals("", started.getStringExtra("mrnNo"));
        assertEquals("", started.getStringExtra("link"));
    }

    @Test
    public void upReturnsHomeAndThePicturesShow() {
        // 0 marks a screen without a picture to check; DisplayBill is only checked for Up.
        int[] pictures = {R.drawable.daily_schedule, R.drawable.jni_map, 0};
        Class<?>[] screens = {DailySchedule.class, DisplayMap.class, DisplayBill.class};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = open(screens[i].asSubclass(Activity.class), "", "");
            if (pictures[i] != 0) {
                ImageView picture = screen.findViewById(R.id.imageView);
                assertEquals(pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
            }
            // A menu item with android.R.id.home acts as a tap on the toolbar's Up arrow.
            screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
