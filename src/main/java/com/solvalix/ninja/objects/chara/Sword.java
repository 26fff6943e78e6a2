/*
 * Melee blade handled as a bullet: each proceed call lines the plane angle up with the motion
 * vector, asks the world to run hit checks against it, and advances state. checkHit sorts every
 * struck human into a guarded clang, a damaging hit or an instant kill, and draw renders nothing.
 */
package com.solvalix.ninja.objects.chara;

import com.solvalix.ninja.R;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Sword extends Bullet {
	float range = 0.95f;

	public Sword(Chara user) {
		super(user);
		this.user = user;
		range = 0.95f;
	}

	public Sword(Chara user, float range) {
		super(user);
		this.user = user;
		this.range = range;
	}


	public boolean proceed() {
		anglePlane = dpos.getAngle();

		world.checkHit(this);

		state++;

		return true;
	}

	/**
	 * A hit needs distance within range, the target within 45 degrees of the blade's facing and a
	 * vertical gap under 0.7. The player, or a human with positive caution whose posture is not 4,
	 * takes damage unless guarding and facing within 45 degrees of the blade. Any other human is
	 * killed at once. Always returns false.
	 */
	public boolean checkHit(Human h) {
		if (h != user) {
			float dist = h.pos.subtract(pos).abs();
			float a = Math.abs(angleTo(h.pos));
			if (dist <= range && a < 45 && Math.abs(h.pos.y - pos.y) < 0.7) {
				if ((h.getCaution() > 0 && h.posture != 4)
						|| h.isPlayer()) {
					float angle = h.angleTo(pos);
					if (h.isGuarding && (Math.abs(angle) < 45)) {
						getWorld().soundEffect(R.raw.katana1, pos);
					} else {
						h.gotHit(power, angle);
						getWorld().soundEffect(R.raw.slash, pos);
					}
				} else {
					getWorld().soundEffect(R.raw.slash, pos);
					h.killMe();
				}
			}
		}

		return false;
	}

	public void draw(GL10 gl, FloatBuffer vertexBuffer) {
	}

}
