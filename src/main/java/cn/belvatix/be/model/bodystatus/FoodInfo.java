/*
 * Holds one feeding entry: which side a breast-milk session used, its start and end times, a milk
 * volume with its own timestamp, and free custom text, all stored as given. Unlike the classes
 * that keep a CUSTOM bit, custom here is a plain field. toString always prints it in quotes,
 * showing 'null' when unset.
 */
package cn.belvatix.be.model.bodystatus;

public class FoodInfo extends BodyStatusDetail {
    /**
     * Defaults to 0, which is BreastMilkType.LEFT, so an unset entry reads as the left side.
     */
    private int breastMilkType;

    /**
     * Setters store times as given; nothing checks that the end time follows the start.
     */
    private int breastMilkStartTime;

    private int breastMilkEndTime;

    private int milkVolume;

    private int milkTimestamp;

    private String custom;

    public int getBreastMilkType() {
        return breastMilkType;
    }

    public void setBreastMilkType(int breastMilkType) {
        this.breastMilkType = breastMilkType;
    }

    public int getBreastMilkStartTime() {
        return breastMilkStartTime;
    }

    public void setBreastMilkStartTime(int breastMilkStartTime) {
        this.breastMilkStartTime = breastMilkStartTime;
    }

    public int getBreastMilkEndTime() {
        return breastMilkEndTime;
    }

    public void setBreastMilkEndTime(int breastMilkEndTime) {
        this.breastMilkEndTime = breastMilkEndTime;
    }

    public int getMilkTimestamp() {
        return milkTimestamp;
    }

    public void setMilkTimestamp(int milkTimestamp) {
        this.milkTimestamp = milkTimestamp;
    }

    public int getMilkVolume() {
        return milkVolume;
    }

    public void setMilkVolume(int milkVolume) {
        this.milkVolume = milkVolume;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public String toString() {
        return "FoodInfo{" +
                "breastMilkType=" + breastMilkType +
                ", breastMilkStartTime=" + breastMilkStartTime +
                ", breastMilkEndTime=" + breastMilkEndTime +
                ", milkVolume=" + milkVolume +
                ", milkTimestamp=" + milkTimestamp +
                ", custom='" + custom + '\'' +
                '}';
    }

    /**
     * LEFT and RIGHT are the only codes, 0 and 1, with no UNKNOWN entry.
     */
    public enum BreastMilkType {
        LEFT(0x00),
        RIGHT(0x01);


        private int value;

        BreastMilkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
