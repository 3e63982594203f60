package com.evmerel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.example.gallerylockapplication.SMContants;
import com.sensiblesecurity.gallerylockliter.R;

/**
 * Lock settings that SMLockService reads: the relock policy, Option1 (lock the Facebook apps) and
 * Option2 (lock WhatsApp). A running service takes a change at once.
 */
public class Settings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		RadioGroup relockPolicy = (RadioGroup) findViewById(R.id.relock_policy);
		String rPolicy = SMPKGManager.GetPrefString(SMContants.KPREF_RELOCKPOLICY,
				this, SMContants.KPREF_RP_ALWAYS);
		// Case is ignored, and a missing or unknown value shows as "always".
		if (rPolicy.equalsIgnoreCase(SMContants.KPREF_RP_TILL_TIME)) {
			relockPolicy.check(R.id.relock_till_time);
		} else if (rPolicy.equalsIgnoreCase(SMContants.KPREF_RP_TILLSCREENOFF)) {
			relockPolicy.check(R.id.relock_till_screen_off);
		} else {
			relockPolicy.check(R.id.relock_always);
		}
		// The listener is attached after check(), so showing the stored policy does not save it
		// again.
		relockPolicy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// relock_always and any other id save "always".
				String policy = SMContants.KPREF_RP_ALWAYS;
				if (checkedId == R.id.relock_till_time) {
					policy = SMContants.KPREF_RP_TILL_TIME;
				} else if (checkedId == R.id.relock_till_screen_off) {
					policy = SMContants.KPREF_RP_TILLSCREENOFF;
				}
				Frontscreen.savePreferences(SMContants.KPREF_RELOCKPOLICY, policy,
						Settings.this);
				// With no running service there is nothing to update, and only the stored value
				// changes.
				if (SMLockService.GetInstance() != null)
					SMLockService.GetInstance().updateRelockPolicy();
			}
		});

		setOption((CheckBox) findViewById(R.id.option1), SMContants.KPREF_OPTION1);
		setOption((CheckBox) findViewById(R.id.option2), SMContants.KPREF_OPTION2);
	}

	private void setOption(CheckBox option, final String key) {
		// The state is set before the listener is attached, so showing it neither saves it nor
		// reloads the service's apps.
		option.setChecked(SMPKGManager.GetPrefString(key, this,
				SMContants.KPREF_STATUS_OFF).equalsIgnoreCase(SMContants.KPREF_STATUS_ON));
		option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				Frontscreen.savePreferences(key, isChecked ? SMContants.KPREF_STATUS_ON
						: SMContants.KPREF_STATUS_OFF, Settings.this);
				// This lets a running service pick up the changed option at once.
				if (SMLockService.GetInstance() != null)
					SMLockService.GetInstance().readLockedApp();
			}
		});
	}
}
