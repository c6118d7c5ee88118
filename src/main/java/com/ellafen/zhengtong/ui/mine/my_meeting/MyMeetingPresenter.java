/*
 * Loads pages of the user's ongoing or finished meetings, filtered by keyword. It also drives the
 * join flow. checkPermission asks whether the user may join, and a permitted result goes to
 * fetchAttendDetail. That method merges the entry details into the bean and hands it to the
 * AttendListener.
 */
package com.ellafen.zhengtong.ui.mine.my_meeting;

import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.api.BaseCallback;
import com.ellafen.zhengtong.base.BasePagedPresenter;
import com.ellafen.zhengtong.base.ListMvpView;
import com.ellafen.zhengtong.bean.AttendBean;
import com.ellafen.zhengtong.bean.MyMeetingBean;

import retrofit2.Call;

class MyMeetingPresenter extends BasePagedPresenter<ListMvpView> {

  /**
   * A value of -1 means no list type is chosen yet, so loadPage does nothing until setType is
   * called.
   */
  private int type = -1;
  private String keyword;
  private AttendListener listener;

  public MyMeetingPresenter(AttendListener listener) {
    this.listener = listener;

  }

  /**
   * Only stores the keyword and shows loading; the new keyword takes effect from the next loadPage
   * call.
   */
  public void setKeyword(String keyword) {
    this.keyword = keyword;

    if (getView() != null) {
      getView().showLoading(true);
    }
  }

  public void setType(int type) {
    this.type = type;

    if (getView() != null) {
      getView().showLoading(true);
    }
  }


  @Override
  protected void loadPage(int pageIndex, int pageSize, final boolean refresh) {
    if (type == -1) {
      return;
    }
    // Type 0 uses getOngoingMeetings. Any other type except -1 uses getFinishedMeetings.
    if (type == 0) {
      Api.getInstanceNullService().getOngoingMeetings(pageIndex, pageSize, keyword).enqueue(new BaseCallback<MyMeetingBean>() {
        @Override
        public void onSuccess(Call<MyMeetingBean> call, MyMeetingBean bean) {
          if (getView() != null) {
            // refresh is handed on unchanged from loadPage.
            getView().showList(bean.list, refresh);
          }
        }
      });
    } else {
      Api.getInstanceNullService().getFinishedMeetings(pageIndex, pageSize, keyword).enqueue(new BaseCallback<MyMeetingBean>() {
        @Override
        public void onSuccess(Call<MyMeetingBean> call, MyMeetingBean bean) {
          if (getView() != null) {
            getView().showList(bean.list, refresh);
          }
        }
      });
    }
  }

  /** 检查入会权限 */
  void checkPermission(String id) {
    Api.getInstanceService().getAttendAuth(id).enqueue(new BaseCallback<AttendBean>() {
      @Override
      public void onSuccess(Call<AttendBean> call, AttendBean bean) {
        // If the view is detached, the result is dropped. A refused permission also ends the flow
        // without calling the listener.
        if (getView() == null) return;
        if (bean.permitted) {
          fetchAttendDetail(bean);
        }
      }
    });
  }

  /** 获取入会信息后通知监听器 */
  void fetchAttendDetail(final AttendBean attend) {
    Api.getInstanceService().getEntryInfo(attend.meetingId).enqueue(new BaseCallback<AttendBean>() {
      @Override
      public void onSuccess(Call<AttendBean> call, AttendBean bean) {
        // There is no view check here, so the listener is called even after the view is gone.
        // Without a listener, the details are dropped.
        if (listener != null) {
          // A null reply still notifies the listener, with the bean unchanged from the permission
          // check.
          if (bean != null) {
            attend.deviceType = bean.deviceType;
            attend.token = bean.token;
            attend.userId = bean.userId;
            attend.voipRoomNumber = bean.voipRoomNumber;
          }
          listener.onAttendReady(attend);
        }
      }
    });
  }

}
