/*
 * Forward leap: speed is 0.05 from tick 0 with steps at ticks 0 and 5. After tick 5 it stops and
 * passes to next once no longer falling.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.chara.Human;

public class JumpForward extends Action {
	public JumpForward() {
		super(0);
	}

	@Override
	public void act(Human chara) {
		if (!chara.getIsFalling() && count > 5) {
			chara.setAction(next);
			chara.setVelocity(0);
		}
		if (count == 0) {
			chara.setVelocity(0.05f);
		}
		if (count == 0 || count == 5) {
			chara.step();
		}
		count++;
	}
}
