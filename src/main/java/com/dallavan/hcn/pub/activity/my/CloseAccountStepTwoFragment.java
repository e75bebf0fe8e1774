/*
 * Lets the user pick one or more of five closure reasons and passes them on as a comma-separated
 * string. Each of the five icons toggles its code, "1" to "5", in reasonList, switches its own
 * image between the unselected and selected drawable, and recolors the next button by whether any
 * code is selected. The next button refuses an empty selection; otherwise it joins the codes in
 * the order they were picked and calls the host's nextStep(reason).
 */
package com.dallavan.hcn.pub.activity.my;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CloseAccountStepTwoFragment extends BaseFragment {
    CloseAccountStepTwoNextClickListener mNextClickListener;

    /**
     * Holds the selected codes in the order they were tapped; the contains check before each add
     * keeps each code in the list at most once.
     */
    List<String> reasonList = new ArrayList<>();

    public interface CloseAccountStepTwoNextClickListener {
        void nextStep(String reason);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement CloseAccountStepTwoNextClickListener, or this cast throws
        // ClassCastException on attach.
        mNextClickListener = (CloseAccountStepTwoNextClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_close_account_step_two, container, false);
        final ImageView iv_reason_1 = (ImageView) mainView.findViewById(R.id.iv_reason_1);
        final ImageView iv_reason_2 = (ImageView) mainView.findViewById(R.id.iv_reason_2);
        final ImageView iv_reason_3 = (ImageView) mainView.findViewById(R.id.iv_reason_3);
        final ImageView iv_reason_4 = (ImageView) mainView.findViewById(R.id.iv_reason_4);
        final ImageView iv_reason_5 = (ImageView) mainView.findViewById(R.id.iv_reason_5);

        final TextView btn_next = (TextView) mainView.findViewById(R.id.btn_next);

        // The five listeners below differ only in their code and icon, so a change to the toggle
        // or color rule has to be made in all five.
        iv_reason_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonList.contains("1")) {
                    // remove(Object) drops the matching string rather than an index, because the
                    // argument is a String.
                    reasonList.remove("1");
                    iv_reason_1.setImageResource(R.drawable.duoxuan_common_nor);
                } else {
                    reasonList.add("1");
                    iv_reason_1.setImageResource(R.drawable.duoxuan_common_sel);
                }
                // The color only reflects the selection; the next button stays clickable either
                // way, and its own check blocks an empty list.
                if (reasonList.size() > 0) {
                    btn_next.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                } else {
                    btn_next.setBackgroundColor(Color.parseColor("#ffcccccc"));
                }
            }
        });
        iv_reason_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonList.contains("2")) {
                    reasonList.remove("2");
                    iv_reason_2.setImageResource(R.drawable.duoxuan_common_nor);
                } else {
                    reasonList.add("2");
                    iv_reason_2.setImageResource(R.drawable.duoxuan_common_sel);
                }
                if (reasonList.size() > 0) {
                    btn_next.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                } else {
                    btn_next.setBackgroundColor(Color.parseColor("#ffcccccc"));
                }
            }
        });
        iv_reason_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonList.contains("3")) {
                    reasonList.remove("3");
                    iv_reason_3.setImageResource(R.drawable.duoxuan_common_nor);
                } else {
                    reasonList.add("3");
                    iv_reason_3.setImageResource(R.drawable.duoxuan_common_sel);
                }
                if (reasonList.size() > 0) {
                    btn_next.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                } else {
                    btn_next.setBackgroundColor(Color.parseColor("#ffcccccc"));
                }
            }
        });
        iv_reason_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonList.contains("4")) {
                    reasonList.remove("4");
                    iv_reason_4.setImageResource(R.drawable.duoxuan_common_nor);
                } else {
                    reasonList.add("4");
                    iv_reason_4.setImageResource(R.drawable.duoxuan_common_sel);
                }
                if (reasonList.size() > 0) {
                    btn_next.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                } else {
                    btn_next.setBackgroundColor(Color.parseColor("#ffcccccc"));
                }
            }
        });
        iv_reason_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonList.contains("5")) {
                    reasonList.remove("5");
                    iv_reason_5.setImageResource(R.drawable.duoxuan_common_nor);
                } else {
                    reasonList.add("5");
                    iv_reason_5.setImageResource(R.drawable.duoxuan_common_sel);
                }
                if (reasonList.size() > 0) {
                    btn_next.setBackgroundColor(Color.parseColor("#ff2abc6d"));
                } else {
                    btn_next.setBackgroundColor(Color.parseColor("#ffcccccc"));
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list shows a toast and returns, so nextStep never receives an empty
                // string.
                if (reasonList.size() < 1) {
                    ToastUtil.showShort("请选择原因");
                    return;
                }
                // Joins the codes with commas: tapping 3, then 1, then 5 gives "3,1,5", while
                // deselecting 1 before tapping 5 gives "3,5".
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < reasonList.size(); i++) {
                    stringBuilder.append(reasonList.get(i));
                    // The separator is skipped after the last index, so a single code such as "2"
                    // is sent without a trailing comma.
                    if (i != reasonList.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                // The host puts this string into step three's arguments, and step three sends it
                // as the reason with the closure request.
                mNextClickListener.nextStep(stringBuilder.toString());
            }
        });

        return mainView;
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

}
