package com.dallavan.hcn.pub.util;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.cache.ModelCache;

import java.util.ArrayList;

/**
 * The app's fixed code tables for the family-doctor (signing) screens: certificate types, doctor
 * types, the crowds a service package suits and the sign confirmation way. An unknown code comes
 * back as it is, a null code as "".
 */
public class DictionariesUtil {

    /** The nationality/region groups ("01" China, "02" Hong Kong/Macao, "03" Taiwan, "04" abroad). */
    private static final String[] SOURCES = {"01", "02", "03", "04"};

    /**
     * 证件类型: the text of a certificate type code, from the same table the certificate pickers
     * use (ModelCache.getMyCardTypeList), e.g. "01" 居民身份证, "03" 护照, "06" 港澳居民来往内地通行证.
     */
    public static String getIdtype(String idType) {
        if (idType == null) return "";
        // An empty text from the cache means no match, and the code itself is then shown.
        String text = ModelCache.getInstance().getMyCardTypeStr1(idType);
        return text.length() == 0 ? idType : text;
    }

    /**
     * 证件来源: the nationality/region a certificate type belongs to, as the pickers pair them
     * ("01" ID card -> "01", "06" -> "02", "07" -> "03", "03" passport -> "04"); "" when unknown.
     */
    public static String getSourceByidtype(String idType) {
        if (idType == null) return "";
        // Groups are tried in order, so a type listed in more than one group gives the first of
        // them.
        for (String source : SOURCES) {
            ArrayList<ChoiceItem> types = ModelCache.getInstance().getMyCardTypeList(source);
            // The match rests on ChoiceItem.equals, using a probe built from the code alone.
            if (types.indexOf(new ChoiceItem(idType)) != -1) {
                return source;
            }
        }
        return "";
    }

    /**
     * 医生类型: 1/01 全科医生, 2/02 全科护士, 3/03 公卫医师, 4/04 公卫护士, 5/05 计生医生,
     * 6/06 中医师, 9/09 其他.
     */
    public static String getDoctorType(String docType) {
        if (docType == null) return "";
        // The one-digit and two-digit forms of each code are both accepted. 7, 8 and any other
        // value come back as given.
        switch (docType) {
            case "1":
            case "01":
                return "全科医生";
            case "2":
            case "02":
                return "全科护士";
            case "3":
            case "03":
                return "公卫医师";
            case "4":
            case "04":
                return "公卫护士";
            case "5":
            case "05":
                return "计生医生";
            case "6":
            case "06":
                return "中医师";
            case "9":
            case "09":
                return "其他";
            default:
                return docType;
        }
    }

    /**
     * 签约适合对象: the crowd a service package suits. The signing screens match "05" with women
     * (it is off for men), "06" with children up to 6 and "07" with people of 65 and over.
     */
    public static String getServicePackagePerson2Text(String code) {
        if (code == null) return "";
        // Trimmed for matching, but an unknown code comes back untrimmed.
        switch (code.trim()) {
            case "05":
                return "孕产妇";
            case "06":
                return "0-6岁儿童";
            case "07":
                return "65岁及以上老年人";
            default:
                return code;
        }
    }

    /** 确认方式: the way a signing was confirmed, shown as the server gives it. */
    public static String getConfirmStyle2text(String checkWay) {
        return checkWay == null ? "" : checkWay;
    }
}
