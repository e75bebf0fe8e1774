/*
 * Shows photo thumbnails for LSeaPhotoMVo entries: type 0 loads the entry's url through
 * LSeaImageUtils at 50 by 50, and type 1 shows the add-photo image.
 */
package com.selsalor.excalibur.view.ui.adapter.symptoms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.medicalrecords.LSeaPhotoMVo;
import com.selsalor.excalibur.utils.LSeaImageUtils;

public class LSeaPhotoSAdapter extends BasisAdapter<LSeaPhotoMVo> {

    public LSeaPhotoSAdapter(Context context) {
        super(context);
    }

    private ImageView iv_pic;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, so convertView is not reused and iv_pic only ever refers
        // to the row just built.
        convertView = layoutInflater.inflate(R.layout.item_lsea_photo_s, null);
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
