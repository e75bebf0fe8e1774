/*
 * One bookable time slot: ids, start and end stamps in two naming styles, counts kept as Strings,
 * the charge and a period code. getTime builds the slot's short time-range label.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间段数据
 */
public class AppointNumVo extends AbsBaseVoSerializ {

    public String workId;
    public String startdate;
    public String enddate;
    public String totalcount;
    public String availablecount;
    public String reservenum;
    public String orderCount;
    public Long id;
    public String charge;//挂号费
    public String code;
    public String endDt;
    /**
     * count and the other counts are Strings, so parse them before comparing.
     */
    public String count;
    public String startDt;
    public String periodCode;//时间时段码

    public String getTime() {
        try {
            // Keeps the text after the first space of each stamp. For example, "day 08:00" and
            // "day 08:30" give "08:00-08:30". When there is no space, indexOf returns -1, so the
            // +1 keeps the whole string.
            return startdate.substring(startdate.indexOf(" ") + 1) + "-" + enddate.substring(enddate.indexOf(" ") + 1);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when startdate or enddate is null: the two values are joined as they are,
            // and a null is printed as "null".
            return startdate + "-" + enddate;
        }
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
