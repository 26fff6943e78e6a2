/*
 * Shows a list of SavedData as rows of the saveddata_row layout and reuses recycled rows. A new
 * row is inflated once and tagged with a holder. Each getView call then asks that holder to fill
 * the row's three text views from the item at that position.
 */
package com.solvalix.ninja;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SavedDataAdapter extends ArrayAdapter<SavedData> {
    public SavedDataAdapter(Context context, List<SavedData> list) {
        super(context,
                android.R.layout.simple_list_item_1,
                list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SavedDataWrapper wrapper = null;
        View row = convertView;

        if(row==null) {
            // The adapter's context must be an Activity; for any other Context this cast throws.
            LayoutInflater inflater=((Activity)getContext()).getLayoutInflater();
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it; the list adds the row itself.
            row=inflater.inflate(R.layout.saveddata_row, parent, false); 

            wrapper=new SavedDataWrapper(row);
            row.setTag(wrapper);
        } else {
            wrapper = (SavedDataWrapper)row.getTag();
        }

        wrapper.populateForm(getItem(position));
        return(row);
    }

    /**
     * Holder kept in the row's tag. Each TextView is looked up on first use and cached, so a
     * recycled row skips findViewById.
     */
    class SavedDataWrapper {
        private TextView id = null;
        private TextView stage = null;
        private TextView date = null;
        private View row = null;
        
        SavedDataWrapper(View row) {
            this.row=row;
        }
        void populateForm(SavedData data) {
            if(id==null) {
               id = (TextView)row.findViewById(R.id.saved_id);
            }
            if(stage==null) {
               stage = (TextView)row.findViewById(R.id.stage);
            }
            if(date ==null) {
               date = (TextView)row.findViewById(R.id.date);
            }   
            id.setText(data.getId());
            stage.setText(data.getStage());
            date.setText(data.getDate());
        }
    }
}
