/*
 * Loads one game stage from a text asset and runs it: triangles, boundaries, goals, items and
 * enemies are parsed, all solid geometry goes into an octree for collision, and the world's
 * vertex, texture and normal data are packed into direct float buffers that other drawable classes
 * then share. Calls run in order: the constructor, then loadWorld(stage), then loadGLTexture,
 * which needs the texture list and buffers that loadWorld built. After that, draw and draw2D
 * render each frame, onUpdate advances the simulation and onTouchEvent steers the camera. The
 * makimono field gates both updates and touches while a message scroll is shown, and the done flag
 * marks the end of a stage.
 */
package com.solvalix.ninja.objects;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLU;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.solvalix.ninja.GameSurfaceView;
import com.solvalix.ninja.R;
import com.solvalix.ninja.Run;
import com.solvalix.ninja.SavedData;
import com.solvalix.ninja.controller.SelectItemButton;
import com.solvalix.ninja.data.GameSQLiteHelper;
import com.solvalix.ninja.data.Stage;
import com.solvalix.ninja.objects.chara.Archer;
import com.solvalix.ninja.objects.chara.Bullet;
import com.solvalix.ninja.objects.chara.BulletManger;
import com.solvalix.ninja.objects.chara.Chara;
import com.solvalix.ninja.objects.chara.Grenade;
import com.solvalix.ninja.objects.chara.Human;
import com.solvalix.ninja.objects.chara.Item;
import com.solvalix.ninja.objects.chara.Ninja;
import com.solvalix.ninja.objects.chara.Player;
import com.solvalix.ninja.objects.chara.Spearer;
import com.solvalix.ninja.sound.SoundManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;

public class World {
	private float oldX;
	private float oldY;
	/**
	 * Conversion factors between degrees and radians.
	 */
	private final float piover180 = 0.0174532925f;
	private final float d180overpi = 57.29577957855f;
	/**
	 * Camera pitch in degrees for the third-person view. Vertical drags change it, draw uses it as
	 * the X rotation, getEyeDist uses it to aim its probe, and it is kept in the saved instance
	 * state.
	 */
	private float lookupdown = 20.0f;
	
	/**
	 * Reset to KILLALL by loadWorld, changed to FINDGOAL when a NUMGOALS block is read, and then
	 * possibly replaced by the stage-id rules at the end of loadWorld. onUpdate ends a stage on
	 * its own only for KILLALL, BATTLE and STEALTH.
	 */
	public int goalType = 0;
	public final int KILLALL = 0;
	public final int FINDGOAL = 1;
	public final int FINDKEY = 2;
	public final int FINDMAKIMONO = 3;
	public final int BATTLE = 4;
	public final int TUTORIAL = 5;
	public final int STEALTH = 6;
	
	/**
	 * Degrees of turn per pixel of drag. Drags are clamped to 50 pixels per move event, so the
	 * third-person view turns at most 10 degrees per event.
	 */
	private final float TOUCH_SCALE = 0.2f;
	public boolean mPaused;
	/**
	 * Set when the stage ends (every enemy down, spotted during stealth, or player death). draw
	 * then shows the result scroll, and the touch handler clears the flag when that scroll is
	 * dismissed.
	 */
	public boolean done;
	
	private GLTextures textures;
	
	
	/**
	 * Direct, native-order buffers. The world's geometry comes first and is followed by room for
	 * the shapes of the other classes handed these buffers in loadWorld.
	 */
	private FloatBuffer vertexBuffer;   // buffer holding the vertices
	private FloatBuffer textureBuffer;
	private FloatBuffer normalBuffer;
	/**
	 * Flat copies of the world geometry in sector1 triangle order: 9 floats per triangle for
	 * positions and normals, 6 for texture coordinates.
	 */
	private float[] vertices;
	private float[] texture;
	private float[] normal;
	
	/**
	 * Static, so every World shares one player that survives stage reloads; loadWorld only creates
	 * a new one if this is null.
	 */
	static Player player = new Player();
	private Sector sector1;
	private Boundary[] boundaries;  
	private Goal[] goals;  
	private Human[] enemies;   
	private Item[] items;
	private int key = -1;
	
	SoundManager soundManager;
	
	private BulletManger bulletManager;
	
	public Context context;
	
	/**
	 * Octree bounded by the min/max box of all loaded geometry. It stays null until a load
	 * succeeds, so the collision helpers fall back to "no hit" before that.
	 */
	Octree field;
	/**
	 * Draw batches built in loadGLTexture, with opaque textures at the front and transparent ones
	 * at the back, so transparent geometry draws last.
	 */
	LinkedList<Pollies> pollies;
	
	/**
	 * Parallel lists with one entry per TEXTURE line: the texture name and the triangle count
	 * declared for it.
	 */
	ArrayList<String> textName;
	ArrayList<Integer> numTriangles;
	HPBar hpbar;
	private Makimono makimono;
	/**
	 * Tiny probe character shared by getEyeDist and canReach; each call overwrites its position
	 * before running a collision test.
	 */
	private Chara reachable;
	
	GameSurfaceView.onGoToMainMenuListener onGoToMainMenu;
	
	/**
	 * numtriangles counts array slots, which includes three blank slots for every triangle of a
	 * transparent texture.
	 */
	public class Sector {
		public int numtriangles;        // number of triangles in the sector
		public Triangle[] triangle;     // array of triangles
	}
	
	private String filename = "";
	/**
	 * Per-stage counters shown on the scoreboard and used by getScore; loadWorld and continueGame
	 * reset them.
	 */
	int assassinations = 0;
	int kills = 0;
	int spotted = 0;
	
	/**
	 * Difficulty tier from 1 to 5, derived from the stage id and passed to each enemy's
	 * constructor.
	 */
	int level = 1;
	/**
	 * Places the player at (0, 10.35, 0) before any stage is loaded and starts with an empty enemy
	 * array, so the enemy loops do nothing until loadWorld runs.
	 */
	public World(Context ctx){
		this.context = ctx;
		player.setContext(ctx);
		player.setPos(0.0f, 10.35f, 0.0f);
		player.setTexture(R.drawable.face, R.drawable.camo2, R.drawable.camo_arm_leg, R.drawable.camo_arm_leg);
		enemies = new Human[0];
		bulletManager = new BulletManger();
		Human.setBulletManger(bulletManager);
		// These registrations are static, so creating another World rebinds the bullet manager for
		// Human and the world for Object.
		Object.setWorld(this);
		hpbar = new HPBar();
		reachable = new Chara();
		reachable.setSize(new Vector3 (0.02f, 0.02f, 0.02f));
		makimono = null;
		
		soundManager = SoundManager.getInstance();
	}
	
	public void setContext(Context ctx)
	{
		this.context = ctx;
		player.setContext(ctx);
	}
	
	/**
	 * Reads the stage file line by line. Tagged lines fill enemies, the player, boundaries, goals
	 * and items right away; untagged lines are stored and turned into triangles after the whole
	 * file is read, because the texture blocks say how many of them belong to each texture.
	 */
	public void loadWorld(Stage stage) {
		String worldFile = stage.getFile();
		
		// Stage id to tier, for example: id 30 gives 1, id 60 gives 2, id 90 gives 3, id 110 gives
		// 4 and id 130 gives 5.
		if(stage.getId() <= 40)
		{
			level = 1;
		} else if(stage.getId() <= 75)
		{
			level = 2;
		} else if(stage.getId() <= 100)
		{
			level = 3;
		} else if(stage.getId() <= 125)
		{
			level = 4;
		} else{
			level = 5;
		}
		
		done = false;
		makimono = null;
		// ワールドを読み込みなおす。
		assassinations = 0;
		kills = 0;
		spotted = 0;
		if(player == null) {
			player = new Player();
		}
		filename = worldFile;
		// The box starts inverted, so any coordinate inside ±1000 replaces it on first sight.
		Vector3 min = new Vector3(1000.0f, 1000.0f, 1000.0f);
		Vector3 max = new Vector3(-1000.0f, -1000.0f, -1000.0f);
		// Any parse or IO exception is logged and the method returns early, so the buffers and
		// octree below are not rebuilt for that stage.
		try {
			// Collects the untagged vertex lines in file order, three per triangle, for the second
			// pass.
			List<String> lines = null;
			AssetManager assetManager = context.getAssets();
			List<String> linesTrans = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(worldFile)));
			
			sector1 = new Sector();
			sector1.numtriangles = 0;
			StringTokenizer stokenizer;
			textName = new ArrayList<String>();
			numTriangles = new ArrayList<Integer>();
			String newtext;
			boolean isTrans = false;
			int counter = 0;
			int numtriangles = 0;
			int numChara = 0;
			// Per-stage state is cleared here. items becomes an empty array, so draw's item loop
			// is safe when no NUMITEMS block appears, while null boundaries and goals mean there
			// are none.
			enemies = new Human[0];
			boundaries = null;
			goals = null;
			items = new Item[0];
			goalType = KILLALL;
			
			while(true){
				String line = reader.readLine();
				if(line == null)
				{
					break;
				}
				
				// A character header picks the class, and the very next line must hold "x z y
				// direction". NUMCHARAS has to come first; otherwise the indexing throws and the
				// outer catch ends the load.
				if(line.startsWith("//Chara") || line.startsWith("//Archer") || line.startsWith("//Spearer") || line.startsWith("//Ninja"))
				{
					if(line.startsWith("//Archer"))
					{
						enemies[numChara] = new Archer(level);
					} else if(line.startsWith("//Spearer"))
					{
						enemies[numChara] = new Spearer(level);
					} else if(line.startsWith("//Ninja"))
					{
						enemies[numChara] = new Ninja(level);
						// Ninjas get the blue outfit textures and a leg size of 0.7.
						enemies[numChara].setTexture(R.drawable.face2, R.drawable.ninja_blue, R.drawable.ninja_arm_leg_blue, R.drawable.ninja_arm_leg_blue);
						enemies[numChara].setLegSize(0.7f);
					} else if(line.startsWith("//Chara")){
						enemies[numChara] = new Human(level);
					}
					
					line = reader.readLine();
					
					stokenizer = new StringTokenizer(line);
					// All positions in the file use the same mapping: the first column is negated
					// and becomes x, the second is z and the third is y, each divided by 10. For
					// example, "12 30 5 1" gives the position (-1.2, 0.5, 3.0) with direction 1.
					float px = (Float.valueOf(stokenizer.nextToken()).floatValue() * -1) / 10;
					float pz = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
					float py = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
					
					float direction = Float.valueOf(stokenizer.nextToken()).floatValue();
					
					enemies[numChara].setFirstPos(px, py, pz);
					enemies[numChara].setFirstDir(direction);
					
					
					numChara++;
					continue;
					
				} else if (line.startsWith("//Player"))
				{
					line = reader.readLine();
					
					stokenizer = new StringTokenizer(line);
					float px = (Float.valueOf(stokenizer.nextToken()).floatValue() * -1) / 10;
					float pz = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
					float py = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
					
					float direction = Float.valueOf(stokenizer.nextToken()).floatValue();
					
					player.setFirstPos(px, py, pz);
					player.setFirstDir(direction);
					// The direction is counted in quarter turns and negated, so a direction of 1
					// gives a heading of -90.
					player.heading = (-1)*direction * 90.0f;
					
					continue;
				} else if (line.startsWith("//") || line.trim().equals("")){
					continue;
				} else if(line.startsWith("NUMPOLLIES")){
					String[] ss = line.split(" ");
					numtriangles = Integer.valueOf(ss[1]);
					continue;
				} else if (line.startsWith("TEXTURE")) {
					String ss[] = line.split(" ");
					newtext = ss[1];
					textName.add(newtext);
					if(newtext.startsWith("res/z_")){
						sector1.numtriangles += numtriangles * 4;
					} else {
						sector1.numtriangles += numtriangles;
					}
					
					numTriangles.add(numtriangles);
					continue;
				} else if(line.startsWith("NUMCHARAS")){
					String ss[] = line.split(" ");
					enemies = new Human[Integer.valueOf(ss[1])];
					continue;
				} else if(line.startsWith("NUMBOUNDARIES")){
					String ss[] = line.split(" ");
					boundaries = new Boundary[Integer.valueOf(ss[1])];
					for(int i = 0; i < boundaries.length; i++){
						boundaries[i] = new Boundary();
						for (int vertexnum = 0; vertexnum < 3; vertexnum++) {
							line = reader.readLine();
							while(line.startsWith("//")){
								line = reader.readLine();
							}
							stokenizer = new StringTokenizer(line);  // load up the tokenizer
							boundaries[i].vertex[vertexnum] = new Vertex();
							boundaries[i].vertex[vertexnum].x = (Float.valueOf(stokenizer.nextToken()).floatValue() * -1) / 10;
							boundaries[i].vertex[vertexnum].z = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
							boundaries[i].vertex[vertexnum].y = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
							boundaries[i].vertex[vertexnum].u = Float.valueOf(stokenizer.nextToken()).floatValue();
							boundaries[i].vertex[vertexnum].v = Float.valueOf(stokenizer.nextToken()).floatValue();
						}
						boundaries[i].setParameter();
						for(int j = 0; j < 3; j++){
							if(min.get(j) > boundaries[i].getMin(j)){
								min.set(j, boundaries[i].getMin(j));
							}
							if(max.get(j) < boundaries[i].getMax(j)){
								max.set(j, boundaries[i].getMax(j));
							}
						}
					}
					
					
					continue;
				} else if(line.startsWith("NUMGOALS")){
					goalType = FINDGOAL;
					String ss[] = line.split(" ");
					goals = new Goal[Integer.valueOf(ss[1])];

					for(int i = 0; i < goals.length; i++){
						goals[i] = new Goal();
						for (int vertexnum = 0; vertexnum < 3; vertexnum++) {
							line = reader.readLine();
							while(line.startsWith("//")){
								line = reader.readLine();
							}
							stokenizer = new StringTokenizer(line);  // load up the tokenizer
							goals[i].vertex[vertexnum] = new Vertex();
							goals[i].vertex[vertexnum].x = (Float.valueOf(stokenizer.nextToken()).floatValue() * -1) / 10;
							goals[i].vertex[vertexnum].z = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
							goals[i].vertex[vertexnum].y = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
							goals[i].vertex[vertexnum].u = Float.valueOf(stokenizer.nextToken()).floatValue();
							goals[i].vertex[vertexnum].v = Float.valueOf(stokenizer.nextToken()).floatValue();
						}
						goals[i].setParameter();
						for(int j = 0; j < 3; j++){
							if(min.get(j) > goals[i].getMin(j)){
								min.set(j, goals[i].getMin(j));
							}
							if(max.get(j) < goals[i].getMax(j)){
								max.set(j, goals[i].getMax(j));
							}
						}
					}
					continue;
				} else if(line.startsWith("NUMITEMS")){
					String ss[] = line.split(" ");
					items = new Item[Integer.valueOf(ss[1])];
					
					for(int i = 0; i < items.length; i++){
						items[i] = new Item();
						
						line = reader.readLine();
						while(line.startsWith("//")){
							line = reader.readLine();
						}
						stokenizer = new StringTokenizer(line);
						float px = (Float.valueOf(stokenizer.nextToken()).floatValue() * -1) / 10;
						float pz = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
						float py = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
						items[i].setItem(px, py, pz, Integer.valueOf(stokenizer.nextToken()));
					}
					
					continue;
				}
				
				// Any remaining line is a triangle vertex line and is kept in file order for the
				// second pass.
				if(isTrans)
				{
					linesTrans.add(line);
					continue;
				} else {
					if(lines == null)
					{
						lines = new ArrayList();
					}
					lines.add(line);
				}
				
				
			}

			reader.close();
			// The second pass reads the vertex lines in TEXTURE order. trianglenum indexes the
			// lines, three per triangle, while counter indexes the slots, blanks included.
			sector1.triangle = new Triangle[sector1.numtriangles];

			counter = 0;
			int trianglenum = 0;
			
			for(int i = 0; i < textName.size(); i ++){
				isTrans = textName.get(i).startsWith("res/z_");
				
				for (int j = 0; j < numTriangles.get(i); j++) {   // for each triangle
					Triangle triangle = new Triangle();
					triangle.setTrans(isTrans);
					
					for (int vertexnum = 0; vertexnum < 3; vertexnum++) {  // we will read three vertices
						String line = lines.get(trianglenum*3+vertexnum);
						stokenizer = new StringTokenizer(line);
						triangle.vertex[vertexnum] = new Vertex();
						triangle.vertex[vertexnum].x = (Float.valueOf(stokenizer.nextToken()).floatValue() * -1) / 10;
						triangle.vertex[vertexnum].z = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
						triangle.vertex[vertexnum].y = Float.valueOf(stokenizer.nextToken()).floatValue() / 10;
						triangle.vertex[vertexnum].u = Float.valueOf(stokenizer.nextToken()).floatValue();
						triangle.vertex[vertexnum].v = Float.valueOf(stokenizer.nextToken()).floatValue();
					}
					triangle.setParameter();
					for(int k = 0; k < 3; k++){
						if(min.get(k) > triangle.getMin(k)){
							min.set(k, triangle.getMin(k));
						}
						if(max.get(k) < triangle.getMax(k)){
							max.set(k, triangle.getMax(k));
						}
					}
					sector1.triangle[counter++] = triangle;
					trianglenum++;
					
				}
				// The blank triangles have default vertices and do not widen the bounding box.
				// They keep the arrays in step with the offsets in loadGLTexture, which advance 12
				// vertices per transparent triangle.
				if(isTrans){
					for (int j = 0; j < 3*numTriangles.get(i); j++) {   // for each triangle
						Triangle triangle = new Triangle();
						triangle.setTrans(isTrans);
						
						for (int vertexnum = 0; vertexnum < 3; vertexnum++) {
							triangle.vertex[vertexnum] = new Vertex();
						}
						triangle.setParameter();
						sector1.triangle[counter++] = triangle;
					}
				}
			}
			
			
		} catch (Exception e) {
			// Fields already changed above stay as they are when this early return happens.
			Log.e("World", "Could not load the World file!", e);
			return;
		}
		
		// The array sizes follow from the slot count: 3 vertices per triangle, with 3 floats each
		// for position and normal and 2 for texture.
		vertices = new float[sector1.numtriangles * 3 * 3];
		texture = new float[sector1.numtriangles * 3 * 2];
		normal = new float[sector1.numtriangles * 3 * 3];
		int counter = 0;
		int counter2 = 0;
		
		
		
		
		// The octree is built only after every block has widened min/max, so all geometry fits
		// inside its root box.
		field = new Octree(min, max, 0, 0);

		// Transparent triangles, blanks included, are left out of collision but are still packed
		// for drawing.
		for(Triangle triangle:sector1.triangle){
			if(!triangle.getTrans()){
				field.add(triangle);
			}
			
			for (Vertex vertex:triangle.vertex){
				 // Each triangle's single face normal is repeated for all three of its vertices,
				 // which gives flat shading per face.
				 normal[counter] = triangle.normal.x;
				 vertices[counter++] = vertex.x;
				 normal[counter]= triangle.normal.y;
				 vertices[counter++] = vertex.y;
				 normal[counter] = triangle.normal.z;
				 vertices[counter++] = vertex.z;
				 
				 texture[counter2++] = vertex.u;
				 texture[counter2++] = vertex.v;
			}
		}
		// Boundaries, goals and items are added to the octree only for collision.
		if(boundaries != null){
			for(Boundary bound:boundaries){
				field.add(bound);
			}
		}
		
		if(goals != null){
			for(Goal goal:goals){
				field.add(goal);
			}
		}
		
		if(items != null){
			for(Item item:items){
				field.add(item);
			}
		}
		
		// The sizes are world data plus fixed sections for the other shape classes. The world
		// arrays are written first, so each setCoord below receives buffers positioned just past
		// the data written before it.
		int vertexNum
		= vertices.length + Human.getVertices() * 3 + BackGround.getVertices() * 3 + Squre.getVertices() * 3 
		+ SelectItemButton.getVertices() * 3 + Number.getVertices() * 3 + Makimono.getVertices() * 3 + Sphere.getVertices() * 3 + BulletManger.getVertices() * 3;
		int textureNum
		= texture.length + Human.getVertices() * 2 + BackGround.getVertices() * 2 + Squre.getVertices() * 2
		+ SelectItemButton.getVertices() * 2 + Number.getVertices() * 2 + Makimono.getVertices() * 2;
		int normalNum = normal.length + Human.getVertices() * 3;
		// The OpenGL ES pointer calls need direct buffers in native byte order.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertexNum * 4);  // 4 bytes per float
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();

		byteBuf = ByteBuffer.allocateDirect(textureNum * 4);  // 4 bytes per float
		byteBuf.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuf.asFloatBuffer();
		
		byteBuf = ByteBuffer.allocateDirect(normalNum * 4);  // 4 bytes per float
		byteBuf.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuf.asFloatBuffer();
		
		// These writes leave each buffer's position at the end of the world data for the setCoord
		// calls that follow.
		vertexBuffer.put(vertices);
		textureBuffer.put(texture);
		normalBuffer.put(normal);
		Human.setCoord(vertexBuffer, textureBuffer, normalBuffer);
		BackGround.setCoord(vertexBuffer, textureBuffer);
		Squre.setCoord(vertexBuffer, textureBuffer);
		SelectItemButton.setCoord(vertexBuffer, textureBuffer);
		Number.setCoord(vertexBuffer, textureBuffer);
		Makimono.setCoord(vertexBuffer, textureBuffer);
		Sphere.setCoord(vertexBuffer);
		BulletManger.setCoord(vertexBuffer, textureBuffer);
		// Rewinding here lets later pointer setup begin at index 0.
		vertexBuffer.position(0);           // rewind the buffer to zero
		textureBuffer.position(0);          // rewind the buffer to zero
		normalBuffer.position(0);          // rewind the buffer to zero
		// A false value makes draw show the mission scroll on the next frame.
		started = false;
		// 特別なステージ
		if(stage.getId() >= 55){
			if(stage.getId() % 6 == 2)
			{
				goalType = STEALTH;
			} else if(stage.getId() % 6 == 5)
			{
				setBattleMode();
			}
		} else if(stage.getId() >= 15){
			if(stage.getId() % 8 == 2)
			{
				goalType = STEALTH;
			} else if(stage.getId() % 8 == 6)
			{
				setBattleMode();
			}
		} else if(stage.getId() % 5 == 4)
		{
			setBattleMode();
		} else if(stage.getId() == 0){
			goalType = TUTORIAL;
		}
		
		// The background music is picked after the goal type is final, so battle stages get their
		// own track.
		if(goalType == BATTLE)
		{
			soundManager.playBGM(R.raw.bgm2);
		} else {
			soundManager.playBGM(R.raw.bgm1);
		}
	}

	/**
	 * Third-person camera distance. A probe is cast from a point 0.3 above the player, 2 units
	 * along the view direction reversed and at the pitch lookupdown, and the collision pass can
	 * shorten it. The result is the probe's travel length, or 2 when the check reports no change.
	 */
	float getEyeDist()
	{
		Vector3 eye = player.pos.add(new Vector3(0.0f, 0.3f, 0.0f));
		reachable.setPos(eye);
		
		Vector3 vec = new Vector3();
		// Adding 180 to the heading points the probe behind the player, where the camera sits.
		vec.setByAngle(2.0f, lookupdown, player.heading + 180.0f);
		reachable.setNextPos(eye.add(vec));
		reachable.setAABB();
		checkCollision(reachable);
		
		if(!vec.equal(reachable.getNextPos()))
		{
			// The distance is measured from the eye to wherever the collision pass left the probe.
			float dist = (reachable.getNextPos().subtract(reachable.getPos())).abs();
			return dist;
		} else {
			return 2.0f;
		}
	}
	
	private boolean started;
	/**
	 * First turns end states into message scrolls, then renders the scrolling background, then the
	 * 3D scene with items, the player (third-person only), enemies, bullets and world batches.
	 */
	public void draw(GL10 gl, int filter) {
		float sceneroty;
		float scenerotx;
		
		// Checked only while no scroll is shown, so each end state creates its scroll once. The
		// tutorial respawns everything instead of ending.
		if(player.isDying()&& makimono == null)
		{
			if(goalType == TUTORIAL)
			{
				setDefaultPos();
				player.revive();
			} else {
				
				done = true;
				makimono = new Makimono();
				makimono.setSize(GameSurfaceView.width, GameSurfaceView.height);
				makimono.reset("\n\n       Game Over",gl, context);
			}
		} else if (done && makimono == null)
		{
			if(goalType == TUTORIAL){
				makimono = new Makimono();
				makimono.setSize(GameSurfaceView.width, GameSurfaceView.height);
				makimono.reset("\nEnd of the tutorial. Good luck!", gl, context);
			} else {
				// Scoreboard lines are assassinations, kills, spotted and score, with dashes in
				// battle mode. For example, 4 enemies, 2 assassinations, 3 kills and 1 spotted
				// give "2 3 1 55", since 40+20+15-20 = 55.
				makimono = new Scoreboard();
				makimono.setSize(GameSurfaceView.width, GameSurfaceView.height);
				if(isBattleMode())
				{
					makimono.reset("-\n" + kills + "\n-\n" + getScore() + "\n", gl, context);
				} else {
					makimono.reset(assassinations+"\n" + kills + "\n" + spotted + "\n" + getScore() + "\n", gl, context);
				}
			}
		}
		
		// On the first frame after a load, every mission except the tutorial shows its briefing
		// scroll.
		if(!started)
		{
			started = true;
			if(goalType != TUTORIAL){
				makimono = new Makimono();
				makimono.setSize(GameSurfaceView.width, GameSurfaceView.height);
				
				if(isBattleMode())
				{
					makimono.reset("\nMission:\n   Ambushed!!\n   Don't get killed!!",gl, context);
				} else if(goalType == STEALTH){
					makimono.reset("\nMission:\n   Watch out!!\n   Once they found you,\n   it will be game over.", gl, context);
				} else {
					makimono.reset("\nMission:\n   Assassinate all the \n   enemies.",gl, context);
				}
			}
		}
		// First-person view adds the player's aim offset to the heading and uses its own pitch.
		if (!player.selfView) {
			sceneroty = 180.0f - player.heading;
			scenerotx = lookupdown;
		} else {
			sceneroty = 180.0f - (player.heading - player.angle);
			scenerotx = player.selfViewUpdown;
		}
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glShadeModel(GL10.GL_SMOOTH);

		vertexBuffer.position(0);
		textureBuffer.position(0);
		normalBuffer.position(0);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		
		// The background is drawn in pixel space and shifted by the view angles at four screen
		// widths per full turn; for example, a sceneroty of 90 shifts it by one width.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl, 0, GameSurfaceView.width, GameSurfaceView.height, 0);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glEnable(GL10.GL_DEPTH_TEST); 
		gl.glEnable(GL10.GL_BLEND);
		
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glTranslatef(GameSurfaceView.width/2 - GameSurfaceView.width * 4 * sceneroty/360, 
				GameSurfaceView.height/2 - GameSurfaceView.width * 4 * scenerotx/360, 0.0f);
		textures.setTexture(R.drawable.mont);
		BackGround.draw(gl);
		gl.glPopMatrix();

		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Clearing depth after the background means it can never hide the 3D scene.
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The field of view is the player's zoom angle, with near and far planes at 0.1 and 100.
		GLU.gluPerspective(gl, player.zoomAngle, (float)GameSurfaceView.width / GameSurfaceView.height, 0.1f, 100.0f);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();   // reset the matrix to its default state
		
		// Third-person pulls back by the probed distance, then rotates about the point 0.3 above
		// the player, the same eye point getEyeDist uses.
		if(!player.selfView){
			gl.glTranslatef(0f, 0.0f, -getEyeDist());
			gl.glRotatef(scenerotx, 1.0f, 0f, 0f);
			gl.glRotatef(sceneroty, 0f, 1.0f, 0f);
			gl.glTranslatef(-player.pos.x, -player.pos.y -0.3f, -player.pos.z);
		} else{
			gl.glRotatef(scenerotx, 1.0f, 0f, 0f);
			gl.glRotatef(sceneroty, 0f, 1.0f, 0f);
			gl.glTranslatef(-player.pos.x, -player.pos.y-player.getEyePos(), -player.pos.z);
		}
		
		int i;
		for(i = 0; i < items.length; i++){
			items[i].draw(gl);
		}
		
		if(!player.selfView){
			player.draw(gl);
		}

		for(i = 0; i < enemies.length; i++){
			enemies[i].draw(gl);
		}
		
		// Bullets are drawn unlit and without normals, and both are switched back on for the world
		// batches.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisable(GL10.GL_LIGHTING);

		bulletManager.draw(gl);
		
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glEnable(GL10.GL_LIGHTING);
        
		// Opaque batches come first in the list and transparent ones last.
		for (Pollies poll : pollies) {
			poll.drawArrays(gl, sceneroty);
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisable(GL10.GL_LIGHTING);
	}
	
	/**
	 * Only the HP bar needs the surface size here; the scrolls read the static view size when they
	 * are created.
	 */
	public void setSize(int w, int h)
	{
		hpbar.setSize(w, h);
	}

	/**
	 * The HP bar is drawn first, so any scroll is drawn over it.
	 */
	public void draw2D(GL10 gl){
		hpbar.draw(gl,player.hp, player.maxhp);
		if(makimono != null)
		{
			makimono.draw(gl);
		}
	}
	
	/**
	 * Must run after loadWorld, since it uses textName, numTriangles and the packed arrays and
	 * buffers. The stage textures are registered after the fixed UI and character set before
	 * loading.
	 */
	public void loadGLTexture(GL10 gl, Context context, GLTextures tex) {
		textures = tex;
		textures.clearTextures();
		textures.add(R.drawable.controller);
		textures.add(R.drawable.camo);
		textures.add(R.drawable.face1);
		textures.add(R.drawable.face);
		textures.add(R.drawable.camo2);
		textures.add(R.drawable.cbutton);
		textures.add(R.drawable.button);
		textures.add(R.drawable.blank);
		textures.add(R.drawable.continue_button);
		textures.add(R.drawable.go_to_main_button);
		textures.add(R.drawable.item_grenade);
		textures.add(R.drawable.item_gun);
		textures.add(R.drawable.item_rifle);
		textures.add(R.drawable.item_rpg);
		textures.add(R.drawable.item_medicine);
		textures.add(R.drawable.number);
		textures.add(R.drawable.item);
		textures.add(R.drawable.scope);
		textures.add(R.drawable.scope_ninja_star);
		textures.add(R.drawable.black);
		textures.add(R.drawable.rpgscope);
		textures.add(R.drawable.camo_arm_leg);
		textures.add(R.drawable.kimono_arm);
		textures.add(R.drawable.hakama);
		textures.add(R.drawable.sword);
		textures.add(R.drawable.mont);
		textures.add(R.drawable.arrow);
		textures.add(R.drawable.archery);
		textures.add(R.drawable.kimono_arm_green);
		textures.add(R.drawable.kimono_arm_red);
		textures.add(R.drawable.kimono_arm_orange);
		textures.add(R.drawable.kimono_arm_purple);
		textures.add(R.drawable.kimono_green);
		textures.add(R.drawable.kimono_red);
		textures.add(R.drawable.kimono_orange);
		textures.add(R.drawable.kimono_purple);
		textures.add(R.drawable.ninja_blue);
		textures.add(R.drawable.ninja_arm_leg_blue);
		textures.add(R.drawable.face2);
		textures.add(R.drawable.makimono);
		textures.add(R.drawable.makimono_paper);
		textures.add(R.drawable.finger);
		textures.add(R.drawable.spear);
		
		int i;
		for(i = 0; i < textName.size(); i++){
			textures.add(textName.get(i));
		}
		textures.loadTextures();
		
		// num is the first vertex of each batch. For example, 10 opaque triangles then 2
		// transparent ones give (0, 30), then (30, 6), and the next batch would start at 54.
		int num = 0;
		pollies = new LinkedList<Pollies>();
		for(i = 0; i < textName.size(); i++){
			if(!textName.get(i).startsWith("res/z_")){
				// addFirst reverses the order of the opaque batches, but each one keeps its own
				// fixed start offset.
				pollies.addFirst(new Pollies(textures.getTextureId(textName.get(i)), num, numTriangles.get(i).intValue() * 3));
				num += numTriangles.get(i).intValue() * 3;
			} else {
				// Transparent batches also get the raw arrays and the buffers, and they step over
				// the three blank slots per triangle.
				pollies.addLast(new TransPollies(textures.getTextureId(textName.get(i)), num, numTriangles.get(i).intValue() * 3, vertices, texture, normal, vertexBuffer, textureBuffer, normalBuffer));
				num += numTriangles.get(i).intValue() * 4 * 3;
			}
		}
	}	
	
	
	//Touch control varibles
	private int clicked;
	/**
	 * pointerID is the index of the finger steering the camera, or -1 for none. clicked detects a
	 * first-person tap: it is 1 on touch-down, grows on motionless moves, returns to 0 on real
	 * motion or once it passes 10, and a release while it is above 0 fires a shot.
	 */
	int pointerID = -1;
	
	/**
	 * Resets the drag origin and cancels any pending tap.
	 */
	public void setOldTouchPoint(MotionEvent event)
	{
		oldX = event.getX();
		oldY = event.getY();
		clicked = 0;
	}
	
	/**
	 * While a scroll is shown, every touch is consumed. A release after the scroll's count passes
	 * 20 dismisses it, and if the stage was done it either revives the dying player or records the
	 * clear, then returns to the main menu.
	 */
	public boolean onTouchEvent(MotionEvent event){
		if(makimono != null){
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				if(makimono.getCount() > 20){

					if(done){
						if(player.isDying()){
							player.revive();
						} else {
							// The stage clear is stored with 180, the score and the maximum score
							// for this stage id.
							GameSQLiteHelper.clearStage(Run.db, Run.stage.getId(), 180, getScore(), getMaxScore());
						}
						onGoToMainMenu.onGoToMainMenu();
					}
					done = false;
					makimono = null;
				}
			}
			return true;
		}
		
		// Splits the action into its type and the index of the pointer it concerns.
		int action = (event.getAction()& MotionEvent.ACTION_MASK);
	    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)>> MotionEvent.ACTION_POINTER_ID_SHIFT;
	    int pointerCount = event.getPointerCount();
	    
	    // Forgets the steering finger if its index no longer exists in this event.
	    if(pointerID >= pointerCount)
		{
			pointerID = -1;
		}
	    
	    // A move carries no pointer bits, so the raw action can be compared directly.
	    if((event.getAction() == MotionEvent.ACTION_MOVE))
	    {
	    	if(pointerID != -1)
	    	{
		        	float x = event.getX(pointerID);
		        	float y = event.getY(pointerID);
		        	float dX = x - oldX;
		        	float dY = y - oldY;
		        	// Clamping to ±50 pixels keeps a single jumpy event from spinning the view.
		        	if(dX > 50)
		        	{
		        		dX = 50;
		        	} else if(dX < -50)
		        	{
		        		dX = -50;
		        	}
		        	if(dY > 50)
		        	{
		        		dY = 50;
		        	} else if(dY < -50)
		        	{
		        		dY = -50;
		        	}
		        	
		        	// A first-person tap stays armed only while moves report zero change.
		        	if(player.selfView)
					{
						// Turning scales with zoom, so zooming in slows aiming. For example, a
						// drag of 50 at zoom 45 turns 10 degrees, and at zoom 15 it turns about
						// 3.3.
						player.angle -= dX * TOUCH_SCALE * player.zoomAngle / 45;
						player.selfViewUpdown -= dY * TOUCH_SCALE * player.zoomAngle / 45;
						
						if(dX == 0 && dY == 0)
						{
							if(clicked > 0)
							{
								clicked++;
								if(clicked > 10){
									clicked = 0;
								}
							}
						} else {
							clicked = 0;
						}
					} else {
						lookupdown -= dY * TOUCH_SCALE;
						player.heading += dX * TOUCH_SCALE;
					}
		        	// Each step is at most 10 degrees, so a single wrap keeps the heading within 0
		        	// to 360.
		        	if (player.heading < 0.0f) {
						player.heading += 360.0f;
					} else if (player.heading > 360.0f) {
						player.heading -= 360.0f;
					}
		        	
		            oldX = x;
		            oldY = y;
	    	}
	    } else if(action == MotionEvent.ACTION_DOWN || pointerID == -1&& action == MotionEvent.ACTION_POINTER_DOWN)
	    {
	    	// A new touch is taken for steering if it is the first finger, or any finger while
	    	// none is steering.
	    	float x = event.getX(pointerIndex);
	        float y = event.getY(pointerIndex);
	        
	        // Four screen zones are left to other controls by returning false without claiming the
	        // finger: the top-right corner, the bottom-left and bottom-right squares, and the
	        // bottom eighth.
	        if(x > GameSurfaceView.width - GameSurfaceView.height/2 && y < GameSurfaceView.height/4)
	        {
	        	return false;
	        }
	        if(x < GameSurfaceView.height/2 && y > GameSurfaceView.height/2)
	        {
	        	return false;
	        }
	        if(x > GameSurfaceView.width - GameSurfaceView.height/2 && y > GameSurfaceView.height/2)
	        {
	        	return false;
	        }
	        if(y > GameSurfaceView.height * 7 / 8)
	        {
	        	return false;
	        }
	        // The index is kept as the steering finger, and the tap detector is armed only in
	        // first-person.
	        pointerID = pointerIndex;
			if(player.selfView)
			{
				clicked = 1;
			}
			
			oldX = x;
			oldY = y;
	    } else if(action == MotionEvent.ACTION_UP || pointerID == pointerIndex&& action == MotionEvent.ACTION_POINTER_UP)
    	{
	        // Release of the first finger, or of the steering finger among several.
	        float x = event.getX(pointerIndex);
	        float y = event.getY(pointerIndex);
	        
	        if(pointerID != -1)
	        {
		        // A shot needs an armed tap and a release exactly at the last recorded point.
		        if(clicked > 0)
		        {
		        	if(x == oldX && y == oldY)
		        	{
		        		player.shoot(player.heading - player.angle, player.selfViewUpdown);
		        	}
		        }
		        clicked = 0;
	        }
            pointerID = -1;
	    }
	    return false;
	}


	/**
	 * Does nothing while a scroll is shown. Otherwise it advances bullets, then the player, then
	 * each enemy (think then proceed), then the first-person aim drift, and finally checks for the
	 * end of the stage.
	 */
	public void onUpdate(long nanosecondsElapsed) throws InterruptedException {
        float secondsElapsed = nanosecondsElapsed/1000000000.0f;
        
        //Update world objects	
        
        if(makimono != null)
        {
        	return;// do not update during makimono is displayed.
        }
        
        bulletManager.proceed();
        player.proceed();
        
        // goal stays true only if every enemy is dying; with zero enemies it stays true, so such a
        // stage ends at once.
        boolean goal = true;
        for(int i = 0; i < enemies.length; i++){
        	enemies[i].think();
        	enemies[i].proceed();
        	if(enemies[i].isDying() && goal)
        	{
        		goal = true;
        	} else {
        		goal = false;
        	}
        }
        
        if(player.selfView){
            player.angle += player.dangle;
            player.selfViewUpdown += player.dangleUpdown;
        }
        
        // FINDGOAL and TUTORIAL stages never end here.
        if(goalType == KILLALL || goalType == BATTLE || goalType == STEALTH){
        	if(goal)
        	{
        		goToNextStage();
        	}
        }
	}

	/**
	 * Does nothing before a stage has loaded.
	 */
	public void checkCollision(Chara chara) {
		if(field != null)
		{
			field.checkCollision(chara);
		}
	}

	/**
	 * Returns 0, meaning no floor contact, when there is no octree yet.
	 */
	public int checkFloorCollision(Vector3 before, Vector3 after){
		if(field != null)
		{
			return field.checkCollision(before, after);
		} else {
			return 0;
		}
	}
	
	public Vector3 getPlayerPos(){
		return player.getPos();
	}

	public float getPlayerCamo() {
		return player.getCamo();
	}
	
	/**
	 * Enemies are tested in array order, and the first hit returns true without testing the
	 * player.
	 */
	public boolean checkHit(Bullet bullet)
	{
        boolean hit = false;
		for(int i = 0; i < enemies.length; i++){
			if(bullet.checkHit(enemies[i]))
			{
				hit = true;
				return hit;
			}
		}
		// The player can only be hit by a bullet that missed every enemy.
		if(bullet.checkHit(player))
		{
			hit = true;
        }
		return hit;
	}
	
	/**
	 * Damages everyone within 1.5 units with linear falloff, enemies whether dying or not, and the
	 * player too. It returns false in every case.
	 */
	public boolean checkGrenadeHit(Grenade grenade)
	{
        float dist;
		for(Human enemy:enemies){
			dist = (enemy.pos.subtract(grenade.pos)).abs();
			if(dist <= 1.5){
				// Damage is power × (1.5 − d) / 1.5, truncated. For example, a power of 100 at d =
				// 0.75 deals 50, and at d = 1.5 it deals 0.
				enemy.gotHit((int)(grenade.power * (1.5-dist) / 1.5), enemy.angleTo(grenade.pos));
			}
		}
		dist = (player.pos.subtract(grenade.pos)).abs();
		if(dist <= 1.5){
			player.gotHit((int)(grenade.power * (1.5-dist) / 1.5));
		}
		// Callers get the same result whether or not anything was hit.
		return false;
	}
	
	/**
	 * Line-of-movement test: the probe tries to move from p1 to p2, and the target counts as
	 * reachable when the collision pass leaves its next position unchanged.
	 */
	public boolean canReach(Vector3 p1, Vector3 p2) {
		reachable.setPos(p1);
		reachable.setNextPos(p2);
		reachable.setAABB();
		// p2 is copied first so the comparison stays valid even if the collision pass changes the
		// vector it was given.
		Vector3 before = new Vector3(p2);
		checkCollision(reachable);
		
		if(before.equal(reachable.getNextPos()))
		{
			return true;
		} else {
			return false;
		}
	}
	
	public void showButtons(){
	}
	
	void hideButtons(){
		
	}
	
	/**
	 * Restarts the current stage: the counters are zeroed, the player is revived and all
	 * characters go back to their start positions.
	 */
	void continueGame(){
		assassinations = 0;
		kills = 0;
		spotted = 0;
		player.revive();
		setDefaultPos();
	}

	/**
	 * Picks the living enemy with the smallest value from Vector3.isWithin, starting from a limit
	 * of 6.
	 */
	public void autoAim() {
		Vector3 vec = player.getPos();
		float res;
		float mindist = 6;
		int nearest = -1;
		for(int i = 0; i < enemies.length; i++){
			if(!enemies[i].isDying()){
				// Every living enemy is checked; dying ones are skipped so the shot is never aimed
				// at a body.
				res = Vector3.isWithin(enemies[i].getPos(), vec, 6);
				if(res < mindist)
				{
					mindist = res;
					nearest = i;
				}
			}
		}
		
		// The shot bends toward that enemy only if its value is under 5 and it lies within 45
		// degrees of the player's facing; otherwise it follows the player's current aim.
		if(nearest != -1 && mindist < 5)
		{
			vec = enemies[nearest].pos;
			float xy = player.angleTo(vec);
			if(Math.abs(xy) < 45){
				float z = player.anglezTo(vec);
				player.launch(player.anglePlane + xy, z, player.getLevel());
			} else {
				player.launch(player.anglePlane, player.angleEyeHeight, player.getLevel());
			}
		} else {
			player.launch(player.anglePlane, player.angleEyeHeight, player.getLevel());
		}
	}

	public void pause() {
		clicked = 0;
		mPaused = true;
	}

	/**
	 * One entry per enemy index, so restoring needs a world loaded with the same stage and enemy
	 * count.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("player", player.toString());
		savedInstanceState.putString("look up down", String.valueOf(lookupdown));
		savedInstanceState.putString("heading", String.valueOf(player.heading));
		for(int i = 0; i<enemies.length; i++){
			savedInstanceState.putString("enemy " + i, enemies[i].toString());
		}
		
		savedInstanceState.putString("assassinations", String.valueOf(assassinations));
		savedInstanceState.putString("kills", String.valueOf(kills));
		savedInstanceState.putString("spotted", String.valueOf(spotted));
	}

	/**
	 * Values are parsed back with the same keys as onSaveInstanceState; a missing key makes the
	 * parsing throw.
	 */
	public void onLoadInstanceState(Bundle savedInstanceState) {
		player.load(savedInstanceState.getString("player"));
		if(player.isDying())
		{
			mPaused = false;
		}
		lookupdown = Float.parseFloat(savedInstanceState.getString("look up down"));
		player.heading = Float.parseFloat(savedInstanceState.getString("heading"));
		for(int i = 0; i<enemies.length; i++){
			enemies[i].load(savedInstanceState.getString("enemy " + i));
		}
		assassinations = Integer.parseInt(savedInstanceState.getString("assassinations"));
		kills = Integer.parseInt(savedInstanceState.getString("kills"));
		spotted = Integer.parseInt(savedInstanceState.getString("spotted"));
		// Marking the stage started stops the mission briefing from appearing again after a
		// restore.
		started = true;
	}

	/**
	 * Only the player's state is written to the persistent save.
	 */
	public void save(SavedData saveddata) {
		saveddata.setPlayer(player.toString());
	}

	public void load(SavedData saveddata) {
		player.load(saveddata.getPlayer());
		player.resetPos();
	}

	public void setItem(SelectItemButton selectItem) {
		player.setItem(selectItem);
	}
	
	/**
	 * 次のステージに進む
	 */
	public void goToNextStage() {
		// Only flags the end. draw then shows the scoreboard, and dismissing it records the clear.
		done = true;
	}

	public void setDefaultPos() {
		player.resetPos();
		for(int i = 0; i < enemies.length; i++){
			enemies[i].reset();
		}
	}

	public void getItem(int item) {
		player.getItem(item);
	}
	
	public void setOnGoToMainMenuListener(GameSurfaceView.onGoToMainMenuListener listener) {
		this.onGoToMainMenu  = listener;
	}
	
	public Player getPlayer(){
		return player;
	}

	public void incrementAssassinations()
	{
		assassinations++;
	}
	
	public void incrementKills()
	{
		kills++;
	}
	
	/**
	 * During a stealth mission, being spotted kills the player and ends the stage at once. Battle
	 * mode does not count sightings.
	 */
	public void incrementSpotted()
	{
		if(goalType == STEALTH)
		{
			player.setDying(true);
			done = true;
		}
		if(goalType != BATTLE)
		{
			spotted++;
		}
	}
	
	/**
	 * Battle mode always awards the full 20 per enemy. Otherwise the score is 10 per enemy, plus
	 * 10 per assassination and 5 per kill, minus 20 per sighting, and never below zero.
	 */
	int getScore(){
		int score;
		if(isBattleMode())
		{
			score = enemies.length * 20;
		} else {
			// For example, with 3 enemies, 0 assassinations, 1 kill and 3 sightings the score is
			// 30+0+5−60 = −25, which is raised to 0.
			score = enemies.length * 10 + assassinations * 10 + kills * 5 - spotted * 20;
			if(score < 0)
			{
				score = 0;
			}
		}
		return score;
	}

	/**
	 * The ceiling is 20 per enemy, the same value battle mode awards.
	 */
	int getMaxScore(){
		return enemies.length * 20;
	}
	
	public boolean isBattleMode(){
		return (goalType == BATTLE);
	}
	
	/**
	 * Has to run after the enemies are created, since each one is switched into battle behaviour
	 * here.
	 */
	public void setBattleMode(){
		goalType = BATTLE;
		for(Human enemy:enemies)
		{
			enemy.startBattle();
		}
	}

	/**
	 * Volume is (7.5 − r) / 7.5, where r is the result of isWithin with a limit of 7.5. An r of 0
	 * gives full volume, 7.5 gives silence, and 3 gives 0.6.
	 */
	public void soundEffect(int raw, Vector3 pos){
		float result = Vector3.isWithin(player.getPos(), pos, 7.5f);
		result = (7.5f - result) / 7.5f;
		soundManager.playSound(raw, result);
	}
}
