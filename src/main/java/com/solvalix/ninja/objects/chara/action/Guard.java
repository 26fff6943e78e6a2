/*
 * Keeps the guard up for duration ticks. A target within 5 is faced and raises caution, and if
 * that target is further than 0.85 the action is dropped by setting null.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class Guard extends Action {
	Chara target;

	public Guard(int duration, Chara t) {
		super(duration);
		target = t;
	}

	@Override
	public void act(Human chara) {
		Vector3 dist = chara.canSee(target);
		if (dist.x < 5.0) {
			chara.setCaution(500);
			chara.rotate(dist.y, 0.0f);
			chara.rotateEyeHeight(dist.z);
			if (dist.x > 0.85) {
				chara.setAction(null);
			}
		}

		chara.setGuard(true);

		count++;
		if (count == duration) {
			chara.setAction(next);
		}
	}
}
