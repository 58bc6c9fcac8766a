/*
 * Holds the views of an inflated photo gallery layout, the pager and its index label, as public
 * final fields. Construction maps the views into a three-slot array, casts them, replaces the
 * root's layout tag with this binding and marks it dirty. The dirty flag is the only mutable state
 * and is read and written only inside synchronized blocks.
 */
package cn.nordalix.inspectionframework.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;

/**
 * Binding for the photo gallery layout: the pager and the "position / count" label over it. It has
 * three slots, no variables, and executeBindings only clears the dirty flags.
 */
public class ActivityPhotoGalleryBinding extends ViewDataBinding {
    /**
     * Null because the layout pulls in no included binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // Indices must stay within 1 to 2 and match the casts in the constructor.
        VIEW_IDS.put(R.id.vp_photo_gallery, 1);
        VIEW_IDS.put(R.id.tv_photo_gallery_index, 2);
    }
    // views
    private final FrameLayout mboundView0;
    public final TextView tvPhotoGalleryIndex;
    public final ViewPager vpPhotoGallery;

    /**
     * Starts with every bit set; the constructor's invalidateAll then leaves only bit 0x1.
     */
    private long dirtyFlags = -1;
    public ActivityPhotoGalleryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 for the FrameLayout root, 1 for the pager and 2 for the label, matching
        // the casts that follow.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Only the root carried a layout tag. It is cleared here, and setRootTag then attaches
        // this binding instead.
        this.mboundView0.setTag(null);
        this.tvPhotoGalleryIndex = (TextView) bindings[2];
        this.vpPhotoGallery = (ViewPager) bindings[1];
        // Attaches this binding to the root after its layout tag was cleared, so the root is no
        // longer seen as an unbound layout.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The single bit 0x1 stands for the whole layout, as there are no variables to track
            // separately.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until executeBindings has run once.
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
        // Always false: the layout declares no variables, so any id is unknown.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // Always false, since no observable is registered and nothing can change.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and zeroes the flags atomically so a concurrent invalidateAll is not lost; nothing
        // else is done with them.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static ActivityPhotoGalleryBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws for a view from any other layout, including one with no tag.
        if (!"layout/activity_photo_gallery_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPhotoGalleryBinding(bindingComponent, view);
    }
}
