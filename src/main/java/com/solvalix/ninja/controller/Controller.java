/*
 * Runs a virtual joystick in the bottom-left corner. One finger is tracked by pointer id, and the
 * knob follows that finger. The finger's offset from the pad center is reported to a listener as x
 * and y in pad half-widths, or (0, 0) on release or when the finger leaves the accepted area.
 * setSize must run before any touch or draw, because it sets the center that offsets are measured
 * from.
 */
package com.solvalix.ninja.controller;

import android.view.MotionEvent;

import com.solvalix.ninja.R;
import com.solvalix.ninja.objects.Squre;

import javax.microedition.khronos.opengles.GL10;

public class Controller extends Squre
{
	private int		controllerX;
	private int		controllerY;
	
	/**
	 * Id of the finger that owns the stick, or -1 when the stick is free; the local variable of
	 * the same name in onTouchEvent holds the event's acting pointer instead.
	 */
	int				pointerID = -1;
	
	IOControlListener listener;
	
	public Controller(IOControlListener plistener)
	{
		listener = plistener;
	}
	
	public void setSize(int wi, int he)
	{
		size = he / 2;
		centerX = size / 2;
		centerY = he - size / 2;
		
		controllerX = centerX;
		controllerY = centerY;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int pointerID = event.getPointerId(pointerIndex);
		int count = event.getPointerCount();
		
		// When the last finger lifts, or the owning finger lifts while others stay down, the stick
		// recenters, reports (0, 0) and is freed.
		if( action == MotionEvent.ACTION_UP || 
				(this.pointerID == pointerID && action == MotionEvent.ACTION_POINTER_UP) )
		{
			controllerX = centerX;
			controllerY = centerY;
			listener.onTouchControl(0.0f, 0.0f);
			this.pointerID = -1;
			return false;
		}
		
		// A first touch anywhere claims the stick, while a later finger claims it only if the
		// stick is free.
		if(action == MotionEvent.ACTION_DOWN)
			this.pointerID = pointerID;
		else if(this.pointerID == -1 && action == MotionEvent.ACTION_POINTER_DOWN)
		{
			this.pointerID = pointerID;
		}
		
		// Falls back to index 0 when no finger owns the stick or the owning finger is not in this
		// event.
		int targetIndex = 0;
		if(this.pointerID != -1)
		{
			for (int i = 0; i < count; i++)
			{
				if(this.pointerID == event.getPointerId(i))
				{
					targetIndex = i;
					break;
				}
			}
		}
	
		// The knob follows the raw finger position, and is reset below if the touch is rejected.
		controllerX = (int)event.getX(targetIndex);
		controllerY = (int)event.getY(targetIndex);
			
		float x = (event.getX(targetIndex) - centerX) * 2 / size;
		float y = -(event.getY(targetIndex) - centerY) * 2 / size;
		// Only the right and top edges are bounded. For example, with height 480 (center (120,
		// 360), size 240), a touch at (180, 300) gives 0.5, 0.5 and is reported, while (400, 360)
		// gives x 2.33 and frees the stick.
		if(x < 1 && y < 1 && this.pointerID != -1)
		{
			listener.onTouchControl(x, y);
			return true;
		}
		else
		{
			this.pointerID = -1;
			controllerX = centerX;
			controllerY = centerY;
			listener.onTouchControl(0.0f, 0.0f);
		}
		
		return false;
	}
	
	/**
	 * Draws the base at alpha 0.2, then the knob at a quarter of the base's scale and alpha 0.4.
	 */
	public void draw(GL10 gl)
	{
		
		textures.setTexture(R.drawable.controller);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 0.2f);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glTranslatef(centerX, centerY, 0);
		gl.glScalef(size, size, 1);
		gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
   
		//controller
		gl.glColor4f(1.0f, 1.0f, 1.0f, 0.4f);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glTranslatef(controllerX, controllerY, 0);
		gl.glScalef(size, size, 1);
		gl.glScalef(0.25f, 0.25f, 1.0f);
		gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
	}
	
	public interface IOControlListener
	{
		void onTouchControl(float x, float y);
	}
}
