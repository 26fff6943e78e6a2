/*
 * Plays whole Run sessions under Robolectric. start opens the Menu, taps a stage, and builds the
 * Run activity from the intent the menu fires. It then drives the activity's GameSurfaceView by
 * hand with a blank GL10, an 800 by 480 surface and a zero duration. frames, touch and tap feed
 * draw calls and motion events straight to the view, while field reads private state by
 * reflection, such as the world, its scroll text and the first enemy. Each test checks what the
 * player sees, hears and has saved, and leave tears down a Run still alive at the end.
 */
package com.solvalix.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvalix.device.BlankGL10;
import com.solvalix.ninja.data.GameSQLiteHelper;
import com.solvalix.ninja.objects.World;
import com.solvalix.ninja.objects.chara.Human;
import com.solvalix.ninja.objects.chara.Player;
import com.solvalix.ninja.sound.SoundManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class RunTest {
	final GL10 gl = BlankGL10.create();
	Menu menu;
	Intent intent;
	ActivityController<Run> controller;
	Run run;
	GameSurfaceView view;
	World world;
	Player player;

	@Before
	public void media() {
		// Gives every media source a media info of 1000 ms, which Robolectric's media player
		// shadow needs before it can prepare and play the stage music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void leave() {
		if (run != null && !run.isDestroyed())
			controller.pause().stop().destroy();
	}

	/** Taps the stage at the position in the menu and plays the Run it starts. */
	void start(int position) {
		menu = Robolectric.setupActivity(Menu.class);
		((ListView) menu.findViewById(R.id.stagelist)).performItemClick(null, position, position);
		// Keeps the intent Menu fired, so a test can hand Run's result back to the menu or rebuild
		// Run from the same intent.
		intent = shadowOf(menu).getNextStartedActivity();
		controller = Robolectric.buildActivity(Run.class, intent).setup();
		run = controller.get();
		view = (GameSurfaceView) ((ViewGroup) run.findViewById(android.R.id.content)).getChildAt(0);
		view.duration = 0;
		// Calls the renderer callbacks in the order a GL thread would: creation first, then a size
		// of 800 by 480, which every touch coordinate below assumes.
		view.onSurfaceCreated(gl, null);
		view.onSurfaceChanged(gl, 800, 480);
		// world is a private field read by reflection, and player is taken from it once per start.
		world = (World) field(view, "world");
		player = world.getPlayer();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			view.onDrawFrame(gl);
	}

	void touch(int action, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A touch event of several fingers, each given as { id, x, y }; the action's index is the pointer's. */
	void touch(int action, int index, float[]... fingers) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = (int) fingers[i][0];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = fingers[i][1];
			coords[i].y = fingers[i][2];
		}
		// Packs the pointer index into the action's index bits, as ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP need. For example, index 1 with ACTION_POINTER_DOWN (5) gives 5 | 1 <<
		// 8 = 261.
		view.onTouchEvent(MotionEvent.obtain(0, 0, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				fingers.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	String scroll() {
		Object makimono = field(world, "makimono");
		// Returns null while no scroll is shown, which tests use to see a scroll dismissed;
		// otherwise it returns the text of the scroll's GL text view.
		return makimono == null ? null : (String) field(field(makimono, "glTextView"), "text");
	}

	Human enemy() {
		return ((Human[]) field(world, "enemies"))[0];
	}

	static Object field(Object o, String name) {
		// Walks from the object's class up through its superclasses, so a field declared in a
		// parent is also found. The first class that declares the name wins, and if none does,
		// IllegalArgumentException carries the name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (ReflectiveOperationException e) {
			}
		}
		throw new IllegalArgumentException(name);
	}

	/**
	 * Screen points on the 800 by 480 surface: the move stick at the left, and the attack and item
	 * buttons at the right.
	 */
	static final float STICK_X = 120, STICK_Y = 300, ATTACK_X = 740, ATTACK_Y = 420, ITEM_X = 740, ITEM_Y = 300;

	@Test
	public void playStageOneToTheScoreBoardAndRecordTheClear() {
		start(1);
		frames(1);
		// One frame brings up the opening scroll. After 22 frames in all, a tap at the centre
		// dismisses it, the same wait every test here uses before its first tap.
		assertTrue(scroll().contains("Assassinate all"));
		frames(21);
		tap(400, 200);
		assertNull(scroll());
		MediaPlayer bgm = (MediaPlayer) field(SoundManager.getInstance(), "mediaPlayer");
		assertEquals(R.raw.bgm1, shadowOf(bgm).getSourceResId());
		assertTrue(bgm.isPlaying());

		// Holding the stick for 32 frames must walk the player forward past z = 2.
		touch(MotionEvent.ACTION_DOWN, STICK_X, STICK_Y);
		frames(32);
		touch(MotionEvent.ACTION_UP, STICK_X, STICK_Y);
		assertTrue(player.getPos().z > 2);

		// The bottom-bar point (320, 460) toggles the player's own view on one tap and off on the
		// next.
		tap(320, 460);
		assertTrue(player.selfView);
		tap(320, 460);
		assertFalse(player.selfView);

		SoundPool pool = (SoundPool) field(SoundManager.getInstance(), "soundPool");
		// (720, 60) moves to the next item and plays change_item. With hp set to 100, using that
		// item and waiting 20 frames plays the medicine sound and raises hp.
		tap(720, 60);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.change_item));
		player.hp = 100;
		tap(ITEM_X, ITEM_Y);
		frames(20);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.medicine));
		assertTrue(player.hp > 100);

		// Chases and attacks for up to 400 rounds. Farther than 0.4 units away, the stick is
		// pushed 60 pixels from (120, 360) toward the enemy; within that range, the attack button
		// is tapped. For example, dx 0 and dz 3 push to (120, 300), while dx 3 and dz 0 push to
		// (60, 360), because world x is subtracted from the stick's x.
		for (int i = 0; i < 400 && !world.done; i++) {
			float dx = enemy().getPos().x - player.getPos().x, dz = enemy().getPos().z - player.getPos().z;
			float distance = (float) Math.hypot(dx, dz);
			if (distance > 0.4f) {
				touch(MotionEvent.ACTION_DOWN, STICK_X - 60 * dx / distance, 360 - 60 * dz / distance);
				frames(2);
				touch(MotionEvent.ACTION_UP, STICK_X, STICK_Y);
			} else {
				tap(ATTACK_X, ATTACK_Y);
				frames(2);
			}
		}
		assertTrue(enemy().isDying());
		frames(1);
		// A stage ending with the enemy dying brings up a result scroll that opens with the
		// assassination grade.
		assertTrue(scroll().startsWith("Perfect Assassinations"));
		frames(21);
		tap(400, 200);
		// Dismissing the result scroll finishes Run with RESULT_OK. Handing that result to the
		// menu refreshes its list.
		assertTrue(run.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(run).getResultCode());

		shadowOf(menu).receiveResult(intent, Activity.RESULT_OK, null);
		ListView list = (ListView) menu.findViewById(R.id.stagelist);
		// After the clear, Stage 2 is listed and Stage 1 shows a grade. The shop points equal the
		// stage's best, and item 1 holds 4: the 5 medicines ShopTest starts with, less the one
		// used above.
		assertEquals("Stage 2", MenuTest.row(list, 2, R.id.stage));
		assertFalse(MenuTest.row(list, 1, R.id.date).trim().isEmpty());
		SQLiteDatabase db = MenuTest.db();
		assertEquals(String.valueOf(GameSQLiteHelper.loadStage(db, 1).getBest()), MenuTest.text(menu, R.id.textViewShopPoints));
		assertEquals(4, GameSQLiteHelper.getItem(db, 1).getNumber());
		db.close();
	}

	@Test
	public void dyingShowsGameOverAndReturnsWithoutAClear() {
		SQLiteDatabase db = MenuTest.db();
		// Clears stage 3 and stores hp 5 before the menu opens, so the stage at position 2 starts
		// with a weak player who must die within the 2000-frame wait.
		GameSQLiteHelper.clearStage(db, 3, 100, 20, 20);
		GameSQLiteHelper.setData(db, "hp", 5);
		db.close();
		start(2);
		MediaPlayer bgm = (MediaPlayer) field(SoundManager.getInstance(), "mediaPlayer");
		assertEquals(R.raw.bgm2, shadowOf(bgm).getSourceResId());
		frames(22);
		assertTrue(scroll().contains("Ambushed"));
		tap(400, 200);
		for (int i = 0; i < 2000 && !player.isDying(); i++)
			frames(1);
		frames(1);
		assertTrue(scroll().endsWith("Game Over"));
		frames(21);
		tap(400, 200);
		assertTrue(run.isFinishing());
		db = MenuTest.db();
		// Losing records no clear on stage 4. The list, less its tutorial entry, still has two
		// stages, so nothing new was unlocked.
		assertFalse(GameSQLiteHelper.loadStage(db, 4).isCleared());
		assertEquals(2, GameSQLiteHelper.getStageList(db).size() - 1);
		db.close();
	}

	@Test
	public void tutorialShowsTheNineHintsThenEnds() {
		start(0);
		Object tutorial = field(view, "tutorial");
		List<String> hints = new ArrayList<String>();
		while (!world.done) {
			frames(1);
			String hint = (String) field(field(tutorial, "glTextView"), "text");
			// Records each hint once while it stays on screen, by comparing it with the last one
			// recorded, and expects nine distinct hints in order.
			if (hints.isEmpty() || !hints.get(hints.size() - 1).equals(hint))
				hints.add(hint);
		}
		assertEquals(9, hints.size());
		assertEquals("Movement Controls", hints.get(0));
		assertEquals("Change Item", hints.get(8));
		frames(1);
		// The closing scroll appears on the frame after the last hint.
		assertEquals("\nEnd of the tutorial. Good luck!", scroll());
		frames(21);
		tap(400, 200);
		assertTrue(run.isFinishing());
	}

	@Test
	public void menuButtonAndBackKeyAskBeforeExiting() {
		start(1);
		frames(22);
		tap(400, 200);
		// a phone's showDialog(id) goes through onPrepareDialog(id, dialog, args); Robolectric's only with args
		run.showDialog(Run.SELECT_MENU, new Bundle());
		// Closing the menu dialog and running a pause and resume cycle must leave the view
		// running.
		ShadowDialog.getLatestDialog().findViewById(R.id.gobackbutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().resume();
		assertTrue(view.isRunning());
		tap(400, 200);
		// (480, 460) on the bottom bar opens the in-game menu dialog, and its go-back button
		// closes it.
		tap(480, 460);
		Dialog menuDialog = ShadowDialog.getLatestDialog();
		assertTrue(menuDialog.isShowing());
		menuDialog.findViewById(R.id.gobackbutton).performClick();
		assertFalse(menuDialog.isShowing());

		// The back key asks the exit question, and the negative answer keeps Run open. The same
		// question, reached from the menu's gotomain button and answered yes, finishes Run.
		run.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(run.isFinishing());

		tap(480, 460);
		ShadowDialog.getLatestDialog().findViewById(R.id.gotomain).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(run.isFinishing());
	}

	@Test
	public void aSecondFingerReleasedOnTheBottomBarClicksIt() {
		start(1);
		frames(22);
		tap(400, 200);
		// The stick and pad fingers use id 0, and the bar finger uses id 1. First the stick lifts
		// while the bar stays, then the bar lifts as the only pointer at index 0, which turns
		// selfView on. Next, with the pad held, the bar lifts through POINTER_UP at index 1, which
		// turns selfView back off.
		float[] stick = { 0, STICK_X, STICK_Y }, bar = { 1, 320, 460 }, pad = { 0, ATTACK_X, ATTACK_Y };
		touch(MotionEvent.ACTION_DOWN, 0, stick);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, stick, bar);
		touch(MotionEvent.ACTION_POINTER_UP, 0, stick, bar);
		touch(MotionEvent.ACTION_UP, 0, bar);
		assertTrue(player.selfView);

		touch(MotionEvent.ACTION_DOWN, 0, pad);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, pad, bar);
		touch(MotionEvent.ACTION_POINTER_UP, 1, pad, bar);
		assertFalse(player.selfView);
	}

	@Test
	public void pauseStopsUpdatesUntilATapAndLeavingSavesTheGame() {
		start(1);
		frames(22);
		tap(400, 200);
		// Pausing sets world.mPaused, and it stays set after resume. Ten frames with the stick
		// held leave z at 0, until the stick's release clears the pause.
		controller.pause();
		assertTrue(world.mPaused);
		controller.resume();
		touch(MotionEvent.ACTION_DOWN, STICK_X, STICK_Y);
		frames(10);
		assertEquals(0, player.getPos().z, 0);
		touch(MotionEvent.ACTION_UP, STICK_X, STICK_Y);
		assertFalse(world.mPaused);
		touch(MotionEvent.ACTION_DOWN, STICK_X, STICK_Y);
		frames(20);
		touch(MotionEvent.ACTION_UP, STICK_X, STICK_Y);
		// Twenty held frames and ten more carry the player past z = 1. hp, one kill and the enemy
		// position are then recorded to compare after a restart.
		frames(10);
		float z = player.getPos().z;
		assertTrue(z > 1);
		player.hp = 150;
		world.incrementKills();
		float enemyX = enemy().getPos().x, enemyZ = enemy().getPos().z;

		// A full pause, save-state, stop and destroy cycle must write hp 150 to the database.
		controller.pause().saveInstanceState(new Bundle()).stop().destroy();
		SQLiteDatabase db = MenuTest.db();
		assertEquals(150, GameSQLiteHelper.getData(db, "hp", 0));
		db.close();

		// GameSurfaceView's world is static, as WorldTest reads it with get(null), so the rebuilt
		// Run restores into the World and player this test already holds. The enemy is expected
		// back within 0.05 of its position.
		controller = Robolectric.buildActivity(Run.class, intent).setup();
		run = controller.get();
		assertEquals(z, player.getPos().z, 0.001);
		assertEquals(150, player.hp);
		assertEquals(enemyX, enemy().getPos().x, 0.05);
		assertEquals(enemyZ, enemy().getPos().z, 0.05);
		assertEquals(1, field(world, "kills"));
	}
}
