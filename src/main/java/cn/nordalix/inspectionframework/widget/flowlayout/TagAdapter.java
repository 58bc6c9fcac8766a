/*
 * Wraps a list of items for TagFlowLayout, which asks it for the count and for each item and has
 * subclasses build the view of every tag.
 */
package cn.nordalix.inspectionframework.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Makes the view of each tag of a TagFlowLayout.
 */
public abstract class TagAdapter<T> {
    private final List<T> tagDatas;

    public TagAdapter(List<T> datas) {
        this.tagDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty, so TagFlowLayout.setAdapter then adds no tags.
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    /**
     * The view of one tag; parent is the TagView it will be put in.
     */
    public abstract View getView(TagView parent, int position, T t);
}
