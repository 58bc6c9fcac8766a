/*
 * Shows the people picked so far by real name and lets the caller drop one with removeUser. That
 * method compares entries with equals and removes matches through the base adapter's remove, which
 * also notifies the list.
 */
package cn.nordalix.buildingqm.ui.adapter;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.User;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectedPersonAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    public SelectedPersonAdapter(List<User> data) {
        super(R.layout.item_selected_person_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, User item) {
        helper.setText(R.id.tv_person_name, item.getReal_name());
    }


    /**
     * Returns true when at least one entry equal to the given user was found and removed, and
     * false otherwise, including for an empty list.
     */
    public boolean removeUser(User delUser) {
        boolean removed = false;
        User selectedUser = null;
        for (int i = 0; i < getData().size(); i++)
            if (getData().get(i).equals(delUser)) {
                selectedUser = getData().get(i);
                remove(i);
            }
        if (selectedUser != null) {
            removed = true;
        }
        return removed;
    }
}
