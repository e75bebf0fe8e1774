/*
 * Builds one guide overlay view and says where to place it. getView wraps an ImageView showing
 * drawable component_bottom in a vertical LinearLayout. The getters return fixed constants (anchor
 * 2, fit position 32, x offset 0, y offset -20) to the code that positions the view.
 */
package com.dallavan.hcn.pub.view.guide.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.guide.Component;

/**
 * 引导继续下拉图层
 *
 */
public class BottomComponent implements Component
{
	@Override
	public View getView( LayoutInflater inflater )
	{
		LinearLayout layout = new LinearLayout( inflater.getContext( ) );
		// The same MATCH_PARENT params object goes on both the layout and the image, so the image
		// stretches to whatever size the layout gets.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
		layout.setOrientation( LinearLayout.VERTICAL );
		layout.setLayoutParams( params );
		
		ImageView view = new ImageView( inflater.getContext( ) );
		view.setBackgroundResource( R.drawable.component_bottom );
		view.setLayoutParams( params );
		
		layout.removeAllViews( );
		layout.addView( view );
		return layout;
	}
	
	@Override
	public int getAnchor( )
	{
		return 2;
	}
	
	@Override
	public int getFitPosition( )
	{
		return 32;
	}
	
	@Override
	public int getXOffset( )
	{
		return 0;
	}
	
	@Override
	public int getYOffset( )
	{
		return -20;
	}
	
}
