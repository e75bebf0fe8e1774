/*
 * Shows hospital navigation pictures with a short caption per entry from a PicListVo list. A row
 * inflated once keeps its views in a holder. Each bind either starts a Picasso load from the
 * upload path plus navigatorField, or cancels any load pending on the reused image view and shows
 * the default picture.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.map.PicListVo;
import com.dallavan.hcn.pub.view.AdjustImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NavigationAdapter extends BaseAdapter {

    private Context context;
    private List<PicListVo> navigationVos;
    public NavigationAdapter(Context context, List<PicListVo> navigationVos) {
        this.context = context;
        this.navigationVos = navigationVos;
    }

    @Override
    public int getCount() {
        return navigationVos.size();
    }

    @Override
    public Object getItem(int position) {
        return navigationVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The entry is read before the holder work so both branches below can use it.
        final PicListVo vo = navigationVos.get(position);
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hos_navigation,null);
            holder.tv_explain = (TextView)convertView.findViewById(R.id.tv_explain);
            holder.iv_pic = (AdjustImageView)convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tv_explain.setText(vo.shortName);
        // A non-null, non-empty navigatorField starts a load into the row's image. The default
        // image is both placeholder and error image. RGB_565 uses two bytes per pixel instead of
        // four. NO_CACHE and NO_STORE keep these bitmaps out of Picasso's memory cache, so every
        // bind loads again.
        if(vo.navigatorField != null && !vo.navigatorField.equals("")) {

            String url = "http://images.example/hcn-web/upload/" + vo.navigatorField;
            Picasso.with(context)
                    .load(url)
                    .error(R.drawable.ic_default_img).placeholder(R.drawable.ic_default_img)
                    .config(Bitmap.Config.RGB_565)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(holder.iv_pic);

        } else {
            // Cancelling first stops an earlier request started for this recycled view from
            // landing after the default image is set.
            Picasso.with(context).cancelRequest(holder.iv_pic);
            holder.iv_pic.setImageResource(R.drawable.ic_default_img);
        }
        return convertView;
    }
    /**
     * Holds the image and caption views so each bind reuses them instead of looking them up.
     */
    class ViewHolder{
        public AdjustImageView iv_pic;
        public TextView tv_explain;
    }
}
