package cn.belvatix.be.model;

/**
 * Body of a push message: its title, text and the action the app takes when it is opened.
 */
public class PushContents {

    private String title;
    private String alert;
    /**
     * A bare int code. Nothing here checks it, so the reader must handle unknown values.
     */
    private int action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
