// Stand-in for Tencent TRTC meeting module (com.tencent.liteav.meeting.model.TRTCMeetingDelegate):
// only the members this app implements, written from its callers.
package com.tencent.liteav.meeting.model;

import com.tencent.trtc.TRTCCloudDef;

import java.util.List;

/** Events of the meeting room, delivered on the main thread. */
public interface TRTCMeetingDelegate {

    void onError(int errCode, String errMsg);

    void onRoomDestroy(String roomId);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, List<TRTCCloudDef.TRTCQuality> remoteQuality);

    void onUserVolumeUpdate(String userId, int volume);

    void onUserEnterRoom(String userId);

    void onUserLeaveRoom(String userId);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    void onRecvRoomTextMsg(String message, TRTCMeetingDef.UserInfo userInfo);

    void onRecvRoomCustomMsg(String cmd, String message, TRTCMeetingDef.UserInfo userInfo);

    void onScreenCaptureStarted();

    void onScreenCapturePaused();

    void onScreenCaptureResumed();

    void onScreenCaptureStopped(int reason);
}
