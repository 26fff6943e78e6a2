/*
 * Draws an unrolling paper scroll with a text label over it, animated by a per-frame counter.
 * setCoord must run once while the shared vertex and texture buffers are built, appending one quad
 * whose slot index points to. draw then rewrites that quad during the first frames so the paper
 * widens, places the text on top and draws the rod image over its moving edge. reset restarts the
 * animation with new text.
 */
package com.solvalix.ninja.objects;

import android.content.Context;
import android.view.MotionEvent;

import com.solvalix.ninja.R;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Makimono {
	int count = 0;
	GLTextView glTextView = new GLTextView();
	public static int getVertices() {
		return 4;
	}
	protected int centerX;
	protected int centerY;
	protected int size;
	protected static FloatBuffer vertexBuffer;
	protected static FloatBuffer textureBuffer;
	public static int index,indexText;
	/**
	 * Appends a unit quad at the buffers' current positions; index and indexText are those
	 * positions counted in vertices (3 floats each) and texture points (2 floats each).
	 */
	static void setCoord(FloatBuffer vertexBuf,FloatBuffer textureBuf) {
		index = vertexBuf.position()/3;
		indexText = textureBuf.position()/2;
		vertexBuffer = vertexBuf;
		textureBuffer = textureBuf;
		float[] vertices = new float[12];
		float[] texture = new float[8];
		vertices[ 0] = -0.5f;vertices[ 1] = -0.5f;vertices[ 2] = 0.0f;
		vertices[ 3] =  0.5f;vertices[ 4] = -0.5f;vertices[ 5] = 0.0f;
		vertices[ 6] = -0.5f;vertices[ 7] =  0.5f;vertices[ 8] = 0.0f;
		vertices[ 9] =  0.5f;vertices[10] =  0.5f;vertices[11] = 0.0f;
		texture[ 0] = 0.0f;texture[ 1] = 0.0f;
		texture[ 2] = 1.0f;texture[ 3] = 0.0f;
		texture[ 4] = 0.0f;texture[ 5] = 1.0f;
		texture[ 6] = 1.0f;texture[ 7] = 1.0f;
		vertexBuffer.put(vertices);
		textureBuffer.put(texture);
	}

	public void setSize(int width,int height) {
    	size = height;
    	centerX = width/2;
    	centerY = height/2;
	}
	public void draw(GL10 gl) {
		float min,max,ttmin,ttmax;
		// Example: at count 3, min is 0.3, so the quad spans x 0.3 to 0.6 and shows texture u 0.7
		// to 1.0; at count 10 it spans -0.4 to 0.6 and u 0.0 to 1.0.
		if(count <= 10) {
			// unroll the scroll over the first frames
			min = 0.6f-count*0.1f;
			max = 0.6f;
			ttmin = 1.0f-count*0.1f;
			ttmax = 1.0f;
	        ((Buffer) vertexBuffer).position(index*3);
	        vertexBuffer.put(min);
	        vertexBuffer.put(-0.5f);
	        vertexBuffer.put(0.0f);
	        vertexBuffer.put(max);
	        vertexBuffer.put(-0.5f);
	        vertexBuffer.put(0.0f);
	        vertexBuffer.put(min);
	        vertexBuffer.put(0.5f);
	        vertexBuffer.put(0.0f);
	        vertexBuffer.put(max);
	        vertexBuffer.put(0.5f);
	        vertexBuffer.put(0.0f);
	        ((Buffer) vertexBuffer).position(0);
	        ((Buffer) textureBuffer).position(indexText*2);
	        textureBuffer.put(ttmin);
	        textureBuffer.put(0.0f);
	        textureBuffer.put(ttmax);
	        textureBuffer.put(0.0f);
	        textureBuffer.put(ttmin);
	        textureBuffer.put(1.0f);
	        textureBuffer.put(ttmax);
	        textureBuffer.put(1.0f);
	        ((Buffer) textureBuffer).position(0);
		}else {
			// Once unrolled, the quad keeps its last written shape and the rod sits at offset
			// -0.5, the left edge.
			min = -0.5f;
		}
		gl.glPushMatrix();
		gl.glLoadIdentity();
		Object.textures.setTexture(R.drawable.makimono_paper);
		gl.glTranslatef(centerX, centerY, 0);
		gl.glScalef(size, size, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index, 4);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glLoadIdentity();
		glTextView.setTexture(gl);
		gl.glTranslatef(centerX+size/16.f, centerY+size/4.f, 0);
		gl.glScalef(size, size, 1);
		// The text reuses the paper's rewritten quad, so it unrolls in step with the paper.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index, 4);
		gl.glPopMatrix();
	
		gl.glPushMatrix();
		gl.glLoadIdentity();
		Object.textures.setTexture(R.drawable.makimono);
		gl.glTranslatef(centerX+size*min, centerY, 0);
		gl.glScalef(size, size*0.95f, 1);
		// The rod uses Squre's full quad rather than the rewritten one, centred at the paper's
		// current left edge.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		
		count++;
	}
	public void reset(String text,GL10 gl,Context context) {
		count = 0;
		glTextView.setText(text,gl,context);
	}
    public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// Only a finger lift returns true; every other action returns false.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			result = true;
		}
    	return result;
    }
	public int getCount() {
		return count;
	}

}
