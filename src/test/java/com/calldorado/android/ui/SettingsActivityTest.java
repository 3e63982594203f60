package com.calldorado.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.views.HeaderView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.callerid.Host;
import app.callerid.LocalizedStrings;
import app.callerid.Logger;
import callerid.ServerSettings;

/** The caller-ID settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalizedStrings.StringResources strings = LocalizedStrings.getForCurrentLocale();

    /**
     * Every test starts from Host.newProcess with the server address on 127.0.0.1. The logging
     * test repeats this call to check what survives a restart.
     */
    @Before
    public void freshProcess() throws Exception {
        Host.newProcess("http://127.0.0.1:9");
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist. Each call
     * builds a new instance that reads the stored state again, which the checks after a click rely
     * on.
     */
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)).setup().get();
    }

    /**
     * Depth-first walk that adds a matching view before its children and fills the list it is
     * given. Leaf views skip the loop because the instanceof test fails first.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * Matches on the start of the text, so labels with more text after them still match. It
     * returns the first match in tree order and throws when none matches, so the failure names the
     * missing prefix.
     */
    private static <T extends TextView> T withText(SettingsActivity activity, Class<T> type, String start) {
        for (T view : find(activity.getWindow().getDecorView(), type, new ArrayList<T>())) {
            if (view.getText().toString().startsWith(start)) {
                return view;
            }
        }
        throw new AssertionError("no view " + start);
    }

    /**
     * Robolectric keeps every broadcast sent during the test, so only the newest PRIORITY one
     * counts. Returns null when none was sent.
     */
    private Intent lastPriorityBroadcast() {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.calldorado.android.intent.PRIORITY".equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void turningASwitchOffSendsAllFlagsAndAPlacementIsStored() {
        ServerSettings registered = CalldoradoApplication.getInstance(context).getServerSettings();
        registered.setGuid("client-1");
        registered.setDelayDate(new Date(0));
        SettingsActivity activity = open();
        withText(activity, CheckBox.class, strings.missedCall).performClick();

        Intent sent = lastPriorityBroadcast();
        assertNull(sent.getStringExtra("clid"));
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        assertFalse(sent.getBooleanExtra("missed_call", true));
        assertFalse(sent.getBooleanExtra("missed_call_in_contacts", true));
        // One click sends all eight flags: only the two missed-call ones turn off, and the rest
        // stay on.
        for (String shown : new String[]{"wic", "wic_in_contacts", "redial", "redial_in_contacts",
                "completed_call", "completed_call_in_contacts"}) {
            assertTrue(shown, sent.getBooleanExtra(shown, false));
        }
        // PriorityIntentHandler has ScreenConfig keep it, and the screen shows what is kept
        shadowOf(Looper.getMainLooper()).idle();
        // open() builds new activities, so these checks read what was stored rather than the state
        // of the clicked instance.
        assertFalse(withText(open(), CheckBox.class, strings.missedCall).isChecked());
        assertTrue(withText(open(), CheckBox.class, strings.completedCall).isChecked());

        // The click goes to the first activity. The value is then read through a new
        // ServerSettings and through the app's shared instance, and both must show BOTTOM.
        withText(activity, TextView.class, strings.placementBottom).performClick();
        assertEquals(XMLAttributes.WicPosition.BOTTOM.getCode(),
                new ServerSettings(context, context.getPackageName()).getWindowLocation());
        assertEquals(XMLAttributes.WicPosition.BOTTOM.getCode(),
                CalldoradoApplication.getInstance(context).getServerSettings().getWindowLocation());
    }

    @Test
    public void realtimeCallerIdGoesOffWithTheLastOtherFeature() {
        SettingsActivity activity = open();
        // Once the third of these features is off, the screen unchecks real-time caller ID, sends
        // wic off and explains why in an alert.
        withText(activity, CheckBox.class, strings.missedCall).performClick();
        withText(activity, CheckBox.class, strings.completedCall).performClick();
        withText(activity, CheckBox.class, strings.noAnswerText).performClick();

        assertFalse(withText(activity, CheckBox.class, strings.realtimeCallerId).isChecked());
        assertFalse(lastPriorityBroadcast().getBooleanExtra("wic", true));
        assertEquals(strings.realtimeRequiresFeature,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Sends a real down/up pair at the view's centre through the activity, so it passes through
     * the window's touch dispatch as a finger would. A view at (100, 40) sized 200×60 is tapped at
     * (200, 70). Idling afterwards runs what the tap posts.
     */
    private void tap(SettingsActivity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHiddenSwitchTurnsFileLoggingOnAndAnErrorLandsInTheLogFile() throws Exception {
        SettingsActivity activity = open();
        CheckBox fileLogging = withText(activity, CheckBox.class, "File logging");
        // The switch's row starts hidden.
        assertEquals(View.GONE, ((View) fileLogging.getParent()).getVisibility());
        TextView title = find(find(activity.getWindow().getDecorView(), HeaderView.class,
                new ArrayList<HeaderView>()).get(0), TextView.class, new ArrayList<TextView>()).get(0);
        // Five taps on the title, the first TextView in the first HeaderView, reveal the row.
        for (int i = 0; i < 5; i++) {
            tap(activity, title);
        }
        assertEquals(View.VISIBLE, ((View) fileLogging.getParent()).getVisibility());

        // "Logging" goes on before "File logging". The prefix match on "Logging" does not pick up
        // "File logging".
        withText(activity, CheckBox.class, "Logging").performClick();
        fileLogging.performClick();
        Logger.error("SettingsActivityTest", "disk is full");
        assertTrue(logFiles().contains("disk is full"));

        // the lock app starts again from the launcher: file logging stays as the user left it
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup();
        // Idling runs what the launcher activity posted before the next line is logged.
        shadowOf(Looper.getMainLooper()).idle();
        Logger.error("SettingsActivityTest", "after the start");
        assertTrue(logFiles().contains("after the start"));

        // a new process: the settings screen shows the switches stored and puts them in force
        Host.newProcess("http://127.0.0.1:9");
        activity = open();
        assertTrue(withText(activity, CheckBox.class, "File logging").isChecked());
        Logger.error("SettingsActivityTest", "after a restart");
        assertTrue(logFiles().contains("after a restart"));

        // Both switches are turned off again, so the stored switches end off.
        withText(activity, CheckBox.class, "Logging").performClick();
        withText(activity, CheckBox.class, "File logging").performClick();
    }

    /** What the log files hold, each one message. */
    private String logFiles() throws Exception {
        StringBuilder all = new StringBuilder();
        // Only files whose names start with "dat" are read, decoded as UTF-8 with a newline after
        // each; other files in the directory are ignored.
        for (File file : context.getFilesDir().listFiles()) {
            if (file.getName().startsWith("dat")) {
                all.append(new String(Files.readAllBytes(file.toPath()), "UTF-8")).append('\n');
            }
        }
        return all.toString();
    }
}
