/*
 * Drives an ExpandableListView of paid records with a fixed three groups, each holding three
 * children; getGroup and getChild return positions rather than data. A group row only swaps its
 * arrow image to match its expanded state. A child row is set up once, when it is inflated: after
 * layout it draws a barcode sized to its image view, and a tap on its detail area opens
 * PMPayDetailActivity. The width and height fields are shared by all child rows, so the last
 * measured size carries over to rows measured later.
 */
package com.dallavan.hcn.pub.adapter.payment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMPayDetailActivity;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.LogUtil;

/**
 * 已划价 ExpandableListView Adapter
 */
public class PMExpandAlreadyPayAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    public PMExpandAlreadyPayAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Serves as both the group count and the per-group child count, so 3 gives 3 groups of 3, or 9
     * child rows.
     */
    private int count = 3;

    @Override
    public int getGroupCount() {
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The ids are bare positions, so the widget is told they are not stable across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderP viewHolderP = null;
        if(convertView == null){
            viewHolderP = new ViewHolderP();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_alreadypay_parent, null);
            viewHolderP.iv_imageview = (ImageView) convertView.findViewById(R.id.iv_imageview);
            convertView.setTag(viewHolderP);
        }else{
            viewHolderP = (ViewHolderP) convertView.getTag();
        }

        // The arrow is set on every call, since a recycled group view may still show the opposite
        // arrow.
        if(isExpanded){
            viewHolderP.iv_imageview.setImageResource(R.drawable.arrow_gray_up);
        }else{
            viewHolderP.iv_imageview.setImageResource(R.drawable.arrow_gray_down);
        }

        return convertView;
    }

    /**
     * The last non-zero barcode size that was measured, shared by every child row; both stay 0
     * until some laid-out view reports a width.
     */
    private int width;
    private int height;

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            final ViewHolderC viewHolderC = new ViewHolderC();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pm_alreadypay_child, null);
            viewHolderC.iv_navigation = (ImageView) convertView.findViewById(R.id.iv_navigation);
            viewHolderC.iv_barcodes = (ImageView) convertView.findViewById(R.id.iv_barcodes);
            viewHolderC.rl_detail = (RelativeLayout) convertView.findViewById(R.id.rl_detail);
            convertView.setTag(viewHolderC);

            //动态设置条形码大小
            viewHolderC.iv_barcodes.post(new Runnable() {

                @Override
                public void run() {
                    LogUtil.d("ASDF","width"+viewHolderC.iv_barcodes.getWidth()+"height"+viewHolderC.iv_barcodes.getHeight());
                    // A zero width keeps the earlier values, so a row that reports no width draws
                    // at the size last measured on another row.
                    if(viewHolderC.iv_barcodes.getWidth() != 0){
                        width = viewHolderC.iv_barcodes.getWidth() ;
                        height = viewHolderC.iv_barcodes.getHeight();
                    }
                    // Every child row encodes the same content string; only the bitmap size
                    // varies.
                    viewHolderC.iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(mContext, "1234567890",width , height, true));
                }
            });
            
            // The listener is attached once per inflated view and recycled rows keep it. It starts
            // the activity with no extras, so every child opens the same screen.
            viewHolderC.rl_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,PMPayDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }else{
            // A recycled child is returned unchanged, keeping the barcode and listener it got when
            // first inflated.
            ViewHolderC viewHolderC = (ViewHolderC) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Children must be selectable for the list to deliver clicks on them.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }




    public class ViewHolderP{
        public ImageView iv_imageview;
    }

    public class ViewHolderC{
        public ImageView iv_navigation;
        public ImageView iv_barcodes;
        public RelativeLayout rl_detail;
    }

}
