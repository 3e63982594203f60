package com.calldorado.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.views.HeaderView;
import com.sensiblesecurity.gallerylockliter.R;

import app.callerid.LocalizedStrings;
import app.callerid.Logger;
import callerid.ServerSettings;

/**
 * The caller-ID settings screen. Each switch change goes to the handlers as one PRIORITY broadcast
 * carrying all eight screen flags; the screen shows the flags ScreenConfig keeps in the
 * "&lt;package&gt;settings" preferences. Five taps on the header title show the logging switches.
 */
public class SettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = SettingsActivity.class.getName();
    private static final int LOGGING_TAPS = 5;

    /**
     * HeaderView counts taps on its title in headerClickCount while this is true.
     */
    public static boolean countHeaderClicks = false;
    public static int headerClickCount = 0;

    private final LocalizedStrings.StringResources strings = LocalizedStrings.getForCurrentLocale();
    private ServerSettings serverSettings;
    private CheckBox missedCall, completedCall, noAnswer, realtime, contacts;
    private LinearLayout loggingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverSettings = CalldoradoApplication.getInstance(this).getServerSettings();
        // the logging switches as the user left them are put in force
        Logger.setLogging(this, serverSettings.isLoggingEnabled());
        Logger.setFileLogging(this, serverSettings.isFileLoggingEnabled());
        SharedPreferences prefs = getSharedPreferences(getPackageName() + "settings", MODE_PRIVATE);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);

        HeaderView header = new HeaderView(this, null, true);
        header.addSettingsStyle();
        header.findViewById(8000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list.addView(header);
        countHeaderClicks = true;
        headerClickCount = 0;

        addText(list, strings.callerIdSettings);
        missedCall = addSwitch(list, strings.missedCall, strings.missedCallDescription,
                prefs.getBoolean("missed_call", true));
        completedCall = addSwitch(list, strings.completedCall, strings.completedCallDescription,
                prefs.getBoolean("completed_call", true));
        noAnswer = addSwitch(list, strings.noAnswerText, strings.unansweredCallDescription,
                prefs.getBoolean("redial", true));
        realtime = addSwitch(list, strings.realtimeCallerId, strings.identifyCallersDescription,
                prefs.getBoolean("wic", true));

        addText(list, strings.extras);
        contacts = addSwitch(list, strings.showCallerIdForContacts, null,
                prefs.getBoolean("wic_in_contacts", true) || prefs.getBoolean("redial_in_contacts", true)
                        || prefs.getBoolean("missed_call_in_contacts", true)
                        || prefs.getBoolean("completed_call_in_contacts", true));

        addText(list, strings.realtimeCallerIdPlacement);
        RadioGroup placement = new RadioGroup(this);
        final int[] locations = {XMLAttributes.WicPosition.TOP.getCode(), XMLAttributes.WicPosition.CENTER.getCode(), XMLAttributes.WicPosition.BOTTOM.getCode()};
        String[] labels = {strings.placementTop, strings.placementCenter, strings.placementBottom};
        for (int i = 0; i < locations.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(labels[i]);
            placement.addView(button);
            if (locations[i] == serverSettings.getWindowLocation()) {
                placement.check(i + 1);
            }
        }
        placement.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                serverSettings.setWindowLocation(locations[checkedId - 1]);
            }
        });
        list.addView(placement);

        addText(list, strings.about);
        addText(list, strings.version + " " + CalldoradoApplication.getInstance(this).getAppVersion());
        TextView terms = addText(list, strings.readTerms);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_url))));
            }
        });
        addText(list, strings.pleaseNote + ": " + strings.changesNotice);

        loggingLayout = new LinearLayout(this);
        loggingLayout.setOrientation(LinearLayout.VERTICAL);
        loggingLayout.setVisibility(View.GONE);
        CheckBox logging = addSwitch(loggingLayout, "Logging", null, serverSettings.isLoggingEnabled());
        logging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                serverSettings.setLoggingEnabled(SettingsActivity.this, isChecked);
            }
        });
        CheckBox fileLogging = addSwitch(loggingLayout, "File logging", null, serverSettings.isFileLoggingEnabled());
        fileLogging.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                serverSettings.setFileLoggingEnabled(SettingsActivity.this, isChecked);
            }
        });
        list.addView(loggingLayout);

        for (CheckBox box : new CheckBox[]{missedCall, completedCall, noAnswer, realtime, contacts}) {
            box.setOnCheckedChangeListener(this);
        }

        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private TextView addText(LinearLayout parent, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setPadding(20, 20, 20, 0);
        parent.addView(view);
        return view;
    }

    private CheckBox addSwitch(LinearLayout parent, String title, String description, boolean checked) {
        CheckBox box = new CheckBox(this);
        box.setText(description == null ? title : title + "\n" + description);
        box.setChecked(checked);
        parent.addView(box);
        return box;
    }

    /**
     * Real-time caller ID stays on only with another caller-ID screen on; otherwise it is switched
     * off with a notice, which brings this method back once more.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (realtime.isChecked() && !missedCall.isChecked() && !completedCall.isChecked() && !noAnswer.isChecked()) {
            new AlertDialog.Builder(this).setTitle(strings.pleaseNote).setMessage(strings.realtimeRequiresFeature)
                    .setPositiveButton(android.R.string.ok, null).show();
            realtime.setChecked(false);
            return;
        }
        boolean inContacts = contacts.isChecked();
        Intent intent = new Intent("com.calldorado.android.intent.PRIORITY");
        intent.setPackage(getPackageName());
        intent.putExtra("wic", realtime.isChecked());
        intent.putExtra("wic_in_contacts", realtime.isChecked() && inContacts);
        intent.putExtra("redial", noAnswer.isChecked());
        intent.putExtra("redial_in_contacts", noAnswer.isChecked() && inContacts);
        intent.putExtra("missed_call", missedCall.isChecked());
        intent.putExtra("missed_call_in_contacts", missedCall.isChecked() && inContacts);
        intent.putExtra("completed_call", completedCall.isChecked());
        intent.putExtra("completed_call_in_contacts", completedCall.isChecked() && inContacts);
        Logger.debug(TAG, "Sending settings " + intent.getExtras());
        sendBroadcast(intent);
    }

    /**
     * The header counts a title tap in its click handler, which runs after the touch event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        loggingLayout.post(new Runnable() {
            @Override
            public void run() {
                if (headerClickCount >= LOGGING_TAPS) {
                    loggingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        return handled;
    }

    @Override
    protected void onDestroy() {
        countHeaderClicks = false;
        super.onDestroy();
    }
}
