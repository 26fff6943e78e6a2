/*
 * Checks GameSQLiteHelper's static operations directly against a writable database that is opened
 * before each test and closed after it. It covers points, lives and their timer, stage clears,
 * items and the sword level. now gives the current Unix time in seconds, the unit the life timer
 * is set and compared in.
 */
package com.solvalix.ninja.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSQLiteHelperTest {
	SQLiteDatabase db;

	@Before
	public void open() {
		db = new GameSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	@After
	public void close() {
		db.close();
	}

	int now() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	@Test
	public void pointsRefuseTooLargeAdditionsAndNegativeSums() {
		// Traced: 1000 is accepted, 1001 and -1001 are refused, and -1000 brings the total back to
		// 0.
		assertTrue(GameSQLiteHelper.addPoint(db, 1000));
		assertFalse(GameSQLiteHelper.addPoint(db, 1001));
		assertFalse(GameSQLiteHelper.addPoint(db, -1001));
		assertTrue(GameSQLiteHelper.addPoint(db, -1000));
		assertEquals(0, GameSQLiteHelper.getPoints(db));
	}

	@Test
	public void livesComeBackEveryFiveMinutesUpToFive() {
		// Five lives at the start.
		assertEquals(5, GameSQLiteHelper.getLife(db));
		GameSQLiteHelper.getTime(db);
		GameSQLiteHelper.saveLife(db, 1);
		// With 1 life and a timer 650 seconds old, two 300-second periods have passed. That gives
		// 3 lives and moves the timer forward 600 seconds, to about 50 seconds ago, within one
		// second.
		GameSQLiteHelper.saveTime(db, now() - 650);
		assertEquals(3, GameSQLiteHelper.getLife(db));
		assertTrue(Math.abs(GameSQLiteHelper.getTime(db) - (now() - 50)) <= 1);
		// A timer 3000 seconds old refills the lives only up to the cap of 5.
		GameSQLiteHelper.saveTime(db, now() - 3000);
		assertEquals(5, GameSQLiteHelper.getLife(db));
	}

	@Test
	public void decreaseLifeStopsAtZeroAndSparesUnlimited() {
		// Spending a life reports true and takes the count from 5 to 4, and at 0 it reports false.
		// With unlimited life on, spending still succeeds and getLife reports 100; with it off
		// again, getLife reports 5.
		assertTrue(GameSQLiteHelper.decreaseLife(db));
		assertEquals(4, GameSQLiteHelper.getLife(db));
		GameSQLiteHelper.saveLife(db, 0);
		assertFalse(GameSQLiteHelper.decreaseLife(db));
		GameSQLiteHelper.setUnlimitedLife(db, true);
		assertTrue(GameSQLiteHelper.decreaseLife(db));
		assertEquals(100, GameSQLiteHelper.getLife(db));
		GameSQLiteHelper.setUnlimitedLife(db, false);
		assertEquals(5, GameSQLiteHelper.getLife(db));
	}

	@Test
	public void clearStageKeepsTheBestAndUnlocksTheNext() {
		// Arguments as traced here: stage id, time, score and max score. The first clear records
		// best 10, time 120 and max 20, lists a third stage, and adds the score of 10 to the
		// points.
		GameSQLiteHelper.clearStage(db, 1, 120, 10, 20);
		Stage stage = GameSQLiteHelper.loadStage(db, 1);
		assertTrue(stage.isCleared());
		assertEquals(10, stage.getBest());
		assertEquals(120, stage.getTime());
		assertEquals(20, stage.getMax());
		assertEquals(3, GameSQLiteHelper.getStageList(db).size());
		assertEquals(10, GameSQLiteHelper.getPoints(db));

		// Each further clear adds its score, so 10 + 5 + 20 = 35 points. The best keeps 20 over
		// the lower 5, and the time becomes 90.
		GameSQLiteHelper.clearStage(db, 1, 150, 5, 20);
		GameSQLiteHelper.clearStage(db, 1, 90, 20, 20);
		stage = GameSQLiteHelper.loadStage(db, 1);
		assertEquals(20, stage.getBest());
		assertEquals(90, stage.getTime());
		assertEquals(35, GameSQLiteHelper.getPoints(db));

		// A clear of stage 2 adds no points, and a clear of the tutorial does not mark it cleared.
		GameSQLiteHelper.clearStage(db, 2, 90, 30, 20);
		assertEquals(35, GameSQLiteHelper.getPoints(db));
		GameSQLiteHelper.clearStage(db, 0, 180, 0, 0);
		assertFalse(GameSQLiteHelper.loadStage(db, 0).isCleared());
	}

	@Test
	public void itemsUnlockUpgradeDowngradeAndRefill() {
		// The first upgrade of a locked item unlocks it at level 1. The second raises it to level
		// 2, with a max of 8 and a count filled to 8.
		GameSQLiteHelper.upgradeItem(db, 2);
		Item item = GameSQLiteHelper.getItem(db, 2);
		assertFalse(item.isLocked());
		assertEquals(1, item.getLevel());
		GameSQLiteHelper.upgradeItem(db, 2);
		item = GameSQLiteHelper.getItem(db, 2);
		assertEquals(2, item.getLevel());
		assertEquals(8, item.getMax());
		assertEquals(8, item.getNumber());

		// Adding 5 to a full item leaves it at its max of 8. One downgrade returns it to level 1
		// with a max of 5, and a second one locks it.
		GameSQLiteHelper.addItem(db, 2, 5);
		assertEquals(8, GameSQLiteHelper.getItem(db, 2).getNumber());
		GameSQLiteHelper.downgradeItem(db, 2);
		item = GameSQLiteHelper.getItem(db, 2);
		assertEquals(1, item.getLevel());
		assertEquals(5, item.getMax());
		GameSQLiteHelper.downgradeItem(db, 2);
		assertTrue(GameSQLiteHelper.getItem(db, 2).isLocked());

		// Item 3 is emptied by -5 while locked, and unlocking it then gives it 5.
		GameSQLiteHelper.addItem(db, 3, -5);
		GameSQLiteHelper.unlockItem(db, 3);
		assertEquals(5, GameSQLiteHelper.getItem(db, 3).getNumber());
	}

	@Test
	public void swordLevelStaysBetweenOneAndFive() {
		// The sword level stays between 1 and 5: a downgrade at level 1 leaves 1, and six upgrades
		// stop at 5.
		GameSQLiteHelper.downgradeSword(db);
		assertEquals(1, GameSQLiteHelper.getSwordLevel(db));
		for (int i = 0; i < 6; i++)
			GameSQLiteHelper.upgradeSword(db);
		assertEquals(5, GameSQLiteHelper.getSwordLevel(db));
	}
}
