/*
 * Patrol AI with one fixed cycle of look around, turn, walk and stop, built once and reused.
 * Seeing the player with x under 5 starts battle. A collision switches to the turn step, which
 * leads back into walking.
 */
package com.solvalix.ninja.objects.chara.ai;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Human;
import com.solvalix.ninja.objects.chara.action.DecideDirection;
import com.solvalix.ninja.objects.chara.action.LookAround;
import com.solvalix.ninja.objects.chara.action.Stop;
import com.solvalix.ninja.objects.chara.action.Walk;

public class Watch extends AI {

	Walk walk;
	Stop stop;
	LookAround lookAround;
	DecideDirection turn;
	
	public Watch() {
		
		this.walk = new Walk(0.01f, (int)(Math.random()*200.0)+100);
		this.stop = new Stop(10);
		this.lookAround = new LookAround();
		this.turn = new DecideDirection();
		
		lookAround.setNextAction(turn);
		turn.setNextAction(walk);
		walk.setNextAction(stop);
		stop.setNextAction(lookAround);
		
	}
	
	public void think(Human h) {
		
		Vector3 vec = h.canSee(com.solvalix.ninja.objects.Object.getWorld().getPlayer());
		
		if (vec.x < 5.0f) {
			h.setEyeAngle(0.0f, vec.z);
			h.rotate(vec.y);
			h.startBattle();
		}
		else {
			if (h.getCollision()) {
				// This replaces the current action even in the middle of a walk.
				h.setAction(turn);
			}
			else if (h.getAction() == null) {
				h.setAction(walk);
			}
		}
	
	}
	
}
