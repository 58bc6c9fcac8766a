/*
 * Base adapter for list and grid widgets. The widget calls getView(position, convertView, parent),
 * which inflates a row the first time, attaches a ViewHolder to it as its tag and passes both to
 * the subclass's three-argument getView. Recycled rows bring their holder back through the tag, so
 * each view id is looked up once per row. The rows shown come from the list field, which setData
 * and clear replace, each time notifying the widget.
 */
package cn.nordalix.framework.widget.adapter.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are inflated from getLayoutId and filled in
 * getView(position, convertView, holder). The list is kept by reference: setData and clear swap
 * it, they never change the list passed in. A null list shows no rows. Item ids are positions.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public CommonListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Layout of one row.
     */
    public abstract int getLayoutId();

    /**
     * Fills the row (convertView, inflated from getLayoutId) for position and returns it. holder
     * finds the row's views.
     */
    public abstract View getView(int position, View convertView, ViewHolder holder);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with parent but attachToRoot false gives the row layout params from parent
            // without adding it; the widget adds the row itself.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            // Rows must keep this tag, because on reuse it is cast back to ViewHolder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getView(position, convertView, holder);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they do not stay with an item across setData.
        return position;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Shows list (kept by reference) and redraws.
     */
    public void setData(List<T> list) {
        this.list = list;
        // notifyDataSetChanged makes the widget call getCount and getView again.
        notifyDataSetChanged();
    }

    /**
     * Shows no rows. The previous list itself is left as it was.
     */
    public void clear() {
        // A new empty list replaces the old one, so later changes to the old list no longer reach
        // the adapter.
        setData(new ArrayList<T>());
    }

    /**
     * Finds a row's views by id once and keeps them for the row's reuse.
     */
    public class ViewHolder {

        private final View itemView;
        private final SparseArray<View> views = new SparseArray<>();

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                // An id missing from the row stores null, which reads back as a miss, so it is
                // searched again on every call.
                views.put(id, view);
            }
            return view;
        }
    }
}
