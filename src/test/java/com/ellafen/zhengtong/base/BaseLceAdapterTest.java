/*
 * Checks the list screens' shared adapters and rows. A BaseLceAdapter either shows its rows, or,
 * on an empty page, the empty view with only the text the screen set and the error view hidden.
 * The loading overlay, once shown, shows its tips text and is taken down when a
 * BaseLceMultiAdapter receives data. ItemViewHolder hides a row's text view for empty text and
 * shows it again once text arrives. Overlay removal is delayed, so each check advances the main
 * looper's clock 300 ms.
 */
package com.ellafen.zhengtong.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.adapter.ItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import java.util.Arrays;
import java.util.Collections;

/** The list state every list screen rests on: content, or the empty view with the screen's own text. */
@RunWith(RobolectricTestRunner.class)
public class BaseLceAdapterTest {

    @Test
    public void emptyPageClearsTheListAndShowsOnlyTheTextsTheScreenGave() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The RecyclerView gets a layout manager so the adapter can lay out its rows and empty
        // view.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BaseLceAdapter<String, BaseViewHolder> adapter = new BaseLceAdapter<String, BaseViewHolder>(R.layout.item_two) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_title, item);
            }

            @Override
            public void initEmptyViews(TextView emptyMessageTextView, TextView emptyButton) {
                emptyMessageTextView.setText("暂无会议");
            }

            @Override
            protected ViewGroup.LayoutParams createLayoutParams() {
                return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        list.setAdapter(adapter);

        // setData replaces the list, and getData returns exactly the two items in the order given.
        adapter.setData(Arrays.asList("季度经营分析会", "产品评审会"));
        assertEquals(Arrays.asList("季度经营分析会", "产品评审会"), adapter.getData());

        // An empty list clears the rows and switches to the empty view.
        adapter.setData(Collections.<String>emptyList());
        assertEquals(0, adapter.getData().size());
        View empty = adapter.getEmptyView();
        // In the empty view only the message is visible. The button, which the screen didn't fill,
        // and the error view are GONE.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lce_empty).getVisibility());
        assertEquals("暂无会议", ((TextView) empty.findViewById(R.id.lce_empty)).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.BtnEmpty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.lce_error).getVisibility());
    }

    @Test
    public void theLoadingOverlayShowsItsTipsAndAMultiTypeListTakesItDown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // LoadingDialog puts its overlay into the current activity, so its views are found through
        // the activity.
        LoadingDialog.getInstance().show("上传中");
        assertEquals("上传中", ((TextView) activity.findViewById(R.id.tv_loading_tips)).getText().toString());
        // After hide, the clock is advanced past the removal delay, so the list part starts with
        // the overlay taken down.
        LoadingDialog.getInstance().hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BaseLceMultiAdapter<MultiItemEntity, BaseViewHolder> adapter = new BaseLceMultiAdapter<MultiItemEntity, BaseViewHolder>(R.layout.item_two) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
            }
        };
        list.setAdapter(adapter);
        // The overlay is up by the time the multi-type list has its adapter.
        assertNotNull(activity.findViewById(R.id.dialog_root));
        // One item, whose item type is 0, is enough for the adapter to take the overlay down once
        // the delay has passed.
        adapter.setData(Arrays.asList((MultiItemEntity) () -> 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(activity.findViewById(R.id.dialog_root));
    }

    @Test
    public void aRowHiddenForAnEmptyTextShowsAgainWithText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemViewHolder holder = new ItemViewHolder(View.inflate(activity, R.layout.item_two, null));
        // Empty text with true hides the view as INVISIBLE, not GONE, so the row keeps its space.
        holder.setTextOrHide(R.id.tv_title, "", true);
        assertEquals(View.INVISIBLE, holder.getView(R.id.tv_title).getVisibility());
        // Setting real text on the same holder makes the view visible again and shows the new
        // text.
        holder.setTextOrHide(R.id.tv_title, "产品评审会", true);
        assertEquals(View.VISIBLE, holder.getView(R.id.tv_title).getVisibility());
        assertEquals("产品评审会", ((TextView) holder.getView(R.id.tv_title)).getText().toString());
    }
}
