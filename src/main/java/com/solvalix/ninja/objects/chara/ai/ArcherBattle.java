/*
 * Battle AI for a ranged fighter, run through think on each call. With no action in progress, it
 * picks an action chain by comparing the x value from canSee against the player. At close range it
 * attacks or steps, at mid range it attacks or side-steps, and at far range it follows. Once x
 * reaches 100 it heads once for the last recorded player position and then searches at random.
 * Caution drains on every call, and returning to watch mode clears that memory.
 */
package com.solvalix.ninja.objects.chara.ai;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;
import com.solvalix.ninja.objects.chara.action.Action;
import com.solvalix.ninja.objects.chara.action.ArcherAttack;
import com.solvalix.ninja.objects.chara.action.Follow;
import com.solvalix.ninja.objects.chara.action.Guard;
import com.solvalix.ninja.objects.chara.action.RandomSearch;
import com.solvalix.ninja.objects.chara.action.SideStep;
import com.solvalix.ninja.objects.chara.action.Step;

public class ArcherBattle extends AI {

	Chara enemy;
	Vector3 targetPos;
	
	public ArcherBattle() {
	
		enemy = null;
		targetPos = null;
		
	}
	
	public void think(Human h) {
		
		if (enemy == null) {
			
			enemy = com.solvalix.ninja.objects.Object.getWorld().getPlayer();
			
		}
		
		h.setGuard(false);
		
		if (h.getAction() == null) {
			
			Vector3 vec = h.canSee(enemy);
			
			// This is refreshed on every idle call with x below 100, so the fallback branch uses
			// the most recent sighting.
			if (vec.x < 100.0) {
				targetPos = new Vector3(enemy.getPos());
			}
			if (vec.x < 2.0) {
				double rnd = Math.random();
				if (rnd < 0.5) {
					// The attack count is 1 to level: level 3 gives (int)(r*3)+1, which is 1, 2 or
					// 3.
					Action a = new ArcherAttack(enemy, (int)(Math.random()*h.getLevel())+1);
					Action s = new Step(2, enemy);
					Action g = new Guard(20,enemy);
					a.setNextAction(s); s.setNextAction(g);
					h.setAction(a);
				}
				else {
					Action s = new Step(2, enemy);
					Action g = new Guard(20,enemy);
					s.setNextAction(g);
					h.setAction(s);
				}
			}
			else if (vec.x < 4.5) {
				if (Math.random() < 0.5) {
					Action a = new ArcherAttack(enemy, (int)(Math.random()*h.getLevel())+1);
					Action g = new Guard(10,enemy);
					a.setNextAction(g);
					h.setAction(a);
				}
				else {
					Action b = new SideStep((int)(Math.random()*2)%2,enemy);
					Action g = new Guard(20,enemy);
					b.setNextAction(g);
					h.setAction(b);
				}
			}
			else if (vec.x < 100.0) {
				h.setAction(new Follow(enemy, 4.0f));
			}
			else if (targetPos != null) {
				vec = h.canSee(targetPos);
				// A target 10 or more above means turning toward it and stepping instead of
				// following.
				if (targetPos.gety()-h.getPos().gety() >= 10.0f) {
					h.rotate(vec.y, 0.0f); h.rotateEyeHeight(vec.z);
					Action st = new Step(2, enemy);
					h.setAction(st);
				}
				else
					h.setAction(new Follow(enemy, 4.0f, vec));
				// It is cleared here so the remembered position is chased only once before
				// RandomSearch takes over.
				targetPos = null;
			}
			else
				h.setAction(new RandomSearch());
		}
		
		h.decreaseCaution();
		if (h.getCaution() <= 0) {
			h.startWatch();
			targetPos = null;
		}
		
	}
	
}
