/*
 * Shows two stacked buttons centered on the screen, the upper textured continue_button and the
 * lower go_to_main_button. It reports 0 for the upper button or 1 for the lower one to a listener
 * when a touch is released over it.
 */
package com.solvalix.ninja.controller;

import android.view.MotionEvent;

import com.solvalix.ninja.R;
import com.solvalix.ninja.objects.Squre;

import javax.microedition.khronos.opengles.GL10;

public class ContinueButtons extends Squre
{
	private int		button;
	
	IOButtonClickListener listener;
	
	public ContinueButtons(IOButtonClickListener plistener)
	{
		listener = plistener;
	}
	
	public void setSize(int wi, int he)
	{
		button = -1;
		// Division happens first in integers, so a height of 480 gives 160 * 2 = 320.
		size = he / 3 * 2;
		
		centerX = wi / 2;
		centerY = he / 2;
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the first pointer is read. Coordinates run -1..1 across the square with y pointing
		// up, so y < 0 selects the lower button.
		float x = (event.getX() - centerX) * 2 / size;
		float y = - (event.getY() - centerY) * 2 / size;
		
		
		if(Math.abs(x) < 1.0f && 
		   Math.abs(y) < 1.0f)
		{
			button = 0;
			if(y < 0)
				button = 1;
			// The unmasked action is compared here, so a pointer-up from a second finger does not
			// count as a release.
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				listener.onKeyClick(button);
				button = -1;
			}
			return true;
			
		}
		
		button = -1;
		return false;
	}
	
	public void draw(GL10 gl)
	{
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// Each button is tinted orange while held and drawn white otherwise. The upper button sits
		// size/4 above center, matching y > 0 in onTouchEvent.
		textures.setTexture(R.drawable.continue_button);
		
		//ok
		if(button == 0)
			gl.glColor4f(1.0f, 0.5f, 0f, 1.0f);
		else
			gl.glColor4f(1.0f, 1.0f, 1f, 1.0f);
		gl.glPushMatrix();
		gl.glTranslatef(centerX, centerY - size / 4, 0);
		gl.glScalef(size, size / 2.0f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		
		textures.setTexture(R.drawable.go_to_main_button);
		//cancel
		if(button == 1)
			gl.glColor4f(1.0f, 0.5f, 0f, 1.0f);
		else
			gl.glColor4f(1.0f, 1.0f, 1f, 1.0f);
		gl.glPushMatrix();
		gl.glTranslatef(centerX, centerY + size / 4, 0);
		gl.glScalef(size, size / 2.0f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		
		gl.glPopMatrix();
	}
	
	public interface IOButtonClickListener
	{
		void onKeyClick(int key);
	}
}
