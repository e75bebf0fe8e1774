/*
 * Shows search results of one kind in a list widget, with the kind chosen by the type passed to
 * the constructor. getView picks the row layout and holder by type: 1 gives the doctor layout with
 * five text views, 2 the department layout with two, and 3 the hospital layout with three. Any
 * other value returns the view as it came in, which may be null. getItem goes through
 * getSearchItem, which reads docList for type 1 and hospitalList for type 3. The list passed to
 * the constructor is not stored.
 */
package com.dallavan.hcn.pub.adapter.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;

import java.util.List;

public class SearchItemAdapter extends BaseAdapter {
    public Context context;
    public List<HotHospitalVo> hospitalList;
    public List<HotDoctorVo> docList;
    /**
     * Fixed at construction, and both getSearchItem and getView branch on it. A recycled row's tag
     * is cast to the holder of this type, so all rows of one adapter share the same type.
     */
    public int type;//1：医生，2：科室，3：医院

    public SearchItemAdapter(Context context, int type, List<Object> hotList) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Reports five rows whatever the lists hold.
        return 5;
    }

    @Override
    public Object getItem(int i) {
        return getSearchItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns the element at position from docList when type is 1, or from hospitalList when type
     * is 3. For type 2 or any other value, obj stays null and null is returned.
     */
    public Object getSearchItem(int position) {
        Object obj = null;
        if (type == 1) {
            obj = docList.get(position);
        }
        if (type == 3) {
            obj = hospitalList.get(position);
        }
        return obj;
    }

    //医生
    class DoctorHolder {
        public TextView tv_name;
        public TextView tv_level;
        public TextView tv_dept;
        public TextView tv_hospital;
        public TextView tv_expert;
    }

    //科室
    class DeptHolder {
        public TextView tv_dept;
        public TextView tv_hospital;
    }

    //医院
    class HospitalHolder {
        public TextView tv_hospital;
        public TextView tv_level;
        public TextView tv_address;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DeptHolder deptHolder;
        DoctorHolder doctorHolder;
        HospitalHolder hospitalHolder;
        switch (type) {
            case 1:
                // Only a fresh row is inflated and wired; a recycled view already carries the
                // DoctorHolder set on its tag the first time.
                if (view == null) {
                    doctorHolder = new DoctorHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_search_doctor, null);
                    doctorHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                    doctorHolder.tv_level = (TextView) view.findViewById(R.id.tv_level);
                    doctorHolder.tv_dept = (TextView) view.findViewById(R.id.tv_dept);
                    doctorHolder.tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
                    doctorHolder.tv_expert = (TextView) view.findViewById(R.id.tv_expert);
                    view.setTag(doctorHolder);
                } else {
                    doctorHolder = (DoctorHolder) view.getTag();
                }
                break;
            case 2:
                if (view == null) {
                    deptHolder = new DeptHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_search_dept, null);
                    deptHolder.tv_dept = (TextView) view.findViewById(R.id.tv_dept);
                    deptHolder.tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
                    view.setTag(deptHolder);
                } else {
                    deptHolder = (DeptHolder) view.getTag();
                }
                break;
            case 3:
                if (view == null) {
                    hospitalHolder = new HospitalHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_search_hospital, null);
                    hospitalHolder.tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
                    hospitalHolder.tv_level = (TextView) view.findViewById(R.id.tv_level);
                    hospitalHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
                    view.setTag(hospitalHolder);
                } else {
                    hospitalHolder = (HospitalHolder) view.getTag();
                }
                break;
            default:
                break;
        }


        return view;
    }
}
