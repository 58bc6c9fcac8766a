/*
 * Gives inspection screens a toolbar frame shaped by overridable flags. onCreate asks for a window
 * without a title when a toolbar is wanted, which has to happen before setContentView.
 * setContentView then wraps the layout through ToolbarFrame, and setFrame reads the flags once to
 * fix the back arrow, the title mode and the shadow. Titles set later go through setToolbarTitle,
 * which writes either to the centred title view or to the activity title. onOptionsItemSelected
 * maps Up to onBackPressed.
 */
package cn.nordalix.inspectionframework.ui.activity.base;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;

/**
 * Base of the inspection screens. setContentView puts the screen's layout below a toolbar that
 * serves as the action bar, and the hooks below shape it. Subclasses register this activity as the
 * click listener of their views and call super.onClick first.
 */
public class BaseInspectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shadow height in dp for the toolbar or the tab bar; dp() turns it into pixels, e.g. 4 dp is
     * 8 px at density 2.
     */
    private static final int SHADOW_DP = 4;

    /**
     * Set by setFrame from the frame's R.id.if_toolbar; stays null when hasToolbar is false or
     * before setContentView.
     */
    private Toolbar toolbar;
    /**
     * The centred title of isShowTitleBar; null otherwise.
     */
    private TextView centerTitle;

    /**
     * False for screens whose layout brings its own header; they get no toolbar, and titles go to
     * the window's title.
     */
    protected boolean hasToolbar() {
        return true;
    }

    /**
     * True hides the status bar; onCreate sets the flag before any content is set.
     */
    protected boolean isFullscreen() {
        return false;
    }

    /**
     * Shows the back arrow in the toolbar.
     */
    protected boolean showBackButton() {
        return true;
    }

    /**
     * False for screens that offer no back navigation from the toolbar: no back arrow, and Up is
     * not handled here.
     */
    protected boolean isBackNavigationEnabled() {
        return true;
    }

    /**
     * True for the first screen of a task, which has nothing to go back to and no back arrow.
     */
    protected boolean isRootActivity() {
        return false;
    }

    /**
     * True for screens that fill the toolbar with their own views; the toolbar's title is hidden.
     */
    protected boolean isCustomToolbar() {
        return false;
    }

    /**
     * True draws the title in the middle of the toolbar instead of at its start.
     */
    protected boolean isShowTitleBar() {
        return false;
    }

    /**
     * True drops the toolbar's shadow; setFrame gives it elevation 0.
     */
    protected boolean hideToolbarShadow() {
        return false;
    }

    /**
     * True for screens with tabs right below the toolbar: the toolbar has no shadow, and the tabs
     * get it (onTabsInitialized).
     */
    protected boolean isTabbed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullscreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A window feature must be requested before content is added, which is why this sits in
        // onCreate and not in setContentView.
        if (hasToolbar()) {
            // The toolbar becomes the action bar, so the window must not bring one.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload checks hasToolbar, so a screen without a toolbar gets its
        // plain layout and the toolbar field stays null.
        if (hasToolbar()) {
            setFrame(ToolbarFrame.create(this, layoutResID));
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (hasToolbar()) {
            setFrame(ToolbarFrame.create(this, view));
        } else {
            super.setContentView(view);
        }
    }

    private void setFrame(View frame) {
        // The frame goes through the super call, so this class's setContentView is not entered
        // again.
        super.setContentView(frame);
        toolbar = (Toolbar) frame.findViewById(R.id.if_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The arrow needs all three flags: a root activity keeps it hidden even when
        // showBackButton and back navigation are both true.
        actionBar.setDisplayHomeAsUpEnabled(showBackButton() && isBackNavigationEnabled() && !isRootActivity());
        // The toolbar's own title shows only when neither the screen's custom views nor the
        // centred title take its place.
        actionBar.setDisplayShowTitleEnabled(!isCustomToolbar() && !isShowTitleBar());
        if (isShowTitleBar()) {
            // The centred title starts from the activity title at this point; later titles must go
            // through setToolbarTitle to reach it.
            centerTitle = new TextView(this);
            TextViewCompat.setTextAppearance(centerTitle, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
            centerTitle.setText(getTitle());
            // Gravity.CENTER in Toolbar.LayoutParams puts it in the middle of the toolbar rather
            // than after the navigation icon.
            toolbar.addView(centerTitle, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Elevation is 0 when the shadow is hidden or the tabs take it, else dp(4), e.g. 10.5 px
        // at density 2.625.
        ViewCompat.setElevation(toolbar, hideToolbarShadow() || isTabbed() ? 0 : dp(SHADOW_DP));
    }

    /**
     * Null when hasToolbar is false.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The group that holds the toolbar's views; screens add their own toolbar views to it.
     */
    public ViewGroup getToolbarContainer() {
        // Returns the same Toolbar as getToolbar, so it is also null when hasToolbar is false.
        return toolbar;
    }

    public void setToolbarTitle(String title) {
        // With a centred title only that view changes; the activity title keeps its old text.
        if (centerTitle != null) {
            centerTitle.setText(title);
        } else {
            setTitle(title);
        }
    }

    public void setToolbarTitle(int titleResId) {
        // The resource id is resolved here, so both overloads end in the same String path.
        setToolbarTitle(getString(titleResId));
    }

    /**
     * Same as setToolbarTitle(int).
     */
    public void setTitleRes(int titleResId) {
        setToolbarTitle(titleResId);
    }

    /**
     * Same as setToolbarTitle(String).
     */
    public void setTitleText(String title) {
        setToolbarTitle(title);
    }

    /**
     * Does nothing when hasToolbar is false.
     */
    public void setToolbarSubtitle(String subtitle) {
        if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
        }
    }

    /**
     * Puts the shadow under the tab bar (android.R.id.tabs), for screens whose toolbar has none.
     */
    protected void showTabShadow() {
        // Looked up in the whole content view; a screen without a view of that id gets no shadow
        // and no error.
        View tabs = findViewById(android.R.id.tabs);
        if (tabs != null) {
            ViewCompat.setElevation(tabs, dp(SHADOW_DP));
        }
    }

    /**
     * Subclasses call this once their views are set up; a tabbed screen then gets the shadow under
     * its tabs.
     */
    protected void onViewsInitialized() {
        if (isTabbed()) {
            showTabShadow();
        }
    }

    /**
     * Subclasses call this once their tabs are added; same as onViewsInitialized.
     */
    protected void onTabsInitialized() {
        onViewsInitialized();
    }

    /**
     * Up goes back as the Back key does, unless isBackNavigationEnabled is false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With back navigation disabled, Up falls through to the default handling like any other
        // item.
        if (item.getItemId() == android.R.id.home && isBackNavigationEnabled()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The base handles no view itself.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Returns unrounded pixels as a float, which setElevation takes as is.
     */
    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
