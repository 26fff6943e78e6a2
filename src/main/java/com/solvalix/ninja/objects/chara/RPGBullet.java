/*
 * A rocket projectile that flies until it hits terrain or a character and then explodes. state
 * counts steps: impact sets it to 95, and steps 96 to 100 draw a growing orange sphere. Splash
 * damage and the explosion sound happen at step 96. proceed returns true once state passes 100.
 */
package com.solvalix.ninja.objects.chara;

import com.solvalix.ninja.R;
import com.solvalix.ninja.objects.Sphere;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RPGBullet extends Bullet{
	RPGBullet(Chara shooter) {
		super(shooter);

		power = 100;
		size.set(0.02f, 0.02f, 0.02f);
	}

	public void draw(GL10 gl, FloatBuffer vertexBuffer) {
		if(state <= 95) {
			super.draw(gl, vertexBuffer);
		} else {
			gl.glPushMatrix();
			gl.glColor4f(1f,0.5f,0,1);
	        gl.glTranslatef(pos.x, pos.y, pos.z);
	        // The sphere scales with the step: 0.6 at step 96 and 1.8 at step 100.
	        gl.glScalef(0.3f*(state-94),0.3f*(state-94),0.3f*(state-94));
	        Sphere.draw(gl);
			gl.glPopMatrix();
		}
	}

	public boolean proceed() {
		boolean b = false;
		boolean b2 = false;

		b = checkCollisionIgnoreingGravity();
		b2 = world.checkHit(this);

		if(b || b2) {
			// Impact sets 95 and the increment below makes it 96, so the next call plays the sound
			// and checkHit applies the splash.
			state = 95;
			dpos.set(0,0,0);
		}

		if(state == 96) {
			getWorld().soundEffect(R.raw.bomb, pos);
		}


		pos.set(nextPos);
		nextPos = nextPos.add(dpos);

		state++;

		return state > 100;
	}

	public boolean checkHit(Human target) {
		float dist;
		boolean b = false;

		if(state <= 95) {
			if(user != target)
				b = target.isHit(pos, nextPos, 0);
		} else if(state == 96) {
			dist = target.pos.subtract(pos).abs();
			if(dist <= 1.5) {
				// Damage falls off linearly to zero at distance 1.5. For example, a target at
				// distance 0.75 takes 100 * 0.5 = 50.
				target.gotHit((int)(power * (1.5-dist) / 1.5f), target.angleTo(pos));
			}
		}

		return b;
	}

}
