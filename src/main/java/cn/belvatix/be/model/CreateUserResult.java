package cn.belvatix.be.model;

/**
 * Answer of creating an account: the new user's id and the id of the user's own family member.
 */
public class CreateUserResult {

    private int userId;
    /**
     * A family-member id, not a user id. The two number different things and must not be swapped.
     */
    private int familyMemberId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }
}
