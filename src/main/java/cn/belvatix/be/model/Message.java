/*
 * Mutable message record with value equality: equals and hashCode both use all eight fields and
 * handle null strings, so two instances with the same content compare equal and hash alike in sets
 * or as map keys. Mutating a field after insertion into a hash-based collection changes its hash.
 * The nested Status enum supplies short bit values for the status field.
 */
package cn.belvatix.be.model;

public class Message {
    private int id;
    private String title;
    private String source;
    private int timestamp;
    private String contentUri;
    private int click;
    /**
     * A short that holds bits; Status.TOP occupies bit 0, and Status.MASK covers all sixteen bits.
     */
    private short status;
    private String summary;

    /**
     * Leaves the ints and status at 0 and the strings null, which equals and hashCode both handle.
     */
    public Message() {
    }

    public Message(final int id, final String title, final String source, final int timestamp,
                   final String contentUri, final int click, final short status, final String summary) {
        this.id = id;
        this.title = title;
        this.source = source;
        this.timestamp = timestamp;
        this.contentUri = contentUri;
        this.click = click;
        this.status = status;
        this.summary = summary;
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final int timestamp) {
        this.timestamp = timestamp;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(final String contentUri) {
        this.contentUri = contentUri;
    }

    public int getClick() {
        return click;
    }

    public void setClick(final int click) {
        this.click = click;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(final short status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(final String summary) {
        this.summary = summary;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }

        // instanceof rejects null and accepts subclasses, so equals(null) returns false.
        if (!(object instanceof Message)) {
            return false;
        }

        Message message = (Message) object;

        if (getId() != message.getId()) return false;
        if (getTimestamp() != message.getTimestamp()) return false;
        if (getClick() != message.getClick()) return false;
        if (getStatus() != message.getStatus()) return false;
        // Each string is compared with nulls handled: two nulls match, but a null against a
        // non-null does not.
        if (getTitle() != null ? !getTitle().equals(message.getTitle()) : message.getTitle() != null) return false;
        if (getSource() != null ? !getSource().equals(message.getSource()) : message.getSource() != null) return false;
        if (getContentUri() != null ? !getContentUri().equals(message.getContentUri()) : message.getContentUri() != null)
            return false;
        return getSummary() != null ? getSummary().equals(message.getSummary()) : message.getSummary() == null;

    }

    @Override
    public int hashCode() {
        // Folds the fields in with multiplier 31, and a null string adds 0. For example, id 1 with
        // every other field 0 or null gives 31^7 = 27512614111, which wraps in int arithmetic to
        // 1742810335.
        int result = getId();
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
        result = 31 * result + getTimestamp();
        result = 31 * result + (getContentUri() != null ? getContentUri().hashCode() : 0);
        result = 31 * result + getClick();
        // The cast sign-extends, so a status of -1 adds -1, not 65535.
        result = 31 * result + (int) getStatus();
        result = 31 * result + (getSummary() != null ? getSummary().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Message{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", source='" + source + '\'' +
                ", timestamp=" + timestamp +
                ", contentUri='" + contentUri + '\'' +
                ", click=" + click +
                ", status=" + status +
                ", summary='" + summary + '\'' +
                '}';
    }

    // status set/unset 依靠bitmask实现
    public enum Status {
        /**
         * As shorts, TOP is binary 0000000000000001 and MASK, being -1, has all sixteen bits set.
         */
        TOP((short)1),
        MASK((short)-1)
        ;

        private final short value;

        Status(final short value) {
            this.value = value;
        }

        public short getValue() {
            return value;
        }
    }
}
