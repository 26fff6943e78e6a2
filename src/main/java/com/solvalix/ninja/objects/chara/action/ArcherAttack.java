/*
 * Aims at a target within 5 units and otherwise levels the eye. It shoots once every 35 ticks, for
 * number shots, and keeps caution at 500.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class ArcherAttack extends Action {
	Chara target;
	int number;

	public ArcherAttack(Chara t, int number) {
		super(10);
		target = t;
		this.number = number;
		// Overrides the base 10, so number 3 gives 105 ticks, with shots at ticks 0, 35 and 70.
		duration = number * 35;
	}

	@Override
	public void act(Human chara) {
		Vector3 dist = chara.canSee(target);
		if (dist.x < 5.0) {
			chara.rotate(dist.y, 0.0f);
			chara.rotateEyeHeight(dist.z);
		} else {
			chara.angleEyeHeight = 0;
		}

		if (count % 35 == 0) {
			chara.shoot();
		}

		chara.setCaution(500);

		super.act(chara);
	}

}
