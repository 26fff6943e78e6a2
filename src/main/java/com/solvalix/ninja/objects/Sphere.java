/*
 * Builds and draws a coarse unit sphere of 27 vertices as two mirrored hemispheres.
 */
package com.solvalix.ninja.objects;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Sphere extends Object {
	public static int getVertices() {
		return 27;
	}
	protected static FloatBuffer vertexBuffer;
	static int index;
	/**
	 * Vertex 0 is the bottom pole, vertices 1 to 8 form a ring at height -s, and vertices 9 to 26
	 * alternate that ring with the equator, with the last pair repeating angle 0 to close the
	 * band.
	 */
	static void setCoord(FloatBuffer vertexBuf) {
		index = vertexBuf.position()/3;
		vertexBuffer = vertexBuf;
		float[] vertices = new float[81];
		vertices[0] =  0;
		vertices[1] = -1;
		vertices[2] =  0;
		float s = (float) Math.sqrt(2)/2;
		for(int i = 0;i < 8;i++) {
			float x = (float)Math.cos(Math.PI/4*i);
			float z = (float)Math.sin(Math.PI/4*i);
			vertices[3*i+3] = s*x;
			vertices[3*i+4] =   -s;
			vertices[3*i+5] = s*z;
		}
		for(int i = 0;i < 9;i++) {
			float x = (float)Math.cos(Math.PI/4*i);
			float z = (float)Math.sin(Math.PI/4*i);
			vertices[6*i+27] = s*x;
			vertices[6*i+28] = -s;
			vertices[6*i+29] = s*z;
			vertices[6*i+30] = x;
			vertices[6*i+31] = 0;
			vertices[6*i+32] = z;
		}
		vertexBuffer.put(vertices);
	}
	public static void draw(GL10 gl) {
		// The fan of 10 ends on vertex 9, the ring at angle 0, to close; the 180-degree z rotation
		// flips the second pass into the upper half and stays on the current matrix.
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, index, 10);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index+9, 18);
		gl.glRotatef(180, 0, 0, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, index, 10);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index+9, 18);
	}

}
