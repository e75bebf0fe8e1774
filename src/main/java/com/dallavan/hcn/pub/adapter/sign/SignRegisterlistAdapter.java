/*
 * Shows sign-in points in a ListView, one row per point with its address text. Rows are recycled:
 * a new row is inflated only when convertView is null. Its looked-up views are cached in a
 * ViewHolder through setTag, so later reuse skips findViewById.
 */
package com.dallavan.hcn.pub.adapter.sign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.sign.SignPointVo;

import java.util.List;

public class SignRegisterlistAdapter extends BaseAdapter {
    private Context mContext;
    private List<SignPointVo> mSignPointVos;
    public SignRegisterlistAdapter(Context context, List<SignPointVo> signPointVos) {
        mContext = context;
        mSignPointVos = signPointVos;
    }

    @Override
    public int getCount() {
        return mSignPointVos.size();
    }

    @Override
    public Object getItem(int position) {
        return mSignPointVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignPointVo mSignPointVo = mSignPointVos.get(position);
        ViewHolder holder=null;  
        if(convertView==null){  
            holder=new ViewHolder();  
            convertView = LayoutInflater.from(mContext ).inflate(R.layout.item_sign_listnumber, null);
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
            convertView.setTag(holder);  
         }else{  
             holder=(ViewHolder) convertView.getTag();
         }
        holder.tv_location.setText(mSignPointVo.address);
        return convertView;  
    }
    
    /**
     * Holds the cached child views of one row; getView fills only the text view.
     */
    class ViewHolder {  
        public TextView tv_location;
        public ImageView iv_location;
    }  
}
