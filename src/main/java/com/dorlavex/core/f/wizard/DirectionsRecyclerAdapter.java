/*
 * Maps rows of a directions Cursor to list items. Each time a position is needed (item id, bind,
 * click), that row is read again into a new Direction instead of being cached. The cursor comes
 * from the caller, can be swapped with updateData, and is never closed here. The constructor
 * builds nine round icons once, keyed by direction name, and binding picks one by the row's
 * display name. A row click reports that row's tag through the listener.
 */
package com.dorlavex.core.f.wizard;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.R;
import com.dorlavex.core.models.Direction;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;

import java.util.HashMap;

public class DirectionsRecyclerAdapter extends RecyclerView.Adapter<DirectionsRecyclerAdapter.MyViewHolder> {

	
	
	
	
	public interface MyRecyclerAdapterListener{
		void onDirectionsSelected(String[] directionTags);
		void onDirectionSelected(String directionTag);
	}
	
	
	
	
	/**
	 * The keys are fixed words such as "north" or "inbound". A display name that matches no key
	 * yields null, which leaves the row icon empty.
	 */
	public HashMap<String, Bitmap> directionBackgroundBitmaps = new HashMap<String, Bitmap>();
	
	private Cursor cursor;

	private MyRecyclerAdapterListener myRecyclerAdapterListener;
	
	
	public DirectionsRecyclerAdapter(Context context, Cursor cursor, MyRecyclerAdapterListener myRecyclerAdapterListener) {
		super();
		this.cursor = cursor;
		
		this.myRecyclerAdapterListener = myRecyclerAdapterListener;
		
		directionBackgroundBitmaps = initDirectionsBitmaps(context);
	}

	
	
	/**
	 * The old cursor is not closed here, so the caller still owns it. notifyDataSetChanged rebinds
	 * every visible row.
	 */
	public void updateData(Cursor cursor){
		this.cursor = cursor;
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		// A null cursor shows an empty list instead of throwing.
		return cursor!=null ? cursor.getCount() : 0;
	}

	@Override
	public long getItemId(int position) {
		Direction direction = readDirectionFromCursor(cursor, position);
		
		return direction._id;
	}

	
	/**
	 * Moves the shared cursor, so the cursor position changes on every call. If the cursor is null
	 * or the position cannot be reached, the Direction is returned with its fields unset.
	 */
	private Direction readDirectionFromCursor(Cursor cursor, int position){
		Direction direction = new Direction();
		
		
		if(cursor!=null && cursor.moveToPosition(position)){
			
			
			long _id = cursor.getLong(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String tag = cursor.getString(cursor.getColumnIndex("tag"));
			String branch = cursor.getString(cursor.getColumnIndex("branch"));
			
			String directionName = MyContentHelper.getDirectionNameForDirection(name, title);
			
			direction._id = _id;
			direction.branch = branch;
			// When the helper returns an empty name, the raw name column is shown instead.
			direction.name = directionName.length()>0 ? directionName : name;
			direction.tag = tag;
			direction.title = title;
		}
		
		
		
		return direction;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_direction_item_view, parent, false);
		
		
		
		//setup elements of view item here
		
		final MyViewHolder vh = new MyViewHolder(view);
		
		// The listener is attached once per holder and reads the position at click time, so a
		// recycled holder reports the row it currently shows.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// getAdapterPosition can be NO_POSITION during layout changes; such a click is
				// ignored rather than passing on a Direction with an unset tag.
				int adapterPostion = vh.getAdapterPosition();
				if (adapterPostion == RecyclerView.NO_POSITION) return;
				Direction direction = readDirectionFromCursor(cursor, adapterPostion);
				
				myRecyclerAdapterListener.onDirectionSelected(direction.tag);
			}
		});
		
		return vh;
	}

	@Override
	public void onBindViewHolder(MyViewHolder vh, int position) {
		
		
		 // The row is read fresh for every bind, and the four text views show title, branch, tag
		 // and display name.
		 Direction item = readDirectionFromCursor(cursor, position);
		 
		 vh.textViewTitle.setText(item.title);
		 vh.textViewSubTitle.setText(item.branch);
		 vh.textViewSubTitle1.setText(item.tag);
		 vh.textViewSubTitle2.setText(item.name);
		 
		 
		 //get directions bitmap
		 
		 Bitmap bitmap = directionBackgroundBitmaps.get(item.name);
		 // The lookup key is the display name from readDirectionFromCursor, not the raw column.
		 vh.directionIconImage.setImageBitmap(bitmap);
		 
		 //content description
		 vh.directionIconImage.setContentDescription(item.name);
		 
	}

	
	
	
	
	
	/**
	 * Keeps the five child views of an item so that binding does not call findViewById again.
	 */
	public static class MyViewHolder extends RecyclerView.ViewHolder{
		public TextView textViewTitle;
		public ImageView directionIconImage;
		public TextView textViewSubTitle;
		public TextView textViewSubTitle1;
		public TextView textViewSubTitle2;
		
		
		public MyViewHolder(View itemView) {
			super(itemView);
			
			
			directionIconImage = itemView.findViewById(R.id.directionIconImageView);
			textViewTitle = itemView.findViewById(R.id.textViewTitle);
			textViewSubTitle = itemView.findViewById(R.id.textViewSubtitle);
			textViewSubTitle1 = itemView.findViewById(R.id.textViewSubtitle1);
			textViewSubTitle2 = itemView.findViewById(R.id.textViewSubtitle2);
			
		}
	}
	
	

	/**
	 * Builds nine circular icons of size 52 on a #dddddd background, each with a short label, and
	 * "none" is mapped as well. They are rebuilt for every new adapter, and the fragment creates a
	 * new adapter in each onCreateView.
	 */
	private HashMap<String, Bitmap> initDirectionsBitmaps(Context context){

		
		HashMap<String, Bitmap> directionBackgroundBitmaps = new HashMap<String, Bitmap>();
		
		
		int spLarge = 52;
		int bgColor = Color.parseColor("#dddddd");
		
		
		Bitmap nBitmap = BitmapHelper.getCroppedCircularDirectionBitmap(context, spLarge, bgColor, "n");
		directionBackgroundBitmaps.put("north", nBitmap);
		
		Bitmap sBitmap = BitmapHelper.getCroppedCircularDirectionBitmap(context, spLarge, bgColor, "s");
		directionBackgroundBitmaps.put("south", sBitmap);
		
		Bitmap eBitmap = BitmapHelper.getCroppedCircularDirectionBitmap(context, spLarge, bgColor, "e");
		directionBackgroundBitmaps.put("east", eBitmap);
		
		Bitmap wBitmap = BitmapHelper.getCroppedCircularDirectionBitmap(context, spLarge, bgColor, "w");
		directionBackgroundBitmaps.put("west", wBitmap);
		
		Bitmap cwBitmap = BitmapHelper.getCroppedCircularDirectionBitmap(context, spLarge, bgColor, "cw");
		directionBackgroundBitmaps.put("clockwise", cwBitmap);
		
		Bitmap ccwBitmap = BitmapHelper.getCroppedCircularDirectionBitmap(context, spLarge, bgColor, "ccw");
		directionBackgroundBitmaps.put("counterclockwise", ccwBitmap);
		
		Bitmap iBitmap = BitmapHelper.getCroppedCircularDirectionBitmap(context, spLarge, bgColor, "i");
		directionBackgroundBitmaps.put("inbound", iBitmap);
		
		Bitmap oBitmap = BitmapHelper.getCroppedCircularDirectionBitmap(context, spLarge, bgColor, "o");
		directionBackgroundBitmaps.put("outbound", oBitmap);
		
		
		Bitmap noBitmap = BitmapHelper.getCroppedCircularDirectionBitmap(context, spLarge, bgColor, "");
		directionBackgroundBitmaps.put("none", noBitmap);
		
		return directionBackgroundBitmaps;
	
	}
	


	
}
