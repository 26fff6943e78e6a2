/*
 * Loads stage 1 into a GameSurfaceView under Robolectric, places a Human at x 19.5 at the player's
 * height, and checks that 100 calls to defineDir give exactly four distinct values, so the chosen
 * direction must vary between calls.
 */
package com.solvalix.ninja.objects.chara;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.solvalix.ninja.GameSurfaceView;
import com.solvalix.ninja.data.GameSQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HumanTest {
	@Test
	public void aDirectionWithFloorJustAheadIsWalkable() {
		// Gives every media source a 1000 ms length and no preparation delay, since Robolectric's
		// MediaPlayer rejects a data source that has no registered info.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Application app = RuntimeEnvironment.getApplication();
		Human.setStates("human.mot", app);
		SQLiteDatabase db = new GameSQLiteHelper(app).getWritableDatabase();
		new GameSurfaceView(app).load(GameSQLiteHelper.loadStage(db, 1));
		db.close();
		Human human = new Human(1);
		human.setPos(19.5f, Chara.getWorld().getPlayerPos().y, 0);
		Set<Integer> directions = new HashSet<Integer>();
		for (int i = 0; i < 100; i++)
			directions.add(human.defineDir());
		assertEquals(4, directions.size());
	}
}
