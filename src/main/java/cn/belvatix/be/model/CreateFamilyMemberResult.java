package cn.belvatix.be.model;

/**
 * Answer of adding a family member: its new id.
 */
public class CreateFamilyMemberResult {

    /**
     * Zero until set, like any int field, so a zero id may mean none was sent.
     */
    private int familyMemberId;

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }
}
