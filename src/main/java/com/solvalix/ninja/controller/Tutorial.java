/*
 * Runs an on-screen tutorial that moves a finger pointer to each control in turn and shows its
 * caption. setSize must be called first: it builds the caption list from control positions and
 * screen size, then resets the iterator. draw is then called once per frame to step through the
 * captions, and isDone turns true after the last one.
 */
package com.solvalix.ninja.controller;

import android.content.Context;
import android.text.Layout;

import com.solvalix.ninja.R;
import com.solvalix.ninja.objects.GLTextView;
import com.solvalix.ninja.objects.Squre;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Tutorial {
		/**
		 * A caption and the screen point the pointer rests on while it is shown.
		 */
		class Description{
			public String desc;
			public int x;
			public int y;
			
			Description(){
				desc = "";
				x = 0;
				y = 0;
			}
			
			public Description(String desc, int x, int y) {
				this.desc = desc;
				this.x = x;
				this.y = y;
			}

		}
		
		int pointerX;
		int pointerY;
		int size;
		/**
		 * Frames spent on the current caption; 0 means the pointer and text are not yet set up.
		 */
		int count;
		boolean done = false;
		List<Description> description = new ArrayList<Description>();
		Iterator<Description> iter;
		Description currentDesc;
		GLTextView glTextView = new GLTextView();
		
		/**
		 * Appends to the list without clearing it, so a second call adds a second set of captions.
		 */
		public void setSize(Controller con, Buttons but, int w, int h){
			
			description.add(new Description("Movement Controls", con.getCenterX(), con.getCenterY()));
			description.add(new Description("X1 Jump      \nX2 High jump", but.getCenterX(0),but.getCenterY(0)));
			description.add(new Description("Use Item", but.getCenterX(1),but.getCenterY(1)));
			description.add(new Description("Sit/Stand", but.getCenterX(2),but.getCenterY(2)));
			description.add(new Description("Click to attack\nHold to block  ", but.getCenterX(3),but.getCenterY(3)));
			description.add(new Description("Change first/third person mode", but.getCenterX(4),but.getCenterY(4)));
			description.add(new Description("Pause", but.getCenterX(5),but.getCenterY(5)));
			description.add(new Description("Change view point", w/2, h/4));
			description.add(new Description("Change Item", w - h/4, h/8));
			
			pointerX = w/2;
			pointerY = h/2;
			count = 0;
			currentDesc = null;
			iter = description.iterator();
			
			// The pointer quad is scaled to a quarter of screen height, so a height of 1080 gives
			// 270.
			size = h/4;
			
			glTextView.setSize(w/2 + h/16, h - h/16, h);
			glTextView.setRGB(255, 255, 255);
			glTextView.setAlignment(Layout.Alignment.ALIGN_CENTER);
		}
		
		public void draw(GL10 gl, Context context){
			if(currentDesc == null){
				if(iter.hasNext()){
					currentDesc = iter.next();
					done = false;
				}
				else{
					// Returning here also skips drawing the pointer once every caption has been
					// shown.
					done = true;
					return;
				}
			}
			// On a caption's first frame the pointer moves and the text is loaded, but no text is
			// drawn.
			if(count == 0){			
				pointerX = currentDesc.x;
				pointerY = currentDesc.y;
				count++;
				glTextView.setText(currentDesc.desc,gl, context) ;
			}			
			else{
				count++;
				glTextView.draw(gl);
				// count climbs from 1 to 201, so each caption shows for about 200 frames before
				// the next draw call picks the next one.
				if(count > 200){
					currentDesc = null;
					count = 0;
				}
			}
			com.solvalix.ninja.objects.Object.textures.setTexture(R.drawable.finger);
			
			// The push and pop keep the pointer's translate and scale from affecting other
			// drawing.
			gl.glPushMatrix();
			gl.glLoadIdentity();
			gl.glTranslatef(pointerX, pointerY, 0);
			gl.glScalef(size, size, 1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
			gl.glPopMatrix();
		}
		
		
		
		public boolean isDone(){
			return done;
		}
}
