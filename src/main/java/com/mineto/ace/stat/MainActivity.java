/*
 * Starts the platform's voice data check as soon as it is created. When that result returns, it
 * opens the daily reading screen with a boolean extra, isTtsCheckOk, that says whether the check
 * passed, then finishes so that back does not return here. isNetworkAvailable is a separate static
 * helper that needs no instance.
 */
package com.mineto.ace.stat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

/**
 * The app's start: checks the text-to-speech voice data, then opens the daily reading with the
 * answer.
 */
public class MainActivity extends Activity {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is handled the same way as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent checkIntent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, DailyReadingActivity.REQ_TTS_STATUS_CHECK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored. Any result other than the pass code, including a
		// cancelled check, sends false.
		if (requestCode == DailyReadingActivity.REQ_TTS_STATUS_CHECK) {
			Intent it = new Intent(this, DailyReadingActivity.class);
			it.putExtra("isTtsCheckOk",
					resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
			startActivity(it);
			finish();
		}
	}
}
