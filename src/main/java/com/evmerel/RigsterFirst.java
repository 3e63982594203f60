package com.evmerel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.gallerylockapplication.LoginScreen;
import com.sensiblesecurity.gallerylockliter.R;

/**
 * First-run screen: stores the 4-digit passcode, the security question and its answer under the
 * keys LoginScreen reads, then opens the home grid.
 */
public class RigsterFirst extends Activity {
	public static String Device_Size = "";
	public static String phone_type = null;

	EditText Password, Security_Question, Answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rigster_first);
		Password = (EditText) findViewById(R.id.register_password);
		Security_Question = (EditText) findViewById(R.id.register_question);
		Answer = (EditText) findViewById(R.id.register_answer);

		// The density class that LoginScreen.Screen_type found before it opened this screen.
		Device_Size = LoginScreen.Device_Size_loginscreen;
		// phone_type always holds the same value as Device_Size.
		phone_type = Device_Size;

		Button save = (Button) findViewById(R.id.register_button);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The passcode is not trimmed, and only its length is checked, so spaces count
				// toward the 4 characters.
				String password = Password.getText().toString();
				String question = Security_Question.getText().toString().trim();
				String answer = Answer.getText().toString().trim();
				// All three values are required, and an empty question or answer is refused after
				// trimming.
				if (password.length() != 4 || question.length() == 0
						|| answer.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Enter a 4 digit passcode, a question and its answer",
							Toast.LENGTH_LONG).show();
					return;
				}
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(RigsterFirst.this).edit();
				editor.putString("Password", password);
				editor.putString("Security_Question", question);
				editor.putString("Answer", answer);
				// commit writes synchronously, so the keys exist before Frontscreen and
				// LoginScreen read them.
				editor.commit();

				startActivity(new Intent(getApplicationContext(), Frontscreen.class));
				// Finishing keeps Back on the grid from returning to this screen.
				finish();
			}
		});
	}
}
