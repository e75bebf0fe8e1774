/*
 * Lists DeptModelVo rows as doctors, or as bare departments when an item has no doctor. Each row
 * shows an availability badge from signSoure, an avatar, the name, the title and the specialty.
 * data is the shown list and results holds the full set from the last addData. refresh swaps in an
 * externally filtered list by reference, getAll gives back the full set, and filter(String) does
 * nothing.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointDoctorAdapter extends SearchAdapter {
    private Context context;
    private List<DeptModelVo> data;
    private List<DeptModelVo> results;
    private boolean isSearch;

    /**
     * results is created only when data is null. With a non-null list it stays null until addData
     * is called.
     */
    public AppointDoctorAdapter(Context context, List<DeptModelVo> data) {
        super();
        this.context = context;
        this.data = data;
        if (this.data == null) {
            this.data = new ArrayList<>();
            results = new ArrayList<>();
        }
    }

    /**
     * Clears the current list object, then replaces both lists with fresh copies. With null, data
     * stays as the emptied list and results keeps its previous value.
     */
    public void addData(List<DeptModelVo> list) {

        data.clear();
        if (list != null) {
            data = new ArrayList<>(list);
            results = new ArrayList<>(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Keeps the given reference without copying and leaves results untouched, so getAll still
     * returns the full set.
     */
    public void refresh(List<DeptModelVo> data){
        this.data = data;
        notifyDataSetChanged();
    }

    public List<DeptModelVo> getAll(){
        return results;
    }

    /**
     * Clears the shown list object, which is the caller's own list if it came through refresh or
     * the constructor.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DeptModelVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView name, professionaltitle, expert, availablenum;
        public RoundImageView header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_doctor_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.professionaltitle = (TextView) convertView
                    .findViewById(R.id.professionaltitle);
            holder.expert = (TextView) convertView.findViewById(R.id.expert);
            holder.header = (RoundImageView) convertView.findViewById(R.id.header);
            holder.availablenum = (TextView) convertView
                    .findViewById(R.id.availablenum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeptModelVo item = getItem(position);
        DoctorVo vo = item.doctor;
        // A positive signSoure shows the label meaning numbers are available, on an outlined
        // orange background. Zero or negative shows the fully-booked label on a solid orange
        // background. For example, 3 is available and 0 is booked. Both cases use white text.
        if (item.signSoure > 0) {
            holder.availablenum.setText("有号");
            holder.availablenum.setTextColor(context.getResources().getColor(
                    R.color.white));
            holder.availablenum
                    .setBackgroundResource(R.drawable.tv_bg_default_orange);
        } else {
            holder.availablenum.setText("约满");
            holder.availablenum.setTextColor(context.getResources().getColor(
                    R.color.white));
            holder.availablenum
                    .setBackgroundResource(R.drawable.tv_bg_default_orange_solid);
        }
        if (vo != null) {
            // Sex "2" picks the female default avatar; any other value, including null, picks the
            // male one.
            int df = "2".equals(vo.sex) ? R.drawable.female_doctor
                    : R.drawable.male_doctor;
            // A null or empty avatarFileId shows the default directly. Otherwise the id is
            // appended to the upload base address and passed to BitmapUtil along with the default.
            if (vo.avatarFileId == null || vo.avatarFileId.equals(""))
                holder.header.setImageResource(df);
            else {
                BitmapUtil.showNetWorkImage(
                        context,
                        holder.header,
                        "http://hospital.example/hcn-web/upload/"
                                + vo.avatarFileId, df);
            }
            holder.name.setText(vo.name);
            holder.professionaltitle.setText(ModelCache.getInstance()
                    .getDoctorTitleStr(vo.level));
            // Passed through Html.fromHtml, so markup in doctSpeciality is rendered; an empty
            // specialty shows the none-yet placeholder.
            holder.expert.setText(Html.fromHtml("擅长: "
                    + (StringUtil.isEmpty(item.doctSpeciality) ? "暂无"
                    : item.doctSpeciality)));
        } else {
            // Without a doctor the row shows the department icon and regDeptName.
            // professionaltitle is not set here, so a recycled row keeps its previous title.
            holder.header.setImageResource(R.drawable.dept_nomal);
            holder.name.setText(item.regDeptName);
            holder.expert.setText("擅长: " + "暂无");
        }


        return convertView;
    }

    @Override
    public void filter(String constraint) {
        // no update
    }

}
