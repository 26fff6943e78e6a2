/*
 * Renders a string into a texture and draws it on the shared square quad at a set position and
 * scale. setText draws the text with an asset typeface onto a 512 by 512 bitmap and uploads it, so
 * colour and alignment take effect only if they are set before that call. An empty string keeps
 * the old texture and makes draw do nothing.
 */
package com.solvalix.ninja.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import javax.microedition.khronos.opengles.GL10;

public class GLTextView extends Squre {
	int r=0;
	int g=0;
	int b=0;
	int[] tex=null;
	String text="";
	Layout.Alignment layoutalgn=Layout.Alignment.ALIGN_NORMAL;
	public void setAlignment(Layout.Alignment algn){
		layoutalgn=algn;
	}
	public void setText(String text,GL10 gl,Context con) {
		this.text=text;
		if(!text.equals("")){
			// Frees the previous texture before making a new one, so repeated setText calls do not
			// pile up GL names.
			if(tex!=null){
				gl.glDeleteTextures(1, tex,0);
			}
				Bitmap bitmap = Bitmap
						.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				bitmap.eraseColor(0x00000000);
				TextPaint t = new TextPaint();
				t.setTextSize(30.0f);
				t.setAntiAlias(true);
				t.setARGB(0xff, r,g,b);
				Typeface tf=Typeface.createFromAsset(con.getAssets(), "SEGOESC.TTF");
				t.setTypeface(tf);
				// Lines wrap at 450 pixels, inside the 512-pixel bitmap.
				StaticLayout layoutText=new StaticLayout( text, t, 450, layoutalgn, 1.0F, 1.0F, true );
				layoutText.draw(canvas);
				tex=new int[1];
				gl.glGenTextures(1, tex, 0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, tex[0]);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				// The bitmap can be recycled once its pixels have been uploaded to GL.
				bitmap.recycle();
		}
	}
	public void draw(GL10 gl){
		if(!text.equals("")){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tex[0]);
			gl.glPushMatrix();
			// Loading the identity replaces the caller's transform, so centerX and centerY are
			// absolute positions.
			gl.glLoadIdentity();
			gl.glTranslatef(centerX, centerY, 0.0f);
			gl.glScalef(size, size, 1.0f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
			gl.glPopMatrix();
		}
	}
	public void setTexture(GL10 gl){
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tex[0]);
	}
	public void setSize(int x,int y,int s){
		size=s;
		centerX=x;
		centerY=y;
	}
	public void setRGB(int r,int g,int b){
		this.r=r;
		this.g=g;
		this.b=b;
	}
}
