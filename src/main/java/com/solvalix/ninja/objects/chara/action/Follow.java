/*
 * Chases a target each tick. When blocked it keeps jumping up, giving up after more than 50 jumps
 * or when no jump is possible. An unseen target, where x is at least 100, sends it toward the
 * stored target position instead. Once a seen target is within threshold it faces it, stays
 * cautious and passes to next.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class Follow extends Action {
	Chara target;
	float threshold;

	int countJump = 0;

	public Follow(Chara c, float t) {
		super(100);
		target = c;
		threshold = t;
	}

	public Follow(Chara c, float t, Vector3 l) {
		super(100);
		target = c;
		threshold = t;
	}

	public void reset() {
		count = 0;
	}

	@Override
	public void act(Human chara) {
		if (chara.getCollision()) {
			if (chara.canJumpUp()) {
				countJump++;
				chara.jumpUp();
				if (countJump > 50) {
					chara.setAction(next);
				}
			} else {
				chara.setAction(next);
			}
		} else {
			countJump = 0;
			Vector3 dist = chara.canSee(target);
			if (dist.x >= 100) {
				dist = chara.canSee(chara.getTargetPos());
				// Gives up when the stored position is within 0.3, the elevation passes 75 or the
				// bearing passes 165.
				if (dist.x < 0.3f || Math.abs(dist.z) > 75
						|| Math.abs(dist.y) > 165) {
					chara.changeVelocity(0.0f);
					chara.angleEyeHeight = 0;
					chara.setAction(next);
				} else {
					chara.rotate(dist.y, 0.05f);
					chara.rotateEyeHeight(dist.z);
				}
			} else if (dist.x > threshold) {
				chara.rotate(dist.y, 0.05f);
				chara.rotateEyeHeight(dist.z);
				chara.setCaution(500);
			} else {
				chara.rotate(dist.y, 0.0f);
				chara.setCaution(500);
				chara.setAction(next);
			}
		}
		count++;
	}
}
