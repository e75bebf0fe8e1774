/*
 * Wraps the delivery-address and region endpoints, covering reading, saving and deleting a user's
 * receive addresses and listing provinces, cities and districts. Each method posts a form tagged
 * with one of the constants. parserData uses that tag to decode address lists or RegionModel
 * lists, and the save and delete replies are not decoded here.
 */
package com.ralvomex.mall.net;

import android.content.Context;

import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.RegionModel;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.StringUtils;

import java.util.ArrayList;

import okhttp3.FormBody;

public class HttpReceiveAddress extends BaseOkHttp {
    public HttpReceiveAddress(Context context) {
        super(context);
    }

    public HttpReceiveAddress(Context context, OnRequestCallback requestCallback) {
        super(context, requestCallback);
    }

    /**
     * Tags that parserData switches on; HttpUpdatAddress and HttpDeleteAddress have no case there.
     */
    public static final int HttpGetReceiveAddress = 1;
    public static final int HttpGetProvince = 2;
    public static final int HttpCity = 3;
    public static final int HttpDistrict = 4;
    public static final int HttpUpdatAddress = 5;
    public static final int HttpDeleteAddress = 6;

    /**
     * 获取收货地址
     */
    public void HttpReceiveAddress() {
        doRequst(post("app/servant/delivery/address/get", body().build(), HttpGetReceiveAddress));
    }

    /**
     * 获取全部省份信息
     */
    public void HttpProvince() {
        doRequst(post("app/bas/region/province", body().build(), HttpGetProvince));
    }

    /**
     * 根据省份查询城市
     *
     * @param id
     */
    public void HttpCity(long id) {
        FormBody.Builder build = body();
        // An id of 0 sends no id field at all, instead of sending "0".
        if (id != 0) build.add("id", id + "");
        doRequst(post("app/bas/region/city", build.build(),
                HttpCity));
    }

    /**
     * 获取所有城市信息
     *
     * @param id
     */
    public void HttpCompanyCity(int id) {
        // Posts to the same city endpoint under the same HttpCity tag, but with "type" in place of
        // "id", so results arrive as the same RegionModel list.
        FormBody.Builder build = body();
        build.add("type", id + "");
        doRequst(post("app/bas/region/city", build.build(),
                HttpCity));
    }

    /**
     * 查询地址信息
     *
     * @param id
     */
    public void HttpDistrict(long id) {
        doRequst(post("app/bas/region/district", body().add("id", id + "").build(),
                HttpDistrict));
    }

    /**
     * 新增或修改收货地址，id 为 0 时不传 id
     */
    public void HttpUpdateAddress(String address, String area, long cityId, long id,
                                  int isDefault, String mobile, String name, long provinceId) {
        // When StringUtils.isEmpty reports the four text fields empty, the method returns without
        // posting anything.
        if (StringUtils.isEmpty(address, area, mobile, name)) {
            return;
        }
        FormBody.Builder build = body().add("address", address + "").add("area", area + "")
                .add("cityId", cityId + "").add("isDefault", isDefault + "")
                .add("mobile", mobile + "").add("name", name + "")
                .add("provinceId", provinceId + "");
        // An id of 0 means a new address, so the id field is left out; any other id updates that
        // address.
        if (id != 0) {
            build.add("id", id + "");
        }
        doRequst(post("app/servant/delivery/address/modify",
                build.build(), HttpUpdatAddress));
    }

    /**
     * 删除地址信息
     *
     * @param deliverAddressId
     */
    public void HttpDeleteAddress(long deliverAddressId) {
        doRequst(post("app/servant/delivery/address/delete",
                body().add("id", deliverAddressId + "").build(), HttpDeleteAddress));
    }


    public void HttpUpdateAddressWithBean(GoodsAddressModel info) {
        // Unwraps the observable fields with get(), so info and those fields must be non-null.
        // address, cityId, id and provinceId are read directly.
        HttpUpdateAddress(info.address, info.area.get(), info.cityId, info.id,
                info.isDefault.get(), info.mobile.get(), info.name.get(), info.provinceId);
    }

    @Override
    protected void parserData(int id, String json, NetResult info) throws Exception {
        switch (id) {
            case HttpGetReceiveAddress:
                info.setResultList(
                        (ArrayList<?>) decodeDataToList(json, "addressList", GoodsAddressModel.class));
                break;
            case HttpGetProvince:
            case HttpCity:
            // Province, city and district replies share one decoder into RegionModel lists.
            case HttpDistrict: {
                info.setResultList((ArrayList<?>) decodeDataToList(json, RegionModel.class));
            }
            break;
        }
    }

}
