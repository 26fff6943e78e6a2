/*
 * Drives an expandable shop list in which each group row is one Item, showing its name, count, max
 * and level, or dashes while it is locked. Expanding a group shows action rows: child 0 unlocks a
 * locked item or buys up to five more, and child 1 upgrades it. Both buttons of a row carry the
 * Item as their tag and share listener instances. Point listeners charge points and change the
 * item through GameSQLiteHelper, then ask the Shop activity to rebuild its view, while price
 * listeners pass the item to Shop. The context must be the Shop activity, as the casts require.
 */
package com.solvalix.ninja.data;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solvalix.ninja.R;
import com.solvalix.ninja.Shop;

import java.util.List;

public class ItemAdapter extends BaseExpandableListAdapter {

	List<Item> list;
	Context context;
	/**
	 * Point total given at construction. It only decides which point buttons are enabled, and this
	 * class never changes it.
	 */
	int points;

	public ItemAdapter(Context context,
			List<Item> list,int points) {
		this.context=context;
		this.list=list;
		this.points=points;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View row=convertView;
		if(row==null){
			LayoutInflater inflater=((Activity)context).getLayoutInflater();
			row=inflater.inflate(R.layout.shop_item_row, parent, false);
		}
		TextView textDesc=(TextView)row.findViewById(R.id.textViewDesc);
		Button btnPoints=(Button)row.findViewById(R.id.buttonPoints);
		Button btnDollar=(Button)row.findViewById(R.id.buttonDollar);
		// The data for every action row comes from the group's Item, since getChild returns null.
		Item item=(Item)getGroup(groupPosition);
		
		int reqPoint;
		float reqPrice;
		switch(childPosition){
		case 0:
			if(item.isLocked()){
				textDesc.setText("Unlock");
				reqPoint=item.getUpgradePoints();
				reqPrice=item.getUpgradePrice();
				btnDollar.setVisibility(View.VISIBLE);
			}else{
				// Buys as many as fit under the max, but at most five at a time; e.g. max 20 and
				// number 17 gives n = 3.
				int n=item.getMax()-item.getNumber();
				if(n>5)
					n=5;
				textDesc.setText("Get "+n+" more");
				// The point price is for five items and is scaled by n, multiplying before the
				// integer division; e.g. price 50 and n = 3 gives 150 / 5 = 30.
				reqPoint=item.getPointPrice()*n/5;
				reqPrice=item.getPrice();
				if(n==0){
					btnPoints.setEnabled(false);
				}else{
					btnPoints.setEnabled(true);
				}
				btnDollar.setVisibility(View.GONE);
			}
			break;
		default:
			// Upgrade cost grows with the current level; e.g. 100 upgrade points at level 3 costs
			// 300.
			reqPoint=item.getUpgradePoints()*item.getLevel();
			reqPrice=item.getUpgradePrice();
			textDesc.setText("Upgrade");
			btnDollar.setVisibility(View.VISIBLE);
			break;
		}
		btnPoints.setText(reqPoint+" points");
		btnDollar.setText("$"+reqPrice);
		
		// Sets the final enabled state: enabled only when the cost is affordable and positive, so
		// a zero cost such as n = 0 leaves the button disabled.
		btnPoints.setEnabled(points>=reqPoint && reqPoint>0);
		// A locked item has only one child, so both of its buttons unlock whatever the position.
		if(item.isLocked()){
			btnPoints.setOnClickListener(onUnlockByPoints);
			btnDollar.setOnClickListener(onUnlockByPrice);
		}else if(childPosition==0){
			btnPoints.setOnClickListener(onBuyItemByPoints);
			btnDollar.setOnClickListener(onBuyItemByPrice);
		}else if(childPosition==1){
			btnPoints.setOnClickListener(onUpgradeByPoints);
			btnDollar.setOnClickListener(onUpgradeByPrice);
		}
		// Rows are recycled, so the tag must be reset on every bind; the shared listeners read the
		// Item from it.
		btnPoints.setTag(item);
		btnDollar.setTag(item);
		return row;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A locked item offers only the unlock row, and an item at level 5 or above offers only
		// the buy row, so upgrading stops there.
		if(list.get(groupPosition).isLocked())
			return 1;
		if(list.get(groupPosition).getLevel()>=5)
			return 1;
		return 2;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return list.get(groupPosition).getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View row=convertView;
		if(row==null){
			LayoutInflater inflater=((Activity)context).getLayoutInflater();
			row=inflater.inflate(R.layout.shop_group_item_row, parent, false);
		}
		TextView textItemName=(TextView)row.findViewById(R.id.textViewItemName);
		TextView textNumber=(TextView)row.findViewById(R.id.textViewItemNumber);
		TextView textMax=(TextView)row.findViewById(R.id.textViewItemMax);
		TextView textLevel=(TextView)row.findViewById(R.id.textViewItemLevel);
		Item item=(Item)getGroup(groupPosition);
		textItemName.setText(String.valueOf(item.getName()));
		if(item.isLocked()){
			textNumber.setText("-");
			textMax.setText("-");
			textLevel.setText("-");
		}else{
			textNumber.setText(String.valueOf(item.getNumber()));
			textMax.setText(String.valueOf(item.getMax()));
			textLevel.setText(String.valueOf(item.getLevel()));
		}
		return row;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	class ItemWrapper {
		private TextView name=null;
		private TextView time=null;
		private TextView best=null;
		private View row=null;
		
		ItemWrapper(View row){
			this.row=row;
		}
		void populateForm(Item data){
			if(name==null){
				name=(TextView)row.findViewById(R.id.saved_id);
			}
			if(time==null){
				time=(TextView)row.findViewById(R.id.stage);
			}
			if(best==null){
				best=(TextView)row.findViewById(R.id.date);
			}
		}
	}
	/**
	 * Opens its own writable database on each click. The unlock is applied only when addPoint
	 * reports success for the negative amount, and the Shop view is rebuilt either way before the
	 * database is closed.
	 */
	View.OnClickListener onUnlockByPoints=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Item item=(Item)v.getTag();
			GameSQLiteHelper helper;
			SQLiteDatabase db;
			boolean b;
			helper=new GameSQLiteHelper(context);
			db=helper.getWritableDatabase();
			
			b=GameSQLiteHelper.addPoint(db,-item.getUpgradePoints());
			if(b){
				GameSQLiteHelper.upgradeItem(db,item.getId());
			}
			
			((Shop)context).setView();
			db.close();
		}
	};
	View.OnClickListener onUnlockByPrice=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Item item=(Item)v.getTag();
			((Shop)context).puchaseUpgradingItem(item);
		}
	};
	View.OnClickListener onUpgradeByPoints=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Item item=(Item)v.getTag();
			GameSQLiteHelper helper;
			SQLiteDatabase db;
			boolean b;
			helper=new GameSQLiteHelper(context);
			db=helper.getWritableDatabase();
			
			// Unary minus binds first, so this charges the same level-scaled amount that the
			// button shows.
			b=GameSQLiteHelper.addPoint(db,-item.getUpgradePoints()*item.getLevel());
			if(b){
				GameSQLiteHelper.upgradeItem(db,item.getId());
			}
			
			((Shop)context).setView();
			db.close();
		}
	};
	View.OnClickListener onUpgradeByPrice=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Item item=(Item)v.getTag();
			((Shop)context).puchaseUpgradingItem(item);
		}
	};
	View.OnClickListener onBuyItemByPoints=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Item item=(Item)v.getTag();
			GameSQLiteHelper helper;
			SQLiteDatabase db;
			boolean b;
			helper=new GameSQLiteHelper(context);
			db=helper.getWritableDatabase();
			// Recomputes n the same way getChildView does, so the amount charged and the items
			// added match the row as it was drawn.
			int n=item.getMax()-item.getNumber();
			if(n>5)
				n=5;
			// Java division truncates toward zero, so the negated product gives the same size as
			// the displayed cost.
			b=GameSQLiteHelper.addPoint(db,-item.getPointPrice()*n/5);
			if(b){
				GameSQLiteHelper.addItem(db,item.getId(),n);
			}
			
			((Shop)context).setView();
			db.close();
		}
	};
	View.OnClickListener onBuyItemByPrice=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Item tag = (Item)v.getTag();
			// Buying items with money is not handled yet.
		}
	};
}
