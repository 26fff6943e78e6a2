/*
 * Faces a target within 5 units and calls shoot on tick 0, then on ticks 15, 30 and 45 until
 * number shots are made, keeping caution at 500 throughout.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class Attack extends Action {
	Chara target;
	int number;

	public Attack(Chara t, int number) {
		super(10);
		target = t;
		this.number = number;

		// Duration covers the burst plus recovery. For example, number 3 gives 52 ticks with shots
		// at 0, 15 and 30, and any number outside 2 to 5 gives 20.
		switch (number) {
		case 2:
			duration = 35;
			break;
		case 3:
			duration = 52;
			break;
		case 4:
		case 5:
			duration = 65;
			break;
		default:
			duration = 20;
			break;
		}
	}

	@Override
	public void act(Human chara) {
		Vector3 dist = chara.canSee(target);
		if (dist.x < 5.0) {
			chara.rotate(dist.y, 0.0f);
			chara.rotateEyeHeight(dist.z);
		}

		if (count == 0 || (count == 15 && number > 1)
				|| (count == 30 && number > 2) || (count == 45 && number > 3)) {
			chara.shoot();
		}

		chara.setCaution(500);

		super.act(chara);
	}

}
