// Stand-in for the video SDK's in-call screen (com.belrozo.videobox.view.sip.SipInCallActivity),
// not served: it shows the current call's number and state.
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.app.ZMActivity;

public class SipInCallActivity extends ZMActivity {

    public static void returnToSip(Context context) {
        Intent intent = new Intent(context, SipInCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        CmmSIPCallManager cm = CmmSIPCallManager.getInstance();
        CmmSIPCallItem call = cm.getCallItemByCallID(cm.getCurrentCallID());
        text.setText(call == null ? "" : call.getPeerNumber());
        setContentView(text);
    }
}
