/*
 * Patrol AI that loops through walk, stop, look around and turn, reshuffling the order of the last
 * two each time the loop restarts. It enters battle once the x value from canSee against the
 * player drops below 5. When blocked, it jumps if the Human can jump up.
 */
package com.solvalix.ninja.objects.chara.ai;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Human;
import com.solvalix.ninja.objects.chara.action.DecideDirectionSmarter;
import com.solvalix.ninja.objects.chara.action.Jump;
import com.solvalix.ninja.objects.chara.action.LookAround;
import com.solvalix.ninja.objects.chara.action.Stop;
import com.solvalix.ninja.objects.chara.action.WalkAndLowJump;

public class BetterWatch extends AI {
	
	WalkAndLowJump walk;
	Stop stop;
	LookAround lookAround;
	DecideDirectionSmarter turn;
	
	public BetterWatch() {
		
		// The walk lasts 100 to 299, fixed for the life of this AI because the same instance is
		// reused on every loop.
		walk = new WalkAndLowJump(0.01f, (int)(Math.random()*200.0)+100);
		stop = new Stop(10);
		lookAround = new LookAround();
		turn = new DecideDirectionSmarter(0.7f);
		
		walk.setNextAction(stop);
		
		if (Math.random() < 0.5) {
			stop.setNextAction(lookAround);
			lookAround.setNextAction(turn);
			turn.setNextAction(walk);
		}
		else {
			stop.setNextAction(turn);
			turn.setNextAction(lookAround);
			lookAround.setNextAction(walk);
		}
		
	}
	
	public void think(Human h) {
		
		Vector3 vec = h.canSee(com.solvalix.ninja.objects.Object.getWorld().getPlayer());
		
		if (vec.x < 5.0f) {
			h.setEyeAngle(0.0f, vec.z);
			h.rotate(vec.y);
			h.startBattle();
		}
		else {
			// This check comes before the idle check, so a collision replaces any running action
			// with a jump.
			if (h.getCollision() && h.canJumpUp()) {
				h.setAction(new Jump());
			}
			else if (h.getAction() == null) {
				// The chain is relinked before restarting, so each loop gets a fresh 50/50 order
				// of look-around and turn.
				if (Math.random() < 0.5) {
					stop.setNextAction(lookAround);
					lookAround.setNextAction(turn);
					turn.setNextAction(walk);
				}
				else {
					stop.setNextAction(turn);
					turn.setNextAction(lookAround);
					lookAround.setNextAction(walk);
				}
				h.setAction(walk);
			}
		}
	
	}
	
}
