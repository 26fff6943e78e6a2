/*
 * Mutable vertex whose x, y and z toVector copies into a new Vector3; u and v are carried
 * alongside.
 */
package com.solvalix.ninja.objects;

public class Vertex{
	public float x,y,z,u,v;
	Vector3 toVector()
	{
		return new Vector3(x,y,z);
	}
}
