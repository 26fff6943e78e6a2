/*
 * The base behaviour: think clears the current action and start does nothing.
 */
package com.solvalix.ninja.objects.chara.ai;

import com.solvalix.ninja.objects.chara.Human;

public class AI {

	public void think(Human h) {
		h.setAction(null);
	}
	
	public void start() {
		;
	}
	
}
