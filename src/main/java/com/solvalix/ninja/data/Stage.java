/*
 * Holds one stage row read from a cursor. load copies the columns by name, the getters return
 * them, and setId lets a caller replace the id afterwards. The cleared column counts as cleared
 * only when it holds 1.
 */
package com.solvalix.ninja.data;

import android.database.Cursor;

/**
 * One row of the stage table
 */
public class Stage {
	private int id;
	private String name;
	private String file;
	private int best;
	private int time;
	private boolean cleared;
	private int max;
	private int next;

	/**
	 * Columns are looked up by name, so the cursor's query must select all eight columns read
	 * here.
	 */
	public void load(Cursor c) {
		id = c.getInt(c.getColumnIndex("_id"));
		name = c.getString(c.getColumnIndex("name"));
		file = c.getString(c.getColumnIndex("file"));
		best = c.getInt(c.getColumnIndex("best"));
		time = c.getInt(c.getColumnIndex("time"));
		cleared = c.getInt(c.getColumnIndex("cleared")) == 1;
		max = c.getInt(c.getColumnIndex("max"));
		next = c.getInt(c.getColumnIndex("next"));
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFile() {
		return file;
	}

	public int getBest() {
		return best;
	}

	public int getTime() {
		return time;
	}

	public boolean isCleared() {
		return cleared;
	}

	public int getMax() {
		return max;
	}

	public int getNext() {
		return next;
	}
}
