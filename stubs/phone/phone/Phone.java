// Stand-in for the phone, which can't be had here: runs the app under Robolectric (the tests' configuration),
// starts MainActivity as the launcher would and takes the user's steps from standard input, one a line:
//   tap <id or text> | type <id> <text> | date <id> <dd/MM/yyyy> | up
// After each step it prints the screen as text: the activity, each visible view's id and text (list and grid
// rows too) and the latest toast. Start it with stubs/phone/run.sh (see the README).
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    private final PausedExecutorService background = new PausedExecutorService();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private int toasts;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launcher);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line.trim().split(" ", 2));
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            print();
        }
    }

    private Activity current() {
        return screens.peek().get();
    }

    private void step(String[] words) {
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                tap(arg);
                break;
            case "type":
                String[] idAndText = arg.split(" ", 2);
                ((EditText) view(idAndText[0])).setText(idAndText.length > 1 ? idAndText[1] : "");
                break;
            case "date":
                String[] idAndDate = arg.split(" ", 2);
                String[] dmy = idAndDate[1].split("/");
                view(idAndDate[0]).performClick();
                DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
                picker.updateDate(Integer.parseInt(dmy[2]), Integer.parseInt(dmy[1]) - 1, Integer.parseInt(dmy[0]));
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            case "up":
                current().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
                break;
            default:
                throw new IllegalArgumentException("Steps: tap <id or text>, type <id> <text>, date <id> <dd/MM/yyyy>, up");
        }
        settle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
        }
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            if (screen.get().isFinishing() && screens.size() > 1) {
                screen.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /** Opens the screen that an intent names, as Android would: FLAG_ACTIVITY_CLEAR_TOP closes it and those above it first. */
    private void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && screens.stream().anyMatch(s -> s.get().getClass().getName().equals(name))) {
            ActivityController<? extends Activity> top;
            do {
                top = screens.pop();
                top.pause().stop().destroy();
            } while (!top.get().getClass().getName().equals(name));
        }
        try {
            Class<? extends Activity> screen = Class.forName(name).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(screen, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    private void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    private View view(String idName) {
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        View view = id == 0 ? null : current().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("No view " + idName);
        }
        return view;
    }

    private void tap(String target) {
        int id = current().getResources().getIdentifier(target, "id", current().getPackageName());
        View root = current().getWindow().getDecorView();
        if (id != 0 && current().findViewById(id) != null) {
            current().findViewById(id).performClick();
        } else if (!tapText(root, target)) {
            throw new IllegalArgumentException("Nothing to tap: " + target);
        }
    }

    private boolean tapText(View v, String target) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                if (target.equals(text(row))) {
                    if (!row.performClick()) {
                        list.performItemClick(row, i, adapter.getItemId(i));
                    }
                    return true;
                }
            }
            return false;
        }
        if (v instanceof TextView && target.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tapText(((ViewGroup) v).getChildAt(i), target)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of a view and the views inside it, joined by spaces. */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String child = text(((ViewGroup) v).getChildAt(i));
                text.append(text.length() > 0 && !child.isEmpty() ? " " : "").append(child);
            }
        }
        return text.toString();
    }

    private void print() {
        System.out.println("[" + current().getClass().getSimpleName() + "]");
        print(current().getWindow().getDecorView());
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println();
    }

    private void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = v.getId() > 0 ? idName(v.getId()) : "";
        if (v instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println("  " + name + "[" + i + "]: " + text(adapter.getView(i, null, (ViewGroup) v)));
            }
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String text = tv.getText().toString();
            if (!text.isEmpty() || v instanceof EditText) {
                System.out.println("  " + (name.isEmpty() ? "" : name + ": ") + text
                        + (text.isEmpty() && tv.getHint() != null ? "(" + tv.getHint() + ")" : "")
                        + (v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? " [checked]" : ""));
            }
        } else if (v instanceof ImageView && !name.isEmpty() && ((ImageView) v).getDrawable() != null) {
            System.out.println("  " + name + ": [picture]");
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private String idName(int id) {
        try {
            return current().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
