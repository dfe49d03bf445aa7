/*
 * Bridges integer and string commands to native Android views and reports their events back as
 * pairs of strings through DorlebexAirBridgeExtension.sendEventToActionScript. One Context is
 * kept, and a full-screen FrameLayout overlay is created up front but attached to the activity
 * only on the first add call. A feed button, a standalone feed view and a single panel (plain or
 * family) are built lazily as children of that overlay. Each view-touching method does nothing
 * unless the context is an Activity, and hands its work to runOnUiThread. Because those runnables
 * keep the order of the calls, the container is always attached before any view is added to it.
 */
package com.dorlebex.sdk.api.platforms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorlebex.sdk.api.FamilyPanelView;
import com.dorlebex.sdk.api.FeedButton;
import com.dorlebex.sdk.api.FeedView;
import com.dorlebex.sdk.api.PanelView;
import com.dorlebex.sdk.api.interfaces.IOnFeedViewEventListener;
import com.dorlebex.sdk.api.interfaces.IOnPanelViewEventListener;
import com.dorlebex.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;

public class AdobeAirUiManager {

	/**
	 * Used to build every view and, when it is an Activity, to attach the overlay and post work to
	 * the UI thread.
	 */
	private Context mContext;
	private FeedButton mFeedButton;
	private FeedView mFeedView;
	private PanelView mPanelView;
	private FamilyPanelView mFamilyPanelView;
	/**
	 * Parent of every view this manager creates; it is attached once through addContentView and
	 * never removed here.
	 */
	private FrameLayout mContainer;
	/**
	 * Read and set only inside a UI-thread runnable, so repeated add calls attach the overlay only
	 * once.
	 */
	private boolean isContianerAdded = false;


	///////////HANDLE_POSITION////////////////


	final public static int HANDLE_POSITION_START = 0;
	/**
	 * Values the caller passes to addPanelToView for the handle; any other value keeps
	 * HANDLE_POSITION.START.
	 */
	final public static int HANDLE_POSITION_CENTER = 1;
	final public static int HANDLE_POSITION_END = 2;


	///////////PANEL_TYPE_EVENTS////////////
	public static String PANEL_VIEW_EVENT = "PANEL_VIEW_EVENT";
	/**
	 * Each event is sent as the pair (PANEL_VIEW_EVENT, one of these detail strings).
	 */
	public static String PANEL_VIEW_EVENT_EXPANDED = "PANEL_VIEW_EVENT_EXPANDED";
	public static String PANEL_VIEW_EVENT_COLLAPSED = "PANEL_VIEW_EVENT_COLLAPSED";
	public static String PANEL_VIEW_EVENT_PANEL_READY = "PANEL_VIEW_EVENT_PANEL_READY";

	/////////PANEL_TYPE///////////////////

	public static final int PANEL_TYPE_BOTTOM = 0;
	/**
	 * Values the caller passes to addPanelToView for the panel edge; any other value keeps
	 * PANEL_TYPE.BOTTOM.
	 */
	public static final int PANEL_TYPE_TOP = 1;
	public static final int PANEL_TYPE_LEFT = 2;
	public static final int PANEL_TYPE_RIGHT = 3;


	///////////FEED_VIEW_EVENT/////////
	public static String FEED_VIEW_EVENT = "FEED_VIEW_EVENT";
	/**
	 * Sent as (FEED_VIEW_EVENT, detail) by both the feed button's view and the standalone feed
	 * view, so a receiver cannot tell which of the two fired.
	 */
	public static String FEED_VIEW_EVENT_READY_TOSHOW = "FEED_VIEW_EVENT_READY_TOSHOW";
	public static String FEED_VIEW_EVENT_DISMISS = "FEED_VIEW_EVENT_DISMISS";


	/**
	 * UI Manager Constructor
	 * @param context - Activity Context
	 */
	public AdobeAirUiManager(Context context)
	{
		this.mContext = context;
		// Created here but not yet attached, so constructing the manager changes nothing on
		// screen.
		mContainer = new FrameLayout(mContext);
	}


	/**
	 * << Feed Button Section >>
	 * Creates a new Feed Button (default size) and add it to the mContainer at (x, y) coordinates.
	 * @param x
	 * @param y
	 */
	public void addFeedButton(int x, int y){
		// -1 is the sentinel that makes the three-argument overload call the FeedButton
		// constructor without a size.
		addFeedButton(x, y ,-1);
	}


	/**
	 * Creates a new Feed Button with given size and add it to the mContainer at (x, y) coordinates
	 * @param x
	 * @param y
	 * @param size
	 */
	public void addFeedButton(final int x, final int y, final int size){

		// Queued before the button's runnable, so the overlay is in the activity by the time the
		// button is added.
		addContainerIfNeeded();

		// Only the first call builds a button; once mFeedButton is set, later calls ignore x, y
		// and size.
		if (mFeedButton == null){

			if (mContext instanceof Activity)

			{
				((Activity)mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (size == -1){
							mFeedButton = new FeedButton(mContext);
						}
						else{
							mFeedButton = new FeedButton(mContext, size);
						}

						// Forwards the button's feed view events with the same strings that
						// showFeedView uses.
						mFeedButton.getFeedView().setOnFeedViewEventListener(new IOnFeedViewEventListener() {

							@Override
							public void onReadyToShow() {

								DorlebexAirBridgeExtension.sendEventToActionScript(FEED_VIEW_EVENT, FEED_VIEW_EVENT_READY_TOSHOW);


							}

							@Override
							public void onDismissView() {

								DorlebexAirBridgeExtension.sendEventToActionScript(FEED_VIEW_EVENT, FEED_VIEW_EVENT_DISMISS);

							}
						});


						if (!isChildViewExistsInContainer(mFeedButton)){

							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
							// Margins are in pixels from the overlay's top-left corner; for
							// example, (40, 100) places the button 40 px from the left and 100 px
							// from the top.
							params.setMargins(x, y, 0, 0);
							mContainer.addView(mFeedButton, params);

						}

					}});

			}


		}

	}


	/**
	 * INVISIBLE hides the button but keeps its space in the layout; the call does nothing before
	 * the button exists.
	 */
	public void changeFeedButtonVisibility(final boolean visible){

		if (mContext instanceof Activity)

		{
			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (mFeedButton != null){

						if (visible)
							mFeedButton.setVisibility(View.VISIBLE);
						else
							mFeedButton.setVisibility(View.INVISIBLE);
					}
				}});
		}
	}


	/**
	 * Checks if given child view is already exists in parent view
	 * @param view - given view (child)
	 * @return - true if the view exists by this container
	 */
	private boolean isChildViewExistsInContainer(View view){

		if (mContainer != null && mContainer.getChildCount() > 0)
		{
			for(int i = 0; i < mContainer.getChildCount(); i++) {
				// Compares by reference, so only this exact view instance counts as present.
				if (mContainer.getChildAt(i) == view) {
					return true;
				}
			}
		}
		return false;

	}


	/**
	 * Add container if it already not added to the layout
	 */
	private void addContainerIfNeeded(){

		if (mContext instanceof Activity)

		{
			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// The check and the assignment both run on the UI thread, so two queued calls
					// cannot both attach the overlay.
					if (!isContianerAdded)
					{
						if (mContext instanceof Activity){

							((Activity)mContext).addContentView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
							isContianerAdded = true;
						}
					}
				}});
		}


	}


	/**
	 * Creates a new <b>Feed View</b> and show it (if already prepared)
	 */
	public void showFeedView(){

		if (mContext instanceof Activity)

		{
			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Built once and reused; later calls only call showView again on the same
					// instance.
					if (mFeedView == null){
						mFeedView = new FeedView.Builder(mContext).build();


						mFeedView.setOnFeedViewEventListener(new IOnFeedViewEventListener() {

							@Override
							public void onReadyToShow() {

								DorlebexAirBridgeExtension.sendEventToActionScript(FEED_VIEW_EVENT, FEED_VIEW_EVENT_READY_TOSHOW);


							}

							@Override
							public void onDismissView() {

								DorlebexAirBridgeExtension.sendEventToActionScript(FEED_VIEW_EVENT, FEED_VIEW_EVENT_DISMISS);

							}
						});

					}

					if (mFeedView != null)
						mFeedView.showView();

				}});
		}


	}


	/**
	 * Does nothing if showFeedView has not yet created the view; the instance is kept, so a later
	 * show reuses it.
	 */
	public void dismissFeedView(){

		if (mContext instanceof Activity)

		{
			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (mFeedView != null){
						mFeedView.dismissView();

					}
				}});
		}

	}


	/**
	 * Maps the integer codes to the panel enums and, on the first call only, builds a
	 * FamilyPanelView when isFamily is true, otherwise a PanelView.
	 */
	public void addPanelToView(final int panel_type, final int handle_position, final boolean isFamily){

		addContainerIfNeeded();

		if (mContext instanceof Activity)

		{
			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {


					// Defaults used when a code matches no case; for example, panel_type 7 with
					// handle_position 1 gives BOTTOM with CENTER.
					PANEL_TYPE mPanelType = PANEL_TYPE.BOTTOM;
					HANDLE_POSITION mHandlePos = HANDLE_POSITION.START;

					switch (panel_type) {
					case PANEL_TYPE_BOTTOM:
						mPanelType = PANEL_TYPE.BOTTOM;
						break;
					case PANEL_TYPE_TOP:
						mPanelType = PANEL_TYPE.TOP;
						break;

					case PANEL_TYPE_LEFT:
						mPanelType = PANEL_TYPE.LEFT;
						break;
					case PANEL_TYPE_RIGHT:
						mPanelType = PANEL_TYPE.RIGHT;
						break;
					default:
						break;

					}

					switch (handle_position) {

					case HANDLE_POSITION_START:
						mHandlePos = HANDLE_POSITION.START;
						break;
					case HANDLE_POSITION_CENTER:
						mHandlePos = HANDLE_POSITION.CENTER;
						break;
					case HANDLE_POSITION_END:
						mHandlePos = HANDLE_POSITION.END;
						break;
					default:
						break;
					}


					// At most one panel ever exists; a second call is ignored even if it passes a
					// different isFamily or layout.
					if (mPanelView == null && mFamilyPanelView == null){

						if (isFamily){

							mFamilyPanelView = new FamilyPanelView(mContext);
							mFamilyPanelView.setPanelConfiguration(mPanelType, mHandlePos, null);
							mFamilyPanelView.setOnPanelViewEventListener(new IOnPanelViewEventListener() {

								@Override
								public void onPanelViewExpanded() {

									DorlebexAirBridgeExtension.sendEventToActionScript(PANEL_VIEW_EVENT, PANEL_VIEW_EVENT_EXPANDED);

								}
								@Override
								public void onPanelViewCollapsed() {

									DorlebexAirBridgeExtension.sendEventToActionScript(PANEL_VIEW_EVENT, PANEL_VIEW_EVENT_COLLAPSED);

								}
								@Override
								public void onPanelReady() {

									DorlebexAirBridgeExtension.sendEventToActionScript(PANEL_VIEW_EVENT, PANEL_VIEW_EVENT_PANEL_READY);

								}
							});



							if (!isChildViewExistsInContainer(mFamilyPanelView)){

								// The panel is given the whole overlay area rather than a size of
								// its own.
								android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								// Adding the panel after the feed button puts it above the button
								// in the FrameLayout's drawing order.
								mContainer.addView(mFamilyPanelView, params);
							}

						}
						else{
							mPanelView = new PanelView(mContext);
							mPanelView.setPanelConfiguration(mPanelType, mHandlePos, null);

							mPanelView.setOnPanelViewEventListener(new IOnPanelViewEventListener() {

								@Override
								public void onPanelViewExpanded() {

									DorlebexAirBridgeExtension.sendEventToActionScript(PANEL_VIEW_EVENT, PANEL_VIEW_EVENT_EXPANDED);

								}

								@Override
								public void onPanelViewCollapsed() {

									DorlebexAirBridgeExtension.sendEventToActionScript(PANEL_VIEW_EVENT, PANEL_VIEW_EVENT_COLLAPSED);

								}

								@Override
								public void onPanelReady() {

									DorlebexAirBridgeExtension.sendEventToActionScript(PANEL_VIEW_EVENT, PANEL_VIEW_EVENT_PANEL_READY);

								}
							});




							if (!isChildViewExistsInContainer(mPanelView)){

								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								mContainer.addView(mPanelView, params);
							}

						}
					}
				}});

		}

	}


	/**
	 * Checks mPanelView first; only one of the two panel fields is ever set, so the else branch
	 * covers the family panel.
	 */
	public void changePanelVisibility(final boolean visible){

		if (mContext instanceof Activity)

		{
			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (mPanelView != null){

						if (visible)
							mPanelView.setVisibility(View.VISIBLE);
						else
							mPanelView.setVisibility(View.INVISIBLE);

					}
					else if (mFamilyPanelView != null){
						if (visible)
							mFamilyPanelView.setVisibility(View.VISIBLE);
						else
							mFamilyPanelView.setVisibility(View.INVISIBLE);
					}
				}});
		}
	}


	public void expandPanelView(){

		if (mContext instanceof Activity)

		{
			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Expands only when the panel is collapsed, so a repeated call does not expand
					// it again.
					if (mPanelView != null && !mPanelView.getIsPanelViewExpanded()){


						mPanelView.expandPanelView();
					}
					else if (mFamilyPanelView != null && !mFamilyPanelView.getIsPanelViewExpanded()){
						mFamilyPanelView.expandPanelView();
					}
				}});
		}
	}


	public void collapsePanelView(){

		if (mContext instanceof Activity)

		{

			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Collapses only when the panel is expanded, mirroring expandPanelView.
					if (mPanelView != null && mPanelView.getIsPanelViewExpanded() ){
						mPanelView.collapsePanelView();
					}
					else if (mFamilyPanelView != null && mFamilyPanelView.getIsPanelViewExpanded()) {
						mFamilyPanelView.collapsePanelView();
					}
				}});
		}
	}


	public boolean getIsPanelExpanded(){

		// Runs on the caller's thread without posting, and returns false while no panel exists,
		// including before addPanelToView's queued runnable has run.
		return (mPanelView != null) ? mPanelView.getIsPanelViewExpanded()
				: ((mFamilyPanelView != null) ? mFamilyPanelView.getIsPanelViewExpanded() : false);

	}


	public void setPanelViewColor(final String colorHexa){

		if (mContext instanceof Activity)

		{
			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (mPanelView != null ){

						try {

							// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; for
							// example, "#FF0000" is opaque red. An unparsable string throws, the
							// exception is swallowed, and the color stays unchanged.
							mPanelView.setPanelColor(Color.parseColor(colorHexa));

						} catch (Exception e) { }

					}else if (mFamilyPanelView != null ){

						try {

							mFamilyPanelView.setPanelColor(Color.parseColor(colorHexa));

						} catch (Exception e) { }

					}
				}});
		}
	}


	public void printToastLog(final String log){

		if (mContext instanceof Activity)

		{
			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Shown for the short toast duration on the UI thread, so it can be called
					// from any thread.
					Toast.makeText(mContext, log, Toast.LENGTH_SHORT).show();


				}});
		}

	}


	/**
	 * Uses the context argument rather than mContext; this is the size a button gets when
	 * addFeedButton is called without one.
	 */
	public int getFeedButtonDefaultSize(Context context){

		return FeedButton.getDefaultButtonSize(context);
	}




}
