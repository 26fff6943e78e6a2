/*
 * Spends four ticks probing one unit out in each of the four headings. On the fifth tick it picks
 * a random passable heading and replaces itself with a Turn to it, so the base count check never
 * runs.
 */
package com.solvalix.ninja.objects.chara.action;

import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Human;

public class DecideDirection extends Action {
	boolean[] canProceed = new boolean[4];

	public DecideDirection() {
		super(5);
	}

	@Override
	public void act(Human c) {
		if (count == 0) {
			c.changeVelocity(0);
		}

		if (count < 4) {
			Vector3 vec = new Vector3();
			Vector3 vec2 = new Vector3();
			Vector3 down = new Vector3(0, -1, 0);
			vec.setByAngle(1, 0, count * 90);
			vec2 = c.getPos().add(vec);
			int collision = Chara.getWorld().checkFloorCollision(c.getPos(),
					vec2);
			// A result of 2 rules the heading out. A result of 0 counts only if a probe one unit
			// down returns 1, and any other result stays passable.
			canProceed[count] = (collision != 2);
			if (canProceed[count] && collision == 0) {
				vec2 = c.getPos().add(vec);
				collision = Chara.getWorld().checkFloorCollision(vec2,
						vec2.add(down));
				canProceed[count] = (collision == 1);
			}

		}

		if (count == 4) {
			int num = 0;
			for (boolean b : canProceed) {
				if (b) {
					num++;
				}
			}
			int dir;
			if (num != 0) {
				// Takes the dir-th passable heading. For example, passable headings {0, 2, 3} give
				// num 3, and dir 1 maps to heading 2, a turn to 180. With none passable, any of
				// the four is chosen.
				dir = (int) (Math.random() * 12) % num;
				num = 0;
				for (int i = 0; i < 4; i++) {
					if (canProceed[i]) {
						if (num == dir) {
							dir = i;
							break;
						}
						num++;
					}
				}
			} else {
				dir = (int) (Math.random() * 4) % 4;
			}

			c.setAction(new Turn(dir * 90));
		}

		count++;
	}

}
