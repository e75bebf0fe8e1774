/*
 * Builds and immediately shows a bottom-anchored dialog describing one team doctor, combining a
 * TeamMenberVo (the doctor's own fields) with a DoctorDetailVo (the team list and the leader id).
 * The constructor calls showBottomDialog, which inflates the layout, fills in the texts and
 * avatar, and loads up to two certificate images over watermarked backgrounds. Each certificate
 * URL is appended to the imageUrls field in head-then-back order. The certificate click handlers
 * read that list through getImageUrls at tap time and open NewViewpagerWaterImageActivity at the
 * matching page. Global-layout listeners size three label views once their text widths are known.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.AppContext;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.DoctorDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamMenberVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewViewpagerWaterImageActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowBottomDialog {
    /**
     * Certificate URLs in viewing order, head first if present and then back. One call to
     * showBottomDialog leaves zero, one or two entries, and a further call on the same instance
     * appends more.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Constructing the object shows the dialog at once, so callers need no separate show call.
     */
    public ShowBottomDialog(final Context context, final TeamMenberVo team, final DoctorDetailVo bean) {
        showBottomDialog(context, team, bean);
    }


    public void showBottomDialog(final Context context, final TeamMenberVo team, final DoctorDetailVo bean) {
        final Dialog bottomDialog = new Dialog(context, R.style.alertDialogTheme3);
        View contentView = View.inflate(context, R.layout.dialog_doc_detail, null);
        // The content width is fixed to AppApplication.getWidthPixels() and the height wraps the
        // content, so the sheet spans that width whatever the theme's default.
        bottomDialog.setContentView(contentView, new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = bottomDialog.getWindow();
        // Bottom gravity anchors the dialog to the lower edge of the window, and the menu
        // animation style is applied to its appearance.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // The dialog is shown before the views are filled; contentView was inflated already, so
        // the lookups below still find the views, and later changes appear on the next layout
        // pass.
        bottomDialog.show();
        ImageView iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
        final ImageView iv_cq1 = (ImageView) contentView.findViewById(R.id.iv_cq1);
        final ImageView iv_cq2 = (ImageView) contentView.findViewById(R.id.iv_cq2);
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
        tv_name.setText(StringUtil.notNull(team.getName()));
        // The job type is a code mapped to display text by DictionariesUtil.getDoctorType.
        tv_job.setText(StringUtil.notNull(DictionariesUtil.getDoctorType(team.getDocType())));
        // Picks the team whose leader id equals the detail's leader id, and the first match wins.
        // If none matches, the freshly constructed TeamInfoBean stays in place and supplies the
        // team and organisation fields.
        DoctorDetailVo.TeamInfoBean info = new DoctorDetailVo.TeamInfoBean();
        for (DoctorDetailVo.TeamInfoBean bean1 : bean.getTeamInfo()) {
            if (bean1.getTeamLeaderId().equals(bean.getTeamLeaderId())) {
                info = bean1;
                break;
            }
        }
        tv_organ.setText(StringUtil.notNull(info.getTeamName()));
        tv_address.setText(StringUtil.notNull(info.getOrgName()));
        // An empty introduction or speciality shows fixed placeholder text instead of a blank
        // field.
        tv_introduce.setText(StringUtil.isEmpty(team.getIntroduce()) ? "暂无简介" : team.getIntroduce());
        tv_spec.setText(StringUtil.isEmpty(team.getDiseaseName()) ? "暂无" : team.getDiseaseName());
        // The avatar URL is the upload base path plus the file id, with avatar_none_doctor passed
        // as the placeholder.
        BitmapUtil.showNetWorkImage(context, riv_head, "http://health-portal.example/hcn-web/upload/" + team.getAvatarFileId(), R.drawable.avatar_none_doctor);
        // tv_image is the no-certificate notice and is visible only when both certificate ids are
        // empty. Otherwise it is hidden, and each side that has an id is loaded on its own.
        if (StringUtil.isEmpty(team.getCertificateHead()) && StringUtil.isEmpty(team.getCertificateBack())) {
            tv_image.setVisibility(View.VISIBLE);
        } else {
            tv_image.setVisibility(View.GONE);
            // For the head side, the image is loaded, the two-line watermark drawable is set on
            // bg1, the URL is recorded, and iv_cq1 is revealed.
            if (!StringUtil.isEmpty(team.getCertificateHead())) {
                BitmapUtil.showNetWorkImage(context, iv_cq1, "http://health-portal.example/hcn-web/upload/" + team.getCertificateHead(), R.drawable.appeal_hold);
                List<String> list = new ArrayList<String>();
                list.add("仅供家医签约查看,");
                list.add("他用无效。");
                WaterMarkBg front = new WaterMarkBg(AppContext.getContext(), list, -30, 12);
                bg1.setBackgroundDrawable(front);
                String url = "http://health-portal.example/hcn-web/upload/" + team.getCertificateHead();
                // Appending here fixes the viewer's page order, with head before back.
                this.imageUrls.add(url);
                iv_cq1.setVisibility(View.VISIBLE);
            }
            // The back side mirrors the head with bg2 and iv_cq2. If the head is absent, this URL
            // becomes index 0.
            if (!StringUtil.isEmpty(team.getCertificateBack())) {
                BitmapUtil.showNetWorkImage(context, iv_cq2, "http://health-portal.example/hcn-web/upload/" + team.getCertificateBack(), R.drawable.appeal_hold);
                List<String> list = new ArrayList<String>();
                list.add("仅供家医签约查看,");
                list.add("他用无效。");
                WaterMarkBg front = new WaterMarkBg(AppContext.getContext(), list, -30, 12);
                bg2.setBackgroundDrawable(front);
                String url = "http://health-portal.example/hcn-web/upload/" + team.getCertificateBack();
                this.imageUrls.add(url);
                iv_cq2.setVisibility(View.VISIBLE);
            }
        }
        // Opens the image viewer with every recorded URL as extra key1, starting at page 0 as
        // extra key3, then closes this dialog. The list is read when tapped, so it includes every
        // URL added above.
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
        // The back image is the last URL added to imageUrls, so its start page is the last index.
        iv_cq2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewViewpagerWaterImageActivity.class);
                intent.putExtra("key1", getImageUrls().toArray(new String[getImageUrls().size()]));
                // With both sides present the array is [head, back] and this start index is 1;
                // with only the back it is [back] and the index is 0.
                intent.putExtra("key3", getImageUrls().size() - 1);
                context.startActivity(intent);
                bottomDialog.dismiss();
            }
        });
        // The leader badge shows only when this member's doctor id equals the team leader id.
        // INVISIBLE rather than GONE keeps the badge's space, so neighbouring views do not shift.
        if (bean.getTeamLeaderId().equals(team.getDoctorId())) {
            tv_teamleader.setVisibility(View.VISIBLE);
        } else {
            tv_teamleader.setVisibility(View.INVISIBLE);
        }
        // view1 to view3 are resized to match the widths of tv1 to tv3. Those widths exist only
        // after layout, which is why the work happens in the listeners below.
        final ViewGroup.LayoutParams lp1 = view1.getLayoutParams();
        final ViewGroup.LayoutParams lp2 = view2.getLayoutParams();
        final ViewGroup.LayoutParams lp3 = view3.getLayoutParams();
        ViewTreeObserver vto = tv1.getViewTreeObserver();
        ViewTreeObserver vto1 = tv2.getViewTreeObserver();
        ViewTreeObserver vto2 = tv3.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once, on the first layout pass
                // where tv1 has its measured width; getWidth returns 0 before layout.
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lp1.width = tv1.getWidth();
                lp1.height = DensityUtil.px2dip(AppContext.getContext(), 20);
                // setLayoutParams requests a new layout so the changed width and height take
                // effect.
                view1.setLayoutParams(lp1);
            }
        });

        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This is the same one-shot sizing as for tv1, applied to tv2 and view2.
                tv2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lp2.width = tv2.getWidth();
                lp2.height = DensityUtil.px2dip(AppContext.getContext(), 20);
                view2.setLayoutParams(lp2);
            }
        });
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This is the same one-shot sizing, applied to tv3 and view3.
                tv3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lp3.width = tv3.getWidth();
                lp3.height = DensityUtil.px2dip(AppContext.getContext(), 20);
                view3.setLayoutParams(lp3);
            }
        });
    }

    /**
     * Returns the live list, not a copy; the click handlers call it at tap time.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

}
