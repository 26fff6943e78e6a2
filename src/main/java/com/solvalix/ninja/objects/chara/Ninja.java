/*
 * An enemy human that switches between a watching AI and a battle AI. Both modes use states[1] for
 * moving and states[0] for stopping. Each switch resets the current action, stance and alertness
 * fields that the shared Human code reads. It also has a probe that checks whether there is a
 * ledge right ahead that it can jump onto.
 */
package com.solvalix.ninja.objects.chara;

import com.solvalix.ninja.R;
import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.action.DecideDirection;
import com.solvalix.ninja.objects.chara.action.Stop;
import com.solvalix.ninja.objects.chara.ai.NinjaBattle;
import com.solvalix.ninja.objects.chara.ai.NinjaWatch;

public class Ninja extends Human{
	public Ninja(int level) {
		super(level);
		setBattle(new NinjaBattle());
		setWatch(new NinjaWatch());

		movingState = states[1];
		stoppingState = states[0];

		// The constructor starts in watch mode only after both AIs are set, because startWatch
		// switches currentAI to the watch AI.
		startWatch();
	}

	public void startBattle() {
		// The spotted counter goes up only on the change into battle, so calling this again during
		// a fight does not count twice.
		if(currentAI != battle) {
			world.incrementSpotted();
		}

		currentAI = battle;
		action = null;
		posture = 4;
		caution = 500;

		movingState = states[1];
		stoppingState = states[0];

		getWorld().soundEffect(R.raw.extracting_a_sword, pos);
	}

	public void startWatch() {
		currentAI = watch;
		action = new Stop(10);
		action.setNextAction(new DecideDirection());

		movingState = states[1];
		stoppingState = states[0];

		angleEyeHeight = 0;
	}


	/**
	 * Casts two vertical probes 1.1 units tall along the facing direction. The first, 0.19 ahead,
	 * must hit no floor (result 0) so the path is clear at head height. The second, 0.1 further
	 * on, must hit floor (result 1), which means there is a ledge to land on. Any other result
	 * pair returns false.
	 */
	public boolean canJumpUp() {
    	Vector3 vec = new Vector3();
    	Vector3 vec2 = new Vector3();
    	Vector3 vecDir = new Vector3();

    	vecDir.setByAngle(1, 0, anglePlane);

    	vec.set(0, 1.1f, 0);
    	vec2 = pos.add(vecDir.multiply(0.19f));

    	boolean b = false;

    	if(Chara.getWorld().checkFloorCollision(vec2, vec2.add(vec)) == 0) {
    		b = true;
    	}

    	if(b) {
        	vec2 = vec2.add(vecDir.multiply(0.1f));

        	if(Chara.getWorld().checkFloorCollision(vec2, vec2.add(vec)) == 1 ) {
        		b = true;
        	} else {
        		b = false;
        	}
    	}
    	return b;
	}

}
