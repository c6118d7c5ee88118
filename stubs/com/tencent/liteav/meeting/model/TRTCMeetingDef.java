// Stand-in for Tencent TRTC meeting module (com.tencent.liteav.meeting.model.TRTCMeetingDef):
// only the members this app calls, written from its callers.
package com.tencent.liteav.meeting.model;

public class TRTCMeetingDef {

    /** Profile of one user in the meeting. */
    public static class UserInfo {
        public String userId;
        public String userName;
        public String userAvatar;
    }
}
