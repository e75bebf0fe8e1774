// Stand-in for the Zoom video-meeting SDK (us.zoom.sdk): what a join names.
package us.zoom.sdk;

public class JoinMeetingParams {
    public String meetingNo;
    public String displayName;
    public String password;
}
