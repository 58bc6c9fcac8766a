/*
 * Gives screens whose pages share one toolbar a frame and a few calls on it. onCreate asks for a
 * window without a title, setContentView wraps every layout with ToolbarFrame, and setFrame makes
 * the frame's toolbar the action bar. The other calls need that to have happened, since they use
 * getSupportActionBar or the toolbar field. initToolbar and resetToolbar set the back arrow from
 * isHomeActivity, showBackButton turns it on regardless, and hideToolbarActions hides the screen's
 * own toolbar views.
 */
package cn.nordalix.inspectionframework.ui.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import cn.nordalix.inspectionframework.R;

/**
 * Base of a screen whose toolbar its pages share: the pages set the title, show or hide the back
 * arrow and hide the views the screen put in the toolbar. setContentView puts the layout below the
 * toolbar, which serves as the action bar.
 */
public class BaseToolbarActivity extends AppCompatActivity {

    /**
     * Set by setFrame; null until setContentView has run.
     */
    private Toolbar toolbar;

    /**
     * True for the app's home screen, which has nothing to go back to: its toolbar shows no back
     * arrow until showBackButton.
     */
    protected boolean isHomeActivity() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar becomes the action bar, so the window must not bring one.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Unlike BaseInspectionActivity there is no opt-out: every layout gets the toolbar frame.
        setFrame(ToolbarFrame.create(this, layoutResID));
    }

    @Override
    public void setContentView(View view) {
        setFrame(ToolbarFrame.create(this, view));
    }

    private void setFrame(View frame) {
        super.setContentView(frame);
        // Both ToolbarFrame overloads inflate the same frame layout, so R.id.if_toolbar is always
        // there.
        toolbar = (Toolbar) frame.findViewById(R.id.if_toolbar);
        setSupportActionBar(toolbar);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The toolbar starts with the screen's title, and with the back arrow unless this is the home
     * activity.
     */
    public void initToolbar() {
        // Only the arrow is set here; the title stays as the activity title set so far.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isHomeActivity());
    }

    /**
     * Clears the title and takes the back arrow away again on the home activity. Views the screen
     * put in the toolbar keep their visibility.
     */
    public void resetToolbar() {
        // An empty string rather than null, so the action bar shows a blank title.
        setToolbarTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isHomeActivity());
    }

    /**
     * Same as resetToolbar; a page calls it before setting its own title.
     */
    public void setupToolbar() {
        resetToolbar();
    }

    /**
     * Same as resetToolbar.
     */
    public void prepareToolbar() {
        resetToolbar();
    }

    /**
     * Hides every view the screen put in the toolbar. The toolbar's own views (back arrow, title,
     * menu) are the AppCompat widgets it creates itself, and they stay.
     */
    public void hideToolbarActions() {
        // Hiding does not change the child count, so the index walk visits every child once.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // A child of any other class is hidden; a screen view that is itself an instance of
            // one of these classes stays visible.
            if (!(child instanceof ActionMenuView || child instanceof AppCompatImageButton
                    || child instanceof AppCompatTextView || child instanceof AppCompatImageView)) {
                child.setVisibility(View.GONE);
            }
        }
    }

    public void setToolbarTitle(String title) {
        // The action bar shows the activity title, so setTitle is all it takes.
        setTitle(title);
    }

    /**
     * Same as setToolbarTitle.
     */
    public void setActionBarTitle(String title) {
        setToolbarTitle(title);
    }

    /**
     * Overrides isHomeActivity until the next initToolbar or resetToolbar.
     */
    public void showBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Up goes back as the Back key does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always mapped to back; there is no flag to turn this off.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
