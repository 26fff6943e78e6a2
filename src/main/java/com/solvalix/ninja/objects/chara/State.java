/*
 * One animation clip of the human figure, read from text. A header line gives the frame count,
 * height and face angle, and each following line gives 20 joint angles for one frame. The rotate
 * methods apply one frame's angles to the current GL matrix in a fixed axis order per joint.
 * Callers pass stateNo, which must stay below getSize().
 */
package com.solvalix.ninja.objects.chara;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;

public class State {

	/**
	 * These are column indices into each frame's 20 angles. Indices 0–15 interleave the arm and
	 * leg joints, and 16–19 hold the body and the sword.
	 */
	final static int ARMR1H    = 0;
	final static int ARMR1V    = 4;
	final static int ARMR2H    = 8;
	final static int ARMR2V    = 12;

	final static int ARML1H    = 1;
	final static int ARML1V    = 5;
	final static int ARML2H    = 9;
	final static int ARML2V    = 13;

	final static int LEGR1H    = 2;
	final static int LEGR1V    = 6;
	final static int LEGL1H    = 3;
	final static int LEGL1V    = 7;
	final static int LEGR2H    = 10;
	final static int LEGR2V    = 14;
	final static int LEGL2H    = 11;
	final static int LEGL2V    = 15;

	final static int BODYH  = 16;
	final static int BODYV  = 17;
	final static int SWORDH	= 18;
	final static int SWORDV	= 19;

    float[][] angles;

	int size;

	float height;
	float faceAnglez;

	int id;

	void setID(int id) {
		this.id = id;
	}

	int getID() {
		return id;
	}

	/**
	 * For example, a header of "3 0.35 0" gives three frames, each read from its own line. An
	 * IOException is printed and leaves the clip partly filled. A line that runs out early makes
	 * StringTokenizer throw NoSuchElementException, which is not caught here.
	 */
	void set(BufferedReader is) {
		try {

			String str = is.readLine();
	        StringTokenizer st = new StringTokenizer(str);

	        size = Integer.valueOf(st.nextToken());

	        angles = new float[size][20];

	        height = Float.valueOf(st.nextToken());
	        faceAnglez = Float.valueOf(st.nextToken());

			for(int i = 0; i < size; i++) {
		        str = is.readLine();

		        st = new StringTokenizer(str);
		        for(int j = 0; j < 20; j++) {
			        angles[i][j] = Float.valueOf(st.nextToken());
		        }
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public float getHeight() {
		return height;
	}

	public float getFaceAnglez() {
		return faceAnglez;
	}

	public int getSize() {
		return size;
	}

	/**
	 * stateNo must be below size and j below 20.
	 */
	public float getAngle(int stateNo, int j) {
		return angles[stateNo][j];
	}

	/**
	 * The right arm turns about -x and the left arm about +x, so the same angle values give
	 * mirrored poses. The ARMR2H column is applied in this upper-arm transform, while rotateArmR2
	 * applies only the V column.
	 */
	public void rotateArmR1(GL10 gl, int stateNo) {
		gl.glRotatef(angles[stateNo][ARMR1H], -1, 0.0f, 0.0f);
		gl.glRotatef(angles[stateNo][ARMR1V], 0.0f, 0.0f, 1);
		gl.glRotatef(angles[stateNo][ARMR2H], 0.0f, 1, 0.0f);
	}
	public void rotateArmR2(GL10 gl, int stateNo) {
		gl.glRotatef(angles[stateNo][ARMR2V], 0.0f, 0.0f, 1);
	}
	public void rotateArmL1(GL10 gl, int stateNo) {
		gl.glRotatef(angles[stateNo][ARML1H], 1, 0.0f, 0.0f);
		gl.glRotatef(angles[stateNo][ARML1V], 0.0f, 0.0f, 1);
		gl.glRotatef(angles[stateNo][ARML2H], 0.0f, -1, 0.0f);
	}
	public void rotateArmL2(GL10 gl, int stateNo) {
		gl.glRotatef(angles[stateNo][ARML2V], 0.0f, 0.0f, 1);
	}

	/**
	 * The upper leg applies H then V, and the lower leg applies V then H. Because GL rotations
	 * compose in call order, swapping them changes the pose.
	 */
	public void rotateLegR1(GL10 gl, int stateNo) {
		gl.glRotatef(angles[stateNo][LEGR1H], 0, -1, 0);
		gl.glRotatef(angles[stateNo][LEGR1V], 0, 0, 1);
	}
	public void rotateLegR2(GL10 gl, int stateNo) {
		gl.glRotatef(angles[stateNo][LEGR2V], 0, 0, 1);
		gl.glRotatef(angles[stateNo][LEGR2H], 0, 1, 0);
	}
	public void rotateLegL1(GL10 gl, int stateNo) {
		gl.glRotatef(angles[stateNo][LEGL1H], 0, 1, 0);
		gl.glRotatef(angles[stateNo][LEGL1V], 0, 0, 1);
	}
	public void rotateLegL2(GL10 gl, int stateNo) {
		gl.glRotatef(angles[stateNo][LEGL2V], 0, 0, 1);
		gl.glRotatef(angles[stateNo][LEGL2H], 0, 1, 0);
	}

	/**
	 * Spearer.drawLeftItem also uses this to aim the spear in battle.
	 */
	public void rotateSword(GL10 gl, int stateNo) {
		gl.glRotatef(angles[stateNo][SWORDH], 0, 1, 0);
		gl.glRotatef(angles[stateNo][SWORDV], 0, 0, 1);
	}
}
