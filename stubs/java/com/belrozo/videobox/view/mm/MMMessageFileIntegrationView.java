// Stand-in for the video SDK's file-message view (com.belrozo.videobox.view.mm.MMMessageFileIntegrationView),
// not served: it inflates the subclass's layout and shows the sender, the file and the bubble.
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.zoom.videomeetings.R;

public abstract class MMMessageFileIntegrationView extends LinearLayout {
    protected MMMessageItem mMessageItem;
    protected TextView mTxtScreenName;
    protected TextView mTxtFileName;
    protected TextView mTxtFileSize;
    protected View mPanelMessage;

    public MMMessageFileIntegrationView(Context context) {
        super(context);
        setUp();
    }

    public MMMessageFileIntegrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        setOrientation(VERTICAL);
        inflateLayout();
        initView();
    }

    protected abstract void inflateLayout();

    protected abstract Drawable getMesageBackgroudDrawable();

    protected void initView() {
        mTxtScreenName = (TextView) findViewById(R.id.txtScreenName);
        mTxtFileName = (TextView) findViewById(R.id.txtFileName);
        mTxtFileSize = (TextView) findViewById(R.id.txtFileSize);
        mPanelMessage = findViewById(R.id.panel_textMessage);
    }

    public void setMessageItem(MMMessageItem item) {
        mMessageItem = item;
        mTxtScreenName.setVisibility(View.VISIBLE);
        mTxtScreenName.setText(item.fromScreenName);
        mTxtFileName.setText(item.fileName);
        mTxtFileSize.setText(Formatter.formatShortFileSize(getContext(), item.fileSize));
        mPanelMessage.setBackground(getMesageBackgroudDrawable());
    }
}
