/*
 * Lists body sites from LseaBodyVo entries, each row showing getNmBodySite as text and an icon
 * picked from the getSdBodySite code. getView fills the shared hold field first and then calls
 * selectPic, which writes into that same holder, so the two must run in that order within one
 * bind.
 */
package com.selsalor.excalibur.view.ui.adapter.symptoms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.symptoms.LseaBodyVo;
import com.selsalor.excalibur.utils.LSeaLogUtils;

public class LSeaBodyPartsAdapter extends BasisAdapter<LseaBodyVo> {

    public LSeaBodyPartsAdapter(Context context) {
        super(context);
    }

    /**
     * Holder of the row currently being bound; it is reassigned on each getView call and read by
     * selectPic.
     */
    private ViewHold hold;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_bodyparts_s, null);
            hold = new ViewHold();
            hold.iv_body_pic = (ImageView) convertView.findViewById(R.id.iv_body_pic);
            hold.tv_body_name = (TextView) convertView.findViewById(R.id.tv_body_name);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        LseaBodyVo entity = getItem(position);
        // Each bound entity's toString is passed to LSeaLogUtils.e, so this runs once for every
        // row shown, including while scrolling.
        LSeaLogUtils.e("adapter" + entity.toString());
        hold.tv_body_name.setText(entity.getNmBodySite());
        //slect pic
        selectPic(entity.getSdBodySite());
        return convertView;
    }

    /**
     * Maps a body-site code to its drawable by comparing it with the LSeaConstants BODY_ codes,
     * which must be compile-time String constants for this switch to compile. A null code throws
     * NullPointerException, as a String switch calls hashCode on it. A code matching no case sets
     * no image, so a recycled row keeps its old icon; for example, a head row reused for an
     * unknown code still shows lsea_body_head.
     */
    private void selectPic(String sdBodySite) {
        switch (sdBodySite){
            case LSeaConstants.BODY_HEAD: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_head);
                break;
            case LSeaConstants.BODY_THROAT: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_throat);
                break;
            case LSeaConstants.BODY_CHEST: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_chest);
                break;
            case LSeaConstants.BODY_LEFT_UPPER_LIMB: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_left_upper_limb);
                break;
            case LSeaConstants.BODY_RIGHT_ARM: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_right_arm);
                break;
            case LSeaConstants.BODY_STOMACH: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_stomach);
                break;
            case LSeaConstants.BODY_WAIST: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_waist);
                break;
            case LSeaConstants.BODY_HIP: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_hip);
                break;
            case LSeaConstants.BODY_GENITAL_AREA: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_genital_area);
                break;
            case LSeaConstants.BODY_LEFT_LEG: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_left_leg);
                break;
            case LSeaConstants.BODY_RIGHT_LOWER_LIMB: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_right_lower_limb);
                break;
            case LSeaConstants.BODY_OTHER: hold.iv_body_pic.setImageResource(R.mipmap.lsea_body_other);
                break;
        }
    }

    class ViewHold {
        protected ImageView iv_body_pic;
        protected TextView tv_body_name;
    }
}
