/*
 * Gives the app's fragments shared state. On attach, the host activity is stored in protected
 * fields. A refresh flag is set by whoever switches tabs and read by subclasses. Tab selection is
 * passed to Fragment's user-visible hint. BackHandler lets an activity offer the Back key to a
 * fragment first.
 */
package cn.nordalix.inspectionframework.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's fragments. context and hostActivity are the activity the fragment is attached
 * to. needRefresh asks the fragment to reload its content the next time it resumes; fragments that
 * honour it check it in onResume. It starts true, so such a fragment loads on its first resume.
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected FragmentActivity hostActivity;
    protected boolean needRefresh = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields stay null until this runs, so subclasses can use them only from onAttach
        // onwards.
        this.context = context;
        this.hostActivity = getActivity();
    }

    /**
     * Sets needRefresh. Tab fragments resume each time their tab is shown, so the content of a
     * tab marked true is reloaded when it appears.
     */
    public void refreshTabContent(boolean refresh) {
        // Only stores the flag; nothing here reads or resets it, so clearing it after a reload is
        // left to the subclass.
        needRefresh = refresh;
    }

    /**
     * Tells the fragment whether its tab is the one shown (Fragment.setUserVisibleHint).
     */
    public void setVisibleToUser(boolean visible) {
        setUserVisibleHint(visible);
    }

    /**
     * Same as setVisibleToUser.
     */
    public void setTabSelected(boolean selected) {
        setVisibleToUser(selected);
    }

    /**
     * A fragment that wants the Back key before its activity does. The activity asks it first;
     * true means the fragment used the key (for example to close a panel).
     */
    public interface BackHandler {
        boolean handleBackPressed();
    }
}
