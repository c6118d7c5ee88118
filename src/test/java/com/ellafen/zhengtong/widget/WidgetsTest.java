/*
 * Exercises the app's own widgets inside a plain AppCompatActivity built before each test.
 * Callbacks, clicks and drawn text are all appended to one events list, so each test asserts the
 * exact order in which they happened. The bottom and navigation bars are wired to a single
 * ViewPager, while the other widgets are built from attribute sets made with Robolectric. After
 * each click or data change the main looper is idled, so posted work has finished before anything
 * is checked.
 */
package com.ellafen.zhengtong.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.adapter.TabPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's own widgets, each driven through its public calls and attributes. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private AppCompatActivity activity;
    /**
     * JUnit creates a new instance for each test, so every test starts with this list empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void bottomBarAndNavigationBarSwitchThePagerPages() {
        List<Fragment> pages = Arrays.asList(new Fragment(), new Fragment(), new Fragment());
        ViewPager pager = new ViewPager(activity);
        // The pager gets a generated id because the fragment manager behind TabPagerAdapter
        // attaches pages to a container with an id.
        pager.setId(View.generateViewId());
        pager.setAdapter(new TabPagerAdapter(pages, new String[]{"详情", "速记", "用户"}, activity.getSupportFragmentManager()));
        BottomBar bar = new BottomBar(activity);
        for (String title : new String[]{"详情", "速记", "用户"}) {
            bar.addTab(new BottomBarTab(activity, R.mipmap.ic_launcher, title));
        }
        bar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            // A bottom-tab selection moves the pager, reselecting logs againN, and unselecting is
            // ignored.
            @Override public void onTabSelected(int position, int prePosition) { pager.setCurrentItem(position); }
            @Override public void onTabUnselected(int position) { }
            @Override public void onTabReselected(int position) { events.add("again" + position); }
        });
        MyNavigationBar nav = new MyNavigationBar(activity);
        // The navigation bar is given the pager so it follows page changes and reports each one as
        // pageN.
        nav.setOnPageSelect(position -> events.add("page" + position));
        nav.setData(Arrays.asList("详情", "速记", "用户"), null, pager);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(nav, new LinearLayout.LayoutParams(-1, 120));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(-1, 140));
        activity.setContentView(root);
        // Idling runs the posted layout and fragment work; the initial page 0 yields the first
        // event, page0.
        ShadowLooper.idleMainLooper();

        assertEquals("速记", pager.getAdapter().getPageTitle(1));
        bar.getTab(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        // The third fragment being added shows the pager really built that page, not just moved
        // its index.
        assertTrue(pages.get(2).isAdded());
        assertTrue(bar.getTab(2).isSelected());
        assertFalse(bar.getTab(0).isSelected());
        // A second click on the already selected tab reaches onTabReselected only, adding again2
        // and no page event.
        bar.getTab(2).performClick();

        // The tab views sit in the first child of the navigation bar's first child; this path
        // follows its internal layout.
        ViewGroup navTabs = (ViewGroup) ((ViewGroup) nav.getChildAt(0)).getChildAt(0);
        navTabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(navTabs.getChildAt(1).isSelected());
        // Trace: page0 from setup, page2 from the bottom bar moving the pager, again2 from the
        // repeated click, page1 from the navigation tab.
        assertEquals("[page0, page2, again2, page1]", events.toString());

        // New titles replace the tabs, the indicator and the page listener.
        nav.setData(Arrays.asList("详情", "纪要", "用户"), null, pager);
        ShadowLooper.idleMainLooper();
        // navTabs is the container fetched before, so three children rather than six shows the old
        // tabs were removed, not appended to.
        assertEquals(3, navTabs.getChildCount());
        assertEquals("纪要", ((TextView) ((ViewGroup) navTabs.getChildAt(1)).getChildAt(0)).getText().toString());
        // Two children means the indicator was replaced, not added a second time.
        assertEquals(2, nav.getChildCount());
        events.clear();
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // A single page2 shows the earlier page listener was removed; with two attached, page2
        // would be logged twice.
        assertEquals("[page2]", events.toString());
    }

    @Test
    public void keyValueViewShowsItsKeyAndValueAsSet() {
        KeyValueView view = new KeyValueView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.kv_keyText, "会议号")
                .addAttribute(R.attr.kv_valueText, "880101")
                .addAttribute(R.attr.kv_valueGravity, "right")
                .addAttribute(R.attr.kv_keyTextStyleBold, "true")
                .build());
        assertEquals("会议号", view.getKeyView().getText().toString());
        assertEquals("880101", view.getValueView().getText().toString());
        // Gravity is masked to its horizontal bits, because the value may also carry vertical
        // gravity.
        assertEquals(Gravity.RIGHT, view.getValueView().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Typeface.BOLD, view.getKeyView().getTypeface().getStyle());
        // Bold was set for the key only, so the value keeps normal style.
        assertEquals(Typeface.NORMAL, view.getValueView().getTypeface().getStyle());
    }

    @Test
    public void superItemViewDrawsItsRow() {
        SuperItemView view = new SuperItemView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.siv_textLeft, "版本")
                .addAttribute(R.attr.siv_textRight, "1.1.0")
                .build());
        // The view gets a 600 by 100 frame so draw has bounds to work in.
        view.layout(0, 0, 600, 100);
        view.setRightText("1.2.0");
        // This Canvas records drawText and drawLine calls instead of painting, which exposes the
        // order the row draws in.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                events.add(text);
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                events.add("line");
            }
        });
        // 1.2.0 rather than the 1.1.0 from the attributes shows that setRightText took effect, and
        // the left text is drawn before the line.
        assertEquals("[版本, line, 1.2.0]", events.toString());
    }

    @Test
    public void extraBottomViewAndTitleViewReportTheirClicks() {
        ExtraBottomView bottom = new ExtraBottomView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ebv_leftText, "取消").addAttribute(R.attr.ebv_rightText, "确定").build());
        bottom.setOnCommClickListener(new ExtraBottomView.BottomClickListener() {
            @Override public void onConfirmClick() { events.add("confirm"); }
            @Override public void onCancelClick() { events.add("cancel"); }
        });
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        root.addView(bottom);
        assertEquals("确定", bottom.getRightView().getText().toString());
        // The cancel click is made first, so cancel must come before confirm in events.
        click(bottom.getLeftView());
        click(bottom.getRightView());

        CommonTitleView title = new CommonTitleView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ctv_titleText, "我的会议").addAttribute(R.attr.ctv_rightText, "保存").build());
        title.setOnTitleItemClickListener(new CommonTitleView.TitleItemClickAdapter() {
            @Override public void onLeftClick() { events.add("back"); }
            @Override public void onRightClick(View view) { events.add("save"); }
        });
        root.addView(title);
        assertEquals("我的会议", ((TextView) title.getTitle()).getText().toString());
        TextView right = title.findViewById(R.id.head_right_text);
        assertEquals("保存", right.getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());
        // With right text set, the text view shows while the right view returned by getRightView
        // stays gone.
        assertEquals(View.GONE, title.getRightView().getVisibility());
        click(title.findViewById(R.id.head_left));
        click(right);
        assertEquals("[cancel, confirm, back, save]", events.toString());

        // A title laid out without its back icon shows the one given later.
        CommonTitleView noBack = new CommonTitleView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ctv_showLeft, "false").build());
        // The title was built with its back icon hidden, so this call must both set the drawable
        // and make the view visible.
        noBack.showLeftIcon(R.mipmap.icon_back);
        ImageView left = noBack.findViewById(R.id.head_left);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertTrue(left.getDrawable() != null);
    }

    private static void click(View view) {
        view.performClick();
        // Idling after performClick lets work posted by a listener run before the caller checks
        // events.
        ShadowLooper.idleMainLooper();
    }
}
