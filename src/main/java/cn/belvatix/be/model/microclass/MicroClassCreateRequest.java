/*
 * Pairs a requesting user id with the MicroClass to create; the no-argument constructor leaves
 * userId 0 and microClass null until the setters run.
 */
package cn.belvatix.be.model.microclass;

public class MicroClassCreateRequest {

    private int userId;
    private MicroClass microClass;

    public MicroClassCreateRequest() {

    }

    /**
     * Keeps the given MicroClass reference itself, so later changes to that object show through
     * getMicroClass.
     */
    public MicroClassCreateRequest(int userId, MicroClass microClass) {
        this.userId = userId;
        this.microClass = microClass;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public MicroClass getMicroClass() {
        return microClass;
    }

    public void setMicroClass(MicroClass microClass) {
        this.microClass = microClass;
    }
}
