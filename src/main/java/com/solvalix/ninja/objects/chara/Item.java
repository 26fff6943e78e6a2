/*
 * A pickup that spins while it is drawn and gives its type to the world once the player touches
 * it. checkCollision only reacts to a character whose isPlayer is true, deactivates the item, and
 * calls world.getItem. It always returns false. An inactive item is neither drawn nor collected
 * again until setItem reactivates it.
 */
package com.solvalix.ninja.objects.chara;

import com.solvalix.ninja.R;
import com.solvalix.ninja.objects.Squre;
import com.solvalix.ninja.objects.Vector3;

import javax.microedition.khronos.opengles.GL10;

public class Item extends com.solvalix.ninja.objects.Object {
	int type;
	boolean active;
	float angle;
	public Item(){
		type = 0;
		active = true;
		angle = 0;
	}
	public Item(Vector3 position, int type) {
		// This keeps the caller's Vector3 object itself, so later changes to it move the item.
		this.pos = position;
		this.type = type;
		active = true;
		angle = 0;
	}
	public void setItem(float x, float y, float z, int type) {
		setPos(x, y, z);
		this.type = type;
		active = true;
		angle = 0;
	}

	public boolean checkCollision(Chara player) {
		if (player.isPlayer() && active) {
			Vector3 vec = pos.subtract(player.getPos());
			// The pickup box is ±0.1 on x and z and ±0.3 on y around the item.
			if (Math.abs(vec.x) < 0.1f && Math.abs(vec.y) < 0.3f && Math.abs(vec.z) < 0.1f) {
				active = false;
				world.getItem(type);
			}
		}
		return false;
		
	}
	public void draw(GL10 gl) {
		if (active) {
			gl.glPushMatrix();
			gl.glTranslatef(pos.x, pos.y, pos.z + 0.1f);
			gl.glRotatef(180, 1, 0, 0);
			gl.glRotatef(angle, 0, 1, 0);
			textures.setTexture(R.drawable.item);
			gl.glScalef(1 / 320.0f, 1 / 320.0f, 1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
			gl.glPopMatrix();
			// The item spins 1 degree per draw call, returning to 0 once it passes 360.
			angle += 1;
			if (angle > 360)
				angle = 0;
		}
	}
}
