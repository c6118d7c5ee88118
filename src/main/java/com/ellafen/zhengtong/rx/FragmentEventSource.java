package com.ellafen.zhengtong.rx;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;

/**
 * Gives a fragment's lifecycle events as a stream.
 */
public interface FragmentEventSource {
    Observable<FragmentEvent> stream();
}
