/*
 * Draws a full-height, screen-centred textured square whose scope image depends on the held item
 * type.
 */
package com.solvalix.ninja.objects;

import com.solvalix.ninja.R;

import javax.microedition.khronos.opengles.GL10;

public class HandsWithGun extends Squre {
	int width, height;
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	public void draw(GL10 gl,int itemtype) {
		size = height;
		centerX = width/2;
		centerY = height/2;
		
		// Types 1 and 3 draw nothing; any other unlisted type keeps whatever texture was last
		// bound.
		switch(itemtype) {
		case 0:textures.setTexture(R.drawable.scope_ninja_star);break;
		case 2:textures.setTexture(R.drawable.scope);break;
		case 4:textures.setTexture(R.drawable.scope_ninja_star);break;
		case 1:return;
		case 3:return;
		}
		gl.glColor4f(1, 1, 1, 1);
		super.draw(gl);
	}
}
