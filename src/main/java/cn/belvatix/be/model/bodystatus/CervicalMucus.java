/*
 * Records one cervical mucus observation as int codes for texture, volume and an irregular type,
 * with nested enums naming those codes. Texture and Volume can turn a stored code back into a
 * constant through fromValue, which falls back to UNKNOWN; IrregularType has no such lookup.
 * equals and hashCode build on the superclass's versions and add texture and volume. They leave
 * irregularType out of both, so two records differing only there compare equal and hash alike.
 */
package cn.belvatix.be.model.bodystatus;

public class CervicalMucus extends BodyStatusDetail {

    private int texture;

    private int volume;

    private int irregularType;

    public int getTexture() {
        return texture;
    }

    public void setTexture(int texture) {
        this.texture = texture;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getIrregularType() {
        return irregularType;
    }

    public void setIrregularType(int irregularType) {
        this.irregularType = irregularType;
    }

    @Override
    public String toString() {
        return "CervicalMucus{" +
                "texture=" + texture +
                ", volume=" + volume +
                ", irregularType=" + irregularType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so an instance of a subclass never equals a CervicalMucus.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CervicalMucus that = (CervicalMucus) o;

        if (texture != that.texture) return false;
        return volume == that.volume;
    }

    @Override
    public int hashCode() {
        // Seeds with the superclass hash, then mixes texture and volume with multiplier 31; with a
        // super hash of 0, texture 2 and volume 1 give 31*2+1 = 63.
        int result = super.hashCode();
        result = 31 * result + texture;
        result = 31 * result + volume;
        return result;
    }

    public enum Texture {
        UNKNOWN(0x00),
        DRY(0x01),
        STICKY(0x02),
        CREAMY(0x03),
        WATERY(0x04),
        EGG_WHITE(0x05);

        private final int value;

        Texture(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over all constants; the comparison unboxes value, so null throws
         * NullPointerException, and an unmatched code such as 9 returns UNKNOWN.
         */
        public static Texture fromValue(Integer value) {
            for (Texture texture : Texture.values()) {
                if (texture.value == value) {
                    return texture;
                }
            }
            return UNKNOWN;
        }
    }

    public enum IrregularType {
        UNKNOWN(0x00),
        BLOOD_SHOT(0x01),
        PROFUSE(0x02),
        FOAMY(0x03),
        CURDY(0x04),
        YELLOW_PURULENT(0x05),
        YELLOW_STICKY(0x06),
        YELLOW_WATERY(0x07),
        GREENISH(0x08),
        UNUSUAL_ODOR(0x09);

        private final int value;

        IrregularType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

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

        /**
         * Same lookup as Texture.fromValue: 3 gives HEAVY, 7 gives UNKNOWN.
         */
        public static Volume fromValue(Integer value) {
            for(Volume volume : Volume.values()) {
                if(volume.value == value) {
                    return volume;
                }
            }
            return UNKNOWN;
        }
    }
}
