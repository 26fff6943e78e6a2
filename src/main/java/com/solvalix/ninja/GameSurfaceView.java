/*
 * Runs the game on an OpenGL ES 1.x surface that is its own renderer, with a separate UpdateThread
 * advancing a World shared through a static field. The update thread and the GL rendering thread
 * take turns through one State lock: onTickUpdate advances the world, then yieldDraw hands control
 * to onDrawFrame and blocks, and onDrawFrame releases the update thread again in its finally
 * block. Each frame draws the 3D world with a perspective projection, then the HUD with a
 * temporary top-left orthographic projection. Window focus drives doPause and doResume, and a
 * paused world shows a dimmed overlay until the next finger lift.
 */
package com.solvalix.ninja;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.solvalix.ninja.controller.Buttons;
import com.solvalix.ninja.controller.Controller;
import com.solvalix.ninja.controller.SelectItemButton;
import com.solvalix.ninja.controller.Tutorial;
import com.solvalix.ninja.data.Stage;
import com.solvalix.ninja.objects.GLTextView;
import com.solvalix.ninja.objects.GLTextures;
import com.solvalix.ninja.objects.HandsWithGun;
import com.solvalix.ninja.objects.Squre;
import com.solvalix.ninja.objects.World;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameSurfaceView extends GLSurfaceView implements
		GLSurfaceView.Renderer {
	/**
	 * Callback passed on to the World through setOnGoToMainMenuListener.
	 */
	public interface onGoToMainMenuListener {
		void onGoToMainMenu();
	}

	GLTextures textures;
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	private Buttons buttons;
	private Controller controller;
	private HandsWithGun hands;
	private Tutorial tutorial;
	private SelectItemButton selectItemButton;
	private GLTextView textview;
	/**
	 * Surface size in pixels, set by onSurfaceChanged and read by onDrawFrame for the viewport and
	 * the 2D projection; being static, it is shared by every instance.
	 */
	public static int width = 0, height = 0;
	private Context context;
	/**
	 * Static, so a World created by the first view outlives it; later views only swap in their
	 * Context.
	 */
	private static World world = null;
	private int x, y;
	private int filter = 0;
	private boolean blend = false;
	onGoToMainMenuListener onGoToMainMenu;
	/** Whether the update loop is running */
	private boolean mRunning = false;
	/** Keeps track of time since {@link #start()} was called */
	private long mLastTick = -1;

	/**
	 * Running sum of all update steps in seconds, added to in onUpdate.
	 */
	private float mSecondsElapsedTotal = 0;
	/**
	 * The current state of the thread (e.g., whether it is waiting for the
	 * drawing thread to finish, or it's updating, etc.)
	 */
	private final State mThreadLocker = new State();
	/** The thread that drives the game updates */
	private UpdateThread mUpdateThread;

	/**
	 * Counts the update threads created, used to name them
	 */
	private int numThread = 0;

	private int stage;

	public GameSurfaceView(Context context) {
		super(context);
		initGameSurfaceView(context);
	}

	public GameSurfaceView(Context context, AttributeSet attr) {
		super(context, attr);
		initGameSurfaceView(context);
	}

	/**
	 * Called from both constructors. It registers this object as its own renderer, builds the HUD
	 * objects around the world's player and starts the first update thread at once, before any
	 * surface exists; that thread blocks in yieldDraw until onDrawFrame runs.
	 */
	void initGameSurfaceView(Context context) {
		Log.d("initSufaceView", "start");
		stage = 0;
		setDebugFlags(DEBUG_CHECK_GL_ERROR);

		setRenderer(this);
		requestFocus();
		setFocusableInTouchMode(true);

		this.context = context;
		// Reuses an existing World, keeping its state across views.
		if (world == null)
			world = new World(this.context);
		else
			world.setContext(this.context);
		world.mPaused = false;
		controller = new Controller(world.getPlayer());
		buttons = new Buttons(world.getPlayer());
		hands = new HandsWithGun();
		selectItemButton = new SelectItemButton();
		textview = new GLTextView();
		tutorial = new Tutorial();
		world.setItem(selectItemButton);
		mUpdateThread = new UpdateThread(this, numThread);
		mUpdateThread.start();

		mPaused = false;
		Log.d("initSufaceView", "done");
	}

	/**
	 * Restarts timing first, then creates a new update thread if the previous one has ended (run
	 * clears mUpdateThread when it returns), numbered from numThread. notifyCanUpdate releases an
	 * update thread that may be blocked in yieldDraw.
	 */
	public void doResume() {
		Log.i("Resume", "Resume called");

		start();

		if (mUpdateThread == null) {
			numThread++;
			mUpdateThread = new UpdateThread(this, numThread);
			mUpdateThread.start();
		}

		mUpdateThread.onResume();
		synchronized (mThreadLocker) {
			mThreadLocker.notifyCanUpdate();
		}

		Log.i("Resume", "Resume done");
		mPaused = true;
	}

	/**
	 * Stops world timing, so onTickUpdate only keeps handing frames to the renderer, and pauses
	 * the world.
	 */
	public void doPause() {
		Log.i("Pause", "Pause called");

		stop();
		mPaused = true;
		world.pause();

		Log.i("Pause", "Pause done");
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d("sufaceCreated", "start");
		// Marks the update thread RUNNING again.
		mUpdateThread.onResume();

		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		gl.glClearDepthf(1.0f);

		{// Lighting
			gl.glEnable(GL10.GL_LIGHT0);
			gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmb, 0);
			gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDif, 0);
			gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, lightSpc, 0);
			gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPos, 0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT,
					matAmbient, 0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE,
					matDiffuse, 0);
			gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, matSpc,
					0);
		}
		// Standard alpha blending, used whenever GL_BLEND is on in onDrawFrame; the pause overlay
		// switches it briefly and then restores it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// Textures are loaded here, on the GL thread with a live context. They are rebuilt on each
		// surface creation and handed to every game object through the static setter.
		textures = new GLTextures(gl, context);
		com.solvalix.ninja.objects.Object.setTextures(textures);
		world.loadGLTexture(gl, context, textures);

		Log.d("sufaceCreated", "done");
		textview.setText("Paused. Please tap on screen to resume.", gl, context);
	}

	float[] lightAmb = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
	float[] lightDif = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
	float[] lightSpc = new float[] { 0.5f, 0.5f, 0.5f, 1.0f };
	float[] lightPos = new float[] { 50, 100, 0, 0 };
	float[] matAmbient = new float[] { 0.5f, 0.5f, 0.5f, 1.0f };
	float[] matDiffuse = new float[] { 0.3f, 0.3f, 0.3f, 1.0f };
	float[] matSpc = new float[] { 0.1f, 0.1f, 0.1f, 1.0f };

	@Override
	public void onDrawFrame(GL10 gl) {
		// Blocks until the update thread calls notifyCanDraw, so a frame is never drawn while the
		// world is being updated.
		final State threadLocker = mThreadLocker;
		try {
			threadLocker.waitUntilCanDraw();

			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glViewport(0, 0, width, height);
			gl.glEnable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_DEPTH_TEST);

			// 3D pass, using the perspective projection set in onSurfaceChanged.
			world.draw(gl, filter);

			// Saves the perspective projection and swaps in a pixel-sized orthographic one with
			// its origin at the top-left corner; y grows downward because bottom is height and top
			// is 0.
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glPushMatrix();
			gl.glLoadIdentity();
			GLU.gluOrtho2D(gl, 0, width, height, 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_BLEND);

			// First-person hands are drawn only while the player is in self view.
			if (world.getPlayer().selfView)
				hands.draw(gl, selectItemButton.getSelected());
			controller.draw(gl);
			buttons.draw(gl);
			selectItemButton.draw(gl);
			world.draw2D(gl);

			if (tutorial != null) {
				tutorial.draw(gl, context);
				// Checked every frame while a tutorial exists; load(Stage) drops the tutorial for
				// any stage id other than 0.
				if (tutorial.isDone())
					world.goToNextStage();
			}
			if (world.mPaused) {
				// With GL_ZERO and GL_ONE_MINUS_SRC_ALPHA the grey colour itself is discarded and
				// each covered pixel is multiplied by 1 - 0.5, darkening the scene by half.
				gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glColor4f(.5f, .5f, .5f, 0.5f);
				gl.glPushMatrix();
				gl.glLoadIdentity();
				{
					// Centres the shared square at Squre.index and scales it by width/64 and
					// height/64.
					gl.glTranslatef(width / 2, height / 2, 0.0f);
					gl.glScalef(width / 64.0f, height / 64.0f, 1.0f);
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, Squre.index, 4);
				}
				gl.glPopMatrix();
				// Restores the normal blend function and opaque white before the text, since later
				// draws rely on both.
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				textview.draw(gl);
			}

			gl.glDisable(GL10.GL_BLEND);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			// Pops back to the perspective projection saved before the 2D pass, so the next
			// frame's world draw starts from it.
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glPopMatrix();
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		} catch (InterruptedException e) {
			// If the thread was interrupted, just let it die
		} finally {
			// Runs even when the wait is interrupted, so an update thread blocked in yieldDraw is
			// always released.
			threadLocker.notifyCanUpdate();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// A zero height would make the aspect ratio infinite; for example, 1080x0 becomes 1080x1.
		if (height == 0) {
			height = 1;
		}
		GameSurfaceView.width = width;
		GameSurfaceView.height = height;

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, ((float) width / height), 0.1f,
				100.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		{
			// Every HUD part lays itself out from the new pixel size; controller and buttons are
			// sized before the tutorial, which receives both.
			hands.setSize(width, height);
			controller.setSize(width, height);
			buttons.setSize(width, height);
			world.setSize(width, height);
			selectItemButton.setSize(width, height);
			textview.setSize(width, height);

			if (tutorial != null)
				tutorial.setSize(controller, buttons, width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if (BuildConfig.DEBUG)
			Log.d("sufaceDestroyed", "start");
		// Releases the update thread both before and after the superclass tears the surface down,
		// so it is not left blocked in yieldDraw waiting for a frame that will not come.
		synchronized (mThreadLocker) {
			if (mThreadLocker != null) {
				mThreadLocker.notifyCanUpdate();
			}
		}
		super.surfaceDestroyed(arg0);
		synchronized (mThreadLocker) {
			if (mThreadLocker != null) {
				mThreadLocker.notifyCanUpdate();
			}
		}

		if (BuildConfig.DEBUG)
			Log.d("sufaceDestroyed", "done");
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Regaining focus does not clear world.mPaused, so the pause overlay stays until the
		// player taps.
		if (!hasWindowFocus) {
			doPause();
		} else {
			doResume();

		}
	}

	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * Only a stopped-to-running change resets mLastTick, so a repeated start keeps the elapsed
	 * time.
	 */
	public synchronized void start() {
		if (!mRunning) {
			mLastTick = System.nanoTime();
			mRunning = true;
		}
	}

	public synchronized void stop() {
		if (mRunning) {
			mRunning = false;
		}
	}

	private boolean mPaused;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While paused, every touch is swallowed and only ACTION_UP resumes; otherwise each HUD
		// part and the world see the event. Returning true keeps the whole gesture coming to this
		// view.
		if (world.mPaused) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				world.mPaused = false;
		} else {
			boolean touched = controller.onTouchEvent(event);
			touched |= buttons.onTouchEvent(event);
			selectItemButton.onTouchEvent(event);
			world.onTouchEvent(event);
		}
		return true;
	}

	/** Minimum time between two updates, in nanoseconds */
	long duration = 60000000L;
	/**
	 * While running, it measures the time since mLastTick and sleeps the remainder when that is
	 * under duration; for example, 20 ms elapsed sleeps 40 ms. onUpdate still receives the 20 ms
	 * measured before the sleep, and mLastTick moves by only that, so the sleep counts toward the
	 * next tick. While stopped, mLastTick is kept current so a restart makes no large step, a
	 * frame is still drawn, and the thread sleeps 16 ms ((int) 16.67).
	 */
	void onTickUpdate() throws InterruptedException {
		if (mRunning) {
			long secondsElapsed = getNanosecondsElapsed();

			if (secondsElapsed < duration) {
				Thread.sleep((int) ((duration - secondsElapsed) / 1000000));
			}
			this.onUpdate(secondsElapsed);
			this.yieldDraw();
		} else {
			mLastTick = System.nanoTime();
			yieldDraw();
			Thread.sleep((int) (1000.0f / 60.0f));
		}
	}

	/** Forces {@link #onDrawFrame(GL10)} to execute * */
	private void yieldDraw() throws InterruptedException {
		final State threadLocker = mThreadLocker;
		threadLocker.notifyCanDraw();
		threadLocker.waitUntilCanUpdate();
		if (BuildConfig.DEBUG) {
			Log.d("yieldDraw", "");
		}
	}

	private void yieldUpdate() throws InterruptedException {
		final State threadLocker = mThreadLocker;
		threadLocker.notifyCanUpdate();
		threadLocker.waitUntilCanDraw();
		if (BuildConfig.DEBUG)
			Log.d("yieldUpdate", "");
	}

	/**
	 * Updates the world with the time elapsed since the last tick.
	 *
	 * @param pNanosecondsElapsed
	 *            - The time elapsed since the last frame in nanoseconds.
	 * @throws InterruptedException 
	 */
	protected void onUpdate(long pNanosecondsElapsed) throws InterruptedException {
		// Nanoseconds to seconds; for example, 60,000,000 ns is 0.06 s.
		float pSecondsElapsed = (float) pNanosecondsElapsed / 1000000000.0f;
		mSecondsElapsedTotal += pSecondsElapsed;
		mLastTick += pNanosecondsElapsed;

		// The world receives nanoseconds, not seconds, and is not advanced while the pause overlay
		// shows.
		if (!world.mPaused)
			world.onUpdate(pNanosecondsElapsed);
	}

	private long getNanosecondsElapsed() {
		return System.nanoTime() - mLastTick;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases an update thread that may be blocked waiting for a frame before the view
		// detaches.
		if (mUpdateThread != null) {
			mThreadLocker.notifyCanUpdate();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Marks the thread PAUSED, which makes run return at its next loop check; a later doResume
	 * then starts a fresh thread.
	 */
	public void stopThread() {
		mUpdateThread.stopRequest();
	}

	public void notifyCanDraw() {
		mThreadLocker.notifyCanDraw();
	}

	/**
	 * Hand-off flag: mDrawing true lets the renderer draw and makes the updater wait, and false
	 * does the reverse. Every method locks this same monitor.
	 */
	private static class State {
		public boolean mDrawing = false;
		public boolean waiting = false;

		/** Allows {@link #onDrawFrame(GL10)} to execute */
		public synchronized void notifyCanDraw() {
			mDrawing = true;

			notifyAll();
		}

		/** Allows the update thread to execute */
		public synchronized void notifyCanUpdate() {
			mDrawing = false;

			notifyAll();
		}

		/** Blocks until {@link #onDrawFrame(GL10)} is allowed to continue */
		public synchronized void waitUntilCanDraw() throws InterruptedException {
			// Rechecks the flag after each wake-up. If another waiter is already marked, one
			// thread is woken with notify first so it can recheck before this one sleeps.
			while (!mDrawing) {
				if (waiting)
					notify();
				waiting=true;
				wait();
				waiting=false;
			}
		}

		/** Blocks until the update thread is allowed to continue */
		public synchronized void waitUntilCanUpdate() throws InterruptedException {
			while (mDrawing) {
				if (waiting)
					notify();
				waiting=true;
				wait();
				waiting=false;
			}
		}
	}

	/**
	 * Calls onTickUpdate in a loop until marked PAUSED or done; a paused thread ends rather than
	 * waits. On its way out it releases the renderer and clears mUpdateThread so doResume can
	 * start a replacement.
	 */
	private class UpdateThread extends Thread {
		/** Indicates the running state of the thread */
		public static final int RUNNING = 1;
		/** Indicates the paused state of the thread */
		public static final int PAUSED = 2;

		GameSurfaceView gameSurfaceView = null;
		boolean mDone = false;
		int state = RUNNING, number;

		public UpdateThread(GameSurfaceView gameSurfaceView, int num) {
			super("UpdateThread " + num);
			this.number = num;
			this.gameSurfaceView = gameSurfaceView;
		}

		@Override
		public void run() {
			try {
				while (!mDone) {
					synchronized (this) {
						if (state == PAUSED) {
							return;
						}

						if (mDone || gameSurfaceView == null) {
							return;
						}

						notifyAll();
					}
					if (state == RUNNING && gameSurfaceView != null) {
						gameSurfaceView.onTickUpdate();
					}
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag that catching the exception cleared.
				interrupt();
			} finally {
				// Lets onDrawFrame go on, so the GL thread is not left waiting on a thread that
				// has ended.
				if (gameSurfaceView != null) {
					gameSurfaceView.notifyCanDraw();
					gameSurfaceView.mUpdateThread = null;
				}
			}
		}

		public void stopRequest() {
			synchronized (this) {
				state = PAUSED;
				notifyAll();
			}
		}

		/**
		 * 
		 * Starts the update thread again
		 */
		public void onResume() {
			synchronized (this) {
				state = RUNNING;
				notifyAll();
			}
		}

		public void onPause() {

			synchronized (this) {
				state = PAUSED;
				notifyAll();
			}
		}

		/**
		 * 
		 * Notifies the thread to exit completely
		 */
		public void exit() {
			// Sets mDone so the loop ends, waits for the thread to finish, then releases the
			// renderer.
			synchronized (this) {
				mDone = true;
				notifyAll();
			}

			try {
				join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				if (gameSurfaceView != null)
					gameSurfaceView.notifyCanDraw();
			}

		}

		public boolean isPaused() {
			synchronized (this) {
				boolean temp = state == PAUSED;
				notifyAll();
				return temp;
			}
		}

	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		world.onSaveInstanceState(savedInstanceState);
	}

	public void onLoadInstanceState(Bundle savedInstanceState) {
		world.mPaused = false;
		world.onLoadInstanceState(savedInstanceState);
	}

	public void save(SavedData data) {
		// Item selection is saved before the world, and load restores them in the same order.
		selectItemButton.save(data);
		world.save(data);
	}

	public void load(SavedData data) {
		selectItemButton.load(data);
		world.load(data);
	}

	public void setOnGoToMainMenuListener(onGoToMainMenuListener go) {
		this.onGoToMainMenu = go;
		world.setOnGoToMainMenuListener(go);
	}

	public void newGame() {
		world.setDefaultPos();
		world.getPlayer().reset();
	}

	public void load(Stage data) {
		world.mPaused = false;

		// Stage id 0 keeps the tutorial; any other stage drops it for the rest of this view's
		// life.
		if (data.getId() != 0)
			this.tutorial = null;
		stage = data.getId();
		world.loadWorld(data);
	}

	public void loadData(SQLiteDatabase db) {
		selectItemButton.load(db);
	}

	public void saveData(SQLiteDatabase db) {
		selectItemButton.save(db);
	}

	public int getStageId() {
		return stage;
	}
}
