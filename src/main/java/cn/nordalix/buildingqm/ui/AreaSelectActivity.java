/*
 * Lets the user drill down a task's area tree and returns one chosen Area to the calling activity.
 * onCreate loads the task and its allowed area types, then builds the tree off the main thread and
 * wires up the list only on success, so the views and listeners do not exist before the tree
 * arrives. Tapping a row either finishes with that area when it has no selectable children or
 * descends into those children. pathStack and selectedAreas grow together on each descent and
 * shrink together when the path card is tapped, which keeps the breadcrumb text and the shown list
 * in step.
 */
package cn.nordalix.buildingqm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.framework.structure.tree.CheckTree;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.utils.LoadingDialogHelper;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;

public class AreaSelectActivity extends BaseInspectionActivity {

    /**
     * Each entry is the list that was on screen before a descent, and the top one is what the path
     * card restores; its size always equals selectedAreas' size.
     */
    private Stack<List<Area>> pathStack = new Stack<>();
    private List<Integer> positionStack = new LinkedList<>();
    private AreaAdapter areaAdapter;
    /**
     * Breadcrumb from the root to the current level; its last element is the area whose children
     * are listed.
     */
    private List<Area> selectedAreas = new LinkedList<>();

    private List<Area> areas;
    private CheckTree<Area, Long> areaTree;
    private List<Integer> areaTypes = Collections.EMPTY_LIST;

    private Task task;

    private CardView cardPath;
    private TextView pathText;
    private CardView selectAllCard;
    private ListView areaListView;

    /**
     * Starts the picker for a result with request code 12; the result carries the chosen Area
     * under the "area" extra.
     */
    public static void start(@NonNull Activity activity, @NonNull long taskId) {
        Intent intent = new Intent(activity, AreaSelectActivity.class);
        intent.putExtra("TASK_ID", taskId);
        activity.startActivityForResult(intent, 12);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);
        this.setToolbarTitle(R.string.title_activity_select_area);

        long taskId = getIntent().getLongExtra("TASK_ID", BuildingConstants.INVALID_LONG_ID);
        task = TaskBiz.getInstance().getTaskById(taskId);
        this.areaTypes = TaskBiz.getInstance().getAreaTypes(task);
        LogUtil.log("task area type = " + areaTypes);

        // The dialog shown here is dismissed in onSuccess, after initViews has built the list.
        LoadingDialogHelper.getInstance().show(this);
        // The tree is built on an io thread and delivered on the main thread because initViews
        // touches views.
        Single.fromCallable(new Callable<CheckTree<Area, Long>>() {
                    @Override
                    public CheckTree<Area, Long> call() throws Exception {
                        return AreaManager.getInstance().getAreaTree(task);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SingleObserver<CheckTree<Area, Long>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(@NonNull CheckTree<Area, Long> tree) {
                        areaTree = tree;
                        areas = areaTree.getRootItems();
                        initViews();
                        LoadingDialogHelper.getInstance().dismiss();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    private void initViews() {
        cardPath = (CardView) this.findViewById(R.id.cv_current_area_path_root);
        pathText = (TextView) this.findViewById(R.id.tv_current_area_path);
        selectAllCard = (CardView) this.findViewById(R.id.cv_select_all_root);
        areaListView = (ListView) this.findViewById(R.id.lv_area);
        areaAdapter = new AreaAdapter(this, areaTypes, areas);
        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area area = areaAdapter.getItem(position);
                onAreaSelected(area, position);
            }
        });
        cardPath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllCard.setVisibility(View.GONE);
                // Goes back one level: the last breadcrumb entry is dropped first so refreshPath
                // draws the shorter path, then the previous list is popped into the adapter.
                // Example: after choosing A and then B, the list shows B's children; one tap
                // leaves the path "A" and shows A's children, and a second tap empties the path,
                // hides the card and restores the root list.
                if (!pathStack.isEmpty()) {
                    selectedAreas.remove(selectedAreas.size() - 1);
                }
                refreshPath();
                if (!pathStack.isEmpty()) {
                    List<Area> areas = pathStack.pop();
                    positionStack.remove(positionStack.size() - 1);
                    areaAdapter.setData(areas);
                }
            }
        });
        selectAllCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with the deepest area in the path, the one whose children are listed;
                // with an empty path the tap does nothing.
                if (selectedAreas.size() > 0) {
                    Area area = selectedAreas.get(selectedAreas.size() - 1);
                    finishWithArea(area);
                }
            }
        });
    }

    private void onAreaSelected(final Area area, int position) {
        List<Area> selectableAreas = AreaManager.getInstance().getSelectableAreas(task, area, this.areaTree);

        if (CollectionUtils.isEmpty(selectableAreas)) {
            // 没有子区域，则选中
            this.finishWithArea(area);
        } else if (!selectableAreas.isEmpty()) {
            // Descends: records the area, redraws the path, and pushes the list currently shown
            // before setData replaces it, so the path card can bring that list back.
            selectedAreas.add(area);
            refreshPath();
            pathStack.push(areaAdapter.getList());
            positionStack.add(position);
            areaAdapter.setData(selectableAreas);
        }
    }

    private void refreshPath() {
        if (selectedAreas.size() > 0) {
            cardPath.setVisibility(View.VISIBLE);
            pathText.setText("");
            for (int i = 0; i < selectedAreas.size(); i++) {
                // Every segment after the first gets a leading slash, giving "A/B/C"; the last
                // segment uses the primary text color and earlier ones the secondary color, so the
                // current level stands out.
                String selectedPart = selectedAreas.get(i).getName();
                if (i != 0) {
                    selectedPart = "/" + selectedPart;
                }
                if (i == selectedAreas.size() - 1) {
                    Spannable biggerText = new SpannableString(selectedPart);
                    ForegroundColorSpan blackForegroundColorSpan = new ForegroundColorSpan(
                            this.getResources().getColor(R.color.theme_primary_text));
                    biggerText.setSpan(blackForegroundColorSpan, 0, biggerText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathText.append(biggerText);
                } else {
                    Spannable biggerText = new SpannableString(selectedPart);
                    ForegroundColorSpan blackForegroundColorSpan = new ForegroundColorSpan(
                            this.getResources().getColor(R.color.theme_secondary_text));
                    biggerText.setSpan(blackForegroundColorSpan, 0, biggerText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathText.append(biggerText);
                }
            }
        } else {
            cardPath.setVisibility(View.GONE);
        }
    }

    /**
     * Returns RESULT_OK with the area as the "area" extra and closes; a tap on a leaf row, the
     * select button or the select-all card all end here.
     */
    private void finishWithArea(Area area) {
        Intent intent = new Intent();
        intent.putExtra("area", area);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean isCustomToolbar() {
        return false;
    }

    private class AreaAdapter extends CommonListAdapter<Area> {

        private List<Integer> types; // 允许被选中的区域类型

        public AreaAdapter(Context context, List<Integer> types, List<Area> areas) {
            super(context, areas);
            this.types = types;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_cardview_area_list;
        }

        @Override
        public View getView(int position, View convertView, ViewHolder holder) {
            TextView areaNameView = (TextView) holder.getView(R.id.tv_area_name);
            TextView selectView = (TextView) holder.getView(R.id.tv_select);
            final Area area = getItem(position);
            areaNameView.setText(area.getName());

            // The select button appears only on a row whose type is in types and that still has
            // selectable children, so the user can pick that area without descending; leaf rows
            // need no button because tapping the row already picks them. getSelectableAreas runs
            // again each time a row is bound.
            if (types.contains(area.getType()) && !CollectionUtils.isEmpty(AreaManager.getInstance().getSelectableAreas(task, area, areaTree))) {
                // area type 允许被选中
                selectView.setVisibility(View.VISIBLE);
                selectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithArea(area);
                    }
                });
            } else {
                selectView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public List<Area> getList() {
            return list;
        }
    }
}
