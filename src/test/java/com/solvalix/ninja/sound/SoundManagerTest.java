/*
 * Tests that SoundManager stops the streams it plays, using a SoundPool shadow that hands out
 * stream ids from 101 upward and logs each stop call. The singleton is cleared by reflection
 * before and after the test, so no manager from another test carries over.
 */
package com.solvalix.ninja.sound;

import static org.junit.Assert.assertEquals;

import android.media.SoundPool;

import com.solvalix.ninja.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundManagerTest.StreamSoundPool.class)
public class SoundManagerTest {
	/** Gives every playback a stream id of its own and records the streams stopped. */
	@Implements(SoundPool.class)
	public static class StreamSoundPool extends ShadowSoundPool {
		int streams = 100;
		List<Integer> stopped = new ArrayList<Integer>();

		@Implementation
		@Override
		protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
			super._play(soundID, leftVolume, rightVolume, priority, loop, rate);
			// The pre-increment makes the first play return 101 and the second 102.
			return ++streams;
		}

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	/**
	 * Nulls the private static soundManager field so an instance from an earlier test does not
	 * carry over.
	 */
	static void forget() throws Exception {
		Field f = SoundManager.class.getDeclaredField("soundManager");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void reset() throws Exception {
		forget();
	}

	@Test
	public void stopsThePlayedStreams() throws Exception {
		forget();
		SoundManager sounds = SoundManager.getInstance();
		sounds.addSound(R.raw.bomb);
		sounds.addSound(R.raw.jump);
		// Runs before setContext, when nothing has played yet, and must not throw.
		sounds.stopAll();
		sounds.setContext(RuntimeEnvironment.getApplication());
		StreamSoundPool pool = Shadow.extract(sounds.soundPool);
		sounds.playSound(R.raw.bomb, 1.0f);
		sounds.playSound(R.raw.jump, 1.0f);
		sounds.stopSound(R.raw.bomb);
		assertEquals(Arrays.asList(101), pool.stopped);
		sounds.stopAll();
		// stopAll stops bomb's 101 again, then jump's 102, so the log becomes 101, 101, 102.
		assertEquals(Arrays.asList(101, 101, 102), pool.stopped);
	}
}
