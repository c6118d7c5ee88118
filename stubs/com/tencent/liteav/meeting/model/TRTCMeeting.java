// Stand-in for Tencent TRTC meeting module (com.tencent.liteav.meeting.model.TRTCMeeting): only the
// members this app calls, written from its callers. The RTC engine is a device here: every call
// records the state it sets, answers its callback with code 0 on the main thread, and the delegate
// gets the room events that follow from those calls (this user's audio and network state).
package com.tencent.liteav.meeting.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TRTCMeeting {

    private static TRTCMeeting instance;

    private TRTCMeetingDelegate delegate;

    private int sdkAppId;
    private String userId;
    private String userSig;
    private boolean loggedIn;
    private String userName;
    private String userAvatar;

    private int roomId;
    private boolean inRoom;

    private boolean microphoneStarted;
    private boolean localAudioMuted;
    private boolean localAudioAvailable;
    private boolean allRemoteAudioMuted;
    private final Set<String> mutedRemoteUsers = new HashSet<>();
    private int audioQuality;
    private boolean speaker;
    private boolean audioEvaluation;
    private boolean cameraPreview;
    private boolean screenCapture;

    public static synchronized TRTCMeeting sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCMeeting();
        }
        return instance;
    }

    public void setDelegate(TRTCMeetingDelegate delegate) {
        this.delegate = delegate;
    }

    public void login(int sdkAppId, String userId, String userSig, TRTCMeetingCallback.ActionCallback callback) {
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userSig = userSig;
        loggedIn = true;
        answer(callback);
    }

    public void logout(TRTCMeetingCallback.ActionCallback callback) {
        if (inRoom) {
            leaveRoom();
        }
        loggedIn = false;
        userId = null;
        userSig = null;
        answer(callback);
    }

    public void setSelfProfile(String userName, String avatarUrl, TRTCMeetingCallback.ActionCallback callback) {
        this.userName = userName;
        this.userAvatar = avatarUrl;
        answer(callback);
    }

    public void enterMeeting(int roomId, TRTCMeetingCallback.ActionCallback callback) {
        this.roomId = roomId;
        inRoom = true;
        answer(callback);
        // Once in the room the engine reports this user's link and audio state.
        final TRTCCloudDef.TRTCQuality local = new TRTCCloudDef.TRTCQuality(userId, 1);
        post(() -> {
            if (delegate != null) {
                delegate.onNetworkQuality(local, new ArrayList<>());
            }
        });
        updateLocalAudio();
    }

    public void leaveMeeting(TRTCMeetingCallback.ActionCallback callback) {
        leaveRoom();
        answer(callback);
    }

    private void leaveRoom() {
        inRoom = false;
        updateLocalAudio();
        mutedRemoteUsers.clear();
        allRemoteAudioMuted = false;
    }

    public void getUserInfo(String userId, TRTCMeetingCallback.UserListCallback callback) {
        final List<TRTCMeetingDef.UserInfo> list = new ArrayList<>();
        // The only user this engine knows in the room is the one logged in here.
        if (inRoom && this.userId != null && this.userId.equals(userId)) {
            TRTCMeetingDef.UserInfo info = new TRTCMeetingDef.UserInfo();
            info.userId = this.userId;
            info.userName = userName;
            info.userAvatar = userAvatar;
            list.add(info);
        }
        if (callback != null) {
            post(() -> callback.onCallback(0, "success", list));
        }
    }

    public void setAudioQuality(int quality) {
        audioQuality = quality;
    }

    public void startMicrophone() {
        microphoneStarted = true;
        updateLocalAudio();
    }

    public void stopMicrophone() {
        microphoneStarted = false;
        updateLocalAudio();
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        updateLocalAudio();
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedRemoteUsers.add(userId);
        } else {
            mutedRemoteUsers.remove(userId);
        }
    }

    public void muteAllRemoteAudio(boolean mute) {
        allRemoteAudioMuted = mute;
    }

    public void setSpeaker(boolean useSpeaker) {
        speaker = useSpeaker;
    }

    public void enableAudioEvaluation(boolean enable) {
        audioEvaluation = enable;
    }

    public void stopScreenCapture() {
        screenCapture = false;
    }

    public void stopCameraPreview() {
        cameraPreview = false;
    }

    /** Tells the delegate when this user's audio in the room comes or goes. */
    private void updateLocalAudio() {
        final boolean available = inRoom && microphoneStarted && !localAudioMuted;
        if (available != localAudioAvailable) {
            localAudioAvailable = available;
            final String id = userId;
            post(() -> {
                if (delegate != null) {
                    delegate.onUserAudioAvailable(id, available);
                }
            });
        }
    }

    private void answer(TRTCMeetingCallback.ActionCallback callback) {
        if (callback != null) {
            post(() -> callback.onCallback(0, "success"));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
