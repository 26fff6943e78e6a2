/*
 * A triangle that reports no collision for characters whose size.x is 0.05 or less and otherwise
 * defers to the triangle test.
 */
package com.solvalix.ninja.objects;

import com.solvalix.ninja.objects.chara.Chara;

public class Boundary extends Triangle {
	Boundary(){}
	public boolean checkCollision(Chara c){
		if(c.size.x<=0.05f)return false;
		return super.checkCollision(c);
	}
}
