/*
 * Base scene object holding a position and an axis-aligned box size, with box overlap tests
 * against a character's box and against the box spanned by two points. The world and the texture
 * manager are static, so every subclass shares them.
 */
package com.solvalix.ninja.objects;

import com.solvalix.ninja.objects.chara.Chara;

public class Object {
	protected static World world;
	public Vector3 pos = new Vector3(0, 0, 0);
	public Vector3 size = new Vector3(0.2f, 0.7f, 0.2f);
	public static GLTextures textures;
	
	static void setWorld(World new_world) {
		world = new_world;
	}
	static public World getWorld() {
		return world;
	}
	static public void setTextures(GLTextures new_textures) {
		textures = new_textures;
	}
	public void setPos(float x, float y, float z) {
		pos.set(x, y, z);
	}
	public void setPos(Vector3 v) {
		pos.set(v);
	}
	public void setSize(Vector3 v) {
		size.set(v);
	}
	/**
	 * Axis 0 is x, 1 is y and any other value is z; getMax follows the same rule.
	 */
	public float getMin(int axis) {
		if(axis == 0) {
			return pos.x-size.x/2;
		}else if(axis == 1) {
			return pos.y-size.y/2;
		}else {
			return pos.z-size.z/2;
		}
	}
	public float getMax(int axis) {
		if(axis == 0) {
			return pos.x+size.x/2;
		}else if(axis == 1) {
			return pos.y+size.y/2;
		}else {
			return pos.z+size.z/2;
		}
	}
	public boolean checkCollision(Chara c) {
        for( int i = 0; i < 3; i++ ){
            // 2つのAABBの各軸での距離を見る
            // それが互いの大きさの合計の半分よりも小さかったら衝突している
            if( 2.0f * Math.abs( c.AABBCenter.get(i) - pos.get(i) ) > (c.AABBSize.get(i) + this.size.get(i))){
                return false;
            }
        }
        return true;
	}
	public int checkCollision(Vector3 p1,Vector3 p2) {
        for( int i = 0; i < 3; i++ ){
            // 2つのAABBの各軸での距離を見る
            // それが互いの大きさの合計の半分よりも小さかったら衝突している
            if( 2.0f * Math.abs( (p1.get(i)+p2.get(i))/2 - pos.get(i) ) > ( Math.abs(p1.get(i)-p2.get(i)) + this.size.get(i))){
                return 0;
            }
        }
        return 1;
	}
}
