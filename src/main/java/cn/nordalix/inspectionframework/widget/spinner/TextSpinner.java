/*
 * Renames SpinnerView's parts: subclasses write getDisplayText, which getItemText forwards to, and
 * pass an OnItemSelectListener, an OnItemSelectedListener with no added methods.
 */
package cn.nordalix.inspectionframework.widget.spinner;

import android.content.Context;

import java.util.List;

/**
 * SpinnerView under the names the issue screen uses.
 */
public abstract class TextSpinner<T> extends SpinnerView<T> {

    public TextSpinner(Context context, List<T> dataList, OnItemSelectListener<T> listener) {
        super(context, dataList, listener);
    }

    public abstract String getDisplayText(T item);

    @Override
    public String getItemText(T item) {
        return getDisplayText(item);
    }

    public interface OnItemSelectListener<T> extends OnItemSelectedListener<T> {
    }
}
