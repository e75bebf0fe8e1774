/*
 * Binds each family-member record to a list row showing name, ID number, relation, a colored
 * verification status and a gender avatar. Tapping the row's delete icon hands the record to the
 * supplied FriendListener. getView inflates the row once, caches its views in a ViewHold stored as
 * the row's tag, and rebinds them from getItem on every call.
 */
package com.selsalor.excalibur.view.ui.adapter.friends;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.friends.LSeaRecordFVo;

public class LSeaRecordFAdapter extends BasisAdapter<LSeaRecordFVo> {
    //选择的是男,女
    private final int MAN = 1;
    private final int WOMAN = 2;

    private FriendListener listener;

    public interface FriendListener {
        void listener(LSeaRecordFVo data);
    }

    public LSeaRecordFAdapter(Context context, FriendListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Holder of the row being bound. It is reassigned on every getView call, so it refers to the
     * current row only during that call.
     */
    private ViewHold hold;

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        if (converView == null) {
            converView = layoutInflater.inflate(R.layout.item_lsea_record_f, null);
            hold = new ViewHold();
            hold.iv_del = (ImageView) converView.findViewById(R.id.iv_del);
            hold.iv_head = (ImageView) converView.findViewById(R.id.iv_head);
            hold.tv_name = (TextView) converView.findViewById(R.id.tv_name);
            hold.tv_idcard = (TextView) converView.findViewById(R.id.tv_idcard);
            hold.tv_relation = (TextView) converView.findViewById(R.id.tv_relation);
            hold.tv_audit = (TextView) converView.findViewById(R.id.tv_audit);
            converView.setTag(hold);
        } else {
            hold = (ViewHold) converView.getTag();
        }
        final LSeaRecordFVo data = getItem(position);
        hold.tv_idcard.setText(data.getIdCert());
        hold.tv_relation.setText(data.getNmPernlkrole());
        hold.tv_name.setText(data.getNmPermRl());
        // Status codes map to labels: 0 unverified, 1 under review and 2 verified; 9 verification
        // failed and 3 authorization cancelled are shown in red. A code outside these five sets no
        // label in this call.
        if (data.getFgIdtstatus() == 0) {
            //未认证
            hold.tv_audit.setText("未认证");
            hold.tv_audit.setTextColor(ContextCompat.getColor(context, R.color.fb9925));
        } else if (2 == data.getFgIdtstatus()) {
            hold.tv_audit.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            //认证成功
            hold.tv_audit.setText("已认证");
        } else if (1 == data.getFgIdtstatus()) {
            //认证审核中
            hold.tv_audit.setTextColor(ContextCompat.getColor(context, R.color.fb9925));
            hold.tv_audit.setText("认证审核中");
        } else if (9 == data.getFgIdtstatus()) {
            //认证失败
            hold.tv_audit.setText("认证失败");
            hold.tv_audit.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else if (3 == data.getFgIdtstatus()) {
            // 取消授权
            hold.tv_audit.setText("取消授权");
            hold.tv_audit.setTextColor(ContextCompat.getColor(context, R.color.red));
        }


        if (MAN == data.getSdSex()) {
            hold.iv_head.setImageResource(R.mipmap.lsea_man_head);
        } else if (WOMAN == data.getSdSex()) {
            hold.iv_head.setImageResource(R.mipmap.lsea_woman_head);
        }
        // The record is kept on the icon's tag because the icon is reused for other positions. The
        // click reads it back from the tag, which always holds the record bound most recently.
        hold.iv_del.setTag(data);
        hold.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LSeaRecordFVo data = (LSeaRecordFVo) view.getTag();
                listener.listener(data);
            }
        });
        return converView;
    }

    class ViewHold {
        protected ImageView iv_del, iv_head;
        protected TextView tv_name, tv_idcard, tv_relation, tv_audit;
    }

}
