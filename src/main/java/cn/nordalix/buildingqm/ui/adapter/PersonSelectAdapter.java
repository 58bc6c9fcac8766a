/*
 * Lists users by name so that one or several can be picked, and marks the first user of each spell
 * letter with that letter. Selection state lives in MultiChoiceAdapter. The listener set in the
 * constructor turns its select and deselect events into OnUserSelectListener calls that pass users
 * rather than positions. In single-select mode, a new pick deselects every other picked row while
 * isNotifying is off, so only the chosen user is reported.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.framework.util.StringUtil;
import cn.nordalix.inspectionframework.widget.MultiChoiceAdapter;

import java.util.List;

public class PersonSelectAdapter extends MultiChoiceAdapter {

    private Context context;
    private List<User> users;

    private boolean isMultiSelect = true;
    /**
     * False only while uncheckOthers runs, so the deselections it causes are not forwarded.
     */
    private boolean isNotifying = true;

    private OnUserSelectListener onUserSelectListener;

    public PersonSelectAdapter(Context context, List<User> users, boolean isMultiSelect) {
        this.context = context;
        this.users = users;
        this.isMultiSelect = isMultiSelect;
        initChoiceListener();
    }

    private void initChoiceListener() {
        setSingleClickMode(true);
        setSelectionListener(new MultiChoiceAdapter.SelectionListener() {
            @Override
            public void onItemSelected(int position, int action, int totalCount) {
                // In multi-select each tick is forwarded as checked. In single-select every other
                // ticked row is deselected first, with forwarding off, and only then is the chosen
                // user reported.
                if (onUserSelectListener != null && isNotifying) {
                    // 注意这个用户为被选中的
                    User selectedUser = users.get(position);
                    if (isMultiSelect) {
                        onUserSelectListener.onUserCheckedChanged(true, selectedUser);
                    } else {
                        // 单选，并把其它不选中
                        isNotifying = false;
                        uncheckOthers(position);
                        isNotifying = true;
                        onUserSelectListener.onSingleUserSelected(selectedUser);
                    }
                }
            }

            @Override
            public void onItemDeselected(int position, int action, int totalCount) {
                // Only multi-select reports an unticked user; in single-select a deselection
                // produces no call.
                if (onUserSelectListener != null && isNotifying) {
                    // 注意这个用户为被取消选中的
                    User unselectedUser = users.get(position);
                    if (isMultiSelect) {
                        onUserSelectListener.onUserCheckedChanged(false, unselectedUser);
                    }
                }
            }

            // Select-all and deselect-all are not forwarded.
            @Override
            public void onSelectAll(int action, int totalCount) {

            }

            @Override
            public void onDeselectAll(int action, int totalCount) {

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public PersonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_person, parent, false);
        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((PersonViewHolder) holder, position);
    }

    public void bindItem(final PersonViewHolder holder, int position) {
        // Called first so the base adapter can apply its selection state to the row.
        super.onBindViewHolder(holder, position);
        User item = users.get(position);

        // The letter shows only on the first user in the list whose upper-cased first spell
        // character equals this row's first spell character. For spells Li, Liu and Ma, rows 0 and
        // 2 show L and M and row 1 hides its letter, so users sharing a first letter must sit
        // together for each letter to appear once.
        int key = getSpellSectionKey(position);
        int firstPosition = findSectionPosition(key);
        if (position == firstPosition) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(item.getSpell().substring(0, 1));
        } else {
            holder.letterView.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.getReal_name());
    }

    @Override
    public int getItemCount() {
        // A null user list counts as empty.
        return users == null ? 0 : users.size();
    }

    @Override
    public void setCheckBoxVisible(@NonNull View itemView, boolean isVisible) {
        AppCompatCheckBox cbItem = (AppCompatCheckBox) itemView.findViewById(R.id.cb_item);

        if (isVisible) {
            cbItem.setVisibility(View.VISIBLE);
        } else {
            cbItem.setVisibility(View.GONE);
        }
    }

    /**
     * Deselects every selected position except the given one.
     */
    private void uncheckOthers(int position) {
        List<Integer> checkedPositions = getSelectedPositions();
        for (int i = 0; i < checkedPositions.size(); i++) {
            int checkedPosition = checkedPositions.get(i);
            if (position != checkedPosition) {
                deselect(checkedPosition);
            }
        }
    }

    public List<User> getUsers() {
        return users;
    }

    public void setOnUserSelectListener(OnUserSelectListener onUserSelectListener) {
        this.onUserSelectListener = onUserSelectListener;
    }

    /**
     * Returns the first spell character as an int, or 0 for an empty spell.
     */
    private int getSpellSectionKey(int position) {
        String name = users.get(position).getSpell();
        return !StringUtil.isEmpty(name) ? (int) name.charAt(0) : 0;
    }

    /**
     * A linear scan, so each bind can walk the whole user list; returns -1 when nothing matches.
     */
    private int findSectionPosition(int k) {
        for (int i = 0; i < getItemCount(); i++) {
            if (users.get(i).getSpell().toUpperCase().charAt(0) == k) {
                return i;
            }
        }
        return -1;
    }

    /**
     * onSingleUserSelected fires only in single-select mode, and onUserCheckedChanged only in
     * multi-select mode.
     */
    public interface OnUserSelectListener {
        void onSingleUserSelected(User user);

        void onUserCheckedChanged(boolean checked, User user);
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        final TextView letterView;
        final TextView nameView;

        PersonViewHolder(View itemView) {
            super(itemView);
            letterView = (TextView) itemView.findViewById(R.id.tv_letter);
            nameView = (TextView) itemView.findViewById(R.id.tv_person_name);
        }
    }
}
