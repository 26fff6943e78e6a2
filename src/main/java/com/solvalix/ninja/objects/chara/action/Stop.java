/*
 * Zeroes velocity on the first tick, then idles for duration ticks before next.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.chara.Human;

public class Stop extends Action {

	public Stop(int duration) {
		super(duration);
	}

	@Override
	public void act(Human c) {
		if (count == 0)
			c.changeVelocity(0f);
		super.act(c);
	}
}
