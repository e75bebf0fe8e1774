/*
 * Compound layout that inflates its title-tip layout into itself, keeps the title text and arrow
 * image it contains, and lets callers set the title and reveal the arrow.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

public class TitleTipLayout extends RelativeLayout{
	
	private TextView tv_title_tip ;
	private ImageView iv_arrow ;
	
	/**
	 * Inflating with this as parent attaches the children to this layout, so the lookups below
	 * must follow the inflate call to find them.
	 */
	public TitleTipLayout(Context context, AttributeSet attrset) {
		super(context, attrset);
		LayoutInflater.from(context).inflate(R.layout.layout_title_tip, this);
		tv_title_tip = (TextView)findViewById(R.id.tv_title_tip) ;
		iv_arrow = (ImageView)findViewById(R.id.iv_arrow) ;
	}
	
	public void setTitleTip(String titleTip) {
		tv_title_tip.setText(titleTip) ;
	}
	
	/**
	 * Only makes the arrow visible; nothing here hides it again.
	 */
	public void showRightArrow() {
		iv_arrow.setVisibility(VISIBLE);
	}
}
