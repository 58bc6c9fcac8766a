/*
 * Shows a selectable, letter-indexed list of a task's users inside SelectPersonActivity. The
 * arguments decide which role-based user set is loaded. Each user gets a sort key built from the
 * real name, and the list is sorted by it. A side letter bar scrolls to the first user under the
 * touched letter. Selection events are forwarded to the activity, which can push a selection back
 * through selectUsers while forwarding is muted.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.FixingPresetHelper;
import cn.nordalix.buildingqm.biz.manager.RoleManager;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.buildingqm.ui.SelectPersonActivity;
import cn.nordalix.buildingqm.ui.adapter.PersonSelectAdapter;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.widget.ListSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PersonListFragment extends BaseFragment {

    private Context context;
    private View rootView;
    private Long taskId;
    private Long areaId;
    private String checkItemKey;
    private Bundle arguments;
    private Integer taskRoleType;
    private List<User> users = new ArrayList<>();
    private List<User> displayUsers = new ArrayList<>();
    private RecyclerView recyclerView;
    private ListSideBar sideBar;
    private TextView dialogText;
    private PersonSelectAdapter adapter;
    private boolean multiChoice = false; // 默认为单选
    /**
     * Cleared only while selectUsers rebuilds the checks, so those programmatic changes are not
     * forwarded to the activity.
     */
    private boolean listenerEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so arguments, users and the side bar are set up once per
        // fragment instance even if onCreateView runs again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_person_list, container, false);
            context = getActivity();
            loadArguments();
            initSideBar();
        }
        return rootView;
    }

    /**
     * Each resume registers this fragment with SelectPersonActivity again and asks it to refresh.
     * This requires the host to be that activity.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((SelectPersonActivity) getActivity()).setPersonListFragment(this);
        ((SelectPersonActivity) getActivity()).refreshPersonList();
    }

    private void loadArguments() {
        // 20 applies only when there are no arguments. With arguments, a missing key yields 0,
        // which matches no branch in loadUsers and leaves the list empty.
        taskRoleType = 20;
        arguments = getArguments();
        if (arguments != null) {
            taskId = arguments.getLong("KEY_TASK_ID");
            areaId= arguments.getLong("KEY_AREA_ID", BuildingConstants.INVALID_LONG_ID);
            checkItemKey = arguments.getString("KEY_CHECK_ITEM_KEY");
            taskRoleType = arguments.getInt("ARG_KEY_TASK_ROLE_TYPE");
            // Multi-choice defaults to true when arguments exist but lack the key. The field
            // default of false applies only when there are no arguments.
            multiChoice = arguments.getBoolean("ARG_KEY_IS_MULTI_CHOICE", true);
        }

        loadUsers();
    }

    public void loadUsers() {
        if (taskRoleType.equals(20)) {
            users = RoleManager.getInstance().getUsersWithOnlyRole20(taskId);
        } else if(taskRoleType.equals(60)){
            // Role 60 loads preset users only when both an area id and a check item key were
            // given. Otherwise users keeps its previous contents.
            if (areaId != BuildingConstants.INVALID_LONG_ID && !TextUtils.isEmpty(checkItemKey)) {
                users = FixingPresetHelper.getInstance().getUsersForPreset(taskId, areaId, checkItemKey);
            }
        } else if(taskRoleType.equals(40)){
            users = RoleManager.getInstance().getUsersWithBothRoles(taskId);
        }

        // The sort key is the uppercased toPinyinInitials result, or # when that is empty. # sorts
        // before A to Z under String.compareTo, so those users come first.
        for (User user : users) {
            String spell = toPinyinInitials(user.getReal_name()).toUpperCase();
            if (TextUtils.isEmpty(spell))
                user.setSpell("#");
            else
                user.setSpell(spell);
        }

        Collections.sort(users, new Comparator<User>(){
            @Override
            public int compare(User user0, User user1) {
                return user0.getSpell().compareTo(user1.getSpell());
            }
        });

        // displayUsers is refilled in place, so the list object handed to the adapter keeps its
        // identity.
        displayUsers.clear();
        displayUsers.addAll(users);
    }

    private void initSideBar() {
        sideBar = rootView.findViewById(R.id.side_bar_person_list);
        dialogText = rootView.findViewById(R.id.tv_side_bar_dialog);
        sideBar.setDialogTextView(dialogText);

        recyclerView = rootView.findViewById(R.id.rv_person_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        sideBar.initLetters();

        sideBar.setOnTouchItemChangedListener(new ListSideBar.ItemSelectedListener() {
            @Override
            public void onItemSelected(ListSideBar.IndexItem item) {
                List<User> users = adapter.getUsers();
                // Users are sorted by spell, so the first match is the top of that letter's group.
                // Offset 0 scrolls it to the top of the view.
                for (int i = 0; i < users.size(); i++) {
                    String spell = users.get(i).getSpell();

                    if (!TextUtils.isEmpty(spell) && String.valueOf(spell.charAt(0)).toUpperCase().equals(item.getLabel())) {
                        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                        llm.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });

        initAdapter();
    }

    private void initAdapter() {

        adapter = new PersonSelectAdapter(context, displayUsers, multiChoice);
        recyclerView.setAdapter(adapter);
        adapter.setOnUserSelectListener(new PersonSelectAdapter.OnUserSelectListener() {
            @Override
            public void onSingleUserSelected(User user) {
                if (listenerEnabled) {
                    ((SelectPersonActivity)getActivity()).selectUser(user);
                }
            }

            @Override
            public void onUserCheckedChanged(boolean checked, User user) {
                if (listenerEnabled) {
                    ((SelectPersonActivity)getActivity()).setUserSelected(checked, user);
                }
            }
        });
    }

    /**
     * 根据给定的人员集合为人员选择列表设置选择状态
     */
    public void selectUsers(List<User> users) {
        listenerEnabled = false;
        adapter.clearSelection();

        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Matching uses List.contains, so it depends on User.equals.
            if (users.contains(adapter.getUsers().get(i))) {
                adapter.setChecked(i);
            }
        }
        listenerEnabled = true;
    }


    /**
     * Returns as soon as a Latin letter is met, giving only that letter in upper case. Before
     * that, it appends every pinyin4j reading of each character. Example: "3a" gives "A"; a string
     * with no letters and no readings gives an empty string.
     */
    private static String toPinyinInitials(String str) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < str.length(); i++) {
            if (String.valueOf(str.charAt(i)).matches("[A-Za-z]"))
                return String.valueOf(str.charAt(i)).toUpperCase();

            String[] pinyinArray = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(str.charAt(i));
            if (pinyinArray != null && pinyinArray.length > 0) {
                for (String pinyin : pinyinArray) {
                    sb.append(pinyin);
                }
            }
        }

        return sb.toString();
    }
}
