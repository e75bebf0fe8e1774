/*
 * Shows images from a list of URL strings, each loaded into a row's ImageView through
 * LSeaImageUtils at 100 by 100.
 */
package com.selsalor.excalibur.view.ui.adapter.symptoms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.utils.LSeaImageUtils;

public class LSeaShowPhotoSAdapter extends BasisAdapter<String> {

    public LSeaShowPhotoSAdapter(Context context) {
        super(context);
    }

    /**
     * Holder of the row being bound, replaced on each getView call.
     */
    private ViewHold hold;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_details_s, null);

            hold = new ViewHold();
            hold.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
            convertView.setTag(hold);
        } else {
            // A recycled row reads back the holder stored in its tag when it was first inflated.
            hold = (ViewHold) convertView.getTag();
        }

        //图片
        LSeaImageUtils.img(context,getItem(position),hold.iv_pic,100,100);
        return convertView;
    }

    class ViewHold{

        protected ImageView iv_pic;
    }
}
