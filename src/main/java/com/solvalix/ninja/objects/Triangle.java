/*
 * Holds one collision triangle. setParameter copies the three Vertex positions into vec, fills the
 * inherited pos and size with a box padded by 0.2 on each axis, and computes the unit normal.
 * checkCollision(Chara) first needs the inherited check to pass. It then clips nextPos for
 * characters with size.x at most 0.02, sets the height of nextPos on sloped faces, and on vertical
 * or horizontal faces pushes nextPos out by half the character size. setParameter must run after
 * vertex is filled and before either check.
 */
package com.solvalix.ninja.objects;

import com.solvalix.ninja.objects.chara.Chara;

public class Triangle extends Object{
	public Vertex[] vertex;
	/**
	 * Copies of the vertex positions; filled by setParameter.
	 */
	Vector3[] vec;
	Vector3 normal;
	Vector3 normal2;
	boolean isTrans = true;
	Triangle()
	{
		vertex = new Vertex[3];
		vec = new Vector3[3];
		
	}
	void setTrans(boolean t)
	{
		isTrans = t;
	}
	boolean getTrans()
	{
		return isTrans;
	}
	void setParameter()
	{
		for(int i=0;i<3;i++)
			vec[i] = new Vector3(vertex[i].x, vertex[i].y, vertex[i].z);
		for(int i=0;i<3;i++)
		{
			float min = vec[0].get(i);
			float max = vec[0].get(i);
			for(int j=1;j<3;j++)
			{
				if(min>vec[j].get(i))
				{
					min = vec[j].get(i);
				}
				if(max<vec[j].get(i))
				{
					max = vec[j].get(i);
				}
			}
			// The 0.2 padding keeps flat triangles from having a zero extent; for example, a floor
			// at y=1 gets size.y 0.2 centred at 1.
			size.set(i,max-min + 0.2f);
			pos.set(i, (max+min)/2);
		}
		// Two equal corners would make getNormal divide a zero cross product by its zero length.
		// Such triangles instead get a placeholder normal and a zero-size box.
		if(!(vec[0].equal(vec[1])||vec[1].equal(vec[2])||vec[2].equal(vec[0])))
		{
			normal = Vector3.getNormal(vec[0], vec[1], vec[2]); 
			// Built as (-z, y, x) of the normal; for example, normal (1,0,0) gives (0,0,1).
			normal2 = new Vector3(-normal.z,normal.y,normal.x);
		}
		else
		{
			normal = new Vector3(1,0,0);
			normal2 = new Vector3(1,0,0);
			size.set(0, 0, 0);
			
		}
		
	}
	@Override
	public boolean checkCollision(Chara c)
	{
		if(super.checkCollision(c))
		{
			if(c.size.x<=0.02f)
			{
				Vector3 tmpv = c.pos.subtract(vec[0]);
				// The plane is shifted by size.x toward the character's side, so contact happens
				// that far from the face.
				if(tmpv.inner(normal)>0) tmpv = vec[0].add(normal.multiply(c.size.x));
				else tmpv = vec[0].subtract(normal.multiply(c.size.x));
				if(Vector3.collisionLineAndPlane(c.pos, c.nextPos, normal, tmpv))
				{
					Vector3 v =Vector3.intersectionLineAndPlane(c.pos, c.nextPos, normal, tmpv); 
					if(Vector3.isInPlane(vec[0], vec[1], vec[2], v))
						c.setNextPos(v);
					else
					{
						// If the hit on the shifted plane lies outside the triangle, the face
						// plane itself is tried instead.
						Vector3 v1 = Vector3.intersectionLineAndPlane(c.pos, c.nextPos, normal, vec[0]); 
						if(Vector3.isInPlane(vec[0], vec[1], vec[2], v1))
							c.setNextPos(v1);
					}
				}
			}
			else if(normal.y!=0&&(normal.x!=0||normal.z!=0))
			{
				// sloped face: place the character on the slope height
				Vector3 tmpv = c.pos.subtract(vec[0]);
				Vector3 dirUp = new Vector3(0.0f,1.0f,0.0f);
				// The side comes from the current position, but a character above getMax(1) is
				// always treated as above.
				if((tmpv.inner(normal)>0||c.pos.y>getMax(1)))
				{
					tmpv = vec[0].add(dirUp.multiply(c.size.y/2));
					// If nextPos stays beyond the plane offset by half the character height, there
					// is no contact.
					if(c.nextPos.subtract(tmpv).inner(normal)>0)
					{
						return false;
					}
				}
				else 
				{
					tmpv = vec[0].subtract(dirUp.multiply(c.size.y/2));
					dirUp.multiply(-1);
					if(c.nextPos.subtract(tmpv).inner(normal)<0)
					{
						return false;
					}
				}
				// Tests nextPos against the triangle with height differences ignored.
				if(Vector3.isOnPlane(vec[0], vec[1], vec[2],c.nextPos ) )
				{
					Vector3 v = new Vector3(c.nextPos); v.sety(0);
					// Solves normal·(x,h,z) = normal·tmpv for h, which puts nextPos on the plane
					// offset from the face by half the character height.
					float h = (-normal.inner(v)+normal.inner(tmpv))/normal.y;
					c.nextPos.sety(h);
				}
			}
			else
			{
				Vector3 tmpv = c.pos.subtract(vec[0]);
				
				float sizeOfChara;
				if(normal.y==0)
				{
					// edge is dpos projected onto the face's horizontal direction (-normal.z, 0,
					// normal.x). The two probes test points shifted back and forward along the
					// face by that amount.
					float edge = -normal.z*c.dpos.x+normal.x*c.dpos.z;
					float dy =0.0f;
					if(Vector3.isInPlane(vec[0], vec[1], vec[2], c.pos.add(new Vector3(normal.z*edge,-dy,-edge*normal.x))))
					{}
					else if(Vector3.isInPlane(vec[0], vec[1], vec[2], c.pos.add(new Vector3(-edge*normal.z,dy,normal.x*edge))))
					{}
					else return false;
					// Vertical faces keep the character half its width away; horizontal faces keep
					// it half its height away.
					sizeOfChara = c.size.x/2;
					
				}
				else 
				{
					boolean posIsInPlane = Vector3.isInPlane(vec[0], vec[1], vec[2],  c.pos);
					boolean nextPosIsInPlane = Vector3.isInPlane(vec[0], vec[1], vec[2],  c.nextPos);
					if(posIsInPlane||nextPosIsInPlane)
					{}
					else return false;
					sizeOfChara = c.size.y/2;
					
				}
				// The sign of tmpv·normal shows which side the current position is on, and the
				// plane is offset toward that side.
				if(tmpv.inner(normal)>=0)
				{  
					tmpv  = vec[0].add(normal.multiply(sizeOfChara));
					float dist = c.nextPos.distanceWithPlane(normal, tmpv);
					// A negative dist means nextPos has crossed the offset plane, and adding
					// normal*|dist| puts it back on it. For example, dist -0.3 with normal (0,1,0)
					// raises nextPos by 0.3.
					if(dist<0.00001)
					{
						dist = -dist;		
						Vector3 n = normal.multiply(dist);
						Vector3 newPos = c.getNextPos().add(n);
						c.setNextPos(newPos);
						if(c.size.z==0.05f&&!(normal.y==1&&c.dpos.y>-0.2))
							c.dpos = c.dpos.add(normal.multiply(-2*c.dpos.inner(normal)));
						return true;
					}
				}
				else
				{
					tmpv  = vec[0].subtract(normal.multiply(sizeOfChara));
					float dist = 	c.getNextPos().distanceWithPlane(normal, tmpv);
					if(-dist<0.00001)
					{
						Vector3 n = normal.multiply(-dist);
						Vector3 newPos = c.getNextPos().add(n);
						c.setNextPos(newPos);
						if(c.size.z==0.05f&&!(normal.y==1&&c.dpos.y>-0.2))
							c.dpos = c.dpos.add(normal.multiply(-2*c.dpos.inner(normal)));
						return true;
					}
				}
			}
		}
		return false;
	}
	@Override
	public int checkCollision(Vector3 p1, Vector3 p2)//0: no hit, 1: hit, 2: hit on a vertical face
	{
		if(super.checkCollision(p1,p2)==1)
		{
			// Only a strict sign change counts, so a segment ending exactly on the plane is no
			// hit.
			if(Vector3.collisionLineAndPlane(p1, p2, normal, vec[0]))
			{
				Vector3 v = Vector3.intersectionLineAndPlane(p1, p2, normal, vec[0]);
				if(Vector3.isInPlane(vec[0], vec[1], vec[2],v))
				{
					p2.set(v);
					if(normal.gety()==0)
					{
						return 2;
					}
					return 1;
				}
			}
		}
		return 0;
		
	}
	
}
