/*
 * Lets a BaseQuickAdapter show rows with different layouts. The subclass maps item types to layout
 * resources in registerItemTypes, getDefItemViewType reads each item's type, and
 * onCreateDefViewHolder inflates the layout mapped to that type.
 */
package cn.nordalix.inspectionframework.widget.adapter;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * BaseQuickAdapter whose rows have several layouts: each item's getItemType picks the layout
 * registered for it in registerItemTypes.
 */
public abstract class BaseMultiTypeAdapter<T extends MultiItemEntity> extends BaseQuickAdapter<T, BaseViewHolder> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiTypeAdapter(List<T> data) {
        super(data);
        // Runs while the superclass part is being built, so a subclass's own field initializers
        // have not run yet when registerItemTypes is called.
        registerItemTypes();
    }

    /**
     * Called from the constructor: register each item type with addItemType.
     */
    protected abstract void registerItemTypes();

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The type comes from the item at that position in getData, so each item must return a
        // type that was registered in registerItemTypes.
        return getData().get(position).getItemType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layouts.get(viewType));
    }
}
