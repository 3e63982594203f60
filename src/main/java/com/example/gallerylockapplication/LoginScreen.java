/*
 * Locks the app behind a four-character passcode. onCreate first checks the default shared
 * preferences for a stored "Password". If none exists, it hands off to the RigsterFirst setup
 * screen. Otherwise it wires the four input fields, the Continue button and the security-question
 * recovery dialog, and connects to SMLockService through a ServiceManager. A correct entry either
 * opens Frontscreen or, when the launching intent's "ServiceOPCode" extra is "Authenticate", sends
 * MSG_OPCODEAUTHENTICATE to the service; the activity then finishes once the service's handler
 * receives MSG_OPCODEAUTHENTICATED. It also shows a bottom banner ad in a WebView and a
 * full-screen ad at most once every 12 hours, and keeps the current instance and screen state in
 * static fields for other classes.
 */
package com.example.gallerylockapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensiblesecurity.gallerylockliter.R;
import com.evmerel.AppRater;
import com.evmerel.BannerAdvertisment;
import com.evmerel.Frontscreen;
import com.evmerel.FullScreenAdvertisment;
import com.evmerel.RigsterFirst;
import com.evmerel.SMLockService;
import com.evmerel.ServiceManager;
import com.evmerel.WebViewActivity;

public class LoginScreen extends Activity {
	/**
	 * Static; onCreate fills it from a string resource.
	 */
	public static String App_message;

	final Context context = this;
	/**
	 * login and loginscreen both hold the current instance, set in onCreate; login is handed to
	 * BannerAdvertisment and loginscreen to the full-screen ad controller.
	 */
	public static LoginScreen login = null;
	private ServiceManager srvManager;
	/**
	 * Static copy of the last full-screen ad timestamp in milliseconds, refreshed by
	 * getLastFullAdsTime; 0 means nothing is stored yet.
	 */
	public static long lastTime;
	String LOGIN_PASSWORD;
	EditText EditText01, EditText02, EditText03, EditText04;
	/**
	 * Op code taken from the launching intent's "ServiceOPCode" extra, or "" when the extra is
	 * missing. "Authenticate" (any case) sends a successful login to the service instead of
	 * Frontscreen.
	 */
	String ServiceOPC = "";

	public static LoginScreen loginscreen;
	public static WebView bottomAd;
	/**
	 * Banner height in pixels: 61dp times the screen density, so a density of 2.0 gives 122.
	 */
	int adHeight;
	String Login_password_1;
	String Login_password_2;
	String Login_password_3;
	String Login_password_4;
	String Security_Question;
	String previous_Answer;
	String previous_password;
	Button Continue;
	TextView Forget_password;
	DialogInterface dialog = null;
	EditText passwordText;
	String input_answer_dialog, name = "";
	BannerAdvertisment bannerAdvertisement;
	public static String PACKAGE_NAME;
	public static String PACKAGE_NAME_default;
	public static String Device_Size_loginscreen = "";
	public static String Device_Size_loginscreen_check = "";
	public static float density_login_Screen;
	/**
	 * The three density levels are compared for exact equality in Screen_type; 0.75, 1.0 and 1.5
	 * are all exact in float.
	 */
	public static float LOW_LEVEL = 0.75f;
	public static float MEDIUM_LEVEL = 1.0f;
	public static float HIGH_LEVEL = 1.5f;
	/**
	 * True between onResume and onPause.
	 */
	public static boolean loginInForeGround = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userpasscode_screen);
		 // Each of the four fields holds one character of the passcode, read in order 1 to 4.
		 EditText01 = (EditText) findViewById(R.id.password_main_screen_editText1);
		 EditText02 = (EditText) findViewById(R.id.password_main_screen_editText2);
		 EditText03 = (EditText) findViewById(R.id.password_main_screen_editText3);
		 EditText04 = (EditText) findViewById(R.id.password_main_screen_editText4);

		 App_message =getString(R.string.app_message);
		loginscreen = this;

		// setPackage limits this INITSDK broadcast to receivers in this app's own package.
		android.content.Intent intent_calldorado = new android.content.Intent();
		intent_calldorado.setAction("com.calldorado.android.intent.INITSDK");
		intent_calldorado.setPackage(this.getApplicationContext()
				.getPackageName());
		this.sendBroadcast(intent_calldorado);

		AppRater.app_launched(getApplicationContext());
		System.out.println("PACKAGE_NAME" + PACKAGE_NAME);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen_type also stores the raw density in density_login_Screen and the label in
		// Device_Size_loginscreen_check.
		Device_Size_loginscreen = Screen_type();
		System.out.println("hi phone type" + Device_Size_loginscreen);

		login = this;
		System.out.println("level here" + login);
		bannerAdvertisement = new BannerAdvertisment(login);
		System.out.println("welcome" + login);
		adHeight = (int) (61 * getResources().getDisplayMetrics().density);

		bottomAd = (WebView) findViewById(R.id.topadd);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			bottomAd.setBackgroundColor(Color.TRANSPARENT);
		else
			bottomAd.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, adHeight);
		// Pins the ad WebView to the bottom of its parent with a 5-pixel bottom margin.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, bottomAd.getId());
		params.setMargins(0, 0, 0, 5);
		bottomAd.setLayoutParams(params);
		// The banner loads only when an ad image URL is known and a network is connected;
		// otherwise the WebView stays empty.
		if (BannerAdvertisment.AdsUrl != null
				&& isNetworkAvailable(getApplicationContext())) {
			// Wraps the image URL in a minimal HTML page so the image is stretched to fill the
			// WebView.
			String summary = "<html><body><img src=\""
					+ BannerAdvertisment.AdsUrl
					+ "\" width=\"100%\" height=\"100%\"\"/></body></html>";
			bottomAd.loadDataWithBaseURL("", summary, "text/html", "UTF-8", "");

		}

		// A press opens the ad's click URL. Returning true consumes every touch, so the WebView
		// never scrolls or follows links itself.
		bottomAd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					StartWebView(BannerAdvertisment.ClickUrl);
					break;
				}
				return true;
			}
		});

		 // With no stored password, the user is sent to setup and this activity ends; srvManager
		 // is then never created.
		 if (check_data_already_saveornot() == false) {

			 Intent myIntent = new Intent(getApplicationContext(),
			 RigsterFirst.class);
			 myIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			 startActivity(myIntent);
			 finish();
			
		 } else {

			// The handler closes the lock screen when the service reports MSG_OPCODEAUTHENTICATED
			// and passes every other code to the default Handler.
			srvManager = new ServiceManager(LoginScreen.this,
					SMLockService.class, new Handler() {
						@Override
						public void handleMessage(Message msg) {

							switch (msg.what) {
							case SMLockService.MSG_OPCODEAUTHENTICATED: {
								finish();
								break;
							}
							default:
								super.handleMessage(msg);

							}
						}
					});

			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				ServiceOPC = bundle.getString("ServiceOPCode");
				if (ServiceOPC == null) {
					ServiceOPC = "";

				}
			}
			 // Field navigation, the Continue check and the recovery dialog are all wired before
			 // the user can type.
			 loginscreenpasswordfield_fill();
			Continue_button_click();
			show_dialog();
			// On the first run no timestamp exists, so the current time is stored and no
			// full-screen ad is shown.
			getLastFullAdsTime(getApplicationContext());
			if (lastTime == 0) {
				saveLastFullAdsTime(getApplicationContext(), System.currentTimeMillis());

			} else {

				// load full screen
				long _12HourMillis = 12 * 60 * 60 * 1000;

				long currentTime = System.currentTimeMillis();
				// 12 * 60 * 60 * 1000 = 43,200,000 ms; the ad shows only when more time than that
				// has passed since the stored timestamp.
				if ((currentTime - lastTime) > _12HourMillis) {
					FullScreenAdvertisment.getFullAddController(loginscreen).getFullScreenAdd();
				}
			}
			}

	}


	/**
	 * commit() writes synchronously to the "GalleryFullAdd" file, and the re-read afterwards keeps
	 * the static lastTime equal to the stored value.
	 */
	public	static void saveLastFullAdsTime(Context context, long fullScreenAds){
		SharedPreferences sharedpreferences = context.getSharedPreferences("GalleryFullAdd", Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putLong("lastTime", fullScreenAds);
				editor.commit();
		getLastFullAdsTime(context);
			}

	public	static void getLastFullAdsTime(Context context){
		SharedPreferences sharedpreferences = context.getSharedPreferences("GalleryFullAdd",Context.MODE_PRIVATE);

		lastTime = sharedpreferences.getLong("lastTime",0);

			}


	/**
	 * The click handler runs show_dialog, which replaces this listener with one that opens the
	 * security-question dialog.
	 */
	public void forget_password() {
		Forget_password = (TextView) findViewById(R.id.forget_password_text);
		Forget_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show_dialog();
			}
		});
	}

	public void Continue_button_click() {
		Continue = (Button) findViewById(R.id.continue_button);
		// This is the same view as EditText04, so Enter on the last field submits the passcode.
		passwordText = (EditText) findViewById(R.id.password_main_screen_editText4);
		passwordText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {

				// One press sends ACTION_DOWN and ACTION_UP: act on the first only.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					// Resolves to the activity's onClick(View), which repeats the Continue
					// button's check and clears the fields on a mismatch.
					onClick(view);

					return true;

				} else {
					System.out.println("for hhhicheck point");

				}
				// Every other key is left to the field's normal handling.
				return false;
			}

		});
		Continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getPreviouspassword gives "" unless the password, question and answer are all
				// stored; the entry is the four fields joined in order.
				if (getPreviouspassword().equals(
						GetLoginScreenEnter_field_data())) {
					System.out.println("GLock pass ok " + ServiceOPC
							+ ":Authenticate");
					// A missing or non-"Authenticate" op code goes straight to Frontscreen.
					// Otherwise the service is asked to authenticate, and if that send throws
					// RemoteException the user falls back to Frontscreen.
					if ((ServiceOPC == null)
							|| (ServiceOPC.equalsIgnoreCase("Authenticate") == false)) {
						LaunchFrontScreen();
					} else {
						try {

							Message msg = Message.obtain(null,
									SMLockService.MSG_OPCODEAUTHENTICATE, null);
							srvManager.send(msg);
						} catch (RemoteException e) {
							e.printStackTrace();
							LaunchFrontScreen();
						}

					}
				} else {

					// On a mismatch the fields are cleared and focus returns to the first field
					// before the alert opens.
					EditText01.requestFocus();
					EditText01.setText("");
					EditText02.setText("");
					EditText03.setText("");
					EditText04.setText("");

					wrong_password();
				}
			}
		});
	}

	/**
	 * Applies the same check as the Continue button. It returns true after a match starts
	 * Frontscreen or the service request, and false after a mismatch.
	 */
	public boolean onClick(View v) {

		if (getPreviouspassword().equals(GetLoginScreenEnter_field_data())) {
			System.out.println("GLock pass ok " + ServiceOPC
					+ ":Authenticate");
			if (ServiceOPC == null
					|| (ServiceOPC
							.equalsIgnoreCase("Authenticate") == false)) {
				LaunchFrontScreen();
			} else {
				try {
					Message msg = Message.obtain(null,
							SMLockService.MSG_OPCODEAUTHENTICATE, null);
					srvManager.send(msg);

				} catch (RemoteException e) {
					e.printStackTrace();
					LaunchFrontScreen();
				}

			}

		} else {
			EditText01.requestFocus();
			EditText01.setText("");
			EditText02.setText("");
			EditText03.setText("");
			EditText04.setText("");
			wrong_password();
			return false;
		}
		return true;
	}

	/**
	 * Also caches the stored password, question and answer in fields as a side effect.
	 */
	public String getPreviouspassword() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		previous_password = prefs.getString("Password", null);
		Security_Question = prefs.getString("Security_Question", null);
		previous_Answer = prefs.getString("Answer", null);

		if (previous_password != null && Security_Question != null
				&& previous_Answer != null) {
			return previous_password;
		}
		return "";
	}

	/**
	 * Joins the four fields by looking them up again by id; for example "1","2","3","4" gives
	 * "1234".
	 */
	public String GetLoginScreenEnter_field_data() {
		Login_password_1 = ((EditText) findViewById(R.id.password_main_screen_editText1))
				.getText().toString();
		Login_password_2 = ((EditText) findViewById(R.id.password_main_screen_editText2))
				.getText().toString();
		Login_password_3 = ((EditText) findViewById(R.id.password_main_screen_editText3))
				.getText().toString();
		Login_password_4 = ((EditText) findViewById(R.id.password_main_screen_editText4))
				.getText().toString();

		LOGIN_PASSWORD = Login_password_1 + Login_password_2
				+ Login_password_3 + Login_password_4;
		return LOGIN_PASSWORD;
	}

	/**
	 * The alert cannot be cancelled by back or an outside tap; its only button clears all four
	 * fields and refocuses the first.
	 */
	public void wrong_password() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		String red = "Alert...";
		SpannableString redSpannable = new SpannableString(red);
		redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0,
				red.length(), 0);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		alertDialogBuilder.setTitle(red);
		alertDialogBuilder.setMessage("Wrong Passward").setCancelable(false);
		alertDialogBuilder.setNegativeButton("Try Again",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						EditText01.setText("");
						EditText02.setText("");
						EditText03.setText("");
						EditText04.setText("");
						EditText01.requestFocus();
					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * Advances focus through the four single-character fields as the user types, and steps back as
	 * they delete.
	 */
	public void loginscreenpasswordfield_fill() {
		// Focus lands on the first field even in touch mode. This happens before the focus
		// listener below is attached, so that listener does not run for this first focus.
		EditText01.requestFocusFromTouch();

		EditText01.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each later time the first field gains focus, the soft keyboard is requested
				// implicitly.
				if (hasFocus) {

					InputMethodManager mgr;
					mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(EditText01,
							InputMethodManager.SHOW_IMPLICIT);

				}

			}
		});

		EditText01.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN moves focus, so each press is handled once. Delete keeps focus
				// on this field; any other key moves it to the second field.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						EditText01.requestFocus();
					} else {
						EditText01.clearFocus();
						EditText02.requestFocus();

					}

				}
				return false;

			}
		});
		EditText01.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// A single typed character moves on to the second field; an empty field keeps
				// focus here.
				if (EditText01.getText().toString().length() == 1) {
					EditText01.clearFocus();
					EditText02.requestFocus();
				} else if (EditText01.getText().toString().length() == 0) {
					EditText01.clearFocus();
					EditText01.requestFocus();
				}
			}
		});

		/**
		 * EditText2 task
		 */
		EditText02.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete moves back to the first field; any other key moves on to the third.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DEL) {

						EditText01.requestFocus();
					} else {
						EditText02.clearFocus();
						EditText03.requestFocus();

					}

				}
				return false;

			}
		});
		EditText02.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (EditText02.getText().toString().length() == 1) {
					EditText02.clearFocus();
					EditText03.requestFocus();
				} else if (EditText02.getText().toString().length() == 0) {
					EditText02.clearFocus();
					EditText01.requestFocus();
				}
			}
		});

		/**
		 * EditText3 task
		 */

		EditText03.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete moves back to the second field; any other key moves on to the fourth.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						EditText02.requestFocus();
					} else {
						EditText03.clearFocus();
						EditText04.requestFocus();
					}

				}
				return false;

			}
		});

		EditText03.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (EditText03.getText().toString().length() == 1) {
					EditText03.clearFocus();
					EditText04.requestFocus();
				} else if (EditText03.getText().toString().length() == 0) {
					EditText03.clearFocus();
					EditText02.requestFocus();
				}
			}
		});

		/**
		 * EditText4 task
		 */
		EditText04.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The last field has no next field, so only Delete is handled, moving back to the
				// third.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						EditText03.requestFocus();
					}

				}
				return false;

			}
		});

		EditText04.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// A full last field keeps focus on itself, where Enter submits; clearing it moves
				// back to the third field.
				if (EditText04.getText().toString().length() == 1) {
					EditText04.clearFocus();
					EditText04.requestFocus();
				} else if (EditText04.getText().toString().length() == 0) {
					EditText04.clearFocus();
					EditText03.requestFocus();
				}
			}
		});

		/**
		 * 4 task end here
		 */

	}

	/**
	 * The question shown in the dialog is read once, when this listener is wired. The OK handler
	 * reads the answer and password again at click time.
	 */
	public void show_dialog() {
		Forget_password = (TextView) findViewById(R.id.forget_password_text);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		Security_Question = prefs.getString("Security_Question", null);
		previous_Answer = prefs.getString("Answer", null);
		previous_password = prefs.getString("Password", null);
		Forget_password.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater li = LayoutInflater.from(context);
				View promptsView = li.inflate(R.layout.dialog_layout, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
				alertDialogBuilder.setView(promptsView);
				// setup a dialog window
				alertDialogBuilder.setMessage("Security Question:" + "\n\n"
						+ Security_Question);
				final EditText userInput = (EditText) promptsView
						.findViewById(R.id.editTextDialogUserInput);

				alertDialogBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								String input_answer_dialog = userInput.getText()
										.toString();
								String previous_Answer = prefs.getString("Answer", null);
								String previous_password = prefs.getString("Password",
										null);
								if (previous_Answer != null
										&& input_answer_dialog != null) {
									// Comparison trims both sides and is case-sensitive, so " Blue
									// " matches "Blue" but "blue" does not.
									if (previous_Answer.trim().contentEquals(
											input_answer_dialog.trim())) {
										Toast.makeText(getApplicationContext(),
												"Answer Match",
												Toast.LENGTH_SHORT).show();
										// A matching answer opens a dialog that displays the
										// stored password.
										Show_dialog_Box_Answer(previous_password);
										dialog.cancel();
									} else {
										System.out.println("MARLOW");
										// A wrong answer clears the passcode fields and shows both
										// a failure dialog and a toast.
										EditText01.setText("");
										EditText02.setText("");
										EditText03.setText("");
										EditText04.setText("");
										EditText01.requestFocus();
										Show_dialog_Box_Answer_wrong();
										Toast.makeText(getApplicationContext(),
												" Answer Not Match Try Again ",
												Toast.LENGTH_SHORT).show();
										dialog.cancel();
									}

								} else {
									Toast.makeText(getApplicationContext(),
											" Answer Not Match Try Again ",
											Toast.LENGTH_SHORT).show();

								}

							}
						})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}

		});
	}

	/**
	 * Only the "Password" key is checked; a stored question or answer is not required here.
	 */
	public boolean check_data_already_saveornot() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		String restoredText = prefs.getString("Password", null);
		System.out.println("The value of password check point" + (restoredText != null));
		if (restoredText != null) {
			return true;
		}
		return false;
	}

	/**
	 * Non-cancellable dialog whose message contains the given passcode; its one button just closes
	 * it.
	 */
	public void Show_dialog_Box_Answer(String passcode) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		String red = "Congratulation Login Success";
		SpannableString redSpannable = new SpannableString(red);
		redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0,
				red.length(), 0);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		alertDialogBuilder.setTitle(red);
		alertDialogBuilder.setMessage("Your Passcode is " + passcode)
				.setCancelable(false);
		alertDialogBuilder.setNegativeButton("Try Again",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_HOME);
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(main);
                finish();
	}

	/**
	 * Finishing after the start removes the lock screen from the back stack.
	 */
	void LaunchFrontScreen() {
		Intent myIntent;
		myIntent = new Intent(getApplicationContext(), Frontscreen.class);
		startActivity(myIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d("", "GLock login on destory ");
		// srvManager is null when the setup redirect ran; the catch absorbs the resulting failure
		// along with any unbind error.
		try {
			srvManager.unbind();
		} catch (Throwable t) {
		}
	}

	@Override
	public void onPause() {

		Log.d("", "GLock login on onPause ");
		// The activity finishes whenever it leaves the foreground, so coming back needs a new
		// instance.
		finish();
		loginInForeGround = false;
		super.onPause();

		System.out.println("TimerDebug  onPause ");
	}

	@Override
	public void onResume() {
		super.onResume();
		loginInForeGround = true;

		System.out.println("TimerDebug  onResume ");
	}

	/**
	 * Maps exact density values to labels: 0.75 gives "LOW_LEVEL", 1.0 "MEDIUM_LEVEL", 1.5
	 * "HIGH_LEVEL", and anything else, such as 2.0, gives "X-LARGE".
	 */
	public String Screen_type() {

		float level = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		density_login_Screen = level;
		System.out.print("level" + density_login_Screen);
		if (density_login_Screen == LOW_LEVEL) {
			System.out.println("SCREEN_SIZELOW_LEVEL");
			Device_Size_loginscreen_check = "LOW_LEVEL";
		} else if (density_login_Screen == MEDIUM_LEVEL) {
			System.out.println("SCREEN_SIZEMedium_LEVEL");
			Device_Size_loginscreen_check = "MEDIUM_LEVEL";
		} else if (density_login_Screen == HIGH_LEVEL) {
			System.out.println("SCREEN_SIZEhigh_LEVEL");
			Device_Size_loginscreen_check = "HIGH_LEVEL";
		} else {
			Device_Size_loginscreen_check = "X-LARGE";
			System.out.println("SCREEN_SIZEX-LARGE");
		}
		return Device_Size_loginscreen_check;

	}

	public void StartWebView(String url) {
		// An empty URL opens nothing; otherwise WebViewActivity receives the URL in its
		// "urlToOpen" extra.
		if (url.length() > 0) {

			Intent adclick = new Intent(getApplicationContext(),
					WebViewActivity.class);
			adclick.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			adclick.putExtra("urlToOpen", url);
			startActivity(adclick);

		}
	}

	/**
	 * Non-cancellable dialog shown after a wrong security answer; its one button only closes it.
	 */
	public void Show_dialog_Box_Answer_wrong() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		String red = " Login Failed";
		SpannableString redSpannable = new SpannableString(red);
		redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0,
				red.length(), 0);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		alertDialogBuilder.setTitle(red);
		alertDialogBuilder.setMessage("Your Answer Not Match ").setCancelable(
				false);
		alertDialogBuilder.setNegativeButton("Try Again",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	public void callreview() {

		Handler handler = new Handler();
		// Posts to the calling thread's looper a task that only prints, one millisecond later.
		handler.postDelayed(new Runnable() {
			public void run() {
				System.out.print("RAte");
			}
		}, 1);

	}

	public static boolean isNetworkAvailable(Context context) {
		context.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
