/*
 * Keeps bookmarks in shared preferences as one string, with entries joined by newlines. On every
 * start it splits that string into a list, adds the verse from the intent if there is one and it
 * is new, and saves again. It then lists every entry through BaseAdapterNew at the listTextSize
 * extra's pixel size, which is 24 when the extra is absent.
 */
package com.mineto.ace.stat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bookmarks: saves the verse it is given and lists every saved one, book name and verse.
 */
public class MarkActivity extends Activity {
	private static final String KEY_BOOKMARKS = "bookmarks";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mark);
		Intent intent = getIntent();
		SharedPreferences preferences = getSharedPreferences(
				getString(R.string.preference_name), MODE_PRIVATE);
		String saved = preferences.getString(KEY_BOOKMARKS, "");
		List<String> marks = new ArrayList<String>();
		// Without this check an empty string would split into one blank entry.
		if (saved.length() > 0) {
			marks.addAll(Arrays.asList(saved.split("\n")));
		}
		// An intent with no text extra, such as a plain launch, only lists the saved entries.
		String text = intent.getStringExtra("text");
		if (text != null) {
			// The volume extra is put directly in front of the verse with no separator, so any
			// space between them must come from the extra itself.
			String mark = intent.getStringExtra("volume") + text.trim();
			// An entry that is already saved, matched by its exact string, is not added again and
			// the preferences are not rewritten.
			if (!marks.contains(mark)) {
				marks.add(mark);
				preferences.edit().putString(KEY_BOOKMARKS, TextUtils.join("\n", marks)).apply();
			}
		}
		BaseAdapterNew adapter = new BaseAdapterNew(this);
		adapter.setContentList(marks);
		adapter.setTextsize(intent.getIntExtra("listTextSize", 24));
		((ListView) findViewById(R.id.listmarks)).setAdapter(adapter);
	}
}
