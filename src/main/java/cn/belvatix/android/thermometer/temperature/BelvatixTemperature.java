/*
 * Keeps a single family member id in a static field, shared process-wide and read or replaced
 * through plain static accessors.
 */
package cn.belvatix.android.thermometer.temperature;

public class BelvatixTemperature {
    private static int familyMemberId;

    public static int getFamilyMemberId() {
        return familyMemberId;
    }

    public static void setFamilyMemberId(int familyMemberId) {
        BelvatixTemperature.familyMemberId = familyMemberId;
    }
}
