// Stand-in for the support library's ViewPager.OnPageChangeListener, under its short name.
package android.support.v4.view;

public interface cs {
    /** A page was selected. */
    void a(int position);

    /** The pages scrolled. */
    void a(int position, float positionOffset, int positionOffsetPixels);

    /** The scroll state changed. */
    void b(int state);
}
