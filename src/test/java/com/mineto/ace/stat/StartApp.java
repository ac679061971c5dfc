/*
 * Runs the real start path: MainActivity, a passed voice check, then the reading screen from the
 * intent MainActivity produced. It prints the title and every row of the reading list. It then
 * draws the window's decor view into a bitmap and writes it as a PNG to target/screen.png. Native
 * graphics mode makes the draw produce real pixels.
 */
package com.mineto.ace.stat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here, as the README's start command: not part of the
 * test run. A device with a text-to-speech engine answers the voice data check with a pass.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		Intent daily = shadowOf(main).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(DailyReadingActivity.class, daily).setup().get();
		// Drains the main looper so that work the screen posted during setup has run before its
		// title and rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Title: " + activity.getTitle());
		ListView list = activity.findViewById(R.id.listdailycontents);
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println(list.getAdapter().getItem(i));
		}
		View decor = activity.getWindow().getDecorView();
		// createBitmap rejects a width or height of 0, so this depends on setup having laid out
		// the decor view.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}
}
