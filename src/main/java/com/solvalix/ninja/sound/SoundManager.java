/*
 * Plays short sound effects and a looping background track through one shared instance. Resource
 * IDs are registered with addSound, then setContext builds a SoundPool and loads each one, mapping
 * resource ID to pool sample ID. Play and stop calls return early until setContext has run.
 * Background music uses a separate MediaPlayer that each playBGM replaces.
 */
package com.solvalix.ninja.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundManager {
	SoundPool soundPool;
	Context context;
	MediaPlayer mediaPlayer;
	HashMap<Integer, Integer> soundMap;
	/** The stream of each sound's last playback, which stop takes */
	HashMap<Integer, Integer> streamMap;
	ArrayList<Integer> soundIDs;
	int bgm;
	static final int NO_BGM = -1000;

	private static SoundManager soundManager = null;

	/**
	 * Creates the instance on the first call and returns that same one on later calls.
	 */
	public static SoundManager getInstance() {
		if (soundManager == null) {
			soundManager = new SoundManager();
		}
		return soundManager;
	}

	private SoundManager() {
		soundPool = null;
		bgm = NO_BGM;
		soundIDs = new ArrayList<Integer>();
	}

	/**
	 * Releases any earlier pool and reloads every registered sound, resetting each recorded stream
	 * to 0; max streams equals the registered count, so three sounds allow three at once.
	 */
	public void setContext(Context c) {
		context = c;
		if (soundPool != null)
			soundPool.release();
		int resNum = soundIDs.size();
		soundPool = new SoundPool(resNum, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		streamMap = new HashMap<Integer, Integer>();
		int soundNum;
		for (int i = 0; i < resNum; i++) {
			soundNum = soundPool.load(c, soundIDs.get(i), 1);
			soundMap.put(soundIDs.get(i), soundNum);
			streamMap.put(soundIDs.get(i), 0);
			Log.d("SoundManager", "load " + soundIDs.get(i) + ", " + soundNum);
		}
	}

	// Sounds can only be registered before the pool is created in setContext
	public void addSound(int resourceID) {
		if (soundPool == null) {
			soundIDs.add(resourceID);
		}
	}

	public void playSound(int resourceID, float ratio) {
		if (soundPool == null || soundMap == null)
			return;
		if(ratio <= 0)return;
		// Ratio sets both left and right volume, with no loop and normal rate; the new stream ID
		// overwrites the last, so only the latest playback can be stopped.
		streamMap.put(resourceID, soundPool.play(soundMap.get(resourceID), ratio, ratio, 0, 0, 1));
	}

	public void playBGM(int resourceID) {
		if (soundPool == null || soundMap == null)
			return;
		// Releases any running player first, so only one track plays.
		stopBGM();
		mediaPlayer = MediaPlayer.create(context, resourceID);
		mediaPlayer.setLooping(true);
		mediaPlayer.setVolume(0.5f, 0.5f);
		mediaPlayer.start();
	}

	public void stopBGM() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void stopSound(int resourceID) {
		if (soundPool == null || soundMap == null)
			return;
		soundPool.stop(streamMap.get(resourceID));
	}

	public void stopAll() {
		if (soundPool == null || soundMap == null)
			return;
		int soundCount = soundIDs.size();
		for (int i = 0; i < soundCount; i++) {
			// Stops only the latest stream of each registered sound.
			soundPool.stop(streamMap.get(soundIDs.get(i)));
		}
		stopBGM();
	}

}
