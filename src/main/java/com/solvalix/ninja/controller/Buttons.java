/*
 * Draws a four-quadrant button pad in the bottom-right corner plus two wide bars along the bottom
 * edge, and turns multi-touch events into button numbers 0 to 5 for a listener. setSize must run
 * first, because it derives the pad's size and center from the screen size, and both onTouchEvent
 * and draw read those values. onTouchEvent keeps the held button in a field. draw reports that
 * field through onKeyPressed every frame and highlights the matching button. A release over a
 * button fires onKeyClick and clears the field to -1.
 */
package com.solvalix.ninja.controller;

import android.view.MotionEvent;

import com.solvalix.ninja.R;
import com.solvalix.ninja.objects.Squre;

import javax.microedition.khronos.opengles.GL10;

public class Buttons extends Squre
{
	/**
	 * Held button: 0 to 3 are pad quadrants, 4 and 5 are the left and right bottom bars, and -1
	 * means none.
	 */
	private int		button;
	private int		width;
	private int		height;
	
	IOButtonClickListener listener;
	
	public Buttons(IOButtonClickListener plistener)
	{
		listener = plistener;
	}
	
	public void setSize(int wi, int he)
	{
		button = -1;
		// The pad is a square of half the screen height that hugs the bottom-right corner; for
		// example, 800x480 gives size 240 and center (680, 360).
		size = he / 2;
		
		centerX = wi - size / 2;
		centerY = he - size / 2;
		
		width  = wi;
		height = he;
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++)
		{
			// On a pointer-up only the finger being lifted is examined, so a finger still held
			// elsewhere cannot trigger a click.
			if(action == MotionEvent.ACTION_POINTER_UP && pointerIndex != i)
				continue;
			// Normalizes the touch to -1..1 across the pad, with y flipped to point up; for
			// example, a touch at (700, 400) gives x 0.17 and y -0.33.
			float x = (event.getX(i) - centerX) * 2 / size;
			float y = - (event.getY(i) - centerY) * 2 / size;
			
			
			if(Math.abs(x) < 1.0f && 
			   Math.abs(y) < 1.0f)
			{
				// Quadrant code: the right half adds 1 and the lower half adds 2, so the example
				// touch gives 3 (lower right).
				button = 0;
				if(x > 0)
					button += 1;
				if(y < 0)
					button += 2;
				// For ACTION_UP the pointer index bits are zero, so only the pointer at index 0
				// can click in that case.
				if(pointerIndex == i && (action == MotionEvent.ACTION_UP ||
									  action == MotionEvent.ACTION_POINTER_UP) )
				{
					listener.onKeyClick(button);
					button = -1;
				}
				// The first pointer found inside the pad consumes the event, whether or not it is
				// a release.
				return true;
				
			}
			else if(y < -0.5)
			{
				// A touch below the pad's middle but outside the pad is mapped onto the strip
				// between x = size and width - size, scaled to -1..1; with width 800 and size 240,
				// x 240..400 selects 4 and x 400..560 selects 5.
				x = (event.getX(i) - width / 2f) / (width / 2 - size);
				if(x <= 0 && x > -1)
					button = 4;
				else if(x > 0 && x < 1)
					button = 5;
				else
					button = -1;
				
				if(pointerIndex == i && (action == MotionEvent.ACTION_UP ||
						  action == MotionEvent.ACTION_POINTER_UP) )
				{
					listener.onKeyClick(button);
					button = -1;
				}
				// A touch outside both bars leaves button at -1, and the loop moves on to the next
				// pointer.
				if(button != -1)
					return true;				
				
			}
		}
		button = -1;
		return false;
	}
	
	
	
	/**
	 * Returns the screen center of button b, matching where draw places it. Quadrants sit size/4
	 * off the pad center, bars sit at the midpoint of their span, and any other b yields the pad
	 * center.
	 */
	public int getCenterX(int b)
	{
		int cx = centerX;
		switch(b)
		{
			case 0:
			case 2:
				cx -= size / 4;
				break;
			case 3:
			case 1:
				cx += size / 4;
				break;
			case 4:
				cx = size + width / 4 - size / 2;
				break;
			case 5:
				cx = width - size - width / 4 + size / 2;
				break;
		}
		return cx;
	}
	
	public int getCenterY(int b)
	{
		int cy = centerY;
		switch(b)
		{
			case 0:
			case 1:
				cy -= size / 4;
				break;
			case 3:
			case 2:
				cy += size / 4;
				break;
			case 4:
			case 5:
				cy = height - size / 8;
				break;
		}
		return cy;
	}
	
	
	public void draw(GL10 gl)
	{
		// Called on every frame, so the listener sees a held button continuously, or -1 when none
		// is held.
		listener.onKeyPressed(button);
		gl.glPushMatrix();
		// Starting from the identity matrix means positions come only from the translations below,
		// not from the caller's modelview transform.
		gl.glLoadIdentity();
		textures.setTexture(R.drawable.cbutton);
		
		// A held button is drawn at alpha 0.8 and the others at 0.4.
		if(button == 3)
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
		else
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.4f);
		gl.glPushMatrix();
		gl.glTranslatef(centerX + size / 4, centerY + size / 4, 0);
		gl.glScalef(size / 3.0f, size / 3.0f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		
		if(button == 1)
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
		else
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.4f);
		gl.glPushMatrix();
		gl.glTranslatef(centerX + size / 4, centerY - size / 4, 0);
		gl.glScalef(size / 3.0f, size / 3.0f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		
		textures.setTexture(R.drawable.button);
		if(button == 2)
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
		else
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.4f);
		gl.glPushMatrix();
		gl.glTranslatef(centerX - size / 4, centerY + size / 4, 0);
		// Quadrant 2 reuses the plain button texture turned 180 degrees.
		gl.glRotatef(180, 0, 0, 1);
		gl.glScalef(size / 3.0f, size / 3.0f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		
		if(button == 0)
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
		else
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.4f);
		gl.glPushMatrix();
		gl.glTranslatef(centerX - size / 4, centerY - size / 4, 0);
		gl.glScalef(size / 3.0f, size / 3.0f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		
		textures.setTexture(R.drawable.cbutton);
		//left
		if(button == 4)
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
		else
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.4f);
		gl.glPushMatrix();
		gl.glTranslatef(size + width / 4 - size / 2, height - size / 8, 0);
		// The horizontal scale is half of the bar's span, width/2 - size.
		gl.glScalef((width / 2 - size) / 2.0f, size / 6.0f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		
		//right
		if(button == 5)
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.8f);
		else
			gl.glColor4f(1.0f, 1.0f, 1.0f, 0.4f);
		gl.glPushMatrix();
		gl.glTranslatef(width - size - width / 4 + size / 2, height - size / 8, 0);
		gl.glScalef((width / 2 - size) / 2.0f, size / 6.0f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		
		gl.glPopMatrix();
	}
	
	/**
	 * onKeyClick fires once when a touch is released over a button; onKeyPressed fires from every
	 * draw with the held button, or -1.
	 */
	public interface IOButtonClickListener
	{
		void onKeyClick(int key);
		void onKeyPressed(int key);
	}
}
