/*
 * Shows a daily Bible reading picked by date from a plan file chosen by the year modulo 3. It lets
 * the user mark days as read on a month calendar, and it can read the verses aloud with
 * TextToSpeech. showContent4Date is the hub: it finds the plan line for the date and loads the
 * book asset, which is cached by savekey. It then cuts out the whole book, a chapter or a range
 * and binds it to the list through bindChapterlistview. showCalendar swaps in a grid of days, and
 * viewid tells the shared context-menu handlers which screen is active. Speech becomes possible
 * only after the data check answered in onActivityResult passes and onInit runs;
 * onUtteranceCompleted then advances speakingIndex verse by verse.
 */
package com.mineto.ace.stat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.text.ClipboardManager;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mineto.ace.stat.daily.AdapterCelendar;
import com.mineto.ace.stat.daily.Dailymarker;
import com.mineto.ace.stat.daily.DataHelperDaily;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DailyReadingActivity extends Activity implements
		OnInitListener, OnUtteranceCompletedListener {

	/**
	 * Holds one marker per read day (year, 1-based month, day); it is opened in onCreate and
	 * closed in onDestroy.
	 */
	DataHelperDaily dbHelper;
	/**
	 * Layout currently set, R.layout.daily or R.layout.calendar; onCreateContextMenu uses it to
	 * decide which menu to build.
	 */
	private int viewid;
	/**
	 * Date on show; it is the same Calendar object that the previous and next buttons and the date
	 * dialog change in place.
	 */
	private Calendar now;
	/**
	 * Year, 0-based month and day last shown by the calendar's DatePicker, compared in
	 * onDateChanged to tell a year or month change from a day change.
	 */
	private int datepicker_year_ori, datepicker_month_ori, datepicker_day_ori;
	/**
	 * Whole text of the book asset for savekey, kept so that moving between days in the same book
	 * does not read the asset again.
	 */
	private String content;
	/**
	 * -1 means no book is cached yet, so the first lookup always loads one.
	 */
	private int savekey = -1;
	private TextToSpeech myTTS;
	/**
	 * Position in the list adapter of the verse being spoken.
	 */
	private int speakingIndex;
	private boolean speaking = false;
	private int textsize;
	private int resourceId;
	private static final String TAG = "DailyReadingActivty";
	/**
	 * Two blanks separate verses inside an asset and entries on the clipboard.
	 */
	public static final String VERSE_SEPERATOR = "  ";
	private boolean tts_data_download_disabled=false;
	/**
	 * Taken from the starting intent; the TTS data check is started only when this is true.
	 */
	private boolean parentIsTtsCheckOk;
	private boolean isTtsCheckOk = false;
	public static final int REQ_TTS_STATUS_CHECK = 111;
	public static final int REQ_TTS_INSTALL_TTS = 112;
	/**
	 * 1-based book number counted over the old volumes and then the new ones; it stays 0 while no
	 * book is loaded.
	 */
	public int key;
	public static final int CCM_CALENDAR_MARK_READ = 52;
	public static final int CCM_CALENDAR_MARK_UNREAD = 53;
	public static final int CCM_CALENDAR_READ = 51;
	public static final int CCM_BookMark_ADD = 100;
	public static final int CCM_CONTENT_COPY = 102;
	public static final int CCM_CONTENT_COPY_ALL = 103;
	public static final int CCM_EMAIL = 104;
	public static final int CCM_SMS = 101;
	public static final int CCM_SHARE = 125;
	public static final int CCM_READ = 128;
	/**
	 * Matches two whitespace characters, so it also splits on "\n\n", which the chapter filters in
	 * showContent4Date rely on.
	 */
	public static final String VERSE_SEPARATOR_REGEX = "\\s\\s";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result restarts reading from the first verse. Only CHECK_VOICE_DATA_PASS creates the
		// engine; its language and completion listener are set later in onInit. Every branch
		// clears isTtsChecking.
		speakingIndex = 0;
		if (requestCode == REQ_TTS_STATUS_CHECK) {
			switch (resultCode) {
			case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
				isTtsCheckOk = false;
				isTtsChecking = false;
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
				Log.v(TAG, "TTS engine checked fail");
				isTtsCheckOk = false;
				isTtsChecking = false;
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				isTtsCheckOk = true;
				myTTS = new TextToSpeech(this, this);
				isTtsChecking = false;
				break;
			default:
				Log.e(TAG, "TTS  unavailable!");
				isTtsCheckOk = false;
				isTtsChecking = false;
				break;
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Installs a fresh adapter on every call. After a configuration change the same reading is
	 * rebuilt and speech is left running; any other call shows new text, so reading is stopped and
	 * reset to index 0.
	 */
	private void bindChapterlistview(String title, List<String> contents) {
		setTitle(title);
		final ListView listview = (ListView) findViewById(R.id.listdailycontents);
		BaseAdapterNew baseAdapter = new BaseAdapterNew(this);
		if(configurationChanged){
			configurationChanged=false;
		}else{
			//stop reading
			speaking=false;
			speakingIndex=0;
			try {
				stopReading();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		baseAdapter.setContentList(contents);
		baseAdapter.setTextsize(textsize);
		baseAdapter.setResourceId(resourceId);
		listview.setAdapter(baseAdapter);
		// Multiple choice lets several rows stay checked; registering the list makes a long press
		// open the verse menu.
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setSelection(0);
		listview.requestFocus();
		registerForContextMenu(listview);
	}

	public List<String> verses;
	private boolean configurationChanged=false;
	public static final String[] new_volumes_4_daily = new String[] {
			// NT
			"Matthew",
			"Mark",
			"Luke",
			"John",
			"Acts",
			"Romans",
			"1 Corinthians",
			"2 Corinthians",
			"Galatians",
			"Ephesians",
			"Philippians",
			"Colossians",
			"1 Thessalonians",
			"2 Thessalonians",
			"1 Timothy",
			"2 Timothy",
			"Titus",
			"Philemon",
			"Hebrews",
			"James",
			"1 Peter",
			"2 Peter",
			"1 John",
			"2 John",
			"3 John",
			"Jude",
			"Revelation" };
	
	public static final String[] old_volumes_4_daily = new String[] { "Genesis",
			"Exodus", "Leviticus", "Numbers", "Deuteronomy", "Joshua",
			"Judges", "Ruth", "1 Samuel", "2 Samuel", "1 Kings", "2 Kings",
			"1 Chronicles", "2 Chronicles", "Ezra", "Nehemiah", "Esther",
			"Job", "Psalms", "Proverbs", "Ecclesiastes", "Song of Solomon",
			"Isaiah", "Jeremiah", "Lamentations", "Ezekiel", "Daniel", "Hosea",
			"Joel", "Amos", "Obadiah", "Jonah", "Micah", "Nahum", "Habakkuk",
			"Zephaniah", "Haggai", "Zechariah", "Malachi" };

	/**
	 * Reads the whole content of the asset file for the given key.
	 * 
	 * @param key
	 */
	private String getFileContentForFileKey(String key) {
		// readLine drops line ends and the lines are appended with nothing between them, so verse
		// boundaries come only from the two-blank separators inside the text.
		StringBuilder linesb = new StringBuilder(10240);
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			is = getAssets()
					.open(key
									+ ".txt");
			// The charset name comes from the R.string.encoding resource.
			isr = new InputStreamReader(is,
					getResources().getString(R.string.encoding));
			br = new BufferedReader(isr, 10240);
			String line;
			while (true) {
				line = br.readLine();
				if (line == null) {
					break;
				} else {
					linesb.append(line);
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				br.close();

			} catch (IOException e) {
			}

		}
		String result = linesb.toString();
		linesb.setLength(0);
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Set before the rebuild so that bindChapterlistview does not stop an ongoing reading;
		// showContent4Date clears it again when done.
		configurationChanged=true;
		showContent4Date(now);
	}

	/**
	 * Speaks the entry at speakingIndex with QUEUE_FLUSH, which drops anything still queued. The
	 * current time in milliseconds is appended to the utterance id so each id is distinct, and the
	 * engine reports completion to onUtteranceCompleted only for utterances that carry an id.
	 */
	private void speakCurrentVerse() {
		ListView listview = (ListView) findViewById(R.id.listdailycontents);
		if(listview!=null){
			
		BaseAdapterNew adapterNew = (BaseAdapterNew) listview.getAdapter();
		List<String> cl = adapterNew.getContentList();
		HashMap<String, String> dummyTTSParams = new HashMap<String, String>();
		dummyTTSParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
				getString(R.string.message_KEY_PARAM_UTTERANCE_ID)
						+ System.currentTimeMillis());
		if (myTTS != null) {
			// skip the chapter:verse prefix
			int indexOf = cl.get(speakingIndex).indexOf(" ");
			if(indexOf>-1){
				myTTS.speak(cl.get(speakingIndex).substring(indexOf), TextToSpeech.QUEUE_FLUSH,
						dummyTTSParams);}
		}
		}
	}

	/**
	 * Toggles speech from the verse menu. It starts at the long-pressed row when idle and stops
	 * when speaking; while the TTS check has not passed it only shows a toast.
	 */
	private void handleReadingFromMenu(int whereToStart) {
		if (isTtsCheckOk && !speaking) {
			startReading(whereToStart);
		} else if (isTtsCheckOk && speaking) {
			stopReading();
		} else {
			Toast.makeText(getApplicationContext(),
					"TextToSpeech is not ready, try next time",Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Resets to the first verse and clears speaking before stopping the engine. The catch covers
	 * myTTS still being null before the data check has passed.
	 */
	private void stopReading() {
		speakingIndex = 0;
		speaking = false;
		try {
			myTTS.stop();
		} catch (Exception e) {
		}
	}

	/**
	 * Registers the completion listener before speaking, so each finished verse leads
	 * onUtteranceCompleted to speak the next one.
	 */
	private void startReading(int currentIndex) {
		speaking = true;
		speakingIndex = currentIndex;
		myTTS.setOnUtteranceCompletedListener(this);
		speakCurrentVerse();
	}

	// include the context menu of calendar
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Serves both menus. Calendar items act on a day cell of the grid, and the other items act
		// on a verse row of the daily list. Unless a branch returns early, every path ends in
		// super.
		int id = item.getItemId();
		switch (id) {
		case CCM_CALENDAR_MARK_READ:
		case CCM_CALENDAR_MARK_UNREAD:
		case CCM_CALENDAR_READ:
			int year = datepicker_year_ori;
			int month = datepicker_month_ori;
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
					.getMenuInfo();
			TextView textview = (TextView) info.targetView;
			// Cell text is a day number, optionally followed by two blanks and a check mark, as in
			// "12  √"; splitting on whitespace and taking the first piece gives 12. Blank cells
			// are the padding before day 1.
			String daytext = textview.getText().toString();
			if (daytext == null || daytext.trim().equals(""))
				return true;
			DatePicker dp = (DatePicker) findViewById(R.id.daily_calendar_month);
			int day = Integer.parseInt(daytext.trim().split("\\s")[0]);
			Dailymarker dailymarker = new Dailymarker();
			Calendar cal = Calendar.getInstance();
			// The tapped day is combined with the year and 0-based month held by the calendar
			// picker.
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
			switch (id) {
			case CCM_CALENDAR_MARK_READ:
				dailymarker.setDyear(year);
				// Markers store the month 1-based, so a 0-based 4 is saved as 5.
				dailymarker.setDmonth(month + 1);
				dailymarker.setDday(day);
				dbHelper.insertOrUpdateTask(dailymarker);
				// get current month and year of the datepicker, and show it
				// here
				cal.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
				showCalendar(cal);
				break;
			case CCM_CALENDAR_MARK_UNREAD:
				dailymarker.setDyear(year);
				dailymarker.setDmonth(month + 1);
				dailymarker.setDday(day);
				dbHelper.delete(dailymarker);
				cal.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
				showCalendar(cal);
				break;
			case CCM_CALENDAR_READ:
				// Opening a day also records it as read, because showContent4Date inserts its
				// marker.
				showContent4Date(cal);
				break;
			}
			break;
		case CCM_BookMark_ADD:
		case CCM_CONTENT_COPY:
		case CCM_CONTENT_COPY_ALL:
		case CCM_EMAIL:
		case CCM_SMS:
		case CCM_SHARE:
		case CCM_READ:
			info = (AdapterContextMenuInfo) item
					.getMenuInfo();
			// The pressed row index; CCM_READ starts speaking from it.
			int position = info.position;
			textview = (TextView) info
					.targetView;
			if(textview==null){return true;}
			CharSequence text2 = textview.getText();
			if(text2==null){return true;}
			String text = text2.toString();
			
			// A verse row reads "chapter:verse text". The piece before the first blank is the
			// reference, for example "3:16", and the rest is the verse.
			int splitIndex = text.indexOf(" ");// the first blank in the verse line
			String chapterAndSubChapter = text.substring(0, splitIndex)
					.trim();
			String verseContent = text.substring(splitIndex).trim();
			// key is 1-based over the old names followed by the new ones. With L old names, key
			// L+1 maps to new_volumes[0]; for example, with L = 39, key 39 gives old_volumes[38]
			// and key 40 gives new_volumes[0].
			int old_volumes_length = getResources().getStringArray(
					R.array.old_volumes).length;
			String book = null;
			if (key > old_volumes_length) {
				book = getResources().getStringArray(R.array.new_volumes)[key
						- old_volumes_length - 1]
						+ " ";
			} else {
				book = getResources().getStringArray(R.array.old_volumes)[key
						- 1]
						+ " ";
			}
			Intent it;
			ClipboardManager clipboard;
			CharSequence ori;
			String oristr;
			switch (item.getItemId()) {
			case CCM_BookMark_ADD:
				try {
					if (text.indexOf(" ") < 0) {
						Toast.makeText(this,
								getString(R.string.msg_no_bookmark_here),
								Toast.LENGTH_SHORT).show();
						return false;

					}
					it = new Intent(this, MarkActivity.class);
					it.putExtra("text", text);
					it.putExtra("volume", book);
					// Pads the key to two digits, as in the asset file names: 7 becomes "07" and
					// 12 stays "12".
					it.putExtra("volumekey", (this.key > 9 ? "" : "0") + this.key);
					it.putExtra("listTextSize", textsize);
					startActivityForResult(it, 1);
					return true;
				} catch (Exception e) {
					return true;
				}
			case CCM_CONTENT_COPY:
				// Each copy appends the row to the clipboard after two blanks. A copy onto an
				// empty clipboard starts with the book name, so the text reads like "<book>   1:1
				// ...  1:2 ...".
				clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ori = clipboard.getText();
				if (ori != null && !ori.toString().trim().equals("")) {
					oristr = ori.toString();
					if (oristr.trim().equalsIgnoreCase("")) {
						clipboard.setText(book+VERSE_SEPERATOR+(text.trim()));
						// middle case (guard if selected multiple times)
					} else if (oristr.indexOf(VERSE_SEPERATOR + chapterAndSubChapter + " ")>-1) {
						
                   }else{
					// Reached only when separator + reference + blank is not already on the
					// clipboard, so copying the same verse twice adds it once.
					clipboard.setText(oristr.trim() +VERSE_SEPERATOR+ (text.trim()));
                   }
				} else {
					//first one and a empty clipboard
					clipboard.setText(book+VERSE_SEPERATOR+(text.trim()));
				}
				// The dialog re-sorts the text just built and lets the user remove entries.
				showDialog4SelectToCopy(clipboard, book);
				break;
			case CCM_EMAIL:
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				String[] to = { "" };
				emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT,
						book + " " + chapterAndSubChapter);
				emailIntent.putExtra(Intent.EXTRA_TEXT, verseContent);
				emailIntent.setType("message/rfc882");

				startActivityForResult(Intent.createChooser(emailIntent,
						getResources().getString(R.string.ccm_email)), 1);
				break;
			case CCM_SMS:
				try {
					it = new Intent(Intent.ACTION_VIEW);
					// The SMS body is the book name with its trailing blank, followed by the whole
					// row including its reference.
					it.putExtra("sms_body", book + text);
					it.setType("vnd.android-dir/mms-sms");
					startActivityForResult(it, 1);
					return true;
				} catch (Exception e) {
					return true;
				}
			case CCM_SHARE:
				Intent intent_share = new Intent(Intent.ACTION_SEND);
				intent_share.setType("text/plain");
				// The subject carries the book and the reference; the body carries only the verse
				// text.
				intent_share.putExtra(Intent.EXTRA_SUBJECT, book +" "+chapterAndSubChapter);
				intent_share.putExtra(Intent.EXTRA_TEXT, verseContent);
				startActivityForResult(
						Intent.createChooser(intent_share,
								getString(R.string.title_share)), 1);
				break;
			case CCM_READ:
				handleReadingFromMenu(position);
				break;
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onpause");
		//stop reading
		try {
			// Reading stops whenever the activity leaves the foreground.
			stopReading();
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * Rewrites the clipboard in chapter:verse order and lists the copied verses, where tapping one
	 * removes it. The dialog reopens after each removal, so several entries can be taken out in
	 * turn.
	 */
	private void showDialog4SelectToCopy(final ClipboardManager clipboard,
			final String book) {
		// Captured before sorting, so Share sends the clipboard text as it was when this dialog
		// was built.
		final String string = clipboard.getText().toString().trim();
		final String title_ok = getString(R.string.title_ok);
		final String title_clear = getString(R.string.title_clear);
		// Splits on runs of two or more whitespace characters, so the three blanks after the book
		// name count as one separator.
		String[] entries = string.split(VERSE_SEPARATOR_REGEX + "+");
		// Orders entries by their prefix as chapter*10000 + verse, so "3:16" gives 30016 and sorts
		// after "3:9" (30009) rather than before it as text would. Entries with no blank, no colon
		// before the blank, or numbers that fail to parse compare as equal; the book name is one
		// of these.
		Comparator<String> byChapterAndVerse = new Comparator<String>() {
			public int compare(String lhs, String rhs) {
				int i = 0;
				try {
					int lhschapterIndex = lhs.indexOf(" ");
					int rhschapterIndex = rhs.indexOf(" ");
					if(lhschapterIndex<=-1||rhschapterIndex<=-1){return 0;}
					String lhsChapterStr = lhs.substring(0, lhschapterIndex);
					String rhsChapterStr = rhs.substring(0, rhschapterIndex);
					String[] lhschapterAndSubChapter = lhsChapterStr.split(":");
					String[] rhschapterAndSubChapter = rhsChapterStr.split(":");
					if(lhschapterAndSubChapter.length<=1||rhschapterAndSubChapter.length<=1){return 0;}
					int left = Integer.parseInt(lhschapterAndSubChapter[0])
							* 10000
							+ Integer.parseInt(lhschapterAndSubChapter[1]);
					int right = Integer.parseInt(rhschapterAndSubChapter[0])
							* 10000
							+ Integer.parseInt(rhschapterAndSubChapter[1]);
					i = left - right;
				} catch (Exception e) {
				}
				return i;
			}
		};
		// Arrays.sort on objects is stable, so entries that compare equal keep their clipboard
		// order.
		Arrays.sort(entries, byChapterAndVerse);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < entries.length; i++) {
			// Blank pieces are dropped while the clipboard text is rebuilt in sorted order.
			if(entries[i]!=null&&!entries[i].trim().equals("")){
			sb.append(entries[i]).append(VERSE_SEPERATOR);
			}
		}
		clipboard.setText(sb.toString().trim());
		// Items show every entry after entries[0], each cut to 20 characters plus "...", so "3:16
		// For God so loved the world" becomes "3:16 For God so love...".
		final String[] items = new String[entries.length - 1];
		for (int i = 0; i < items.length; i++) {
			String verserstring = entries[i + 1];
			String versertext;
			if (verserstring.length() > 20) {
				 versertext = verserstring.substring(0, 20) + "...";
			}else{
				versertext=verserstring;
			}
			items[i] = versertext;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				DailyReadingActivity.this);
		builder.setTitle(R.string.title_clipboard_content_click_item_to_remove);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			// Rebuilds the clipboard from the book name and every item except the tapped one; item
			// i maps to entries[i + 1], just as items was filled.
			public void onClick(DialogInterface dialog, int which) {
				StringBuilder sb = new StringBuilder();
				sb.append(book).append(VERSE_SEPERATOR);
				for (int i = 0; i < items.length; i++) {
					if (i == which) {

					} else {
						sb.append(entries[i + 1]).append(VERSE_SEPERATOR);
					}
				}
				clipboard.setText(sb.toString().trim());
				showDialog4SelectToCopy(clipboard, book);
			}
		});
		// OK only closes the dialog and leaves the sorted clipboard as it is.
		builder.setNeutralButton(title_ok, null);
		builder.setPositiveButton(R.string.title_share,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent_share = new Intent(
								android.content.Intent.ACTION_SEND);
						intent_share.setType("text/plain");
						intent_share.putExtra(Intent.EXTRA_SUBJECT,
								book);
						
						intent_share.putExtra(Intent.EXTRA_TEXT,
								string);
						startActivityForResult(
								Intent.createChooser(intent_share,
										getString(R.string.title_share)), 1);
					}
				});
		builder.setNegativeButton(title_clear,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clear empties the clipboard, so the next copy starts again with the book
						// name.
						clipboard.setText("");
					}

				});
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The clipboard is emptied at start, so copies from this screen do not mix with earlier
		// text.
		ClipboardManager clipboard=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboard.setText("");
		setContentView(R.layout.daily);
		this.getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		parentIsTtsCheckOk = false;// default value
		if (intent != null) {
			// Without a listTextSize extra, the size of the platform's large text appearance is
			// used.
			TextAppearanceSpan taps = new TextAppearanceSpan(this,
					android.R.style.TextAppearance_Large);
			int largeTextSize = taps.getTextSize();
			textsize = intent.getIntExtra("listTextSize", largeTextSize);
			resourceId = intent.getIntExtra("listview_resource_id",
					R.layout.select_text);
			// Only the two known row layouts are accepted; any other id falls back to select_text.
			if ((resourceId != R.layout.select_text)
					&& (resourceId != R.layout.select_text_revert)) {
				resourceId = R.layout.select_text;
			}
			parentIsTtsCheckOk = intent.getBooleanExtra("isTtsCheckOk", false);
		}
		SharedPreferences preferences = getSharedPreferences(
				getString(R.string.preference_name), MODE_PRIVATE);
		tts_data_download_disabled = preferences.getBoolean(
				"ttsDataDownloadDisabled", false);
		now = Calendar.getInstance();
		dbHelper = new DataHelperDaily(this);
		// Shows today's reading first, which also marks today as read.
		showContent4Date(now);
		// The data check starts only if the caller passed isTtsCheckOk, no check is running or has
		// passed yet, and the network is reachable; its answer arrives in onActivityResult with
		// REQ_TTS_STATUS_CHECK.
		if (parentIsTtsCheckOk && !isTtsChecking && !isTtsCheckOk
				&& MainActivity.isNetworkAvailable(getApplicationContext())) {
			/* Check if TTS data is installed */
			isTtsChecking = true;
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			startActivityForResult(checkIntent, REQ_TTS_STATUS_CHECK);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (this.viewid == R.layout.calendar) {
			AdapterContextMenuInfo cmi = (AdapterContextMenuInfo) menuInfo;
			TextView textview = (TextView) cmi.targetView;
			String daytext = textview.getText().toString();
			if (daytext == null || daytext.trim().equals(""))
				return;
			int year = datepicker_year_ori;
			int month = datepicker_month_ori;
			// Day parsing matches onContextItemSelected; the header shows year, short month name
			// and day in the default locale.
			int day = Integer.parseInt(daytext.trim().split("\\s")[0]);
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy MMM dd");
			String text = formatter.format(cal.getTime());
			menu.setHeaderTitle(text);
			menu.add(0, CCM_CALENDAR_READ, 0, getResources().getString(
					R.string.ccm_daily_open));
			menu.add(0, CCM_CALENDAR_MARK_READ, 0, getResources().getString(
					R.string.ccm_mark_read));
			menu.add(0, CCM_CALENDAR_MARK_UNREAD, 0, getResources()
					.getString(R.string.ccm_mark_unread));
		} else if (this.viewid == R.layout.daily) {
            ArrayList<String> booknames = new ArrayList<String>();
            booknames.addAll(Arrays.asList(getResources().getStringArray(R.array.old_volumes)));
            booknames.addAll(Arrays.asList(getResources().getStringArray(R.array.new_volumes)));
            // key is 1-based over the old volumes followed by the new ones, hence key-1. It is
            // still 0 when no book has been loaded, and the relax text then gets no menu.
            if (key < 1)
                return;
            String bookname = booknames.get(key-1);
			AdapterContextMenuInfo cmi = (AdapterContextMenuInfo) menuInfo;
			TextView textview = (TextView) cmi.targetView;
			String verse = textview.getText().toString();
			// Rows without a blank carry no reference, so no menu opens for them.
			if (verse.trim().indexOf(" ") < 0)
				return;
			menu.setHeaderTitle(bookname + " " + verse.substring(0, verse.trim().indexOf(" ")));
			menu.add(0, CCM_BookMark_ADD, 2, getResources().getString(R.string.ccm_bookmark)).setIcon(R.drawable.bookmark);
			menu.add(0, CCM_CONTENT_COPY, 3, getResources().getString(R.string.ccm_copy));
			menu.add(0, CCM_SHARE, 4, R.string.title_share);
			// The Read item appears only after the TTS check has passed. Its label switches
			// between read and stop with speaking, and without network it is shown disabled.
			if (isTtsCheckOk) {
				boolean networkAvailable = MainActivity
						.isNetworkAvailable(getBaseContext());
				if (	networkAvailable	&& !speaking) {
					menu.add(0, CCM_READ, 0, R.string.title_read);
				} else if (	networkAvailable	&& speaking) {
					menu.add(0, CCM_READ, 0, R.string.title_stop_reading);
				} else {
					menu.add(0, CCM_READ, 0,
							R.string.title_read_network_unavailable_)
							.setEnabled(false);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the database, then stops and shuts down the engine. Each call is guarded
		// separately, so a failing stop still lets shutdown run, and myTTS is cleared last.
		dbHelper.close();
		if (myTTS != null) {
			try {
				myTTS.stop();
			} catch (Exception e) {
			}
			try {
				myTTS.shutdown();
			} catch (Exception e) {
			}
			myTTS = null;
		}
		super.onDestroy();

	}

	/**
	 * Counts list entries, starting from key, up to the first one equal to readingParts[0], ignoring
	 * case and surrounding spaces.
	 */
	private int searchKey(String[] readingParts, int key, List<String> contentlist) {
		// Started from 0 with the volume list built in showContent4Date, the result is the index
		// of the match. "title" sits at 0, so Genesis gives 1 and Matthew gives 40; when nothing
		// matches, the count reaches the list size, 67.
		Iterator<String> iterator = contentlist.iterator();
		while (iterator.hasNext()) {
			String string = iterator.next();
			if (string.trim().equalsIgnoreCase(readingParts[0].trim())) {
				break;
			} else {
				key++;
			}
		}
		return key;
	}

	/**
	 * Replaces the content view with the month grid for the month of calendar, marking read days,
	 * and wires up the picker and the return button. Each year or month change in the picker calls
	 * this again and rebuilds the whole screen.
	 */
	void showCalendar(final Calendar calendar) {
		setContentView(R.layout.calendar);
		this.viewid = R.layout.calendar;
		final GridView gridv = (GridView) findViewById(R.id.diaryGlobalUi_gridView_calendar_month);
		AdapterCelendar adapter = new AdapterCelendar(this);
		Dailymarker dailymarker = new Dailymarker();
		dailymarker.setDyear(calendar.get(Calendar.YEAR));
		dailymarker.setDmonth(calendar.get(Calendar.MONTH) + 1);
		dailymarker.setDday(calendar.get(Calendar.DAY_OF_MONTH));
		List<String> contents = new ArrayList<String>();

		// Day numbers of the returned read markers become map keys for lookup while the cells are
		// built.
		Map<String, String> readDays = new HashMap<String, String>();
		List<Dailymarker> readMarkers = dbHelper.getList4ExampleYearMonth(dailymarker);
		for (Dailymarker readMarker : readMarkers) {
			int dd = readMarker.getDday();
			readDays.put("" + dd, "" + dd);
		}
		// A clone is moved, so the Calendar passed in keeps its day.
		Calendar dd = (Calendar) calendar.clone();
		// Setting days 1 to 31 until the month changes counts the month's length; in a 30-day
		// month, day 31 rolls into the next month and the loop stops at 30 cells. Read days get
		// two blanks and a check mark.
		for (int i = 1; i < 32; i++) {
			dd.set(Calendar.DATE, i);
			if (dd.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
				if (readDays.containsKey(i + "")) {
					contents.add(i + "  \u221a");
				} else {
					contents.add(i + "");
				}
			} else {
				break;
			}
		}

		// / calculate the empty cell except the last month;
		dd = (Calendar) calendar.clone();
		// Leading blanks align day 1 under its weekday. DAY_OF_WEEK runs from SUNDAY (1) to
		// SATURDAY (7), so a month starting on a Wednesday (4) gets 3 blanks.
		dd.set(Calendar.DATE, 1);
		int dayofweek = dd.get(Calendar.DAY_OF_WEEK);
		int emptycellscounter = 0;
		for (int i = Calendar.SUNDAY; i < dayofweek; i++) {
			contents.add(0, "");
			emptycellscounter++;
		}
		// Final copy so the picker listener can compute grid positions.
		final int emptycellscount = emptycellscounter;
		adapter.setContentList(contents);
		gridv.setAdapter(adapter);
		registerForContextMenu(gridv);
		Button returnButton = (Button) findViewById(R.id.btnDailyCalRtn);

		DatePicker dp = (DatePicker) findViewById(R.id.daily_calendar_month);
		DatePicker.OnDateChangedListener onDateChangedListener = new OnDateChangedListener() {

			public void onDateChanged(final DatePicker view, final int year,
					final int monthOfYear, final int dayOfMonth) {
				// A year or month change rebuilds the grid; a day change within the same month
				// only moves the selection to blanks + day - 1.
				if (year != datepicker_year_ori) {
					datepicker_year_ori = year;
					Calendar newcal = Calendar.getInstance();
					newcal.set(Calendar.YEAR, year);
					newcal.set(Calendar.MONTH, monthOfYear);
					newcal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					showCalendar(newcal);
				} else if (monthOfYear != datepicker_month_ori) {
					datepicker_month_ori = monthOfYear;
					Calendar newcal = Calendar.getInstance();
					newcal.set(Calendar.YEAR, year);
					newcal.set(Calendar.MONTH, monthOfYear);
					newcal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					showCalendar(newcal);
				} else if (dayOfMonth != datepicker_day_ori) {
					datepicker_day_ori = dayOfMonth;
					gridv.setSelection(emptycellscount + dayOfMonth - 1);
				}

			}
		};
		// Picker state starts at the shown date, with the month turned back into the 0-based form
		// DatePicker uses.
		this.datepicker_year_ori = dailymarker.getDyear();
		this.datepicker_month_ori = dailymarker.getDmonth() - 1;
		this.datepicker_day_ori = dailymarker.getDday();
		dp.init(datepicker_year_ori, datepicker_month_ori, datepicker_day_ori,
				onDateChangedListener);
		returnButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Returns to the reading for the date the calendar was opened with, not the day
				// picked inside it.
				showContent4Date(calendar);
			}
		});
		gridv.setClickable(false);
		gridv.requestFocus();
		// Selects the shown day's cell; with 3 blanks, day 10 is cell 12.
		gridv.setSelection(emptycellscount + calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	/**
	 * Builds the list title from a reading split on '#'. The first part is replaced by the name
	 * for key, and later parts follow, each with a blank; "Genesis#1#3" with key 1 gives
	 * getBookName(1) + " 1 3 ".
	 */
	private String gettitle(int year, int month, int day,String reading, int key) {
		StringBuilder stitle = new StringBuilder();
		String[] splits = reading.split("#");
		for (int i = 0; i < splits.length; i++) {
			if(i==0){
				stitle.append(getBookName(key)+" ");
			}else{
			stitle.append(splits[i] + " ");
			}
		}
		return	stitle.toString();
	}

	private String getBookName(int key) {
		return getStrForKey(key);
	}

	/**
	 * Keys below 40 index old_volumes at key - 1 and the rest index new_volumes at key - 40, so 1
	 * gives old_volumes[0] and 40 gives new_volumes[0].
	 */
	public String getStrForKey(int bookkey) {
		return bookkey < 40 ? getResources().getStringArray(R.array.old_volumes)[bookkey - 1]
				: getResources().getStringArray(R.array.new_volumes)[bookkey - 40];
	}

	/**
	 * Sets the daily layout, records date as read, wires the navigation buttons, then finds and
	 * shows the plan reading. Any exception while reading the plan or cutting the text, such as a
	 * missing plan line or a number that fails to parse, shows the relax message instead.
	 */
	private void showContent4Date(final Calendar date) {
		setContentView(R.layout.daily);
		this.viewid = R.layout.daily;
		this.now = date;
		Dailymarker dailymarker = new Dailymarker();
		dailymarker.setDyear(date.get(Calendar.YEAR));
		dailymarker.setDmonth(date.get(Calendar.MONTH) + 1);
		dailymarker.setDday(date.get(Calendar.DAY_OF_MONTH));
		// Displaying a day is what marks it as read in this view.
		dbHelper.insertOrUpdateTask(dailymarker);
		Button prev = (Button) findViewById(R.id.btnDailyPrev);
		prev.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// date is changed in place and is also the object held in now, so previous, next and
				// the date dialog all move the same Calendar.
				date.add(Calendar.DAY_OF_YEAR, -1);
				showContent4Date(date);
			}
		});
		Button next = (Button) findViewById(R.id.btnDailyNext);
		next.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				date.add(Calendar.DAY_OF_YEAR, 1);
				showContent4Date(date);
			}
		});
		
		Button cal = (Button) findViewById(R.id.btnShowCalendar);
		cal.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// Passes now, which is date itself, so the calendar opens on the day on show.
				showCalendar(now);
			}
		});
		Button select = (Button) findViewById(R.id.btnDailySelect);

		select.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picked date is written into the same Calendar before the redisplay.
						date.set(Calendar.YEAR, year);
						date.set(Calendar.MONTH, monthOfYear);
						date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						showContent4Date(date);
					}
				};
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						DailyReadingActivity.this, onDateSetListener, date.get(Calendar.YEAR),
						date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				datePickerDialog.show();
			}
		});
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		String reading;
		// The plan file is chosen by year modulo 3: a year with remainder 2 loads rplan2.txt and
		// keeps lines that start with "2#" followed by the 1-based month.
		int yearmod = year % 3;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		List<String> planLines = new ArrayList<String>(31);
		try {
			is = getAssets().open("rplan" + yearmod+".txt");
			isr = new InputStreamReader(is,
					getResources().getString(R.string.encoding));
			br = new BufferedReader(isr, 1024);
			String line;
			String target = yearmod + "#" + month;
			while (true) {
				line = br.readLine();
				if (line == null) {
					break;
				} else {
					if (line.startsWith(target))
						planLines.add(line);
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				br.close();

			} catch (Exception e) {
			}

		}
		String john3 = getResources().getString(R.string.third_john);
		String stitle;
		String[] split;
		// The d-th kept line, in file order, is the plan for day d; a shorter list makes get
		// throw, which leads to the relax message.
		int index = day - 1;
		try {
			String planLine = planLines.get(index);
			// A plan line splits into at most three fields, and the third keeps its own '#' signs,
			// so reading is "book", "book#from" or "book#from#to".
			split = planLine.split("#", 3);
			reading = split[2];
			String[] readingParts = reading.split("#");
			List<String> volumes = new ArrayList<String>();
			volumes.add("title");
			volumes.addAll(Arrays.asList(old_volumes_4_daily));
			volumes.addAll(Arrays.asList(new_volumes_4_daily));
			// The part count picks the form: a book alone shows the whole book, book#chapter shows
			// one chapter, and book#from#to shows a range.
			switch (readingParts.length) {
			case 1:
				key = 0;// store as global
			{
				key = searchKey(readingParts, key, volumes);
				// The asset is read only when the book differs from the cached one. Its name is
				// the key padded to two digits, so key 5 reads "05.txt".
				if (savekey != key) {
					savekey = key;
					String keystr;
					if (key > 9) {
						keystr = key + "";
					} else {
						keystr = "0" + key;
					}
					content = getFileContentForFileKey(keystr);
				}
				// The whole book is split into verses on the two-whitespace separator.
				verses = Arrays.asList(content
						.split(VERSE_SEPARATOR_REGEX));
				stitle = gettitle(year, month,  day,  reading, key);
				bindChapterlistview(stitle, verses);
			}
				break;
			case 2:
			{
				key = 0;// store as global
				key = searchKey(readingParts, key, volumes);
				if (savekey != key) {
					savekey = key;
					String keystr;
					if (key > 9) {
						keystr = key + "";
					} else {
						keystr = "0" + key;
					}
					content = getFileContentForFileKey(keystr);
				}
				String ss = (readingParts[1]).trim();
				// A numeric chapter field, or one containing a colon, goes straight to the chapter
				// filter below; only a non-numeric field is compared with the third_john string.
				if (ss.indexOf(":") > -1) {

				} else {
					try {
						// a plain chapter number
						Integer.parseInt(ss);
					} catch (Exception e) {
						if (ss.equalsIgnoreCase(john3)) {
							// The third_john case also loads the book after key. The list is first
							// bound to both books' text, then bound again to assets 63 and 64
							// joined, and that second binding is what stays on screen.
							int _3key = key + 1;
							String content3John;
							String xstr1;
							if (_3key > 9) {
								xstr1 = _3key + "";
							} else {
								xstr1 = "0" + _3key;
							}
							content3John = getFileContentForFileKey(xstr1);
							Log.d("TAG hohn 3", john3);
							stitle = gettitle(year, month, day, reading,
									key);
							Log.d("TAG title", stitle);
							bindChapterlistview(
									stitle,
									Arrays.asList((content + content3John)
											.split(VERSE_SEPARATOR_REGEX))
							);
							String _2jn = getFileContentForFileKey("63");
							String _3jn = getFileContentForFileKey("64");
							bindChapterlistview(stitle,
									Arrays.asList((_2jn + VERSE_SEPERATOR + _3jn)
											.split(VERSE_SEPARATOR_REGEX))
							);
							// Leaves the switch and skips the chapter filter.
							break;
						}
					}
				}
				// Keeps verses that start with the chapter and a colon, so "3:" matches 3:1 and
				// 3:16 but not 13:1. Each kept verse is followed by "\n\n", which the
				// two-whitespace regex splits back into one entry per verse.
				StringBuilder stringBuilder = new StringBuilder(2048);
				String[] split2 = content.split(VERSE_SEPARATOR_REGEX);
				for (int i = 0; i < split2.length ;i++) {
					String vv = split2[i];
					if (vv.startsWith(ss + ":")) {
						stringBuilder.append(vv).append("\n\n");
					}
				}
				stitle = gettitle(year, month, day, reading,
						key);
				bindChapterlistview(stitle, 
						Arrays.asList(stringBuilder.toString().split(VERSE_SEPARATOR_REGEX))
						);
				stringBuilder.setLength(0);
			}
				break;
			case 3:
			{
				key = 0;// store as global
				key = searchKey(readingParts, key, volumes);
				if (savekey != key) {
					savekey = key;
					content = getFileContentForFileKey(key > 9 ? key + ""
							: "0" + key);
				}
				int chapter_from;
				int subchapter_from = -1;
				int chapter_to;
				int subchapter_to = -1;
				
				// Each bound is either "chapter" or "chapter:verse". A bare end chapter is raised
				// by one so the copy stops before the first verse of the next chapter; "1#3"
				// copies from 1:1 up to, but not including, 4:1.
				String ss1 = (readingParts[1]).trim();
				String ss2 = (readingParts[2]).trim();
				if (ss1.indexOf(":") > -1) {
					String[] uxs = ss1.split(":");
					chapter_from = Integer.parseInt(uxs[0]);
					subchapter_from = Integer.parseInt(uxs[1]);// begin with 1
				} else {
					chapter_from = Integer.parseInt(ss1);
				}
				
				if (ss2.indexOf(":") > -1) {
					String[] uxs = ss2.split(":");
					chapter_to = Integer.parseInt(uxs[0]);
					subchapter_to = Integer.parseInt(uxs[1]);// begin with 1
				} else {
					chapter_to = Integer.parseInt(ss2)+1;
				}
				String[] split2;
				StringBuilder stringBuilder = new StringBuilder(2048);
				split2 = content.split(VERSE_SEPARATOR_REGEX);
				boolean outbreak = false;
				// With no start verse, copying starts at chapter_from:1. The do-while appends
				// verses until it meets chapter_to:1 (excluded) or chapter_to:subchapter_to
				// (included), or the text ends, and outbreak stops the outer search after the
				// first start.
				if (subchapter_from == -1) {
					for (int i = 0; i < split2.length; i++) {
						String vv = split2[i];
						if (vv.startsWith(chapter_from + ":" + 1)) {
							// the first 
							do {
								vv = split2[i];
								if(subchapter_to==-1){
									if(vv.startsWith(chapter_to + ":" + 1))
									{//subchapter_from==-1 && subchapter_to==-1	
										break;//ended with subchapter_to=1
									}
								}else if (vv.startsWith(chapter_to+":"+ subchapter_to)) {
									stringBuilder.append(vv).append("\n\n");
									break;//ended with subchapter_to
								}
								stringBuilder.append(vv).append("\n\n");
								i++;
							} while (i < split2.length);
							outbreak = true;
						}
						if (outbreak)
							break;
					}
				} else {
					// The same walk, starting at chapter_from:subchapter_from; "2:4#3:7" copies
					// 2:4 through 3:7 inclusive.
					for (int i = 0; i < split2.length; i++) {
						String vv = split2[i];
						if (vv.startsWith(chapter_from + ":"+ subchapter_from)) {
							// the first 
							do {
								vv = split2[i];
								if(subchapter_to==-1){
									if(vv.startsWith(chapter_to + ":" + 1))
									{//subchapter_from!=-1 && subchapter_to==-1	
										break;//ended with subchapter_to=1
									}
								}else if (vv.startsWith(chapter_to+":"+ subchapter_to)) {
									stringBuilder.append(vv).append("\n\n");
									break;//ended with subchapter_to
								}
								stringBuilder.append(vv).append("\n\n");
								i++;
							} while (i < split2.length);
							outbreak = true;
						}
						if (outbreak)
							break;
					}
				}
				stitle = gettitle(year, month, day, reading,
						key);
				// Entries are split on the literal "\n\n" appended after each verse.
				bindChapterlistview(stitle, Arrays.asList(stringBuilder.toString().split("\n\n")));
				stringBuilder.setLength(0);
			}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// The fallback title is year-month-day with a 1-based month.
			bindChapterlistview(
					year + "-" + month + "-" + day,
					Arrays.asList(getResources().getString(
							R.string.msg_relax).split("\n\n")));

		}
		// Also cleared on paths that bind nothing, such as a reading with more than three parts.
		configurationChanged=false;
	}

	/**
	 * True from the start of the data check in onCreate until onActivityResult receives its
	 * answer.
	 */
	private boolean isTtsChecking = false;

	/**
	 * Engine callback after construction in onActivityResult. The language is applied only when
	 * isLanguageAvailable reports some availability; missing or unsupported data clears
	 * isTtsCheckOk, which hides the Read item from the verse menu. A rate of 0.8 is slower than
	 * the normal 1.0.
	 */
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			Locale loc = new Locale("nl");

			switch (myTTS.isLanguageAvailable(loc)) {
			case TextToSpeech.LANG_NOT_SUPPORTED:
				Log.d("TTS_CHECK", "22 LANG_NOT_SUPPORTED");
				// language data is not available.
				isTtsCheckOk = false;
				break;
			case TextToSpeech.LANG_MISSING_DATA:
				Log.d("TTS_CHECK", "22 LANG_MISSING_DATA");
				// language data is not available.
				isTtsCheckOk = false;
				break;
			case TextToSpeech.LANG_AVAILABLE:
				// language is available for the locale, but not the specified
				// country and variant.
				Log.d("TTS_CHECK", "22 LANG_AVAILABLE");
				myTTS.setLanguage(loc);
				break;
			case TextToSpeech.LANG_COUNTRY_AVAILABLE:
				// country is available for the locale, but not the specified
				// variant.
				Log.d("TTS_CHECK", "22 LANG_COUNTRY_AVAILABLE");
				myTTS.setLanguage(loc);
				break;
			case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
				// the exact Locale is supported
				Log.d("TTS_CHECK", "22 LANG_COUNTRY_VAR_AVAILABLE");
				myTTS.setLanguage(loc);
				break;
			}

			myTTS.setSpeechRate(0.8f);
			int settingresult = myTTS.setOnUtteranceCompletedListener(this);
			if (settingresult == TextToSpeech.ERROR)
				Log.d("TTS_CHECK", "setting utterancelistener failed!");
			else
				Log.d("TTS_CHECK", "setting utterancelistener OK!");

		} else if (status == TextToSpeech.ERROR) {
			Log.e("TTS_CHECK", "Tandroid.speech.tts.TextToSpeech.ERROR");
		}

	}

	/**
	 * Called by the engine when a verse finishes, not necessarily on the UI thread, so the list
	 * selection is posted with runOnUiThread. It moves on to the next verse while speaking is set
	 * and entries remain; after the last entry it stops and resets to index 0.
	 */
	public void onUtteranceCompleted(String utteranceId) {
		Log.d(TAG, "onUtteranceCompleted");
		speakingIndex++;

		final ListView listview = (ListView) findViewById(R.id.listdailycontents);
		if(listview!=null){
			
		BaseAdapterNew adapterNew = (BaseAdapterNew) listview.getAdapter();
		List<String> cl = adapterNew.getContentList();
		if (speakingIndex < cl.size() && speaking) {
			runOnUiThread(new Runnable() {
				public void run() {
					listview.requestFocus();
					listview.setSelection(speakingIndex);
				}
			});
			speakCurrentVerse();
		} else {
			Log.d(TAG, "reading finished");
			if (myTTS != null) {
				stopReading();
			}
		}
		}
	}
}
