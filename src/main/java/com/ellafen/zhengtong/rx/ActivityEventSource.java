package com.ellafen.zhengtong.rx;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;

/**
 * Gives an activity's lifecycle events as a stream.
 */
public interface ActivityEventSource {
    Observable<ActivityEvent> stream();
}
