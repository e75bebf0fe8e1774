/*
 * Wraps a card and its holder's demographic data as two static nested beans, each a BaseVo with
 * private fields behind getters and setters. NewCardVo holds only one reference to each bean. Both
 * references start null, so callers must null-check before reading through them. CardBean carries
 * the same card fields as CardsInfoVo plus patientCode, and MpiDemographicinfoBean keeps just a
 * certificate and a name.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.CertificateVo;

public class NewCardVo extends BaseVo {
    private static final long serialVersionUID = 1L;
    private CardBean card;
    private MpiDemographicinfoBean mpiDemographicinfo;

    /**
     * Returns the stored reference itself, so changes made through it show up in this object.
     */
    public CardBean getCard() {
        return card;
    }

    public void setCard(CardBean card) {
        this.card = card;
    }

    public MpiDemographicinfoBean getMpiDemographicinfo() {
        return mpiDemographicinfo;
    }

    public void setMpiDemographicinfo(MpiDemographicinfoBean mpiDemographicinfo) {
        this.mpiDemographicinfo = mpiDemographicinfo;
    }

    /**
     * Static nested, so it can be built without an outer NewCardVo. certified is primitive and
     * reads false when unset.
     */
    public static class CardBean extends BaseVo {
        private String addTime;
        private String cardNo;
        private String cardType;
        private String cardTypeText;
        private boolean certified;
        /**
         * The only field here that CardsInfoVo lacks.
         */
        private String patientCode;
        private String source;
        private String sourceText;

        public String getPatientCode() {
            return patientCode;
        }

        public void setPatientCode(String patientCode) {
            this.patientCode = patientCode;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCardTypeText() {
            return cardTypeText;
        }

        public void setCardTypeText(String cardTypeText) {
            this.cardTypeText = cardTypeText;
        }

        public boolean isCertified() {
            return certified;
        }

        public void setCertified(boolean certified) {
            this.certified = certified;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSourceText() {
            return sourceText;
        }

        public void setSourceText(String sourceText) {
            this.sourceText = sourceText;
        }
    }

    /**
     * The certificate stays null until setCertificate is called.
     */
    public static class MpiDemographicinfoBean extends BaseVo {
        private CertificateVo certificate;
        private String personName;

        public CertificateVo getCertificate() {
            return certificate;
        }

        public void setCertificate(CertificateVo certificate) {
            this.certificate = certificate;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }
    }
}
