/*
 * Holds one emotion entry: a single EmotionType code, a bit set of InheritedEmotionType flags, and
 * optional custom text. Flags are only ever added, except the CUSTOM bit, which setCustom keeps in
 * step with whether text is present.
 */
package cn.belvatix.be.model.bodystatus;

public class Emotions extends BodyStatusDetail {

    private int type;

    private int inheritedTypes = 0;

    private String custom;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInheritedTypes() {
        return inheritedTypes;
    }

    //set inherited types, you can call this method multiple times to set multiple types
    public void setInheritedType(int inheritedType) {
        // OR keeps earlier bits: HAPPY (2) then SAD (64) leaves 66, and passing UNKNOWN (0)
        // changes nothing.
        this.inheritedTypes = inheritedType | this.inheritedTypes;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
        // Any non-null text, even an empty string, sets the CUSTOM bit 512; null clears it.
        if (this.custom != null) {
            this.inheritedTypes |= InheritedEmotionType.CUSTOM.getValue();
        } else {
            this.inheritedTypes &= (~InheritedEmotionType.CUSTOM.getValue());
        }
    }

    public boolean hasCustom() {
        // Needs both the CUSTOM bit and non-null text, so setInheritedType(512) alone still yields
        // false.
        return ((this.inheritedTypes & InheritedEmotionType.CUSTOM.getValue()) != 0) && this.custom != null;
    }

    @Override
    public String toString() {
        return "Emotions{" +
                "type=" + type +
                ", inheritedTypes=" + inheritedTypes +
                (hasCustom() ? (", custom=" + custom) : "") +
                '}';
    }

    public enum InheritedEmotionType {
        UNKNOWN(0),
        /**
         * CALM takes bit 0 (value 1), so the later shifts start at bit 1; these bit codes differ
         * from the sequential EmotionType codes, e.g. HAPPY is 2 here but 1 there.
         */
        CALM(1),
        HAPPY(1 << 0x01),
        FRISKY(1 << 0x02),
        EMOTIONAL(1 << 0x03),
        MOOD_SWINGS(1 << 0x04),
        ANXIOUS(1 << 0x05),
        SAD(1 << 0x06),
        IRRITABLE(1 << 0x07),
        ANGRY(1 << 0x08),

        CUSTOM(1 << 0x09);

        private final int value;

        InheritedEmotionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum EmotionType {
        UNKNOWN(0),
        HAPPY(1),
        CALM(2),
        DISTRESSED(3),
        IRRITABLE(4),
        ANXIOUS(5),
        ANGRY(6);

        private final int value;

        EmotionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
