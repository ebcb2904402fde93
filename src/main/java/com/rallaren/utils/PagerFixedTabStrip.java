package com.rallaren.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One TextView per adapter page, each given layout weight 1 so the tabs share the strip's width
 * equally.
 */
public class PagerFixedTabStrip extends LinearLayout implements PagerAware, PageListener
{
    //XML attributes that we pull
    private static final int[] TAB_ATTRS = new int[] {
        android.R.attr.textAppearance,
        android.R.attr.textSize,
        android.R.attr.textColor,
        android.R.attr.gravity
    };
    
    private PagerHelper pagerHelper = new PagerHelper(this);
    
    //TextView of the currently selected tab
    private TextView selectedView;
    
    //The heights of the tab indicator and of the bottom underline.
    private int indicatorHeight;
    private int underlineHeight;
    
    //How much inset there is on the left and right of the tab text
    //where the indicator can render.
    private int tabInset;
    
    //These are XML attributes
    private AttributeSet attrs;
    private int textAppearance;
    private int textSize;
    private int textColor;
    private int gravity;
    
    //Color used for tab indicator and underline
    private final Paint indicatorPaint = new Paint();
    private int indicatorColor;
    
    //Alpha (0-255) of non-selected tab text
    private int nonPrimaryAlpha;
    private boolean backgroundSet;
    private boolean drawBottomLine;
    
    //Alpha (0-255) of current tab indicator
    private int indicatorAlpha = 255;
    
    /**
     * Each child TextView.
     */
    private List tabViews = new ArrayList();

    public PagerFixedTabStrip(Context context) {
        this(context, null);
    }

    public PagerFixedTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    
        this.attrs = attrs;
        
        final float density = context.getResources().getDisplayMetrics().density;

        // Converts dp to pixels, rounded to nearest. 4dp at density 1.5 gives (int)(6.5) = 6px.
        indicatorHeight = (int) (4 * density + 0.5f);
        underlineHeight = (int) (1 * density + 0.5f);
        tabInset = (int) (16 * density + 0.5f);

        //Get styleable attributes from context and attr set...
        TypedArray a = context.obtainStyledAttributes(this.attrs, TAB_ATTRS);

        // The indices follow the order of TAB_ATTRS: 0 textAppearance, 1 textSize, 2 textColor, 3
        // gravity. Reordering that array means changing these.
        textAppearance = a.getResourceId(0, 0);
        textSize = a.getDimensionPixelSize(1, 0);
        //Pick a sane default color base on what system would use.
        textColor = new TextView(context).getTextColors().getDefaultColor();
        if (a.hasValue(2)) {
            textColor = a.getColor(2, 0);
        }
        gravity = a.getInteger(3, Gravity.CENTER);

        // Nothing may be read from the TypedArray after recycle.
        a.recycle();
        
        //Pick a color base on what system would use.
        indicatorColor = textColor;
        indicatorPaint.setColor(indicatorColor);
        
        //Use 60% opacity on non-current tabs
        setNonPrimaryAlpha(0.6f);
    }
    
    /**
     * Sets color of child TextViews based on current values of color of
     * text, selected indicator, and non-primary alpha.
     */
    private void updateTextColors() {
        Iterator iter = tabViews.iterator();
        while (iter.hasNext()) {
            TextView textView = (TextView) iter.next();
            if (textView == selectedView) {
                textView.setTextColor(textColor);
            } else {
                // Replaces only the alpha byte of textColor. Alpha 153 over 0xFF336699 gives
                // 0x99336699.
                textView.setTextColor((nonPrimaryAlpha << 24)
                        | (textColor & 0x00ffffff));
            }
        }
    }

    /**
     * @param position index of the ViewPager current page
     */
    public void onPageChanged(int position) {
        //Remove all existing TextViews
        tabViews.clear();
        // Every page change discards and recreates all tab views. selectedView is reassigned only
        // if position falls within the new tab list.
        removeAllViews();

        Context context = getContext();
        PagerAdapter adapter = pagerHelper.getCurrentAdapter();

        if (adapter != null) {
            //Create necessary number of TextViews
            for (int i = 0; i < adapter.getCount(); i++) {
                TextView tabView = new TextView(context);
                tabView.setText(adapter.getPageTitle(i));
                tabView.setGravity(gravity);

                tabViews.add(tabView);
                // Weight 1.0 with WRAP_CONTENT splits the spare width evenly between tabs.
                addView(tabView, new LinearLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
            }
        }
        
        Iterator iter;
        //Set style attributes
        iter = tabViews.iterator();
        // The appearance is applied before the explicit size, so a declared textSize overrides any
        // size from the appearance.
        while (iter.hasNext()) {
            ((TextView) iter.next()).setTextAppearance(context, textAppearance);
        }
        // The unit is pixels, matching getDimensionPixelSize in the constructor. 0 means none was
        // declared.
        if (textSize > 0) {
            applyTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        iter = tabViews.iterator();
        while (iter.hasNext()) {
            ((TextView) iter.next()).setSingleLine();
        }
        // Picks the current tab and recolors all tabs after the rebuild.
        onPageScrolled(position);
        invalidate();
    }
    
    public void applyTextSize(int unit, float size) {
        Iterator iter = this.tabViews.iterator();
        while (iter.hasNext()) {
            ((TextView) iter.next()).setTextSize(unit, size);
        }        
    }
    
    public void onPageScrolled(int position) {
        // A position at or past the tab count is ignored and the selection stays as it was.
        if (position < tabViews.size()) {
            selectedView = (TextView) tabViews.get(position);
            updateTextColors();
            invalidate();
        }
    }

    /**
     * Returns the current color of tab indicator.  If setTabIndicatorColor
     * was previously called, this returns that value.  Otherwise, it returns
     * the color of text.
     * 
     * @return The current color of tab indicator
     */
    public int getTabIndicatorColor() {
        return indicatorColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        //Only selected tab draws indicator
        if (selectedView != null) {
            final int height = getHeight();
            // The indicator spans the selected tab minus tabInset on each side. A 200px tab at
            // density 1 gives a 168px bar.
            final int left = selectedView.getLeft() + tabInset;            
            final int right = selectedView.getRight() - tabInset;            
            final int tabIndicatorTop = height - indicatorHeight;

            // Draw the tab indicator with indicatorAlpha considered
            indicatorPaint.setColor((indicatorAlpha << 24)
                    | (indicatorColor & 0x00ffffff));
            canvas.drawRect(left, tabIndicatorTop, right, height,
                    indicatorPaint);

            // The underline is drawn only while a selected tab exists.
            if (drawBottomLine) {
                // Draw the underline at full opacity
                indicatorPaint.setColor(indicatorColor | 0xff000000);
                canvas.drawRect(getPaddingLeft(), height - underlineHeight,
                        getWidth() - getPaddingRight(), height, indicatorPaint);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Allow the click pass through to us if it's on one of our tabs
        float x = event.getX();

        if (action == MotionEvent.ACTION_UP) {
            for (int i = 0; i < tabViews.size(); ++i) {
                TextView tv = (TextView) tabViews.get(i);
                // Bounds are strict, so a release exactly on a tab edge selects nothing. Only
                // ACTION_UP switches pages.
                if(tv.getLeft() < x && x < tv.getRight()) {
                    pagerHelper.getPager().setCurrentItem(i);
                    return true;
                }
            }
        }

        // Every event is consumed, including ACTION_DOWN, so the strip keeps receiving events
        // through to ACTION_UP.
        return true;
    }
    
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

        if (!backgroundSet) {
            // The underline is drawn only when the background's alpha byte is 0, that is, fully
            // transparent.
            drawBottomLine = (color & 0xFF000000) == 0;
        }
    }
    
    /**
     * Sets alpha used on the text of all non-current tabs.
     * note that alpha is expressed between 0.0 and 1.0.
     * 
     * @param alpha the alpha value as a fraction over 1
     */
    public void setNonPrimaryAlpha(float alpha) 
    {
        // 0.6 gives 153. The mask keeps one byte, so values outside 0..1 wrap: 1.2 gives 306 &
        // 0xFF = 50.
        nonPrimaryAlpha = ((int)(255*alpha)) & 0xFF;
        updateTextColors();
    }
    
    /**
     * Sets which ViewPager this tab strip draws from
     * 
     * @param pager The ViewPager to connect to
     */
    public void setPager(ViewPager pager) 
    {
        pagerHelper.setPager(pager);
    }

    /**
     * Sets color of current tab indicator as well as bottom underline.
     * 
     * @param color The new color
     */
    public void setTabIndicatorColor(int color) {
        // This color is used for both the indicator and the underline.
        indicatorColor = color;
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }
    
    /**
     * Sets color of current tab indicator as well as bottom underline.
     * 
     * @param resId Resource ID of tab indicator color to use
     */
    public void setTabIndicatorColorResource(int resId) {
        setTabIndicatorColor(getContext().getResources().getColor(resId));
    }
    
    /**
     * Sets height of the bottom underline in pixels.
     * 
     * @param height The underline height in pixels
     */
    public void setUnderlineHeight(int height) {
        // Only the underline changes; the indicator stays at its 4dp height.
        this.underlineHeight = height;
    }

    /**
     * Sets color of text on current tab.  All other tabs have their text drawn in a
     * lighter shade at the given color. 
     * 
     * @param color The new color.
     */
    public void setTextColor(int color) {
        // Non-current tabs derive their color from this one with nonPrimaryAlpha applied.
        textColor = color;
        updateTextColors();
    }
}
