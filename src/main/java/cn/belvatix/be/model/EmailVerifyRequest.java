package cn.belvatix.be.model;

/**
 * Asks the server to mail a verification code, in the given language; source marks the app build.
 */
public class EmailVerifyRequest {

    private String email;
    /**
     * Codes of Language.getValue(): 0 is English, 1 is Chinese.
     */
    private int language;
    /**
     * An int code like those of User.Source.getValue().
     */
    private int source;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
