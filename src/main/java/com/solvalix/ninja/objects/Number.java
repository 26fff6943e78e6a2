/*
 * Draws non-negative integers from a digit atlas. setCoord appends ten 11-by-16 quads, one per
 * digit, each with texture coordinates that pick that digit's cell. draw selects quad index+4*d
 * for each decimal digit d and steps right by one glyph width between digits.
 */
package com.solvalix.ninja.objects;

import com.solvalix.ninja.R;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Number extends Object {
	public static int getVertices() {
		return 40;
	}
	protected int centerX;
	protected int centerY;
	protected int size;
	protected static FloatBuffer vertexBuffer;
	protected static FloatBuffer textureBuffer;
	static int index;
	static void setCoord(FloatBuffer vertexBuf,FloatBuffer textureBuf) {
		index = vertexBuf.position()/3;
		vertexBuffer = vertexBuf;
		textureBuffer = textureBuf;
		float[] vertices = new float[120];
		float[] texture = new float[80];
		// All ten quads share the same geometry; only their texture coordinates differ.
		for(int i=0;i<10;i++) {
			vertices[i*12 +  0] = 0.0f;
			vertices[i*12 +  1] = 0.0f;
			vertices[i*12 +  2] = 0.0f;
			vertices[i*12 +  3] = 11f;
			vertices[i*12 +  4] = 0.0f;
			vertices[i*12 +  5] = 0.0f;
			vertices[i*12 +  6] = 0.0f;
			vertices[i*12 +  7] = 16f;
			vertices[i*12 +  8] = 0.0f;
			vertices[i*12 +  9] = 11f;
			vertices[i*12 + 10] = 16f;
			vertices[i*12 + 11] = 0.0f;
		}
		for(int i=0;i<5;i++) {
	        for(int j=0;j<2;j++) {
	            // Digit d = j*5+i uses column i of width 11/64 and row j of height 1/4; e.g. digit
	            // 7 is i=2, j=1, giving u 22/64 to 33/64 and v 0.25 to 0.5.
	            texture[( j * 5 + i) * 8 + 0] = i * 11.0f/64.0f;
	            texture[( j * 5 + i) * 8 + 1] = j/4.f;
	            texture[( j * 5 + i) * 8 + 2] = (i+1) * 11.0f/64.0f;
	            texture[( j * 5 + i) * 8 + 3] = j/4.f;
	            texture[( j * 5 + i) * 8 + 4] = i * 11.0f/64.0f;
	            texture[( j * 5 + i) * 8 + 5] = (j+1)/4.f;
	            texture[( j * 5 + i) * 8 + 6] = (i+1) * 11.0f/64.0f;
	            texture[( j * 5 + i) * 8 + 7] = (j+1)/4.f;
			}	
		}
		vertexBuffer.put(vertices);
		textureBuffer.put(texture);
	}	
	/**
	 * Expects number >= 0, since each character of its decimal string is parsed as one digit; e.g.
	 * 305 draws quads index+12, index and index+20.
	 */
	public static void draw(GL10 gl,int number,float x,float y,float size) {
		String strNum = String.valueOf(number);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		textures.setTexture(R.drawable.number);
		gl.glTranslatef(x, y, 0);
		// Scaling by size/16 makes the 16-unit glyph height equal size; the later 11-unit steps
		// are scaled the same way.
		gl.glScalef(size/16, size/16, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index+Integer.parseInt(strNum.substring(0, 1))*4, 4);
		for(int i=1 ; i < strNum.length() ; i++) {
			gl.glTranslatef(11, 0, 0);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index+Integer.parseInt(strNum.substring(i, i+1))*4, 4);
		}
		gl.glPopMatrix();
	}
}
