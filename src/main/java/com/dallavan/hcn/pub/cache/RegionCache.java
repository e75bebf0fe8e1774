/*
 * Parses a JSON array of regions from a bundled asset into static lookup structures, then answers
 * name lookups and city searches from them. getInstance parses when allMap is still null. parser
 * indexes every region by code and sorts it by its level string into provinces, cities and
 * per-parent child lists. All data is static and shared, and the instance methods read allMap and
 * cityList directly, so they assume parser has run.
 */
package com.dallavan.hcn.pub.cache;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.PingYinUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 缓存区域信息。首次获取实例时从文件读入
 */
public class RegionCache {

    /**
     * Replaced by the parsed list; if parsing throws first, it stays the empty list created in
     * parser.
     */
    public static List<BaseRegionVo> allRegions;

    /**
     * A repeated region code overwrites the earlier region with the same code.
     */
    public static HashMap<String, BaseRegionVo> allMap;// 所有 key是区域码

    public static ArrayList<BaseRegionVo> provinceList;// 省

    public static ArrayList<BaseRegionVo> cityList;// 市

    /**
     * Keyed by the parent field of each level-2 region; a parent with no cities has no key.
     */
    public static HashMap<String, ArrayList<BaseRegionVo>> citysMap;// 省和它的城市。

    public static HashMap<String, ArrayList<BaseRegionVo>> districtsMap;// 城市和它的地区

    public static HashMap<String, ArrayList<BaseRegionVo>> streetsMap;// 地区和它的街道

    /**
     * Created eagerly. getInstance returns it whether or not loading succeeded.
     */
    public static RegionCache cache = new RegionCache();

    public static RegionCache getInstance() {
        // parser assigns allMap before anything that can fail, so after one parse attempt the
        // asset is not read again even if parsing failed. If opening the asset throws, parser
        // never runs and the next call tries again.
        if (null == allMap) {
            InputStream input;
            try {
                input = AppContext.getContext().getAssets()
                        .open("hcn_orgin.txt");
                parser(input);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cache;
    }


    public static void parser(InputStream stream) {
        allRegions = new ArrayList<>();
        allMap = new HashMap<>();
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        citysMap = new HashMap<>();
        districtsMap = new HashMap<>();
        streetsMap = new HashMap<>();
        try {
            // The whole asset is taken from a single read of available() bytes and decoded with
            // the platform default charset.
            int lenght = stream.available();
            byte[] buffer = new byte[lenght];
            stream.read(buffer);
            String jsonStr = new String(buffer);
            allRegions = JSON.parseArray(jsonStr, BaseRegionVo.class);
            for (int i = 0, len = allRegions.size(); i < len; i++) {
                BaseRegionVo item = allRegions.get(i);
                allMap.put(item.regionCode, item);
                // Level is compared as a string. A region whose level is outside "1" to "4" lands
                // only in allRegions and allMap.
                if ("1".equals(item.level)) {
                    provinceList.add(item);
                }
                if ("2".equals(item.level)) {
                    // Only level-2 regions get a pinyin value, and searchCity depends on it for
                    // every city.
                    item.pinyin = PingYinUtil.getPingYin(item.city);
                    cityList.add(item);
                    if (citysMap.containsKey(item.parent)) {
                        citysMap.get(item.parent).add(item);
                    } else {
                        ArrayList<BaseRegionVo> chidren = new ArrayList<>();
                        chidren.add(item);
                        citysMap.put(item.parent, chidren);
                    }
                }
                if ("3".equals(item.level)) {
                    if (districtsMap.containsKey(item.parent)) {
                        districtsMap.get(item.parent).add(item);
                    } else {
                        ArrayList<BaseRegionVo> chidren = new ArrayList<>();
                        chidren.add(item);
                        districtsMap.put(item.parent, chidren);
                    }
                }
                if ("4".equals(item.level)) {
                    if (streetsMap.containsKey(item.parent)) {
                        streetsMap.get(item.parent).add(item);
                    } else {
                        ArrayList<BaseRegionVo> chidren = new ArrayList<>();
                        chidren.add(item);
                        streetsMap.put(item.parent, chidren);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the names found for each code without separators, reading a different name field per
     * level. Empty or unknown codes are skipped, so a known province code with an empty city code
     * yields just the province name, and no match at all yields an empty string.
     */
    public String getCityName(String province, String city, String part, String street) {
        StringBuffer buffer = new StringBuffer();
        if (!StringUtil.isEmpty(province) && allMap.containsKey(province)) {
            buffer.append(allMap.get(province).province);
        }
        if (!StringUtil.isEmpty(city) && allMap.containsKey(city)) {
            buffer.append(allMap.get(city).city);
        }
        if (!StringUtil.isEmpty(part) && allMap.containsKey(part)) {
            buffer.append(allMap.get(part).district);
        }
        if (!StringUtil.isEmpty(street) && allMap.containsKey(street)) {
            buffer.append(allMap.get(street).street);
        }
        return buffer.toString();
    }

    public ArrayList<BaseRegionVo> getCityList() {
        return cityList;
    }

    /**
     * A city matches when its pinyin starts with condition or its name contains it. The equals and
     * name-prefix tests add no matches beyond those two. An empty condition matches every city.
     */
    public ArrayList<BaseRegionVo> searchCity(String condition) {
        ArrayList<BaseRegionVo> result = new ArrayList<BaseRegionVo>();
        for (int i = 0, len = cityList.size(); i < len; i++) {
            BaseRegionVo item = cityList.get(i);
            if (item.pinyin.equals(condition)
                    || item.pinyin.startsWith(condition)
                    || item.city.startsWith(condition)
                    || item.city.contains(condition) || item.city.equals(condition)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Linear scan that returns the first city whose name equals name exactly. An empty name, an
     * empty city list or no match all give null.
     */
    public BaseRegionVo getCityVoByName(String name) {
        if (!StringUtil.isEmpty(name)) {
            int len = cityList.size();
            for (int i = 0; i < len; i++) {
                BaseRegionVo region = cityList.get(i);
                if (name.equals(region.city)) {
                    return region;
                } else if (i == (len - 1)) {
                    return null;
                }
            }
        }
        return null;
    }

}
