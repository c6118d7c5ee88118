// Stand-in for Tencent TRTC meeting module (com.tencent.liteav.meeting.ui.widget.feature.FeatureConfig):
// only the members this app calls, written from its callers.
package com.tencent.liteav.meeting.ui.widget.feature;

/** The meeting's feature switches, one set for the process. */
public class FeatureConfig {

    private static final FeatureConfig INSTANCE = new FeatureConfig();

    private boolean audioVolumeEvaluation = true;
    private boolean recording;

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAudioVolumeEvaluation() {
        return audioVolumeEvaluation;
    }

    public void setAudioVolumeEvaluation(boolean audioVolumeEvaluation) {
        this.audioVolumeEvaluation = audioVolumeEvaluation;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }
}
