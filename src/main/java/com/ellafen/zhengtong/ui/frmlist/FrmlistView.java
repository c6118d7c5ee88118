/*
 * Marker view contract for the list screen; it adds nothing to MvpView.
 */
package com.ellafen.zhengtong.ui.frmlist;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface FrmlistView extends MvpView {
}
