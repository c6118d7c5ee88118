/*
 * Binds ListAct's two view fields to their views by id, and clears them again on unbind. The
 * superclass binding handles the base activity's own fields before these, and releases them after
 * these.
 */
package com.ellafen.zhengtong.ui.actlist;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.BaseMvpAct_ViewBinding;
import com.ellafen.zhengtong.widget.PtrClassicRefreshLayout;

public class ListAct_ViewBinding extends BaseMvpAct_ViewBinding {
    private ListAct target;

    @UiThread
    public ListAct_ViewBinding(ListAct target) {
        // When no root is given, views are looked up from the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ListAct_ViewBinding(ListAct target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
        // broken layout fails at bind time.
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'", PtrClassicRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ListAct target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from referring to its views after unbind, and the
        // superclass then unbinds its own fields.
        target.ptrFrameLayout = null;
        target.recyclerView = null;

        super.unbind();
    }
}
