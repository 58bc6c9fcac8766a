/*
 * Lets the user pick repair staff for a task, either one leader repairer (issue role type 10,
 * single choice) or several common repairers (type 20, multi choice). The static launch methods
 * pass the task, the role type and any earlier choice; initViews shows that choice and builds one
 * PersonListFragment tab for each candidate group that has users. The public methods
 * setPersonListFragment, selectUser and setUserSelected let other code register the list fragment
 * and change the selection, and refreshPersonList pushes the current selection back to that
 * fragment. Single choice returns USER_ID as soon as a person is picked or cleared; multi choice
 * collects chips and returns USER_IDS_STR on back.
 */
package cn.nordalix.buildingqm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.FixingPresetHelper;
import cn.nordalix.buildingqm.biz.manager.RoleManager;
import cn.nordalix.buildingqm.biz.manager.UserManager;
import cn.nordalix.buildingqm.databinding.SelectPersonBinding;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.buildingqm.ui.adapter.SelectedPersonAdapter;
import cn.nordalix.buildingqm.ui.fragment.PersonListFragment;
import cn.nordalix.framework.util.StringUtil;
import cn.nordalix.inspectionframework.common.ListUtils;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.utils.TabViewFactory;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectPersonActivity extends BaseInspectionActivity {
    /**
     * User id returned when the selection is cleared, so callers receive 0 rather than a missing
     * extra.
     */
    public static final Long DEFAULT_ID = 0L;
    private Context context;
    private SelectPersonBinding binding;
    private FragmentTabHost tabHost;
    /**
     * Tags of the added tabs in the order added, "60", "20", "40", each present only when its
     * group had users.
     */
    private List<String> tabTags = new ArrayList<>();
    private PersonListFragment personListFragment;
    /**
     * Only null-checked in the tab listener; when set, its action view is collapsed on every tab
     * switch.
     */
    private MenuItem searchMenuItem;
    /**
     * 10 for a single leader repairer, 20 for several common repairers; read from the intent with
     * 10 as default.
     */
    private int issueRoleType;
    /**
     * Decided from issueRoleType in initViews; stays false for any type other than 20.
     */
    private boolean multiChoice;
    /**
     * Created only in multi-choice mode, so the methods that touch it need multiChoice to be true.
     */
    private SelectedPersonAdapter selectedUserAdapter;

    /**
     * Single-choice pick, preset from KEY_OLD_USER_ID and replaced by finishWithUser.
     */
    private User selectedUser;
    private Long taskId;
    private Long areaId;
    private String checkItemKey;

    @Override
    protected boolean hideToolbarShadow() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_select_person, null, false);
        setContentView(binding.getRoot());
        context = this;

        // Absent task or area extras fall back to INVALID_LONG_ID; the area only matters for the
        // preset tab.
        taskId = getIntent().getLongExtra("KEY_TASK_ID", BuildingConstants.INVALID_LONG_ID);
        areaId = getIntent().getLongExtra("KEY_AREA_ID", BuildingConstants.INVALID_LONG_ID);
        checkItemKey = getIntent().getStringExtra("KEY_CHECK_ITEM_KEY");

        issueRoleType = getIntent().getIntExtra("KEY_ISSUE_ROLE_TYPE", 10);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void initViews() {
        // Types other than 10 and 20 set no titles and stay single choice.
        switch (issueRoleType) {
            case 10:
                multiChoice = false;
                setTitleText(getResources().getString(R.string.select_leader_repairer));
                binding.tvSelectResultTitle.setText(R.string.leader_repairer);
                binding.tvClearPerson.setText(R.string.clear_leader_repairer);
                break;
            case 20:
                multiChoice = true;
                setTitleText(getResources().getString(R.string.select_common_repairer));
                binding.tvSelectResultTitle.setText(R.string.common_repairer);
                binding.tvClearPerson.setText(R.string.clear_common_repairer);
                break;
        }

        //多选的时候，用户列表
        if (multiChoice) {
            binding.rvSelectedPersonList.setVisibility(View.VISIBLE);
            List<User> selectedUsers = null;
            // Earlier multi-choice picks arrive as one string of ids; with none, the adapter
            // starts from a null list.
            String userIdsStr = getIntent().getStringExtra("KEY_OLD_USER_IDS_STRING");
            if (!TextUtils.isEmpty(userIdsStr)) {
                List<Long> ids = ListUtils.parseLongList(userIdsStr);
                if (ids.size() > 0) {
                    selectedUsers = UserManager.getInstance().getUsersByIds(ids);
                }
            }
            selectedUserAdapter = new SelectedPersonAdapter(selectedUsers);
            binding.rvSelectedPersonList.setAdapter(selectedUserAdapter);
            ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(this)
                    .setChildGravity(48)
                    .setScrollingEnabled(true)
                    .setGravityResolver(new IChildGravityResolver() {
                        @Override
                        public int getItemGravity(int position) {
                            return Gravity.CENTER;
                        }
                    })
                    .build();
            binding.rvSelectedPersonList.setLayoutManager(chipsLayoutManager);
            binding.rvSelectedPersonList.addItemDecoration(new SpacingItemDecoration(
                    getResources().getDimensionPixelOffset(R.dimen.common_second_gap),
                    getResources().getDimensionPixelOffset(R.dimen.common_second_gap)));

            // Tapping a chip deselects that user and pushes the reduced selection to the list
            // fragment.
            binding.rvSelectedPersonList.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    User temp = (User) adapter.getData().get(position);
                    setUserSelected(false, temp);
                    refreshPersonList();
                }
            });
        } else {  //单选时，获取预设的用户
            binding.tvSelectResult.setVisibility(View.VISIBLE);
            Long oldUserId = getIntent().getLongExtra("KEY_OLD_USER_ID", BuildingConstants.INVALID_LONG_ID);
            // The earlier pick is shown only when its id was passed and that user still loads.
            if (!oldUserId.equals(BuildingConstants.INVALID_LONG_ID)) {
                User temp = UserManager.getInstance().getUserById(oldUserId);
                if (temp != null) {
                    selectedUser = temp;
                    binding.tvSelectResult.setText(temp.getReal_name());
                }
            }
        }

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments go into the real_tab_content container, and the divider between tab
        // indicators is removed.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.getTabWidget().setDividerDrawable(null);

        // The preset tab (tag 60) appears only for an area-scoped launch: a valid area, a
        // non-empty check item key and preset users for that task, area and item. Its fragment
        // receives the task, area and key so it can list those users.
        if (areaId != BuildingConstants.INVALID_LONG_ID && !TextUtils.isEmpty(checkItemKey)
                && FixingPresetHelper.getInstance().hasUsers(taskId, areaId, checkItemKey)) {
            Bundle presetArgs = new Bundle();
            presetArgs.putInt("ARG_KEY_TASK_ROLE_TYPE", 60);
            presetArgs.putBoolean("ARG_KEY_IS_MULTI_CHOICE", multiChoice);
            presetArgs.putLong("KEY_TASK_ID", taskId);
            presetArgs.putLong("KEY_AREA_ID", areaId);
            presetArgs.putString("KEY_CHECK_ITEM_KEY", checkItemKey);
            TabHost.TabSpec presetTab = tabHost.newTabSpec(String.valueOf(60))
                    .setIndicator(TabViewFactory.createTabNameView(this, R.string.corrective_presetor));
            tabHost.addTab(presetTab, PersonListFragment.class, presetArgs);
            tabTags.add(presetTab.getTag());
        }

        // The role 20 tab is added only when RoleManager reports matching users for this task.
        if (RoleManager.getInstance().hasUsersWithOnlyRole20(taskId)) {
            Bundle repairerArgs = new Bundle();
            repairerArgs.putLong("KEY_TASK_ID", taskId);
            repairerArgs.putInt("ARG_KEY_TASK_ROLE_TYPE", 20);
            repairerArgs.putBoolean("ARG_KEY_IS_MULTI_CHOICE", multiChoice);
            TabHost.TabSpec repairerTab = tabHost.newTabSpec(String.valueOf(20)).setIndicator(TabViewFactory
                    .createTabNameView(this, R.string.corrective_person));
            tabHost.addTab(repairerTab, PersonListFragment.class, repairerArgs);
            tabTags.add(repairerTab.getTag());
        }

        // The role 40 tab is added last, so with all three groups present the tab order is 60, 20,
        // 40.
        if (RoleManager.getInstance().hasUsersWithBothRoles(taskId)) {
            Bundle bothRolesArgs = new Bundle();
            bothRolesArgs.putLong("KEY_TASK_ID", taskId);
            bothRolesArgs.putInt("ARG_KEY_TASK_ROLE_TYPE", 40);
            bothRolesArgs.putBoolean("ARG_KEY_IS_MULTI_CHOICE", multiChoice);
            TabHost.TabSpec bothRolesTab = tabHost.newTabSpec(String.valueOf(40))
                    .setIndicator(TabViewFactory.createTabNameView(this, R.string.tab_title_both_repairer_and_checker));
            tabHost.addTab(bothRolesTab, PersonListFragment.class, bothRolesArgs);
            tabTags.add(bothRolesTab.getTag());
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                if (SelectPersonActivity.this.searchMenuItem != null) {
                    SelectPersonActivity.this.searchMenuItem.collapseActionView();
                }
            }
        });

        // With one tab or none the tab strip is hidden; two or more show it with a shadow.
        if (tabHost.getTabWidget().getChildCount() > 1) {
            showTabShadow();
        } else {
            tabHost.getTabWidget().setVisibility(View.GONE);
        }

        // Clearing empties the chips in multi choice and keeps the screen open; in single choice
        // it returns at once with DEFAULT_ID.
        binding.tvClearPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiChoice) {
                    selectedUserAdapter.setNewData(null);
                    refreshPersonList();
                } else {
                    finishWithUser(null);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is how multi choice returns its picks, always with RESULT_OK; single choice leaves
        // without a result set here.
        if (multiChoice) {
            returnSelectedUserIds();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Must be called before refreshPersonList, which uses this fragment without a null check.
     */
    public void setPersonListFragment(PersonListFragment personListFragment) {
        this.personListFragment = personListFragment;
    }

    public void refreshPersonList() {
        // Multi choice sends the whole chip list; single choice sends a one-item list, or nothing
        // when no one is selected.
        if (multiChoice) {
            personListFragment.selectUsers(selectedUserAdapter.getData());
        } else {
            if (selectedUser != null) {
                List<User> users = new ArrayList<>();
                users.add(selectedUser);
                personListFragment.selectUsers(users);
            }
        }
    }

    /**
     * A single-choice pick ends the screen immediately with that user's id.
     */
    public void selectUser(User user) {
        finishWithUser(user);
    }

    /**
     * Adds or removes one chip user; contains() keeps duplicates out and skips removing a user who
     * is absent. Valid only in multi choice, since the adapter is null otherwise.
     */
    public void setUserSelected(boolean selected, User user) {
        if (selected) {
            if (!selectedUserAdapter.getData().contains(user)) {
                selectedUserAdapter.getData().add(user);
                selectedUserAdapter.notifyDataSetChanged();
            }
        } else {
            if (selectedUserAdapter.getData().contains(user)) {
                selectedUserAdapter.removeUser(user);
            }
        }
    }

    /**
     * Starts with request code 1; a null oldUserId is left out, so initViews reads INVALID_LONG_ID
     * and preselects nobody. No area is passed, so the preset tab cannot appear.
     */
    public static void launchSelectPerson(Activity context, @NonNull Long taskId, int issueRoleType, @Nullable Long oldUserId) {
        Intent intent = new Intent(context, SelectPersonActivity.class);
        intent.putExtra("KEY_ISSUE_ROLE_TYPE", issueRoleType);
        if (oldUserId != null) {
            intent.putExtra("KEY_OLD_USER_ID", oldUserId);
        }
        intent.putExtra("KEY_TASK_ID", taskId);
        context.startActivityForResult(intent, 1);
    }

    /**
     * Same as launchSelectPerson plus the area and check item key, which enable the preset tab
     * when that area and item have preset users.
     */
    public static void launchSelectPersonWithArea(Activity context, @NonNull Long taskId, int issueRoleType, @Nullable Long oldUserId,
                                                  Long areaId, String checkItemKey) {
        Intent intent = new Intent(context, SelectPersonActivity.class);
        intent.putExtra("KEY_ISSUE_ROLE_TYPE", issueRoleType);
        if (oldUserId != null) {
            intent.putExtra("KEY_OLD_USER_ID", oldUserId);
        }
        intent.putExtra("KEY_TASK_ID", taskId);
        intent.putExtra("KEY_AREA_ID", areaId);
        intent.putExtra("KEY_CHECK_ITEM_KEY", checkItemKey);

        context.startActivityForResult(intent, 1);
    }

    /**
     * Puts USER_ID as the user's id, or DEFAULT_ID (0) for null, and finishes with RESULT_OK.
     */
    private void finishWithUser(@Nullable User user) {
        selectedUser = user;
        Intent intent = new Intent();
        intent.putExtra("USER_ID", selectedUser != null ? selectedUser.getId() : SelectPersonActivity.DEFAULT_ID);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Starts with request code 2; an empty id string is not passed, so the chips start empty.
     */
    public static void launchSelectPersonForUserIds(Activity context, @NonNull Long taskId, int issueRoleType, @Nullable String userIdsStr) {
        Intent intent = new Intent(context, SelectPersonActivity.class);
        intent.putExtra("KEY_TASK_ID", taskId);
        intent.putExtra("KEY_ISSUE_ROLE_TYPE", issueRoleType);
        if (!StringUtil.isEmpty(userIdsStr)) {
            intent.putExtra("KEY_OLD_USER_IDS_STRING", userIdsStr);
        }
        context.startActivityForResult(intent, 2);
    }

    /**
     * An empty selection returns an empty string; otherwise UserManager joins the chip users' ids
     * into the one USER_IDS_STR extra.
     */
    private void returnSelectedUserIds() {
        Intent intent = new Intent();
        String userIdsStr = "";
        if (selectedUserAdapter.getData().size() > 0) {
            userIdsStr = UserManager.getInstance().joinUserIds(selectedUserAdapter.getData());
        }
        intent.putExtra("USER_IDS_STR", userIdsStr);
        setResult(RESULT_OK, intent);
        finish();
    }
}
