/*
 * Lets the user drill down through the area hierarchy of one task and return either a single
 * chosen area or "all areas" as the activity result. Child lists come from getChildAreas, which
 * reads a lazily loaded area tree. AreaInfoLoadTask turns each list into rows with two issue
 * counts, computed off the UI thread. Navigation state lives in two parallel structures: pathAreas
 * is the breadcrumb of entered areas, and pathStack saves the list shown before each step so going
 * back can restore it. An incoming AREA_IDS string rebuilds an earlier drill-down by replaying its
 * ids level by level.
 */
package cn.nordalix.buildingqm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.AreaSelectInfo;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.framework.structure.tree.CheckTree;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class AreaTreeActivity extends BaseInspectionActivity {
    private Task task;

    private TextView nameView;
    private TextView rootAllView;
    private TextView currentPathView;
    private LinearLayout currentPathRoot;

    private ListView listView;
    private AreaSelectAdapter adapter;

    /**
     * Breadcrumb of entered areas, root first. Its last element is the current area, used by
     * isCurrentArea, by the self-row check in AreaInfoLoadTask and to build AREA_IDS.
     */
    private List<Area> pathAreas = new LinkedList<>();
    /**
     * Holds one saved list per level above the shown list. It is pushed when drilling in and
     * popped when the path bar is tapped, so it normally stays the same size as pathAreas.
     */
    private Stack<List<Area>> pathStack = new Stack<>();
    /**
     * Area types for which a "self" row is put at the top of a child list, letting the user pick
     * that area itself rather than one of its children.
     */
    private List<Integer> areaTypes;
    /**
     * Tree built on the first getChildAreas call and reused afterwards.
     */
    private CheckTree<Area, Long> areaCache;
    private Area currentArea;
    /**
     * Comma-separated id path from a previous result, for example "5,12", which initViews uses to
     * restore that depth.
     */
    private String areaIds;

    @Override
    protected boolean isBackNavigationEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_tree);

        // Must run before initViews, which reads task, areaTypes, currentArea and areaIds.
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        Long taskId = getIntent().getLongExtra("TASK_ID", BuildingConstants.INVALID_LONG_ID);
        task = TaskBiz.getInstance().getTaskById(taskId);
        areaTypes = TaskBiz.getInstance().getAreaTypes(task);

        // currentArea is only looked up when AREA_ID is present. Otherwise it stays null, and
        // getChildAreas(null) is asked for the top-level list.
        Long areaId = getIntent().getLongExtra("AREA_ID", BuildingConstants.INVALID_LONG_ID);
        if (!areaId.equals(BuildingConstants.INVALID_LONG_ID)) {
            currentArea = AreaManager.getInstance().getAreaById(areaId);
        }
        areaIds = getIntent().getStringExtra("AREA_IDS");
    }

    private void initViews() {
        setTitle("");
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Custom title view centred in the toolbar, replacing the default title cleared above.
        TextView context = new TextView(this);
        context.setText(getResources().getString(R.string.area_select));
        context.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.primary_text_size));
        context.setTextColor(getResources().getColor(R.color.white));
        getToolbar().addView(context, params);
        // Without a task or area types, setup stops here, so the list gets no adapter and no
        // listeners are set.
        if (task == null || areaTypes == null) {
            return;
        }
        nameView = (TextView) findViewById(R.id.tv_name);
        rootAllView = (TextView) findViewById(R.id.tv_root_all);
        rootAllView.setText(getResources().getString(R.string.all_area2));
        currentPathView = (TextView) findViewById(R.id.tv_current_path);
        currentPathRoot = (LinearLayout) findViewById(R.id.ll_current_path_root);
        listView = (ListView) findViewById(R.id.lv_list);

        adapter = new AreaSelectAdapter(this, Collections.<AreaSelectInfo>emptyList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row whose id equals the last entered area (the self row) returns that area.
                // Any other row is entered, and enterArea itself returns an area with no children.
                Area area = adapter.getItem(position).getArea();
                if (isCurrentArea(area)) {
                    finishWithResult(area);
                } else {
                    enterArea(area);
                }
            }
        });

        // 返回上一层
        currentPathRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The breadcrumb is shortened only when a saved list exists, keeping pathAreas and
                // pathStack in step. The task is created after this, because its constructor reads
                // the last breadcrumb entry.
                if (!pathStack.isEmpty()) {
                    pathAreas.remove(pathAreas.size() - 1);
                }
                refreshPathView();
                if (!pathStack.isEmpty()) {
                    new AreaInfoLoadTask(pathStack.pop()).execute();
                }
            }
        });

        // 点击全部
        rootAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAll();
            }
        });

        if (TextUtils.isEmpty(areaIds)) {
            // Always true here, since the adapter was just created with an empty list.
            if(adapter.isEmpty()) {
                pathStack.clear();
                pathAreas.clear();
                List<Area> areas = getChildAreas(currentArea);
                new AreaInfoLoadTask(areas).execute();
                currentPathRoot.setVisibility(View.GONE);
            }
        } else {
            pathStack.clear();
            // Restore: the top-level list is saved first, so each path id gets one saved list for
            // going back.
            List<Area> areas = getChildAreas(currentArea);
            pathStack.add(areas);
            List<String> areaIdsList = Arrays.asList(areaIds.split(","));
            List<Area> areasTemp = new ArrayList<>();
            areasTemp.addAll(areas);
            for (int i = 0; i < areaIdsList.size(); i++) {
                // Worked example for "5,12": 5 is found in the top-level list and added to the
                // path, and its children (with a self row if its type allows) are pushed. Then 12
                // is found among those children, and its children are loaded as the last level.
                // That leaves two saved lists for two breadcrumb entries.
                Area area = findAreaById(Long.valueOf(areaIdsList.get(i)), areasTemp);
                if (area == null) {
                    // An id that no longer matches stops the restore at the last level found.
                    refreshPathView();
                    // Popping the list that was just searched shows it, and keeps the stack one
                    // entry shorter than it was. For example, a miss at the first id shows the top
                    // level with an empty breadcrumb.
                    new AreaInfoLoadTask(pathStack.pop()).execute();
                    break;
                }
                pathAreas.add(area);
                areas = getChildAreas(area);
                if (supportsSelfSelect(area)) {
                    areas.add(0, createSelfArea(area, R.string.area_self));
                }
                areasTemp.clear();
                areasTemp.addAll(areas);
                if (i == areaIdsList.size() - 1) {
                    refreshPathView();
                    new AreaInfoLoadTask(areas).execute();
                } else {
                    pathStack.add(areas);
                }

            }
        }
    }

    /**
     * Linear search by id that returns the first match, or null when no area has that id.
     */
    private Area findAreaById(Long areaId, List<Area> areas) {
        for (int i = 0; i < areas.size(); i++) {
            Area area = areas.get(i);
            if (areaId.equals(area.getId())) {
                return area;
            }
        }
        return null;
    }

    public void enterArea(Area area) {
        // An area with no children is returned directly without being added to the path, so
        // AREA_IDS then ends at its parent.
        List<Area> areas = getChildAreas(area);
        if (CollectionUtils.isEmpty(areas)) {
            finishWithResult(area);
        } else {
            pathAreas.add(area);
            refreshPathView();
            if (supportsSelfSelect(area)) {
                areas.add(0, createSelfArea(area, R.string.area_self));
            }
            // Saves the areas of the currently shown rows rather than their counts, so going back
            // recounts issues for that level.
            List<AreaSelectInfo> areaSelectInfos = adapter.getList();
            List<Area> areasTemp = new ArrayList<>();
            for (AreaSelectInfo areaSelectInfo : areaSelectInfos) {
                areasTemp.add(areaSelectInfo.getArea());
            }
            // The path entry and the saved list are added together, which keeps the back handler's
            // pairing intact.
            pathStack.push(areasTemp);

            new AreaInfoLoadTask(areas).execute();
        }
    }

    private class AreaSelectAdapter extends CommonListAdapter<AreaSelectInfo> {
        public AreaSelectAdapter(Context context, List<AreaSelectInfo> dataList) {
            super(context, dataList);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_area_tree;
        }

        @Override
        public View getView(int position, View convertView, ViewHolder holder) {
            TextView titleView = (TextView) holder.getView(R.id.tv_title);
            TextView contentView = (TextView) holder.getView(R.id.tv_content);
            AreaSelectInfo areaSelectInfo = getItem(position);
            Area area = areaSelectInfo.getArea();

            ImageView indicator = (ImageView) holder.getView(R.id.iv_indicator);
            // The self row and areas with no children are both drawn in the theme colour without
            // an arrow. Only areas with children show the indicator.
            if (isCurrentArea(area)) {
                indicator.setVisibility(View.GONE);
                titleView.setTextColor(getResources().getColor(R.color.theme_primary));
            } else if (!CollectionUtils.isEmpty(getChildAreas(area))) {
                indicator.setVisibility(View.VISIBLE);
                titleView.setTextColor(getResources().getColor(R.color.primary_text_color));
            } else {
                indicator.setVisibility(View.GONE);
                titleView.setTextColor(getResources().getColor(R.color.theme_primary));
            }
            titleView.setText(area.getName());

            // The two counts filled in by AreaInfoLoadTask, with wait_repair first and wait_audit
            // second.
            contentView.setText(getResources().getString(R.string.area_issue_count,
                    areaSelectInfo.getWait_repair(), areaSelectInfo.getWait_audit()));

            return convertView;
        }
    }

    public void refreshPathView() {
        // Builds text such as "A/B/C", with the last segment in the primary text colour and
        // earlier segments in the secondary colour. An empty path shows the "all areas" entry
        // instead.
        if (pathAreas.size() > 0) {
            currentPathRoot.setVisibility(View.VISIBLE);
            rootAllView.setVisibility(View.GONE);

            currentPathView.setText("");
            for (int i = 0; i < pathAreas.size(); i++) {
                Area area = pathAreas.get(i);
                // A null entry stops the loop, leaving only the segments appended so far.
                if (area == null) {
                    return;
                }
                String areaName = area.getName();
                if (i != 0) {
                    areaName = "/" + areaName;
                }
                if (i == pathAreas.size() - 1) {
                    // 最后一项用主文字颜色
                    Spannable span = new SpannableString(areaName);
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_primary_text)),
                            0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    currentPathView.append(span);
                } else {
                    Spannable span = new SpannableString(areaName);
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_secondary_text)),
                            0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    currentPathView.append(span);
                }
            }
        } else {
            currentPathRoot.setVisibility(View.GONE);
            rootAllView.setVisibility(View.VISIBLE);
        }
    }

    private class AreaInfoLoadTask extends AsyncTask<Void, Void, List<AreaSelectInfo>> {
        private List<Area> areas;
        private Area lastArea;

        /**
         * Runs on the calling thread: it shows the loading dialog, which onPostExecute dismisses.
         */
        public AreaInfoLoadTask(List<Area> areas) {
            this.areas = areas;
            // The last path area is captured at construction, so callers must update pathAreas
            // before creating the task.
            if (pathAreas.size() > 0) {
                lastArea = pathAreas.get(pathAreas.size() - 1);
            }
            LoadingDialogManager.getInstance().show(AreaTreeActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AreaSelectInfo> doInBackground(Void... params) {
            List<AreaSelectInfo> areaSelectInfos = new ArrayList<>();
            if (!CollectionUtils.isEmpty(areas)) {
                int size = areas.size();

                for (int i = 0; i < size; i++) {
                    IssueFilterCondition condition = new IssueFilterCondition();
                    condition.setTaskId(task.getTask_id());

                    Area area = areas.get(i);
                    // Only index 0 can be the self row, because createSelfArea rows are always
                    // inserted first and share their parent's id. The self row counts only the
                    // area's own issues, while every other row counts its whole subtree by path.
                    if (i == 0 && lastArea != null && area.getId().equals(lastArea.getId())) {
                        // 第一个是自己，则用自己的 area_id
                        condition.setAreaId(area.getId());
                    } else {
                        // 否则都是区域，用 area_path
                        condition.setAreaIdInPath(area.getId());
                    }

                    // One condition object is reused for both counts, with only its status changed
                    // between them. Status 30 goes to wait_repair and status 50 to wait_audit.
                    condition.setStatus(30);
                    int notRepairCount = IssueManager.getInstance().countIssues(condition);

                    condition.setStatus(50);
                    int reCheckCount = IssueManager.getInstance().countIssues(condition);

                    AreaSelectInfo areaSelectInfo = new AreaSelectInfo();
                    areaSelectInfo.setArea(area);
                    areaSelectInfo.setWait_repair(notRepairCount);
                    areaSelectInfo.setWait_audit(reCheckCount);

                    areaSelectInfos.add(areaSelectInfo);
                }
            }

            return areaSelectInfos;
        }

        @Override
        protected void onPostExecute(List<AreaSelectInfo> areaSelectInfos) {
            super.onPostExecute(areaSelectInfos);
            // An empty result leaves the previous rows in the adapter, but the dialog is dismissed
            // either way.
            if (!CollectionUtils.isEmpty(areaSelectInfos)) {
                adapter.setData(areaSelectInfos);
            }
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    private boolean isCurrentArea(Area area) {
        // With an empty breadcrumb, no row counts as current.
        return pathAreas.size() > 0 ? pathAreas.get(pathAreas.size() - 1).getId().equals(area.getId()) : false;
    }

    public List<Area> getChildAreas(@Nullable Area area) {
        if (areaCache == null) {
            // If the manager returns null, areaCache stays null, the method returns an empty list
            // and the load is retried on the next call.
            areaCache = AreaManager.getInstance().getAreaTree(task);
        }
        return areaCache == null ? Collections.EMPTY_LIST :
                AreaManager.getInstance().getSelectableAreas(task, area, areaCache);
    }

    /**
     * 生成 “本区域”
     */
    private Area createSelfArea(Area areaSelected, int resourceId) {
        // The copy keeps the original id, which is how isCurrentArea and the load task recognise
        // it. Only the name differs, formatted from the resource with the area's own name.
        Area selfArea = new Area();
        selfArea.setId(areaSelected.getId());
        selfArea.setProject_id(areaSelected.getProject_id());
        selfArea.setName(getResources().getString(resourceId, areaSelected.getName()));
        selfArea.setPath(areaSelected.getPath());
        selfArea.setType(areaSelected.getType());
        selfArea.setDrawing_md5(areaSelected.getDrawing_md5());
        selfArea.setLocation(areaSelected.getLocation());
        selfArea.setOrder_by(areaSelected.getOrder_by());
        selfArea.setUpdate_at(areaSelected.getUpdate_at());
        selfArea.setDelete_at(areaSelected.getDelete_at());
        return selfArea;
    }

    private void finishWithResult(Area area) {
        currentArea = area;
        Intent intent = new Intent();
        // A null area means "all areas" and is reported as id 0.
        if (area == null) {
            intent.putExtra("AREA_ID", 0L);
        } else {
            intent.putExtra("AREA_ID", area.getId());
        }
        // Joins the breadcrumb ids with commas, for example path [5, 12] gives "5,12", the format
        // initViews splits on the next launch. An empty path gives an empty string.
        StringBuilder areaIds = new StringBuilder();
        boolean first = true;
        for (Area area1 : pathAreas) {
            if (first) {
                first = false;
            } else {
                areaIds.append(",");
            }
            areaIds.append(area1.getId());
        }
        intent.putExtra("AREA_IDS", areaIds.toString());
        // Result code 18 carries both AREA_ID and AREA_IDS back to the caller.
        setResult(18, intent);

        super.finish();
    }

    private boolean supportsSelfSelect(Area area) {
        // True when the area's type is one of the task's area types from TaskBiz.
        return areaTypes.contains(area.getType());
    }

    private void selectAll() {
        // Passes null, so the result carries id 0 and the ids of the current breadcrumb.
        finishWithResult(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
