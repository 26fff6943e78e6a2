/*
 * Walks a Human at a fixed velocity while probing the ground ahead and choosing jumps. Once every
 * 20 ticks, at a phase fixed per instance, act probes the floor ahead, and at the opposite phase
 * it may start a high jump. Whenever it hands over to a jump, it chains a fresh WalkAndJump for
 * the remaining time (duration - count) and then the original next action, so the walk resumes
 * after the jump.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class WalkAndJump extends Action {

	float speed;
	int rnd;
	
	public WalkAndJump(float speed, int time) {
		
		super(time);
		this.speed = speed;
		// rnd is 0 to 19. With rnd 7 the floor probe runs at count 7, 27, 47 and the high-jump
		// check at count 17, 37, so the two checks alternate every 10 ticks.
		rnd = (int) (Math.random()*20);
		if (rnd == 20) rnd = 19;
		
	}
	
	public void act(Human h) {
		
		if (h.vel != speed)
			h.changeVelocity(speed);
		
		if (count%20 == rnd) {
	
			Vector3 vec = new Vector3();
			Vector3 v = new Vector3();
			Vector3 down = new Vector3(0.0f,-1.0f,0.0f);
			
			// The probe distance scales with speed: speed 0.01 looks 0.4 ahead.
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
				
				// The near probe failed, so it retries 2.0 ahead. Passing both checks there picks
				// a forward jump; otherwise the character stops, looks around and stops again
				// before running next.
				if (!ok) {
					vec.setByAngle(2.0f, 0.0f, h.anglePlane);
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
					
					if (ok) {
						JumpForward j = new JumpForward();
						WalkAndJump w = new WalkAndJump(speed, duration - count);
						j.setNextAction(w);
						w.setNextAction(next);
						h.setAction(j);
					}
					else {
						Action st = new Stop(50);
						Action wl = new LookAround();
						Action st2 = new Stop(50);
						st.setNextAction(wl); 
						wl.setNextAction(st2);
						st2.setNextAction(next);
						h.setAction(st);
					}
				}
			}
			
			else {
				// The forward path returned 2, so the jump needs clearance 1.1 above and a path
				// forward from that height that both return 0.
				down.set(0.0f, 1.1f, 0.0f);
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
				if (ok) {
					JumpForward j = new JumpForward();
					WalkAndJump w = new WalkAndJump(speed, duration - count);
					j.setNextAction(w);
					w.setNextAction(next);
					h.setAction(j);
				}
				else {
					h.setAction(next);
				}
			}
			
		}
		else if ((count+10)%20 == rnd) {
			if (h.canJumpUp()) {
				HighJump j = new HighJump();
				WalkAndJump w = new WalkAndJump(speed, duration - count);
				j.setNextAction(w);
				w.setNextAction(next);
				h.setAction(j);
			}
		}
		
		// This runs even after setAction above, so the base step still happens on the tick the
		// action is replaced.
		super.act(h);
		
	}
	
}
