/*
 * Builds the "more" menu for one SIP call, with a Transfer item and an Add Call item whose enabled
 * flags come from the call's state in CmmSIPCallManager. init must run with a call id before the
 * menu is shown. getView then applies each item's flag to its row. isEnable reports whether any
 * item can be used.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class SipBtnActionMoreAdapter extends ZMMenuAdapter<SipBtnActionMoreAdapter.SipCallActionItem> {

    public interface SipCallActionType {
        int TRANSFER = 1;
        int HOLD = 2;
        int ADD_CALL = 3;
    }

    private Context mContext;
    private String mCallId;

    public SipBtnActionMoreAdapter(Context context) {
        super(context, false);
        mContext = context;
        // 更多按钮没有选中状态
        setShowSelectedStatus(false);
    }

    /**
     * The menu is cleared first, so calling init again replaces the items instead of adding more.
     * An unknown call id leaves the menu empty, and isEnable then returns false.
     */
    public void init(String callId) {
        super.clear();
        mCallId = callId;
        CmmSIPCallManager com = CmmSIPCallManager.getInstance();
        CmmSIPCallItem callItem = com.getCallItemByCallID(mCallId);
        if (null == callItem) {
            return;
        }
        boolean isInCalling = com.isInCall(callItem);
        boolean isOnHold = com.isInHold(callItem);
        boolean isOnRinging = com.isAccepted(callItem);
        boolean isOnTransfer = com.isTransferring(callItem);
        boolean isInMaxCallsCount = com.isInMaxCallsCount();
        boolean hasOtherTransfer = com.hasOtherTransfering(callItem);

        // Both items need this call not to be transferring, the call to be in progress, on hold or
        // accepted, and isInMaxCallsCount to be true. For example, a held call with no transfer
        // and that check true enables Add Call. Transfer also needs no other call to be
        // transferring.
        boolean isBtnEnable = !isOnTransfer && (isInCalling || isOnHold || isOnRinging) && isInMaxCallsCount;
        // transfer
        SipCallActionItem itemTransfer = new SipCallActionItem(SipCallActionType.TRANSFER, mContext.getResources().getString(R.string.zm_sip_transfer_31432));
        itemTransfer.isEnable = isBtnEnable && !hasOtherTransfer;
        addItem(itemTransfer);

        // add call
        SipCallActionItem itemAdd = new SipCallActionItem(SipCallActionType.ADD_CALL, mContext.getResources().getString(R.string.zm_sip_add_call_61381));
        itemAdd.isEnable = isBtnEnable;
        addItem(itemAdd);
    }

    /**
     * Returns true as soon as one item is enabled, and false for an empty menu.
     */
    public boolean isEnable() {
        int count = this.getCount();
        for (int i = 0; i < count; i++) {
            SipCallActionItem item = getItem(i);
            if (item.isEnable) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null row from the superclass is replaced by a blank View, which gets no listener and
        // no state. Real rows get a click listener tied to their position.
        View view = super.getView(position, convertView, parent);
        if (null == view) {
            return new View(mContext);
        }
        view.setOnClickListener(new ItemClickListener(position));
        SipCallActionItem item = getItem(position);
        if (null != item) {
            view.setEnabled(item.isEnable);
            view.setBackgroundResource(R.drawable.zm_sip_listitem_onlight_selector);
        }
        return view;
    }

    @Override
    public SipCallActionItem getItem(int position) {
        return (SipCallActionItem) super.getItem(position);
    }

    private class ItemClickListener implements View.OnClickListener {
        private int mIndex = 0;

        public ItemClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            SipCallActionItem item = getItem(mIndex);
        }
    }

    public static class SipCallActionItem extends ZMSimpleMenuItem {
        public boolean isEnable;

        public SipCallActionItem(int action, String label) {
            super(action, label);
        }
    }
}
