package com.fenvetix.hicard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.fenvetix.hicard.activity.GuideActivity;
import com.fenvetix.hicard.activity.HomeActivity;
import com.fenvetix.hicard.activity.SplashActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the API stand-in, opens the
 * launcher, lets the program go where it goes (through the guide, as a user taps on), then prints
 * the visible text of the screen it lands on and writes it as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTour extends AppTestCase {

	@Test
	public void start() throws Exception {
		SplashActivity splash = launch(SplashActivity.class);
		// Splash leads to either the guide or home. The first screen it starts is taken as-is.
		Intent next = waitForEither(splash);
		if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
			GuideActivity guide = launch(next);
			guide.findViewById(R.id.guide_start_btn).performClick();
			// The guide's start button leads on to HomeActivity.
			next = waitForStarted(guide, HomeActivity.class);
		}
		Activity screen = launch(next);
		final TextView city = (TextView) screen.findViewById(R.id.home_location);
		waitFor("home data", () -> city.getText().length() > 0);
		// gives the image loader a moment to bring the pictures the server names
		long shown = System.currentTimeMillis();
		// Waits at least 3 s of real time, moving the looper's clock along as it goes.
		waitFor("pictures", () -> System.currentTimeMillis() - shown > 3000);
		System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
		System.out.print(screenText(screen));
		View root = screen.getWindow().getDecorView();
		// The qualifiers fix the screen at 360×640 dp at xhdpi (2×), so the image is 720×1280 px.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Throws if the target directory does not exist.
		try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== screen written to target/start-screen.png ===");
	}

	private static Intent waitForEither(Activity splash) {
		final Intent[] found = new Intent[1];
		waitFor("the first screen", () -> {
			found[0] = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
			return found[0] != null;
		});
		return found[0];
	}
}
