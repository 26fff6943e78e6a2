/*
 * Lists stages in saveddata_row rows and reuses recycled rows, caching their text views in a
 * StageWrapper kept as the row's tag. Each row shows the stage name and, for a cleared stage, a
 * letter grade from the best score divided by the maximum.
 */
package com.solvalix.ninja.data;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvalix.ninja.R;

import java.util.List;

public class StageAdapter extends ArrayAdapter<Stage> {
	public StageAdapter(Context context, List<Stage> dataList) {
		super(context, android.R.layout.simple_list_item_1, dataList);
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		View row=convertView;
		StageWrapper wrapper=null;
		if(row==null){
			LayoutInflater inflater=((Activity)getContext()).getLayoutInflater();
			row=inflater.inflate(R.layout.saveddata_row, parent, false);
			wrapper=new StageWrapper(row);
			// The wrapper is stored on the row, so a recycled row skips inflation and keeps its
			// cached views.
			row.setTag(wrapper);
		}else{
			wrapper=(StageWrapper)row.getTag();
		}
		wrapper.populateForm(getItem(position));
		return row;
	}
	class StageWrapper {
		private TextView id=null;
		private TextView name=null;
		private TextView grade=null;
		private View row=null;
		
		StageWrapper(View row){
			this.row=row;
		}
		void populateForm(Stage data){
			if(id==null){
				id=(TextView)row.findViewById(R.id.saved_id);
			}
			if(name==null){
				name=(TextView)row.findViewById(R.id.stage);
			}
			if(grade==null){
				grade=(TextView)row.findViewById(R.id.date);
			}
			id.setText("");
			name.setText(data.getName());
			if(data.isCleared()){
				// Float division keeps the fraction: best 80 of max 100 gives 0.8, a B, while
				// exactly 0.75 fails the strict test and gets a C.
				float a=(float)data.getBest()/(float)data.getMax();
				if(a>=1){
					grade.setText("A");
				}else if(a>0.75){
					grade.setText("B");
				}else if(a>0.50){
					grade.setText("C");
				}else{
					grade.setText("D");
				}
			}else{
				// An uncleared stage gets a blank grade, so a recycled row does not keep an old
				// letter.
				grade.setText(" ");
			}
		}
	}
}
