/*
 * Shows a list of drug shops from DrugShopAdapter, with drop-down filter popups under the header.
 * createPopWindow builds a popup from a shared filter layout and fills the list only for type 0
 * (grade). When a popup closes, it turns the matching arrow and label back and hides layoutView.
 * arrowAnim turns the arrow: down to 180 degrees and then showing layoutView at half opacity, or
 * back to 0.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.drug;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.DrugShopAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索药店
 */
public class FindDrugActivity extends BaseActivity implements View.OnClickListener {
    private DrugShopAdapter adapter;
    private RelativeLayout rl_grade, rl_category, rl_distance;
    /**
     * One popup per filter kind; popView_grade is the one the grade list closes after a pick.
     */
    private PopupWindow popView_grade, popView_price, popView_distance;
    /**
     * Option lists for the three filters; gradeFilters is the list the grade popup shows and
     * indexes on click.
     */
    private List<String> gradeFilters = new ArrayList<String>(), priceFilters = new ArrayList<String>(),
            distanceFilters = new ArrayList<String>();

    private ListView lv_shop;

    ListView lv_gradefilter;
    private TextView tv_grade, tv_price, tv_distance;
    private ImageView iv_grade, iv_price, iv_distance;
    FilterAdapter gradefilterAdater, categoryfilterAdater;
    ListView lv_categoryfilter;
    View layoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_drug);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("找药品");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        lv_shop = (ListView) findViewById(R.id.listView);
        rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
        rl_category = (RelativeLayout) findViewById(R.id.rl_category);
        rl_distance = (RelativeLayout) findViewById(R.id.rl_distance);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        iv_price = (ImageView) findViewById(R.id.iv_price);
        iv_distance = (ImageView) findViewById(R.id.iv_distance);

    }

    private void initData() {
        adapter = new DrugShopAdapter(baseContext);
        lv_shop.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * @param type 0: gradefilter 1: pricefilter 2: distancefilter
     */
    public PopupWindow createPopWindow(int type) {
        // Only type 0 gets its list wired here; the other types get the bare inflated layout.
        View view = LayoutInflater.from(
                baseContext).inflate(R.layout.layout_hos_filter, null);
        if (type == 0) {// 等级
            initViewGrade(view);
        }
        // The true flag makes the popup focusable, so it takes input while open. With
        // setOutsideTouchable and a non-null background, a touch outside dismisses it.
        PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.popAnims);
        // A fully transparent color, so only the inflated layout is visible.
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Resets the header for the closed type: grade and price rotate their arrow back
                // and restore the text color, while distance only restores the text color. The
                // overlay is hidden for every type.
                if (type == 0) {
                    arrowAnim(false, iv_grade);
                    tv_grade.setTextColor(getResources().getColor(R.color.black_text));
                } else if (type == 1) {
                    arrowAnim(false, iv_price);
                    tv_price.setTextColor(getResources().getColor(R.color.black_text));
                } else if (type == 2) {
                    tv_distance.setTextColor(getResources().getColor(R.color.black_text));
                }
                layoutView.setVisibility(View.GONE);

            }
        });

        return popWindow;
    }

    private void initViewGrade(View view) {
        // Copied to a final local so the click listener can read it; the same list backs the
        // adapter, so a clicked position maps straight to its option.
        final List<String> filters = gradeFilters;
        lv_gradefilter = (ListView) view.findViewById(R.id.list);
        gradefilterAdater = new FilterAdapter(baseContext, filters, 0);
        // The adapter starts with "全部" as the selected option.
        gradefilterAdater.setCurrentFilter("全部");
        lv_gradefilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                String filter = filters.get(position);
                // Picking the option that is already selected just closes the popup and skips the
                // label update and redraw.
                if (gradefilterAdater.getCurrentFilter().equals(filter)) {
                    popView_grade.dismiss();
                    return;
                }
                // A new pick becomes the current filter and is written into the grade label, and
                // the list is redrawn to show the new selection before the popup closes.
                gradefilterAdater.setCurrentFilter(filter);
                tv_grade.setText(filter);
                gradefilterAdater.notifyDataSetChanged();
                popView_grade.dismiss();
            }

        });
        lv_gradefilter.setAdapter(gradefilterAdater);
    }

    private void initViewPrice(View view) {

    }

    private void initViewDistance(View view) {

    }

    private void filterHos(int type) {
    }

    /**
     * Rotates the arrow down (0 to 180 degrees) or back up (180 to 0). Only the downward turn has
     * a listener, which shows layoutView at 0.5 alpha when the rotation ends, so the overlay
     * appears after the arrow has turned. After the upward turn, hiding the overlay is left to the
     * popup's dismiss listener.
     */
    private void arrowAnim(boolean down, ImageView imageView) {
        if (down) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView,
                    "rotation", new float[]{0f, 180f});
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewHelper.setAlpha(layoutView, 0.5f);
                    layoutView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animator.start();
        } else {
            ObjectAnimator.ofFloat(imageView, "rotation", new float[]{180f, 0f}).start();
        }
    }
}
