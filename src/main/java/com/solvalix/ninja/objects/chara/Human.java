/*
 * Models a humanoid character: it draws a jointed figure from shared static meshes, animates it
 * through a state machine keyed by a posture code and a frame counter, and switches among AI modes
 * that choose its actions. Each tick, think() lets the current AI set an action; proceed() runs
 * that action, applies posture-specific movement rules, commits the move after collision, then
 * calls changePosture() and changeState(). Animation clips live in the static states array, and
 * mesh data in static buffers filled by setCoord. Both must be loaded before any Human is built or
 * drawn. The static bulletManger must be set before any attack is spawned.
 */
package com.solvalix.ninja.objects.chara;

import android.content.Context;
import android.util.Log;

import com.solvalix.ninja.R;
import com.solvalix.ninja.objects.Squre;
import com.solvalix.ninja.objects.Vector3;
import com.solvalix.ninja.objects.chara.action.Action;
import com.solvalix.ninja.objects.chara.action.DecideDirection;
import com.solvalix.ninja.objects.chara.action.Stop;
import com.solvalix.ninja.objects.chara.ai.AI;
import com.solvalix.ninja.objects.chara.ai.Battle;
import com.solvalix.ninja.objects.chara.ai.BetterWatch;
import com.solvalix.ninja.objects.chara.ai.Watch;
import com.solvalix.ninja.sound.SoundManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Human extends Chara {

	static int numTex = 0;	
	/**
	 * Texture per body part: 0 is the head, 1 the torso, 2 the arms and 3 the legs; draw() binds
	 * them in that order.
	 */
	final int[] textureID = new int[4];
	/**
	 * First vertex of this mesh inside the shared buffers, set by setCoord from the buffer
	 * position.
	 */
	static int index;
	private static FloatBuffer vertexBuffer;
	private static FloatBuffer textureBuffer;
	private static FloatBuffer normalBuffer;
	final int lengthV = 3 * 4 * 7 * 4;
	final int lengthT = 2 * 4 * 7 * 4;
	final int lengthN = 3 * 4 * 7 * 4;
	public static BulletManger bulletManger;
	/**
	 * Static lookup table of angle sequences filled by setCoord. Rows 0, 1, 3 and 4 are triangle
	 * waves; rows 2 and 5 stay zero.
	 */
	static float[][] angle;
	int dir;
	/**
	 * Attack request flag: shoot() raises it only from 0 to 1, and changeState() consumes or
	 * clears it.
	 */
	protected int shooted = 0;
	private boolean isSitting;
	private boolean isJumping;
	protected boolean isGuarding;
	private int lookAround = 0;
	float height = 0.35f;
	/**
	 * Clip currently played; stateNo is the frame within it and is reset whenever the clip
	 * changes.
	 */
	protected State currentState = null;
	protected State attackingState = null;
	protected State movingState = null;
	protected State stoppingState = null;
	protected int stateNo = 0;
	protected float legsize = 1f;
	float angleEye = 0.0f;
	/**
	 * Posture code driving both proceed() and changeState(), for example 0 standing, 1 sitting, 3
	 * sword combo, 6 jumping or falling, 8 hit recoil, 10 dying, 13 using an item.
	 */
	protected int posture = 0;
	float width;
	int gunType;
	int dyingstate;
	public float angleEyeHeight;
	protected static State[] states;
	protected Action action;
	AI battle = null;
	AI watch = null;
	AI search = null;
	AI check = null;
	AI currentAI = null;

	/**
	 * Needs setStates to have run, because states[0] and states[5] are read here. Every body part
	 * gets the camo texture, and the character starts in watch mode.
	 */
	public Human() {
		super();
		setTexture(R.drawable.face1, R.drawable.camo);
		setPos(0, 0.35f, 0);
		size.x = 0.4f;
		size.z = 0.4f;
		width = size.x;
		gunType = 0;
		dyingstate = 0;
		currentState = states[0];
		stateNo = 0;
		isGuarding = false;
		attackingState = (states[0]);
		setBattle(new Battle());
		setWatch(new Watch());
		startWatch();
	}

	/**
	 * Levels 1 to 5 choose matching texture sets; any other level leaves textureID at its zero
	 * defaults. From level 3 up the watch AI is replaced by BetterWatch before watching starts.
	 */
	public Human(int level) {
		super(level);
		setPos(0, 0.35f, 0);
		size.x = 0.4f;
		size.z = 0.4f;
		width = size.x;
		gunType = 0;
		dyingstate = 0;
		currentState = states[0];
		stateNo = 0;
		isGuarding = false;
		attackingState = (states[0]);
		setBattle(new Battle());
		setWatch(new Watch());
		switch (level) {
		case 1:
			this.setTexture(R.drawable.face1, R.drawable.camo,
					R.drawable.kimono_arm, R.drawable.hakama);
			break;
		case 2:
			this.setTexture(R.drawable.face1, R.drawable.kimono_orange,
					R.drawable.kimono_arm_orange, R.drawable.hakama);
			break;
		case 3:
			this.setTexture(R.drawable.face1, R.drawable.kimono_green,
					R.drawable.kimono_arm_green, R.drawable.hakama);
			break;
		case 4:
			this.setTexture(R.drawable.face1, R.drawable.kimono_purple,
					R.drawable.kimono_arm_purple, R.drawable.hakama);
			break;
		case 5:
			this.setTexture(R.drawable.face1, R.drawable.kimono_red,
					R.drawable.kimono_arm_red, R.drawable.hakama);
			break;
		}
		if (level >= 3)
			setWatch(new BetterWatch());
		startWatch();
	}

	/**
	 * The asset's first line is the clip count. Each clip is then preceded by one skipped line,
	 * and State.set reads the rest of that clip. The ID equals the array slot, which load() relies
	 * on. On IOException the array may be left partly filled.
	 */
	public static void setStates(String filename, Context context) {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)))) {
			int size = Integer.valueOf(br.readLine());
			states = new State[size];
			for (int i = 0; i < size; i++) {
				states[i] = new State();
				br.readLine();
				states[i].set(br);
				states[i].setID(i);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void setBulletManger(BulletManger tmp) {
		bulletManger = tmp;
	}

	/**
	 * Only takes effect from standing; changePosture() turns the flag into posture 6.
	 */
	public void jumpUp() {
		if (posture == 0) {
			isJumping = true;
			isSitting = false;
		}
	}

	/**
	 * Works as a toggle: changePosture() flips posture 0 to 1 and any other posture back to 0.
	 */
	public void sitDown() {
		isJumping = false;
		isSitting = true;
	}

	/**
	 * isHighJumping is handled by changePosture() like a jump, and it also keeps a jump from
	 * skipping ahead to its falling frames.
	 */
	public void step() {
		if (posture != 9)
			this.isHighJumping = true;
	}

	/**
	 * Later calls are ignored until changeState() clears shooted, so a held input queues only one
	 * attack. The vertical angle is stored negated.
	 */
	public void shoot(float angle, float angleH) {
		if (shooted == 0) {
			shooted = 1;
			anglePlane = angle;
			angleEyeHeight = -angleH;
		}
	}

	public void shoot() {
		if (shooted == 0) {
			shooted = 1;
		}
	}

	public void setGuard(boolean tmp) {
		isGuarding = tmp;
	}

	/**
	 * The sword is a short-lived hitbox spawned at the body centre, moving 0.5 along the heading.
	 * Its power is 5 + 5 × level, so level 3 deals 20.
	 */
	public void cut(float angle) {
		anglePlane = angle;
		Sword bullet = new Sword(this);
		bullet.power = 5 + 5 * getLevel();
		Vector3 tmp = new Vector3();
		tmp.setByAngle(1f, 0, anglePlane);
		bullet.setPosDpos(pos, tmp.multiply(0.5f));
		bulletManger.add(bullet);
		Chara.getWorld().soundEffect(R.raw.swing2, pos);
	}

	/**
	 * gunType chooses the effect. 0 fires a bullet at speed 0.5, 2 a bullet at speed 1, 3 a
	 * grenade with power 25 + 25 × level, and 4 a rocket with 15 + 15 × level. Type 1 instead
	 * heals 40 × level, capped at maxhp. Projectiles start 0.25 ahead of the eye position, because
	 * getPos() adds eye height.
	 */
	public void launch(float angle, float angleH, int level) {
		angleEyeHeight = angleH;
		anglePlane = angle;
		if (gunType == 0) {
			Bullet bullet = new Bullet(this);
			bullet.power = 5 + 5 * level;
			Vector3 tmp = new Vector3();
			tmp.setByAngle(1f, angleEyeHeight, anglePlane);
			bullet.setPosDpos(this.getPos()
					.add(tmp.multiply(0.25f)), tmp.multiply(0.5f));
			bulletManger.add(bullet);
		} else if (gunType == 1) {
			hp = hp + 40 * level;
			if (hp > maxhp)
				hp = maxhp;
			SoundManager.getInstance().playSound(R.raw.medicine, 1f);
		} else if (gunType == 2) {
			Bullet bullet = new Bullet(this);
			bullet.power = 5 + 5 * level;
			Vector3 tmp = new Vector3();
			tmp.setByAngle(1f, angleEyeHeight, anglePlane);
			bullet.setPosDpos(this.getPos()
					.add(tmp.multiply(0.25f)), tmp.multiply(1f));
			bulletManger.add(bullet);
		} else if (gunType == 3) {
			Grenade bullet = new Grenade();
			bullet.power = 25 + 25 * level;
			Vector3 tmp = new Vector3();
			tmp.setByAngle(1f, angleEyeHeight, anglePlane);
			bullet.setPosDpos(this.getPos()
					.add(tmp.multiply(0.25f)), tmp.multiply(0.5f));
			bulletManger.add(bullet);
		} else if (gunType == 4) {
			RPGBullet bullet = new RPGBullet(this);
			bullet.power = 15 + 15 * level;
			Vector3 tmp = new Vector3();
			tmp.setByAngle(1f, angleEyeHeight, anglePlane);
			bullet.setPosDpos(this.getPos()
					.add(tmp.multiply(0.25f)), tmp.multiply(0.5f));
			bulletManger.add(bullet);
		}
	}

	/**
	 * The item fires later: changePosture() turns the flag into posture 13, or 15 when sitting.
	 */
	public void useItem(int selectedWeapon) {
		useItem = true;
		gunType = selectedWeapon;
	}

	/**
	 * 112 is 8 columns × 14 vertices, exactly what setCoord writes.
	 */
	public static int getVertices() {
		return 112;
	}

	/**
	 * Appends eight hexagonal columns to the shared buffers, which must have room for 112
	 * vertices. draw() then uses them as the torso (columns 1–2, 28 vertices), limb segment (3),
	 * arm segment (4) and head (5–8, 56 vertices).
	 */
	public static void setCoord(FloatBuffer vertexBuffer,
			FloatBuffer textureBuffer, FloatBuffer normalBuffer) {
		float[] v = new float[7 * 3 * 2];
		float[] t = new float[4 * 7];
		float[] n = new float[3 * 2 * 7];

		// Three floats per vertex, so the float position divided by 3 is the vertex index.
		index = vertexBuffer.position() / 3;

		Human.vertexBuffer = vertexBuffer;
		Human.textureBuffer = textureBuffer;
		Human.normalBuffer = normalBuffer;

		setColumn(v, t, n, 0.7f, 0.7f, -0.5f, 2f, 0.2f, 1.f);
		Human.vertexBuffer.put(v);
		Human.textureBuffer.put(t);
		Human.normalBuffer.put(n);

		setColumn(v, t, n, 0.7f, 0.4f, 2f, 2.3f, 0f, 0.2f);
		Human.vertexBuffer.put(v);
		Human.textureBuffer.put(t);
		Human.normalBuffer.put(n);

		setColumn(v, t, n, 0.5f, 0.5f, -2, 0f, 0f, 1f);
		Human.vertexBuffer.put(v);
		Human.textureBuffer.put(t);
		Human.normalBuffer.put(n);

		setColumn(v, t, n, 0.3f, 0.3f, -1.5f, 0f, 0f, 1f);
		Human.vertexBuffer.put(v);
		Human.textureBuffer.put(t);
		Human.normalBuffer.put(n);

		// Lifts the four head columns so they span 0 to 1.1 above the neck. Their texture rows
		// split the face image from 0 to 1.
		float height = 0.6f;
		setColumn(v, t, n, 0.3f, 0.45f, -0.6f + height, -0.3f + height,
				0.727272727f, 1f);
		Human.vertexBuffer.put(v);
		Human.textureBuffer.put(t);
		Human.normalBuffer.put(n);

		setColumn(v, t, n, 0.45f, 0.5f, -0.3f + height, -0.1f + height,
				0.545454545f, 0.727272727f);
		Human.vertexBuffer.put(v);
		Human.textureBuffer.put(t);
		Human.normalBuffer.put(n);

		setColumn(v, t, n, 0.5f, 0.35f, -0.1f + height, 0.35f + height,
				0.13636369f, 0.545454545f);
		Human.vertexBuffer.put(v);
		Human.textureBuffer.put(t);
		Human.normalBuffer.put(n);

		setColumn(v, t, n, 0.35f, 0f, 0.35f + height, 0.5f + height, 0f,
				0.13636369f);
		Human.vertexBuffer.put(v);
		Human.textureBuffer.put(t);
		Human.normalBuffer.put(n);

		// 6 rows of 50 values. With amp 20, row 0 climbs by 3.5 to 52.5 at index 15, falls 24
		// steps to -31.5 at 39, then climbs 8 steps to -3.5 at 47. Rows 3 and 4 use amp 4, a
		// 24-entry cycle; row 3 goes 20, up to 34 at 7, down to 10 at 19, and back to 18 at 23.
		angle = new float[6][20 * 3 - 10];
		angle[0][0] = 0.0f;
		int amp = 20;
		for (int i = 1; i < amp * 0.8f; i++)
			angle[0][i] = angle[0][i - 1] + 7.0f * 0.5f;
		for (int i = (int) (amp * 0.8f); i < 5 * amp / 2.5f; i++)
			angle[0][i] = angle[0][i - 1] - 7.0f * 0.5f;
		for (int i = (int) (5 * amp / 2.5f); i < (int) (amp * 2.4f); i++)
			angle[0][i] = angle[0][i - 1] + 7.0f * 0.5f;

		angle[1][0] = 0.0f;
		for (int i = 1; i < amp * 0.8f; i++)
			angle[1][i] = angle[1][i - 1] + 3.0f * 0.5f;
		for (int i = (int) (amp * 0.8f); i < 5 * amp / 2.5f; i++)
			angle[1][i] = angle[1][i - 1] - 3.0f * 0.5f;
		for (int i = (int) (5 * amp / 2.5f); i < (int) (amp * 2.4f); i++)
			angle[1][i] = angle[1][i - 1] + 3.0f * 0.5f;

		angle[3][0] = 20.0f;
		amp = 4;
		for (int i = 1; i < (int) (amp * 2.0f); i++)
			angle[3][i] = angle[3][i - 1] + 4.0f * 0.5f;
		for (int i = (int) (amp * 2); i < (int) (amp * 2.5f * 2); i++)
			angle[3][i] = angle[3][i - 1] - 4.0f * 0.5f;
		for (int i = (int) (amp * 2.5f * 2); i < amp * 6; i++)
			angle[3][i] = angle[3][i - 1] + 4.0f * 0.5f;

		angle[4][0] = 30.0f;
		for (int i = 1; i < (int) (amp * 2.0f); i++)
			angle[4][i] = angle[4][i - 1] + 10.0f * 0.5f;
		for (int i = (int) (amp * 2); i < (int) (amp * 2.5f * 2); i++)
			angle[4][i] = angle[4][i - 1] - 10.0f * 0.5f;
		for (int i = (int) (amp * 2.5f * 2); i < amp * 6; i++)
			angle[4][i] = angle[4][i - 1] + 10.0f * 0.5f;

	}

	/**
	 * Builds a six-sided frustum as a 14-vertex triangle strip, alternating a bottom vertex
	 * (radius r1, height h1) with a top vertex (r2, h2). Step 6 repeats direction 0 through i % 6
	 * to close the ring. Normals tilt with the slope: equal radii give r = 0, so nz = 0 and
	 * normals are purely radial. u runs from 0 to 1 around the ring, with v = t2 at the bottom and
	 * t1 at the top.
	 */
	public static void setColumn(float[] A, float[] t, float[] n, float r1,
			float r2, float h1, float h2, float t1, float t2) {
		float[][] d = new float[6][3];

		float h = h2 - h1;
		float r = r2 - r1;
		float c = (float) Math.sqrt(h * h + r * r);
		float nz = Math.abs(r) / c;
		// A radius that grows upward (r/h > 0) flips the vertical normal component downward.
		if (r / h > 0)
			nz *= -1;
		float nr = Math.abs(h) / c;
		for (int i = 0; i < 6; i++) {
			d[i][0] = (float) Math.cos(Math.PI * 2 * i / 6);
			d[i][1] = 0;
			d[i][2] = (float) Math.sin(Math.PI * 2 * i / 6);
		}
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 3; j++) {
				A[i * 6 + j] = d[i % 6][j] * r1;
				n[i * 6 + j] = d[i % 6][j] * nr;
			}
			A[i * 6 + 1] = h1;
			n[i * 6 + 1] = nz;
			t[i * 4 + 0] = (float) i / 6;
			t[i * 4 + 1] = t2;
			for (int j = 0; j < 3; j++) {
				A[i * 6 + 3 + j] = d[i % 6][j] * r2;
				n[i * 6 + 3 + j] = d[i % 6][j] * nr;
			}
			A[i * 6 + 3 + 1] = h2;
			n[i * 6 + 3 + 1] = nz;
			t[i * 4 + 2] = (float) i / 6;
			t[i * 4 + 3] = t1;
		}
	}

	/**
	 * Columns are built in tenths, hence the 0.1 scale. The body yaws by heading minus 90 plus the
	 * clip's angle 16, and tilts by angle 17. Each limb draws an upper segment at its joint, moves
	 * 2 units (leg) or 1.5 units (arm) down the segment, applies the second joint rotation and
	 * draws the lower segment. A texture is only rebound when the id differs.
	 */
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(pos.x, pos.y, pos.z);
		gl.glRotatef(anglePlane - 90 + currentState.getAngle(stateNo, 16), 0,
				1, 0);
		gl.glRotatef(currentState.getAngle(stateNo, 17), 0, 0, -1);
		gl.glScalef(0.1f, 0.1f, 0.1f);

		// body
		Human.textures.setTexture(textureID[1]);
		gl.glPushMatrix();
		gl.glScalef(0.7f, 1.f, 1f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index, 4 * 7);
		gl.glPopMatrix();

		// leg
		if (textureID[1] != textureID[3])
			Human.textures.setTexture(textureID[3]);
		// right
		gl.glPushMatrix();
		gl.glTranslatef(0, 0.0f, 0.4f);
		currentState.rotateLegR1(gl, stateNo);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index + 4 * 7, 7 * 2);
		gl.glTranslatef(0, -2f, 0);
		currentState.rotateLegR2(gl, stateNo);
		if (legsize != 1f)
			gl.glScalef(legsize, 1f, legsize);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index + 4 * 7, 7 * 2);
		gl.glPopMatrix();

		// left
		gl.glPushMatrix();
		gl.glTranslatef(0, 0.0f, -0.4f);
		currentState.rotateLegL1(gl, stateNo);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index + 4 * 7, 7 * 2);
		gl.glTranslatef(0, -2f, 0);
		currentState.rotateLegL2(gl, stateNo);
		if (legsize != 1f)
			gl.glScalef(legsize, 1f, legsize);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index + 4 * 7, 7 * 2);
		gl.glPopMatrix();

		// arm
		if (textureID[3] != textureID[2])
			Human.textures.setTexture(textureID[2]);
		// left
		gl.glPushMatrix();
		gl.glTranslatef(0, 2.0f, -0.8f);
		currentState.rotateArmL1(gl, stateNo);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index + 6 * 7, 7 * 2);
		gl.glTranslatef(0, -1.5f, 0);
		currentState.rotateArmL2(gl, stateNo);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index + 6 * 7, 7 * 2);
		// True when the item drew with its own texture, so the next arm must bind the arm texture
		// again.
		boolean b = drawRightItem(gl);
		gl.glPopMatrix();

		// right
		if(b)
			Human.textures.setTexture(textureID[2]);
		gl.glPushMatrix();
		gl.glTranslatef(0, 2.0f, 0.8f);
		currentState.rotateArmR1(gl, stateNo);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index + 6 * 7, 7 * 2);
		gl.glTranslatef(0, -1.5f, 0);
		currentState.rotateArmR2(gl, stateNo);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index + 6 * 7, 7 * 2);
		drawLeftItem(gl);
		gl.glPopMatrix();

		// head
		Human.textures.setTexture(textureID[0]);
		gl.glPushMatrix();
		gl.glTranslatef(0.1f, 2.4f, 0);
		// Subtracts the body's clip yaw so the head faces angleEye regardless of torso twist.
		gl.glRotatef(angleEye - currentState.getAngle(stateNo, 16), 0f, 1f,
				0f);// rotate
		gl.glRotatef(angleEyeHeight, 0, 0, 1);// rotate
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, index + 8 * 7, 8 * 7);
		gl.glPopMatrix();

		gl.glPopMatrix();

	}

	public boolean drawRightItem(GL10 gl) {
		return false;
	}

	/**
	 * Draws the sword only while the battle AI is active. It is a unit square stretched 3 × 0.2,
	 * placed past the end of the forearm. Returns true because the sword texture is left bound.
	 */
	public boolean drawLeftItem(GL10 gl) {
		boolean b = false;
		if (currentAI == battle) {
			// sword
			Human.textures.setTexture(R.drawable.sword);
			b=true;
			gl.glTranslatef(0, -1.5f, 0);
			currentState.rotateSword(gl, stateNo);
			gl.glTranslatef(-0.1f, -1.5f, 0);
			gl.glRotatef(90, 0, 0, 1);
			gl.glScalef(3, 0.2f, 1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
		}
		return b;
	}

	public void setTexture(int face, int cloth) {
		textureID[0] = face;
		textureID[1] = cloth;
		textureID[2] = cloth;
		textureID[3] = cloth;
	}

	public void setTexture(int face, int cloth, int arm, int leg) {
		textureID[0] = face;
		textureID[1] = cloth;
		textureID[2] = arm;
		textureID[3] = leg;
	}

	/**
	 * dpos is built from this.vel after changeVelocity, so posture scaling or a pending sit or
	 * jump can make it differ from vel.
	 */
	public void setDpos(float vel, float angle) {
		anglePlane = angle;
		changeVelocity(vel);
		dpos.setByAngle(this.vel, 0, anglePlane);
	}

	public void stop() {
		this.changeVelocity(0);
		dpos.set(0, 0, 0);
	}

	public void think() {
		if (isDying())
			action = null;
		else
			currentAI.think(this);
	}

	/**
	 * Tests the four directions at 0, 90, 180 and 270 degrees. A direction counts only if a 1-unit
	 * horizontal probe returns 0 and a 0.7-unit downward probe from 0.05 ahead returns 1. One
	 * counted direction is picked at random; 12 divides evenly by 1, 2, 3 and 4, so each is
	 * equally likely. Returns 0 when none qualify.
	 */
	int defineDir() {
		Vector3 tmp = new Vector3();
		Vector3 nextpos = new Vector3();
		Vector3 g = new Vector3(0f, -0.7f, 0);
		int freePos = 0;
		boolean reachble[] = new boolean[4];
		for (int i = 0; i < 4; i++)
			reachble[i] = true;
		for (int dir = 0; dir < 4; dir++) {

			tmp.setByAngle(1.0f, 0, 90.0f * dir);

			nextpos = pos.add(tmp);
			int freeFloor;
			freeFloor = Chara.getWorld().checkFloorCollision(pos, nextpos);
			reachble[dir] = (freeFloor == 0);
			if (reachble[dir]) {
				tmp = tmp.multiply(0.05f);

				nextpos = pos.add(tmp);
				freeFloor = Chara.getWorld().checkFloorCollision(nextpos,
						nextpos.add(g));
				reachble[dir] = (freeFloor == 1);
				if (reachble[dir])
					freePos++;
			}
		}

		int no = 0;
		if (freePos != 0)
			no = (int) (Math.random() * 12) % freePos;
		freePos = 0;
		for (int dir = 0; dir < 4; dir++) {
			if (reachble[dir]) {
				if (freePos == no)
					return dir;
				else
					freePos++;
			}
		}
		return 0;
	}

	/**
	 * Order matters: the action sets dpos first, posture rules then override it, and only after
	 * that is the move collision-checked and committed.
	 */
	public void proceed() {
		if (action != null)
			action.act(this);
		if (posture == 6) {
			// The jump's vertical speed falls from 0.5 at frame 0 to 0 at frame 6 (frame 3 gives
			// 0.25), and frames 8–14 repeat the curve.
			if (stateNo < 7)
				dpos.y = 0.5f - 0.5f * (stateNo) / 6;
			else if (stateNo >= 8 && stateNo < 15)
				dpos.y = 0.5f - 0.5f * (stateNo - 8) / 6;
		} else if (posture == 3) {
			// The combo holds still during each recovery window, 12–19, 28–34 and 44–51, and from
			// frame 57 on.
			if ((stateNo >= 12 && stateNo < 20)
					|| (stateNo >= 28 && stateNo < 35)
					|| (stateNo >= 44 && stateNo < 52))
				stop();
			else if (stateNo >= 57)
				stop();
		} else if (posture == 5 || posture == 4)
			stop();
		else if (this.isGuarding)
			stop();
		else if (posture == 7)
			stop();
		else if (this.isDying())
			stop();
		else if (posture == 8)
			;
		else if (posture == 9) {
			// The step attack lunges at speed 0.2 for its first 6 frames, then halts.
			if (stateNo < 6) {
				changeVelocity(0.2f);
			} else
				stop();
		}

		// checkCollision() may adjust nextPos before it is copied into pos.
		nextPos = this.pos.add(dpos);
		checkCollision();
		pos.set(nextPos);
		changePosture();
		changeState();
	}

	public int getSelectedItem() {
		return gunType;
	}

	/**
	 * Checks run in priority order: falling, a jump request, a sit toggle, guarding, then item
	 * use. Afterwards height, which is half the body height, is recomputed. pos.y moves by the
	 * change so the feet stay put; standing 0.35 to sitting 0.15 lowers pos.y by 0.2.
	 */
	public void changePosture() {
		if (this.isDying())
			return;
		if (posture == 6) {
			if (!isFalling) {
				posture = 0;
				stateNo = 0;
				dpos.y = 0;
			}
			// Unless the jump was a high one, frame 7 jumps ahead to the falling frames at 21.
			if (stateNo == 7) {
				if (isHighJumping)
					;
				else
					stateNo = 21;
				isHighJumping = false;
			}
		} else if (isFalling && (posture != 7) && (posture != 10)
				&& (posture != 9)) {
			posture = 6;
			stateNo = 21;
			isHighJumping = false;
		} else if (isJumping || isHighJumping) {
			if (posture == 0) {
				posture = 6;
				stateNo = 0;
			}
			isJumping = false;
			isHighJumping = false;
		} else if (isSitting) {
			if (posture == 0)
				posture = 1;
			else
				posture = 0;
			isSitting = false;
		} else if (isGuarding) {
			;
		} else if (useItem) {
			if (posture != 13)
				useItem = false;
			if (posture == 0) {
				getSelectedItem();
				posture = 13;
				stateNo = 0;
			}
			if (posture == 1) {
				getSelectedItem();
				posture = 15;// sit and shoot
				stateNo = 0;
			}
		}
		float heightTmp = height;
		if (posture == 1)
			height = 0.15f;
		else if (posture == 2)
			height = 0.15f;
		else if (posture == 15)
			height = 0.15f;
		else
			height = 0.35f;
		size.y = height * 2f;
		pos.y = pos.y - heightTmp + height;
	}

	/**
	 * stateNo advances first; then the first matching posture branch decides the clip and any
	 * transition, so branch order sets priority.
	 */
	void changeState() {
		stateNo++;
		if (posture == 13) {
			if (currentState != states[13]) {
				currentState = states[13];
				stateNo = 0;
			}
			// useItem is already cleared when posture 13 starts. A single request therefore
			// launches once at frame 8 and ends at frame 15, while a repeat request before frame
			// 15 carries on to a second launch at frame 17.
			if (stateNo == 15 && !useItem) {
				posture = 0;
				stateNo = 0;
			}
			if (stateNo == 8 || stateNo == 17)
				launch(anglePlane, angleEyeHeight, this.getLevel());
			else if (stateNo >= currentState.getSize()) {
				useItem = false;
				posture = 0;
				stateNo = 0;
			}
		} else if (posture == 9) {
			if (currentState != states[12]) {
				currentState = states[12];
				stateNo = 0;
			}
			// The step attack ends at frame 10 unless attack was pressed again; otherwise the cut
			// lands at frame 14.
			if (stateNo == 10 && shooted == 0) {
				posture = 0;
				stateNo = 0;
			} else if (stateNo == 14) {
				this.cut(this.anglePlane);
			} else if (stateNo >= currentState.getSize()) {
				posture = 0;
				stateNo = 0;
			}
		} else if (posture == 4) {
			if (currentState != states[6]) {
				currentState = states[6];
				stateNo = 0;
			} else if (stateNo >= currentState.getSize()) {
				currentState = movingState;
				posture = 0;
				stateNo = 0;
			}
		} else if (posture == 8) {
			if (currentState != states[9]) {
				currentState = states[9];
			}
			if (stateNo >= currentState.getSize()) {
				posture = 0;
				stateNo = 0;
				shooted = 0;
				currentState = stoppingState;
				stop();
			}
		} else if (this.isDying()) {
			if (currentState != states[10]) {
				currentState = states[10];
				stateNo = 0;
			}
			// The dying clip is pinned at frame 10, shrinking height linearly from 0.35 to 0.05;
			// frame 5 gives 0.2.
			if (stateNo >= 10)
				stateNo = 10;
			height = 0.35f - 0.3f * stateNo / 10;
			size.y = height * 2f;
		} else if (posture == 6) {
			if (currentState != states[3])
				currentState = states[3];
			if (stateNo >= currentState.getSize()) {
				stateNo = currentState.getSize() - 1;
			}
		} else if (posture == 5) {
			if (stateNo >= currentState.getSize()) {
				posture = 0;
				stateNo = 0;
			}
		} else if (this.caution == 1) {
			posture = 5;
			currentState = states[7];
			stateNo = 0;
			Chara.getWorld().soundEffect(R.raw.sheathing_a_sword, pos);
		} else if (shooted > 0 && posture != 3) {
			posture = 3;
			currentState = attackingState;
			shooted = 0;
			stateNo = 0;
		} else if (posture == 3) {
			// Cuts land at frames 11, 28, 43 and 55. Presses are dropped inside the windows
			// cleared below. A press during frames 12–19 survives to frame 19 and continues to the
			// second cut; without one the combo stops there, and likewise at 34 and 51.
			if (stateNo == 11 || stateNo == 28 || stateNo == 43 || stateNo == 55)
				this.cut(this.anglePlane);

			if ((stateNo < 12)
					|| (stateNo >= 20 && stateNo < 28)
					|| (stateNo >= 35 && stateNo < 44))
				shooted = 0;
			else {

				if (stateNo == 19 && shooted == 0) {
					posture = 0;
					stateNo = 0;
				} else if (stateNo == 34 && shooted == 0) {
					posture = 0;
					stateNo = 0;
				} else if (stateNo == 51 && shooted == 0) {
					posture = 0;
					stateNo = 0;
				} else if (stateNo >= 64) {
					posture = 0;
					stateNo = 0;
					shooted = 0;
				}
			}
		} else if (this.isGuarding) {
			if (currentState != states[16])
				currentState = states[16];
			stateNo = 0;
		} else if (posture == 0) {

			// Negative velocity matches neither branch and keeps the current clip. Footsteps play
			// at frames 7 and 22 of the walk clip states[5], and at 0 and 8 of any other moving
			// clip.
			if (vel > 0) {
				currentState = movingState;
				if (stateNo >= currentState.getSize())
					stateNo = 0;
				if (currentState == states[5]) {
					if (stateNo == 7 || stateNo == 22)
						Chara.getWorld().soundEffect(R.raw.walk, pos);
				} else {
					if (stateNo == 0 || stateNo == 8)
						Chara.getWorld().soundEffect(R.raw.run, pos);
				}
			} else if (vel == 0) {
				currentState = stoppingState;
				stateNo = 0;
			}
		} else if (posture == 1) {
			if (vel > 0) {
				currentState = states[8];
				if (stateNo >= currentState.getSize())
					stateNo = 0;
			} else if (vel == 0) {
				currentState = states[2];
				stateNo = 0;
			}
		} else if (posture == 2) {
			if (vel > 0) {
				currentState = states[2];
				if (stateNo >= currentState.getSize())
					stateNo = 0;
			} else if (vel == 0) {
				currentState = states[2];
				stateNo = 0;
			}
		}
	}

	/**
	 * Sitting halves the request (0.2 becomes 0.1), and posture 2 caps any motion at 0.01. While a
	 * sit or jump request is pending the change is dropped. An unchanged value skips updateDpos.
	 */
	@Override
	public void changeVelocity(float vel) {
		if (posture == 1)
			vel *= 0.5f;
		else if (posture == 2 && vel > 0)
			vel = 0.01f;

		if (vel != this.vel) {
			
			if (isSitting || isJumping)
				;
			else {
				this.vel = vel;
				updateDpos();
			}
		}
	}

	/**
	 * Returns a new vector at eye level, not the body centre; launch, isHit and canJumpForward all
	 * measure from it.
	 */
	public Vector3 getPos() {
		return new Vector3(pos.x, pos.y + getEyePos(), pos.z);
	}

	public float getEyePos() {
		if (posture == 0)
			return 0.27f;
		else if (posture == 1) {
			return 0.25f;
		} else
			return 0.27f;
	}

	/**
	 * Base value by height, plus 0.2 when moving: standing and moving gives 1.0, sitting (0.15)
	 * and still gives 0.6. Height only reaches 0.05 at the end of dying.
	 */
	public float getCamo() {
		float moveing = 0f;
		if (this.vel != 0f)
			moveing = 0.2f;
		if (height <= 0.05f)
			return 0.3f + moveing;
		if (height <= 0.3f)
			return 0.6f + moveing;
		return 0.8f + moveing;
	}

	/**
	 * A sphere of radius 0.05 at the eye is tested first. There, a non-player with caution at or
	 * below 0 loses its whole hp at once. Otherwise a vertical plane facing the heading is tested.
	 * A hit needs a vertical offset under the posture's half-height and a horizontal distance
	 * under width / 2, which is 0.2. A power of 0 only reports a hit.
	 */
	public boolean isHit(Vector3 pos1, Vector3 pos2, int attackPower) {
		boolean b = false;
		if (Vector3.collisionLineAndSphere(pos1, pos2, getPos(), 0.05f)) {
			if (attackPower > 0) {
				if (caution <= 0 && !isPlayer()) {
					Log.e("Head shot", "Headshot");
					gotHit(hp, angleTo(pos1));
				} else
					gotHit(attackPower, angleTo(pos1));
				Chara.getWorld().soundEffect(R.raw.stabbing, pos);
			}
			b = true;
		} else {
			Vector3 plane = new Vector3();
			plane.setByAngle(1, angleHeight, anglePlane);
			if (Vector3.collisionLineAndPlane(pos1, pos2, plane, this.pos)) {
				Vector3 tmp = Vector3.intersectionLineAndPlane(pos1, pos2,
						plane, this.pos);
				tmp = tmp.subtract(pos);
				float range = (float) Math.sqrt(tmp.getx() * tmp.getx()
						+ tmp.getz() * tmp.getz());
				float height = 0;
				if (posture == 1) {
					height = 0.2f;
				} else if (posture == 2) {
					height = 0.05f;
				} else
					height = this.height;
				if (Math.abs(tmp.gety()) < height && range < width / 2) {
					b = true;
					if (attackPower > 0) {
						gotHit(attackPower, angleTo(pos1));
						Chara.getWorld().soundEffect(R.raw.stabbing, pos);
					}
					return b;
				}
			}
		}

		return b;
	}

	public void setEyeAngle(float eyeAngle, float eyeAngleH) {
		angleEye = eyeAngle;
		angleEyeHeight = eyeAngleH;
	}

	public Vector3 getHeadPos() {
		Vector3 tmp = new Vector3();
		if (posture == 0)
			tmp.set(0, 0.3f, 0);
		else if (posture == 1)
			tmp.set(0, 0.21f, 0);
		else if (posture == 2)
			tmp.set(0, 0.21f, 0);
		return pos.add(tmp);
	}

	public void resetPos() {
		super.resetPos();
		this.setEyeAngle(0, 0);
		posture = 0;
		dyingstate = 0;
	}

	/**
	 * Adds a second line of 12 space-separated fields; load() reads them back in the same order.
	 */
	@Override
	public String toString() {
		int stateid = -1;
		if(currentState!=null)
			stateid = currentState.getID();
		return super.toString() + "\n" + angleEye + " " + angleEyeHeight + " "
				+ dir + " " + dyingstate + " " + gunType + " " + posture + " "
				+ stateNo + " " + height + " " + lookAround + " " + isSitting
				+ " " + isJumping + " " + stateid;
	}

	/**
	 * The last field is a clip ID indexing states, so the same states asset must be loaded; -1
	 * means no clip.
	 */
	@Override
	public void load(String str) {
		super.load(str.split("\n")[0]);
		String[] tmp = str.split("\n")[1].split(" ");
		angleEye = Float.parseFloat(tmp[0]);
		angleEyeHeight = Float.parseFloat(tmp[1]);
		dir = Integer.parseInt(tmp[2]);
		dyingstate = Integer.parseInt(tmp[3]);
		gunType = Integer.parseInt(tmp[4]);
		posture = Integer.parseInt(tmp[5]);
		stateNo = Integer.parseInt(tmp[6]);
		height = Float.parseFloat(tmp[7]);
		lookAround = Integer.parseInt(tmp[8]);
		isSitting = Boolean.parseBoolean(tmp[9]);
		isJumping = Boolean.parseBoolean(tmp[10]);
		int stateid = Integer.parseInt(tmp[11]);
		if(stateid == -1)
			currentState = null;
		else
			currentState = states[stateid];
		updateDpos();
	}

	/**
	 * Damage is ignored while dying. A fatal hit turns toward the attacker and dies. Otherwise the
	 * character recoils, with a small backward dpos from the negative magnitude. If it was not in
	 * battle, startBattle then replaces the recoil posture with posture 4.
	 */
	public void gotHit(int power, float angle) {
		if (this.isDying())
			return;
		hp -= power;
		if (hp <= 0) {
			rotate(angle);
			killMe();
		} else {
			posture = 8;
			stateNo = 0;
			currentState = states[9];
			dpos.setByAngle(-0.01f, 0, anglePlane + angle);
			if (currentAI != battle) {
				this.startBattle();
			}
		}
	}

	public void killMe() {
		if (!isDying()) {
			Log.d("Human", "kill me " + caution+","+posture);
			// An aware enemy (caution above 0) that is not drawing its sword counts as a kill; any
			// other death counts as an assassination.
			if (caution > 0 && posture != 4) {
				world.incrementKills();
			} else {
				world.incrementAssassinations();
			}
			this.setDying(true);
			hp = 0;
			posture = 10;
			stateNo = 0;
			currentState = (states[10]);

			this.setVelocity(-0.05f);
			caution = 0;
			Chara.getWorld().soundEffect(R.raw.die, pos);
		}
	}

	public void rotateEye(float angle) {
		angleEye += angle;
	}

	/**
	 * Spotted is counted only on entering battle. caution 500 keeps the character alert, and
	 * posture 4 plays the sword-draw clip before running clips take over.
	 */
	public void startBattle() {
		if (currentAI != battle) {
			world.incrementSpotted();
		}
		currentAI = battle;
		action = null;
		posture = 4;
		caution = 500;
		movingState = states[1];
		stoppingState = states[0];
		Chara.getWorld().soundEffect(R.raw.who_are_you, pos);
		Chara.getWorld().soundEffect(R.raw.extracting_a_sword, pos);
	}

	/**
	 * Waits 10 before DecideDirection picks a heading; the walk clip serves for both moving and
	 * stopping.
	 */
	public void startWatch() {
		currentAI = watch;
		this.action = new Stop(10);
		action.setNextAction((new DecideDirection()));
		movingState = (states[5]);
		stoppingState = (states[5]);
		angleEyeHeight = 0;
	}

	/**
	 * setSearch must have been called first, since think() is called on the AI at once.
	 */
	public void startSearch() {
		this.currentAI = search;
		this.action = null;
		currentAI.think(this);
	}

	/**
	 * setCheck must have been called first, for the same reason.
	 */
	public void startCheck() {
		currentAI = check;
		action = null;
		currentAI.think(this);
	}

	public void setBattle(AI AI) {
		battle = AI;
	}

	public void setWatch(AI AI) {
		watch = AI;
	}

	public void setSearch(AI AI) {
		search = AI;
	}

	public void setCheck(AI AI) {
		check = AI;
	}

	public Action getAction() {
		return action;
	}

	/**
	 * The action is reset before use, so a reused instance starts again from its beginning.
	 */
	public void setAction(Action action) {
		if(action != null)
			action.reset();
		this.action = action;
	}

	public void setCaution(int distance) {
		caution = distance;
		if (caution < 0)
			caution = 0;
	}

	/**
	 * Frozen in battle mode. The test uses the value before decrementing, so from 0 caution drops
	 * to -1, and the next call resets it to 0.
	 */
	public void decreaseCaution() {
		if (Chara.getWorld().isBattleMode())
			return;
		if (caution-- < 0)
			caution = 0;
	}

	public void setLegSize(float tmp) {
		legsize = tmp;
	}

	/**
	 * A 0.7-unit upward probe 0.19 ahead must return 0, and a second probe 0.1 further must return
	 * 1.
	 */
	public boolean canJumpUp() {
		Vector3 jump = new Vector3();
		Vector3 g = new Vector3();
		Vector3 nextpos = new Vector3();
		g.setByAngle(1.0f, 0, anglePlane);
		jump.set(0, 0.7f, 0);
		int freeFloor;
		nextpos = pos.add(g.multiply(0.19f));

		freeFloor = Chara.getWorld().checkFloorCollision(nextpos,
				nextpos.add(jump));
		boolean b1 = (freeFloor == 0);
		if (b1) {
			nextpos = nextpos.add(g.multiply(0.1f));
			freeFloor = Chara.getWorld().checkFloorCollision(nextpos,
					nextpos.add(jump));
			b1 = (freeFloor == 1);
		}
		return b1;
	}

	/**
	 * If the downward 1.1 probe at vel × 4 ahead of the eye returns 1, no jump is wanted.
	 * Otherwise a jump is possible when the 2-unit path ahead returns 0 and the drop probe at its
	 * end returns 1.
	 */
	public boolean canJumpForward() {
		Vector3 g = new Vector3();
		Vector3 nextpos = new Vector3();

		Vector3 jump = new Vector3(0, -1.1f, 0);
		g.setByAngle(1.0f, 0, anglePlane);
		int freeFloor;
		nextpos = getPos().add(g.multiply(this.vel * 4f));

		freeFloor = Chara.getWorld().checkFloorCollision(nextpos,
				nextpos.add(jump));
		boolean b1 = (freeFloor == 1);
		if (!b1) {
			nextpos = getPos().add(g.multiply(2f));
			freeFloor = Chara.getWorld().checkFloorCollision(getPos(),
					nextpos);
			b1 = (freeFloor == 0);
			if (b1) {
				freeFloor = Chara.getWorld().checkFloorCollision(nextpos,
						nextpos.add(jump));
				b1 = (freeFloor == 1);
			}
		} else {
			// floor right ahead, no jump needed
			b1 = false;
		}
		return b1;
	}

	/**
	 * Both angle helpers measure relative to where the eyes point, not the body heading.
	 */
	public float anglezTo(Vector3 obj) {
		return super.anglezTo(obj) - angleEyeHeight;
	}

	@Override
	public float angleTo(Vector3 obj) {
		return super.angleTo(obj) - angleEye;
	}

	public void rotateEyeHeight(float angleTmp) {
		angleEyeHeight+=angleTmp;
	}

	/**
	 * Folds the eye offset into the heading, zeroes angleEye and wraps once into 0–360: a heading
	 * of 350 plus 20 becomes 10. Returns early when neither angle nor speed would change.
	 */
	public void rotate(float angle_tmp, float vel) {
		if (this.angleEye + angle_tmp == 0.0f && this.angleEye == 0.0f
				&& this.vel == vel)
			return;
		this.anglePlane += this.angleEye + angle_tmp;
		this.angleEye = 0;
		if (this.anglePlane > 360.0f)
			this.anglePlane -= 360.0f;
		else if (this.anglePlane < 0.0f)
			this.anglePlane += 360.0f;
		this.vel = vel;
		updateDpos();
	}
}
