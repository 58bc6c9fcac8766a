/*
 * Gives FilterTreeView.OnNodeSelectListener a second name whose implementers write onItemSelected;
 * the default onNodeSelected forwards each node to it unchanged, null included.
 */
package cn.nordalix.inspectionframework.widget.filter;

import android.support.annotation.Nullable;

/**
 * Holds the name the issue filter panel gives FilterTreeView.OnNodeSelectListener.
 */
public final class SingleChoiceSubFilterView {

    private SingleChoiceSubFilterView() {
    }

    /**
     * FilterTreeView.OnNodeSelectListener with its call named onItemSelected.
     */
    public interface OnItemSelectListener<T> extends FilterTreeView.OnNodeSelectListener<T> {
        void onItemSelected(@Nullable T item);

        /**
         * An implementer that also overrides onNodeSelected cuts this forwarding, and
         * onItemSelected is no longer called from here.
         */
        @Override
        default void onNodeSelected(@Nullable T node) {
            onItemSelected(node);
        }
    }
}
