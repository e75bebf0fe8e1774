/*
 * Adapts a list of card records into list rows. Each row shows the card type, source, holder name,
 * card number and a type-specific background. The list is filled whole with `addData(List)` and
 * then changed in place by the append, insert, replace and remove methods, each of which triggers
 * a redraw. The delete icon on each row calls back into the hosting `MyCardsActivity` with the
 * item and its position.
 */
package com.dallavan.hcn.pub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.model.my.NewCardVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCardAdapter extends BaseAdapter {
    /**
     * `addData(List)` holds the caller's list rather than a copy. The in-place methods below
     * therefore also change the list that was passed in.
     */
    private List<NewCardVo> dataList = new ArrayList<NewCardVo>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public MyCardAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list becomes an empty one, so `getCount` and the in-place methods never see null.
     */
    public void addData(List<NewCardVo> list) {
        if (list != null)
            this.dataList = list;
        else
            this.dataList = new ArrayList<NewCardVo>();
        this.notifyDataSetChanged();
    }

    /*
    * 用于向现有数据后面加一页数据
    * */
    public void addMoreData(List<NewCardVo> list) {
        // Appends after the current items; a null page only triggers a redraw.
        if (list != null)
            this.dataList.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addData(NewCardVo vo) {
        this.dataList.add(vo);
        notifyDataSetChanged();
    }

    /**
     * Follows `List.add(int, E)`, so an index above the current size throws
     * `IndexOutOfBoundsException`.
     */
    public void addData(NewCardVo vo, int index) {
        this.dataList.add(index, vo);
        notifyDataSetChanged();
    }

    public void changeData(NewCardVo vo) {
        // Finds the entry by `NewCardVo.equals`, so it replaces the first entry equal to `vo` and
        // does nothing, not even a redraw, when none matches.
        int i = this.dataList.indexOf(vo);
        if (-1 != i) {
            this.dataList.set(i, vo);
            notifyDataSetChanged();
        }
    }

    /**
     * Later items shift down one place, so positions captured by rows bound earlier point one item
     * further along until the list is redrawn.
     */
    public void remove(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public NewCardVo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is built once per inflated row and stored as its tag, so recycled rows skip
        // the `findViewById` lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_mycard_new_item, null);
            holder.cardtext = (TextView) convertView.findViewById(R.id.cardtext);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.cardnum = (TextView) convertView.findViewById(R.id.cardnum);
            holder.mainView = (RelativeLayout) convertView.findViewById(R.id.mainView);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NewCardVo item = dataList.get(position);
        holder.cardtext.setText(item.getCard().getCardTypeText());
        holder.address.setText(item.getCard().getSourceText());
        holder.tv_name.setText(item.getMpiDemographicinfo().getPersonName());
        // Set visible on every bind, so a recycled row always shows the delete icon.
        holder.iv_delete.setVisibility(View.VISIBLE);
        // For type "03" the number shown is the holder's certificate number passed through
        // `getCardStrToHide`, not the card number. Every other type shows `getCardNo` as is.
        if ("03".equals(item.getCard().getCardType())) {
            holder.cardnum.setText("NO " + CommonUtil.getCardStrToHide(item.getMpiDemographicinfo().getCertificate().certificateNo));
        } else {
            holder.cardnum.setText("NO " + item.getCard().getCardNo());
        }
        // "01" and "02" each get their own background; every other type, including "03", uses the
        // third one.
        if (item.getCard().getCardType().equals("01")) {
            holder.mainView.setBackgroundResource(R.drawable.bg_sbk_kgl);
        } else if (item.getCard().getCardType().equals("02")) {
            holder.mainView.setBackgroundResource(R.drawable.bg_zlk_kgl);
        } else {
            holder.mainView.setBackgroundResource(R.drawable.bg_zyh_kgl);
        }
        // The click casts `mContext` to `MyCardsActivity`, so this adapter must be built with that
        // activity as its context. The `position` captured at bind time is passed along with the
        // item.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyCardsActivity) mContext).performDelete(item, position);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        public TextView cardtext;
        public TextView address;
        public TextView cardnum;
        public RelativeLayout mainView;
        public TextView tv_state;
        public TextView tv_name;
        public ImageView iv_delete;
    }


    /**
     * Clips to at most 20 characters and turns null into an empty string. For example, a
     * 30-character input yields its first 20 characters.
     */
    public static String text(String input) {
        if (input == null) return "";
        if (input.length() > 19) {
            return input.substring(0, 20);
        }
        return input;
    }
}
