/*
 * Rotates 5 per tick the short way toward the absolute heading angle. Within 5 it snaps to angle
 * and passes to next.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.chara.Human;

public class Turn extends Action {
	int angle;

	public Turn(int angle) {
		super(360);
		this.angle = angle;
	}

	@Override
	public void act(Human c) {
		if (count == 0) {
			c.changeVelocity(0);
		}

		// Wraps to plus or minus 180. For example, angle 0 with plane 350 gives minus 350, wrapped
		// to 10, so it turns positive.
		float da = angle - c.anglePlane;
		if (da > 180) {
			da -= 360;
		} else if (da < -180) {
			da += 360;
		}

		if (Math.abs(da) <= 5.0f) {
			c.anglePlane = angle;
			c.setAction(next);
		} else if (da > 0) {
			c.rotate(5.0f);
		} else if (da < 0) {
			c.rotate(-5.0f);
		}
	}
}
