/*
 * Holds one exercise entry: a single ExerciseType code, a Strength level, a bit set of
 * InheritedExerciseType flags and optional custom text. setInheritedExerciseType only adds flags.
 * The CUSTOM bit is the one flag that can be cleared, and only setCustom(null) clears it.
 * hasCustom, and through it toString, require that bit and non-null text before showing the custom
 * text.
 */
package cn.belvatix.be.model.bodystatus;

public class ExerciseInfo extends BodyStatusDetail {

    private int type;

    private int strength;

    private int inheritedExerciseTypes = 0;

    private String custom;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getInheritedExerciseTypes() {
        return inheritedExerciseTypes;
    }

    //set inherited types, you can call this method multiple times to set multiple exercises
    public void setInheritedExerciseType(int inheritedExerciseType) {
        // OR accumulates: WALKING (1) then GYM (256) leaves 257.
        this.inheritedExerciseTypes = inheritedExerciseType | this.inheritedExerciseTypes;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
        // Non-null text sets bit 1 << 9 = 512 and null clears it, so the bit mirrors the field
        // unless a caller ORs 512 in directly.
        if (this.custom != null) {
            this.inheritedExerciseTypes |= InheritedExerciseType.CUSTOM.getValue();
        } else {
            this.inheritedExerciseTypes &= (~InheritedExerciseType.CUSTOM.getValue());
        }
    }

    public boolean hasCustom() {
        return ((this.inheritedExerciseTypes & InheritedExerciseType.CUSTOM.getValue()) != 0) && this.custom != null;
    }

    @Override
    public String toString() {
        return "ExerciseInfo{" +
                "type=" + type +
                ", strength=" + strength +
                ", inheritedExerciseTypes=" + inheritedExerciseTypes +
                (hasCustom() ? (", custom=" + custom) : "") +
                '}';
    }

    /**
     * Sequential single-choice codes for the type field; they do not match the bit values of
     * InheritedExerciseType, where RUNNING is 8 rather than 2.
     */
    public enum ExerciseType {
        UNKNOWN(0x00),
        WALKING(0x01),
        RUNNING(0x02),
        SWIMMING(0x03),
        YOGA(0x04),
        BALL_GAMES(0x05),
        GYM(0x06);

        private final int value;

        ExerciseType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Strength {
        UNKNOWN(0x00),
        LOW(0x01),
        MEDIUM(0x02),
        HIGH(0x03);

        private final int value;

        Strength(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each constant except UNKNOWN is one distinct bit, bits 0 to 9, so any combination can be
     * read back by masking with getValue.
     */
    public enum InheritedExerciseType {
        UNKNOWN(0),
        WALKING(1 << 0x00),
        SWIMMING(1 << 0x01),
        BALL_GAMES(1 << 0x02),
        RUNNING(1 << 0x03),
        YOGA(1 << 0x04),
        BIKING(1 << 0x05),
        HIKING(1 << 0x06),
        DANCING(1 << 0x07),
        GYM(1 << 0x08),

        CUSTOM(1 << 0x09);

        private final int value;

        InheritedExerciseType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
