/*
 * Supplies ViewPager pages that each pair a network image with a caption. The two lists are
 * matched by index: the page count comes from the picture list, and each page takes its caption
 * from the other list at the same position, so that list needs at least as many entries.
 */
package com.dallavan.hcn.pub.adapter.sign;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.List;

public class SignPicPreviewAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> stringPic;
    private List<String> stringIn;

    public SignPicPreviewAdapter(Context context, List<String> stringPic, List<String> stringIn) {
        mContext = context;
        this.stringPic = stringPic;
        this.stringIn = stringIn;
    }

    @Override
    public int getCount() {
        return stringPic.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Inflates a new page on every call with no recycling. It loads the image by appending the
     * picture entry to a fixed upload base, then adds the page to the container; the returned view
     * is the key that isViewFromObject compares.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_picpreview, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_imageview);
        TextView textView = (TextView) view.findViewById(R.id.tv_textview);
        textView.setText(stringIn.get(position));
        BitmapUtil.showNetWorkImage(mContext, imageView, "http://upload.example/hcn-web/upload/" + stringPic.get(position), 0);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
