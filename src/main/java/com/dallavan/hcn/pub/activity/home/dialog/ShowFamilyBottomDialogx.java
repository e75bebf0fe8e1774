/*
 * Shows a bottom-anchored family-member picker dialog built from dialog_family_layout, with a
 * close icon, an add button and a list of FamilyVo entries. Each method inflates the layout, docks
 * the window full-width at the bottom, shows it, then attaches click handlers and an adapter over
 * the given list. The XBaseActivity and BaseActivity variants report a selection by posting the
 * FamilyVo on the default EventBus and dismissing. The Activity variant passes item events to the
 * caller's listener and returns the Dialog so the caller controls dismissal.
 */
package com.dallavan.hcn.pub.activity.home.dialog;

import android.app.Activity;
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
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps no fields, so concurrent calls produce separate dialogs that share nothing but the list
 * objects passed in.
 */
public class ShowFamilyBottomDialogx {

    /**
     * For XBaseActivity hosts; the result is delivered only as an EventBus event, so a FamilyVo
     * subscriber must be registered on the default bus.
     */
    public static void showBottomDialogx(XBaseActivity actvity, ArrayList<FamilyVo> list) {
        final Dialog dialog = new Dialog(actvity, R.style.alertDialogTheme);
        View view = View.inflate(actvity, R.layout.dialog_family_layout, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        //设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height, giving a screen-wide sheet
        // sized to its content.
        window.setLayout(-1,-2);
        // Calling show() before binding views is harmless here: the content view exists already,
        // and clicks cannot be dispatched until this UI-thread method finishes.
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
                // Launches the add-member screen and then dismisses; this list is not refreshed
                // afterwards, so new members show only in a later dialog.
                Intent intent = new Intent(actvity, MyFamilyAddActivity.class);
                actvity.startActivity(intent);
                dialog.dismiss();
            }
        });
        // Configures the list through a shared helper with a color resource and three dimension
        // resources.
        RecyclerViewUtil.initLinearV(actvity, recyclerView, R.color.divider2bg, R.dimen.dp0_6,
                R.dimen.dp15, R.dimen.dp15);

        MyNewFamilyAdapter adapter = new MyNewFamilyAdapter();
        adapter.setDatas(list);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object item, int position, int childPosition) {
                // Every item must be a FamilyVo; otherwise this cast throws ClassCastException.
                FamilyVo familyVo = (FamilyVo) item;

                // Posting on the default EventBus is the only way the selection leaves this
                // dialog, and the dismiss that follows limits it to one pick per dialog.
                EventBus.getDefault().post(familyVo);
                dialog.dismiss();

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // Long presses are not handled.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Identical flow to the XBaseActivity variant, including the EventBus result, but for
     * BaseActivity hosts.
     */
    public static void showBottomDialog(BaseActivity actvity, ArrayList<FamilyVo> list) {
        final Dialog dialog = new Dialog(actvity, R.style.alertDialogTheme);
        View view = View.inflate(actvity, R.layout.dialog_family_layout, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        //设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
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
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object item, int position, int childPosition) {
                FamilyVo familyVo = (FamilyVo) item;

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

    /**
     * Selection handling is delegated to the given listener, and nothing here dismisses on a pick,
     * so the returned Dialog is the caller's handle for closing the sheet.
     */
    public static Dialog showBottomDialog(Activity actvity, ArrayList<FamilyVo> list, MultiItemTypeAdapter.OnItemClickListener onItemClickListener) {
        final Dialog dialog = new Dialog(actvity, R.style.alertDialogTheme);
        View view = View.inflate(actvity, R.layout.dialog_family_layout, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        //设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(-1,-2);
        dialog.show();

        ImageView ivDele = (ImageView) view.findViewById(R.id.iv_dele);
        TextView tvAdd = (TextView) view.findViewById(R.id.tv_add);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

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
        // Every adapter item event goes straight to the caller's listener without being cast or
        // filtered.
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);

        // The dialog is already showing when it is returned.
        return dialog;
    }

}
