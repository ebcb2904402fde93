// Stand-in for the support library's ViewPager, over androidx ViewPager. It adds the short-named
// listener type cs and the internal listener that PagerHelper sets by reflection.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    private OnPageChangeListener internalListener;

    public ViewPager(Context context) { super(context); }

    public ViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    public void a(int item, boolean smoothScroll) { setCurrentItem(item, smoothScroll); }

    @Override
    public PagerAdapter getAdapter() { return (PagerAdapter) super.getAdapter(); }

    public void setOnPageChangeListener(cs listener) {
        setOnPageChangeListener(new Relay(listener));
    }

    /** Looked up by PagerHelper through reflection; the tab strips follow the pages through it. */
    void setInternalPageChangeListener(cs listener) {
        if (internalListener != null) {
            removeOnPageChangeListener(internalListener);
        }
        internalListener = listener == null ? null : new Relay(listener);
        if (internalListener != null) {
            addOnPageChangeListener(internalListener);
        }
    }

    /** Passes the androidx callbacks on to a cs. */
    private static class Relay implements OnPageChangeListener {
        final cs listener;

        Relay(cs listener) { this.listener = listener; }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            listener.a(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) { listener.a(position); }

        @Override
        public void onPageScrollStateChanged(int state) { listener.b(state); }
    }
}
