/*
 * A projectile that keeps pos and nextPos one step apart and draws the segment between them as a
 * line, with a tip shape at nextPos. setPosDpos must set position and step before the first
 * proceed. Each proceed either ends the bullet on a wall or a hit, or moves it one dpos. A true
 * result tells the caller to remove the bullet.
 */
package com.solvalix.ninja.objects.chara;

import com.solvalix.ninja.objects.Sphere;
import com.solvalix.ninja.objects.Vector3;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Bullet extends Chara {
	/**
	 * This counts completed steps. It limits the lifetime and sets Grenade's timing.
	 */
	protected int state = 0;
	/** 飛び道具クラス 
	 * 
	 * ニンジャ系すべてと弓系兵士
	 * スーパークラスであるCharaとはクラス内容がかなり異なる
	 * 
	 */
	public int power;
	/**
	 * This is the shooter, which checkHit skips so a bullet never hits its own user.
	 */
	Chara user;
	public Bullet(Chara user) {
		//パラメータの初期化
		nextPos = new Vector3();
		power = 10;
		size.set(0.02f, 0.02f, 0.02f);
		this.user = user;
	}
	/** 描画 */
	public void draw(GL10 gl, FloatBuffer vertexBuffer) {
		gl.glColor4f(1, 1, 0, 1);
		// The two line endpoints overwrite the vertices reserved by BulletManger.setCoord, three
		// floats per vertex. The position is then reset to 0 so GL reads the buffer from its
		// start.
		vertexBuffer.position(BulletManger.index * 3);
		vertexBuffer.put(pos.x);
		vertexBuffer.put(pos.y);
		vertexBuffer.put(pos.z);
		vertexBuffer.put(nextPos.x);
		vertexBuffer.put(nextPos.y);
		vertexBuffer.put(nextPos.z);
		vertexBuffer.position(0);
		gl.glDrawArrays(GL10.GL_LINES, BulletManger.index, 2);
		gl.glPushMatrix();
		gl.glColor4f(0.3f, 0.3f, 0.3f, 1);
		gl.glTranslatef(nextPos.x, nextPos.y, nextPos.z);
		gl.glRotatef(angleTo(nextPos) + 90, 0, 1, 0);
		gl.glRotatef(-anglezTo(nextPos) + 90, 0, 0, 1);
		gl.glScalef(0.025f, 0.05f, 0.025f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Human.index + 28, 14);
		gl.glScalef(0.5f, 0.35f, 0.5f);
		Sphere.draw(gl);
		gl.glPopMatrix();
	}
	/** 進める
	 * 
	 * dposに従って、nextPosとposを更新する
	 */
	public boolean proceed(){
		// The bullet is destroyed by default. It survives only when nothing stopped it and it has
		// taken 100 steps or fewer: the step that makes state 101 still moves, but returns true.
		boolean destroy = true;
		boolean collision = checkCollisionIgnoreingGravity();
		boolean ishit = world.checkHit(this);
		if (!collision && !ishit) {
			pos.set(nextPos);
			nextPos = nextPos.add(dpos);
			state++;
			if (state <= 100)
				destroy = false;
		}
		return destroy;
	}
	/** 位置と移動量の設定 */
	public void setPosDpos(Vector3 pos, Vector3 dpos) {
		this.pos.set(pos);
		this.dpos.set(dpos);
		nextPos = this.pos.add(dpos);
	}
	/** 人物との衝突チェック
	 * 
	 * 打たれた相手はダメージ 
	 */
	public boolean checkHit(Human h){
		if (h == user)
			return false;
		// The hit test uses the whole segment from pos to nextPos, so a fast bullet cannot skip
		// past a target.
		return h.isHit(pos, nextPos, power);
	}
}
