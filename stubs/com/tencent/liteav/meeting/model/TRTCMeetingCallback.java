// Stand-in for Tencent TRTC meeting module (com.tencent.liteav.meeting.model.TRTCMeetingCallback):
// only the members this app calls, written from its callers.
package com.tencent.liteav.meeting.model;

import java.util.List;

public class TRTCMeetingCallback {

    /** Result of one action: code 0 is success. */
    public interface ActionCallback {
        void onCallback(int code, String msg);
    }

    /** Result of a user look-up: code 0 is success. */
    public interface UserListCallback {
        void onCallback(int code, String msg, List<TRTCMeetingDef.UserInfo> list);
    }
}
