/*
 * Uses item 0 on tick 0 and, when number is at least 2, again on tick 14, facing a target within 5
 * and keeping caution at 500. One throw lasts 15 ticks and two last 25.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class ShurikenAttack extends Action {
	Chara target;
	int number;

	public ShurikenAttack(Chara t, int number) {
		super(10);
		target = t;
		this.number = number;
		if (number >= 2) {
			duration = 25;
		} else {
			duration = 15;
		}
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

		if (count == 0) {
			chara.useItem(0);
		}
		if (number >= 2 && count == 14) {
			chara.useItem(0);
		}

		chara.setCaution(500);

		super.act(chara);
	}
}
