/*
 * Walks at speed for duration ticks. Once every 20 ticks, at offset rnd, it probes ahead, and a
 * result of 2 or no floor one unit below ends the walk early through next.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class Walk extends Action {
	float speed;
	// 20カウントに一回、乱数で決めたタイミングで前方判定を行う。
	int rnd;

	public Walk(float speed, int duration) {
		super(duration);
		this.speed = speed;
		rnd = (int) (Math.random() * 20);
		if (rnd == 20) {
			rnd = 19;
		}
	}

	@Override
	public void act(Human c) {
		if (c.vel != speed) {
			c.changeVelocity(speed);
		}
		if (count % 20 == rnd) {
			Vector3 vec = new Vector3();
			Vector3 vec2 = new Vector3();
			Vector3 down = new Vector3(0, -1, 0);
			boolean canProceed = false;
			// The probe reaches 40 times speed ahead, so speed 0.03 checks 1.2 units.
			vec.setByAngle(40.0f * speed, 0, c.anglePlane);
			vec2 = c.getPos().add(vec);
			int collision = Chara.getWorld().checkFloorCollision(c.getPos(),
					vec2);
			canProceed = (collision != 2);

			if (canProceed) {
				vec2 = c.getPos().add(vec);
				collision = Chara.getWorld().checkFloorCollision(vec2,
						vec2.add(down));
				canProceed = (collision == 1);
			}

			if (!canProceed) {
				c.setAction(next);
			}
		}
		super.act(c);
	}

}
