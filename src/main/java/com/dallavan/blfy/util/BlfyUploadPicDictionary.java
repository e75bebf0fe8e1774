/*
 * Builds a fresh list of picture slots for the upload screens, one list for each pairing of
 * applicant (the patient or someone acting for them) and document kind: ID card, household
 * register or birth certificate. Each slot pairs a placeholder drawable and a caption with a
 * pictureType, an identityCardType and a pictureClassify code. pictureType is 1 in every Self list
 * and 2 in every Other list, and no pictureClassify value repeats across all the lists. Each call
 * builds new mutable objects, so changes a caller makes never reach another list.
 */
package com.dallavan.blfy.util;

import com.dallavan.blfy.R;
import com.dallavan.blfy.model.BlfyPicVo;

import java.util.ArrayList;
import java.util.List;

public class BlfyUploadPicDictionary {

    /**
     * Patient's own ID card: front, back and a hand-held photo, coded 1001 to 1003. All three
     * slots share pictureType 1 and identityCardType 1.
     */
    public static List<BlfyPicVo> getSelfIdentificationCardList() {
        List<BlfyPicVo> list = new ArrayList<>();
        BlfyPicVo picVo1 = new BlfyPicVo();
        picVo1.defaultPicRes = R.drawable.blfy_img_identification_card_01;
        picVo1.instruction = "患者身份证正面";
        picVo1.pictureType = 1;
        picVo1.identityCardType = 1;
        picVo1.pictureClassify = "1001";
        list.add(picVo1);

        BlfyPicVo picVo2 = new BlfyPicVo();
        picVo2.defaultPicRes = R.drawable.blfy_img_identification_card_02;
        picVo2.instruction = "患者身份证反面";
        picVo2.pictureType = 1;
        picVo2.identityCardType = 1;
        picVo2.pictureClassify = "1002";
        list.add(picVo2);

        BlfyPicVo picVo3 = new BlfyPicVo();
        picVo3.defaultPicRes = R.drawable.blfy_img_certificate_in_hand;
        picVo3.instruction = "患者手持身份证照片";
        picVo3.pictureType = 1;
        picVo3.identityCardType = 1;
        picVo3.pictureClassify = "1003";
        list.add(picVo3);
        return list;
    }

    /**
     * Same front and back slots as the list above but without the hand-held photo. They are coded
     * 2001 and 2002, so the same images map to a different classify series.
     */
    public static List<BlfyPicVo> getSelfIdentificationCardList02() {
        List<BlfyPicVo> list = new ArrayList<>();
        BlfyPicVo picVo1 = new BlfyPicVo();
        picVo1.defaultPicRes = R.drawable.blfy_img_identification_card_01;
        picVo1.instruction = "患者身份证正面";
        picVo1.pictureType = 1;
        picVo1.identityCardType = 1;
        picVo1.pictureClassify = "2001";
        list.add(picVo1);

        BlfyPicVo picVo2 = new BlfyPicVo();
        picVo2.defaultPicRes = R.drawable.blfy_img_identification_card_02;
        picVo2.instruction = "患者身份证反面";
        picVo2.pictureType = 1;
        picVo2.identityCardType = 1;
        picVo2.pictureClassify = "2002";
        list.add(picVo2);
        return list;
    }

    /**
     * Agent's ID card front and back plus a photo holding both people's cards, coded 2003 to 2005
     * with pictureType 2. Each caption contains a newline, so it splits into two lines wherever
     * the text is shown.
     */
    public static List<BlfyPicVo> getOtherIdentificationCardList() {
        List<BlfyPicVo> list = new ArrayList<>();
        BlfyPicVo picVo1 = new BlfyPicVo();
        picVo1.defaultPicRes = R.drawable.blfy_img_identification_card_01;
        picVo1.instruction = "代理人\n身份证正面";
        picVo1.pictureType = 2;
        picVo1.identityCardType = 1;
        picVo1.pictureClassify = "2003";
        list.add(picVo1);

        BlfyPicVo picVo2 = new BlfyPicVo();
        picVo2.defaultPicRes = R.drawable.blfy_img_identification_card_02;
        picVo2.instruction = "代理人\n身份证反面";
        picVo2.pictureType = 2;
        picVo2.identityCardType = 1;
        picVo2.pictureClassify = "2004";
        list.add(picVo2);

        BlfyPicVo picVo3 = new BlfyPicVo();
        picVo3.defaultPicRes = R.drawable.blfy_img_certificate_in_hand;
        picVo3.instruction = "代理人手持\n两人身份证";
        picVo3.pictureType = 2;
        picVo3.identityCardType = 1;
        picVo3.pictureClassify = "2005";
        list.add(picVo3);
        return list;
    }

    /**
     * Patient's household-register page as a single slot, coded 3001 with identityCardType 2.
     */
    public static List<BlfyPicVo> getSelfHkbList() {
        List<BlfyPicVo> list = new ArrayList<>();
        BlfyPicVo picVo1 = new BlfyPicVo();
        picVo1.defaultPicRes = R.drawable.blfy_img_czrkdj;
        picVo1.instruction = "户口本患者页";
        picVo1.pictureType = 1;
        picVo1.identityCardType = 2;
        picVo1.pictureClassify = "3001";
        list.add(picVo1);
        return list;
    }

    /**
     * Four slots for an agent using a household register, coded 3002 to 3005. The first two are ID
     * card sides and keep identityCardType 1, while the hand-held photo and the register index
     * page switch to 2, so identityCardType varies within this one list.
     */
    public static List<BlfyPicVo> getOtherHkbList() {
        List<BlfyPicVo> list = new ArrayList<>();
        BlfyPicVo picVo1 = new BlfyPicVo();
        picVo1.defaultPicRes = R.drawable.blfy_img_identification_card_01;
        picVo1.instruction = "代办人\n身份证正面";
        picVo1.pictureType = 2;
        picVo1.identityCardType = 1;
        picVo1.pictureClassify = "3002";
        list.add(picVo1);

        BlfyPicVo picVo2 = new BlfyPicVo();
        picVo2.defaultPicRes = R.drawable.blfy_img_identification_card_02;
        picVo2.instruction = "代办人\n身份证反面";
        picVo2.pictureType = 2;
        picVo2.identityCardType = 1;
        picVo2.pictureClassify = "3003";
        list.add(picVo2);

        BlfyPicVo picVo3 = new BlfyPicVo();
        picVo3.defaultPicRes = R.drawable.blfy_img_certificate_in_hand;
        picVo3.instruction = "代办人手持身份证\n与户口本索引页";
        picVo3.pictureType = 2;
        picVo3.identityCardType = 2;
        picVo3.pictureClassify = "3004";
        list.add(picVo3);

        BlfyPicVo picVo4 = new BlfyPicVo();
        picVo4.defaultPicRes = R.drawable.blfy_img_czrkdj_index;
        picVo4.instruction = "户口本索引页";
        picVo4.pictureType = 2;
        picVo4.identityCardType = 2;
        picVo4.pictureClassify = "3005";
        list.add(picVo4);
        return list;
    }

    /**
     * Patient's birth-certificate slot, coded 4001. It is the only slot that uses identityCardType
     * 3.
     */
    public static List<BlfyPicVo> getSelfBornCertificateList() {
        List<BlfyPicVo> list = new ArrayList<>();
        BlfyPicVo picVo1 = new BlfyPicVo();
        picVo1.defaultPicRes = R.drawable.blfy_img_certificate_born;
        picVo1.instruction = "出生医学证明";
        picVo1.pictureType = 1;
        picVo1.identityCardType = 3;
        picVo1.pictureClassify = "4001";
        list.add(picVo1);
        return list;
    }

    /**
     * Guardian's ID card front, back and hand-held photo, coded 4002 to 4004. These slots reuse
     * the ID card drawables with pictureType 2 and identityCardType 1.
     */
    public static List<BlfyPicVo> getOtherBornCertificateList() {
        List<BlfyPicVo> list = new ArrayList<>();
        BlfyPicVo picVo1 = new BlfyPicVo();
        picVo1.defaultPicRes = R.drawable.blfy_img_identification_card_01;
        picVo1.instruction = "监护人\n身份证正面";
        picVo1.pictureType = 2;
        picVo1.identityCardType = 1;
        picVo1.pictureClassify = "4002";
        list.add(picVo1);

        BlfyPicVo picVo2 = new BlfyPicVo();
        picVo2.defaultPicRes = R.drawable.blfy_img_identification_card_02;
        picVo2.instruction = "监护人\n身份证反面";
        picVo2.pictureType = 2;
        picVo2.identityCardType = 1;
        picVo2.pictureClassify = "4003";
        list.add(picVo2);

        BlfyPicVo picVo3 = new BlfyPicVo();
        picVo3.defaultPicRes = R.drawable.blfy_img_certificate_in_hand;
        picVo3.instruction = "监护人\n手持身份证";
        picVo3.pictureType = 2;
        picVo3.identityCardType = 1;
        picVo3.pictureClassify = "4004";
        list.add(picVo3);
        return list;
    }
}
