/*
 * Steps at ticks 0 and 5 while standing still, moves at 0.05 from tick 11, and after tick 5 passes
 * to next at zero speed once no longer falling.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.chara.Human;

public class HighJump extends Action {
	public HighJump() {
		super(0);
	}

	@Override
	public void act(Human chara) {
		if (!chara.getIsFalling() && count > 5) {
			chara.setAction(next);
			chara.setVelocity(0);
		}
		if (count == 0 || count == 5) {
			chara.step();
			chara.setVelocity(0);
		}
		if (count == 11) {
			chara.setVelocity(0.05f);
		}

		count++;
	}
}
