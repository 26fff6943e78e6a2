/*
 * For five ticks keeps speed at least 0.05 and calls jumpUp on the first tick.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.chara.Human;

public class Jump extends Action {
	public Jump() {
		super(5);
	}

	@Override
	public void act(Human c) {

		if (c.vel < 0.05f) {
			c.changeVelocity(0.05f);
		}
		if (count == 0) {
			c.jumpUp();
		}
		super.act(c);
	}
}
