/*
 * Keeps the player's item inventory and shows it as a carousel near the top-right. The selected
 * item is drawn whole with its count, with half-icons of the previous and next items beside it.
 * Tapping the left or right half of the carousel cycles the selection backward or forward on
 * release, and previous and next stay its wrapped neighbours. Counts, caps and levels can be
 * persisted three ways: to a Bundle, to a space-separated string in SavedData, or to an SQLite
 * table items, whose unlocked rows decide which items exist. The static setCoord must have
 * appended this class's vertices to the shared buffers before draw runs.
 */
package com.solvalix.ninja.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;

import com.solvalix.ninja.R;
import com.solvalix.ninja.SavedData;
import com.solvalix.ninja.objects.Squre;
import com.solvalix.ninja.sound.SoundManager;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SelectItemButton extends com.solvalix.ninja.objects.Object{

	/**
	 * Vertex number of the first of this class's eight vertices in the shared buffers.
	 */
	static int		index;
	
	protected static FloatBuffer		vertexBuffer;
	protected static FloatBuffer		textureBuffer;
	
	/**
	 * Matches the number of vertices setCoord appends.
	 */
	static public int getVertices()
	{
		return 8;
	}
	
	static public void setCoord(FloatBuffer pvertexBuffer,FloatBuffer ptextureBuffer)
	{
		// position counts floats and each vertex has three, so 60 floats already written gives
		// index 20.
		index = pvertexBuffer.position() / 3;
		
		vertexBuffer  = pvertexBuffer;
		textureBuffer = ptextureBuffer;
		
		// Builds two quads of four vertices each, with 3 floats and 2 texture coordinates per
		// vertex. The first quad (index..index+3) spans x 0..32 and shows the right half of a
		// texture (u 0.5..1). The second (index+4..index+7) spans x -32..0 and shows the left
		// half.
		float vertices[] = new float[24];
		float textures[] = new float[16];
		int   verticesIndex = 0;
		int   texturesIndex = 0;
		
		//左上
		vertices[verticesIndex++] = 0;
		vertices[verticesIndex++] = -32;
		vertices[verticesIndex++] = 0;
		textures[texturesIndex++] = 0.5f;
		textures[texturesIndex++] = 0.0f;
		
		//右上
		vertices[verticesIndex++] = 32;
		vertices[verticesIndex++] = -32;
		vertices[verticesIndex++] = 0;
		textures[texturesIndex++] = 1.0f;
		textures[texturesIndex++] = 0.0f;
		
		//左下
		vertices[verticesIndex++] = 0;
		vertices[verticesIndex++] = 32;
		vertices[verticesIndex++] = 0;
		textures[texturesIndex++] = 0.5f;
		textures[texturesIndex++] = 1.0f;
		
		//右下
		vertices[verticesIndex++] = 32;
		vertices[verticesIndex++] = 32;
		vertices[verticesIndex++] = 0;
		textures[texturesIndex++] = 1.0f;
		textures[texturesIndex++] = 1.0f;
		
		
		//左上
		vertices[verticesIndex++] = -32;
		vertices[verticesIndex++] = -32;
		vertices[verticesIndex++] = 0;
		textures[texturesIndex++] = 0.0f;
		textures[texturesIndex++] = 0.0f;
		
		//右上
		vertices[verticesIndex++] = 0;
		vertices[verticesIndex++] = -32;
		vertices[verticesIndex++] = 0;
		textures[texturesIndex++] = 0.5f;
		textures[texturesIndex++] = 0.0f;
		
		//左下
		vertices[verticesIndex++] = -32;
		vertices[verticesIndex++] = 32;
		vertices[verticesIndex++] = 0;
		textures[texturesIndex++] = 0.0f;
		textures[texturesIndex++] = 1.0f;
		
		//右下
		vertices[verticesIndex++] = 0;
		vertices[verticesIndex++] = 32;
		vertices[verticesIndex++] = 0;
		textures[texturesIndex++] = 0.5f;
		textures[texturesIndex++] = 1.0f;
		
		// Relative put advances both buffers' positions, so the next shape appended starts after
		// these eight vertices.
		vertexBuffer.put(vertices);
		textureBuffer.put(textures);
	};
	
	/**
	 * itemNum sizes items here and bounds every loop and every wraparound; the load methods
	 * replace both.
	 */
	private int		itemNum = 5;
	/**
	 * Held half of the carousel: 0 is left, 1 is right, -1 is none; selected, next and previous
	 * are indexes into items.
	 */
	private int		button;
	private int		selected = 0;
	private int		next = 0;
	private int		previous = 0;
	
	private Item	items[] = new Item[itemNum];
	
	public SelectItemButton()
	{
		// Defaults used until a load method replaces the list: every count starts at 30, then the
		// first two are overridden.
		for (int i = 0; i < 5; i++)
		{
			items[i] = new Item();
			items[i].number = 30;
		}
		items[0].number = 25;
		items[1].number = 5;
		
		items[0].max = 30;
		items[1].max = 5;
		items[2].max = 25;
		items[3].max = 25;
		items[4].max = 15;
		
		items[0].text = R.drawable.item_gun;
		items[1].text = R.drawable.item_medicine;
		items[2].text = R.drawable.item_rifle;
		items[3].text = R.drawable.item_grenade;
		items[4].text = R.drawable.item_rpg;
		
		previous = selectPrevItem(selected);
		next     = selectNextItem(selected);
	}
	
	protected int		centerX;
	protected int		centerY;
	protected int		size;
	
	public void setSize(int wi, int he)
	{
		// For example, 800x480 gives size 96 and center (680, 60); he / 4 / 2 uses integer
		// division.
		button = -1;
		size = he / 5;
		
		centerX = wi - he / 4;
		centerY = he / 4 / 2;
		
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++)
		{
			// Scaled by size alone, so the hit box spans size on either side horizontally and
			// size/2 vertically; for example, a touch at (650, 50) gives x -0.31 and y 0.10, which
			// is the left half.
			float x = (event.getX(i) - centerX) / size;
			float y = - (event.getY(i) - centerY) / size;
			
			if(Math.abs(x) < 1 && 
			   Math.abs(y) < 0.5)
			{
				if(x > 0)
					button = 1;
				else
					button = 0;
				// On release the three indexes rotate together: going left, the old selection
				// becomes next and previous moves one further back; going right mirrors this.
				if( (i == pointerIndex && action == MotionEvent.ACTION_POINTER_UP) || 
						action == MotionEvent.ACTION_UP)
				{
					if(button == 0)
					{
						next = selected;
						selected = previous;
						previous = selectPrevItem(selected);
					}
					else
					{
						previous = selected;
						selected = next;
						next     = selectNextItem(next);
					}
					SoundManager.getInstance().playSound(R.raw.change_item, 1.0f);
					button = -1;
				}
				// Any pointer inside the box consumes the event, whether or not it is a release.
				return true;
					
			}
		}
		
		button = -1;
		return false;
	}
	
	public void draw(GL10 gl)
	{
		gl.glPushMatrix();
		gl.glLoadIdentity();
		
		// The left slot draws the previous item with the first quad (the right half of its
		// texture), spanning centerX - size to centerX - size/2 after the size/64 scale.
		textures.setTexture(items[previous].text);
		
		//left
		if(button == 0)
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
		else
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.4f);
		gl.glPushMatrix();
		gl.glTranslatef(centerX - size, centerY, 0);
		gl.glScalef(size / 64.0f, size / 64.0f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index, 4);
		gl.glPopMatrix();
		
		textures.setTexture(items[next].text);
		//right
		if(button == 1)
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
		else
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.4f);
		gl.glPushMatrix();
		gl.glTranslatef(centerX + size, centerY, 0);
		gl.glScalef(size / 64.0f, size / 64.0f, 1);
		// The right slot draws the left half of the next item's texture with the second quad,
		// spanning centerX + size/2 to centerX + size.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index + 4, 4);
		gl.glPopMatrix();
		
		textures.setTexture(items[selected].text);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
		//ainaka
		gl.glPushMatrix();
		gl.glTranslatef(centerX, centerY, 0);
		gl.glScalef(size, size, 1);
		// The middle icon uses the shared Squre quad rather than this class's vertices.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);	
		gl.glPopMatrix();
	
		// A one-digit count gets half the leftward offset; with size 96, the count starts 26.4 or
		// 13.2 left of centerX + 48.
		if(items[selected].number > 9)
			com.solvalix.ninja.objects.Number.draw(gl, items[selected].number, centerX + size / 2 - 11f * size / 40, centerY - size / 2, size / 5);
		else
			com.solvalix.ninja.objects.Number.draw(gl, items[selected].number, centerX + size / 2 - 11f * size / 80, centerY - size / 2, size / 5);
		gl.glPopMatrix();
	}
	
	/**
	 * Wraps to 0 past the last item; with five items, next of 4 is 0 and, in selectPrevItem,
	 * previous of 0 is 4.
	 */
	private int selectNextItem(int s)
	{
		int tmpn = s + 1;
		if(tmpn >= itemNum)
			tmpn = 0;
		return tmpn;
	}
	private int selectPrevItem(int s)
	{
		int tmpn = s - 1;
		if(tmpn < 0)
			tmpn = itemNum - 1;
		return tmpn;
	}
	/**
	 * Adds to the first item whose id matches and caps the result at max, so 28 of 30 plus 5 gives
	 * 30; an id not in the list changes nothing.
	 */
	public void addItem(int id, int num)
	{
		int which = -1;
		for (int i = 0; i < itemNum; i++)
		{
			if(items[i].id == id)
			{
				which = i;
				break;
			}
		}
		if(which != -1)
		{
			items[which].number += num;
			if(items[which].max < items[which].number)
				items[which].number = items[which].max;
		}
	}
	
	/**
	 * Spends one of the selected item. At zero or below nothing is spent, the count is set to 0,
	 * and false is returned.
	 */
	public boolean useItem()
	{
		boolean used = false;
		if(items[selected].number > 0)
		{
			items[selected].number --;
			used = true;
		}
		else
			items[selected].number = 0;
		
		return used;
	}
	
	/**
	 * Returns the item's id, not its index.
	 */
	public int getSelected()
	{
		return items[selected].id;
	}
	
	public int getSelectedLevel()
	{
		return items[selected].level;
	}
	
	/**
	 * Everything is stored as strings under per-index keys; the texture is not saved but is
	 * rebuilt from the id on load.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putString("selected item", 
				String.valueOf(selected));
		savedInstanceState.putString("item num", 
				String.valueOf(itemNum));

		for (int i = 0; i < itemNum; i++)
		{
			savedInstanceState.putString("bullet id " + i, 
					String.valueOf(items[i].id));
			savedInstanceState.putString("bullet num " + i, 
					String.valueOf(items[i].number));
			savedInstanceState.putString("bullet max bullet " + i, 
					String.valueOf(items[i].max));
			savedInstanceState.putString("bullet level " + i, 
					String.valueOf(items[i].level));
		}
	}
	
	public void onLoadInstanceState(Bundle savedInstanceState)
	{

		// itemNum must be read before selectPrevItem and selectNextItem, which wrap on it; a
		// missing key makes Integer.parseInt throw NumberFormatException.
		selected = Integer.parseInt(savedInstanceState.getString("selected item"));
		itemNum = Integer.parseInt(savedInstanceState.getString("item num"));
		items = new Item[itemNum];
		previous = selectPrevItem(selected);
		next     = selectNextItem(selected);
		
		for (int i = 0; i < itemNum; i++)
		{
			items[i] = new Item();
			items[i].id =	Integer.parseInt(
					savedInstanceState.getString("bullet id " + i));
			items[i].number =	Integer.parseInt(
					savedInstanceState.getString("bullet num " + i));
			items[i].max =	Integer.parseInt(
					savedInstanceState.getString("bullet max bullet " + i));
			items[i].level =	Integer.parseInt(
					savedInstanceState.getString("bullet level " + i));
			items[i].text = getTextID(items[i].id);
		}
	}
	
	public void save(SavedData savedData)
	{
		// Format is selected, itemNum, then id, number, max and level for each item, each value
		// followed by a space; for example "0 2 0 25 30 1 1 5 5 0 ".
		String data = selected + " " + itemNum + " ";
		for (int i = 0; i < itemNum; i++)
		{
			data += items[i].id + " ";
			data += items[i].number + " ";
			data += items[i].max + " ";
			data += items[i].level + " ";
		}
		savedData.setItems(data);
	}
	
	public void load(SavedData savedData)
	{
		// split drops the trailing empty string left by the final space.
		String[] data = savedData.getItems().split(" ");
		
		selected = Integer.parseInt(data[0]);
		
		// count is pre-incremented, so item i reads data[2 + 4i] through data[5 + 4i]; in the
		// example, item 1 is read from data[6..9].
		int count = 1;
		itemNum = Integer.parseInt(data[count]);
		previous = selectPrevItem(selected);
		next     = selectNextItem(selected);
		
		items = new Item[itemNum];
		for (int i = 0; i < itemNum; i++)
		{
			items[i] = new Item();
			items[i].id =	Integer.parseInt(data[++count]);
			items[i].number =	Integer.parseInt(data[++count]);
			items[i].max =	Integer.parseInt(data[++count]);
			items[i].level =	Integer.parseInt(data[++count]);
			items[i].text = getTextID(items[i].id);
		}
	}
	
	public void load(SQLiteDatabase db)
	{
		// Only unlocked rows become items, in the order the query returns them, and the selection
		// resets to the first item.
		Cursor c = db.rawQuery("select * from items where locked = 0", null);
		itemNum = c.getCount();
	    items = new Item[itemNum];
	      
	    // With no rows, moveToFirst fails and items stays an empty array.
	    if(c.moveToFirst())
	    {
	    	for (int i = 0; i < itemNum; i++)
			{
	    		items[i] = new Item();
	    		items[i].id = c.getInt(c.getColumnIndex("_id"));
	    		items[i].number = c.getInt(c.getColumnIndex("number"));
	    		items[i].max = c.getInt(c.getColumnIndex("max"));
	    		items[i].text = getTextID(items[i].id);
	    		items[i].level = c.getInt(c.getColumnIndex("level"));

		        c.moveToNext();
	        }
	    }
		selected = 0;
		previous = selectPrevItem(selected);
		next     = selectNextItem(selected);
		
		c.close();
		// After the items, the player loads its own state from the same database.
		getWorld().getPlayer().load(db);
	}
	
	public void save(SQLiteDatabase db)
	{
		// Writes back only number and max, matched by _id; level and locked are left as stored.
		for (int i = 0; i < itemNum; i++)
		{
			ContentValues cv = new ContentValues();
			cv.put("number", items[i].number);
			cv.put("max", items[i].max);
			
			String[] args = {String.valueOf(items[i].id)};
			db.update("items", cv, "_id=?", args);
		}
		getWorld().getPlayer().save(db);
	}
	
	public void unlockItem(int id, SQLiteDatabase db)
	{
		// The selected item's id is remembered because load(db) resets the selection to index 0
		// and the unlocked row changes the list.
		int selectedId = items[selected].id;
		ContentValues cv = new ContentValues();
		cv.put("locked", 0);
		
		String[] args = {String.valueOf(id)};
		db.update("items", cv, "_id=?", args);
		load(db);
		// If the previously selected id is not found, the selection stays at 0, as load left it.
		for (int i = 0; i < itemNum; i++)
		{
			if(items[i].id == selectedId)
			{
				selected = i;
				break;
			}
		}
		previous = selectPrevItem(selected);
		next     = selectNextItem(selected);
	}
	
	/**
	 * Maps ids 0 to 4 to item textures; any other id falls back to the gun texture.
	 */
	int	getTextID(int id)
	{
		int text = R.drawable.item_gun;
		switch (id)
		{
		case 0:
			text = R.drawable.item_gun;
			break;
		case 1:
			text = R.drawable.item_medicine;
			break;
		case 2:
			text = R.drawable.item_rifle;
			break;
		case 3:
			text = R.drawable.item_grenade;
			break;
		case 4:
			text = R.drawable.item_rpg;
			break;
		}
		return text;
	}
	/**
	 * One inventory entry: text is a drawable resource id, id is the items table's _id, number is
	 * the count capped at max, and level is read from the table.
	 */
	class Item
	{
		public int text;
		public int id;
		public int number;
		public int max;
		public int level;
	}
}
