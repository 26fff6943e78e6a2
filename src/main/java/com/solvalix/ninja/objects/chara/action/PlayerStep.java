/*
 * Player dodge lasting 10 ticks with the guard on. It moves 0.07 per tick toward angle for the
 * first seven ticks, stands for the last three, then clears the action.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.chara.Human;

public class PlayerStep extends Action {

	float angle;

	public PlayerStep(float angle){
		super(10);
		this.angle = angle;
	}

	@Override
	public void act(Human chara) {
		if (count < 7) {
			chara.setGuard(true);
			chara.dpos.setByAngle(0.07f, 0, angle);
		} else {
			chara.setGuard(true);
			chara.stop();
		}

		count++;
		if (count == duration) {
			chara.setAction(null);
		}
	}
}
