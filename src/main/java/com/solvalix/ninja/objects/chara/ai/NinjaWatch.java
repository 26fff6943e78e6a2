/*
 * Patrol AI for a ninja that spreads its ground probes across several idle think calls. count is a
 * phase counter: calls 0, 1 and 3 each test one movement option into canProceed, call 2 does
 * nothing, and call 4 picks one passing option at random. Any call with an action running resets
 * count to 0, so every choice is based on a fresh set of probes. Seeing the player with x under 5
 * starts battle instead.
 */
package com.solvalix.ninja.objects.chara.ai;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;
import com.solvalix.ninja.objects.chara.action.DecideDirectionSmarter;
import com.solvalix.ninja.objects.chara.action.HighJump;
import com.solvalix.ninja.objects.chara.action.JumpForward;
import com.solvalix.ninja.objects.chara.action.WalkAndJump;

public class NinjaWatch extends AI {

	//canProceed の添字 0...まっすぐ走る 1...走ってジャンプ 2...上にジャンプ
	//count 0,1,3...各行動の可否を調べる 4...行動決定
	
	int count;
	boolean canProceed[];
	
	public NinjaWatch() {
		
		count = 0;
		canProceed = new boolean[3];
		
	}
	
	public void think(Human h) {
		
		Vector3 vec = h.canSee(com.solvalix.ninja.objects.Object.getWorld().getPlayer());
		
		if (vec.x < 5.0f) {
			h.setEyeAngle(0.0f, vec.z);
			h.rotate(vec.y);
			h.startBattle();
		}
		else {
			if (h.getAction() == null) {
				
				vec = new Vector3();
				Vector3 v = new Vector3();
				Vector3 down = new Vector3(0.0f,-1.1f,0.0f);
				
				if (count == 0) {
					// For option 0, the path 0.5 ahead must return 0 and the drop of 1.1 from
					// there must return 1.
					vec.setByAngle(0.5f, 0.0f, h.anglePlane);
					v = h.getPos().add(vec);
					canProceed[0] = (Chara.getWorld().checkFloorCollision(h.getPos(), v) == 0);
					if (canProceed[0]) {
						v = h.getPos();
						v = v.add(vec);
						canProceed[0] = (Chara.getWorld().checkFloorCollision(v, v.add(down)) == 1);
					}
				}
				
				else if (count == 1) {
					// Option 1 is probed only when option 0 failed, so running and jumping is
					// never offered alongside walking straight.
					if (canProceed[0]) {
						canProceed[1] = false;
					}
					else {
						vec.setByAngle(1.5f, 0.0f, h.anglePlane);
						v = h.getPos().add(vec);
						canProceed[1] = (Chara.getWorld().checkFloorCollision(h.getPos(), v) == 0);
						if (canProceed[1]) {
							v = h.getPos();
							v = v.add(vec);
							canProceed[1] = (Chara.getWorld().checkFloorCollision(v, v.add(down)) == 1);
						}
					}
				}
				
				else if (count == 3) {
					// Option 2 needs a path 1.4 up that returns 0 and a result of 1 when both
					// heights are moved 0.14 forward.
					vec.set(0.0f, 1.4f, 0.0f);
					v = h.getPos().add(vec);
					canProceed[2] = (Chara.getWorld().checkFloorCollision(h.getPos(), v) == 0);
					if (canProceed[2]) {
						vec.setByAngle(0.14f, 0.0f, h.anglePlane);
						canProceed[2] = (Chara.getWorld().checkFloorCollision(h.pos.add(vec), v.add(vec)) == 1);
					}
				}
				
				else if (count == 4) {
					
					int proceedCount = 0;
					for (boolean p : canProceed) {
						if (p) proceedCount++;
					}
					if (proceedCount != 0) {
						// Six values split evenly for 1, 2 or 3 options, so each passing option is
						// equally likely. With 2 options, 0 to 5 mod 2 gives 0 or 1 three times
						// each.
						int rnd = ((int)(Math.random()*6))%proceedCount;
						proceedCount = 0;
						// This maps rnd to the index of the rnd-th true entry. With
						// {false,true,true} and rnd 1, index 1 is counted and index 2 is chosen,
						// giving a HighJump.
						for (int i = 0; i < 3; i++) {
							if (canProceed[i] == false) {
								continue;
							}
							if (proceedCount != rnd) {
								proceedCount++;
								continue;
							}
							rnd = i;
							break;
						}
						
						if (rnd == 0) {
							WalkAndJump w = new WalkAndJump(0.01f, (int)(Math.random()*200.0)+100);
							w.setNextAction(new DecideDirectionSmarter(1.1f));
							h.setAction(w);
						}
						else if (rnd == 1) {
							h.setAction(new JumpForward());
						}
						else if (rnd == 2) {
							h.setAction(new HighJump());
						}
					}
					else {
						h.setAction(new DecideDirectionSmarter(1.1f));
					}
					// Setting count to -1 lets the increment below restart the cycle at 0.
					count = -1;
					
				}
			
				count++;
				
			}
			else {
				count = 0;
			}
		}
	
	}
	
}
