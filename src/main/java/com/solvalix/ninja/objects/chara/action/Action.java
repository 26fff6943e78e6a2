package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.chara.Human;

/**
 * Base of a per-tick action chain: act counts ticks and hands the human the next action when the
 * count reaches duration, and reset rewinds the count.
 */
public class Action {
	public int duration = 0;
	public int count = 0;

	Action next = null;

	public Action(int duration) {
		this.duration = duration;
	}

	public void setNextAction(Action next) {
		this.next = next;
	}

	public void act(Human c) {
		count++;
		// The test is an exact match, so a duration of 0 never triggers here.
		if (count == duration)
			c.setAction(next);
	}

	public void reset() {
		count = 0;
	}
}
