package com.dalroro.healthy.view.index.detect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.IWork;
import com.ralvomex.healthylib.R;

/**
 * Measuring screen of one monitoring type ("key1", as DetectingGridActivity numbers them; "key2"
 * the user's mobile): binds or unbinds the type's device through DetectingWork, shows the link
 * state, and offers manual entry.
 */
public class DetectingActivity extends BaseActivity implements View.OnClickListener {

	private static final String[] TYPE_NAMES = { "血压", "血氧", "体温", "心电图", "体重", "血糖" };

	private IWork mIWork;
	private int mType;
	private TextView mState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajk_activity_detecting);
		mType = getIntent().getIntExtra("key1", 0);
		onCreateBack();
		setTitle(TYPE_NAMES[mType >= 0 && mType < TYPE_NAMES.length ? mType : 0] + "测量");
		mState = (TextView) findViewById(R.id.detecting_state);
		mState.setText(R.string.ajk_detecting_unlinked);
		findViewById(R.id.detecting_bind).setOnClickListener(this);
		findViewById(R.id.detecting_unbind).setOnClickListener(this);
		findViewById(R.id.detecting_enter).setOnClickListener(this);
		mIWork = new DetectingWork(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.detecting_bind) {
			mIWork.Execute(DetectingWork.BIND, null, mType);
		} else if (v.getId() == R.id.detecting_unbind) {
			mIWork.Execute(DetectingWork.UN_BIND, null, mType);
		} else if (v.getId() == R.id.detecting_enter) {
			Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
			bundle.putInt("uiTag", DataEnterActivity.TYPE_EDIT);
			bundle.putInt("typeTag", mType);
			IntentHelper.openClass(context, DataEnterActivity.class, bundle);
		}
	}

	/** A device was bound: linking starts again. */
	public void linkRestart() {
		mState.setText(R.string.ajk_detecting_linking);
	}

	/** The device could not be reached. */
	public void linkFail() {
		mState.setText(R.string.ajk_detecting_link_failed);
	}
}
