/*
 * Builds the doctor guide overlay. getView wraps an ImageView backed by drawable component_doctor
 * in a full-size vertical LinearLayout, then records the display height. The getters return fixed
 * placement constants: anchor 2, fit position 16, x offset 0 and y offset 60.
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

/**
 * 常用医生-引导
 *
 */
public class MyDoctorComponent implements Component
{
	/**
	 * Height in pixels of the default display, read through the application context's
	 * WindowManager; it is 0 until getView has run.
	 */
	public int screenHeight;
	@Override
	public View getView( LayoutInflater inflater )
	{
		LinearLayout layout = new LinearLayout( inflater.getContext( ) );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
		layout.setOrientation( LinearLayout.VERTICAL );
		layout.setLayoutParams( params );
		
		ImageView view = new ImageView( inflater.getContext( ) );
		view.setBackgroundResource( R.drawable.component_doctor );
		view.setLayoutParams( params );
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.removeAllViews( );
		layout.addView( view );
		cacule();
		return layout;
	}
	/**
	 * Runs on each getView call, so a later call picks up a changed display height, for example
	 * after rotation.
	 */
	public void cacule(){
		WindowManager mWindowManager = (WindowManager) AppApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		screenHeight = mWindowManager.getDefaultDisplay().getHeight();
	}
	@Override
	public int getAnchor( )
	{
		return 2;
	}
	
	@Override
	public int getFitPosition( )
	{
		return 16;
	}
	
	@Override
	public int getXOffset( )
	{
		return 0;
	}
	
	@Override
	public int getYOffset( )
	{
		return 60;
	}
	
}
