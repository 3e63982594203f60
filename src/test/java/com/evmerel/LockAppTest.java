package com.evmerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gallerylockapplication.LoginScreen;
import com.example.gallerylockapplication.SMContants;
import com.sensiblesecurity.gallerylockliter.R;
import com.sm.smadslib.SMAdsController;

import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The lock app, from the launcher intent on, with the host's part played here. */
@RunWith(RobolectricTestRunner.class)
public class LockAppTest {
	private static final String GALLERY = "com.example.gallery";
	/**
	 * The four one-digit passcode fields, in the order type() fills them.
	 */
	private static final int[] DIGITS = { R.id.password_main_screen_editText1,
			R.id.password_main_screen_editText2, R.id.password_main_screen_editText3,
			R.id.password_main_screen_editText4 };

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private ServiceController<SMLockService> service;

	/**
	 * Runs after every test; service is null unless runStartedService ran.
	 */
	@After
	public void tearDown() {
		SMAdsController.serve(null);
		if (service != null)
			service.destroy(); // ends the service's polling timer
	}

	/**
	 * The state after a finished first run. commit() writes synchronously, so the values are there
	 * before the next activity reads them.
	 */
	private void registered() {
		prefs.edit().putString("Password", "1234").putString("Security_Question", "Pet?")
				.putString("Answer", "Rex").putString("AdminPermission", "Asked").commit();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Android's launcher: the manifest's MAIN/LAUNCHER activity. */
	private LoginScreen launch() {
		// The cast fails if the manifest's launcher activity is not LoginScreen.
		return (LoginScreen) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/**
	 * setup() creates, starts and resumes the activity, and idling then runs what it posted, such
	 * as activity starts. A class name that does not load becomes a test failure.
	 */
	private Activity start(Intent intent) {
		try {
			Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Idles first so starts made from posted work are recorded. Robolectric removes the intent it
	 * returns, so two calls never see the same start; null when nothing was started.
	 */
	private Intent next() {
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private Activity startNext(Class<?> expected) {
		Intent intent = next();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(intent);
	}

	/**
	 * Puts one character in each field. The code needs at least four characters, and any beyond
	 * four are ignored: "1243" fills 1, 2, 4, 3.
	 */
	private void type(Activity login, String code) {
		for (int i = 0; i < 4; i++)
			((EditText) login.findViewById(DIGITS[i])).setText(code.substring(i, i + 1));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	private View tile(Frontscreen home, int position) {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// getChildAt gives null when the grid holds no child at position, so the adapter builds
		// the view instead. The click goes to the grid's item listener, and the view is returned
		// so its image can be checked.
		View v = grid.getChildAt(position);
		if (v == null)
			v = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(v, position, 0);
		idle();
		return v;
	}

	/**
	 * Opens the grid directly with a registered passcode, without the login screen.
	 */
	private Frontscreen home() {
		registered();
		return (Frontscreen) start(new Intent(app, Frontscreen.class));
	}

	/** The host runs the service that the app asked for. */
	private SMLockService runStartedService() {
		// Takes the next service start the app made and checks it is SMLockService. It then
		// creates the service and delivers one start command (flags 0, start id 1). Keeping the
		// controller lets tearDown destroy it.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SMLockService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(SMLockService.class, started).create().startCommand(0, 1);
		return service.get();
	}

	private void inFront(String pkg) {
		// A one-task list makes pkg the top app of the only running task.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** Puts pkg in front and waits until the service's 200 ms timer has read it. */
	private void switchTo(String pkg) throws InterruptedException {
		inFront(pkg);
		// Polls for up to 50 × 100 ms = 5 s, since the timer runs on its own thread. The assert
		// after the loop turns a timeout into a failure that shows both values.
		for (int i = 0; i < 50 && !pkg.equals(service.get().previousApp); i++)
			Thread.sleep(100);
		assertEquals(pkg, service.get().previousApp);
	}

	/** Waits for the service's 200 ms timer thread to start an activity. */
	private Intent awaitStartedActivity() throws InterruptedException {
		// Waits up to 5 s, as in switchTo, and returns null on timeout; the intent found is
		// consumed.
		for (int i = 0; i < 50; i++) {
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null)
				return intent;
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void firstRunRegistersPasscodeQuestionAndAnswerThenOpensTheGrid() {
		LoginScreen login = launch();
		// A first run with no stored passcode finishes the login screen at once and hands over to
		// registration.
		assertTrue(login.isFinishing());
		RigsterFirst register = (RigsterFirst) startNext(RigsterFirst.class);
		EditText password = (EditText) register.findViewById(R.id.register_password);
		EditText question = (EditText) register.findViewById(R.id.register_question);
		EditText answer = (EditText) register.findViewById(R.id.register_answer);

		// Two rejected attempts, a two-digit passcode and then a blank answer. Neither stores a
		// passcode, and the screen stays up; the toast checked may come from either attempt.
		password.setText("12");
		question.setText("Pet?");
		answer.setText("Rex");
		click(register, R.id.register_button);
		password.setText("1234");
		answer.setText(" ");
		click(register, R.id.register_button);
		assertNull(prefs.getString("Password", null));
		assertFalse(register.isFinishing());
		assertNotNull(ShadowToast.getLatestToast());

		answer.setText("Rex");
		click(register, R.id.register_button);
		assertEquals("1234", prefs.getString("Password", null));
		assertEquals("Pet?", prefs.getString("Security_Question", null));
		assertEquals("Rex", prefs.getString("Answer", null));
		startNext(Frontscreen.class);
	}

	@Test
	public void rightPasscodeOpensTheGridAndWrongOneAlertsAndClears() {
		registered();
		LoginScreen login = launch();
		// A wrong code shows the alert, with the text as the app spells it, clears the fourth
		// digit and starts nothing.
		type(login, "1243");
		click(login, R.id.continue_button);
		assertEquals("Wrong Passward", message(dialog()));
		assertEquals("", ((EditText) login.findViewById(DIGITS[3])).getText().toString());
		assertNull(next());

		type(login, "1234");
		View fourth = login.findViewById(DIGITS[3]);
		// Enter on the last field submits without the button; down and up are both sent, as a real
		// key press would send them.
		fourth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		fourth.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Frontscreen home = (Frontscreen) startNext(Frontscreen.class);
		assertTrue(login.isFinishing());
		assertNull(next()); // one key press, one grid
		assertFalse(shadowOf(home).isTaskMovedToBack()); // the grid stays in front until Back
		// Back on the grid moves the task behind and starts the home screen.
		home.onBackPressed();
		assertTrue(shadowOf(home).isTaskMovedToBack());
		assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
	}

	/**
	 * Opens the forgot-passcode dialog, whose message ends with the stored question, submits the
	 * answer and returns the dialog shown as the result.
	 */
	private AlertDialog answer(LoginScreen login, String answer) {
		click(login, R.id.forget_password_text);
		AlertDialog question = dialog();
		assertTrue(message(question).endsWith("Pet?"));
		((EditText) question.findViewById(R.id.editTextDialogUserInput)).setText(answer);
		press(question, DialogInterface.BUTTON_POSITIVE);
		return dialog();
	}

	@Test
	public void securityAnswerShowsThePasscodeAndWrongOrEmptyAnswerFails() {
		registered();
		LoginScreen login = launch();
		// A wrong answer and an empty one both fail, while " Rex " passes despite the spaces
		// around it.
		assertEquals(" Login Failed", shadowOf(answer(login, "Cat")).getTitle().toString());
		assertEquals(" Login Failed", shadowOf(answer(login, "")).getTitle().toString());
		assertEquals("Your Passcode is 1234", message(answer(login, " Rex ")));
	}

	@Test
	public void firstGridLaunchAsksForDeviceAdminThenShowsSixTiles() throws Exception {
		// Only a passcode is stored, without AdminPermission, so the grid asks for device admin
		// first and leaves its adapter unset.
		prefs.edit().putString("Password", "1234").commit();
		Frontscreen first = (Frontscreen) start(new Intent(app, Frontscreen.class));
		Intent ask = shadowOf(first).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		ComponentName admin = ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		assertEquals(SMDeviceAdminReceiver.class.getName(), admin.getClassName());
		assertNull(((GridView) first.findViewById(R.id.gridview)).getAdapter());
		// the manifest declares the receiver with its policies file, as the admin screen reads it
		Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName());
		// The DeviceAdminInfo constructor parses the receiver's policies meta-data and throws if
		// it is missing or unreadable, which fails the test.
		new DeviceAdminInfo(app, app.getPackageManager()
				.queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA).get(0));

		// The second start shows the grid: six tiles in the first grid, and two in a second grid
		// that stays hidden.
		Frontscreen home = (Frontscreen) start(new Intent(app, Frontscreen.class));
		assertEquals(6, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
		GridView second = (GridView) home.findViewById(R.id.gridview1);
		assertEquals(View.GONE, second.getVisibility());
		assertEquals(2, second.getAdapter().getCount());
		assertEquals("on", prefs.getString("Status", null));
	}

	@Test
	public void lockTileStopsAndStartsTheServiceAndSwapsItsImage() {
		Frontscreen home = home();
		shadowOf(app).clearStartedServices(); // onResume's start of the stored "on" lock
		// Tile 0 is the lock toggle; each tap flips its image, the stored Status ("on" / "of") and
		// the service.
		ImageView toggle = (ImageView) tile(home, 0);
		assertEquals(R.drawable.off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		assertEquals("of", prefs.getString("Status", null));
		assertEquals(SMLockService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());

		tile(home, 0);
		assertEquals(R.drawable.on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		assertEquals("on", prefs.getString("Status", null));
		inFront(app.getPackageName());
		SMLockService running = runStartedService();
		assertEquals("Protection Enabled", shadowOf(running).getLastForegroundNotification()
				.extras.getString("android.text"));
	}

	@Test
	public void settingsReachTheRunningService() {
		// The service runs with Status "on" while the settings change, and lockedApps must follow
		// each click.
		prefs.edit().putString("Status", "on").commit();
		inFront(app.getPackageName());
		app.startService(new Intent(app, SMLockService.class));
		SMLockService running = runStartedService();
		Settings settings = (Settings) start(new Intent(app, Settings.class));

		click(settings, R.id.option1);
		click(settings, R.id.option2);
		assertEquals("on", prefs.getString(SMContants.KPREF_OPTION1, null));
		assertTrue(running.lockedApps.contains(SMPKGManager.KFACEBOOK_APP_PKG));
		assertTrue(running.lockedApps.contains(SMPKGManager.KWHATSAPP_PKG));
		click(settings, R.id.option2);
		assertFalse(running.lockedApps.contains(SMPKGManager.KWHATSAPP_PKG));

		// with "till screen off", the screen going off sends the user home
		click(settings, R.id.relock_till_screen_off);
		assertEquals(SMContants.KPREF_RP_TILLSCREENOFF,
				prefs.getString(SMContants.KPREF_RELOCKPOLICY, null));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// next() idles, so the service's handling of the screen-off broadcast runs first.
		Intent home = next();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void helpAndDisclaimerShowTheirTextAndBackReturnsToTheGrid() {
		Frontscreen home = home();
		// Tile 2 opens Help and tile 3 Disclaimer. Back from each finishes it and starts the grid
		// again.
		int[] tiles = { 2, 3 };
		Class<?>[] screens = { Help.class, Disclaimer.class };
		String[] texts = { "Forgot passcode?", "without warranty" };
		for (int i = 0; i < 2; i++) {
			tile(home, tiles[i]);
			Activity screen = startNext(screens[i]);
			String text = ((TextView) screen.findViewById(R.id.textView1)).getText().toString();
			assertTrue(text, text.contains(texts[i]));
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(screen.isFinishing());
			assertEquals(Frontscreen.class.getName(), next().getComponent().getClassName());
		}
	}

	@Test
	public void moreAppsOpensTheStorePageAndAboutTheCallerIdSettings() {
		Frontscreen home = home();
		// Tile 4 opens the caller-ID settings screen. Tile 5 opens the developer page on the store
		// and finishes the grid.
		tile(home, 4);
		assertEquals("com.calldorado.android.ui.SettingsActivity", next().getComponent().getClassName());
		tile(home, 5);
		Intent store = next();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/developer"));
		assertTrue(home.isFinishing());
	}

	@Test
	public void lockedAppInFrontAsksForThePasscodeThatTheServiceAccepts() throws Exception {
		PackageInfo gallery = new PackageInfo();
		gallery.packageName = GALLERY;
		gallery.applicationInfo = new ApplicationInfo();
		gallery.applicationInfo.packageName = GALLERY;
		gallery.applicationInfo.nonLocalizedLabel = "Gallery";
		shadowOf(app.getPackageManager()).installPackage(gallery);
		// isAuthenticated is static and may carry over from another test, so it is reset here.
		SMLockService.isAuthenticated = false;
		// The gallery is in front before the grid starts the service, so the service's first timer
		// reading sees it.
		inFront(GALLERY);
		home(); // the grid's onResume starts the stored "on" lock
		runStartedService();

		// The request comes from the timer thread, hence the wait; the extra tells the login
		// screen to authenticate.
		Intent ask = awaitStartedActivity();
		assertEquals(LoginScreen.class.getName(), ask.getComponent().getClassName());
		assertEquals("Authenticate", ask.getStringExtra("ServiceOPCode"));
		// the host binds the login screen's ServiceManager to the running service
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SMLockService.class), service.get().onBind(ask));
		LoginScreen login = (LoginScreen) start(ask);
		type(login, "1234");
		click(login, R.id.continue_button);
		assertTrue(SMLockService.isAuthenticated);
		assertTrue(login.isFinishing());
		// A grant from the service finishes the login screen without starting the grid.
		assertNull(next());

		// relock policy "always": the grant lets the user back in once, the next switch asks again
		switchTo(app.getPackageName());
		switchTo(GALLERY);
		assertNull(shadowOf(app).getNextStartedActivity());
		switchTo("com.android.launcher");
		switchTo(GALLERY);
		assertNotNull(awaitStartedActivity());
	}

	@Test
	public void withNoRunningServiceToAnswerTheRightPasscodeOpensTheGrid() {
		registered();
		// Binding to the service fails, so the login screen with the Authenticate opcode falls
		// back to opening the grid.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, SMLockService.class));
		LoginScreen login = (LoginScreen) start(new Intent(app, LoginScreen.class)
				.putExtra("ServiceOPCode", "Authenticate"));
		type(login, "1234");
		click(login, R.id.continue_button);
		startNext(Frontscreen.class);
	}

	@Test
	public void adsShowInTheBannerAndTheTwelveHourDialogAndATapOpensTheClickUrl() {
		HashMap<String, String> ad = new HashMap<String, String>();
		ad.put("AdsUrl", "https://ads.invalid/ad.png");
		ad.put("ClickUrl", "https://ads.invalid/offer");
		SMAdsController.serve(ad);
		registered();
		// The last full-screen ad was 13 hours ago (46,800,000 ms), past twelve hours, so
		// launching shows the dialog.
		LoginScreen.saveLastFullAdsTime(app, System.currentTimeMillis() - 13 * 60 * 60 * 1000L);
		LoginScreen login = launch();

		WebView banner = (WebView) login.findViewById(R.id.topadd);
		assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("ads.invalid/ad.png"));
		AlertDialog full = dialog();
		assertTrue(full.isShowing());
		WebView fullAd = (WebView) full.findViewById(R.id.fulladd);
		assertTrue(shadowOf(fullAd).getLastLoadDataWithBaseURL().data.contains("ads.invalid/ad.png"));
		// Reloads the stored time into lastTime; the launch must have saved a new one within the
		// last minute.
		LoginScreen.getLastFullAdsTime(app);
		assertTrue(System.currentTimeMillis() - LoginScreen.lastTime < 60000);

		// The positive button opens the click URL in WebViewActivity.
		press(full, DialogInterface.BUTTON_POSITIVE);
		Activity web = startNext(WebViewActivity.class);
		assertEquals("https://ads.invalid/offer", shadowOf(webViewOf(web)).getLastLoadedUrl());

		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN on the banner is enough to start the click URL.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("https://ads.invalid/offer", next().getStringExtra("urlToOpen"));
	}

	@Test
	public void touchingAnAdWithoutAClickUrlOpensNothing() {
		// Only an image URL is served, with no "ClickUrl".
		SMAdsController.serve(new HashMap<String, String>(
				Collections.singletonMap("AdsUrl", "https://ads.invalid/ad.png")));
		registered();
		LoginScreen.saveLastFullAdsTime(app, System.currentTimeMillis() - 13 * 60 * 60 * 1000L);
		LoginScreen login = launch();

		long t = SystemClock.uptimeMillis();
		// Touches on the full-screen ad and the banner must start no activity.
		dialog().findViewById(R.id.fulladd).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		login.findViewById(R.id.topadd).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNull(next());
	}

	/**
	 * Expects the activity's content view to be the WebView itself; the cast fails otherwise.
	 */
	private static WebView webViewOf(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		return (WebView) content.getChildAt(0);
	}

	@Test
	public void theFifthLaunchAsksForARatingUntilRated() {
		registered();
		// Launches one to four show no dialog.
		for (int i = 1; i <= 4; i++)
			launch();
		assertNull(dialog());
		launch();
		AlertDialog rate = dialog();
		assertEquals("Rate Gallery Lock", shadowOf(rate).getTitle().toString());
		press(rate, DialogInterface.BUTTON_POSITIVE);
		Intent store = next();
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		// reset() clears the latest dialog, so null after the sixth launch means no new rating
		// dialog appeared.
		ShadowAlertDialog.reset();
		launch();
		assertNull(dialog());
	}
}
