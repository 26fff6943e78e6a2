/*
 * Chase that inserts jump actions. A blocked character that can jump up gets a JumpForward. While
 * moving, even ticks try a HighJump when the goal is at least 0.7 higher and odd ticks try a
 * JumpForward. Each jump gets this action as its next, so the chase resumes after landing, and
 * reaching threshold of a seen target passes to next.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class FollowAndJump extends Action {
	Chara target;
	float threshold;

	public FollowAndJump(Chara c, float t) {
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
				JumpForward h = new JumpForward();
				h.setNextAction(this);
				chara.setAction(h);
			} else {
				chara.setAction(next);
			}
		} else {
			Vector3 dist = chara.canSee(target);
			if (dist.x >= 100) {
				dist = chara.canSee(chara.getTargetPos());
				// Stops when the stored position is within 0.3. The second test needs both eye
				// elevation plus dz beyond 80 and dist.x over 100.
				if (dist.x < 0.3f
						|| (Math.abs(chara.angleEyeHeight + dist.z) > 80 && dist.x > 100)) {
					chara.changeVelocity(0.0f);
					chara.angleEyeHeight = 0;
					chara.setAction(next);
				} else {
					chara.rotate(dist.y, 0.05f);
					chara.rotateEyeHeight(dist.z);
					if (count % 2 == 0) {
						if ((chara.getTargetPos().y - chara.pos.y) >= 0.7f
								&& chara.canJumpUp()) {
							HighJump h = new HighJump();
							h.setNextAction(this);
							chara.setAction(h);
						}
					} else if (count % 2 == 1) {
						if (chara.canJumpForward()) {
							JumpForward h = new JumpForward();
							h.setNextAction(this);
							chara.setAction(h);
						}
					}
				}
			} else if (dist.x > threshold) {
				chara.rotate(dist.y, 0.05f);
				chara.rotateEyeHeight(dist.z);
				chara.setCaution(500);
				// Alternating ticks keep a HighJump and a JumpForward from being tried on the same
				// tick.
				if (count % 2 == 0) {
					if ((target.pos.y - chara.pos.y) >= 0.7f
							&& chara.canJumpUp()) {
						HighJump h = new HighJump();
						h.setNextAction(this);
						chara.setAction(h);
					}
				} else if (count % 2 == 1) {
					if (chara.canJumpForward()) {
						JumpForward h = new JumpForward();
						h.setNextAction(this);
						chara.setAction(h);
					}
				}
			} else {
				chara.rotate(dist.y, 0.0f);
				chara.setCaution(500);
				chara.setAction(next);
			}
		}
		count++;
	}
}
