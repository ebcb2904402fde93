// Stand-in for the support library's PagerAdapter, over androidx PagerAdapter.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    public void c() { notifyDataSetChanged(); }
}
