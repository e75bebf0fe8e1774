/*
 * Wraps a reply that is either a boolean or an int; each one-argument constructor sets only its
 * own field, so new ServerResponse(5) reads back booleanResponse as false, and nothing records
 * which of the two fields was meant.
 */
package cn.belvatix.be.model;

public class ServerResponse {

    private boolean booleanResponse;

    private int intResponse;

    public ServerResponse(boolean response) {
        this.booleanResponse = response;
    }

    public ServerResponse(int intResponse) {
        this.intResponse = intResponse;
    }

    public ServerResponse() { }

    public boolean getBooleanResponse() {
        return booleanResponse;
    }

    public void setBooleanResponse(boolean booleanResponse) {
        this.booleanResponse = booleanResponse;
    }

    public int getIntResponse() {
        return intResponse;
    }

    public void setIntResponse(int intResponse) {
        this.intResponse = intResponse;
    }

    @Override
    public String toString() {
        return "ServerResponse{" +
            "booleanResponse=" + booleanResponse +
            ", intResponse=" + intResponse +
            '}';
    }
}
