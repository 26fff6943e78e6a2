/*
 * Faces the target for the first five ticks and slides sideways at 90 or 270 from the facing, for
 * dir 0 or 1, with speed falling from 0.1 to 0.06; after that it stands. If the target is unseen
 * at the end, a 20-tick Guard and then a Step run before next.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class SideStep extends Action {
	Chara target;
	int dir;

	public SideStep(int d, Chara t) {
		super(10);
		target = t;
		dir = d;
	}

	@Override
	public void act(Human chara) {

		if (count >= 5) {
			chara.dpos.set(0, 0, 0);
		} else {
			Vector3 dist = chara.canSee(target);
			chara.rotate(dist.y, 0.0f);
			chara.dpos.setByAngle(0.1f - count * 0.01f, 0, chara.anglePlane
					+ dir * 180 + 90);
		}
		// The post-increment compares the old count, so the end branch runs on the eleventh call.
		if (count++ == duration) {
			// sidestep終了時、敵の距離が100を超えていたらfake step.
			Vector3 dist = chara.canSee(target);
			if (dist.x > 100) {
				Step s = new Step(dir * 2 - 1, target);
				Guard g = new Guard(20, target);
				g.setNextAction(s);
				s.setNextAction(next);
				chara.setAction(g);
			} else {
				chara.setAction(next);
			}
		}
	}
}
