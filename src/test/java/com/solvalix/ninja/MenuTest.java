/*
 * Drives the Menu activity under Robolectric against the game's SQLite database. It checks the
 * stage list, shop points, lives and life timer the menu shows, what tapping a stage starts, and
 * the how-to-play screen. db opens a new writable handle through GameSQLiteHelper, and text and
 * row read a TextView's string from the activity or from a list row built by the adapter. Tests
 * write game state first and close the database before setting up the activity, which then reads
 * that state.
 */
package com.solvalix.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalix.ninja.data.GameSQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	static SQLiteDatabase db() {
		return new GameSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	static String text(Activity menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	static String row(ListView list, int position, int id) {
		// Builds the row view from the adapter with no recycled view, so it reads what the adapter
		// produces for that position rather than a view on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listsUnlockedStagesWithGradesPointsAndLives() {
		SQLiteDatabase db = db();
		// Clears stage 1 with a time of 100, a score of 15 and a maximum of 20. This gives the 15
		// shop points checked below and opens a second stage, so the list holds the tutorial and
		// two stages.
		GameSQLiteHelper.clearStage(db, 1, 100, 15, 20);
		GameSQLiteHelper.getLife(db);
		// Stores 3 lives and restarts the life timer, so the time label should read 4 or 5 minutes
		// with any seconds, inside parentheses.
		GameSQLiteHelper.saveLife(db, 3);
		GameSQLiteHelper.getTime(db);
		GameSQLiteHelper.saveTime(db);
		db.close();

		Menu menu = Robolectric.setupActivity(Menu.class);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) menu.findViewById(R.id.stagelist);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Tutorial", row(list, 0, R.id.stage));
		assertEquals("Stage 1", row(list, 1, R.id.stage));
		// Stage 1, cleared with 15 of a possible 20, shows the grade C, while the uncleared Stage
		// 2 shows a single space in the same field.
		assertEquals("C", row(list, 1, R.id.date));
		assertEquals("Stage 2", row(list, 2, R.id.stage));
		assertEquals(" ", row(list, 2, R.id.date));
		assertEquals("15", text(menu, R.id.textViewShopPoints));
		assertEquals("3", text(menu, R.id.textViewLife));
		assertTrue(text(menu, R.id.textViewTime).matches("\\([45]:\\d+\\)"));
	}

	@Test
	public void stageSpendsALifeAndStartsRunTutorialIsFree() {
		Menu menu = Robolectric.setupActivity(Menu.class);
		assertEquals("5", text(menu, R.id.textViewLife));
		ListView list = (ListView) menu.findViewById(R.id.stagelist);

		// Position 1 is Stage 1. A tap should start Run with stage id 1 as the Saved ID extra and
		// spend one of the default 5 lives.
		list.performItemClick(null, 1, 1);
		Intent run = shadowOf(menu).getNextStartedActivity();
		assertEquals(Run.class.getName(), run.getComponent().getClassName());
		assertEquals(1, run.getIntExtra("Saved ID", -1));
		// The labels are read again only after setView and an idle main looper, so both the life
		// count and the timer reflect the spent life.
		menu.setView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("4", text(menu, R.id.textViewLife));
		assertTrue(text(menu, R.id.textViewTime).matches("\\([45]:\\d+\\)"));

		SQLiteDatabase db = db();
		// With no lives left, a stage tap starts nothing, while the tutorial at position 0 still
		// starts Run with id 0.
		GameSQLiteHelper.saveLife(db, 0);
		db.close();
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(menu).getNextStartedActivity());

		list.performItemClick(null, 0, 0);
		assertEquals(0, shadowOf(menu).getNextStartedActivity().getIntExtra("Saved ID", -1));
	}

	@Test
	public void howToPlayOpensAndShowsItsText() {
		Menu menu = Robolectric.setupActivity(Menu.class);
		menu.findViewById(R.id.buttonHowToPlay).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Howtoplay.class.getName(), intent.getComponent().getClassName());

		// Builds the activity from the intent the menu fired, so Howtoplay starts exactly as the
		// button would start it.
		Howtoplay how = Robolectric.buildActivity(Howtoplay.class, intent).setup().get();
		assertEquals("How to play", ((TextView) how.findViewById(R.id.textView2)).getText().toString());
		assertTrue(((TextView) how.findViewById(R.id.textView3)).getText().toString().contains("attack"));
	}
}
