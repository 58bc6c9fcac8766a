/*
 * Wraps an inflated login layout and exposes its enterprise, account and password fields and its
 * login button as public final views. The constructor has mapBindings collect the views into an
 * array indexed by VIEW_IDS, casts each slot, marks the root as bound and schedules a first
 * rebind. One dirty-flag long, guarded by the instance lock, is shared by invalidateAll,
 * hasPendingBindings and executeBindings.
 */
package cn.nordalix.inspectionframework.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.nordalix.inspectionframework.R;

/**
 * Binding for the login layout. It has five slots, no variables, and executeBindings only clears
 * the dirty flags.
 */
public class ActivityBaseLoginBinding extends ViewDataBinding {
    /**
     * The layout includes no other binding layouts, so mapBindings has no included slots to fill.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // Indices must stay within 1 to 4 and match the casts in the constructor.
        VIEW_IDS.put(R.id.et_enterprise, 1);
        VIEW_IDS.put(R.id.et_account, 2);
        VIEW_IDS.put(R.id.et_password, 3);
        VIEW_IDS.put(R.id.btn_login, 4);
    }
    // views
    public final Button btnLogin;
    public final EditText etAccount;
    public final EditText etEnterprise;
    public final EditText etPassword;
    private final LinearLayout mboundView0;

    /**
     * Any nonzero value means a rebind is pending; -1 marks all bits until the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1;
    public ActivityBaseLoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 5 is slot 0 for the root plus indices 1 to 4; an index of 5 or more in VIEW_IDS
        // would not fit.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS);
        this.btnLogin = (Button) bindings[4];
        this.etAccount = (EditText) bindings[2];
        this.etEnterprise = (EditText) bindings[1];
        this.etPassword = (EditText) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root carried a layout tag. It is cleared here, and setRootTag then attaches
        // this binding instead.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, which is why the layout tag had to be cleared
        // first.
        setRootTag(root);
        // Sets the flag and calls requestRebind, so executeBindings runs once before the binding
        // is first used.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the lock that invalidateAll and executeBindings write under, so a flag
            // set on another thread is seen.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        // No variable ids exist for this layout, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset in one locked step; the copy is never read because no
        // view depends on a variable.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static ActivityBaseLoginBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws for a view from any other layout, including one with no tag.
        if (!"layout/activity_base_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBaseLoginBinding(bindingComponent, view);
    }
}
