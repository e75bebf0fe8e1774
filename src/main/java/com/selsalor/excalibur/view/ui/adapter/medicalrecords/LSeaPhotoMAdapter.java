/*
 * Shows photo thumbnails for LSeaPhotoMVo entries: type 0 loads the entry's url through
 * LSeaImageUtils at 50 by 50, and type 1 shows the add-photo image.
 */
package com.selsalor.excalibur.view.ui.adapter.medicalrecords;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.medicalrecords.LSeaPhotoMVo;
import com.selsalor.excalibur.utils.LSeaImageUtils;

public class LSeaPhotoMAdapter extends BasisAdapter<LSeaPhotoMVo> {

    public LSeaPhotoMAdapter(Context context) {
        super(context);
    }

    private ImageView iv_pic;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so convertView is not reused, and an entry whose
        // type is neither 0 nor 1 keeps the layout's own image.
        convertView = layoutInflater.inflate(R.layout.item_lsea_photo_m, null);
        iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);

        LSeaPhotoMVo entity = getItem(position);

        if (entity.type == 0){
            LSeaImageUtils.img(context,entity.url,iv_pic,50,50);
        }
        if (entity.type == 1){
            iv_pic.setImageResource(R.mipmap.lsea_add_photo);
        }
        return convertView;
    }
}
