/*
 * Base for moving characters: hit points, level, facing angles, speed and the per-step move dpos
 * that turns pos into nextPos. The direction and speed setters wrap the angles and recompute dpos.
 * The collision checks build a box around pos and nextPos, and world.checkCollision may move
 * nextPos; comparing nextPos before and after shows what blocked it. angleTo and anglezTo give
 * angles relative to the current facing, and canSee combines them with range and reachability.
 * toString and load share a 14-field, space-separated format.
 */
package com.solvalix.ninja.objects.chara;

import com.solvalix.ninja.objects.Vector3;

public class Chara extends com.solvalix.ninja.objects.Object {
	/** キャラクタの定数 */
	static final float d180overpi = 180 / (float)Math.PI; 
	public Vector3 AABBCenter;
	/** コンストラクタ */
	public Chara() {
		super();
		maxhp = 50;
		hp = maxhp;
		targetPos = new Vector3();
		//ステータスの初期化
		level = 1;
	}

	public Chara(int level) {
		super();
		targetPos = new Vector3();
		//ステータスの初期化
		this.level = level;
		// Level 1 gives 50, the same as the no-argument constructor, and level 3 gives 100.
		maxhp = 25 * level + 25;
		hp = maxhp;
	}
	
	/*******************************************
	 * 以降look系統
	 *******************************************/
	/** 見る方向を設定 */
	public void setDirection(float ap){
		// Wrapping happens once: 370 becomes 10 and -30 becomes 330, while exactly 360 is kept.
		if (ap > 360) {
			ap -= 360;
		} else if(ap < 0) {
			ap += 360;
		}
		anglePlane = ap;
		// A zero speed leaves dpos at zero, whatever the angles.
		if (vel != 0) {
			dpos.setByAngle(vel, 0, anglePlane);
		} else {
			dpos.set(0, 0, 0);
		}
	}
	/** 見る方向を設定(高さ方向の角度も) */
	public void setDirection(float ap, float ah){
		if (ap > 360) {
			ap -= 360;
		} else if(ap < 0) {
			ap += 360;
		}
		anglePlane = ap;
		angleHeight = ah;
		if (vel != 0) {
			dpos.setByAngle(vel, angleHeight, anglePlane);
		} else {
			dpos.set(0, 0, 0);
		}
	}
	
	/**
	 * setFirstDir and resetPos call this with vel 0, which also stops the character.
	 */
	public void setDirection(float vel, float ap, float ah){
		if (ap > 360) {
			ap -= 360;
		} else if(ap < 0) {
			ap += 360;
		}
		anglePlane = ap;
		angleHeight = ah;
		this.vel = vel;
		if (vel != 0) {
			dpos.setByAngle(this.vel, angleHeight, anglePlane);
		} else {
			dpos.set(0, 0, 0);
		}
	}
	public void setVelocity(float vel){
		this.vel = vel;
		if (vel != 0) {
			// Only the horizontal angle is used here, so the step stays level even if angleHeight
			// is not zero.
			dpos.setByAngle(this.vel, 0, anglePlane);
		} else {
			dpos.set(0, 0, 0);
		}
	}
	public void setDpos(Vector3 newDpos) {
		dpos.set(newDpos);
	}
	public void setAABB() {
		// On each axis the size is the distance moved plus the body size: pos.x 0 and nextPos.x
		// 0.5 with size 0.02 give 0.52, centred at 0.25.
		for (int axis = 0; axis < 3; axis++){
			if(pos.get(axis) > nextPos.get(axis)){
				AABBSize.set(axis, pos.get(axis) - nextPos.get(axis) + size.get(axis));
			} else {
				AABBSize.set(axis, nextPos.get(axis) - pos.get(axis) + size.get(axis));
			}
		}
		AABBCenter = pos.add(nextPos).multiply(0.5f);
	}
	/**
	 * This needs setAABB first, because AABBCenter is only assigned there. There is 0.1 of padding
	 * on each side.
	 */
	public float getMin(int axis){
		return (AABBCenter.get(axis) - AABBSize.get(axis)/2 - 0.1f);
	}
	public float getMax(int axis){
		return (AABBCenter.get(axis) + AABBSize.get(axis)/2 + 0.1f);
	}
	public void setNextPos(Vector3 vec) {
		nextPos.set(vec);
	}
	public Vector3 getNextPos() {
		return nextPos;
	}

	/** 重力込みの当たり判定
	 * 
	 * 落下中かと、水平方向に押し戻されたかを記録する
	 */
	public boolean checkCollision() {
		Vector3 beforePos = new Vector3(nextPos);
		// A 0.1 drop acts as gravity. If the world leaves y at the lowered value, nothing held the
		// character up, so isFalling is set; the test is exact float equality.
		nextPos.sety(nextPos.y - 0.1f);
		setAABB();
		world.checkCollision(this);
		isFalling = beforePos.y - 0.1f == nextPos.y;
		// Only a horizontal push-back counts as a collision here.
		collision = beforePos.x != nextPos.x || beforePos.z != nextPos.z; 
		return collision;
	}
	
	public boolean checkCollisionIgnoreingGravity() {
		Vector3 beforePos = new Vector3(nextPos);
		setAABB();
		world.checkCollision(this);
		// Here any change to nextPos, vertical included, counts as a collision.
		return !beforePos.equal(nextPos);
	}
	
	/** ほかの地点の対する角度を計算(1点のみ)
	 * 
	 * 真横なら90度
	 * 軸線上は0度
	 */
	public float angleTo(Vector3 pos2) {
		float result = 0;
		// t is the offset from this character to pos2.
		Vector3 t = getPos().subtract(pos2).multiply(-1);
		if (t.z == 0) {
			if (t.x >= 0) {
				result = 90;
			} else {
				result = -90;
			}
		} else if (t.z >= 0) {
			// Using atan(x/z) in degrees minus the facing, t=(1,0,1) with anglePlane 0 gives 45.
			// The else branch adds 180 for t.z<0, so (1,0,-1) gives 135.
			result = (float)Math.atan(t.x / t.z) * d180overpi - anglePlane;
			while (true)
			{
				if (result > 180)
					result -= 360;
				else if (result < -180)
					result += 360;
				else
					break;
			}
		} else {
			result = (float)Math.atan(t.x / t.z) * d180overpi + 180 - anglePlane;
			while (true)
			{
				if (result > 180)
					result -= 360;
				else if (result < -180)
					result += 360;
				else
					break;
			}
		}
		return result;
	}
	/** ほかの地点の対する角度を計算(1点のみ)
	 * 
	 * 直上は90度
	 * 同じ高さは0度
	 * 直下は-90度
	 */
	public float anglezTo(Vector3 pos2) {
		float result = 0;
		Vector3 t = getPos().subtract(pos2).multiply(-1);
		// The elevation is atan of height over horizontal distance, minus angleHeight. A target
		// straight above gives 90, straight below -90, and the same point 0.
		float x = (float)Math.sqrt(t.x * t.x + t.z * t.z);
		if (x == 0) {
			if (t.y > 0)
				result = 90;
			else if(t.y != 0)
				result = -90;
		} else {
			result = (float)Math.atan(t.y / x) * d180overpi - angleHeight;
		}
		return result;
	}

	/* 位置をベクトルにして取り出し */
	public Vector3 getPos() {
		// This returns a copy, so callers may change it without moving the character.
		return new Vector3(pos.x, pos.y, pos.z);
	}

	private float firstDir;
	private Vector3 firstPos;
	public float anglePlane = 0;
	public float angleHeight = 0;
	public float vel = 0;
	public Vector3 AABBSize = new Vector3();
	public Vector3 dpos = new Vector3(0, 0, 0);
	public Vector3 nextPos = pos.add(dpos);
	
	public int maxhp;
	public int hp;
	
	
	/* dposをvel, angleHeight, anglePlaneから計算 */
	public void updateDpos() {
		if (vel != 0) {
			dpos.setByAngle(vel, angleHeight, anglePlane);
		} else {
			dpos.set(0, 0, 0);
		}
	}
	
	/** フラグ系 */
	private boolean dying = false;
	public boolean useItem = false;
	protected boolean isFalling = false;
	protected boolean isHighJumping = false;
	
	/*******************************************
	 * ゲームモード系
	 *******************************************/
	/** 警戒度 */
	protected int caution = 0;

	/* HPの減少 
	 * 
	 * cautionの設定とhpの判定も行う
	 * */
	public void gotHit(int num, float angle) {
		hp -= num;
		// Any hit while caution is 0 sets dying whatever the damage, as does hp reaching 0.
		// Caution is then set to 500.
		if (hp <= 0 && !isDying() || caution == 0) {
			setDying(true);
			hp = 0;
		}
		caution = 500;
	}
	public void setFirstPos(float x, float y, float z) {
		firstPos = new Vector3(x, y, z);
		setPos(firstPos);
	}
	public void setFirstDir(float dir) {
		firstDir = dir;
		// The stored direction is turned into anglePlane as -dir*90 and then wrapped, so 1 gives
		// 270.
		setDirection(0, -firstDir * 90, 0);
	}
	/** リセット */
	public void reset() {
		resetPos();
		hp = maxhp;
		caution = 0;
		setDying(false);
	}
	/** 位置リセット */
	public void resetPos() {
		// firstPos is only set by setFirstPos, which must run before resetPos, reset, toString or
		// load.
		setPos(firstPos);
		setNextPos(firstPos);
		setDirection(0, -firstDir * 90, 0);
	}
	/** 初期角度の取り出し(書き出し用) */
	public float getFirstDir() {
		return firstDir;
	}
	@Override
	public String toString() {
		// The field order here must match the indices in load.
		String result = pos.x + " " + pos.y + " " + pos.z + " " + vel
				+ " " + anglePlane + " " + angleHeight
				+ " " + firstPos.x + " " + firstPos.y + " " + firstPos.z + " " + firstDir
				+ " " + hp + " " + maxhp + " " + caution + " " + isDying();
		return result;
	}

	public void load(String text){
		String str[] = text.split(" ");
		pos.set(Float.parseFloat(str[0]), Float.parseFloat(str[1]), Float.parseFloat(str[2]));
		vel = Float.parseFloat(str[3]);
		anglePlane = Float.parseFloat(str[4]);
		angleHeight = Float.parseFloat(str[5]);
		firstPos.set(Float.parseFloat(str[6]), Float.parseFloat(str[7]), Float.parseFloat(str[8]));
		firstDir = Float.parseFloat(str[9]);
		hp = Integer.parseInt(str[10]);
		maxhp = Integer.parseInt(str[11]);
		caution = Integer.parseInt(str[12]);
		setDying(Boolean.parseBoolean(str[13]));
	}
	public boolean isPlayer() {
		return false;
	}
	/** 倒れる設定 */
	public void setDying(boolean dying) {
		this.dying = dying;
	}
	/** 倒れているかの判定 */
	public boolean isDying() {
		return dying;
	}
	/** 警戒度の取得 */
	public int getCaution() {
		return caution;
	}
	/** 移動スピードの変更
	 * 
	 * すでに同じ移動スピードの場合は無視される
	 */
	public void changeVelocity(float newVel) {
		if (vel != newVel) {
			vel = newVel;
			updateDpos();
		}
	
	}
	public void rotateEye(float distance) {};
	/** 回転 */
	public void rotate(float distance) {
		anglePlane += distance;
		if (anglePlane > 360) {
			anglePlane -= 360;
		} else if(anglePlane < 0) {
			anglePlane += 360;
		}
	}
	
	private Vector3 targetPos;
	public Vector3 canSee(Chara c) {
		Vector3 pos = c.getPos();
		// y is the horizontal angle and z the vertical angle to the target.
		Vector3 vec = new Vector3(0, angleTo(pos), anglezTo(pos));
		float camo = c.getCamo();
		// An alert character sees further: camo 1.0 becomes 1.2, for a range of 6.
		if(caution > 0) {
			camo += 0.2;
		}
		vec.x = Vector3.isWithin(getPos(), pos, 5 * camo);
		// Inside half the body width the result is returned as it is, and targetPos is not
		// updated.
		if (vec.x < size.x / 2)
			;
		else if(Math.abs(vec.y) < 60 && vec.z < 30 && vec.z > -45 && vec.x < 5 * camo
				&& world.canReach(pos, getPos())) {
			targetPos.set(c.pos);
		} else {
			vec.x = 1000f;
		}
		return vec;
	}
	/**
	 * The point version uses a fixed range of 5 and a symmetric 45-degree vertical limit, and
	 * never records targetPos.
	 */
	public Vector3 canSee(Vector3 pos){
		Vector3 vec = new Vector3(0, angleTo(pos), anglezTo(pos));
		vec.x = Vector3.isWithin(getPos(), pos, 5);
		if (vec.x < size.x);
		else if(Math.abs(vec.y) < 60 && Math.abs(vec.z) < 45 && vec.x < 5
				&& world.canReach(pos, getPos()));
		else{
			vec.x = 1000f;
		}
		return vec;
	}
	public Vector3 getTargetPos() {
		return targetPos;
	}
	public float getCamo() {
		return 1.0f;
	}
	/** 移動方向に直進障害物が存在するか？ */
	protected boolean collision = false;
	public boolean getCollision(){
		return collision;
	}
	public boolean getIsFalling(){
		return isFalling;
	}
	/********************************
	 * レベル
	 *******************************/
	private int level = 1;
	public int getLevel(){
		return level;
	}
	/** レベルの変更 
	 * 
	 * maxhpとhpも更新する
	 * */
	public void setLevel(int level) {
		// Changing the level also restores full hit points.
		this.level = level;
		maxhp = 25 * level + 25;
		hp = maxhp;
	}
}
