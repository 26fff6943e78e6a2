/*
 * Sweeps the eye over 60 ticks: plus 2 for ticks 0 to 15, minus 2 for 16 to 45 and plus 2 for 46
 * to 59, a net turn of zero.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.chara.Human;

public class LookAround extends Action {
	public LookAround() {
		super(60);
	}

	@Override
	public void act(Human c) {
		if (count > 15 && (count <= 45 || count >= 60)) {
			c.rotateEye(-2.0f);
		} else {
			c.rotateEye(2.0f);
		}

		super.act(c);
	}
}
