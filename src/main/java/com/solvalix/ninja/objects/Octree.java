/*
 * Spatial tree that splits its box in two at the centre on one axis per level, to narrow collision
 * tests. Objects crossing a node's split plane stay in that node's thisObjects. A leaf holds the
 * rest in objects until more than six build up, then becomes an interior node and pushes them into
 * lazily built children. Both checkCollision methods test a node's own objects, then descend only
 * into the halves the query reaches.
 */
package com.solvalix.ninja.objects;

import com.solvalix.ninja.objects.chara.Chara;

import java.util.ArrayList;
import java.util.Iterator;

public class Octree {
	static final int maxDepth = 9;
	static final int minObject = 3;
	static final int maxObject = 6;
	Vector3 min,max,center;
	int depth;
	boolean isLeaf; // 葉ノードフラグ
	int nextAxis,axis; // 分割する軸
	ArrayList<Object> objects;
	ArrayList<Object> thisObjects;
	private Octree[] child;
	int numObjs = 0;
	/**
	 * The children's split axis, nextAxis, is the longest side after halving this node's axis;
	 * e.g. a 10x4x2 box split on x gives 5, 4, 2, so x again.
	 */
	Octree(Vector3 min,Vector3 max,int level,int split_axis) { // コンストラクタ
		center = max.add(min).multiply(0.5f);
		child = new Octree[2];
		depth = level;
		isLeaf = true;
		axis = split_axis%3;
		objects = new ArrayList<Object>();
		thisObjects = new ArrayList<Object>();
		this.min = min;
		this.max = max;
		float len_max = 0,len;
		for(int i=0;i<3;i++) {
			len = max.get(i)-min.get(i);
			if(i == axis) {
				len /= 2;
			}
			if(len > len_max) {
				len_max = len;
				nextAxis = i;
			}
		}
	}
	
	void add(Object obj) { // オブジェクトを追加する
		if(isLeaf == true) { // リーフの場合
			// Straddling needs min strictly below and max strictly above the centre.
			if(obj.getMin(axis) < center.get(axis) && obj.getMax(axis) > center.get(axis)) { // 両成分に跨っている場合
				thisObjects.add(obj);
			}else { // そうでないならば
				objects.add(obj);
	    		// Depth is capped at maxDepth; below it, a leaf splits when its seventh
	    		// non-straddling object arrives.
	    		if(depth < maxDepth && objects.size() > maxObject) { // 最大深度に達しておらず、越えている場合
	    			// 葉ノードから中間ノードに変更
	    			isLeaf = false;
	    			Iterator<Object> itr = objects.iterator();
	    			while(itr.hasNext()){
	    				Object element = itr.next();
					   	add(element);
	    			}
					objects.clear();
	    		}
			}
		}else {
			// 中間ノード
			if(obj.getMin(axis) < center.get(axis) && obj.getMax(axis) > center.get(axis)) { // 両成分に跨っている場合
				thisObjects.add(obj);
			}else {// 片方の成分にのみ属する場合
				// Child 0 covers min to centre on this axis and child 1 covers centre to max; each
				// is created on first use.
				if(obj.getMin(axis) < center.get(axis)) {
					if(child[0] == null) {
						Vector3 cmax = new Vector3();
						cmax.set(max);
						cmax.set(axis, center.get(axis)); // 中心点で区切る
						child[0] = new Octree(min,cmax,depth+1,nextAxis);
					}
					child[0].add(obj);
				}
				if(obj.getMax(axis) > center.get(axis)) {
					if(child[1] == null) {
						Vector3 cmin = new Vector3();
						cmin.set(min);
						cmin.set(axis, center.get(axis)); // 中心点で区切る
						child[1] = new Octree(cmin,max,depth+1,nextAxis);
					}
					child[1].add(obj);
				}
			}
		}
		return ;
	}
	
	void checkCollision(Chara obj) { // 交差判定
		if(isLeaf == true) { // リーフ
			Iterator<Object> itr = objects.iterator();
			while(itr.hasNext()){
				Object element = itr.next();
				element.checkCollision(obj);
			}
			itr = thisObjects.iterator();
			while(itr.hasNext()){
				Object element = itr.next();
				element.checkCollision(obj);
			}
			return ;
		}else {
			Iterator<Object> itr = thisObjects.iterator();
			while(itr.hasNext()){
				Object element = itr.next();
				element.checkCollision(obj);
			}
			// The Chara is passed to each child that its box reaches on this axis.
			if(obj.getMin(axis) < center.get(axis)) { // 片方の成分にのみ属する場合
				if(child[0] != null) {
					child[0].checkCollision(obj);
				}
			}
			if(obj.getMax(axis) > center.get(axis)) {
				if(child[1] != null) {
					child[1].checkCollision(obj);
				}
			}
		}
		return ;
	}
	public int checkCollision(Vector3 p1,Vector3 p2) {
		int res;
		Iterator<Object> itr;
		if(isLeaf == true) {
			itr = objects.iterator();
			while(itr.hasNext()){
				Object element = itr.next();
		    	res = element.checkCollision(p1, p2);
		    	// The first nonzero result is returned at once; 0 means nothing was hit.
		    	if(res != 0) return res;
			}
			itr = thisObjects.iterator();
			while(itr.hasNext()){
				Object element = itr.next();
				res = element.checkCollision(p1, p2);
				if(res != 0) return res;
			}
		}else {
			itr = thisObjects.iterator();
			while(itr.hasNext()){
				Object element = itr.next();
				res = element.checkCollision(p1, p2);
				if(res != 0) return res;
			}
			// The segment is passed to each child that either endpoint lies on.
			if(p1.get(axis) < center.get(axis) || p2.get(axis) < center.get(axis)) { // 片方の成分にのみ属する場合
				if(child[0] != null) {
					res = child[0].checkCollision(p1, p2);
					if(res != 0) return res;
				}
			}
			if(p1.get(axis) > center.get(axis) || p2.get(axis) > center.get(axis)) {
				if(child[1] != null) {
					res = child[1].checkCollision(p1, p2);
					if(res != 0) return res;
				}
			}
		}
		return 0;
	}
	
	
}
