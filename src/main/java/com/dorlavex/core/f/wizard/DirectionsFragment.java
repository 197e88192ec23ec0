/*
 * Shows the directions of one route as a list, under a header with a round route badge, the route
 * title and a map button. The route tag comes from the fragment arguments, or from saved state
 * once the activity exists. It is used to load the Route, to build the directions query Uri, and
 * it is sent back to the host with every selection. The cursor opened in onCreateView belongs to
 * this fragment and is closed in onDestroyView. The adapter only reads from that cursor. The host
 * must implement ActionBarCallback, while DirectionsFragmentListener is optional.
 */
package com.dorlavex.core.f.wizard;

import android.app.Fragment;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.core.MyApplication;
import com.dorlavex.core.R;
import com.dorlavex.core.f._base.ActionBarCallback;
import com.dorlavex.core.models.Route;
import com.dorlavex.core.utils.helpers.BitmapHelper;
import com.dorlavex.core.utils.helpers.ContentUriHelper;
import com.dorlavex.core.utils.helpers.IntentHelper;
import com.dorlavex.core.utils.helpers.MyContentHelper;

public class DirectionsFragment extends Fragment {
	
	public final String TAG = DirectionsFragment.class.getName();
	
	
	/**
	 * Passed as the query projection. The adapter reads the rows by the plain column names _id,
	 * name, title, tag and branch.
	 */
	private String[] projection = new String[]{"Directions._id",
											   "Directions.tag", 
											   "Directions.title",
											   "Directions.name",
											   "Directions.useForUI",
											   "Directions.branch",
											   "Directions.route__tag"
											  }; 

	/**
	 * Sorting by name fixes the row order, so adapter positions follow ascending direction names.
	 */
	private final String sortOrder = "Directions.name ASC";

	/**
	 * Read from the arguments in onCreateView, overwritten from saved state in onActivityCreated
	 * (which runs after onCreateView), and saved again in onSaveInstanceState.
	 */
	private String routeTag;
	
	/**
	 * Loaded on the first onCreateView and kept for later view re-creations of the same instance.
	 */
	private String agency;
	
	
	/**
	 * A new cursor is assigned on each onCreateView and closed in onDestroyView; the adapter holds
	 * the same reference.
	 */
	private Cursor cursor;
	
	
	
	/**
	 * Each call site checks instanceof first, so a host without this interface gets no callbacks
	 * and those clicks do nothing.
	 */
	public interface DirectionsFragmentListener{
		public void onDirectionSelected(String routeTag, String directionTag);
		public void onDirectionsSelected(String routeTag, String[] directionTag);
		public void routePathImageClicked(String routeTag);
	}
	
	

	private ActionBarCallback actionbarCallback;

	public DirectionsFragment() {
		// Required empty public constructor
	}

	/**
	 * The route tag goes into the arguments Bundle, which the system restores when it re-creates
	 * the fragment through the empty constructor.
	 */
	public static DirectionsFragment newInstance(String routeTag) {
		DirectionsFragment fragment = new DirectionsFragment();
		Bundle args = new Bundle();
		args.putString("routeTag", routeTag);
		fragment.setArguments(args);

		return fragment;
	}



	@Override
	public void onResume() {
		super.onResume();
		
		//setup actionbar
		if(actionbarCallback!=null){
			// The callback is set only in onActivityCreated, so the null check covers a resume
			// before that has run.
			actionbarCallback.setActionBarTitle("Choose Direction");
		}
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Throws ClassCastException if the host activity does not implement ActionBarCallback.
		actionbarCallback = ((ActionBarCallback)getActivity());
		
		if(savedInstanceState!=null){
			routeTag = savedInstanceState.getString("routeTag");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("routeTag", routeTag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Needed so that onOptionsItemSelected receives the home item.
		setHasOptionsMenu(true);
		
		// The arguments are read only when no tag is set yet, so a view re-created on a kept
		// instance keeps its current tag.
		if(routeTag==null){
			routeTag = getArguments().getString("routeTag");
		}

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.layout_directions_fragment, container, false);
		
		//
		 // fetch route object, used for the circle text and title
		//
		
		Route route = MyContentHelper.newInstance(getActivity()).getRouteObjectForTag(routeTag);
		
		//route circle
		int circleWidthInDp = 54; //dp
		
		Bitmap bitmapCircle = BitmapHelper.getCircularBitmap(
				BitmapHelper.dpToPx(getActivity(), circleWidthInDp), 
				MyContentHelper.getColorResource(getActivity(), R.color.primary));
		
		
		
		if(agency==null){
			agency = MyContentHelper.getAgencyString(getActivity());
		}
		
		String text = MyContentHelper.getRouteCircleText(agency, route);
		
		
		//
		// draw the route circle text onto the circle image
		//
		 
		final ImageView routeImageView = view.findViewById(R.id.imageViewRoute);
		
		// Under LOW_MEMORY no text bitmap is drawn, and the image view keeps whatever its layout
		// gives it; otherwise the result arrives through the callback, which is why routeImageView
		// is final.
		if(!MyApplication.LOW_MEMORY){
			
			BitmapHelper.drawTextToBitmap(getResources(), text, 20, Color.WHITE, 50, 50, bitmapCircle, 
					new BitmapHelper.OnBitmapResultCallback() {
				
				@Override
				public void onComplete(Bitmap bitmap) {
					 routeImageView.setImageBitmap(bitmap);
					
				}
			});
		
		}
		
		TextView vTitle = view.findViewById(R.id.textViewRouteName);
		vTitle.setText(route.title);
		
		ImageView routeImageButton = view.findViewById(R.id.route_image_button);
		// A 24 dp round map icon; a tap reports this routeTag to the host.
		routeImageButton.setImageBitmap(BitmapHelper.getCroppedCircularBitmap(
				BitmapHelper.dpToPx(getActivity(), 24), 
				BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_map)));
		
		routeImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (getActivity() instanceof DirectionsFragmentListener) {
		    		   ((DirectionsFragmentListener) getActivity()).routePathImageClicked(routeTag);
		    	   }
				
			}
		});
		
		
		
		RecyclerView recyclerView = view.findViewById(R.id.directionsRecyclerView);
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The fixed-size hint lets the list skip re-measuring itself when its item contents
		// change.
		recyclerView.setHasFixedSize(true);
		
				
		
		Uri uri = ContentUriHelper.getDirectionUri(routeTag, getActivity().getApplicationContext());
		
		 // The query runs once per view creation, and onDestroyView closes the result.
		 cursor = getActivity().getContentResolver().query(uri, projection, null, null, sortOrder);
		
		// The adapter's listener only knows direction tags, so routeTag is added here before the
		// call is forwarded to the host.
		final DirectionsRecyclerAdapter adapter = new DirectionsRecyclerAdapter(getActivity(), cursor, new DirectionsRecyclerAdapter.MyRecyclerAdapterListener() {
			
			@Override
			public void onDirectionsSelected(String[] directionTags) {
				if (getActivity() instanceof DirectionsFragmentListener) {
		    		   ((DirectionsFragmentListener) getActivity()).onDirectionsSelected(routeTag, directionTags);
		    	   }
			}

			@Override
			public void onDirectionSelected(String directionTag) {
				if (getActivity() instanceof DirectionsFragmentListener) {
		    		   ((DirectionsFragmentListener) getActivity()).onDirectionSelected(routeTag, directionTag);
		    	   }
			}
			
			
			
			});
		
		// The ids come from the _id column through the adapter's getItemId, so every row needs a
		// distinct _id.
		adapter.setHasStableIds(true);
		recyclerView.setAdapter(adapter);
		
		
		
		
		
		return view;
	}
	


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Home opens the WizardActivity parent and returns true so the event is not handled again.
		if (item.getItemId() == android.R.id.home) {
			IntentHelper.openParentActivity(getActivity(), WizardActivity.class.getName());
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}



	@Override
	public void onDestroyView() {

		// Closed before super.onDestroyView; the adapter still refers to this cursor, so it must
		// not be bound again after this point.
		if(cursor!=null){
			cursor.close();
		}
		
		super.onDestroyView();
	}

	

}
