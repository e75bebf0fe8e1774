/*
 * Bottom-anchored dialog that shows a non-looping wheel of numeric strings and reports the chosen
 * number through a SureOrCancel listener. The wheel's selection callback parses the picked item
 * into mIndex. The sure button sends mIndex, or the starting value if no selection was recorded,
 * and then dismisses. The cancel button and outside touches only dismiss.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.wheelview.LoopView;
import com.dallavan.hcn.pub.view.wheelview.OnItemSelectedListener;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;

import java.util.List;

public class WheelDialog extends Dialog {

	private Context context;
	private Activity activity;
	private List<String> stringList;
	private View outlineView;
	private LayoutInflater layoutInflater;
	private LoopView lv_loopview;
	private TextView tv_cancel;
	private TextView tv_sure;
	private SureOrCancel sureOrCancel;
	private int currentInex;
	private int mIndex;

	/**
	 * The context is cast to Activity, so it must be one. currentInex is a value from the list,
	 * not a position, and it is looked up by its string form.
	 */
	public WheelDialog(Context context, List<String> stringList, int currentInex) {
		super(context, R.style.DialogStyleBottom);
		this.context = context;
		this.activity = (Activity) context;
		layoutInflater = LayoutInflater.from(context);
		this.stringList = stringList;
		this.currentInex = currentInex;
		initData();
	}

	private void initData() {
		outlineView = layoutInflater.inflate(R.layout.dialog_wheelview, null);
		setContentView(outlineView);
		this.getWindow().setWindowAnimations(R.style.AnimBottom);
		this.getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);

		lv_loopview = (LoopView) outlineView.findViewById(R.id.lv_loopview);
		tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
		tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);
		lv_loopview.setListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				// Every item must parse as an integer, or a NumberFormatException is thrown here.
				mIndex = Integer.parseInt(stringList.get(index));
			}
		});
		lv_loopview.setItems(stringList);
		lv_loopview.setNotLoop();
		// If the list does not contain the value's string form, indexOf returns -1 here.
		lv_loopview.setInitPosition(stringList.indexOf(String.valueOf(currentInex)));

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureOrCancel != null) {
					// mIndex starts at 0 and stays 0 until the wheel reports a selection, so 0
					// means nothing was picked. For example, with items "1" to "10" and a starting
					// value of 5, tapping sure without scrolling calls sure(5).
					if (mIndex == 0) { // 滚动到某一个大小，不动，0会传过去）
						sureOrCancel.sure(currentInex);
					}
					else {
						sureOrCancel.sure(mIndex);
					}
				}
				dismiss();
			}
		});
	}

	public void setSureOrCancel(SureOrCancel sureOrCancel) {
		this.sureOrCancel = sureOrCancel;
	}

	public void showDialog() {

		// Skips showing while the activity is finishing, because its window may no longer accept a
		// dialog.
		if (!activity.isFinishing()) {
			this.show();
		}
	}
}
