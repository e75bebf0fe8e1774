/*
 * Bottom-anchored, full-screen-width dialog that shows a non-looping wheel of strings and returns
 * the chosen string through the nested SureOrCancel interface. returnString holds the answer. The
 * constructor presets it, and the wheel's selection callback overwrites it. The sure button sends
 * it if it is non-empty, and both buttons dismiss the dialog.
 */
package com.dallavan.hcn.pub.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.view.wheelview.LoopView;
import com.dallavan.hcn.pub.view.wheelview.OnItemSelectedListener;

import java.util.List;

public class WheelMedicineReminderDialog extends Dialog {

	private Context context;
	private Activity activity;
	private List<String> stringList;
	private View outlineView;
	private LayoutInflater layoutInflater;
	private LoopView lv_loopview;
	private TextView tv_cancel;
	private TextView tv_sure;
	private SureOrCancel sureOrCancel;
	private String currentInex;
	private String returnString;

	/**
	 * returnString is preset to currentInex when the list contains it, and otherwise to the first
	 * item. For example, with list ["A","B"] and current "C", it starts as "A". An empty list
	 * makes get(0) throw.
	 */
	public WheelMedicineReminderDialog(Context context, List<String> stringList, String currentInex) {
		super(context, R.style.DialogStyleBottom);
		this.context = context;
		this.activity = (Activity) context;
		layoutInflater = LayoutInflater.from(context);
		this.stringList = stringList;
		this.currentInex = currentInex;
		if (stringList.contains(currentInex)) {
			this.returnString = currentInex;
		} else {
			this.returnString = stringList.get(0);
		}
		
		initData();
	}

	private void initData() {
		outlineView = layoutInflater.inflate(R.layout.dialog_wheelview, null);
		setContentView(outlineView);
		this.getWindow().setWindowAnimations(R.style.AnimBottom);
		this.getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		
		// Widens the window to the pixel width that AppApplication reports, so the bottom sheet
		// spans the screen.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = AppApplication.getWidthPixels();
		getWindow().setAttributes(layoutParams);

		lv_loopview = (LoopView) outlineView.findViewById(R.id.lv_loopview);
		tv_cancel = (TextView) outlineView.findViewById(R.id.tv_cancel);
		tv_sure = (TextView) outlineView.findViewById(R.id.tv_sure);
		lv_loopview.setListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				// Replaces the constructor's preset with the item the wheel reports.
				returnString = stringList.get(index);
			}
		});
		lv_loopview.setItems(stringList);
		lv_loopview.setNotLoop();
		// When currentInex is not in the list, this passes -1, even though returnString has fallen
		// back to the first item.
		lv_loopview.setInitPosition(stringList.indexOf(currentInex));

		// Dismisses without calling the listener's cancel method.
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty returnString skips the callback, but the dialog is still
				// dismissed.
				if (sureOrCancel != null && !TextUtils.isEmpty(returnString)) {
					sureOrCancel.sure(returnString);
				}
				dismiss();
			}
		});
	}

	public void setSureOrCancel(SureOrCancel sureOrCancel) {
		this.sureOrCancel = sureOrCancel;
	}

	public void showDialog() {

		if (!activity.isFinishing()) {
			this.show();
		}
	}
	
	/**
	 * Callback for the chosen string. Within this class, only sure is ever called.
	 */
	public interface SureOrCancel {
		void sure(String mString);
		void cancel();
	}
}
