/*
 * Serializable speech-recognition results for a meeting: one paged set of sentence entries plus a
 * second list of entries. Each entry can format its start time for display.
 */
package com.ellafen.zhengtong.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AiBean implements Serializable {
    public AsrResultPageBean asrResultPage;
    public List<AiDetailBean> firstTenAsrResults;
    public static class AsrResultPageBean implements Serializable {

        public int pageNumber;
        public int pageSize;
        public int totalElements;
        public int totalPages;
        public List<AiDetailBean> list;

    }

    public static class AiDetailBean implements Serializable {
        public String meetingId;
        public String sentenceIndex;
        public String asrResult;
        public long sentenceBeginTime;

        public String getSentenceBeginTime() {
            return getTime(sentenceBeginTime);

        }


    }
    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default time zone. Zero or a
     * negative value falls back to the current time, so a missing start time shows as now.
     */
    public static String getTime(long timestamp){
        Date date = new Date();
        if (timestamp > 0L) {
            date = new Date(timestamp);
        }
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

        return sfd.format(date);
    }
}
