/*
 * Draws a screen-space health bar: a dark background sized by maximum HP and a green fill sized by
 * current HP, with both sizes derived from the screen height given to setSize.
 */
package com.solvalix.ninja.objects;

import com.solvalix.ninja.R;

import javax.microedition.khronos.opengles.GL10;

public class HPBar extends Squre {
	private int width=0;
	public void setSize(int w,int h){
		// Uses integer division on the height; e.g. h = 640 gives size 20, an anchor at (40, 40)
		// and width 320.
		size=h/32;
		centerX=h/16;
		centerY=h/16;
		width=h/2;
	}
	public void draw(GL10 gl,int hp,int maxhp){
		gl.glPushMatrix();
		gl.glLoadIdentity();
		textures.setTexture(R.drawable.blank);
		gl.glTranslatef(centerX, centerY, 0.0f);

		gl.glPushMatrix();
		// Width scales with maxhp over 200, with the product computed as an int first; at maxhp
		// 200 it spans the full width.
		gl.glScalef(width*maxhp/200f, size, 1.0f);
		gl.glTranslatef(0.5f, 0.5f, 0f);
		// Applied after the shift, this enlarges the background around the bar so it shows as a
		// border.
		gl.glScalef(1.05f, 1.8f, 1.0f);
		gl.glColor4f(0.1f, 0.1f, 0.1f, 0.8f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glScalef(width*hp/200f, size, 1.0f);
		gl.glTranslatef(0.5f, 0.5f, 0f);
		gl.glColor4f(0.0f, 1.0f, 0.0f, 0.8f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();

		// Restores white so later draws are not tinted.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glPopMatrix();
	}
}
