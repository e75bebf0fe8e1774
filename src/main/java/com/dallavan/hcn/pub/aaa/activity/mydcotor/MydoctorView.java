/*
 * LinearLayout that inflates a doctor layout into itself and shows a round avatar above a name.
 * Every constructor runs init, so the child views exist before setInitData is called.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.BitmapUtil;

public class MydoctorView extends LinearLayout {
    RoundImageView rivHead;
    TextView tvName;
    LayoutInflater inflater;
    View mainview;
    Context context;

    public MydoctorView(Context context) {
        super(context);
        init(context);
    }

    public MydoctorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MydoctorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and then added, so the root's layout params from XML are not
        // applied.
        mainview = inflater.inflate(R.layout.aaa_customview_mydoctor, null);
        addView(mainview);
        tvName = (TextView) mainview.findViewById(R.id.tv_name);
        rivHead = (RoundImageView) mainview.findViewById(R.id.riv_head);
    }

    /**
     * A null url leaves the avatar unchanged, while the name is always set, even when it is null.
     */
    public void setInitData(String url, String name) {
        if (url != null) {
            // avatar_none is passed as the placeholder image while the network image loads.
            BitmapUtil.showNetWorkImage(context, rivHead, url, R.drawable.avatar_none);
        }
        tvName.setText(name);

    }
}
