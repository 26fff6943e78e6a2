/*
 * A bow-armed Human whose methods draw a bending bow and a nocked arrow and run the shooting
 * animation. The constructor picks states[17] as the attack animation and sets the battle AI;
 * level 2 or more also gets a BetterWatch watch AI. changeState drives posture 4, the battle-entry
 * shot, and posture 3, a normal shot that launches a Bullet at frame 23. startBattle and
 * startWatch switch the AI and the movement and stopping animations that changeState and drawing
 * then read.
 */
package com.solvalix.ninja.objects.chara;

import com.solvalix.ninja.R;
import com.solvalix.ninja.objects.Squre;
import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.action.DecideDirection;
import com.solvalix.ninja.objects.chara.action.Stop;
import com.solvalix.ninja.objects.chara.ai.ArcherBattle;
import com.solvalix.ninja.objects.chara.ai.BetterWatch;

import javax.microedition.khronos.opengles.GL10;

public class Archer extends Human {
	/** コンストラクタ */
	
	public Archer(int level) {
		super(level);
		// drawRightItem compares currentState with this to decide whether to bend the bow.
		attackingState = states[17];
		setBattle(new ArcherBattle());
		if (level >= 2)
			setWatch(new BetterWatch());
	
		// This must come after setWatch, because startWatch makes the current watch object the
		// active AI.
		startWatch();
	}
	
	/** 弓の描画
	 * 
	 * 攻撃中は引き具合に応じて弓をしならせる
	 */
	@Override
	public boolean drawRightItem(GL10 gl){
		textures.setTexture(R.drawable.archery);
		gl.glTranslatef(0, -1.5f, 0);
		if(currentState == states[5]) {
			gl.glRotatef(-150.0f, 0, 1, 0);
			gl.glRotatef(-45.0f, 0, 0, 1);
		} else {
			gl.glRotatef(-90.0f, 0, 1, 0);
		}
		// y is the bow's bend in degrees. It is 15 at rest, grows by 4 per frame for frames 13 to
		// 18 (frame 15 gives 27, frame 18 gives 39), and holds at 45 for frames 19 to 22.
		float y = 15.0f;
		if (currentState == attackingState) {
			if (stateNo >= 13 && stateNo < 19) {
				y += 4 * (stateNo - 12);
			} else if (stateNo >= 19 && stateNo <= 22) {
				y = 45;
			}
			
			gl.glRotatef(10.0f, 0, 1, 0);
			gl.glRotatef(-10.0f, 1, 0, 0);
		}
		
		
		// Upper limb: the first segment tilts by y/2 and the second by a further y. The lower limb
		// below uses -y/4 and -y/2 with longer segments.
		gl.glPushMatrix();
		gl.glRotatef(y/2, 0, 0, 1);
		gl.glTranslatef(1.0f, 0, 0);
		gl.glPushMatrix();
		gl.glScalef(2.1f, 0.2f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		gl.glTranslatef(1.0f, 0, 0);
		gl.glRotatef(y, 0, 0, 1);
		gl.glTranslatef(1.0f, 0, 0);
		gl.glScalef(2.1f, 0.2f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glRotatef(-y/4, 0, 0, 1);
		gl.glTranslatef(-2.0f, 0, 0);
		gl.glPushMatrix();
		gl.glScalef(4.1f, 0.2f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		gl.glTranslatef(-2.0f, 0, 0);
		gl.glRotatef(-y/2, 0, 0, 1);
		gl.glTranslatef(-2.0f, 0, 0);
		gl.glScalef(4.1f, 0.2f, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		gl.glPopMatrix();
		return true;
	}
	/** 矢の描画(戦闘中、射た直後を除く) */
	@Override
	public boolean drawLeftItem(GL10 gl){
		// The arrow is hidden during frames 23 to 25 of the shot, from the frame where changeState
		// releases the Bullet.
		if (currentAI == battle && (currentState != states[17] || stateNo < 23 || stateNo > 25)) {
			textures.setTexture(R.drawable.arrow);
			gl.glTranslatef(0, -1.5f, 0);
			currentState.rotateSword(gl, stateNo);
			gl.glTranslatef(-0.1f, -2.5f, 0);
			gl.glRotatef(90.0f, 0, 0, 1);
			gl.glScalef(5.0f, 0.2f, 1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
			return true;
		} else {
			return false;
		}
	}
	/** 状態の変換
	 * 弓用
	 */
	@Override
	void changeState() {
		// Posture 4 is set by startBattle. The first call jumps into states[17] at frame 25, so
		// only the tail of the shot plays. Later calls advance until getSize and then return to
		// movingState.
		if (posture == 4) {
			stateNo++;
			if (currentState != states[17]) {
				currentState = states[17];
				stateNo = 25;
			} else if (stateNo >= currentState.getSize()){
				currentState = movingState;
				posture = 0;
				stateNo = 0;
			}
		} else if(posture == 3) {
			stateNo++;
			// The arrow is fired once, at exactly frame 23. Power is level*5+5, so level 2 gives
			// 15, and it moves 0.5 per step along the eye angles.
			if (stateNo == 23) {
				Bullet b = new Bullet(this);
				b.power = getLevel() * 5 + 5;
				Vector3 vel = new Vector3();
				vel.setByAngle(1.0f, angleEyeHeight, anglePlane);
				b.setPosDpos(getPos(), vel.multiply(0.5f));
				bulletManger.add(b);
			}
			if (stateNo >= currentState.getSize()){
				posture = 0;
				stateNo = 0;
			}
		} else {
			super.changeState();
		}
	}
	@Override
	public void startBattle() {
		// The spotted counter only rises on the switch into battle, so repeated calls count once.
		if (currentAI != battle)
			world.incrementSpotted();
		currentAI = battle;
		action = null;

		posture = 4;

		caution = 500;

		movingState = states[18];
		stoppingState = states[17];
		getWorld().soundEffect(R.raw.who_are_you, pos);
	}
	@Override
	public void startWatch() {
		currentAI = watch;
		action = new Stop(10);
		action.setNextAction(new DecideDirection());
		
		movingState = states[5];
		stoppingState = states[5];
		angleEyeHeight = 0;
	}
}
