/*
 * Stores four differently ordered copies of one batch of triangles in the vertex, texture and
 * normal buffers, so a single draw call can pick an order by view angle. setVertices ranks the
 * triangles by the sum of their three first coordinates and by the sum of their three third
 * coordinates. It then writes the copies back to back from vertex index onward: third-sum
 * ascending, first-sum descending, third-sum descending, first-sum ascending. drawArrays selects
 * one copy, so the buffers must have room for four times count vertices past index.
 */
package com.solvalix.ninja.objects;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

public class TransPollies extends Pollies
{
	/**
	 * First vertex index of each triangle, in ascending order of its summed first coordinates;
	 * sized count/3.
	 */
	int[] sortedIndecesX;
	/**
	 * Same as sortedIndecesX, but ordered by the summed third coordinates rather than the second.
	 */
	int[] sortedIndecesY;
	public TransPollies(
					int texture,
					int in, int co,
					float[] vertices, float[] textures, float[] normals ,
					FloatBuffer vbuffer , FloatBuffer tbuffer, FloatBuffer nbuffer)
	{
		textureID = texture;
		index = in; count = co;
		sortedIndecesX = new int[co/3];
		sortedIndecesY = new int[co/3];
		// index and count must be set first, and count must cover at least one triangle, because
		// setVertices reads sortedx.get(0).
		setVertices(vertices, textures, normals ,vbuffer,tbuffer,nbuffer);
		
	}
	@Override
	public void setCount(int c)
	{
		count = c;
		// Only resizes the order arrays; setVertices must run again to fill them and rewrite the
		// buffers.
		sortedIndecesX = new int[c/3];
		sortedIndecesY = new int[c/3];
	}
	public void setVertices(
								float[] vertices,float[] textures, float[] normals,
								FloatBuffer vbuffer , FloatBuffer tbuffer, FloatBuffer nbuffer)

	{
		ArrayList<Float> xbuffer = new ArrayList<Float>();
		ArrayList<Float> ybuffer = new ArrayList<Float>();
		// Triangle i starts at float i*9, three vertices of three floats each, so offsets 0, 3 and
		// 6 are first coordinates and 2, 5 and 8 third ones. List slot n maps to vertex index
		// index+3n.
		for(int i=index/3;i<(index+count)/3;i++)
		{	
			xbuffer.add(vertices[i*9+0]+vertices[i*9+3]+vertices[i*9+6]);
			ybuffer.add(vertices[i*9+2]+vertices[i*9+5]+vertices[i*9+8]);
		}
		ArrayList<Float> sortedx = new ArrayList<Float>(xbuffer);
		ArrayList<Float> sortedy = new ArrayList<Float>(ybuffer);
		Collections.sort(sortedx);
		Collections.sort(sortedy);
		// values below every entry, used to mark already taken triangles
		float minx = sortedx.get(0)-1, miny =sortedy.get(0)-1;
		for (int i = 0; i < count / 3; i++) {
			// indexOf returns the first match, so among equal sums the earlier triangle is taken
			// first; overwriting its slot below keeps it from being picked again.
			int indx = xbuffer.indexOf(sortedx.get(i));
			int indy = ybuffer.indexOf(sortedy.get(i));
			sortedIndecesX[i] = index + (indx * 3);
			sortedIndecesY[i] = index + (indy * 3);
			xbuffer.set(indx, minx);
			ybuffer.set(indy, miny);
		}
		((Buffer) vbuffer).position(index*3);
		((Buffer) tbuffer).position(index*2);
		((Buffer) nbuffer).position(index*3);
		for(int i=0;i<count/3;i++)
		{
			for(int j=0;j<3;j++)
			{
				for(int k=0;k<3;k++)
				{
					// A vertex index v has its floats at v*3, so j*3+k walks the three vertices of
					// one triangle.
					vbuffer.put(vertices[(sortedIndecesY[i])*3+j*3+k]);
					nbuffer.put(normals[(sortedIndecesY[i])*3+j*3+k]);
								
				}
				for(int k=0;k<2;k++)
				{
					tbuffer.put(textures[(sortedIndecesY[i])*2+j*2+k]);
				}
				
			}

		}
		// Second copy, first-coordinate order reversed; copies must stay in this order to match
		// the dir values in drawArrays.
		for(int i=count/3-1;i>=0;i--)
		{
			for(int j=0;j<3;j++)
			{
				for(int k=0;k<3;k++)
				{
					vbuffer.put(vertices[(sortedIndecesX[i])*3+j*3+k]);
					nbuffer.put(normals[(sortedIndecesX[i])*3+j*3+k]);
								
				}
				for(int k=0;k<2;k++)
				{
					tbuffer.put(textures[(sortedIndecesX[i])*2+j*2+k]);
				}
				
			}

		}
		for (int i = count / 3 - 1; i >= 0; i--) {
			for (int j = 0; j < 3; j++) {
				for (int k = 0; k < 3; k++) {
					vbuffer.put(vertices[(sortedIndecesY[i])*3+j*3+k]);
					nbuffer.put(normals[(sortedIndecesY[i])*3+j*3+k]);
												
				}
				for (int k = 0; k < 2; k++) {
					tbuffer.put(textures[(sortedIndecesY[i])*2+j*2+k]);
				}
							
			}
	
		}
		for (int i = 0; i < count / 3 ; i++) {
			for (int j = 0; j < 3; j++) {
				for (int k = 0; k < 3; k++) {
					vbuffer.put(vertices[(sortedIndecesX[i])*3+j*3+k]);
					nbuffer.put(normals[(sortedIndecesX[i])*3+j*3+k]);
												
				}
				for (int k = 0; k < 2; k++) {
					tbuffer.put(textures[(sortedIndecesX[i])*2+j*2+k]);
				}
							
			}
	
		}
		
	}
	@Override
	public void drawArrays(GL10 gl, float anglexy) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
		// picks one of the four sorted copies depending on the view direction
		int dir=(int)((45+anglexy+360)/90)%4;
		// Each copy is count vertices long, so copy dir starts at index+count*dir.
		gl.glDrawArrays(GL10.GL_TRIANGLES, index+count*dir, count);
		
	}
	
}
