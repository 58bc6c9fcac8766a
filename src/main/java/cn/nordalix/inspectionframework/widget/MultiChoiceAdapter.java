/*
 * Keeps the selected adapter positions in a list and rebinds every row on each change. That makes
 * onBindViewHolder the one place where row state and click handlers are applied. Taps and long
 * presses go through toggle, method calls through setChecked and deselect. Both reach the private
 * select and deselect, which update the list, refresh the whole adapter and tell the listener the
 * position, the cause and the new count.
 */
package cn.nordalix.inspectionframework.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter whose rows can be selected. In single-click mode a tap toggles a row;
 * otherwise a long press starts selecting and taps toggle while anything is selected. Subclasses
 * call super.onBindViewHolder, which marks the row: the row view is activated and its Checkable
 * views are checked while the row is selected.
 */
public abstract class MultiChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The selection changed by a tap or long press on a row.
     */
    public static final int ACTION_USER = 0;
    /**
     * The selection changed by a method call.
     */
    public static final int ACTION_CODE = 1;

    /**
     * Positions as Integer objects in selection order; getSelectedPositions returns them sorted.
     */
    private final List<Integer> selectedPositions = new ArrayList<>();
    private boolean singleClickMode = false;
    private SelectionListener selectionListener;

    public void setSingleClickMode(boolean singleClickMode) {
        this.singleClickMode = singleClickMode;
        // Every row is rebound because checkbox visibility and tap behaviour depend on the mode.
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Shows or hides the row's checkbox: shown in single-click mode and while anything is selected.
     */
    public abstract void setCheckBoxVisible(@NonNull View itemView, boolean isVisible);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        boolean selected = selectedPositions.contains(position);
        // Applied on every bind because ViewHolders are recycled; otherwise a reused row would
        // keep the previous item's state.
        holder.itemView.setActivated(selected);
        markChecked(holder.itemView, selected);
        setCheckBoxVisible(holder.itemView, singleClickMode || !selectedPositions.isEmpty());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleClickMode || !selectedPositions.isEmpty()) {
                    // The position is read at tap time, since the holder may now show a different
                    // position than when it was bound; toggle ignores NO_POSITION.
                    toggle(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed. Outside single-click mode a
                // long press toggles even when nothing is selected, which is how selection starts.
                if (singleClickMode) {
                    return false;
                }
                toggle(holder.getAdapterPosition());
                return true;
            }
        });
    }

    /**
     * Walks the view tree depth-first and checks every Checkable; a Checkable ViewGroup is checked
     * itself and its children are not visited.
     */
    private static void markChecked(View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                markChecked(group.getChildAt(i), checked);
            }
        }
    }

    private void toggle(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (selectedPositions.contains(position)) {
            deselect(position, ACTION_USER);
        } else {
            select(position, ACTION_USER);
        }
    }

    /**
     * Selects the row at position.
     */
    public void setChecked(int position) {
        // The guard keeps a repeat call from adding a duplicate position or notifying the listener
        // twice.
        if (!selectedPositions.contains(position)) {
            select(position, ACTION_CODE);
        }
    }

    public void deselect(int position) {
        if (selectedPositions.contains(position)) {
            deselect(position, ACTION_CODE);
        }
    }

    private void select(int position, int action) {
        selectedPositions.add(position);
        // The first selection shows every row's checkbox outside single-click mode.
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onItemSelected(position, action, selectedPositions.size());
        }
    }

    private void deselect(int position, int action) {
        // Integer.valueOf selects remove(Object); remove(int) would treat the position as an
        // index, so removing position 5 from [5] would throw instead of emptying the list.
        selectedPositions.remove(Integer.valueOf(position));
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onItemDeselected(position, action, selectedPositions.size());
        }
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
        if (selectionListener != null) {
            // The listener hears ACTION_CODE and a count of 0 even when nothing was selected; this
            // class never calls onSelectAll.
            selectionListener.onDeselectAll(ACTION_CODE, 0);
        }
    }

    /**
     * The selected positions in ascending order, as a copy.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(selectedPositions);
        Collections.sort(positions);
        return positions;
    }

    public interface SelectionListener {
        void onItemSelected(int position, int action, int totalCount);

        void onItemDeselected(int position, int action, int totalCount);

        void onSelectAll(int action, int totalCount);

        void onDeselectAll(int action, int totalCount);
    }
}
