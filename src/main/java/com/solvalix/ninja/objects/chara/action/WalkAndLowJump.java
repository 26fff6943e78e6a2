/*
 * Walks like WalkAndJump but never jumps. Every 20 ticks, at a per-instance phase, it probes the
 * ground ahead with a deeper drop test of 1.5, and if that probe fails it ends early by switching
 * to the next action.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class WalkAndLowJump extends Action {

	float speed;
	int rnd;
	
	public WalkAndLowJump(float speed, int time) {
		
		super(time);
		this.speed = speed;
		rnd = (int) (Math.random()*20);
		if (rnd == 20) rnd = 19;
		
	}
	
	public void act(Human h) {
		
		if (h.vel != speed)
			h.changeVelocity(speed);
		
		if (count%20 == rnd) {
	
			Vector3 vec = new Vector3();
			Vector3 v = new Vector3();
			Vector3 down = new Vector3(0.0f,-1.5f,0.0f);
			
			vec.setByAngle(speed*40.0f, 0.0f, h.anglePlane);
			
			boolean ok = true;
			v = h.getPos().add(vec);
			
			if (Chara.getWorld().checkFloorCollision(h.getPos(), v) != 2) {
				ok = true;
			}
			else {ok = false;}
			
			if (ok) {
				v = h.getPos();
				
				v = v.add(vec);
				
				if (Chara.getWorld().checkFloorCollision(v, v.add(down)) == 1) {
					ok = true;
				}
				else {ok = false;}
			}
			
			else {
				// The forward path returned 2, so the walk continues only if there is clearance
				// 0.7 above and a path forward from that height.
				down.set(0.0f, 0.7f, 0.0f);
				v = h.getPos();
				v = v.add(down);
				if (Chara.getWorld().checkFloorCollision(h.getPos(), v) == 0) {
					ok = true;
				}
				else {ok = false;}
				if (ok) {
					if (Chara.getWorld().checkFloorCollision(v, v.add(vec)) == 0) {
						ok = true;
					}
					else {ok = false;}
				}
			}
			
			// ok stays true when either branch passes, and the walk then simply continues.
			if (!ok) {
				h.setAction(next);
			}
			
		}
		
		super.act(h);
		
	}
	
}
