/*
 * Shows one kind of health measurement as a paged list, chosen by the host BloodListActivity's
 * type, and hands every request to a BloodPressureListWork built in onViewCreated. The fragment
 * asks the work object first for a see-more footer, then for page 1 of 20 rows, then for the swipe
 * menu creator. Results come back through IWorkResult callbacks that append rows to adapter1 or
 * remove one. Tapping a row opens DataEnterActivity to edit it, the see-more button fetches the
 * next page, and a confirmed swipe-delete removes the row and shows the empty view once the list
 * is empty.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.selverio.android.common.widget.Dialog;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.view.adapter.BloodPressureListViewAdapter;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.healthy.view.index.detect.BloodListActivity;
import com.selverio.healthy.view.index.detect.DataEnterActivity;

import java.util.List;

public class BloodPressureListFragment extends BaseFragment {
    private TextView text2, text3;
    private SwipeMenuListView lv1;

    /**
     * Starts with no rows; every loaded page is appended, so row positions follow the order in
     * which pages arrived.
     */
    private BloodPressureListViewAdapter adapter1;
    /**
     * Last page requested; it starts at 1 and is raised before each see-more request, so the
     * second click asks for page 3.
     */
    private int page1 = 1;
    private IWork mIWork;
    /**
     * 0为血压，1为血氧，2为体温，4为体重，5为血糖
     */
    private int deleteCategroy;
    /**
     * Empty-list message picked in onViewCreated. It stays empty for a type outside 0, 1, 2, 4 and
     * 5, and it is handed to the work object and to ShowEmptyView.
     */
    private String erroeToast = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.jkjc_fragment_bloodpressurelist, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        text2 = (TextView) view.findViewById(R.id.bloodpressurelist_two);
        text3 = (TextView) view.findViewById(R.id.bloodpressurelist_three);
        // The type both relabels the column headers and sets the delete category, which equals the
        // type in each of the five handled cases; the blood pressure case keeps the layout's own
        // second header text.
        switch (((BloodListActivity) getActivity()).type) {
            case 0:
                deleteCategroy = 0;
                this.erroeToast = "真没劲，你都没有记录血压数据";
                text3.setText("");
                break;
            case 1:
                deleteCategroy = 1;
                this.erroeToast = "真没劲，你都没有记录血氧数据";
                text2.setText("血氧（%）");
                text3.setText("");
                break;
            case 2:
                deleteCategroy = 2;
                this.erroeToast = "真没劲，你都没有记录体温数据";
                text2.setText("体温（°C）");
                text3.setText("");
                break;
            case 4:
                deleteCategroy = 4;
                this.erroeToast = "真没劲，你都没有记录体重数据";
                text2.setText("体重（kg）");
                text3.setText("");
                break;
            case 5:
                deleteCategroy = 5;
                this.erroeToast = "真没劲，你都没有记录血糖数据";
                text2.setText("mmol/L");
                text3.setText("状态");
                break;
            default:
                break;
        }
        lv1 = (SwipeMenuListView) view.findViewById(R.id.fragment_liebiao_listview);
        adapter1 = new BloodPressureListViewAdapter(context, null, ((BloodListActivity) getActivity()).type);
        lv1.setAdapter(adapter1);


        // erroeToast must already be set here, because the work object keeps the string it
        // receives at construction.
        mIWork = new BloodPressureListWork(this, ((BloodListActivity) getActivity()).type, erroeToast);
        // The footer holding the see-more button is added before any page loads, because the load
        // callback shows or hides that button and the click listener below looks it up.
        mIWork.Execute(BloodPressureListWork.INIT_BTNMORE, null, R.id.fragment_liebiao_listview);
        mIWork.Execute(BloodPressureListWork.INIT, new IWorkResult() {


            @Override
            public void OnPostResult(int action, Object... params) {

                if (action == BloodPressureListWork.INIT) {
                    adapter1.addItems((List) params[0]);

                }
            }
        }, page1, 20);

        setSwipeListView();
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                // Clicks on the see-more footer row also reach this listener; the list's wrapping
                // adapter returns null for a footer added without data, so the null check skips
                // it.
                MonitorDataBean bean = (MonitorDataBean) parent.getAdapter().getItem(position);
                if (bean == null) return;
                //传递他的属性: (修改的数据 点击的那一行的时间 uiTag)
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                bundle.putInt("uiTag", 1);  //告诉数据录入的页面是 修改 单击条目
                bundle.putInt("typeTag", ((BloodListActivity) getActivity()).type);

                JKJCIntentHelper.openClass(context, DataEnterActivity.class, bundle);
            }
        });

        // Each accepted click loads the next 20 rows; if isClick rejects the click, the method
        // returns before page1 changes.
        $(R.id.bloodlist_seemore).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isClick(v)) {
                    return;
                }
                page1++;
                mIWork.Execute(BloodPressureListWork.INIT, new IWorkResult() {

                    @Override
                    public void OnPostResult(int action, Object... params) {

                        if (action == BloodPressureListWork.INIT) {
                            adapter1.addItems((List) params[0]);

                        }
                    }
                }, page1, 20);
            }
        });

    }

    /**
     * Wires swipe-to-delete: the menu creator comes back from the work object, and the click
     * handler deletes only after the user confirms in a dialog.
     */
    private void setSwipeListView() {

        mIWork.Execute(BloodPressureListWork.INIT_SWIP, new IWorkResult() {

            @Override
            public void OnPostResult(int action, Object... params) {
                // Only params[0] is read; the action code that the work object sends along with
                // the creator is not checked.
                SwipeMenuCreator swipeMenuCreator = (SwipeMenuCreator) params[0];
                lv1.setMenuCreator(swipeMenuCreator);
            }
        });

        lv1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // 删除按钮被点击后先弹出确认对话框，确认后请求删除该记录
                Dialog.showSelectDialog(context, "温馨提示", "您确定要删除该记录吗", new Dialog.DialogClickListener() {

                    @Override
                    public void confirm() {

                        //删除的时候，判断集合中是否存在数据，如果没有数据显示空视图
                        MonitorDataBean bean = adapter1.getAllList().get(position);
                        // The work object calls this back only when the server reports success, so
                        // the row removal and the empty-list check run only in that case.
                        mIWork.Execute(BloodPressureListWork.DELETE, new IWorkResult() {
                            @Override
                            public void OnPostResult(int action, Object... params) {
                                boolean flag = (boolean) params[0];
                                if (flag) {
                                    adapter1.removeItem(position);
                                }

                                if (adapter1.getAllList().size() == 0) {
                                    ShowEmptyView(erroeToast);
                                }
                            }

                        }, bean.id, deleteCategroy);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                return false;
            }
        });
    }


    @Override
    public View ShowEmptyView(String s) {
        return ShowEmptyView(s, R.drawable.jkjc_tip, false, null);
    }

}
