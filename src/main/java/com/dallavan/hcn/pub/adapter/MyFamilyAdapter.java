/*
 * Feeds a list of FamilyVo family members to a list view owned by MyFamilyActivity, one row per
 * member, and sends row taps back to that activity or on to other screens. addData(List) replaces
 * the list, addMoreData and addData(FamilyVo) grow it, and updateData and remove edit it; each of
 * these calls notifyDataSetChanged so the view rebinds. getView reuses inflated rows through a
 * ViewHolder kept in the view tag, resets what a previous member left on the row, then binds name,
 * certificate number, relation tag, avatar and certification badge. Delete taps call the
 * activity's delSelf or del depending on the relation code, and the other taps start the card,
 * detail and authentication screens with the member attached as an extra.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyDetailActivity1;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.DensityUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的家庭适配器
 */
public class MyFamilyAdapter extends BaseAdapter {
    /**
     * Holds whatever list addData(List) was last given, not a copy, so the caller and the adapter
     * share it and addMoreData appends into the caller's list.
     */
    private List<FamilyVo> dataList = new ArrayList<FamilyVo>();
    /**
     * Typed as MyFamilyActivity because the delete handlers call its delSelf and del; it also
     * serves as the context for inflating, intents and image loading.
     */
    MyFamilyActivity baseActivity;
    private LayoutInflater mLayoutInflater;

    public MyFamilyAdapter(MyFamilyActivity baseActivity) {
        this.baseActivity = baseActivity;
        mLayoutInflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the whole list; a null argument leaves an empty list rather than null, so getCount
     * and getView still work.
     */
    public void addData(List<FamilyVo> list) {
        if (list != null) {
            dataList = list;
        } else {
            dataList = new ArrayList<FamilyVo>();
        }
        notifyDataSetChanged();
    }


    /**
     * Appends a page to the current list; null adds nothing but still refreshes the view.
     */
    public void addMoreData(List<FamilyVo> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(FamilyVo vo) {
        dataList.add(vo);
        notifyDataSetChanged();
    }

    /**
     * Replaces the first element that equals vo under FamilyVo's equals; when none matches, the
     * list and the view stay unchanged and no refresh happens.
     */
    public void updateData(FamilyVo vo) {
        int index = dataList.indexOf(vo);
        if (-1 != index) {
            LogUtil.e("index" + index);
            dataList.set(index, vo);
            notifyDataSetChanged();
        }
    }

    /**
     * An index outside 0 to size-1 throws IndexOutOfBoundsException from the list.
     */
    public void remove(int index) {
        dataList.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public FamilyVo getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Row ids are only positions, so they shift when an element before them is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // New rows are inflated without a parent and their child views cached in a ViewHolder on
        // the tag; recycled rows reuse that holder instead of repeating findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.layout_myfamily_item, null);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_idcard = view.findViewById(R.id.tv_idcard);
            holder.tv_relation = view.findViewById(R.id.tv_relation);
            holder.iv_delete = view.findViewById(R.id.iv_delete);
            holder.iv_header = view.findViewById(R.id.iv_header);
            holder.tv_curve = view.findViewById(R.id.tv_curve);
            holder.tv_vaccine = view.findViewById(R.id.tv_vaccine);

            holder.ll_bottom = view.findViewById(R.id.ll_bottom);
            holder.ll_all = view.findViewById(R.id.ll_all);
            holder.tv_bottomLine = view.findViewById(R.id.tv_bottomLine);
            holder.tv_cardmanger = view.findViewById(R.id.tv_cardmanger);
            holder.tv_auth_type = view.findViewById(R.id.tv_auth_type);
            holder.rl_card = view.findViewById(R.id.rl_card);
            holder.rl_more = view.findViewById(R.id.rl_more);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The auth badge is only restyled when certified is non-empty, and a code other than "0"
        // to "3" changes nothing; in both cases the badge is cleared first, so a recycled row
        // shows no badge and has no click listener.
        final FamilyVo item = dataList.get(position);

        holder.tv_auth_type.setOnClickListener(null);
        holder.tv_auth_type.setText("");
        holder.tv_auth_type.setBackground(null);
        holder.tv_auth_type.setCompoundDrawables(null, null, null, null);
        if(!StringUtil.isEmpty(item.getCertified())){
            switch (item.getCertified()){
                // Not yet certified: green outline and text, an arrow on the right, and the badge
                // opens authentication when tapped.
                case "0":
                    Drawable states = new DrawableCreator.Builder()
                            .setCornersRadius(DensityUtil.dip2px(20))
                            .setSolidColor(Color.parseColor("#FFFFFF"))
                            .setStrokeColor(Color.parseColor("#35b46f"))
                            .setStrokeWidth(DensityUtil.dip2px(1))
                            .build();
                    holder.tv_auth_type.setBackground(states);
                    Drawable rightDrawable0 = view.getContext().getResources()
                            .getDrawable(R.drawable.arrow_family);
                    // Drawables given to setCompoundDrawables need explicit bounds, here the
                    // drawable's minimum size, or they are not drawn.
                    rightDrawable0.setBounds(0, 0, rightDrawable0.getMinimumWidth(),
                            rightDrawable0.getMinimumHeight());
                    holder.tv_auth_type.setText("去实名认证");
                    holder.tv_auth_type.setTextColor(Color.parseColor("#35b46f"));
                    holder.tv_auth_type.setCompoundDrawables(null, null, rightDrawable0, null);
                    break;
                // Certified: grey outline and text, no arrow, and the tap listener below does
                // nothing for this code.
                case "1":
                    Drawable states1 = new DrawableCreator.Builder()
                            .setCornersRadius(DensityUtil.dip2px(20))
                            .setSolidColor(Color.parseColor("#FFFFFF"))
                            .setStrokeColor(Color.parseColor("#999999"))
                            .setStrokeWidth(DensityUtil.dip2px(1))
                            .build();
                    holder.tv_auth_type.setBackground(states1);
                    Drawable rightDrawable1 = view.getContext().getResources()
                            .getDrawable(R.drawable.arrow_family);
                    rightDrawable1.setBounds(0, 0, rightDrawable1.getMinimumWidth(),
                            rightDrawable1.getMinimumHeight());
                    holder.tv_auth_type.setText("已实名认证");
                    holder.tv_auth_type.setTextColor(Color.parseColor("#999999"));
                    holder.tv_auth_type.setCompoundDrawables(null, null, null, null);
                    break;
                // Pending review: orange outline and text, no arrow, also ignored on tap.
                case "2":
                    Drawable states2 = new DrawableCreator.Builder()
                            .setCornersRadius(DensityUtil.dip2px(20))
                            .setSolidColor(Color.parseColor("#FFFFFF"))
                            .setStrokeColor(Color.parseColor("#ff9600"))
                            .setStrokeWidth(DensityUtil.dip2px(1))
                            .build();
                    holder.tv_auth_type.setBackground(states2);
                    Drawable rightDrawable2 = view.getContext().getResources()
                            .getDrawable(R.drawable.arrow_family);
                    rightDrawable2.setBounds(0, 0, rightDrawable2.getMinimumWidth(),
                            rightDrawable2.getMinimumHeight());
                    holder.tv_auth_type.setText("待审核");
                    holder.tv_auth_type.setTextColor(Color.parseColor("#ff9600"));
                    holder.tv_auth_type.setCompoundDrawables(null, null, null, null);
                    break;
                // Failed: orange style with the arrow_family2 icon; like "0", tapping opens
                // authentication.
                case "3":
                    Drawable states3 = new DrawableCreator.Builder()
                            .setCornersRadius(DensityUtil.dip2px(20))
                            .setSolidColor(Color.parseColor("#FFFFFF"))
                            .setStrokeColor(Color.parseColor("#ff9600"))
                            .setStrokeWidth(DensityUtil.dip2px(1))
                            .build();
                    holder.tv_auth_type.setBackground(states3);
                    Drawable rightDrawable3 = view.getContext().getResources()
                            .getDrawable(R.drawable.arrow_family2);
                    rightDrawable3.setBounds(0, 0, rightDrawable3.getMinimumWidth(),
                            rightDrawable3.getMinimumHeight());
                    holder.tv_auth_type.setText("认证失败");
                    holder.tv_auth_type.setTextColor(Color.parseColor("#ff9600"));
                    holder.tv_auth_type.setCompoundDrawables(null, null, rightDrawable3, null);
                    break;
            }
            // The listener reads getCertified again at tap time, and only codes "0" and "3" start
            // AuthenticationActivity, with the member under "family" and true under "type".
            holder.tv_auth_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item.getCertified().equals("0")||item.getCertified().equals("3")){
                        Intent intent = new Intent(baseActivity,AuthenticationActivity.class);
                        intent.putExtra("family",item);
                        intent.putExtra("type",true);
                        baseActivity.startActivity(intent);
                    }
                }
            });
        }

        // The card area and tv_cardmanger both open MyCardsActivity with the member under
        // "familyVo".
        holder.rl_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity,MyCardsActivity.class);
                intent.putExtra("familyVo",item);
                baseActivity.startActivity(intent);
            }
        });

        holder.rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives the member and the position this row was bound with,
                // not one worked out again at tap time.
                Intent intent = new Intent(baseActivity,MyFamilyDetailActivity1.class);
                intent.putExtra("vo",item);
                intent.putExtra("position",position);
                baseActivity.startActivity(intent);
            }
        });

        // Clears state left by the previous member before a new image or the default avatar is
        // applied.
        holder.iv_header.resertStates();
        // A non-empty photoFileId is appended to a fixed upload path and loaded over the network
        // with avatar_none as placeholder; otherwise the default avatar is set directly, so a
        // recycled row never keeps another member's photo.
        if (!StringUtil.isEmpty(item.photoFileId)) {
            BitmapUtil.showNetWorkImage(baseActivity, holder.iv_header, "http://upload.example/hcn-web/upload/" + item.photoFileId, R.drawable.avatar_none);
        } else {
            holder.iv_header.setImageResource(R.drawable.avatar_none);
        }
        holder.tv_name.setText(item.personName);

        // When certificate is null, tv_idcard is cleared so a recycled row shows no number.
        if (item.certificate!=null ) {
            // Numbers of type "01" go through CommonUtil.getCardStrToHide before display; any
            // other type is shown as stored.
            if ("01".equals(item.certificate.certificateType)) {
                holder.tv_idcard.setText(CommonUtil.getCardStrToHide(item.certificate.certificateNo));
            } else {
                holder.tv_idcard.setText(item.certificate.certificateNo);
            }
        } else {
            holder.tv_idcard.setText("");
        }

        // INVISIBLE rather than GONE keeps the tag's space in the layout; a set relation shows its
        // display name from ModelCache, with the green background for code "0" and tab_family2 for
        // every other code.
        if (StringUtil.isEmpty(item.getRelation())) {
            holder.tv_relation.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_relation.setVisibility(View.VISIBLE);
            holder.tv_relation.setText(ModelCache.getInstance().getRelationName(item.getRelation()));
            if ("0".equals(item.getRelation())) {
                holder.tv_relation.setBackgroundResource(R.drawable.myfamily_green_corners);
            } else {
                holder.tv_relation.setBackgroundResource(R.drawable.tab_family2);
            }
        }
        holder.iv_delete.setVisibility(View.VISIBLE);

        // Relation "0" goes to the activity's delSelf and any other code to del; both receive the
        // member, the bound position and its mpiId.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(item.getRelation())) {
                    baseActivity.delSelf(item, position, item.mpiId);
                } else {
                    baseActivity.del(item, position, item.mpiId);
                }
            }
        });

        DateUtil.getAge(item.dob);
        holder.tv_cardmanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity,MyCardsActivity.class);
                intent.putExtra("familyVo",item);
                baseActivity.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * 得到月份的总数
     */
    public int getMonthCount(long time) {
        // Whole days since time are divided by 30, both steps truncating: a time 95 days ago gives
        // 95 / 30 = 3. A time in the future gives zero or a negative count.
        int month = 0;
        long day = 86400000;
        month = (int) ((System.currentTimeMillis() - time) / day) / 30;
        return month;
    }


    /**
     * 得到隐藏身份证后4位的字符串
     */
    public String getCardStr(String cardNo) {
        String reStr = "";
        if (StringUtil.isEmpty(cardNo)) {
            return reStr;
        }
        // Input that is null, empty or four characters or shorter gives an empty string; longer
        // input keeps all but the last four characters and appends four asterisks, so "1234567890"
        // becomes "123456****".
        if (cardNo.length() <= 4) {
            return reStr;
        }
        try {
            reStr = cardNo.substring(0, cardNo.length() - 4);
            reStr += "****";

        } catch (Exception e) {

        }
        return reStr;
    }

    /**
     * Caches one row's child views so getView looks them up only when the row is first inflated.
     */
    public static class ViewHolder {
        public TextView tv_name, tv_relation, tv_cardmanger, tv_auth_type;
        public TextView tv_idcard;
        public ImageView iv_delete;
        public RoundImageView iv_header;
        public TextView tv_curve;
        public TextView tv_vaccine;
        public LinearLayout ll_bottom;
        public LinearLayout ll_all;
        public TextView tv_bottomLine;
        public RelativeLayout rl_card, rl_more;
    }
}
