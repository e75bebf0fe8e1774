/*
 * Base overlay for the know components. getView wraps an ImageView backed by drawable
 * component_know in a full-size vertical LinearLayout, then calls cacule to store the display size
 * in screenWidth and screenHeight. Subclasses override the placement getters. Any getter that
 * derives an offset from screenHeight returns 0 until getView has run, so getView must be called
 * before that offset is read.
 */
package com.dallavan.hcn.pub.view.guide.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.guide.Component;

public class KnowComponent implements Component {
	/**
	 * Pixel sizes of the default display, refreshed on every getView call; both are 0 before the
	 * first call.
	 */
	public int screenHeight,screenWidth;
	@Override
	public View getView(LayoutInflater inflater) {
		LinearLayout layout = new LinearLayout( inflater.getContext( ) );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
		layout.setOrientation( LinearLayout.VERTICAL );
		layout.setLayoutParams( params );
		
		ImageView view = new ImageView( inflater.getContext( ) );
		view.setBackgroundResource( R.drawable.component_know );
		view.setLayoutParams( params );
		
		layout.removeAllViews( );
		layout.addView( view );
		cacule();
		return layout;
	}
	// caches the screen size for the offsets of subclasses
	public void cacule(){
		WindowManager mWindowManager = (WindowManager) AppApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		screenHeight = mWindowManager.getDefaultDisplay().getHeight();
	}
	@Override
	public int getAnchor() {
		return 2;
	}

	@Override
	public int getFitPosition() {
		return 16;
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		return 0;
	}

}
