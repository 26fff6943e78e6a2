/*
 * Melee battle AI. When the Human is idle, it picks an action by the x value from canSee against
 * the player, then drains caution and returns to watch mode once caution reaches 0. Under 0.65 it
 * steps and guards. From 0.65 to 1 it attacks (25%), steps (25%) or guards (50%). Under 100 it
 * follows at 0.85; otherwise it searches at random.
 */
package com.solvalix.ninja.objects.chara.ai;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;
import com.solvalix.ninja.objects.chara.action.Action;
import com.solvalix.ninja.objects.chara.action.Attack;
import com.solvalix.ninja.objects.chara.action.Follow;
import com.solvalix.ninja.objects.chara.action.Guard;
import com.solvalix.ninja.objects.chara.action.RandomSearch;
import com.solvalix.ninja.objects.chara.action.Step;

public class Battle extends AI {

	Chara enemy;
	
	public Battle() {
		enemy = null;
	}
	
	public void think(Human h) {
		
		if (enemy == null) {
			
			enemy = com.solvalix.ninja.objects.Object.getWorld().getPlayer();
			
		}
		
		h.setGuard(false);
		
		if (h.getAction() == null) {
			
			Vector3 vec = h.canSee(enemy);
			
			if (vec.x < 1.0) {
				
				//距離が近い場合
				if (vec.x < 0.65) {
					
					Action s = new Step(2, enemy);
					Action g = new Guard(20, enemy);
					
					s.setNextAction(g);
					h.setAction(s);
				
				}
				else {
					double rnd = Math.random();
					if (rnd < 0.25) {
						// The hit count ranges from 1 to the character's level.
						Action a = new Attack(enemy, (int)(Math.random()*h.getLevel())+1);
						Action g = new Guard(20, enemy);
						a.setNextAction(g);
						h.setAction(a);
					}
					else if (rnd < 0.5) {
						// The step direction is 1 or 3, each picked with equal chance.
						Action st = new Step((int)(Math.random()*2)*2+1, enemy);
						Action g = new Guard(20, enemy);
						st.setNextAction(g);
						h.setAction(st);
					}
					else {
						h.setAction(new Guard(10, enemy));
					}
				}
			}
			else if (vec.x < 100.0) {
				h.setAction(new Follow(enemy, 0.85f));
			}
			else {
				h.setAction(new RandomSearch());
			}
		}
		
		// Caution drains even while an action is running, not only on idle calls.
		h.decreaseCaution();
		if (h.getCaution() <= 0) {
			h.startWatch();
		}
		
	}
	
}
