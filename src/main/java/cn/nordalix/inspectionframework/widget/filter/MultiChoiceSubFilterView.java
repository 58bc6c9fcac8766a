/*
 * Groups two listener interfaces that only extend MultiChoiceFilterTreeView's listeners and add no
 * methods, so callers can implement them under these names.
 */
package cn.nordalix.inspectionframework.widget.filter;

/**
 * Holds the names the issue filter panel gives the listeners of MultiChoiceFilterTreeView.
 */
public final class MultiChoiceSubFilterView {

    private MultiChoiceSubFilterView() {
    }

    public interface OnItemCheckListener<T> extends MultiChoiceFilterTreeView.OnSelectListener<T> {
    }

    public interface OnExpandChangeListener extends MultiChoiceFilterTreeView.OnChangeListener {
    }
}
