/*
 * Holds one menstruation entry: boolean flags for start, end, in progress, server creation and
 * lasting, int codes for volume, cramps, color and blood clot, and an expected time. The nested
 * enums supply the codes, each a sequential single choice rather than a bit flag, and all default
 * to 0, which every enum names UNKNOWN. Setters store values as given, so nothing keeps the flags
 * consistent, and start and end may both be true. toString prints every field.
 */
package cn.belvatix.be.model.bodystatus;

public class MenstruationInfo extends BodyStatusDetail {

    private boolean isStart;

    private boolean isEnd;

    private boolean isInProgress;

    private boolean isCreatedByServer;

    /**
     * Holds a MenstruationInfo.Volume code from 0 to 3; the setter accepts any int.
     */
    private int volume;

    /**
     * Cramps code from 0 to 4.
     */
    private int cramps;

    /**
     * Color code from 0 to 5.
     */
    private int color;

    private int bloodClot;

    /**
     * Independent of isInProgress; no setter updates one from the other.
     */
    private boolean isLasting;

    /**
     * Stored as given; nothing here derives it from the other fields.
     */
    private int expectedTime;

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public boolean isInProgress() {
        return isInProgress;
    }

    public void setInProgress(boolean isInProgress) {
        this.isInProgress = isInProgress;
    }

    public boolean isCreatedByServer() {
        return isCreatedByServer;
    }

    public void setCreatedByServer(boolean isCreatedByServer) {
        this.isCreatedByServer = isCreatedByServer;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getCramps() {
        return cramps;
    }

    public void setCramps(int cramps) {
        this.cramps = cramps;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getBloodClot() {
        return bloodClot;
    }

    public void setBloodClot(int bloodClot) {
        this.bloodClot = bloodClot;
    }

    public boolean isLasting() {
        return isLasting;
    }

    public void setLasting(boolean lasting) {
        isLasting = lasting;
    }

    public int getExpectedTime() {
        return expectedTime;
    }

    public void setExpectedTime(int expectedTime) {
        this.expectedTime = expectedTime;
    }

    @Override
    public String toString() {
        return "MenstruationInfo{" +
                "isStart=" + isStart +
                ", isEnd=" + isEnd +
                ", isInProgress=" + isInProgress +
                ", isCreatedByServer=" + isCreatedByServer +
                ", volume=" + volume +
                ", cramps=" + cramps +
                ", color=" + color +
                ", bloodClot=" + bloodClot +
                ", isLasting=" + isLasting +
                ", expectedTime=" + expectedTime +
                '}';
    }

    /**
     * Same codes as CervicalMucus.Volume but a distinct type with no fromValue lookup, so the two
     * cannot stand in for each other.
     */
    public enum Volume {
        UNKNOWN(0x00),
        LIGHT(0x01),
        MEDIUM(0x02),
        HEAVY(0x03);

        private final int value;

        Volume(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Cramps {
        UNKNOWN(0x00),
        MILD(0x01),
        MODERATE(0x02),
        SEVERE(0x03),
        DYING(0x04);

        private final int value;

        Cramps(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Color {
        UNKNOWN(0x00),
        PINK(0x01),
        RED(0x02),
        DARK_RED(0x03),
        LIGHT_PINK(0x04),
        BROWN(0x05);

        private final int value;

        Color(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BloodClot {
        /**
         * UNKNOWN (0) differs from NONE (1): an untouched bloodClot field reads as unknown, not as
         * no clots.
         */
        UNKNOWN(0x00),
        NONE(0x01),
        LITTLE(0x02),
        LOTS(0x03);

        private final int value;

        BloodClot(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
