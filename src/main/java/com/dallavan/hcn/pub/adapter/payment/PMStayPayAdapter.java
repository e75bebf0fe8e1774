/*
 * Builds the pending-payment list: three parent rows, each with a parent checkbox and three
 * inflated child rows that carry their own checkboxes. A single MyOnClickListener class handles
 * every click and branches on the clicked view's id. A parent click copies the parent's checked
 * state to all of its children, a child that ends up unchecked is reported through
 * OnClickChildItemListener, and a tap on a child's text or middle area opens PMPayDetailActivity.
 * Every row built is kept in listViewHolder, so setSelectOrCancle can check or clear every parent
 * and child box at once.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMPayDetailActivity;
import com.dallavan.hcn.pub.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PMStayPayAdapter extends BaseAdapter {
	/**
	 * The fixed number of parent rows the list reports.
	 */
	private int count = 3;
	private Context mContext;

	/**
	 * State last set by a label click; each click toggles from the clicked row's own checkbox.
	 */
	private boolean cbFlagP = true;
	/**
	 * The state set by the last tv_money click, toggled from that row's child checkbox.
	 */
	private boolean cbFlagC = true;
	/**
	 * When true, each getView call re-checks every stored row after adding the new one; when
	 * false, getView leaves checkboxes alone.
	 */
	private boolean mStatus;
	/**
	 * Every row view getView has built, in build order; nothing in this class ever removes
	 * entries.
	 */
	private List<View> listViewHolder;

	public PMStayPayAdapter(Context mContext, int y) {
		this.mContext = mContext;
		this.listViewHolder = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * Rows carry no data object, so callers always get null.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * This adapter only ever calls it with false, when a child checkbox ends up unchecked.
	 */
	public interface OnClickChildItemListener{
		void showOrHide(boolean isChecked);
	}
	private OnClickChildItemListener mOnClickChildItemListener;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is never reused: each call inflates a fresh row and wires new listeners.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_staypay, null);

			LinearLayout ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			final CheckBox cb_checkbox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
			TextView tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
			TextView tv_take_or_not = (TextView) convertView.findViewById(R.id.tv_take_or_not);

			// 可设置动态
			for (int i = 0; i < 3; i++) {
				// Each parent gets three child rows; the last one (i == 2) hides its bottom
				// divider.
				LinearLayout lChildView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_pm_childstaypay, null);
				
				ll_item.addView(lChildView);
				final CheckBox cb_checkbox_child = (CheckBox) lChildView.findViewById(R.id.cb_checkbox_child);
				TextView tv_text = (TextView) lChildView.findViewById(R.id.tv_text);
				// The text and middle area get listeners with no checkbox, because their branch
				// only starts an activity.
				tv_text.setOnClickListener(new MyOnClickListener());
				lChildView.findViewById(R.id.v_middle).setOnClickListener(new MyOnClickListener());
				((TextView)lChildView.findViewById(R.id.tv_money)).setOnClickListener(new MyOnClickListener(cb_checkbox_child));
				// The amount text and the checkbox share the same child checkbox, so a tap on
				// either one changes it.
				cb_checkbox_child.setOnClickListener(new MyOnClickListener(cb_checkbox_child));
				// The tag joins the child index, the letter a and the parent position; child 1 of
				// parent 2 becomes "1a2", which is logged when v_middle is clicked.
				lChildView.findViewById(R.id.v_middle).setTag(i+"a"+position);
				if (i == 2) {
					lChildView.findViewById(R.id.v_bottom).setVisibility(View.INVISIBLE);
				}
			}
			tv_take_or_not.setOnClickListener(new MyOnClickListener(cb_checkbox,ll_item));
			cb_checkbox.setOnClickListener(new MyOnClickListener(cb_checkbox,ll_item));
			// The row is stored before the status check so that setSelectOrCancle reaches it as
			// well.
			listViewHolder.add(convertView);
		if(mStatus){
			setSelectOrCancle(mStatus);
		}

		return convertView;
	}
	//设置为全选或者全不选
	public void setStatus(boolean status){
		this.mStatus = status;
	}
	/**
	 * setChecked does not fire OnClickListener, so this bulk change triggers no showOrHide
	 * callbacks and no child propagation.
	 */
	public void setSelectOrCancle(boolean flag) {
		for (int i = 0; i < listViewHolder.size(); i++) {
			((CheckBox)listViewHolder.get(i).findViewById(R.id.cb_checkbox)).setChecked(flag);
			for (int j = 0; j < ((LinearLayout)listViewHolder.get(i).findViewById(R.id.ll_item)).getChildCount(); j++) {
				((CheckBox)((LinearLayout)listViewHolder.get(i).findViewById(R.id.ll_item)).getChildAt(j).findViewById(R.id.cb_checkbox_child)).setChecked(flag);
			}
		}
	}
//	ChildItem点击事件
	public class MyOnClickListener implements View.OnClickListener{
			private CheckBox mCB;
			private LinearLayout mLL;
			/**
			 * Used for the parent label and parent checkbox, which need the child container to
			 * reach every child checkbox.
			 */
			public MyOnClickListener(CheckBox cb,LinearLayout ll) {
				this.mCB = cb;
				this.mLL = ll;
		}
		/**
		 * Used for child views; mLL stays null, so this listener must not reach the parent
		 * branches.
		 */
		public MyOnClickListener( CheckBox cb) {
				this.mCB = cb;
		}
		public MyOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_take_or_not:
					// There is no break here: the label click falls through into the
					// parent-checkbox case, so the new state also goes to every child.
					cbFlagP = !mCB.isChecked();
					mCB.setChecked(cbFlagP);
				// A CheckBox has already toggled itself before onClick runs, so isChecked is the
				// new state. For example, unchecking a parent unchecks all three of its children.
				case R.id.cb_checkbox://ParentItem的CB
					//当点击ParentItem的CB时，子一项也是全选状态，等于取消全选，父ITEM相同
					for (int i = 0; i < mLL.getChildCount(); i++) {
						((CheckBox)mLL.getChildAt(i).findViewById(R.id.cb_checkbox_child)).setChecked(mCB.isChecked());
					}
					break;
				// Checking a child reports nothing; unchecking one calls the listener, which must
				// already be set through setOnClickChildItemListener.
				case R.id.cb_checkbox_child:
					//当ChildItem的CB切换为非选中状态，ParentItem与其同性质
					//不需要通过界面直接拿到View判断是否选中，只需要知道此时点击后状态是何值即可
					if(!mCB.isChecked()){
						mOnClickChildItemListener.showOrHide(mCB.isChecked());
					}
					break;
				// The amount text is not a checkbox, so it toggles the child checkbox by hand and
				// then follows the same reporting rule.
				case R.id.tv_money:
					cbFlagC = !mCB.isChecked();
					mCB.setChecked(cbFlagC);
					
					//当ChildItem的CB切换为非选中状态，ParentItem与其同性质
					//不需要通过界面直接拿到View判断是否选中，只需要知道此时点击后状态是何值即可
					if(!mCB.isChecked()){
						mOnClickChildItemListener.showOrHide(mCB.isChecked());
					}
					break;
				// This shares the branch below with v_middle: both open the detail screen with no
				// extras.
				case R.id.tv_text:
				case R.id.v_middle:
					Intent intent = new Intent(mContext,PMPayDetailActivity.class);
					mContext.startActivity(intent);
					LogUtil.d("ASDF", (String)v.getTag());
					break;
				default:
					break;
			}
		}
	}
	/**
	 * This must be called before any child checkbox can be unchecked by a click, because the
	 * callback is invoked without a null check.
	 */
	public void setOnClickChildItemListener(OnClickChildItemListener listener){
		this.mOnClickChildItemListener = listener;
	}

}
