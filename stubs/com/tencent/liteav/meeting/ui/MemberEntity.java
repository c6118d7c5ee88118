// Stand-in for Tencent TRTC meeting module (com.tencent.liteav.meeting.ui.MemberEntity): only the
// members this app calls, written from its callers.
package com.tencent.liteav.meeting.ui;

/** One member of the meeting as the member list shows it. */
public class MemberEntity {
    private String userId;
    private String userName;
    private String userAvatar;
    private MeetingVideoView meetingVideoView;
    private boolean self;
    private boolean audioAvailable;
    private boolean videoAvailable;
    private boolean muteAudio;
    private boolean muteVideo;
    private boolean showAudioEvaluation;
    private int audioVolume;
    private int quality;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public MeetingVideoView getMeetingVideoView() {
        return meetingVideoView;
    }

    public void setMeetingVideoView(MeetingVideoView meetingVideoView) {
        this.meetingVideoView = meetingVideoView;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setAudioAvailable(boolean audioAvailable) {
        this.audioAvailable = audioAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        this.videoAvailable = videoAvailable;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    public void setShowAudioEvaluation(boolean showAudioEvaluation) {
        this.showAudioEvaluation = showAudioEvaluation;
    }

    public void setAudioVolume(int audioVolume) {
        this.audioVolume = audioVolume;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
