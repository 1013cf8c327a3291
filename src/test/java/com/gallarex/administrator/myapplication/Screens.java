/*
 * Starts screens with their extras and holds their AsyncTasks on a paused executor. settle drains
 * that executor together with the main looper. A test therefore sees a screen only after its web
 * calls have finished and shown their results.
 */
package com.gallarex.administrator.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Opens the app's screens as CustomAdapter does and runs their background calls to the end. */
final class Screens {

    private static final PausedExecutorService background = new PausedExecutorService();

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen, String mrnNo, String link) {
        // Set before setup, since onCreate may already start a task that must land on this
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("mrnNo", mrnNo).putExtra("link", link);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Loops because a finished task posts its onPostExecute to the main looper, which may start
     * another task. For a brochure download, runAll runs one doInBackground and the next idle
     * shows the result. runAll then returns 0.
     */
    static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /** Taps the screen's date field and sets the date, days from today, in the picker that it opens. */
    static void pickDate(Activity screen, int days) {
        LocalDate date = LocalDate.now().plusDays(days);
        screen.findViewById(R.id.editText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate months from 1, hence the minus one: March
        // is 3 in LocalDate and 2 in the picker.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static String day(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }
}
