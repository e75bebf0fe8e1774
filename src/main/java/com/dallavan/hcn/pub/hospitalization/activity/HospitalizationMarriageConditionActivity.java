/*
 * Presents a single-choice list of eight marital-status rows and reports the tapped choice to the
 * rest of the app by broadcast. onCreate inflates the layout and then runs findView, which sets up
 * the action bar and registers this activity as the click listener on every row. onClick builds
 * one broadcast intent carrying index 8 and a "label,code" value, shows the check image for the
 * tapped row only, sends the broadcast and then calls back(). No selection is kept in fields, so a
 * check mark reflects only the tap made just before leaving.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class HospitalizationMarriageConditionActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Row containers; each one is a click target that onClick maps by view id to exactly one
	 * status.
	 */
	private RelativeLayout rl_unmarried;
	private RelativeLayout rl_married;
	private RelativeLayout rl_first_married;
	private RelativeLayout rl_second_married;
	private RelativeLayout rl_remarried;
	private RelativeLayout rl_die_one;
	private RelativeLayout rl_divorce;
	private RelativeLayout rl_donotknow;
	
	/**
	 * Check-mark images, paired one-to-one with the rows above; each handled click makes exactly
	 * one VISIBLE and the other seven INVISIBLE, which keeps their layout space.
	 */
	private ImageView iv_unmarried;
	private ImageView iv_married;
	private ImageView iv_first_married;
	private ImageView iv_second_married;
	private ImageView iv_remarried;
	private ImageView iv_die_one;
	private ImageView iv_divorce;
	private ImageView iv_donotknow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hp_mattiage_condition);
		
		// findView must run after setContentView, because findViewById looks ids up in the
		// inflated layout; before it, the lookups return null and the setOnClickListener calls
		// would throw.
		findView();
		initData();
	}
	
	@Override
	public void findView() {
		// actionBar is used right after this call, so findActionBar has to come first.
		findActionBar();
		actionBar.setTitle("婚姻状况");
		// The back button draws btn_back and runs the same back() that onClick calls after a
		// choice.
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		
		rl_unmarried = (RelativeLayout) findViewById(R.id.rl_unmarried);
		rl_married = (RelativeLayout) findViewById(R.id.rl_married);
		rl_first_married = (RelativeLayout) findViewById(R.id.rl_first_married);
		rl_second_married = (RelativeLayout) findViewById(R.id.rl_second_married);
		rl_remarried = (RelativeLayout) findViewById(R.id.rl_remarried);
		rl_die_one = (RelativeLayout) findViewById(R.id.rl_die_one);
		rl_divorce = (RelativeLayout) findViewById(R.id.rl_divorce);
		rl_donotknow = (RelativeLayout) findViewById(R.id.rl_donotknow);
		
		iv_unmarried = (ImageView) findViewById(R.id.iv_unmarried);
		iv_married = (ImageView) findViewById(R.id.iv_married); 
		iv_first_married = (ImageView) findViewById(R.id.iv_first_married);
		iv_second_married = (ImageView) findViewById(R.id.iv_second_married);
		iv_remarried = (ImageView) findViewById(R.id.iv_remarried);
		iv_die_one = (ImageView) findViewById(R.id.iv_die_one);
		iv_divorce = (ImageView) findViewById(R.id.iv_divorce);
		iv_donotknow = (ImageView) findViewById(R.id.iv_donotknow);
		
		// All eight rows share this activity as their listener; onClick tells them apart only by
		// view id, so a new row needs both a listener here and a case in onClick.
		rl_unmarried.setOnClickListener(this);
		rl_married.setOnClickListener(this);
		rl_first_married.setOnClickListener(this);
		rl_second_married.setOnClickListener(this);
		rl_remarried.setOnClickListener(this);
		rl_die_one.setOnClickListener(this);
		rl_divorce.setOnClickListener(this);
		rl_donotknow.setOnClickListener(this);
	}
 
	private void initData() {
		
	}

	@Override
	public void onClick(View v) {
		
		// The action string and index 8 are the same for every row; only the "value" extra differs
		// between choices.
		Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
		intent.putExtra("index", 8);
		
		switch (v.getId()) {
		// Each value is the label, a comma, then the numeric code listed for maritalStatus in
		// HospitalizationAppointmentUserInfo; for example tapping rl_married sends "已婚,20", whose
		// part after the comma is 20.
		case R.id.rl_unmarried:
			//未婚
			intent.putExtra("value", "未婚,10");
			
			iv_unmarried.setVisibility(View.VISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_married:
			
			//已婚
			intent.putExtra("value", "已婚,20");
			
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.VISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_first_married:
			
			//初婚
			intent.putExtra("value", "初婚,21");
			
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.VISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_second_married:
			
			//再婚
			intent.putExtra("value", "再婚,22");
			
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.VISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_remarried:
			
			//复婚
			intent.putExtra("value", "复婚,23");
			
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.VISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_die_one:
			
			//丧偶
			intent.putExtra("value", "丧偶,30");
			
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.VISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_divorce:
			
			//离婚
			intent.putExtra("value", "离婚,40");
			
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.VISIBLE);
			iv_donotknow.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_donotknow:
			
			//未说明的婚姻状况
			intent.putExtra("value", "未说明的婚姻状况,90");
			
			iv_unmarried.setVisibility(View.INVISIBLE);
			iv_married.setVisibility(View.INVISIBLE);
			iv_first_married.setVisibility(View.INVISIBLE);
			iv_second_married.setVisibility(View.INVISIBLE);
			iv_remarried.setVisibility(View.INVISIBLE);
			iv_die_one.setVisibility(View.INVISIBLE);
			iv_divorce.setVisibility(View.INVISIBLE);
			iv_donotknow.setVisibility(View.VISIBLE);
			break;

		// Not reached through the eight registered rows; if it were, the broadcast below would
		// still go out with index 8 but no "value" extra.
		default:
			break;
		}
		
		// The broadcast goes out before back(), so the choice is delivered even though the screen
		// is leaving.
		sendBroadcast(intent);
		back();
	}

}
