/*
 * Mutable float 3-vector whose arithmetic methods return new instances, plus static geometry tests
 * used for collision. These tests cover plane side, segment-plane intersection, point-in-triangle
 * with and without height, segment-sphere hits and distance checks. Angles come in as degrees and
 * are converted with piover180, and headings are measured from +z toward +x.
 */
package com.solvalix.ninja.objects;

public class Vector3 {
	public float x;
	public float y;
	public float z;
	/**
	 * Degrees-to-radians factor, pi/180.
	 */
	static final float  piover180 = 0.01745329251f;
	public Vector3()
	{
		x = 0.0f; y = 0.0f; z = 0.0f;
	}
	public Vector3(float newx, float newy, float newz)
	{
		x = newx; y = newy; z = newz;
	}
	/**
	 * Horizontal vector of length r at th2 degrees from +z; for example, r=2 and th2=90 give about
	 * (2,0,0).
	 */
	public Vector3(float r,float th2){
		th2 *= piover180;
		x = r*(float)Math.sin(th2); y = 0.0f; z = r*(float)Math.cos(th2);
	}
	public Vector3(Vector3 v)
	{
		x = v.x; y = v.y; z = v.z;
	}
	public void set(float x, float y, float z)
	{
		this.x = x; this.y = y; this.z = z;
	}
	public void set(Vector3 v)
	{
		this.x = v.x; this.y = v.y; this.z = v.z;
	}
	public float getx()
	{
		return x;
	}
	public float gety()
	{
		return y;
	}
	public float getz()
	{
		return z;
	}
	public void setx(float x)
	{
		this.x = x;
	}
	public void sety(float y)
	{
		this.y = y;
	}
	public void setz(float z)
	{
		this.z = z;
	}
	/**
	 * th1 sets the height (y = r sin th1) and th2 the heading; the th1==0 branch is the same
	 * formula with cos 1 and sin 0.
	 */
	public void setByAngle(float r,float th1, float th2){
		th1 *= piover180;
		th2*= piover180;
		if(th1==0)
		{
			x = r*(float)Math.sin(th2); y = 0.0f; z = r*(float)Math.cos(th2);
		}
		else
		{
			x = (float)Math.cos(th1)*r*(float)Math.sin(th2);
			y = r*(float)Math.sin(th1);
			z = (float)Math.cos(th1)*r*(float)Math.cos(th2);
		}
	}
	public Vector3 add(Vector3 v)
	{
		return new Vector3(x+v.x,y+v.y,z+v.z);
	}
	public Vector3 subtract(Vector3 v)
	{
		return new Vector3(x-v.x,y-v.y,z-v.z);
	}
	public float inner(Vector3 v)
	{
		return x*v.x+y*v.y+z*v.z;
	}
	public float abs()
	{
		return(float) Math.sqrt(x*x+y*y+z*z);
	}
	public Vector3 cross(Vector3 vec)
	{
		float a, b, c;
		a = y*vec.z-z*vec.y;
		b = z*vec.x-x*vec.z;
		c = x*vec.y-y*vec.x;
		return new Vector3(a,b,c);
	}
	
	public Vector3 multiply(float f)
	{
		return new Vector3(x*f,y*f,z*f);
	}
	public Vector3 devide(float f)
	{
		return new Vector3(x/f,y/f,z/f);
	}
	public boolean equal(Vector3 vec)
	{
		// Exact float comparison, with no tolerance.
		return (x==vec.x&&y==vec.y&&z==vec.z);
	}
	public float distanceWithPlane(Vector3 normal, Vector3 center)
	{
		Vector3 dif = subtract(center);
		// Signed result, positive on the side the normal points to; dividing by normal.abs() also
		// allows non-unit normals.
		return normal.inner(dif)/normal.abs();
	}
	public static float distanceWithLine(Vector3 p1, Vector3 p2, Vector3 v)
	{
		Vector3 vec1 = v.subtract(p1);
		Vector3 vec2 = p2.subtract(p1);
		Vector3 c = vec1.cross(vec2);
		// The cross product's length is the parallelogram area, and dividing by the base length
		// gives v's distance from the infinite line through p1 and p2.
		return c.abs()/vec2.abs();
	}
	public static boolean collisionLineAndPlane(Vector3 p1, Vector3 p2, Vector3 normal, Vector3 center)
	{
		Vector3 v1 = p1.subtract(center);
		Vector3 v2 = p2.subtract(center);
		// True only when the endpoints are on strictly opposite sides; a point exactly on the
		// plane counts as the non-positive side.
		return (v1.inner(normal)>0^v2.inner(normal)>0) ;
		
	}
	public static Vector3 intersectionLineAndPlane(Vector3 p1, Vector3 p2, Vector3 normal, Vector3 center)
	{
		float d1 = Math.abs(p1.distanceWithPlane(normal, center));
		float d2 = Math.abs(p2.distanceWithPlane(normal, center));
		// Interpolates by distance ratio: with d1=1 and d2=3, ratio 0.25 gives p1+0.25(p2-p1). If
		// both endpoints lie on the plane, 0/0 yields NaN.
		float ratio =d1/(d1+d2);
		return p2.multiply(ratio).add(p1.multiply(1-ratio));
	}
	public static boolean isInPlane(Vector3 p1, Vector3 p2, Vector3 p3, Vector3 v)
	{
		Vector3 vec[] = {p1.subtract(v),p2.subtract(v),p3.subtract(v)};
		Vector3 normal = Vector3.getNormal(p1, p2, p3);
		for(int i=0;i<3;i++)
		{
			// v passes when each pair of corner offsets turns the same way as the normal. Points
			// above or below the triangle inside its prism pass too.
			if(vec[i].cross(vec[(i+1)%3]).inner(normal)<0)
			{
				return false;
			}
		}
		return true;
	}
	public static boolean isOnPlane(Vector3 p1, Vector3 p2, Vector3 p3, Vector3 v)
	{
		Vector3 vec[] = {p1.subtract(v),p2.subtract(v),p3.subtract(v)};
		for(int i=0;i<3;i++)
		{
			// With y removed, each cross product points along y, so the sign depends on normal.y.
			// A vertical triangle (normal.y 0) therefore always returns true.
			vec[i].sety(0);
		}
		Vector3 normal = Vector3.getNormal(p1, p2, p3);
		for(int i=0;i<3;i++)
		{
			if(vec[i].cross(vec[(i+1)%3]).inner(normal)<0)
			{
				return false;
			}
		}
		return true;
	}
	public static boolean collisionLineAndSphere(Vector3 p1, Vector3 p2, Vector3 center, float r)
	{
		Vector3 v1 = p1.subtract(p2);
		Vector3 v2 = p2.subtract(center);
		float a = v1.inner(v1);
		float b = v1.inner(v2);
		float c = v2.inner(v2)-r*r;
		// Solves |p2 + t(p1-p2) - center|² = r² for t; a hit needs a root t in [0,1]. If p1 equals
		// p2, both roots are 0/0 = NaN and the result is false.
		float d = b*b-a*c;
		if(d<0)return false;
		float sqrtd = (float)Math.sqrt(d);
		float ans;
		ans = (-b+sqrtd)/a;
		if(ans<=1&&ans>=0)return true;
		ans = (-b-sqrtd)/a;
		if(ans<=1&&ans>=0)return true;
		return false;
	}
	public static float isWithin(Vector3 p1, Vector3 p2, float dist)
	{
		// Per-axis box test before the square root; returns the distance, or dist+0.1 when out of
		// range. Example: (0,0,0) and (3,4,0) with dist 5 returns 5.
		if(Math.abs(p1.x-p2.x)<=dist&&Math.abs(p1.y-p2.y)<=dist&&Math.abs(p1.z-p2.z)<=dist)
		{
			Vector3 dp = p1.subtract(p2);
			float abs = dp.abs();
			if(abs<=dist) return abs;
		}
		return dist+0.1f;
	}
	public static float isWithinPlane(Vector3 p1, Vector3 p2, float dist)
		{
			// Same as isWithin, but ignoring y.
			if(Math.abs(p1.x-p2.x)<=dist&&Math.abs(p1.z-p2.z)<=dist)
			{
				Vector3 dp = p1.subtract(p2);
				float f = (float) Math.sqrt(dp.x*dp.x+dp.z*dp.z);
				if(f<=dist) return f;
			}
			return dist+0.1f;
		}
	public static Vector3 getNormal(Vector3 pos1,Vector3 pos2,Vector3 pos3)
	{
		Vector3 vec1 = pos2.subtract(pos1);
		Vector3 vec2 = pos3.subtract(pos1);
		// Right-hand normal of pos1→pos2 and pos1→pos3; collinear or repeated points give NaN
		// components.
		return	vec1.cross(vec2).normalize();
	}
	public  Vector3 normalize()
	{
		float length = abs();
		return devide(length);
	}
	public float get( int i)
	{
		// Any index other than 0 or 1 reads z; set below likewise writes z.
		return i==0  ? x : i == 1 ? y : z;
	}
	public void set(int i,float f)
	{
		if(i==0)x = f; else if(i==1)y = f; else z = f;
	}
	public float getAngle()
	{
		float y;
		if(this.z==0)
		{
			// Avoids dividing x by zero; x=0 and z=0 gives 90.
			if(x>=0)y=90; else y=-90;
		}
		else
			{if(this.z>=0)y=(float)Math.atan(this.x/this.z)*57.29578f;
			else y=(float)Math.atan(this.x/this.z)*57.29578f+180;
			do
			{if(y>180)y-=360;
			else if(y<-180)y+=360;}
			while(!(180>=y&&y>=-180));}
		return y;
	}
}
