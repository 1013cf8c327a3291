/*
 * Runs every screen against a local SOAP web service, started before each test on a free port and
 * serving the files in stubs/webservice/data. It checks what each screen shows for the patients
 * A10001 and C30003. Dates in the answers are relative to today, so they are checked with
 * Screens.day. Stopping the server within a test makes the next call fail, and the screens report
 * this with a text containing "Connection refused".
 */
package com.gallarex.administrator.myapplication;

import static com.gallarex.administrator.myapplication.Screens.day;
import static com.gallarex.administrator.myapplication.Screens.open;
import static com.gallarex.administrator.myapplication.Screens.pickDate;
import static com.gallarex.administrator.myapplication.Screens.shown;
import static com.gallarex.administrator.myapplication.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import mobpat.MobileAppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each screen through the ksoap2 stand-in against the web service stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private HttpServer server;
    private String link;

    @Before
    public void startService() throws Exception {
        server = MobileAppServer.start(0, Paths.get("stubs/webservice/data"));
        // Port 0 let the system choose the port, read back here to build the host:port link the
        // screens join into their URLs.
        link = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    private static String[] items(Activity screen, int id) {
        Adapter adapter = ((AdapterView<?>) screen.findViewById(id)).getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            // Reads each item by its toString, so the arrays below compare item text rather than
            // the rows drawn.
            items[i] = adapter.getItem(i).toString();
        }
        return items;
    }

    @Test
    public void admissionDetail() {
        Activity screen = open(activity_admission_display.class, "A10001", link);
        assertEquals("Welcome Mr Ravi Kumar", text(screen, R.id.textView));
        assertEquals("ADM1001", text(screen, R.id.txAdmissionNo));
        assertEquals("PT5001", text(screen, R.id.txPttNo));
        assertEquals("Dr. Meena Rao", text(screen, R.id.txDocName));
        assertEquals("9845012345", text(screen, R.id.txMobileNo));
        assertEquals("Deluxe Room", text(screen, R.id.txAccomodation));
        // Admission five days ago and discharge in three, in the dd/MM/yyyy form of Screens.day.
        assertEquals(day(-5), text(screen, R.id.txDOA));
        assertEquals(day(3), text(screen, R.id.txDOD));
    }

    @Test
    public void provisionalBill() {
        Activity screen = open(DisplayBill.class, "A10001", link);
        assertEquals("4500", text(screen, R.id.txtAccomodation));
        assertEquals("800", text(screen, R.id.txtLab));
        assertEquals("1200", text(screen, R.id.txtPhysio));
        assertEquals("250", text(screen, R.id.txtMisc));
        assertEquals("600", text(screen, R.id.txtAcupuncture));
        assertEquals("2500", text(screen, R.id.txtTreatment));
        // 4500 + 800 + 1200 + 250 + 600 + 2500 = 9850, and 9850 − 5000 paid leaves the 4850
        // balance.
        assertEquals("9850", text(screen, R.id.txtTotal));
        assertEquals("5000", text(screen, R.id.txtAmtPaid));
        assertEquals("4850", text(screen, R.id.txtBalance));
        // The heading joins the label and today's date with no space after the colon.
        assertEquals("Bill Summary As On :" + day(0), text(screen, R.id.textView));
    }

    @Test
    public void announcementsOfThePickedDateThenAFailedCall() {
        Activity screen = open(DisplayAnnouncment.class, "A10001", link);
        // Today's date gives two announcements, and the date field shows the picked day.
        pickDate(screen, 0);
        assertArrayEquals(new String[] {"Yoga camp in the main hall at 6 AM", "Doctors' rounds at 10 AM"},
                items(screen, R.id.gridView1));
        assertEquals(day(0), text(screen, R.id.editText));

        server.stop(0);
        pickDate(screen, 1);
        // After the refused call the grid is emptied rather than left holding today's items.
        assertEquals(0, items(screen, R.id.gridView1).length);
        assertTrue(text(screen, R.id.txtAnnouncementRetrive).contains("Connection refused"));
    }

    @Test
    public void dietScheduleOfTodayThenAnEmptyDayThenAnother() {
        Activity screen = open(DisplayDiet.class, "A10001", link);
        // TextViewAlp shows the number of rows: today has three.
        assertEquals("3", text(screen, R.id.TextViewAlp));
        // The first row goes to TextView1, TextView2 and TextView3 (time, menu, quantity), and row
        // k after it goes to TvTime(k−1). The third row is therefore in TvTime2, and TvTime3 stays
        // hidden.
        assertEquals("07:30 Lemon honey water 1 glass", text(screen, R.id.TextView1) + " "
                + text(screen, R.id.TextView2) + " " + text(screen, R.id.TextView3));
        assertEquals("19:00 Steamed vegetables", text(screen, R.id.TvTime2) + " " + text(screen, R.id.TvMenu2));
        assertFalse(shown(screen, R.id.TvTime3));

        pickDate(screen, 1);
        // Tomorrow has no rows, so even the first row is hidden.
        assertEquals("0", text(screen, R.id.TextViewAlp));
        assertFalse(shown(screen, R.id.TextView1));

        pickDate(screen, -1);
        assertEquals("2", text(screen, R.id.TextViewAlp));
        // Yesterday's two rows show the first-row views again after the empty day hid them.
        assertTrue(shown(screen, R.id.TextView1) && shown(screen, R.id.TextView2) && shown(screen, R.id.TextView3));
        assertEquals("08:00 Fruit bowl", text(screen, R.id.TextView1) + " " + text(screen, R.id.TextView2));
        assertEquals("13:00 Vegetable soup 2 cups", text(screen, R.id.TvTime1) + " "
                + text(screen, R.id.TvMenu1) + " " + text(screen, R.id.TvQuantity1));
    }

    @Test
    public void yogaScheduleOfTodayThenAnEmptyDayThenAnother() {
        Activity screen = open(DisplayYoga.class, "A10001", link);
        assertEquals("1", text(screen, R.id.TextViewAlp));
        assertEquals("06:00 Surya namaskar", text(screen, R.id.TextView1) + " " + text(screen, R.id.TextView2));
        // Today's single yoga row leaves the second-row views hidden.
        assertFalse(shown(screen, R.id.TvTime1));

        pickDate(screen, 1);
        assertEquals("0", text(screen, R.id.TextViewAlp));
        assertFalse(shown(screen, R.id.TextView1));

        pickDate(screen, -1);
        assertEquals("2", text(screen, R.id.TextViewAlp));
        assertTrue(shown(screen, R.id.TextView1) && shown(screen, R.id.TextView2));
        assertEquals("06:00 Pranayama", text(screen, R.id.TextView1) + " " + text(screen, R.id.TextView2));
        // Yesterday's second row lands in TvTime1 and TvDesc1.
        assertEquals("17:00 Meditation", text(screen, R.id.TvTime1) + " " + text(screen, R.id.TvDesc1));
    }

    @Test
    public void treatmentScheduleOfTodayThenAnotherDay() {
        Activity screen = open(DisplayTreatment.class, "A10001", link);
        assertEquals("2", text(screen, R.id.TextViewAlp));
        assertEquals("09:00 Steam bath", text(screen, R.id.TextView1) + " " + text(screen, R.id.TextView2));
        assertEquals("11:00 Massage", text(screen, R.id.TvTime1) + " " + text(screen, R.id.TvDesc1));

        pickDate(screen, -1);
        assertEquals("1", text(screen, R.id.TextViewAlp));
        assertEquals("09:00 Mud pack", text(screen, R.id.TextView1) + " " + text(screen, R.id.TextView2));
        assertFalse(shown(screen, R.id.TvTime1));

        // A second patient with eight treatments today; TvTime6 holds the seventh row.
        Activity eight = open(DisplayTreatment.class, "C30003", link);
        assertEquals("8", text(eight, R.id.TextViewAlp));
        assertEquals("07:00 Hydrotherapy", text(eight, R.id.TextView1) + " " + text(eight, R.id.TextView2));
        assertEquals("15:00 Physiotherapy", text(eight, R.id.TvTime6) + " " + text(eight, R.id.TvDesc6));
    }

    @Test
    public void historyChartOfTreatmentsThenOfDietThenAFailedCall() {
        Activity screen = open(DisplayHistory.class, "A10001", link);
        // Treatment history runs from yesterday to today, each item being date, time and name:
        // yesterday's one treatment and today's two make three.
        assertArrayEquals(new String[] {day(-1) + " 09:00 Mud pack", day(0) + " 09:00 Steam bath",
                day(0) + " 11:00 Massage"}, items(screen, R.id.gridViewTreatment));

        // The click starts a new background call, which settle runs before the grid is read.
        screen.findViewById(R.id.radioDiet).performClick();
        Screens.settle();
        String[] diet = items(screen, R.id.gridViewTreatment);
        // Yesterday's two diet rows and today's three make five, oldest first, with the quantity
        // appended.
        assertEquals(5, diet.length);
        assertEquals(day(-1) + " 08:00 Fruit bowl 1 bowl", diet[0]);

        server.stop(0);
        screen.findViewById(R.id.radioTreatment).performClick();
        Screens.settle();
        // The failed call empties the grid and puts the error in txtHistoryRetrive.
        assertEquals(0, items(screen, R.id.gridViewTreatment).length);
        assertTrue(text(screen, R.id.txtHistoryRetrive).contains("Connection refused"));
    }

    @Test
    public void brochureIsSavedAsServed() throws Exception {
        Activity screen = open(DownloadBrochure.class, "A10001", link);
        File saved = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "brochure.pdf");
        assertEquals("Brochure saved to " + saved.getPath(), text(screen, R.id.txtBrochure));
        // Compares every byte of the saved file with the file the service serves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/webservice/data/brochure.pdf")), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void withoutRegistrationEachScreenAsksForItAndCallsNothing() {
        Class<?>[] screens = {activity_admission_display.class, DisplayBill.class, DisplayDiet.class,
                DisplayTreatment.class, DisplayYoga.class, DisplayHistory.class, DownloadBrochure.class};
        // status[i] is the view where screens[i] shows its status, in the same order.
        int[] status = {R.id.textView, R.id.textView, R.id.TextViewAlp, R.id.TextViewAlp, R.id.TextViewAlp,
                R.id.txtHistoryRetrive, R.id.txtBrochure};
        for (int i = 0; i < screens.length; i++) {
            // An empty mrnNo with a working link: each screen must show the prompt instead of
            // calling.
            Activity screen = open(screens[i].asSubclass(Activity.class), "", link);
            // The simple name in the assertion message tells which screen failed.
            assertEquals(screens[i].getSimpleName(), "Please Register Using MRN NO", text(screen, status[i]));
        }
    }

    @Test
    public void withTheServiceDownEachScreenShowsTheError() {
        // Stopped before any screen opens, so each first call is refused.
        server.stop(0);
        Class<?>[] screens = {activity_admission_display.class, DisplayBill.class, DisplayDiet.class,
                DisplayTreatment.class, DisplayYoga.class};
        int[] status = {R.id.textView, R.id.textView, R.id.TextViewAlp, R.id.TextViewAlp, R.id.TextViewAlp};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = open(screens[i].asSubclass(Activity.class), "A10001", link);
            assertTrue(screens[i].getSimpleName() + ": " + text(screen, status[i]),
                    text(screen, status[i]).contains("Connection refused"));
        }
    }
}
