/*
 * A thrown bomb that falls under gravity, slows when it hits geometry, and explodes at step 96. At
 * the explosion it plays a sound and asks the world to check hits once. It has no user, so
 * checkHit applies its damage falloff to every Human passed in. draw shows a small grey sphere,
 * then an orange sphere that grows until proceed removes the grenade after step 100.
 */
package com.solvalix.ninja.objects.chara;

import com.solvalix.ninja.R;
import com.solvalix.ninja.objects.Sphere;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Grenade extends Bullet {
	public Grenade() {
		super(null);
		power = 50;
		size.set(0.05f, 0.05f, 0.05f);
	}
	
	public void draw(GL10 gl, FloatBuffer vertexBuffer) {
		if (state > 95)
			gl.glColor4f(1, 0.5f, 0, 1);
		else
			gl.glColor4f(0.5f, 0.5f, 0.5f, 1);

		gl.glPushMatrix();
		gl.glTranslatef(pos.x, pos.y, pos.z);
		if (state <= 95) {
			gl.glScalef(0.05f, 0.05f, 0.05f);
		} else {
			// At state 96 the scale is 0.6, and at state 100 it is 1.8.
			gl.glScalef((state - 94) * 0.3f, (state - 94) * 0.3f, (state - 94) * 0.3f);
		}
		Sphere.draw(gl);
		gl.glPopMatrix();
	}
	
	public boolean proceed(){
		size.x = 0.05f;
		size.y = 0.05f;
		size.z = 0.05f;
		// A collision cuts the step to a tenth, but only while its length is above 0.1.
		if(checkCollisionIgnoreingGravity() && dpos.abs() > 0.1)
			dpos = dpos.multiply(0.1f);
		pos.set(nextPos);
		nextPos = nextPos.add(dpos);
		// This is gravity, 0.1 per step.
		dpos.y -= 0.1f;
		state ++;
		if (state == 96) {
			getWorld().soundEffect(R.raw.bomb, pos);
			world.checkHit(this);
		}
		return state > 100;
	}
	public boolean checkHit(Human player){
		float dist = player.pos.subtract(pos).abs();
		if (dist <= 1.5) {
			// Damage falls off linearly to zero at 1.5: power 50 at distance 0.75 deals 25.
			player.gotHit((int)(power * (1.5 - dist) / 1.5), player.angleTo(pos));
		}
		return false;
	}
}
