/*
 * Adds one wide quad to the shared vertex and texture-coordinate buffers and draws it scaled to
 * the screen width. setCoord must run first so that draw knows where its vertices start.
 */
package com.solvalix.ninja.objects;

import com.solvalix.ninja.GameSurfaceView;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BackGround extends Object {
	public static int getVertices(){
		return 4;
	}
	static int index=0;
	static void setCoord(FloatBuffer fb_v,FloatBuffer fb_c){
		// Each vertex takes three floats, so the buffer position divided by 3 is the index of this
		// quad's first vertex.
		index=fb_v.position()/3;
		float vertices[]={-3.0f,-0.5f,0.0f,3.0f,-0.5f,0.0f,-3.0f,0.5f,0.0f,3.0f,0.5f,0.0f};
		// Texture coordinates run from -0.25 to 1.25, a quarter beyond each side edge of the
		// image.
		float txtCoord[]={-0.25f,0.0f,1.25f,0.0f,-0.25f,1.0f,1.25f,1.0f};
		fb_v.put(vertices);
		fb_c.put(txtCoord);
	}
	public static void draw(GL10 gl){
		gl.glScalef(GameSurfaceView.width, GameSurfaceView.width, 1f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index, 4);
	}
}
