/*
 * A marker MVP view for the list screen that declares no methods of its own.
 */
package com.ellafen.zhengtong.ui.actlist;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface ListMvpView extends MvpView {
}
