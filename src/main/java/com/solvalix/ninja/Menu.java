/*
 * Shows the stage selection screen, reading stages, shop points and remaining lives from the game
 * database. It rebuilds the whole layout on creation and each time a screen it launched returns.
 * Starting any stage except id 0 costs one life. While lives are below five, a countdown shows the
 * time left, and when it ends the life display is read again.
 */
package com.solvalix.ninja;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvalix.ninja.data.GameSQLiteHelper;
import com.solvalix.ninja.data.Stage;
import com.solvalix.ninja.data.StageAdapter;

import java.util.ArrayList;

public class Menu extends Activity {
	ArrayList<Stage> list = null;
	TextView timer = null,lifeView=null;
	Counter counter = null;
	public static final String TAG = "Menu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (BuildConfig.DEBUG)
			Log.d(TAG, "onCreate");
		setView();
	}

	@Override
	protected void onDestroy() {
		if (BuildConfig.DEBUG)
			Log.d(TAG, "onDestroy");
		if (counter != null)
			counter.cancel();
		counter = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (BuildConfig.DEBUG)
			Log.d(TAG, "onActivityResult");
		setView();
	}

	void setView() {
		// The database is opened only for this rebuild and closed at the end; any stored quickload
		// is deleted each time the menu is shown.
		SQLiteDatabase db = new GameSQLiteHelper(this).getReadableDatabase();
		GameSQLiteHelper.deleteQuickload(db);
		setContentView(R.layout.stage_selection);
		updateLife(db);
		ListView list = (ListView) findViewById(R.id.stagelist);
		this.list = GameSQLiteHelper.getStageList(db);
		StageAdapter adapter = new StageAdapter(this, this.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(onListClick);

		{
			TextView pts = (TextView) findViewById(R.id.textViewShopPoints);
			int ptsi = GameSQLiteHelper.getPoints(db);
			pts.setText(String.valueOf(ptsi));
			Button btnItem = (Button) findViewById(R.id.buttonItem);
			btnItem.setOnClickListener(onItem);
			Button btnHow = (Button) findViewById(R.id.buttonHowToPlay);
			btnHow.setOnClickListener(onHowToPlay);
		}
		db.close();
	}
	
	public static final int timeInterval = 300;
	void updateLife(SQLiteDatabase db) {
		timer = (TextView) findViewById(R.id.textViewTime);
		lifeView = (TextView) findViewById(R.id.textViewLife);
		int life = GameSQLiteHelper.getLife(db);
		timer.setText("");
		// 100 or more lives count as unlimited and get no timer.
		if (life >= 100) {
			lifeView.setText("Unlimited");
			counter = null;
		} else {
			lifeView.setText(String.valueOf(life));
			if (life < 5) {
				// Seconds since the stored time. With timeInterval 300 and 100 s passed, the
				// counter runs (300 - 100) * 1000 = 200,000 ms, plus the 2,000 ms Counter adds.
				long time = System.currentTimeMillis() / 1000;
				time -= GameSQLiteHelper.getTime(db);

				// Cancels an earlier counter so only one writes the label.
				if (counter != null)
					counter.cancel();
				counter = new Counter((timeInterval - time) * 1000);
				counter.start();
			}
		}

	}

	View.OnClickListener onItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Menu.this, Shop.class);
			startActivityForResult(intent, 0);
		}
	};
	View.OnClickListener onHowToPlay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Menu.this, Howtoplay.class);
			startActivityForResult(intent, 0);
		}
	};

	private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int nextCon = 0;
			SQLiteDatabase db;
			{
				GameSQLiteHelper sql = new GameSQLiteHelper(Menu.this);
				db = sql.getReadableDatabase();
				nextCon = GameSQLiteHelper.getLife(db);
			}
			Stage n = list.get(position);
			// Stage 0 is always playable and free. Other stages need at least one life, and one is
			// used before Run starts with the stage id under "Saved ID".
			if (nextCon > 0 || n.getId() == 0) {
				if (n.getId() > 0)
					GameSQLiteHelper.decreaseLife(db);
				Intent intent = new Intent(Menu.this, Run.class);
				intent.putExtra("Saved ID", n.getId());
				startActivityForResult(intent, 0);
			}
			db.close();
		}

	};

	public class Counter extends CountDownTimer {
		boolean done = false;

		public Counter(long millisInFuture) {
			// Runs two seconds past the requested time and ticks once a second.
			super(millisInFuture + 2000, 1000);
			this.done = false;
		}

		@Override
		public void onFinish() {
			// Rereads lives, which may start a new counter; done limits this to once per counter.
			if (!done) {
				SQLiteDatabase db = new GameSQLiteHelper(Menu.this).getReadableDatabase();
				
					updateLife(db);
				db.close();
			}
			done = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds left minus one, shown as minutes:seconds without zero padding; for
			// example, 202,000 ms gives 201 s and "(3:21)", and 66,000 ms gives "(1:5)".
			int millis = (int) (millisUntilFinished / 1000) - 1;
			int min = millis / 60;
			millis = millis % 60;
			timer.setText("(" + min + ":" + millis + ")");
		}

	}
}
