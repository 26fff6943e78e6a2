/*
 * Tests World and the item selector through a GameSurfaceView built on the application context,
 * with no activity or GL surface. open loads the human motion file, opens the database, and reads
 * GameSurfaceView's static world field, so every test works on that one World and its player.
 * close revives the player, so a death in one test does not carry into the next. load passes a
 * stage read from the database to view.load, and items reads the view's private selectItemButton.
 */
package com.solvalix.ninja.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;

import com.solvalix.ninja.GameSurfaceView;
import com.solvalix.ninja.R;
import com.solvalix.ninja.SavedData;
import com.solvalix.ninja.controller.SelectItemButton;
import com.solvalix.ninja.data.GameSQLiteHelper;
import com.solvalix.ninja.objects.chara.Human;
import com.solvalix.ninja.objects.chara.Item;
import com.solvalix.ninja.objects.chara.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WorldTest {
	Application app = RuntimeEnvironment.getApplication();
	SQLiteDatabase db;
	GameSurfaceView view;
	World world;
	Player player;

	@Before
	public void open() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Human.setStates("human.mot", app);
		db = new GameSQLiteHelper(app).getWritableDatabase();
		view = new GameSurfaceView(app);
		Field f = GameSurfaceView.class.getDeclaredField("world");
		f.setAccessible(true);
		// world is static, so get(null) reads it without an instance.
		world = (World) f.get(null);
		player = world.getPlayer();
	}

	@After
	public void close() {
		player.revive();
		db.close();
	}

	void load(int id) {
		view.load(GameSQLiteHelper.loadStage(db, id));
	}

	@Test
	public void stageFileGivesStartsEnemyAndFloor() {
		load(1);
		// Stage 1 places the player at z 0 with a maximum score of 20.
		float standing = player.getPos().y;
		assertEquals(0f, player.getPos().z, 0.001f);
		assertEquals(20, world.getMaxScore());
		// A segment at x 1 from y 1 down to y -1 crosses the floor and gives 1, one that stays
		// above the floor at y 0.5 gives 0, and the same drop at x 30, outside the floor, gives 0.
		assertEquals(1, world.checkFloorCollision(new Vector3(1, 1, 1), new Vector3(1, -1, 1)));
		assertEquals(0, world.checkFloorCollision(new Vector3(1, 1, 1), new Vector3(1, 0.5f, 1)));
		assertEquals(0, world.checkFloorCollision(new Vector3(30, 1, 1), new Vector3(30, -1, 1)));

		// Dropped from y 2 and stepped 100 times, the player must settle within 0.05 of the
		// standing height.
		player.setPos(0, 2, 0);
		for (int i = 0; i < 100; i++)
			player.proceed();
		assertEquals(standing, player.getPos().y, 0.05f);
	}

	@Test
	public void stageIdsChooseTheMode() {
		int[][] modes = { { 0, world.TUTORIAL }, { 3, world.KILLALL }, { 4, world.BATTLE }, { 14, world.BATTLE },
				{ 15, world.KILLALL }, { 18, world.STEALTH }, { 22, world.BATTLE }, { 55, world.KILLALL },
				{ 56, world.STEALTH }, { 59, world.BATTLE } };
		// Each id is loaded in turn into the same world, and the assertion message names the stage
		// that fails.
		for (int[] mode : modes) {
			load(mode[0]);
			assertEquals("stage " + mode[0], mode[1], world.goalType);
		}
	}

	@Test
	public void scoreCountsAssassinationsKillsAndSpotting() {
		load(1);
		// Stage 1 starts at 10, and one assassination plus one kill bring it to 25. Two spots drop
		// it to 0 without ending the stage.
		assertEquals(10, world.getScore());
		world.incrementAssassinations();
		world.incrementKills();
		assertEquals(25, world.getScore());
		world.incrementSpotted();
		world.incrementSpotted();
		assertEquals(0, world.getScore());
		assertFalse(world.done);

		// On stage 4, one spot leaves 20. On stage 18, a stealth stage in the table above, one
		// spot kills the player and ends the stage.
		load(4);
		world.incrementSpotted();
		assertEquals(20, world.getScore());

		load(18);
		world.incrementSpotted();
		assertTrue(player.isDying());
		assertTrue(world.done);
	}

	SelectItemButton items() throws Exception {
		Field f = GameSurfaceView.class.getDeclaredField("selectItemButton");
		f.setAccessible(true);
		return (SelectItemButton) f.get(view);
	}

	@Test
	public void itemsAreUsedUpAndPickedUpOnce() throws Exception {
		load(1);
		SelectItemButton items = items();
		// Stars start at 15, so removing 13 leaves 2. Two uses succeed and the third fails.
		GameSQLiteHelper.addItem(db, 0, -13);
		view.loadData(db);
		assertTrue(items.useItem());
		assertTrue(items.useItem());
		assertFalse(items.useItem());

		// An item one unit above the player is out of reach, while one at the player's position is
		// picked up once even when checked twice. save then writes the selector's state into the
		// items text, which is checked by its prefix.
		new Item(player.getPos().add(new Vector3(0, 1, 0)), 0).checkCollision(player);
		Item star = new Item(new Vector3(player.getPos()), 0);
		star.checkCollision(player);
		star.checkCollision(player);
		SavedData data = new SavedData();
		items.save(data);
		assertTrue(data.getItems().startsWith("0 2 0 10 15 "));
	}

	static void next(SelectItemButton items) {
		// An ACTION_UP at (720, 60) steps the selection to the next item, the same point RunTest
		// taps for change_item.
		items.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 720, 60, 0));
	}

	@Test
	public void itemSelectorKeepsItsItemsAcrossUnlockAndRestore() throws Exception {
		load(1);
		SelectItemButton items = items();
		// Sizes the selector as the 800 by 480 surface, so the (720, 60) touch in next lands where
		// it does in RunTest.
		items.setSize(800, 480);
		view.loadData(db);
		next(items);
		SavedData data = new SavedData();
		items.save(data);
		Bundle state = new Bundle();
		items.onSaveInstanceState(state);

		// After one step the selection is 1. Unlocking item 2 keeps it at 1, and the next step now
		// lands on 2.
		items.unlockItem(2, db);
		assertEquals(1, items.getSelected());
		next(items);
		assertEquals(2, items.getSelected());

		// Loading the SavedData taken before the unlock brings back level 1 and the medicine image
		// in slot 1. A step from there wraps to 0, so item 2 is out of the cycle again.
		items.load(data);
		assertEquals(1, items.getSelectedLevel());
		Field f = SelectItemButton.class.getDeclaredField("items");
		f.setAccessible(true);
		java.lang.Object medicine = ((java.lang.Object[]) f.get(items))[1];
		f = medicine.getClass().getDeclaredField("text");
		f.setAccessible(true);
		assertEquals(R.drawable.item_medicine, f.getInt(medicine));
		next(items);
		assertEquals(0, items.getSelected());

		items.unlockItem(3, db);
		// The Bundle saved before any unlock is restored after item 3 is unlocked. It returns the
		// selection to 1 at level 1, and the next step wraps to 0.
		items.onLoadInstanceState(state);
		assertEquals(1, items.getSelected());
		assertEquals(1, items.getSelectedLevel());
		next(items);
		assertEquals(0, items.getSelected());
	}
}
