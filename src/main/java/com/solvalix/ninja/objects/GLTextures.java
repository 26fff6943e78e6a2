/*
 * Manages GL textures keyed either by drawable resource id or by asset path. Callers queue keys
 * with add, then loadTextures makes one texture name per queued key, resources first and assets
 * after, and records each key's index into the names array. setTexture binds a texture by key and
 * getTextureId returns its name. For an unknown key the unboxing throws and is caught, so nothing
 * is bound or 0 is returned. clearTextures empties the queues and maps and deletes the loaded
 * names.
 */
package com.solvalix.ninja.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLTextures {

	private GL10 gl;
	private Context context;
	private int[] textures;
	/**
	 * Maps a resource id to its index in textures.
	 */
	private HashMap<Integer,Integer> textureMap;

	/**
	 * Maps an asset path to its index; asset indexes start after all resource indexes.
	 */
	private HashMap<String,Integer> textureStringMap;
	private int[] textureFiles;

	private String[] textureStringFiles;

	public GLTextures(GL10 gl, Context context) {
		super();
		this.gl=gl;
		this.context = context;
		textureMap = new HashMap<Integer,Integer>();
		textureStringMap=new HashMap<String,Integer>();
		textures = null;
	}
	public void clearTextures(){
		textureFiles=null;
		textureStringFiles=null;
		textureMap.clear();
		textureStringMap.clear();
		if(textures!=null){
			gl.glDeleteTextures(textures.length, textures, 0);
		}
	}
	public void loadTextures() {
		int i;
		Bitmap bmpB4;
		Bitmap bmp;
		
		int textLength=0;
		int textStringLength=0;
		if(textureStringFiles!=null){
			textStringLength=textureStringFiles.length;
		}
		if(textureFiles!=null){
			textLength=textureFiles.length;
		}
		// With nothing queued it returns before touching GL and keeps any previous names.
		if(textLength+textStringLength==0)return;
		int[] tmp_tex = new int[textLength+textStringLength];
		gl.glGenTextures(textLength+textStringLength, tmp_tex, 0);
		textures=tmp_tex;

		for (i = 0; i < textLength; i++) {
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

			bmpB4 = BitmapFactory.decodeResource(context.getResources(), textureFiles[i], decodeOptions);
			bmp = ensureLoadedBitmapIsMutable(bmpB4);

			// A duplicate resource id overwrites its entry, so lookups reach the later texture.
			textureMap.put(textureFiles[i], i);

			int tex = tmp_tex[i];

			int width = bmp.getWidth();
			int height = bmp.getHeight();

			gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			
			// GL11 can generate mipmaps during the upload; otherwise buildMipmap uploads the
			// levels itself.
			if (gl instanceof GL11) {
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			} else {
				buildMipmap(gl, bmp);
			}
		}

		for(i=0;i<textStringLength;i++){
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			InputStream in = null;
			try{
				// If an asset fails to open, the IOException is swallowed. Its name stays
				// allocated but unmapped, so lookups by that path fail quietly.
				in=context.getAssets().open(textureStringFiles[i]);
				bmpB4 = BitmapFactory.decodeStream(in, null, decodeOptions);
				bmp = ensureLoadedBitmapIsMutable(bmpB4);
				// Asset indexes are offset by the resource count; with 3 resources and 2 assets,
				// asset 1 maps to index 4.
				textureStringMap.put(textureStringFiles[i],i+textLength);
				int tex = tmp_tex[i+textLength];
				gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				if (gl instanceof GL11) {
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
				} else {
					buildMipmap(gl, bmp);
				}
			}catch (IOException e){
				
			}
			// Closes the stream whether or not the upload succeeded.
			try{if(in!=null)in.close();}catch(IOException e){}
		}
		
	}
	// Uploads the base level and one half-size mipmap level.
	private void buildMipmap(GL10 gl, Bitmap bitmap) {
		// The input bitmap is recycled once a smaller copy exists, so callers must not use it
		// afterwards. A side of 1 stops the loop before halving; e.g. 256 by 128 uploads 256x128
		// at level 0 and 128x64 at level 1.
		int level = 0;

		int height = bitmap.getHeight();
		int width = bitmap.getWidth();

		while (true) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);

			if (height == 1 || width == 1) {
				break;
			}

			level++;

			height /= 2;
			width /= 2;
			Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, width, height, true);

			bitmap.recycle();
			bitmap = bitmap2;
			if(level>1){
				break;
			}
		}
	}
	
	
	
	public void setTexture(int id) {
		try {
			int textureid = textureMap.get(id);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[textureid]);
		} catch (Exception e) {
		}
	}
	public void setTexture(String id){
		try{
			int textureid=textureStringMap.get(id);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[textureid]);
		}catch(Exception e){}
	}
	
	public int getTextureId(String id){
		int tex=0;
		try{
			int textureid=textureStringMap.get(id);
			tex=textures[textureid];
		}catch(Exception e){}
		return tex;
	}
	public int getTextureId(int id){
		int tex=0;
		try {
			int textureid = textureMap.get(id);
			tex=textures[textureid];
		} catch (Exception e) {
		}
		return tex;
	}
	
	private static ByteBuffer extract (Bitmap bmp) {
		ByteBuffer bb = ByteBuffer.allocateDirect(bmp.getHeight() * bmp.getWidth() * 4);
		bb.order(ByteOrder.BIG_ENDIAN);
		IntBuffer ib = bb.asIntBuffer();
		for (int y = bmp.getHeight() - 1; y > -1; y--) {
			for (int x = 0; x < bmp.getWidth(); x++) {
				int px = bmp.getPixel(x, bmp.getHeight() - y - 1);
				int alpha = (px >> 24) & 0xff;
				int red = (px >> 16) & 0xff;
				int green = (px >> 8) & 0xff;
				int blue = px & 0xff;
				ib.put(red << 24 | green << 16 | blue << 8 | alpha);
			}
		}
		((Buffer) bb).position(0);
		return bb;
	}
	
	/**
	 * Each call copies the queue into an array one longer; new keys take effect only at the next
	 * loadTextures.
	 */
	public void add(String resource){
		if(textureStringFiles!=null){
			String[] newarray=new String[textureStringFiles.length+1];
			for(int i=0;i<textureStringFiles.length;i++){
				newarray[i]=textureStringFiles[i];
			}
			newarray[textureStringFiles.length]=resource;
			textureStringFiles=newarray;
		}else{
			textureStringFiles=new String[1];
			textureStringFiles[0]=resource;
		}
	}
	public void add(int resource){
		if(textureFiles!=null){
			int[] newarray=new int[textureFiles.length+1];
			for(int i=0;i<textureFiles.length;i++){
				newarray[i]=textureFiles[i];
			}
			newarray[textureFiles.length]=resource;
			textureFiles=newarray;
		}else{
			textureFiles=new int[1];
			textureFiles[0]=resource;
		}
	}
	/**
	 * An immutable decoded bitmap is copied into a mutable one with the same config and the
	 * original is recycled, so only one bitmap is left in either case.
	 */
	private Bitmap ensureLoadedBitmapIsMutable(final Bitmap pBitmap) {
		if (!pBitmap.isMutable()) {
			final Bitmap mutableBitmap = pBitmap.copy(pBitmap.getConfig(), true);
			pBitmap.recycle();
			return mutableBitmap;
		} else {
			return pBitmap;
		}
	}
}
