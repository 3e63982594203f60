package com.evmerel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.callerid.Host;
import server.CallerIdServer;

/**
 * The start command (README; its name keeps it out of `mvn test`). Starts the caller-ID server
 * stand-in on a free port and points the app's server-address setting at it, then starts the app
 * as Android's launcher does: hands over to each activity that the one in front starts as it
 * finishes and runs the services the app starts, as the host does. Saves the first screen that
 * stays up to first-screen.png in the build directory, prints its texts and the app's client id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Port 0 lets the server pick a free port, read back with getPort().
		CallerIdServer server = CallerIdServer.start(0);
		Host.newProcess("http://127.0.0.1:" + server.getPort());
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		// Follows each hand-off while the screen in front is finishing. It stops at the first
		// screen that stays up, or when nothing else was started.
		while (intent != null && (screen == null || screen.isFinishing())) {
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			// Services run before the next start is read, so activities they start are followed
			// too.
			Host.runServices();
			intent = shadowOf(app).getNextStartedActivity();
		}
		shadowOf(Looper.getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		// The tree is measured and laid out at exactly the display size before drawing. A 320×480
		// display gives a 614,400-byte ARGB_8888 bitmap at 4 bytes a pixel.
		int w = app.getResources().getDisplayMetrics().widthPixels;
		int h = app.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// <build dir>/test-classes/com/evmerel/StartApp.class -> <build dir>/first-screen.png
		File buildDir = new File(StartApp.class.getResource("StartApp.class").toURI())
				.getParentFile().getParentFile().getParentFile().getParentFile();
		File png = new File(buildDir, "first-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("First screen: " + screen.getClass().getName() + ", screenshot " + png);
		printTexts(root);
		System.out.println("Caller-ID server http://127.0.0.1:" + server.getPort() + " gave the client id "
				+ CalldoradoApplication.getInstance(app).getServerSettings().getGuid());
		server.stop();
	}

	private static void printTexts(View view) {
		// Skips an invisible or gone view together with all its children. An empty field prints
		// its hint, or nothing when it has none.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0)
				System.out.println("  text: " + text.getText());
			else if (text.getHint() != null)
				System.out.println("  field, hint: " + text.getHint());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
