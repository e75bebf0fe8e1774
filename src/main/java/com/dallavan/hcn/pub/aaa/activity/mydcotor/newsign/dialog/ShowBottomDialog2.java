/*
 * Builds and immediately shows the doctor-detail bottom dialog from a TeamDocsBean (the doctor)
 * and a TeamsBean (team name, leader organisation and leader id). The constructor calls
 * showBottomDialog2, which fills the texts and avatar and loads up to two certificate images with
 * watermark backgrounds. It appends their URLs to imageUrls in head-then-back order. The
 * certificate click handlers read that list through getImageUrls when tapped and open
 * NewViewpagerWaterImageActivity at the matching page. Unlike ShowBottomDialog, the team data
 * comes straight from the TeamsBean rather than from a search of a team list, and the width is set
 * through the window.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamDocsBean;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewViewpagerWaterImageActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowBottomDialog2 {
    /**
     * Certificate URLs in viewing order, head first if present and then back. Each
     * showBottomDialog2 call appends to the same list.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * The certificate image views are held as fields and reassigned on every showBottomDialog2
     * call, so they refer to the views of the most recent dialog.
     */
    private ImageView iv_cq1;
    private ImageView iv_cq2;
    private static int REFRESH_COMPLETE1 = 0;
    private static int REFRESH_COMPLETE2 = 1;

    /**
     * Constructing the object shows the dialog at once, so no separate show call is needed.
     */
    public ShowBottomDialog2(final Context context, final TeamDocsBean bean, final TeamsBean bean2) {
        showBottomDialog2(context, bean, bean2);
    }

    /**
     * Returns the live list, not a copy; the click handlers call it when tapped.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void showBottomDialog2(final Context context, final TeamDocsBean bean, final TeamsBean bean2) {
        final Dialog bottomDialog = new Dialog(context, R.style.alertDialogTheme3);
        View contentView = View.inflate(context, R.layout.dialog_doc_detail, null);
        // The content is set without layout params; the window's setLayout below decides the width
        // instead.
        bottomDialog.setContentView(contentView);
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // MATCH_PARENT width with wrapped height makes the sheet span the window, and gravity
        // BOTTOM anchors it to the lower edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Showing before the views are filled works because contentView is already inflated, and
        // later changes appear on the next layout pass.
        bottomDialog.show();
        ImageView iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
        iv_cq1 = (ImageView) contentView.findViewById(R.id.iv_cq1);
        iv_cq2 = (ImageView) contentView.findViewById(R.id.iv_cq2);
        RoundImageView riv_head = (RoundImageView) contentView.findViewById(R.id.riv_head);
        TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        TextView tv_job = (TextView) contentView.findViewById(R.id.tv_job);
        TextView tv_teamleader = (TextView) contentView.findViewById(R.id.tv_teamleader);
        TextView tv_organ = (TextView) contentView.findViewById(R.id.tv_organ);
        TextView tv_address = (TextView) contentView.findViewById(R.id.tv_address);
        TextView tv_introduce = (TextView) contentView.findViewById(R.id.tv_introduce);
        TextView tv_spec = (TextView) contentView.findViewById(R.id.tv_spec);
        //暂无执业证书
        final TextView tv_image = (TextView) contentView.findViewById(R.id.tv_image);
        //背景
        FrameLayout bg1 = (FrameLayout) contentView.findViewById(R.id.bg1);
        FrameLayout bg2 = (FrameLayout) contentView.findViewById(R.id.bg2);
        //伪label
        final View view1 = contentView.findViewById(R.id.view1);
        final View view2 = contentView.findViewById(R.id.view2);
        final View view3 = contentView.findViewById(R.id.view3);
        //label
        final TextView tv1 = (TextView) contentView.findViewById(R.id.tv1);
        final TextView tv2 = (TextView) contentView.findViewById(R.id.tv2);
        final TextView tv3 = (TextView) contentView.findViewById(R.id.tv3);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        tv_name.setText(StringUtil.notNull(bean.getDocName()));
        // The job type code is turned into display text by DictionariesUtil.getDoctorType.
        tv_job.setText(StringUtil.notNull(DictionariesUtil.getDoctorType(bean.getDocType())));
        // The team name and organisation come directly from the TeamsBean, and the organisation
        // shown is the leader's.
        tv_organ.setText(StringUtil.notNull(bean2.getTeamName()));
        tv_address.setText(StringUtil.notNull(bean2.getLeaderOrgName()));
        tv_introduce.setText(StringUtil.notNull(bean.getIntroduce()));
        tv_spec.setText(StringUtil.notNull(bean.getSpeciality()));
        // An empty introduction or disease name falls back to fixed placeholder text, and these
        // are the values the two views end up showing.
        tv_introduce.setText(StringUtil.isEmpty(bean.getIntroduce()) ? "暂无简介" : bean.getIntroduce());
        tv_spec.setText(StringUtil.isEmpty(bean.getDiseaseName()) ? "暂无" : bean.getDiseaseName());
        // The avatar URL is the upload base path plus the file id, with avatar_none_doctor as the
        // placeholder.
        BitmapUtil.showNetWorkImage(context, riv_head,
                "http://health-portal.example/hcn-web/upload/" + bean.getAvatarFileId(), R.drawable.avatar_none_doctor);
        // TextUtils.isEmpty treats null and zero-length alike, so the no-certificate notice shows
        // only when neither id has any text.
        if (TextUtils.isEmpty(bean.getCertificateHead()) && TextUtils.isEmpty(bean.getCertificateBack())) {
            tv_image.setVisibility(View.VISIBLE);
        } else {
            tv_image.setVisibility(View.GONE);
            // For the head side, the image is loaded, the watermark is set on bg1, the URL is
            // recorded, and iv_cq1 is made visible.
            if (!TextUtils.isEmpty(bean.getCertificateHead())) {
                BitmapUtil.showNetWorkImage(context, iv_cq1,
                        "http://health-portal.example/hcn-web/upload/" + bean.getCertificateHead(),
                        R.drawable.appeal_hold);
                String url = "http://health-portal.example/hcn-web/upload/" + bean.getCertificateHead();
                List<String> list = new ArrayList<String>();
                list.add("仅供家医签约查看,");
                list.add("他用无效。");
                WaterMarkBg front = new WaterMarkBg(AppContext.getContext(), list, -30, 12);
                bg1.setBackgroundDrawable(front);
                // Appending here sets the viewer's page order, with head before back.
                this.imageUrls.add(url);
                iv_cq1.setVisibility(View.VISIBLE);
            }
            // The back side mirrors the head with bg2 and iv_cq2. When there is no head, its URL
            // becomes index 0.
            if (!TextUtils.isEmpty(bean.getCertificateBack())) {
                BitmapUtil.showNetWorkImage(context, iv_cq2,
                        "http://health-portal.example/hcn-web/upload/" + bean.getCertificateBack(),
                        R.drawable.appeal_hold);
                String url = "http://health-portal.example/hcn-web/upload/" + bean.getCertificateBack();
                List<String> list = new ArrayList<String>();
                list.add("仅供家医签约查看,");
                list.add("他用无效。");
                WaterMarkBg front = new WaterMarkBg(AppContext.getContext(), list, -30, 12);
                bg2.setBackgroundDrawable(front);
                this.imageUrls.add(url);
                iv_cq2.setVisibility(View.VISIBLE);
            }
        }
        // Opens the viewer with every recorded URL as key1, starting at page 0 as key3, then
        // dismisses the dialog.
        iv_cq1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewViewpagerWaterImageActivity.class);
                intent.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
                intent.putExtra("key3", 0);
                context.startActivity(intent);
                bottomDialog.dismiss();
            }
        });
        // The back URL is the last one added to the list, so its start page is the last index.
        iv_cq2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewViewpagerWaterImageActivity.class);
                intent.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
                // For [head, back] this start index is 1, and for [back] alone it is 0.
                intent.putExtra("key3", getImageUrls().size() - 1);
                context.startActivity(intent);
                bottomDialog.dismiss();
            }
        });
        // The badge shows only when this doctor is the team leader. INVISIBLE keeps its space so
        // the row layout does not shift.
        if (bean2.getTeamLeaderId().equals(bean.getDocId())) {
            tv_teamleader.setVisibility(View.VISIBLE);
        } else {
            tv_teamleader.setVisibility(View.INVISIBLE);
        }
        // view1 to view3 take the measured widths of tv1 to tv3, which are known only after
        // layout; hence the global-layout listeners.
        final ViewGroup.LayoutParams lp1 = view1.getLayoutParams();
        final ViewGroup.LayoutParams lp2 = view2.getLayoutParams();
        final ViewGroup.LayoutParams lp3 = view3.getLayoutParams();
        ViewTreeObserver vto = tv1.getViewTreeObserver();
        ViewTreeObserver vto1 = tv2.getViewTreeObserver();
        ViewTreeObserver vto2 = tv3.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener unregisters itself first, so it fires once, on the first pass where
                // tv1 has a real width instead of 0.
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lp1.width = tv1.getWidth();
                lp1.height = DensityUtil.px2dip(AppContext.getContext(), 20);
                // setLayoutParams triggers a new layout so the new size is applied.
                view1.setLayoutParams(lp1);
            }
        });

        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This is the same one-shot sizing, for tv2 and view2.
                tv2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lp2.width = tv2.getWidth();
                lp2.height = DensityUtil.px2dip(AppContext.getContext(), 20);
                view2.setLayoutParams(lp2);
            }
        });
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This is the same one-shot sizing, for tv3 and view3.
                tv3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lp3.width = tv3.getWidth();
                lp3.height = DensityUtil.px2dip(AppContext.getContext(), 20);
                view3.setLayoutParams(lp3);
            }
        });
    }
}
