package cn.nordalix.buildingqm;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tab specs aside and never adds their indicators to the TabWidget,
 * which the app's tab screens read. These empty shadows take their place, so TabHost runs its real code.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for its tab specs, whose indicators Robolectric's shadow keeps to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
