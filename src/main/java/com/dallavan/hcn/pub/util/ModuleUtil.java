/*
 * Links module id strings to drawable icons for the home and "my" screens and builds the fixed
 * module list for the family page. The two maps are static, but instance methods fill them, so an
 * instance must run initHome or initMy before any lookup. Repeated calls just overwrite the same
 * keys.
 */
package com.dallavan.hcn.pub.util;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.IndexVo;
import com.dallavan.hcn.pub.model.ModuleVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleUtil {
    public static Map<String,Integer> homeModule = new HashMap<String,Integer>();
    public static Map<String,Integer> myModule = new HashMap<String,Integer>();
    /**
     * Adds six ids, each mapped to one home icon.
     */
    public void initHome(){
        homeModule.put("doctorFindEasy",R.drawable.icon_home1);
        homeModule.put("regPrepare",R.drawable.icon_home2);
        homeModule.put("signIn",R.drawable.icon_home3);
        homeModule.put("queueCall",R.drawable.icon_home4);
        homeModule.put("payment",R.drawable.icon_home5);
        homeModule.put("reportQuery",R.drawable.icon_home6);
    }
    /**
     * Adds six ids, each mapped to one "my" icon.
     */
    public void initMy(){
        myModule.put("myFamily",R.drawable.my_icon1);
        myModule.put("myEHR",R.drawable.my_icon2);
        myModule.put("tradeRecord",R.drawable.my_icon3);
        myModule.put("myCollection",R.drawable.my_icon4);
        myModule.put("historyReg",R.drawable.my_icon5);
        myModule.put("evaluationRecord",R.drawable.my_icon6);

    }

    /**
     * 家庭成员页的功能模块（familyParentId 为 familyMain，MyFamilyDetailActivity 按 id 显示）
     */
    public static List<ModuleVo> familyModules() {
        // Each row is an id and a display name; list order follows this array.
        String[][] items = {{"regPrepare", "预约挂号"}, {"signIn", "签到取号"}, {"payment", "门诊缴费"},
                {"reportQuery", "报告查询"}, {"vaccinePlan", "计划免疫"}, {"medicalAppointment", "体检预约"}};
        ModuleVo module = new ModuleVo();
        module.items = new ArrayList<IndexVo>();
        for (String[] item : items) {
            IndexVo vo = new IndexVo();
            vo.id = item[0];
            vo.name = item[1];
            // Properties is an inner class of IndexVo, so it needs the vo instance to create it.
            vo.properties = vo.new Properties();
            vo.properties.familyParentId = "familyMain";
            module.items.add(vo);
        }
        // Each call returns a new one-element list whose single ModuleVo holds all six items.
        List<ModuleVo> list = new ArrayList<ModuleVo>();
        list.add(module);
        return list;
    }
}
