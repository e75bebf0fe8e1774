/*
 * Holds one menstrual cycle record as a mutable bean: eight int cycle values, six int tag values,
 * and a nested MetaInfo with statistics and classification codes for that cycle. Nothing here
 * calculates or checks values; callers fill fields through setters and read them back, and
 * toString flattens the whole record, MetaInfo included, for logging. Several MetaInfo fields hold
 * raw int codes that the nested enum of the same name decodes through fromValue, which throws on
 * any code with no constant. Tag, CurveType and OvulationDayType use power-of-two codes besides
 * UNKNOWN(0); the other enums number their constants in sequence.
 */
package cn.belvatix.be.model;

/**
 * No constructor is declared, so the implicit one leaves every int at 0 and only metaInfo is
 * pre-built.
 */
public class PeriodInfo {

    // 周期信息
    private int menstruationStartTime;
    private int menstruationEndTime;
    private int fertileWindowStartTime;
    private int fertileWindowEndTime;
    private int ovulationTime;
    /**
     * periodDuration is not tied to follicularDuration plus lutealDuration; each of the three is
     * set and read on its own.
     */
    private int periodDuration;
    private int follicularDuration;
    private int lutealDuration;

    // tag
    private int menstruationStartTimeTag;
    private int menstruationEndTimeTag;
    private int fertileWindowStartTimeTag;
    private int fertileWindowEndTimeTag;
    private int ovulationTimeTag;
    private int periodDurationTag;

    // meta
    private MetaInfo metaInfo = new MetaInfo();

    public int getMenstruationStartTime() {
        return menstruationStartTime;
    }

    public void setMenstruationStartTime(int menstruationStartTime) {
        this.menstruationStartTime = menstruationStartTime;
    }

    public int getMenstruationEndTime() {
        return menstruationEndTime;
    }

    public void setMenstruationEndTime(int menstruationEndTime) {
        this.menstruationEndTime = menstruationEndTime;
    }

    public int getFertileWindowStartTime() {
        return fertileWindowStartTime;
    }

    public void setFertileWindowStartTime(int fertileWindowStartTime) {
        this.fertileWindowStartTime = fertileWindowStartTime;
    }

    public int getFertileWindowEndTime() {
        return fertileWindowEndTime;
    }

    public void setFertileWindowEndTime(int fertileWindowEndTime) {
        this.fertileWindowEndTime = fertileWindowEndTime;
    }

    public int getOvulationTime() {
        return ovulationTime;
    }

    public void setOvulationTime(int ovulationTime) {
        this.ovulationTime = ovulationTime;
    }

    public int getPeriodDuration() {
        return periodDuration;
    }

    public void setPeriodDuration(int periodDuration) {
        this.periodDuration = periodDuration;
    }

    public int getFollicularDuration() {
        return follicularDuration;
    }

    public void setFollicularDuration(int follicularDuration) {
        this.follicularDuration = follicularDuration;
    }

    public int getLutealDuration() {
        return lutealDuration;
    }

    public void setLutealDuration(int lutealDuration) {
        this.lutealDuration = lutealDuration;
    }

    public int getMenstruationStartTimeTag() {
        return menstruationStartTimeTag;
    }

    public void setMenstruationStartTimeTag(int menstruationStartTimeTag) {
        this.menstruationStartTimeTag = menstruationStartTimeTag;
    }

    public int getMenstruationEndTimeTag() {
        return menstruationEndTimeTag;
    }

    public void setMenstruationEndTimeTag(int menstruationEndTimeTag) {
        this.menstruationEndTimeTag = menstruationEndTimeTag;
    }

    public int getFertileWindowStartTimeTag() {
        return fertileWindowStartTimeTag;
    }

    public void setFertileWindowStartTimeTag(int fertileWindowStartTimeTag) {
        this.fertileWindowStartTimeTag = fertileWindowStartTimeTag;
    }

    public int getFertileWindowEndTimeTag() {
        return fertileWindowEndTimeTag;
    }

    public void setFertileWindowEndTimeTag(int fertileWindowEndTimeTag) {
        this.fertileWindowEndTimeTag = fertileWindowEndTimeTag;
    }

    public int getOvulationTimeTag() {
        return ovulationTimeTag;
    }

    public void setOvulationTimeTag(int ovulationTimeTag) {
        this.ovulationTimeTag = ovulationTimeTag;
    }

    public int getPeriodDurationTag() {
        return periodDurationTag;
    }

    public void setPeriodDurationTag(int periodDurationTag) {
        this.periodDurationTag = periodDurationTag;
    }

    /**
     * Returns the field itself, not a copy, so setters called on the result change this
     * PeriodInfo's own metadata.
     */
    public MetaInfo getMetaInfo() {
        return metaInfo;
    }

    /**
     * Replaces the eager MetaInfo; passing null makes getMetaInfo return null and toString print
     * metaInfo=null.
     */
    @Deprecated
    public void setMetaInfo(MetaInfo metaInfo) {
        this.metaInfo = metaInfo;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order and appends metaInfo through its own toString, so
        // the output nests a MetaInfo{...} block whose enum fields print as constant names or
        // null.
        return "PeriodInfo{" +
            "menstruationStartTime=" + menstruationStartTime +
            ", menstruationEndTime=" + menstruationEndTime +
            ", fertileWindowStartTime=" + fertileWindowStartTime +
            ", fertileWindowEndTime=" + fertileWindowEndTime +
            ", ovulationTime=" + ovulationTime +
            ", periodDuration=" + periodDuration +
            ", follicularDuration=" + follicularDuration +
            ", lutealDuration=" + lutealDuration +
            ", menstruationStartTimeTag=" + menstruationStartTimeTag +
            ", menstruationEndTimeTag=" + menstruationEndTimeTag +
            ", fertileWindowStartTimeTag=" + fertileWindowStartTimeTag +
            ", fertileWindowEndTimeTag=" + fertileWindowEndTimeTag +
            ", ovulationTimeTag=" + ovulationTimeTag +
            ", periodDurationTag=" + periodDurationTag +
            ", metaInfo=" + metaInfo +
            '}';
    }

    /**
     * Static nested, so a MetaInfo carries no link to an enclosing PeriodInfo and can be built or
     * passed on its own. Apart from position and stage, which are enum references defaulting to
     * null, every field is an int defaulting to 0, so an unset count and a real zero read the
     * same.
     */
    public static class MetaInfo {
        private int index;
        private PositionType position;
        private PeriodStageType stage;
        private int validity;

        private int temperatureMeasureDays;
        private int temperatureCoverLine;
        private int medianMeasureTime;
        private int lowRefTemp;
        private int highRefTemp;
        private int temperatureVariance;

        private int sexMarkDays;
        private int symptomMarkDays;
        private int medicationMarkDays;

        private int recentPeriodNumber;

        /**
         * Raw code; CycleRegularityType.fromValue decodes 0 to 4 and throws
         * IllegalArgumentException for anything else, such as 5, though the setter itself accepts
         * any int.
         */
        private int cycleRegularityType;
        /**
         * minPeriodDuration and maxPeriodDuration are set independently; nothing here keeps min no
         * greater than max or either consistent with avgPeriodDuration.
         */
        private int minPeriodDuration;
        private int maxPeriodDuration;
        private int avgMenstruationDuration;

        private int avgPeriodDuration;
        private int avgFollicularDuration;
        private int avgLutealDuration;

        /**
         * These four are raw codes as well; cycleLengthType and temperatureStabilityType decode
         * through their enums only for 0 to 3.
         */
        private int cycleLengthType;
        private int temperatureStabilityType;
        /**
         * CurveType codes are powers of two, so fromValue maps 2 to LUTEAL_PHASE_TOO_SHORT but
         * throws for 6 (2 + 4); a combined value would have to be tested bit by bit against each
         * constant's getValue.
         */
        private int curveType;
        private int ovulationDayType;

        private int expectedOvulationTime;
        private int expectedMenstruationStartTime;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public PositionType getPosition() {
            return position;
        }

        public void setPosition(PositionType position) {
            this.position = position;
        }

        public PeriodStageType getStage() {
            return stage;
        }

        public void setStage(PeriodStageType stage) {
            this.stage = stage;
        }

        public int getValidity() {
            return validity;
        }

        public void setValidity(int validity) {
            this.validity = validity;
        }

        public int getTemperatureMeasureDays() {
            return temperatureMeasureDays;
        }

        public void setTemperatureMeasureDays(int temperatureMeasureDays) {
            this.temperatureMeasureDays = temperatureMeasureDays;
        }

        public int getTemperatureCoverLine() {
            return temperatureCoverLine;
        }

        public void setTemperatureCoverLine(int temperatureCoverLine) {
            this.temperatureCoverLine = temperatureCoverLine;
        }

        public int getMedianMeasureTime() {
            return medianMeasureTime;
        }

        public void setMedianMeasureTime(int medianMeasureTime) {
            this.medianMeasureTime = medianMeasureTime;
        }

        public int getLowRefTemp() {
            return lowRefTemp;
        }

        public void setLowRefTemp(int lowRefTemp) {
            this.lowRefTemp = lowRefTemp;
        }

        public int getHighRefTemp() {
            return highRefTemp;
        }

        public void setHighRefTemp(int highRefTemp) {
            this.highRefTemp = highRefTemp;
        }

        public int getTemperatureVariance() {
            return temperatureVariance;
        }

        public void setTemperatureVariance(int temperatureVariance) {
            this.temperatureVariance = temperatureVariance;
        }

        public int getSexMarkDays() {
            return sexMarkDays;
        }

        public void setSexMarkDays(int sexMarkDays) {
            this.sexMarkDays = sexMarkDays;
        }

        public int getSymptomMarkDays() {
            return symptomMarkDays;
        }

        public void setSymptomMarkDays(int symptomMarkDays) {
            this.symptomMarkDays = symptomMarkDays;
        }

        public int getMedicationMarkDays() {
            return medicationMarkDays;
        }

        public void setMedicationMarkDays(int medicationMarkDays) {
            this.medicationMarkDays = medicationMarkDays;
        }

        public int getAvgMenstruationDuration() {
            return avgMenstruationDuration;
        }

        public int getRecentPeriodNumber() {
            return recentPeriodNumber;
        }

        public void setRecentPeriodNumber(int recentPeriodNumber) {
            this.recentPeriodNumber = recentPeriodNumber;
        }

        public int getCycleRegularityType() {
            return cycleRegularityType;
        }

        public void setCycleRegularityType(int cycleRegularityType) {
            this.cycleRegularityType = cycleRegularityType;
        }

        public int getMinPeriodDuration() {
            return minPeriodDuration;
        }

        public void setMinPeriodDuration(int minPeriodDuration) {
            this.minPeriodDuration = minPeriodDuration;
        }

        public int getMaxPeriodDuration() {
            return maxPeriodDuration;
        }

        public void setMaxPeriodDuration(int maxPeriodDuration) {
            this.maxPeriodDuration = maxPeriodDuration;
        }

        public void setAvgMenstruationDuration(int avgMenstruationDuration) {
            this.avgMenstruationDuration = avgMenstruationDuration;
        }

        public int getAvgPeriodDuration() {
            return avgPeriodDuration;
        }

        public void setAvgPeriodDuration(int avgPeriodDuration) {
            this.avgPeriodDuration = avgPeriodDuration;
        }

        public int getAvgFollicularDuration() {
            return avgFollicularDuration;
        }

        public void setAvgFollicularDuration(int avgFollicularDuration) {
            this.avgFollicularDuration = avgFollicularDuration;
        }

        public int getAvgLutealDuration() {
            return avgLutealDuration;
        }

        public void setAvgLutealDuration(int avgLutealDuration) {
            this.avgLutealDuration = avgLutealDuration;
        }

        public int getCurveType() {
            return curveType;
        }

        public void setCurveType(int curveType) {
            this.curveType = curveType;
        }

        public int getCycleLengthType() {
            return cycleLengthType;
        }

        public void setCycleLengthType(int cycleLengthType) {
            this.cycleLengthType = cycleLengthType;
        }

        public int getTemperatureStabilityType() {
            return temperatureStabilityType;
        }

        public void setTemperatureStabilityType(int temperatureStabilityType) {
            this.temperatureStabilityType = temperatureStabilityType;
        }

        public int getOvulationDayType() {
            return ovulationDayType;
        }

        public void setOvulationDayType(int ovulationDayType) {
            this.ovulationDayType = ovulationDayType;
        }

        public int getExpectedOvulationTime() {
            return expectedOvulationTime;
        }

        public void setExpectedOvulationTime(int expectedOvulationTime) {
            this.expectedOvulationTime = expectedOvulationTime;
        }

        public int getExpectedMenstruationStartTime() {
            return expectedMenstruationStartTime;
        }

        public void setExpectedMenstruationStartTime(int expectedMenstruationStartTime) {
            this.expectedMenstruationStartTime = expectedMenstruationStartTime;
        }

        @Override
        public String toString() {
            // Prints every field in declaration order; position and stage appear as enum names or
            // null.
            return "MetaInfo{" +
                "index=" + index +
                ", position=" + position +
                ", stage=" + stage +
                ", validity=" + validity +
                ", temperatureMeasureDays=" + temperatureMeasureDays +
                ", temperatureCoverLine=" + temperatureCoverLine +
                ", medianMeasureTime=" + medianMeasureTime +
                ", lowRefTemp=" + lowRefTemp +
                ", highRefTemp=" + highRefTemp +
                ", temperatureVariance=" + temperatureVariance +
                ", sexMarkDays=" + sexMarkDays +
                ", symptomMarkDays=" + symptomMarkDays +
                ", medicationMarkDays=" + medicationMarkDays +
                ", recentPeriodNumber=" + recentPeriodNumber +
                ", cycleRegularityType=" + cycleRegularityType +
                ", minPeriodDuration=" + minPeriodDuration +
                ", maxPeriodDuration=" + maxPeriodDuration +
                ", avgMenstruationDuration=" + avgMenstruationDuration +
                ", avgPeriodDuration=" + avgPeriodDuration +
                ", avgFollicularDuration=" + avgFollicularDuration +
                ", avgLutealDuration=" + avgLutealDuration +
                ", cycleLengthType=" + cycleLengthType +
                ", temperatureStabilityType=" + temperatureStabilityType +
                ", curveType=" + curveType +
                ", ovulationDayType=" + ovulationDayType +
                ", expectedOvulationTime=" + expectedOvulationTime +
                ", expectedMenstruationStartTime=" + expectedMenstruationStartTime +
                '}';
        }
    }


    /**
     * Codes besides UNKNOWN are distinct powers of two (1, 2, 4, 8, 16), so any set of them sums
     * to a unique int, yet fromValue maps only single codes.
     */
    public enum Tag {
        UNKNOWN(0),
        PERIOD_INFO_TAG_USER_MARKED(1),
        PERIOD_INFO_TAG_THERMAL_METHOD_LOCKED(2),
        PERIOD_INFO_TAG_SYMPTO_THERMAL_METHOD_LOCKED(4),
        PERIOD_INFO_TAG_CALENDAR_METHOD_LOCKED(8),
        PERIOD_INFO_TAG_OPK_TEST_LOCKED(16);

        /**
         * Set only by the constructor and exposed without a setter, so each constant's code is
         * fixed; the same holds for every enum in this document.
         */
        private int value;

        Tag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans values() in order and returns the first constant whose code equals the argument;
         * the Integer is unboxed for ==, so null throws NullPointerException. Example: 8 returns
         * PERIOD_INFO_TAG_CALENDAR_METHOD_LOCKED, while 3 finds no match and throws
         * IllegalArgumentException naming the value.
         */
        public static Tag fromValue(Integer value) {
            for (Tag e : Tag.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            throw new IllegalArgumentException("Illegal tag:" + value);
        }
    }

    /**
     * Codes run 0 to 3 in sequence; MetaInfo.position stores the constant itself rather than its
     * code.
     */
    public enum PositionType {
        UNKNOWN(0),
        HISTORY(1),
        CURRENT(2),
        FUTURE(3);

        private int value;

        PositionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Same scan as Tag.fromValue: null throws NullPointerException, and 4 or any code outside
         * 0 to 3 throws IllegalArgumentException.
         */
        public static PositionType fromValue(Integer value) {
            for (PositionType e : PositionType.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            throw new IllegalArgumentException("Illegal position type:" + value);
        }
    }

    public enum CycleLengthType {
        UNKNOWN(0),
        CYCLE_LENGTH_NORMAL(1),
        CYCLE_LENGTH_TOO_SHORT(2),
        CYCLE_LENGTH_TOO_LONG(3);

        private int value;

        CycleLengthType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static CycleLengthType fromValue(Integer value) {
            for (CycleLengthType e : CycleLengthType.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            throw new IllegalArgumentException("Illegal cycle length type:" + value);
        }
    }

    /**
     * Codes run to 4, so DATA_MISSING here is 4, while TemperatureStabilityType uses 3 for its own
     * DATA_MISSING; the two are not interchangeable.
     */
    public enum CycleRegularityType {
        UNKNOWN(0),
        CYCLE_REGULARITY_NORMAL(1),
        CYCLE_REGULARITY_MODERATELY_IRREGULAR(2),
        CYCLE_REGULARITY_VERY_IRREGULAR(3),
        CYCLE_REGULARITY_DATA_MISSING(4);

        private int value;

        CycleRegularityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static CycleRegularityType fromValue(Integer value) {
            for (CycleRegularityType e : CycleRegularityType.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            throw new IllegalArgumentException("Illegal cycle regularity type:" + value);
        }
    }

    public enum TemperatureStabilityType {
        UNKNOWN(0),
        TEMPERATURE_STABILITY_NORMAL(1),
        TEMPERATURE_STABILITY_VOLATILE(2),
        TEMPERATURE_STABILITY_DATA_MISSING(3);

        private int value;

        TemperatureStabilityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static TemperatureStabilityType fromValue(Integer value) {
            for (TemperatureStabilityType e : TemperatureStabilityType.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            throw new IllegalArgumentException("Illegal temperature stability type:" + value);
        }
    }

    /**
     * Flags start at 1 for CURVE_TYPE_NORMAL and double up to 512 for MISCARRIAGE, ten flags plus
     * UNKNOWN(0); the largest sum of all ten is 1023, well inside an int.
     */
    public enum CurveType {
        UNKNOWN(0),
        CURVE_TYPE_NORMAL(1),
        LUTEAL_PHASE_TOO_SHORT(2),
        LUTEAL_PHASE_CLIMBING_TEMP(4),
        LUTEAL_PHASE_LOW_TEMP(8),
        ANOVULATION(16),
        OVULATION_DELAYING(32),
        DATA_VOLATILE(64),
        DATA_MISSING(128),
        PREGNANT(256),
        MISCARRIAGE(512);

        private int value;

        CurveType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Matches one exact code, so 1023 or any other sum of two or more flags throws
         * IllegalArgumentException.
         */
        public static CurveType fromValue(Integer value) {
            for (CurveType e : CurveType.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            throw new IllegalArgumentException("Illegal curve type:" + value);
        }
    }

    /**
     * Codes 1 to 8 are the CONFIRMED_BY flags and 16 to 64 the NOT_CONFIRMED ones; in a combined
     * int, value & 15 being non-zero means at least one CONFIRMED_BY flag is set, e.g. 1 + 4 = 5.
     */
    public enum OvulationDayType {
        UNKNOWN(0),
        CONFIRMED_BY_BBT(1),
        CONFIRMED_BY_CERVICAL_MUCUS(2),
        CONFIRMED_BY_OPK(4),
        CONFIRMED_BY_MANUAL(8),
        NOT_CONFIRMED_PREDICTING(16),
        NOT_CONFIRMED_DELAYING(32),
        NOT_CONFIRMED_NO_OVULATION(64);

        private int value;

        OvulationDayType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Exact match only: 5 (CONFIRMED_BY_BBT plus CONFIRMED_BY_OPK) throws
         * IllegalArgumentException.
         */
        public static OvulationDayType fromValue(Integer value) {
            for (OvulationDayType e : OvulationDayType.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            throw new IllegalArgumentException("Illegal ovulation day type:" + value);
        }
    }
}
