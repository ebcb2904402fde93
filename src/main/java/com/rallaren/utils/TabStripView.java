/*
 * Builds one TextView per label inside a horizontal LinearLayout, framed by two spacers that are
 * each half the view's width. Because of the spacers, even the first and last tabs can scroll to
 * the center. The highlighted tab uses the full text color and the others use the same RGB with
 * lower alpha. The highlight follows the center line while dragging, or goes to whatever
 * scrollToView centers. A click or a release calls selectTab, which notifies the listener, runs
 * the onTabSelected hook and centers the tab. Text size, color, gravity and divider come from XML
 * attributes read once in the constructor.
 */
package com.rallaren.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontally scrolling strip of text tabs; the tab under the center of the
 * view is highlighted and selected on release.
 */
public class TabStripView extends HorizontalScrollView {
    private View.OnClickListener clickListener;
    /**
     * Alpha byte, 0 to 255, for the tabs other than primaryItem; the default 0.6 gives 153.
     */
    private int nonPrimaryAlpha;
    private TabSelectListener listener;
    private int primaryColor;
    /**
     * Parallel to tabs: tabs[i] shows items[i] and carries i as its tag.
     */
    private CharSequence[] items;
    private TextView[] tabs;
    private LinearLayout container;
    private View headSpace;
    private View tailSpace;
    /**
     * The highlighted tab; it is null until setTabs runs, and onLayout re-centers it after each
     * layout.
     */
    private TextView primaryItem;
    /**
     * Shared by both spacers; onLayout sets its width.
     */
    private LinearLayout.LayoutParams spaceParams;

    private int dividerResId;
    private int itemGravity;
    private int textSize;
    /**
     * The constructor reads these by position, so their order matters: 1 is textSize, 2 textColor,
     * 3 gravity and 4 divider.
     */
    private static final int[] TAB_ATTRS;

    static {
        TAB_ATTRS = new int[] {
            android.R.attr.textAppearance,
            android.R.attr.textSize,
            android.R.attr.textColor,
            android.R.attr.gravity,
            android.R.attr.divider };
    }

    public TabStripView(final Context context) {
        this(context, null);
    }

    public TabStripView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabStripView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.clickListener = new TabClickListener(this);
        (this.container = new LinearLayout(context)).setOrientation(LinearLayout.HORIZONTAL);
        this.tailSpace = new View(context);
        this.headSpace = new View(context);
        this.spaceParams = new LinearLayout.LayoutParams(0, 1);
        // The container is the only direct child, since HorizontalScrollView hosts just one.
        this.addView(this.container);
        this.setSmoothScrollingEnabled(true);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, TabStripView.TAB_ATTRS);
        // In pixels; without the attribute, 16sp.
        this.textSize = attributes.getDimensionPixelSize(1,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        Log.d("SIZE",attributes.toString());
        final TextView textView = new TextView(context);
        // Defaults to a fresh TextView's default text color and is replaced when textColor is
        // given.
        this.primaryColor = textView.getTextColors().getDefaultColor();
        if (attributes.hasValue(2)) {
            this.primaryColor = attributes.getColor(2, 0);
        }
        // Without a gravity attribute, tabs are centered.
        this.itemGravity = attributes.getInteger(3, Gravity.CENTER);
        // 0 means the tabs get no divider drawable.
        this.dividerResId = attributes.getResourceId(4, 0);
        this.setNonPrimaryAlpha(0.6f);
        attributes.recycle();
        this.setHorizontalFadingEdgeEnabled(true);
        this.setFadingEdgeLength(20);
    }

    /**
     * With primary 0xFF336699 and alpha 153 (0x99), the other tabs get 0x99336699. Nothing happens
     * before setTabs, for example when the constructor sets the alpha.
     */
    private void updateTabColors() {
        if (this.tabs != null) {
            for (final TextView textView : this.tabs) {
                if (textView == this.primaryItem) {
                    textView.setTextColor(this.primaryColor);
                }
                else {
                    textView.setTextColor(this.nonPrimaryAlpha << 24 | (this.primaryColor & 0xFFFFFF));
                }
            }
        }
    }

    /**
     * Puts the view's center at the strip's center: a tab at left 400 and width 100 in a 300-wide
     * strip scrolls to 400 + 50 - 150 = 300. It then highlights the view; null is ignored.
     */
    private void scrollToView(final View view) {
        if (view != null) {
            this.scrollTo(view.getLeft() + view.getWidth() / 2 - this.getWidth() / 2, 0);
            this.setSelectedView(view);
        }
    }

    /**
     * Rebuilds the whole container on each call and reinserts the same two spacer views at the
     * ends; items must be non-null.
     */
    private void populateTabs() {
        this.tabs = new TextView[this.items.length];
        this.container.removeAllViews();
        this.container.addView(this.headSpace);
        for (int i = 0; i < this.items.length; ++i) {
            final CharSequence text = this.items[i];
            final TextView textView = new TextView(this.getContext());
            textView.setText(text);
            textView.setTag(i);
            textView.setOnClickListener(this.clickListener);
            textView.setPadding(5, 10, 5, 10);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            textView.setGravity(this.itemGravity);
            // Every tab except the first gets the divider on its left, so dividers appear only
            // between tabs.
            if (i != 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(this.dividerResId, 0, 0, 0);
                textView.setCompoundDrawablePadding(6);
            }

            this.container.addView(textView);
            this.tabs[i] = textView;
        }
        this.container.addView(this.tailSpace);
        // The first tab becomes the highlighted one. Before layout its position is still
        // unmeasured, so onLayout centers it again.
        if (this.tabs.length > 0) {
            this.scrollToView(this.tabs[0]);
        }
    }

    private void setSelectedView(final View view) {
        this.primaryItem = (TextView) view;
        this.updateTabColors();
    }

    protected void onTabSelected(final int tabIndex) {
    }

    /**
     * Indexes outside tabs are ignored, and so is the tab that is already highlighted.
     */
    protected void ensureTabVisible(final int tabIndex) {
        if (this.tabs != null && tabIndex < this.tabs.length && tabIndex >= 0) {
            final View view = this.tabs[tabIndex];
            if (view != this.primaryItem) {
                this.scrollToView(view);
            }
        }
    }

    /**
     * Notifies the listener, then the subclass hook, then centers the tab. tabIndex must index
     * into items. Not named onPageScrolled: PagerScrollingTabStrip's PageListener method would
     * override it.
     */
    void selectTab(final int tabIndex) {
        if (this.listener != null) {
            this.listener.onTabSelected(this.items[tabIndex], tabIndex);
        }
        this.onTabSelected(tabIndex);
        this.ensureTabVisible(tabIndex);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // Half-width spacers let any tab's center reach the strip's center.
        this.spaceParams.width = this.getWidth() / 2;
        this.headSpace.setLayoutParams(this.spaceParams);
        this.tailSpace.setLayoutParams(this.spaceParams);
        this.container.requestLayout();
        this.scrollToView(this.primaryItem);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        final int scrollX = this.getScrollX();
        final int centerX = scrollX + this.getWidth() / 2;
        // On release, the tab under the center line is selected. If the
        // center falls in a gap or spacer, the first tab wins when it lies past the scroll
        // position, otherwise the last.
        if (action == MotionEvent.ACTION_UP) {
            // With no tabs the release is consumed without reaching super.
            if (this.tabs.length == 0) {
                return true;
            }
            for (final TextView textView : this.tabs) {
                if (textView.getLeft() < centerX && centerX < textView.getRight()) {
                    this.selectTab(((Integer) textView.getTag()).intValue());
                    return true;
                }
            }
            if (this.tabs[0].getLeft() > scrollX) {
                this.selectTab(0);
            }
            else {
                this.selectTab(this.tabs.length - 1);
            }
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            // While dragging, only the highlight follows the center;
            // listeners hear nothing until release.
            for (final TextView textView2 : this.tabs) {
                if (textView2.getLeft() < centerX && centerX < textView2.getRight()) {
                    this.setSelectedView(textView2);
                    break;
                }
            }
        }
        // A release that landed on a tab has already returned without super. Every other event,
        // including a release that fell back to the first or last tab, reaches
        // HorizontalScrollView's own scrolling.
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Maps 0 to 1 onto 0 to 255. Values outside that range wrap through the mask: 1.2 gives 306 &
     * 0xFF = 50.
     */
    public void setNonPrimaryAlpha(final float alpha) {
        this.nonPrimaryAlpha = ((int) (255.0f * alpha) & 0xFF);
        this.updateTabColors();
    }

    public void setTabClickListener(final TabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every tab and highlights the first.
     */
    public void setTabs(final CharSequence[] items) {
        this.items = items;
        this.populateTabs();
    }
}
