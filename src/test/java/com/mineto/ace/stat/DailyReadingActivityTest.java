/*
 * Drives the app under Robolectric through its screens: launch and the voice check, the
 * date-to-reading plan, the month calendar and its menu, the read-days database, bookmarks, copy
 * and share, and reading aloud. The helpers at the end open a date through the picker dialog,
 * long-press a list or grid position to get the newest AlertDialog, read a dialog's item titles,
 * and drain the main looper. Dialog callbacks and list layout run there, so the looper must be
 * drained before views or data are checked.
 */
package com.mineto.ace.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;

import com.mineto.ace.stat.daily.Dailymarker;
import com.mineto.ace.stat.daily.DataHelperDaily;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DailyReadingActivityTest {

	@Test
	public void startPassesTheVoiceCheckOnAndRecordsToday() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(main).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		Intent daily = shadowOf(main).getNextStartedActivity();
		assertEquals(DailyReadingActivity.class.getName(), daily.getComponent().getClassName());
		assertTrue(daily.getBooleanExtra("isTtsCheckOk", false));
		assertTrue(main.isFinishing());

		DailyReadingActivity activity = Robolectric.buildActivity(DailyReadingActivity.class, daily)
				.setup().get();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertTrue(rows(activity).size() > 0);
		Calendar today = Calendar.getInstance();
		// The Calendar month is 0-based while stored days use a 1-based month, hence the plus one.
		assertTrue(days(activity, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1)
				.contains(today.get(Calendar.DAY_OF_MONTH)));
	}

	@Test
	public void readingsFollowThePlan() {
		DailyReadingActivity activity = start(false);
		openDate(activity, 2027, Calendar.JANUARY, 5);
		assertEquals("Psalms 5 ", activity.getTitle().toString());
		assertEquals(Arrays.asList(verse("Psalms", 5, 1), verse("Psalms", 5, 2)), rows(activity));

		activity.findViewById(R.id.btnDailyNext).performClick();
		assertEquals("Psalms 6 ", activity.getTitle().toString());

		openDate(activity, 2027, Calendar.JANUARY, 28);
		assertEquals("Genesis 1 2 ", activity.getTitle().toString());
		assertEquals(Arrays.asList(verse("Genesis", 1, 1), verse("Genesis", 1, 2), verse("Genesis", 1, 3),
				verse("Genesis", 2, 1), verse("Genesis", 2, 2), verse("Genesis", 2, 3)), rows(activity));

		activity.findViewById(R.id.btnDailyNext).performClick();
		// The day after two whole chapters starts partway through a chapter, so the title shows
		// chapter:verse references, and the rows run from Genesis 2:2 through 3:1.
		assertEquals("Genesis 2:2 3:1 ", activity.getTitle().toString());
		assertEquals(Arrays.asList(verse("Genesis", 2, 2), verse("Genesis", 2, 3), verse("Genesis", 3, 1)),
				rows(activity));

		openDate(activity, 2028, Calendar.MARCH, 31);
		assertEquals("Jude ", activity.getTitle().toString());
		assertEquals(Arrays.asList(verse("Jude", 1, 1), verse("Jude", 1, 2), verse("Jude", 1, 3)), rows(activity));

		activity.findViewById(R.id.btnDailyPrev).performClick();
		assertEquals("2 John 3 John ", activity.getTitle().toString());
		assertEquals(Arrays.asList(verse("2 John", 1, 1), verse("2 John", 1, 2), verse("2 John", 1, 3),
				verse("3 John", 1, 1), verse("3 John", 1, 2), verse("3 John", 1, 3)), rows(activity));

		// Every date that was opened or reached with next is recorded. January 5, 6, 28 and 29
		// come back in day order, and the 2028 date is stored under a different month.
		assertEquals(Arrays.asList(5, 6, 28, 29), days(activity, 2027, 1));
	}

	@Test
	public void calendarTicksReadDaysAndItsMenuMarksAndOpens() {
		DailyReadingActivity activity = start(false);
		openDate(activity, 2027, Calendar.MARCH, 10);
		activity.findViewById(R.id.btnShowCalendar).performClick();
		idle();
		GridView grid = activity.findViewById(R.id.diaryGlobalUi_gridView_calendar_month);
		// March 2027 starts on a Monday: one blank before the 1st.
		assertEquals(32, grid.getCount());
		// Each leading blank cell is an empty string, so the day at position p is p minus the
		// number of blanks plus 1. Here position 10 is the 10th.
		assertEquals("", grid.getAdapter().getItem(0));
		// A read day shows its number, two spaces and a √ mark. Day 10 is read because it was
		// opened; day 11 is not.
		assertEquals("10  \u221a", grid.getAdapter().getItem(10));
		assertEquals("11", grid.getAdapter().getItem(11));
		assertEquals(10, grid.getSelectedItemPosition());

		// The latest dialog is cleared first, so the null result proves that a blank cell opens no
		// menu.
		ShadowAlertDialog.reset();
		assertNull(longPress(grid, 0));

		AlertDialog menu = longPress(grid, 10);
		assertEquals(Arrays.asList("Open", "Mark read", "Mark unread"), items(menu));
		choose(menu, "Mark unread");
		grid = activity.findViewById(R.id.diaryGlobalUi_gridView_calendar_month);
		assertEquals("10", grid.getAdapter().getItem(10));

		choose(longPress(grid, 12), "Mark read");
		grid = activity.findViewById(R.id.diaryGlobalUi_gridView_calendar_month);
		assertEquals("12  \u221a", grid.getAdapter().getItem(12));
		// Only day 12 remains in the database, because marking the 10th unread deleted its row.
		assertEquals(Arrays.asList(12), days(activity, 2027, 3));

		DatePicker picker = activity.findViewById(R.id.daily_calendar_month);
		picker.updateDate(2027, Calendar.APRIL, 10);
		grid = activity.findViewById(R.id.diaryGlobalUi_gridView_calendar_month);
		// April 2027 starts on a Thursday: four blanks.
		assertEquals(34, grid.getCount());
		// 34 cells are 4 blanks plus 30 days, so the 1st is at position 4 and position 8 is April
		// 5.
		assertEquals("1", grid.getAdapter().getItem(4));

		choose(longPress(grid, 8), "Open");
		// Opening April 5 shows Psalms 5, the same title January 5 showed.
		assertEquals("Psalms 5 ", activity.getTitle().toString());
		activity.findViewById(R.id.btnShowCalendar).performClick();
		activity.findViewById(R.id.btnDailyCalRtn).performClick();
		// Returning from the calendar without choosing a day leaves the reading unchanged.
		assertEquals("Psalms 5 ", activity.getTitle().toString());
	}

	@Test
	public void aDayIsRecordedOnceAndOnlyInItsMonth() {
		DataHelperDaily db = new DataHelperDaily(RuntimeEnvironment.getApplication());
		db.insertOrUpdateTask(marker(2027, 5, 3));
		db.insertOrUpdateTask(marker(2027, 5, 3));
		db.insertOrUpdateTask(marker(2027, 6, 3));
		db.insertOrUpdateTask(marker(2028, 5, 4));
		assertEquals(1, db.getList4ExampleYearMonth(marker(2027, 5, 1)).size());
		db.delete(marker(2027, 5, 3));
		assertEquals(0, db.getList4ExampleYearMonth(marker(2027, 5, 1)).size());
		assertEquals(1, db.getList4ExampleYearMonth(marker(2027, 6, 1)).size());
		db.close();
	}

	@Test
	public void bookmarkIsSavedAndListedAgain() {
		DailyReadingActivity activity = start(false);
		openDate(activity, 2027, Calendar.JANUARY, 5);
		AlertDialog menu = longPress(list(activity), 1);
		assertEquals("Psalms 5:2", shadowOf(menu).getTitle().toString());
		assertEquals(Arrays.asList("Bookmark", "Copy", "Share"), items(menu));
		choose(menu, "Bookmark");
		Intent mark = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("19", mark.getStringExtra("volumekey"));

		// The first MarkActivity, given the bookmark intent, saves the verse. The second has no
		// text extra and only lists what it reads back, which shows the entry was stored.
		Robolectric.buildActivity(MarkActivity.class, mark).setup();
		MarkActivity marks = Robolectric.buildActivity(MarkActivity.class).setup().get();
		ListView list = marks.findViewById(R.id.listmarks);
		assertEquals(1, list.getCount());
		assertEquals("Psalms " + verse("Psalms", 5, 2), list.getAdapter().getItem(0));
	}

	@Test
	public void copyKeepsVersesInOrderAndTheDialogRemovesShareAndClears() {
		DailyReadingActivity activity = start(false);
		openDate(activity, 2027, Calendar.JANUARY, 5);
		choose(longPress(list(activity), 1), "Copy");
		choose(longPress(list(activity), 0), "Copy");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Psalms  " + verse("Psalms", 5, 1) + "  " + verse("Psalms", 5, 2), clipboard.getText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("5:1 Sample text of P...", "5:2 Sample text of P..."), items(dialog));

		// Tapping an item drops that verse from both the dialog and the clipboard.
		shadowOf(dialog).clickOnItem(1);
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("5:1 Sample text of P..."), items(dialog));
		assertEquals("Psalms  " + verse("Psalms", 5, 1), clipboard.getText());

		// The positive button shares the copied text through a chooser. The negative button
		// empties the clipboard.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Psalms", share.getStringExtra(Intent.EXTRA_SUBJECT).trim());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(verse("Psalms", 5, 1)));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("", clipboard.getText());

		// 11:1 holds "1:1" inside it, yet 1:1 is a verse of its own; copying 1:1 again adds nothing.
		openDate(activity, 2027, Calendar.JANUARY, 11);
		choose(longPress(list(activity), 0), "Copy");
		openDate(activity, 2027, Calendar.JANUARY, 1);
		choose(longPress(list(activity), 0), "Copy");
		choose(longPress(list(activity), 0), "Copy");
		// 1:1 is stored once even though it was copied twice, and although "11:1" contains it as
		// text. Chapter 1 is placed before chapter 11.
		assertEquals("Psalms  " + verse("Psalms", 1, 1) + "  " + verse("Psalms", 11, 1), clipboard.getText());
	}

	@Test
	public void shareSendsTheVerse() {
		DailyReadingActivity activity = start(false);
		openDate(activity, 2027, Calendar.JANUARY, 28);
		choose(longPress(list(activity), 3), "Share");
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Genesis  2:1", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Sample text of Genesis chapter 2, verse 1.", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void readAloudSpeaksVerseAfterVerseAndGoesOnAfterRotation() {
		// Read aloud is offered only when the engine reports the language available, and only
		// Dutch is added here. Without it, see the last test, the item is missing even after a
		// passed check and a successful init.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("nl"));
		ActivityController<DailyReadingActivity> controller = Robolectric.buildActivity(
				DailyReadingActivity.class, new Intent().putExtra("isTtsCheckOk", true)).setup();
		DailyReadingActivity activity = controller.get();
		Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The init callback is fired by hand because the shadow engine does not call it itself.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		openDate(activity, 2027, Calendar.JANUARY, 28);

		// The engine reports each utterance done through the main looper, as a device's would.
		AlertDialog menu = longPress(list(activity), 3);
		assertEquals(Arrays.asList("Read aloud", "Bookmark", "Copy", "Share"), items(menu));
		choose(menu, "Read aloud");
		idle();
		// Reading starts at the chosen row and goes on to the end of the list. Each utterance is
		// the verse text with a leading space and no reference.
		assertEquals(Arrays.asList(" Sample text of Genesis chapter 2, verse 1.",
				" Sample text of Genesis chapter 2, verse 2.", " Sample text of Genesis chapter 2, verse 3."),
				shadowOf(tts).getSpokenTextList());

		choose(longPress(list(activity), 4), "Read aloud");
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The activity instance is the same after the configuration change, so it was not
		// recreated, and the reading started at row 4 still reaches 2:3.
		assertEquals(activity, controller.get());
		idle();
		assertEquals(" Sample text of Genesis chapter 2, verse 3.", shadowOf(tts).getLastSpokenText());

		choose(longPress(list(activity), 0), "Read aloud");
		// While reading is under way, the menu's first item is Stop reading.
		list(activity).getChildAt(0).performLongClick();
		menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stop reading", items(menu).get(0));
		choose(menu, "Stop reading");
		String first = shadowOf(tts).getLastSpokenText();
		idle();
		assertEquals(" Sample text of Genesis chapter 1, verse 1.", first);
		// The text spoken last is the same before and after draining the looper, so stopping
		// queued nothing further after 1:1.
		assertEquals(first, shadowOf(tts).getLastSpokenText());
	}

	@Test
	public void readAloudIsNotOfferedWithoutTheLanguage() {
		DailyReadingActivity activity = start(true);
		Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
				.onInit(TextToSpeech.SUCCESS);
		assertFalse(items(longPress(list(activity), 0)).contains("Read aloud"));
	}

	/**
	 * The flag decides whether the reading screen's voice check, and later reading aloud, can be
	 * offered.
	 */
	private static DailyReadingActivity start(boolean ttsCheckOk) {
		return Robolectric.buildActivity(DailyReadingActivity.class,
				new Intent().putExtra("isTtsCheckOk", ttsCheckOk)).setup().get();
	}

	/**
	 * Takes a 0-based Calendar month, as the DatePickerDialog expects. The positive button applies
	 * the date, and the looper is drained so the new reading is shown.
	 */
	private static void openDate(DailyReadingActivity activity, int year, int month, int day) {
		activity.findViewById(R.id.btnDailySelect).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Builds the text of a row as the sample data has it: reference, space, then the sentence. For
	 * example, ("Psalms", 5, 2) gives "5:2 Sample text of Psalms chapter 5, verse 2.".
	 */
	private static String verse(String book, int chapter, int verse) {
		return chapter + ":" + verse + " Sample text of " + book + " chapter " + chapter + ", verse " + verse + ".";
	}

	private static ListView list(Activity activity) {
		return activity.findViewById(R.id.listdailycontents);
	}

	private static List<String> rows(Activity activity) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list(activity).getCount(); i++) {
			rows.add(list(activity).getAdapter().getItem(i).toString());
		}
		return rows;
	}

	private static Dailymarker marker(int year, int month, int day) {
		Dailymarker marker = new Dailymarker();
		marker.setDyear(year);
		marker.setDmonth(month);
		marker.setDday(day);
		return marker;
	}

	/**
	 * Takes a 1-based month. A fresh helper is opened on the same database file and closed after
	 * the read.
	 */
	private static List<Integer> days(Context context, int year, int month) {
		List<Integer> days = new ArrayList<Integer>();
		DataHelperDaily db = new DataHelperDaily(context);
		for (Dailymarker day : db.getList4ExampleYearMonth(marker(year, month, 1))) {
			days.add(day.getDday());
		}
		db.close();
		return days;
	}

	/**
	 * A ListView or GridView holds child views only for visible positions. It is scrolled to the
	 * position and laid out first, then the child is found at its offset from the first visible
	 * position. When nothing opens, the result is whichever dialog was shown last.
	 */
	private static AlertDialog longPress(AbsListView list, int position) {
		idle();
		list.setSelection(position);
		idle();
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static List<String> items(AlertDialog dialog) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < dialog.getListView().getCount(); i++) {
			Object item = dialog.getListView().getAdapter().getItem(i);
			// Context menus list MenuItems while plain dialogs list strings, so both are turned
			// into titles.
			items.add(item instanceof MenuItem ? ((MenuItem) item).getTitle().toString() : item.toString());
		}
		return items;
	}

	private static void choose(AlertDialog menu, String title) {
		// A title that is not in the list gives index -1.
		shadowOf(menu).clickOnItem(items(menu).indexOf(title));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
