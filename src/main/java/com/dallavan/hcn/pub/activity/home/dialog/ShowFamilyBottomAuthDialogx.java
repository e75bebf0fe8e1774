/*
 * Builds a bottom-anchored dialog that lists family members in a RecyclerView and lets the user
 * pick one, close the sheet, or jump to the add-member screen. Every method follows the same
 * steps: create a themed Dialog from the dialog_family_layout layout, pin its window to the bottom
 * at full width, show it, then wire the close button, the add button and the list adapter. The
 * first two publish the chosen FamilyVo on the default EventBus and close the dialog themselves.
 * The last one hands item clicks to a caller-supplied listener and returns the Dialog so the
 * caller can close it.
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
 * Holds only static entry points and no state, so each call builds an independent dialog with its
 * own views and adapter.
 */
public class ShowFamilyBottomAuthDialogx {

    /**
     * Variant for XBaseActivity hosts; whoever needs the picked member must be registered on the
     * default EventBus for FamilyVo events, because nothing is returned to the caller.
     */
    public static void showBottomDialogx(XBaseActivity actvity, ArrayList<FamilyVo> list) {
        final Dialog dialog = new Dialog(actvity, R.style.alertDialogTheme);
        View view = View.inflate(actvity, R.layout.dialog_family_layout, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        //设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the screen width and
        // grows only as tall as its content.
        window.setLayout(-1,-2);
        // The views are found and wired after show(), which works because the content view is
        // already set and no click can be handled until this method returns on the UI thread.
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
                // Opens the add-member screen and closes the sheet; the list shown here is never
                // reloaded, so a newly added member appears only when the dialog is opened again.
                Intent intent = new Intent(actvity, MyFamilyAddActivity.class);
                actvity.startActivity(intent);
                dialog.dismiss();
            }
        });
        // Sets up the RecyclerView through a shared helper, passing a color resource and three
        // dimension resources.
        RecyclerViewUtil.initLinearV(actvity, recyclerView, R.color.divider2bg, R.dimen.dp0_6,
                R.dimen.dp15, R.dimen.dp15);

        MyNewFamilyAdapter adapter = new MyNewFamilyAdapter();
        adapter.setDatas(list);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object item, int position, int childPosition) {
                // The cast requires every item in the list to be a FamilyVo; any other type would
                // throw ClassCastException here.
                FamilyVo familyVo = (FamilyVo) item;

                // The selection leaves the dialog only through this post; the sheet is then
                // dismissed, so each dialog delivers at most one pick this way.
                EventBus.getDefault().post(familyVo);
                dialog.dismiss();

            }

            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
                // No long-press behavior is defined for the list.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Same steps and the same EventBus result as the XBaseActivity variant, but for BaseActivity
     * hosts.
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
     * Item clicks go to the given listener instead of EventBus, and the Dialog is returned so that
     * listener can dismiss it, since nothing here closes the sheet on selection.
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
        // The caller's listener receives every item event unchanged; it decides what a selection
        // does and whether the dialog closes.
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);

        // Returned after show(), so the dialog is already on screen when the caller gets it.
        return dialog;
    }

}
