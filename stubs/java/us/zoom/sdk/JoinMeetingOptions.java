// Stand-in for the Zoom video-meeting SDK (us.zoom.sdk): options of a join.
package us.zoom.sdk;

public class JoinMeetingOptions {
    public boolean no_invite;
    public boolean no_disconnect_audio;
    public boolean no_share;
    public boolean no_audio;
    public boolean no_video;
}
