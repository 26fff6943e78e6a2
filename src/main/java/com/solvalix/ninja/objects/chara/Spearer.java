/*
 * A spear-carrying enemy human. While watching, it uses states[5] for both moving and stopping. In
 * battle it uses states[18] and states[17]. Its attack posture has thrusts on fixed frames, each
 * spawning a Sword whose power is level * 5 + 5. BetterWatch is installed only from level 2. The
 * spear is drawn as a stretched textured quad in the left hand.
 */
package com.solvalix.ninja.objects.chara;

import com.solvalix.ninja.R;
import com.solvalix.ninja.objects.Squre;
import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.action.DecideDirection;
import com.solvalix.ninja.objects.chara.action.Stop;
import com.solvalix.ninja.objects.chara.ai.Battle;
import com.solvalix.ninja.objects.chara.ai.BetterWatch;

import javax.microedition.khronos.opengles.GL10;

public class Spearer extends Human{
	float angleOffset = 0;

	public Spearer(int level) {
		super(level);

		movingState = states[5];
		stoppingState = states[5];
		attackingState = states[19];

		setBattle(new Battle());

		// Below level 2, setWatch is not called here.
		if(level >= 2) {
			setWatch(new BetterWatch());
		}

        startWatch();
	}

	public boolean drawLeftItem(GL10 gl) {
		textures.setTexture(R.drawable.spear);

    	gl.glTranslatef(0.0f, -1.5f, 0);
        // While watching, the spear is held at a fixed angle. In battle it follows the sword
        // rotation of the current animation frame.
        if(movingState == states[5]) {
			gl.glRotatef(-40, 0, 1, 0);
			gl.glRotatef(150, 0, 0, 1);
        } else {
        	currentState.rotateSword(gl, stateNo);
        }
        gl.glTranslatef(-0.1f, -2.5f, 0.0f);
        gl.glRotatef(90, 0, 0, 1);
        // Stretches the unit quad to 10 long by 0.2 wide to form the shaft.
        gl.glScalef(10, 0.2f, 1);

    	gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);

        return true;
    }

	void changeState() {
		// The battle-start posture 4 switches at once to the moving clip in ready posture.
		if(posture == 4) {
			stateNo++;
			currentState = movingState;
			posture = 0;
			stateNo = 0;
		} else if(posture == 3) { //attack
			stateNo++;

			// Two thrusts happen per attack, at frames 6 and 23.
			if(stateNo == 6 || stateNo == 23) {
				cut(anglePlane);
			}

			if(stateNo >= currentState.getSize()) {
				posture = 0;
				stateNo = 0;
			}
		} else {
			super.changeState();
		}
	}

	public void startBattle() {
		if(currentAI != battle) {
			world.incrementSpotted();
		}

		currentAI = battle;
		action = null;
		posture = 4;
		caution = 500;

		movingState = states[18];
		stoppingState = states[17];

		getWorld().soundEffect(R.raw.who_are_you, pos);
	}

	public void startWatch() {
		currentAI = watch;
		action = new Stop(10);
		action.setNextAction(new DecideDirection());

		movingState = states[5];
		stoppingState = states[5];

		angleEyeHeight = 0;
	}

	public void cut(float angle) {
		// For example, level 3 gives power 20.
		int power = getLevel() * 5 + 5;

		anglePlane = angle;

		Sword sword = new Sword(this, 1.5f);
		sword.power = power;

		Vector3 launchPos = new Vector3();
		launchPos.setByAngle(1, 0, anglePlane);
		// The sword starts at the spearer's position and moves 0.5 per step along the facing
		// direction.
		sword.setPosDpos(pos, launchPos.multiply(0.5f));
		bulletManger.add(sword);
	}
}
