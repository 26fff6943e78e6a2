/*
 * Describes one batch of triangles by a texture id, a first vertex and a vertex count, drawn by
 * binding the texture and issuing one glDrawArrays call. The no-argument constructor leaves all
 * three at zero.
 */
package com.solvalix.ninja.objects;

import javax.microedition.khronos.opengles.GL10;

public class Pollies {
	int textureID = 0;
	int index = 0;
	int count = 0;
	public Pollies() {}
	public Pollies(int texture,int index,int count) {
		textureID = texture;
		this.index = index;
		this.count = count;
	}
	public void drawArrays(GL10 gl,float anglexy) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
		gl.glDrawArrays(GL10.GL_TRIANGLES, index, count);
	}
	public int getTextureID() {
		return textureID;
	}
	public void setTexture(int texture) {
		textureID = texture;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
