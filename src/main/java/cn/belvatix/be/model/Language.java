package cn.belvatix.be.model;

/**
 * Language of texts the server sends (mails, firmware notes), by its code.
 */
public enum Language {
    /**
     * Explicit codes. A new constant needs the code the server uses for that language.
     */
    ENGLISH(0),
    CHINESE(1);

    private final int value;

    Language(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
