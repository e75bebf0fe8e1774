/*
 * Holds one shipping address. The text and flag fields are ObservableField, so a data binding can
 * redraw a row when one of them is set, while the ids and the street address stay plain values.
 */
package com.ralvomex.mall.model;

import android.databinding.ObservableField;

import java.io.Serializable;

public class GoodsAddressModel implements Serializable{

    public ObservableField<String> name = new ObservableField<>();
    public ObservableField<String> mobile = new ObservableField<>();
    public ObservableField<Integer> isDefault = new ObservableField<>();
    public String address;
    public long cityId;
    public long id;
    public long provinceId;
    public ObservableField<Boolean> isChoosed = new ObservableField<>();

    public long country_id;//国家
    public long district_id;//区县
    public long town_id;//街道
    public ObservableField<String> country = new ObservableField<>();
    public ObservableField<String> province = new ObservableField<>();
    public ObservableField<String> city = new ObservableField<>();
    public ObservableField<String> district = new ObservableField<>();
    public ObservableField<String> town = new ObservableField<>();
    public ObservableField<String> area = new ObservableField<>();

    public String getDetail(){
        // Joins area and address with a space; a null part prints as "null", and the binding reads
        // this only when a whole bean is set.
        return area.get()+" "+address;
    }

    public String getAreaAddress() {
        // Same joining rule for province, city and district, separated by single spaces.
        return province.get() + " " + city.get() + " " + district.get();

    }
}
