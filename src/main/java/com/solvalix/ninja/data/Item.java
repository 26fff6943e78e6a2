/*
 * Holds one row of item data read from a database cursor. load copies each column into a field by
 * column name, and the getters return those fields as they are. Until load runs, the numbers are
 * zero and the name is null. The locked column is stored as an integer, and only the value 1
 * counts as locked.
 */
package com.solvalix.ninja.data;

import android.database.Cursor;

/**
 * One row of the items table
 */
public class Item {
	private int id;
	private String name;
	private int number;
	private int max;
	boolean locked;
	private int level;
	private int pointPrice;
	private int upgradePoints;
	private float price;
	private float upgradePrice;

	/**
	 * Columns are looked up by name, so the cursor's query must select all ten columns read here.
	 */
	public void load(Cursor c) {
		id = c.getInt(c.getColumnIndex("_id"));
		name = c.getString(c.getColumnIndex("name"));
		number = c.getInt(c.getColumnIndex("number"));
		max = c.getInt(c.getColumnIndex("max"));
		locked = c.getInt(c.getColumnIndex("locked")) == 1;
		level = c.getInt(c.getColumnIndex("level"));
		// The unit_points and unit_price columns feed pointPrice and price, and upgrade_points and
		// upgrade_price feed the upgrade fields, so field names differ from column names.
		pointPrice = c.getInt(c.getColumnIndex("unit_points"));
		upgradePoints = c.getInt(c.getColumnIndex("upgrade_points"));
		price = c.getFloat(c.getColumnIndex("unit_price"));
		upgradePrice = c.getFloat(c.getColumnIndex("upgrade_price"));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public int getMax() {
		return max;
	}

	public boolean isLocked() {
		return locked;
	}

	public int getLevel() {
		return level;
	}

	public int getPointPrice() {
		return pointPrice;
	}

	public int getUpgradePoints() {
		return upgradePoints;
	}

	public float getPrice() {
		return price;
	}

	public float getUpgradePrice() {
		return upgradePrice;
	}
}
