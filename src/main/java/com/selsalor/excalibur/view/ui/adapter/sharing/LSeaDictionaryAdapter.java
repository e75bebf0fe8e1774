/*
 * Lists dictionary entries by their getValue text and shows a marker image only beside entries
 * whose getKey equals the key passed to the constructor.
 */
package com.selsalor.excalibur.view.ui.adapter.sharing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.adapter.BasisAdapter;
import com.selsalor.excalibur.model.dictionary.LSeaDictionaryVo;

public class LSeaDictionaryAdapter extends BasisAdapter<LSeaDictionaryVo> {

    public LSeaDictionaryAdapter(String key,Context context) {
        super(context);
        this.key = key;
    }

    private ViewHold hold;

    /**
     * The key of the entry to mark; the constructor body runs after this initializer, so the
     * passed key always replaces the empty default.
     */
    private String key = "";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lsea_dictionary_shar, null);
            hold = new ViewHold();
            hold.tv_1 = (TextView)convertView.findViewById(R.id.tv_1);
            hold.iv_1 =  (ImageView)convertView.findViewById(R.id.iv_1);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }

        //设置数据
        LSeaDictionaryVo entity = getItem(position);
        // Both branches set the visibility, so a recycled row never keeps a marker from an earlier
        // entry; getKey must not return null here, since equals is called on it.
        if (entity.getKey().equals(key)){
            hold.iv_1.setVisibility(View.VISIBLE);
        } else {
            hold.iv_1.setVisibility(View.GONE);
        }
        hold.tv_1.setText(entity.getValue());
        return convertView;
    }

    class ViewHold {
        TextView tv_1;
        ImageView iv_1;
    }
}
