/*
 * Patrol of 500 ticks. Every 20 ticks it levels the eye and, with one chance in four, walks at
 * 0.03; otherwise it stands and spins 2.5 per tick. Seeing the player within 5 clears the action.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Human;

public class RandomSearch extends Action {
	public RandomSearch() {
		super(500);
	}

	@Override
	public void act(Human chara) {
		Vector3 dist = chara.canSee(com.solvalix.ninja.objects.Object.getWorld().getPlayer());
		if (dist.x < 5.0f) {
			chara.setAction(null);
		}

		if (count % 20 == 0) {
			chara.angleEyeHeight = 0;
			if (Math.random() < 0.25) {
				chara.changeVelocity(0.03f);
			} else {
				chara.changeVelocity(0);
			}
		}
		if (chara.vel == 0) {
			chara.rotate(2.5f);
		}

		super.act(chara);
	}
}
