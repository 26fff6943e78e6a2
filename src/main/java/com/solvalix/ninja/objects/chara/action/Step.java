/*
 * Slides at dir times 90 from the facing for the first five of 15 ticks, from 0.1 down to 0.06 per
 * tick, then stands. A target within 5 is kept in front.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class Step extends Action {
	// dir:[-1,1] 左右に往復する。
	// dirが2の場合、fake step. 一歩後退する。
	// target: 敵の方向にスタンバイする。
	int dir;

	Chara target;

	public Step(int d, Chara t) {
		super(15);
		dir = d;
		target = t;
	}

	@Override
	public void act(Human chara) {
		Vector3 dist = chara.canSee(target);
		if (dist.x < 5.0f) {
			chara.rotate(dist.y, 0.0f);
		}

		if (count >= 5) {
			chara.dpos.set(0, 0, 0);
		} else {
			chara.dpos.setByAngle(0.1f - count * 0.01f, 0, chara.anglePlane
					+ dir * 90);
		}

		super.act(chara);
	}
}
