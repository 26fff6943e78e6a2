/*
 * Screen-space textured square. setCoord appends one unit quad centred on the origin to the shared
 * buffers, and draw scales it by size and moves it to the centre, using whatever texture is bound.
 * Other classes also draw through Squre.index.
 */
package com.solvalix.ninja.objects;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Squre extends Object {
	public static int getVertices() {
		return 4;
	}
	protected int centerX;
	protected int centerY;
	protected int size;
	protected static FloatBuffer vertexBuffer;
	protected static FloatBuffer textureBuffer;
	public static int index;
	/**
	 * index is the buffer position where this quad starts, counted in vertices of 3 floats each.
	 */
	static void setCoord(FloatBuffer vertexBuf,FloatBuffer textureBuf) {
		index = vertexBuf.position()/3;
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
		// The square is half the screen height; e.g. 1280x720 gives size 360 centred at (640,
		// 360).
		size = height/2;
		centerX = width/2;
		centerY = height/2;
	}
	public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glLoadIdentity();
    	gl.glTranslatef(centerX,centerY, 0);
    	gl.glScalef(size, size, 1);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index, 4);
        gl.glPopMatrix();
	}
	public int getCenterX() {
		return centerX;
	}
	public int getCenterY() {
		return centerY;
	}
}
