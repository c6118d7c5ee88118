/*
 * Declares the server's REST endpoints for Retrofit: SMS login and registration, account and
 * profile calls, and meeting listing, search, attendance and in-meeting actions. Each method
 * returns an unexecuted Call, so nothing is sent until the caller executes or enqueues it. Paths
 * are resolved against the base URL given when the service is built.
 */
package com.ellafen.zhengtong.api;

import com.ellafen.zhengtong.base.BaseResponse;
import com.ellafen.zhengtong.bean.AiBean;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.LiveUserBean;
import com.ellafen.zhengtong.bean.LoginBean;
import com.ellafen.zhengtong.bean.MeetingBean;
import com.ellafen.zhengtong.bean.MeetingDetail;
import com.ellafen.zhengtong.bean.MeetingSearchBean;
import com.ellafen.zhengtong.bean.MyMeetingBean;
import com.ellafen.zhengtong.bean.SendCodeBean;
import com.ellafen.zhengtong.bean.UserInfo;
import com.ellafen.zhengtong.bean.VersionBean;

import okhttp3.MultipartBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * 发送短信验证码
     */
    @POST("sms/send")
    Call<SendCodeBean> sendSmsCode(@Body HashMap<String, String> map);

    /**
     * 根据验证码登录
     */
    @POST("auth/login-by-sms")
    Call<LoginBean> loginBySms(@Body HashMap<String, String> params);

    /**
     * 注册用户
     */
    @POST("auth/register-by-phone-sms")
    Call<Integer> registerByPhone(@Body HashMap<String, String> params);

    /**
     * 登出
     */
    @POST("auth/logout")
    Call<Object> logout();

    /**
     * 注销账户
     */
    @POST("v1/app/user/logoff")
    Call<Object> deleteAccount();

    /******************************* 用户相关 *******************************/

    /**
     * 获取用户信息
     */
    @GET("v1/app/user/center/info")
    Call<UserInfo> getUserInfo();

    /**
     * 提交用户建议/反馈
     */
    @POST("v1/app/user/submitUserSuggestionFeedback")
    Call<Object> submitFeedback(@Body Map<String, String> map);

    /**
     * 检测app当前版本与线上版本
     */
    @POST("v1/app/user/versionChecking")
    Call<VersionBean> checkVersion(@Query("optionSystem") String optionSystem,
                                   @Query("version") String version);

    /**
     * 获取用户基本信息
     */
    @GET("v1/app/user/personalInfo")
    Call<UserInfo> getPersonalInfo();

    /**
     *  更新用户基本信息
     */
    @POST("v1/app/user/personalInfo")
    Call<String> updatePersonalInfo(@Body Map<String, String> map);

    /******************************* 会议相关 *******************************/

    /**
     * 会议语音识别结果分页
     */
    @GET("v1/app/meeting/{meetingId}/asrResultPage")
    Call<AiBean.AsrResultPageBean> getAsrResultPage(@Path("meetingId") String meetingId,
                                                    @Query("pageNumber") int pageNumber,
                                                    @Query("pageSize") int pageSize,
                                                    @Query("stringToFind") String stringToFind,
                                                    @Query("isDesc") boolean isDesc);

    /**
     * 即将开始&进行中会议
     */
    @GET("v1/app/meeting/getReadyAndStartedlist")
    Call<MyMeetingBean> getOngoingMeetings(@Query("pageNumber") int pageNumber,
                                           @Query("pageSize") int pageSize,
                                           @Query("stringToFind") String stringToFind);

    /**
     * 已结束的会议
     */
    @GET("v1/app/meeting/getFinishedlist")
    Call<MyMeetingBean> getFinishedMeetings(@Query("pageNumber") int pageNumber,
                                            @Query("pageSize") int pageSize,
                                            @Query("stringToFind") String stringToFind);

    /**
     * 最近的会议
     */
    @GET("v1/app/meeting/getRecentlist")
    Call<List<MeetingBean>> getRecentMeetings();

    /**
     * 日历，某一天的会议列表
     */
    @GET("v1/app/meeting/getUserMeetingsByDate")
    Call<List<MeetingBean>> getMeetingsByDate(@Query("dateStr") String dateStr);

    /**
     * 日历
     */
    @GET("v1/app/meeting/calendar")
    Call<List<String>> getCalendar();

    /**
     * 获取会议室基本信息
     */
    @GET("v1/app/meeting/{meetingId}")
    Call<MeetingDetail> getMeeting(@Path("meetingId") String meetingId);

    /**
     * 高级检索
     */
    @GET("v1/app/meeting/list/advance")
    Call<MeetingSearchBean> searchMeetings(@Query("keyword") String stringToFind,
                                           @Query("pageNumber") Integer pageNumber,
                                           @Query("pageSize") Integer pageSize);

    /**
     * 获取准入信息
     */
    @GET("v1/app/meeting/attend/{meetingId}/entryInfo")
    Call<AttendBean> getEntryInfo(@Path("meetingId") String meetingId);

    /**
     * 获取用户准入权限
     */
    @GET("v1/app/meeting/attend/{meetingId}/auth")
    Call<AttendBean> getAttendAuth(@Path("meetingId") String meetingId);

    /**
     * 会议录制
     */
    @GET("v1/app/meeting/attend/{meetingId}/recording")
    Call<Object> getRecording(@Path("meetingId") String meetingId,
                              @Query("auth") String auth);

    /**
     * 提交会议满意度
     */
    @POST("v1/app/meeting/attend/{meetingId}/submitMeetingSatisfaction")
    Call<String> submitSatisfaction(@Path("meetingId") String meetingId,
                                    @Body Map<String, Object> map);

    /**
     * 获取当前会议中的人员名单
     */
    @GET("v1/app/meeting/{meetingId}/participants")
    Call<List<LiveUserBean>> getParticipants(@Path("meetingId") String meetingId);

    /**
     * 通过MeetingID，禁音
     */
    @POST("v1/app/meeting/attend/{meetingId}/mute")
    Call<Object> mute(@Path("meetingId") String meetingId);

    /**
     * 通过MeetingID，解除禁音
     */
    @POST("v1/app/meeting/attend/{meetingId}/unmute")
    Call<Object> unmute(@Path("meetingId") String meetingId);

    /**
     * 通过MeetingID，举手
     */
    @POST("v1/app/meeting/attend/{meetingId}/hand")
    Call<Object> raiseHand(@Path("meetingId") String meetingId);

    /**
     * 使用密码搜索会议
     */
    @GET("v1/app/meeting/getDetailByPassword")
    Call<MeetingDetail> getMeetingByPassword(@Query("password") String password);

    /**
     * 上传图片
     */
    @Multipart
    @POST("/api/v1/uploadimg")
    Call<BaseResponse> uploadImage(@Part MultipartBody.Part file);

    /**
     * 通过MeetingID，进入会议
     */
    @POST("v1/app/meeting/attend/{meetingId}/attend")
    Call<Object> attendMeeting(@Path("meetingId") String meetingId);

    /**
     * 通过MeetingID，退出会议
     */
    @POST("v1/app/meeting/attend/{meetingId}/exit")
    Call<Object> exitMeeting(@Path("meetingId") String meetingId);

    /**
     * 通过MeetingID，结束会议
     */
    @POST("v1/app/meeting/attend/{meetingId}/finish")
    Call<Object> finishMeeting(@Path("meetingId") String meetingId);
}
