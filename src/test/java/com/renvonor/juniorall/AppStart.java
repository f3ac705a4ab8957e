package com.renvonor.juniorall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README: mvn -q test -Dtest=AppStart): starts the server stand-in with placeholder
 * media for the listed units, launches the app under Robolectric, agrees to the privacy dialog,
 * prints the home screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Runs even when the test fails, so the server never outlives it.
	 */
	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	@Test
	public void start() throws Exception {
		AppHost.placeMedia(AppHost.startServer());
		HomeGroupActivity act = AppHost.launch(true);
		View decor = act.getWindow().getDecorView();
		System.out.println("Home screen: " + AppHost.texts(decor));
		// The window is never shown on a real screen, so measure and layout at 480x800 are needed.
		// Without them the decor view has no size and draws nothing.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		// The bitmap matches the layout size. The class's NATIVE graphics mode is what makes draw
		// produce real pixels.
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File png = new File("target/appstart.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
