/*
 * Shows the how-to-play screen by inflating its layout when the activity is created.
 */
package com.solvalix.ninja;

import android.app.Activity;
import android.os.Bundle;

public class Howtoplay extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_play);
	}
}
