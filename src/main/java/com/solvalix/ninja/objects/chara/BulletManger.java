/*
 * Owns the live bullets, advancing and drawing them each frame. setCoord reserves two vertices in
 * the shared vertex buffer and records where they start. Every Bullet.draw rewrites those two
 * vertices, so setCoord must run before draw.
 */
package com.solvalix.ninja.objects.chara;

import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class BulletManger {
	LinkedList<Bullet> bullets = new LinkedList<Bullet>();
	
	void add(Bullet b) {
		bullets.add(b);
	}
	
	static int index;
	protected static FloatBuffer vertexBuffer;

	/**
	 * This matches the two vertices that setCoord writes.
	 */
	public static int getVertices(){
		return 2;
	}
	/** 全弾の描画 */
	public void draw(GL10 gl){
		// Bullets are drawn untextured, so texture coordinates are switched off for the loop and
		// back on after it.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		Iterator<Bullet> iter = bullets.iterator();
		while(iter.hasNext()){
			Bullet b = iter.next();
			b.draw(gl, vertexBuffer);
		}
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	/** 頂点バッファに線をセット
	 * 
	 * 2つ
	 */
	public static void setCoord(FloatBuffer ver, FloatBuffer tex){
		// This converts the float position into a vertex index, at three floats per vertex, so
		// position 84 gives index 28.
		index =  ver.position() / 3;
		vertexBuffer = ver;
		float[] vertices = {0, 0.1f, 0, 0, 0.1f, 1};
		vertexBuffer.put(vertices);
	}
	/** Bullet#proceedを実行
	 * 
	 * 必要ならリストから削除する
	 */
	public void proceed(){
		Iterator<Bullet> iter = bullets.iterator();
		while(iter.hasNext()){
			Bullet b = iter.next();
			if (b.proceed()) {
				// Removal goes through the iterator so that the list can change while it is being
				// walked.
				iter.remove();
			}
		}
	}
}
