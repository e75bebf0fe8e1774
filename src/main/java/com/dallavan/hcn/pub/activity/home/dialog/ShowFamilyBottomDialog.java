/*
 * Shows a full-width dialog at the bottom of a BaseActivity listing the given family members.
 * Picking a row posts that FamilyVo on the default EventBus and closes the dialog. The add button
 * opens the add-member screen, and the close icon just dismisses.
 */
package com.dallavan.hcn.pub.activity.home.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.adpter.MyNewFamilyAdapter;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShowFamilyBottomDialog {

    /**
     * Nothing is returned, so a subscriber to FamilyVo events on the default EventBus is the only
     * way to learn which member was chosen.
     */
    public static void showBottomDialog(BaseActivity actvity, ArrayList<FamilyVo> list) {
        final Dialog dialog = new Dialog(actvity, R.style.alertDialogTheme);
        View view = View.inflate(actvity, R.layout.dialog_family_layout, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        //设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // MATCH_PARENT width (-1) and WRAP_CONTENT height (-2) make the dialog a bottom sheet as
        // wide as the screen.
        window.setLayout(-1,-2);
        dialog.show();

        ImageView ivDele = view.findViewById(R.id.iv_dele);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvAdd = view.findViewById(R.id.tv_add);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        ivDele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(actvity, MyFamilyAddActivity.class);
                actvity.startActivity(intent);
                dialog.dismiss();
            }
        });
        RecyclerViewUtil.initLinearV(actvity, recyclerView, R.color.divider2bg, R.dimen.dp0_6,
                R.dimen.dp15, R.dimen.dp15);

        MyNewFamilyAdapter adapter = new MyNewFamilyAdapter();
        adapter.setDatas(list);
        // Only onItemViewClick does anything; row clicks are ignored and long presses are not
        // handled.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object item, int position, int childPosition) {
                // Requires each list entry to be a FamilyVo, or the cast throws.
                FamilyVo familyVo = (FamilyVo) item;

                // Publishing comes before dismissal, so the pick is sent even as the sheet closes.
                EventBus.getDefault().post(familyVo);
                dialog.dismiss();

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

    }
}
