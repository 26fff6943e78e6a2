/*
 * Stores a game's progress in a local SQLite database: a resumable quick-save, per-stage records
 * and unlocking, item stock and levels, and named integer counters such as points, life, the
 * regeneration clock and sword level. onCreate builds five tables and seeds the stage and item
 * rows; the other helpers are static and take an open database, so the caller owns the connection.
 * Counters in the data table follow a read-or-create pattern: their getter inserts the row with a
 * default when it is missing, so later updates that match by name find a row. Life regeneration
 * ties getLife, decreaseLife and the stored time counter together.
 */
package com.solvalix.ninja.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.solvalix.ninja.R;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class GameSQLiteHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "menuorderer.db";
	private static final int SCHEMA_VERSION = 1;
	private final File DATABASE_PATH;
	private final Context context;

	public GameSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);
		this.context = context;
		this.DATABASE_PATH = context.getDatabasePath(DATABASE_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Holds the quick-save as loose key/value text rows; quicksave appends to it and quickload
		// reads it and then empties it.
		db.execSQL("create table quicksave("
				+ "	key text,"
				+ "	value text);");
		
		db.execSQL("create table stage("
				+ "	_id INTEGER PRIMARY KEY," // = stage id
				+ "	name text,"               // Stage name
				+ "	file text,"               // Stage resource name
				+ "	best INTEGER,"            // Number of kills for the best record 
				+ "	time INTEGER,"            // Number of seconds for the best record
				+ "	locked INTEGER,"          // 1 for locked, 0 for unlocked
				+ "	cleared INTEGER,"         // 1 for cleared, 0 for uncleared
				+ "	goal_type INTEGER,"       // Type of goal
				+ "	max INTEGER,"             // Maximum number of kills for the stage
				+ "	next INTEGER);");         // Next stage number
				
		db.execSQL("create table items("
				+ "	_id INTEGER PRIMARY KEY,"
				+ "	name text,"
				+ "	number INTEGER,"
				+ "	max    INTEGER,"
				+ "	locked INTEGER,"
				+ "	text INTEGER,"
				+ "	level INTEGER,"
				+ "	unit_points INTEGER,"
				+ "	upgrade_points INTEGER,"
				+ "	unit_price REAL,"
				+ "	upgrade_price REAL);");
		
		db.execSQL("create table data("
				+ "	_id INTEGER PRIMARY KEY,"
				+ "	name text,"
				+ "	value INTEGER);");

		db.execSQL("create table payloads("
				+ "	_id INTEGER PRIMARY KEY,"
				+ "	sku text,"
				+ "	payload INTEGER);");
		
		// Seeds stages 0 to 150, where id 0 is the tutorial; next is always i+1, so stage 150
		// points at id 151, which has no row, and unlocking it updates nothing.
		for (int i = 0; i < 151; i++) {
			ContentValues cv = new ContentValues();
			cv.put("_id", i);
			if (i == 0) {
				cv.put("name", "Tutorial");
			} else {
				cv.put("name", "Stage "+ i);
			}
			if (i == 0) {
				cv.put("file", "tutorial");
			} else {
				cv.put("file", "stage" + i);
			}
			cv.put("best", 0);
			cv.put("time", 0);
			// The boolean is bound as 1 or 0, so only the tutorial and stage 1 start unlocked, and
			// that matches getStageList's locked = 0 filter.
			cv.put("locked", i > 1);
			cv.put("cleared", 0);
			cv.put("goal_type", 0);
			cv.put("max", 1);
			cv.put("next", i+1);
			db.insert("stage", null, cv);
		}
		
		// Parallel arrays indexed by item _id; each index must line up across all eight arrays.
		int[] numbers = new int[5];
		int[] texts= new int[5];
		int[] max = new int[5];
		String[] names = new String[5];
		int[] unit_points = new int[5];
		int[] upgrade_points = new int[5];
		float[] unit_price = new float[5];
		float[] upgrade_price = new float[5];
		max[0] = 15;
		max[1] = 5;
		max[2] = 5;
		max[3] = 5;
		max[4] = 5;
		unit_points[0] = 100;
		unit_points[1] = 125;
		unit_points[2] = 150;
		unit_points[3] = 150;
		unit_points[4] = 175;
		for (int i = 0; i < unit_points.length; i++) {
			// The upgrade cost is five unit costs, e.g. 100 * 5 = 500 for item 0.
			upgrade_points[i] = unit_points[i] * 5;
		}
		unit_price[0] = 0.02f;
		unit_price[1] = 0.03f;
		unit_price[2] = 0.04f;
		unit_price[3] = 0.04f;
		unit_price[4] = 0.05f;
		upgrade_price[0] = 0.99f;
		upgrade_price[1] = 1.25f;
		upgrade_price[2] = 1.49f;
		upgrade_price[3] = 1.49f;
		upgrade_price[4] = 1.75f;
		for (int i = 0; i < numbers.length; i++) {
			// Each item starts fully stocked at its maximum.
			numbers[i] = max[i];
		}
		// The text column stores a drawable resource id, not text.
		texts[0] = R.drawable.item_gun;
		texts[1] = R.drawable.item_medicine;
		texts[2] = R.drawable.item_rifle;
		texts[3] = R.drawable.item_grenade;
		texts[4] = R.drawable.item_rpg;
		names[0] = "Ninja Star";
		names[1] = "Medicine";
		names[2] = "Blowpipe";
		names[3] = "Bomb";
		names[4] = "Ninja Star Bomb";
		for (int i = 0; i < numbers.length; i++) {
			ContentValues cv = new ContentValues();
			cv.put("_id", i);
			cv.put("name", names[i]);
			cv.put("number", numbers[i]);
			cv.put("max", max[i]);
			// Items 0 and 1 start unlocked; items 2 to 4 start locked.
			cv.put("locked", i>=2);
			cv.put("text", texts[i]);
			cv.put("level", 1);
			cv.put("unit_points", unit_points[i]);
			cv.put("upgrade_points", upgrade_points[i]);
			cv.put("unit_price", unit_price[i]);
			cv.put("upgrade_price", upgrade_price[i]);
			db.insert("items", null, cv);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static Stage loadStage(SQLiteDatabase db, int id) {
		// The id is an int, so concatenating it can only form a numeric literal.
		Cursor c = db.rawQuery("select * from stage where _id = " + id, null);
		// When no row matches, the returned Stage carries only the id and its other fields are not
		// loaded.
		Stage data = new Stage();
		data.setId(id);
		if (c.moveToFirst()) {
			data.load(c);
		}
		c.close();
		return data;
	}

	public static ArrayList<Stage> getStageList(SQLiteDatabase db) {
		ArrayList<Stage> list = new ArrayList<Stage>(0);
		// Returns only unlocked stages, in the order the cursor yields them.
		Cursor c = db.rawQuery("select * from stage where locked = 0", null);
		if (c.moveToFirst()) {
			do {
				Stage stage = new Stage();
				stage.load(c);
			    list.add(stage);
			} while (c.moveToNext());
		}
		c.close();
		return list;		
	}

	/**
	 * Saves stopped game data to the database
	 * @param db
	 * @param savedInfo Stopped game data
	 */
	public static void quicksave(SQLiteDatabase db, Bundle savedInfo) {
		// Rows are appended and nothing is cleared first; quickload or deleteQuickload removes
		// them.
		Set<String> keys = savedInfo.keySet();
		Iterator<String> ite = keys.iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			Object value = savedInfo.get(key);
			ContentValues cv = new ContentValues();
			cv.put("key", key);
			// String.valueOf turns every value into text, so type information is lost and
			// quickload can only restore Strings.
			cv.put("value", String.valueOf(value));
			db.insert("quicksave", null, cv);
		}
	}

	/**
	 * Checks if stopped game data exists
	 * @param db
	 * @return true if the stopped game data exists, false if not
	 */
	public static boolean hasStoppedData(SQLiteDatabase db) {
		// True as soon as any quick-save row exists, whatever its key.
		Cursor c = db.rawQuery("select * from quicksave", null);
		boolean hasdata = false;
		if (c.moveToFirst()) {
			hasdata = true;
		}
		c.close();
		
		return hasdata;
	}

	/**
	 * Returns stopped game data
	 * @param db
	 * @return Stopped game data
	 */
	public static Bundle quickload(SQLiteDatabase db) {
		// Stays null when the table is empty, so callers get null rather than an empty Bundle.
		Bundle savedInfo = null;
		Cursor c = db.rawQuery("select * from quicksave", null);
		if (c.moveToFirst()) {
			int indk = c.getColumnIndex("key");
			int indv = c.getColumnIndex("value");
			do {
				String key = c.getString(indk);
				String value = c.getString(indv);
				if (savedInfo == null) {
					savedInfo = new Bundle();
				}
				// If the same key was saved twice, the row read later overwrites the earlier one
				// in the Bundle.
				savedInfo.putString(key, value);
			} while (c.moveToNext());
		}
		c.close();

		// The where clause "1" matches every row, so a quick-save can be loaded only once, and a
		// second call returns null.
		db.delete("quicksave", "1", null);
		
		return savedInfo;
	}

	/**
	 * Deletes resumable stage data
	 * @param db
	 */
	public static void deleteQuickload(SQLiteDatabase db) {
		db.delete("quicksave", "1", null);
	}

	/**
	 * Records and saves the cleared data for the stage
	 * @param db
	 * @param id Stage ID
	 * @param time Clear time (sec)
	 * @param score Kills
	 * @param max killable enemy number
	 */
	public static void clearStage(SQLiteDatabase db, int id, int time, int score, int max) {
		// The stored record is loaded first so the new result can be compared against it, and so
		// its next field is known for unlocking.
		Stage stage = loadStage(db, id);
		Log.d("GameSQLiteHelper", "clearStage"+ id + "," + time +","+score+","+max);
		// The tutorial (id 0) records nothing and earns no points, but it still unlocks its next
		// stage below.
		if (id > 0) {
			ContentValues cv = new ContentValues();
			// On a repeat clear only improvements are written; e.g. stored best 8 and time 60
			// against a score of 10 in 70 seconds updates best to 10 and leaves time at 60.
			if (stage.isCleared()) {
				if (stage.getBest() < score) {
					cv.put("best", score);
				}
				if (stage.getTime() > time) {
					cv.put("time", time);
				}
				if (stage.getMax() != max) {
					cv.put("max", max);
				}
			} else {
				cv.put("best", score);
				cv.put("time", time);
				cv.put("cleared", 1);
				cv.put("max", max);
			}
			// The update is skipped when a repeat clear improved nothing.
			if (cv.size() > 0) {
				String[] idArgs = { String.valueOf(id) };
				db.update("stage", cv, "_id=?", idArgs);
			}
		
			// Kills are credited as points only when they do not exceed the stage maximum;
			// addPoint separately refuses amounts above 1000.
			if (score <= max) {
				addPoint(db, score);
			} else {
				Log.e("GameSQLiteHelper", "clearStage:" + id + "," + score+" is larger than "+max);
			}
		}
		// Runs on every clear, repeats included, so the following stage is unlocked again without
		// harm.
		String[] nextArgs = { String.valueOf(stage.getNext()) };
		ContentValues lockCv = new ContentValues();
		lockCv.put("locked", 0);
		db.update("stage", lockCv, "_id=?", nextArgs);
	}
	
	public static int getPoints(SQLiteDatabase db) {
		String[] args = { "points" };
		Cursor c = db.rawQuery("select * from data where name = ?", args);
		// A missing points row is created with 0, and that is also the value returned.
		int points = 0;
		if (c.moveToFirst()) {
			int ind = c.getColumnIndex("value");
			points = c.getInt(ind);
			c.close();
		} else {
			// First time
			c.close();
			ContentValues cv = new ContentValues();
			cv.put("name", "points");
			cv.put("value", points);
			db.insert("data", null, cv);
		}
		return points;
	}

	/**
	 * Adds "points" to the currently stored points
	 * If the points will be less than 0 with the sum of points, current points will not change
	 * @param db
	 * @param points A score to be added
	 * @return True if added, false if not
	 */
	public static boolean addPoint(SQLiteDatabase db, int points) {
		boolean added = false;
		// Only amounts above 1000 are refused; negative amounts are allowed and act as spending.
		if (points > 1000) {
			// Sanity check
			Log.e("GameSQLiteHelper", "Trying to add very large points: " + points);
		} else {
			// getPoints guarantees the points row exists, so the update below always has a row to
			// match.
			int currentPoint = getPoints(db);
			int sumPoint = currentPoint + points;
			// A spend that would go below zero is refused; e.g. 50 current with -80 gives -30, so
			// nothing is written and false is returned.
			if (sumPoint >= 0) {
				ContentValues cv = new ContentValues();
				cv.put("value", sumPoint);
				String[] args = { "points" };
				db.update("data", cv, "name=?", args);
				added = true;
			}
		}
		return added;
	}

	/**
	 * 現在のライフを取得 ライフは5分毎に1ずつ回復し、最大で5まで回復する。
	 * 
	 * @param db
	 * @return 現在のライフ(最大100)
	 */
	public static int getLife(SQLiteDatabase db) {
		String[] args = { "life" };
		Cursor c = db.rawQuery("select * from data where name = ?", args);
		// Default for a new player: a full life of 5.
		int life = 5;
		if (c.moveToFirst()) {
			int ind = c.getColumnIndex("value");
			life = c.getInt(ind);
			c.close();
			// Values of 5 and above, including the 100 of unlimited mode, skip regeneration and
			// are returned unchanged.
			if (life < 5) {
				int time_sec = getTime(db);
				int current_time_sec = (int) (System.currentTimeMillis() / 1000L);
				int dtime_sec = current_time_sec - time_sec;
				// Example: life 2 with the clock 700 seconds in the past gives 2 + 700/300 = 4.
				life = life + dtime_sec / 300; // 1 life regenerates in 5
												// minutes
				if (life > 5) {
					life = 5;
				} else {
					// The clock is moved forward by whole 300-second steps only; in the example,
					// now - 700 % 300 = now - 100, so the partial 100 seconds count toward the
					// next life.
					saveTime(db, current_time_sec - dtime_sec % 300);
				}
				saveLife(db, life);
			}
		} else {
			// First time
			c.close();
			ContentValues cv = new ContentValues();
			cv.put("name", "life");
			cv.put("value", life);
			db.insert("data", null, cv);
		}
		return life;
	}

	/**
	 * Decreases the amount of remaining life Cannot decrease life if the
	 * unlimited life mode is active
	 * 
	 * @param db
	 * @return True if successfully decreased life, false if not
	 */
	public static boolean decreaseLife(SQLiteDatabase db) {
		int life = getLife(db);
		boolean result = true;
		// Unlimited mode (100 or more) reports success without spending life.
		if (life < 100) {
			// With no life left the caller gets false and nothing is written.
			if (life <= 0) {
				result = false;
			} else {
				// Dropping from full starts the regeneration clock now; getTime runs first so the
				// time row exists before saveTime's update needs it.
				if (life == 5) {
					getTime(db);
					saveTime(db);
				}
				life--;
				ContentValues cv = new ContentValues();
				cv.put("value", life);
				String[] args = { "life" };
				db.update("data", cv, "name=?", args);
			}
		}
		return result;
	}

	/**
	 * Sets if the life should be unlimited, or limited
	 * 
	 * @param db
	 * @param unlimited
	 */
	public static void setUnlimitedLife(SQLiteDatabase db, boolean unlimited) {
		String[] args = { "life" };
		if (unlimited) {
			ContentValues cv = new ContentValues();
			cv.put("value", 100);
			db.update("data", cv, "name=?", args);
		} else {
			// getLife makes sure the life row exists; the value is reset to a full 5 only when
			// unlimited mode was active.
			int life = getLife(db);
			if (life >= 100) {
				ContentValues cv = new ContentValues();
				cv.put("value", 5);
				db.update("data", cv, "name=?", args);
			}
		}
	}

	/**
	 * Saves the passed life
	 * 
	 * @param db
	 * @param life
	 *            If this is >= 100, the unlimited life mode becomes active
	 * @return always true
	 */
	public static boolean saveLife(SQLiteDatabase db, int life) {
		// Update only; the life row must already exist, and getLife creates it.
		ContentValues cv = new ContentValues();
		cv.put("value", life);
		String[] args = { "life" };
		db.update("data", cv, "name=?", args);
		return true;
	}

	public static void saveTime(SQLiteDatabase db) {
		String[] args = { "time" };
		// Current epoch time in seconds, narrowed to int to match the other time values.
		int time = (int) (System.currentTimeMillis() / 1000L);
		ContentValues cv = new ContentValues();
		cv.put("value", time);
		db.update("data", cv, "name=?", args);
	}

	/**
	 * getLife calls this to store a clock set back in time, which keeps partial regeneration
	 * progress.
	 */
	public static void saveTime(SQLiteDatabase db, int time_sec) {
		String[] args = { "time" };
		ContentValues cv = new ContentValues();
		cv.put("value", time_sec);
		db.update("data", cv, "name=?", args);
	}

	public static int getTime(SQLiteDatabase db) {
		String[] args = { "time" };
		Cursor c = db.rawQuery("select * from data where name = ?", args);
		// A missing clock row is created with 0, the epoch, so the first regeneration check sees a
		// very large elapsed time.
		int time = 0;
		if (c.moveToFirst()) {
			int ind = c.getColumnIndex("value");
			time = c.getInt(ind);
			c.close();
		} else {
			// First time
			c.close();
			ContentValues cv = new ContentValues();
			cv.put("name", "time");
			cv.put("value", time);
			db.insert("data", null, cv);
		}
		return time;
	}

	
	public static ArrayList<Item> getItems(SQLiteDatabase db) {
		Cursor c = db.rawQuery("select * from items", null);
		ArrayList<Item> items = new ArrayList<Item>();
		// The loop runs once per row, using the count taken before iteration starts.
		int itemNum = c.getCount();
		if (c.moveToFirst()) {
			for (int i = 0; i < itemNum; i++) {
				Item item = new Item();
				item.load(c);
				items.add(item);
				c.moveToNext();
			}
		}
		c.close();
		return items;
	}

	
	public static Item getItem(SQLiteDatabase db, int id) {
		Cursor c = db.rawQuery("select * from items where _id=" + id, null);
		// Returns null when no item has this id.
		Item item = null;
		if (c.moveToFirst()) {
			item = new Item();
			item.load(c);
		}
		c.close();
		return item;
	}

	
	public static void addItem(SQLiteDatabase db, int id, int count) {
		Item item = getItem(db, id);
		// Stock is capped at the item's maximum; e.g. 13 held, max 15, adding 5 gives 15.
		int number = item.getNumber() + count;
		if (number > item.getMax()) {
			number = item.getMax();
		}
		ContentValues cv = new ContentValues();
		cv.put("number", number);
		db.update("items", cv, "_id=" + id, null);
	}

	
	public static void unlockItem(SQLiteDatabase db, int id) {
		Item item = getItem(db, id);
		ContentValues cv = new ContentValues();
		// Unlocking also refills stock to the item's current maximum.
		cv.put("number", item.getMax());
		cv.put("locked", 0);
		db.update("items", cv, "_id=" + id, null);
	}

	
	public static void downgradeItem(SQLiteDatabase db, int id) {
		Item item = getItem(db, id);
		// Each level is worth 3 capacity; e.g. level 2 with max 18 and 17 held becomes level 1
		// with max 15 and 14 held.
		int max = item.getMax() - 3;
		int number = item.getNumber() - 3;
		int level = item.getLevel() - 1;
		if (number < 0) {
			number = 0;
		}
		// At level 1 the item is locked instead, leaving its level, max and stock untouched.
		if (level > 0) {
			ContentValues cv = new ContentValues();
			cv.put("number", number);
			cv.put("max", max);
			cv.put("level", level);
			db.update("items", cv, "_id=" + id, null);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("locked", 1);
			db.update("items", cv, "_id=" + id, null);
		}
	}

	
	public static void upgradeItem(SQLiteDatabase db, int id) {
		Item item = getItem(db, id);
		// A locked item is only unlocked; its level does not rise on this call.
		if (item.locked) {
			ContentValues cv = new ContentValues();
			cv.put("locked", 0);
			db.update("items", cv, "_id=" + id, null);
		} else {
			// Each upgrade adds 3 to both capacity and stock, so an item with max 5 and 2 held
			// becomes max 8 with 5 held.
			int max = item.getMax() + 3;
			int number = item.getNumber() + 3;
			int level = item.getLevel() + 1;
			ContentValues cv = new ContentValues();
			cv.put("number", number);
			cv.put("max", max);
			cv.put("level", level);
			db.update("items", cv, "_id=" + id, null);
		}
	}

	
	public static void upgradeSword(SQLiteDatabase db) {
		// The sword level is clamped to at most 5; getSwordLevel creates the row if it is missing,
		// so the update matches.
		int level = getSwordLevel(db) + 1;
		if (level > 5) {
			level = 5;
		}
		String[] args = { "sword" };
		ContentValues cv = new ContentValues();
		cv.put("value", level);
		db.update("data", cv, "name=?", args);
	}

	
	public static void downgradeSword(SQLiteDatabase db) {
		// Clamped to at least 1, the same floor used as the default in getSwordLevel.
		int level = getSwordLevel(db) - 1;
		if (level < 1) {
			level = 1;
		}
		String[] args = { "sword" };
		ContentValues cv = new ContentValues();
		cv.put("value", level);
		db.update("data", cv, "name=?", args);
	}

	
	public static int getSwordLevel(SQLiteDatabase db) {
		String[] args = { "sword" };
		Cursor c = db.rawQuery("select * from data where name = ?", args);
		int level = 1;
		if (c.moveToFirst()) {
			int ind = c.getColumnIndex("value");
			level = c.getInt(ind);
			c.close();
		} else {
			// First time
			c.close();
			ContentValues cv = new ContentValues();
			cv.put("name", "sword");
			cv.put("value", level);
			db.insert("data", null, cv);
		}
		return level;
	}

	
	/**
	 * Generic form of the read-or-create counters: a missing name is inserted with defaultValue
	 * and that value is returned.
	 */
	public static int getData(SQLiteDatabase db, String name, int defaultValue) {
		String[] args = { name };
		Cursor c = db.rawQuery("select * from data where name = ?", args);
		int value = defaultValue;
		if (c.moveToFirst()) {
			int ind = c.getColumnIndex("value");
			value = c.getInt(ind);
			c.close();
		} else {
			c.close();
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			cv.put("value", value);
			db.insert("data", null, cv);
		}
		return value;
	}

	
	public static void setData(SQLiteDatabase db, String name, int value) {
		String[] args = { name };
		Cursor c = db.rawQuery("select * from data where name = ?", args);

		// Upsert: update the row when the name exists, otherwise insert it.
		if (c.moveToFirst()) {
			c.close();
			ContentValues cv = new ContentValues();
			cv.put("value", value);
			db.update("data", cv, "name=?", args);
		} else {
			c.close();
			ContentValues cv = new ContentValues();
			cv.put("name", name);
			cv.put("value", value);
			db.insert("data", null, cv);
		}
	}

	public static String getPayload(SQLiteDatabase db, String sku) {
		String[] args = { sku };
		Cursor c = db.rawQuery("select * from payloads where sku = ?", args);
		// A candidate is generated on every call but kept only when this sku has no row yet, so
		// each sku keeps the same payload afterwards.
		String payload = randomString(20);
		if (c.moveToFirst()) {
			payload = c.getString(c.getColumnIndex("payload"));
			c.close();
		} else {
			c.close();
			ContentValues cv = new ContentValues();
			cv.put("sku", sku);
			cv.put("payload", payload);
			db.insert("payloads", null, cv);
		}
		return payload;
	}

	/**
	 * Returns a random string
	 * 
	 * @param len
	 * @return a random string of the given length
	 */
	public static String randomString(int len) {
		// A 36-symbol alphabet of digits and uppercase letters; every character is drawn
		// independently from SecureRandom.
		String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		Random rnd = new SecureRandom();

		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++)
			sb.append(AB.charAt(rnd.nextInt(AB.length())));
		return sb.toString();
	}

	public static int getMaxHp(SQLiteDatabase db) {
		return 0;
	}
	
}
