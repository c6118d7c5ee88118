// Stand-in for Tencent TRTC meeting module (com.tencent.liteav.meeting.ui.MeetingVideoView): only the
// members this app calls, written from its callers. The room here carries audio only, so the view
// renders no video: it is the member's tile that moves into whichever container a list row gives it.
package com.tencent.liteav.meeting.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class MeetingVideoView extends FrameLayout {

    private boolean selfView;
    private String meetingUserId;
    private boolean needAttach;
    private ViewGroup waitBindGroup;

    public MeetingVideoView(Context context) {
        super(context);
    }

    public void setSelfView(boolean selfView) {
        this.selfView = selfView;
    }

    public void setMeetingUserId(String userId) {
        this.meetingUserId = userId;
    }

    /** Whether this tile is to be put into its container on the next refreshParent(). */
    public void setNeedAttach(boolean needAttach) {
        this.needAttach = needAttach;
    }

    /** The container this tile goes into on the next refreshParent(). */
    public void setWaitBindGroup(ViewGroup group) {
        this.waitBindGroup = group;
    }

    /** Takes the tile out of its old container and, if it is to be attached, puts it into the waiting one. */
    public void refreshParent() {
        ViewParent parent = getParent();
        if (parent != null && parent != waitBindGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        if (needAttach && waitBindGroup != null && getParent() == null) {
            waitBindGroup.addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
