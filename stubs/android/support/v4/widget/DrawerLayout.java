// Stand-in for the support library's DrawerLayout, over androidx DrawerLayout.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DrawerLayout extends androidx.drawerlayout.widget.DrawerLayout {

    public DrawerLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void h(View drawer) { openDrawer(drawer); }

    public void i(View drawer) { closeDrawer(drawer); }

    public boolean j(View drawer) { return isDrawerOpen(drawer); }
}
