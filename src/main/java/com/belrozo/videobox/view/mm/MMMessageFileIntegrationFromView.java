/*
 * Shows a file-integration message from the "from" layout and, when the item is a starred-message
 * view, adds a title block with the session name, the sender and the time. setMessageItem hands
 * the item to the superclass first and then calls setStarredMessage. setStarredMessage uses the
 * title views that initView looks up, so initView must have run before it.
 * getMesageBackgroudDrawable chooses the bubble drawable from the same item fields.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.TimeUtil;
import us.zoom.videomeetings.R;

public class MMMessageFileIntegrationFromView extends
		MMMessageFileIntegrationView {

	private LinearLayout starredMsgTitleLinear;
	private LinearLayout contactLinear;
	private TextView contactName;
	private LinearLayout groupLinear;
	private TextView groupName;
	private TextView time;
	private TextView groupContact;

	public MMMessageFileIntegrationFromView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public MMMessageFileIntegrationFromView(Context context) {
		super(context);
	}

	@Override
	protected void inflateLayout() {
		inflate(getContext(), R.layout.zm_mm_message_file_integration_from,
				this);
	}
	
	@Override
	protected Drawable getMesageBackgroudDrawable() {
		// Only a starred-message view with messageType 11 gets false as the fourth drawable
		// argument; every other case gets true.
		if (mMessageItem != null 
				&& mMessageItem.isStarredMessageView 
				&& mMessageItem.messageType == 11) {
			return new MMChatMessageBgDrawable(this.getContext(), 0, mMessageItem.onlyMessageShow, false, 0, 0, 0, 0);
		}
		return new MMChatMessageBgDrawable(this.getContext(), 0, mMessageItem.onlyMessageShow, true, 0, 0, 0, 0);
	}

	@Override
	protected void initView() {
		super.initView();
		starredMsgTitleLinear = (LinearLayout) findViewById(R.id.zm_starred_message_list_item_title_linear);
		contactLinear = (LinearLayout) findViewById(R.id.zm_starred_message_list_item_contact_linear);
		contactName = (TextView) findViewById(R.id.zm_starred_message_list_item_contact_name);

		groupLinear = (LinearLayout) findViewById(R.id.zm_starred_message_list_item_group_linear);
		groupContact = (TextView) findViewById(R.id.zm_starred_message_list_item_group_contact);
		groupName = (TextView) findViewById(R.id.zm_starred_message_list_item_group_name);
		time = (TextView) findViewById(R.id.zm_starred_message_list_item_time);
	}

	/**
	 * If the messenger, the user's own buddy or the session is missing, the method returns early.
	 * The title block stays visible and keeps any texts it already had.
	 */
	public void setStarredMessage(MMMessageItem item) {
		if (item.isStarredMessageView) {
			starredMsgTitleLinear.setVisibility(View.VISIBLE);
			// The sender appears in the title block, so the usual screen-name label is hidden.
			mTxtScreenName.setVisibility(View.GONE);
			ZoomMessenger zoomMessenger = PTApp.getInstance()
					.getZoomMessenger();

			if (zoomMessenger == null) {
				return;
			}

			ZoomBuddy myself = zoomMessenger.getMyself();

			if (myself == null) {
				return;
			}

			ZoomChatSession session = zoomMessenger
					.getSessionById(item.sessionId);

			if (session == null) {
				return;
			}
			// Group messages show the group row with the group's name; other messages show the
			// contact row.
			if (item.isGroupMessage) {
				contactLinear.setVisibility(View.GONE);
				groupLinear.setVisibility(View.VISIBLE);
				ZoomGroup group = session.getSessionGroup();
				if (group != null) {
					groupName.setText(group.getGroupName());
				}
			} else {
				contactLinear.setVisibility(View.VISIBLE);
				groupLinear.setVisibility(View.GONE);
				ZoomBuddy buddy = session.getSessionBuddy();

				if (buddy != null) {
					groupName.setText(BuddyNameUtil.getMyDisplayName(buddy));
				} else if (TextUtils.equals(item.sessionId, myself.getJid())) {
					groupName.setText(BuddyNameUtil.getMyDisplayName(myself));
				}
			}
			time.setText(TimeUtil.formatDateTimeCap(getContext(),
					item.serverSideTime));
			String display = null;

			// The sender shows as the localized "you" label when fromJid matches the user's JID;
			// otherwise the sender's screen name is used.
			if (StringUtil.isSameString(myself.getJid(), item.fromJid)) {
				display = getContext().getString(R.string.zm_lbl_content_you);
			} else {
				display = item.fromScreenName;
			}

			// The text goes into both rows because only one of them is visible at a time.
			groupContact.setText(display);

			contactName.setText(display);
		} else {
			// Non-starred items hide the title block, so a view that is reused for a different
			// item does not show stale title text.
			starredMsgTitleLinear.setVisibility(View.GONE);
		}
	}

	@Override
	public void setMessageItem(MMMessageItem item) {
		super.setMessageItem(item);
		// Runs after the superclass has bound the item, so the starred title is applied on top of
		// the normal message display.
		setStarredMessage(item);
	}
}
