/*
 * Battle AI for a ninja. When the Human is idle, it faces the player and chooses an action chain
 * by the x value from canSee, in bands below 0.65, 1, 2, 4.5 and 100. Close bands favour melee
 * attacks and steps, middle bands mix shuriken, guard and side-steps, and far bands follow with
 * jumps. Beyond 100 it follows once and then falls back to a random search. Every call drops guard
 * first and drains caution, returning to watch mode at 0.
 */
package com.solvalix.ninja.objects.chara.ai;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;
import com.solvalix.ninja.objects.chara.action.Action;
import com.solvalix.ninja.objects.chara.action.Attack;
import com.solvalix.ninja.objects.chara.action.FollowAndJump;
import com.solvalix.ninja.objects.chara.action.Guard;
import com.solvalix.ninja.objects.chara.action.RandomSearch;
import com.solvalix.ninja.objects.chara.action.ShurikenAttack;
import com.solvalix.ninja.objects.chara.action.SideStep;
import com.solvalix.ninja.objects.chara.action.Step;

public class NinjaBattle extends AI {

	Chara enemy;
	
	public NinjaBattle() {
		enemy = null;
	}
	
	public void think(Human h) {
		
		if (enemy == null) {
			
			enemy = com.solvalix.ninja.objects.Object.getWorld().getPlayer();
			
		}
		
		h.setGuard(false);
		
		if (h.getAction() == null) {
			
			Vector3 vec = h.canSee(enemy);
			
			if (vec.x < 100.0) {
				// The body and eyes turn toward the player before an action is chosen, so any
				// attack or step starts already aimed.
				h.rotate(vec.y, 0.0f); h.rotateEyeHeight(vec.z);
			}
			
			//距離が近すぎる場合
			if (vec.x < 0.65) {
				
				Action s = new Step(2, enemy);
				Action g = new Guard(20, enemy);
				
				s.setNextAction(g);
				h.setAction(s);
			
			}
			//近い場合
			else if (vec.x < 1.0) {
				double rnd = Math.random();
				// The split is 50% attack, 25% side-step and 25% step, each followed by a guard.
				if (rnd < 0.5) {
					Action a = new Attack(enemy, (int)(Math.random()*h.getLevel())+1);
					Action g = new Guard(10, enemy);
					a.setNextAction(g);
					h.setAction(a);
				}
				else if (rnd < 0.75) {
					Action st = new SideStep((int)(Math.random()*2)%2, enemy);
					Action g = new Guard(20, enemy);
					st.setNextAction(g);
					h.setAction(st);
				}
				else {
					Action s = new Step(2, enemy);
					Action g = new Guard(20, enemy);
					s.setNextAction(g);
					h.setAction(s);
				}
			}
			//ちょっと遠い場合
			else if (vec.x < 2.0) {
				double rnd = Math.random();
				if (rnd < 0.25) {
					// The shuriken count is 1 to level, like the melee attack count.
					Action a = new ShurikenAttack(enemy, (int)(Math.random()*h.getLevel())+1);
					Action g = new Guard(10, enemy);
					a.setNextAction(g);
					h.setAction(a);
				}
				else if (rnd < 0.5) {
					h.setAction(new Guard(10, enemy));
				}
				else if (rnd < 0.75) {
					Action st = new SideStep((int)(Math.random()*2)%2, enemy);
					Action g = new Guard(20, enemy);
					st.setNextAction(g);
					h.setAction(st);
				}
				else {
					// The step direction is 0 here, where the other bands use 2.
					Action ba = new Step(0, enemy);
					Action g = new Guard(20, enemy);
					ba.setNextAction(g);
					h.setAction(ba);
				}
			}
			//遠い場合
			else if (vec.x < 4.5) {
				double rnd = Math.random();
				if (rnd < 0.25) {
					Action a = new ShurikenAttack(enemy, (int)(Math.random()*h.getLevel())+1);
					Action g = new Guard(10, enemy);
					a.setNextAction(g);
					h.setAction(a);
				}
				else if (rnd < 0.5) {
					h.setAction(new Guard(10, enemy));
				}
				else if (rnd < 0.75) {
					Action st = new SideStep((int)(Math.random()*2)%2, enemy);
					Action g = new Guard(20, enemy);
					st.setNextAction(g);
					h.setAction(st);
				}
				else {
					// The remaining 25% closes the distance at the slower follow speed of 1.5
					// instead of stepping.
					h.setAction(new FollowAndJump(enemy, 1.5f));
				}
			}
			else if (vec.x < 100.0) {
				h.setAction(new FollowAndJump(enemy, 4.0f));
			}
			else {
				// Out of sight, the ninja still chases at 4.0 before the search starts.
				Action f = new FollowAndJump(enemy, 4.0f);
				f.setNextAction(new RandomSearch());
				h.setAction(f);
			}
		}
		
		h.decreaseCaution();
		if (h.getCaution() <= 0) {
			h.startWatch();
		}
		
	}
	
}
