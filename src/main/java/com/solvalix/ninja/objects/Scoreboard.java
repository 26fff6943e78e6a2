/*
 * Scroll variant that shows fixed score labels from the inherited text view, plus the passed score
 * text right-aligned in a second view drawn at the same offset. reset restarts the unroll
 * animation.
 */
package com.solvalix.ninja.objects;

import android.content.Context;
import android.text.Layout;

import javax.microedition.khronos.opengles.GL10;

public class Scoreboard extends Makimono {
	GLTextView scores = new GLTextView();
	public void draw(GL10 gl) {
		super.draw(gl);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		scores.setTexture(gl);
		gl.glTranslatef(centerX+size/16.f, centerY+size/4.f, 0);
		gl.glScalef(size, size, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index, 4);
		gl.glPopMatrix();
	}
	public void reset(String text,GL10 gl,Context context) {
		count = 0;
		glTextView.setText("Perfect Assassinations\nKills \nSpotted by Enemies\nTotal Score",gl,context);
		scores.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		scores.setText(text,gl,context);
	}
}
