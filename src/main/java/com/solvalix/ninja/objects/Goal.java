/*
 * A boundary that moves the world to the next stage when the player touches it; a touch by any
 * character still counts as a collision.
 */
package com.solvalix.ninja.objects;

import com.solvalix.ninja.objects.chara.Chara;

public class Goal extends Boundary {
	public boolean checkCollision(Chara c){
		if(super.checkCollision(c)){
			if(c.isPlayer()){
				world.goToNextStage();
			}
			return true;
		}
		return false;
	}
}
