/*
 * Ties the toolbar to one switch: hasToolbar returns isDefaultBehaviorEnabled.
 */
package cn.nordalix.inspectionframework.ui.activity.base;

/**
 * BaseInspectionActivity for screens that may switch the framework's default screen behaviour,
 * the toolbar, off altogether.
 */
public class InspectionBaseActivity extends BaseInspectionActivity {

    /**
     * False for screens that bring their own header; they get no toolbar.
     */
    protected boolean isDefaultBehaviorEnabled() {
        return true;
    }

    @Override
    protected boolean hasToolbar() {
        // Read on every check, so the answer must stay the same from onCreate through
        // setContentView.
        return isDefaultBehaviorEnabled();
    }
}
