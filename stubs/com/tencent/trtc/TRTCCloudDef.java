// Stand-in for Tencent TRTC SDK (com.tencent.trtc.TRTCCloudDef): only the members this app calls,
// written from its callers.
package com.tencent.trtc;

public class TRTCCloudDef {

    /** Network quality of one user: 1 is the best, 6 the worst, 0 unknown. */
    public static class TRTCQuality {
        public String userId;
        public int quality;

        public TRTCQuality(String userId, int quality) {
            this.userId = userId;
            this.quality = quality;
        }
    }
}
