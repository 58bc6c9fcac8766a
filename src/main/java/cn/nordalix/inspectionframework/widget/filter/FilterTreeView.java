/*
 * Builds a single-choice filter section from a clickable header and a hidden content area holding
 * a first row and a NodeAdapter list. The subclass supplies the tree through getChildNodes and
 * getNodeName and fills the top level with adapter.setNodes. openedNode, the adapter's shown list
 * and the first row's text move together: opening a node sets all three, and setOpen(false) resets
 * all three to the top level. Every choice goes through select, which sets the header, closes the
 * section and then calls the listener.
 */
package cn.nordalix.inspectionframework.widget.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.framework.widget.NoScrollListView;
import cn.nordalix.inspectionframework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Collapsible single-choice section of a filter panel. The header shows the choice, or the "all"
 * title while nothing is chosen; a tap opens the list. The first row chooses all; a node with
 * children opens them, and its first row then chooses the node itself; a node without children is
 * chosen. Choosing closes the list and tells the listener (null for all). Closing goes back to the
 * top level.
 */
public abstract class FilterTreeView<T> extends LinearLayout {
    protected NodeAdapter adapter;

    private TextView titleText;
    private ImageView indicatorIcon;
    private LinearLayout contentLayout;
    private TextView selectAllText;
    /**
     * The node whose children are listed, or null at the top level.
     */
    private T openedNode;
    private OnNodeSelectListener<T> onNodeSelectListener;

    public FilterTreeView(Context context) {
        this(context, null);
    }

    public FilterTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // initViews calls getItemTitleResId during construction, before subclass field
        // initializers have run, so the subclass must answer without using its own fields.
        initViews();
    }

    private void initViews() {
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        LinearLayout headerLayout = new LinearLayout(getContext());
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setPadding(padding, padding, padding, padding);
        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleText.setTextColor(getResources().getColor(R.color.primary_text_color));
        headerLayout.addView(titleText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // setOpen swaps this image between the down and up arrows.
        indicatorIcon = new ImageView(getContext());
        indicatorIcon.setBackgroundResource(R.drawable.ic_expanddown1);
        headerLayout.addView(indicatorIcon);
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content's visibility is the only record of whether the section is open.
                setOpen(contentLayout.getVisibility() != VISIBLE);
            }
        });
        addView(headerLayout);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setVisibility(GONE);
        selectAllText = newRowText(padding);
        selectAllText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the top level openedNode is null, which chooses all; inside a node it chooses
                // that node. The argument is read before select closes the section and clears
                // openedNode.
                select(openedNode);
            }
        });
        contentLayout.addView(selectAllText);
        NoScrollListView nodeListView = new NoScrollListView(getContext());
        adapter = new NodeAdapter();
        nodeListView.setAdapter(adapter);
        nodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                T node = adapter.getItem(position);
                List<T> children = getChildNodes(node);
                if (children == null || children.isEmpty()) {
                    select(node);
                } else {
                    // Opening replaces openedNode rather than stacking it. After going two levels
                    // down, the first row chooses the deeper node, and closing returns straight to
                    // the top level.
                    openedNode = node;
                    adapter.show(children);
                    selectAllText.setText(getSelectAllTitleResId());
                }
            }
        });
        contentLayout.addView(nodeListView);
        addView(contentLayout);
        selectAllText.setText(getItemTitleResId());
        resetTitle();
    }

    private TextView newRowText(int padding) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(getResources().getColor(R.color.second_text_color));
        // Rows are indented twice as far on the left as the header: 24 dp against 12 dp.
        text.setPadding(padding * 2, padding, padding, padding);
        return text;
    }

    private void setOpen(boolean open) {
        contentLayout.setVisibility(open ? VISIBLE : GONE);
        indicatorIcon.setBackgroundResource(open ? R.drawable.ic_expandup1 : R.drawable.ic_expanddown1);
        if (!open) {
            openedNode = null;
            // Switching back to rootNodes here means the list always reopens at the top level.
            adapter.show(adapter.rootNodes);
            selectAllText.setText(getItemTitleResId());
        }
    }

    private void select(@Nullable T node) {
        if (node == null) {
            resetTitle();
        } else {
            titleText.setText(getNodeName(node));
        }
        // The section closes before the listener runs, so the listener sees openedNode already
        // cleared and the list back at the top level.
        setOpen(false);
        if (onNodeSelectListener != null) {
            onNodeSelectListener.onNodeSelected(node);
        }
    }

    private void resetTitle() {
        titleText.setText(getItemTitleResId());
    }

    /**
     * Back to nothing chosen, at the top level, closed. The listener is not told.
     */
    public void resetFilter() {
        resetTitle();
        setOpen(false);
    }

    public void setOnFilterNodeSelectListener(OnNodeSelectListener<T> onNodeSelectListener) {
        this.onNodeSelectListener = onNodeSelectListener;
    }

    /**
     * Title of the section while nothing is chosen, also the text of the top level's first row.
     */
    public abstract int getItemTitleResId();

    /**
     * Text of the first row inside an opened node.
     */
    protected int getSelectAllTitleResId() {
        return getItemTitleResId();
    }

    /**
     * The children of a node; null or empty for a node that is chosen directly.
     */
    public abstract List<T> getChildNodes(T parent);

    public abstract String getNodeName(T node);

    /**
     * The rows of the list: the top-level nodes, or the children of the opened node.
     */
    public class NodeAdapter extends BaseAdapter {
        /**
         * setNodes keeps rootNodes by reference rather than copying it. shownNodes points either
         * at rootNodes or at a child list from getChildNodes.
         */
        private List<T> rootNodes = new ArrayList<>();
        private List<T> shownNodes = rootNodes;

        /**
         * The top-level nodes.
         */
        public void setNodes(List<T> nodes) {
            // null becomes an empty list, so the section opens to just the first row.
            rootNodes = nodes == null ? new ArrayList<T>() : nodes;
            show(rootNodes);
        }

        private void show(List<T> nodes) {
            shownNodes = nodes;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shownNodes.size();
        }

        @Override
        public T getItem(int position) {
            return shownNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, and each new row is built with newRowText like
            // the first row, so all rows look alike.
            TextView text = convertView != null ? (TextView) convertView
                    : newRowText(Math.round(12 * getResources().getDisplayMetrics().density));
            text.setText(getNodeName(getItem(position)));
            return text;
        }
    }

    public interface OnNodeSelectListener<T> {
        /**
         * node is null when all was chosen.
         */
        void onNodeSelected(@Nullable T node);
    }
}
