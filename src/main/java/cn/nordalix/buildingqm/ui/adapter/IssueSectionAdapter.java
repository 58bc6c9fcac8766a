/*
 * Shows issues page by page in a list broken up by header rows, grouped by update date, by plan
 * end time or by status as the refresh parameters choose. setFilter clears everything, keeps a
 * copy of the filter and asks for the first page. Each load-more request then queries the next
 * page on an io thread, starting at the count of issues already held. On the main thread the page
 * is added to that set and every section is rebuilt from the whole set. Ticks made in select mode
 * live in selectedUuids, and each bind restores its checkbox from that list, so ticks survive row
 * recycling.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.CategoryManager;
import cn.nordalix.buildingqm.biz.manager.CheckItemManager;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.IssueStatusHelper;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.domain.biz.IssueListRefreshParam;
import cn.nordalix.buildingqm.domain.biz.IssueSection;
import cn.nordalix.buildingqm.widget.IssueStateView;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.widget.NoScrollNoTouchGridView;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.adapter.PhotoInfoCallback;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;
import cn.nordalix.inspectionframework.widget.adapter.BaseMultiTypeAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Paged issue list grouped under header rows. Type 1 is a header and type 2 is an issue. In select
 * mode, issues that can still be appointed can be ticked, and the ticks are tracked by uuid.
 */
public class IssueSectionAdapter extends BaseMultiTypeAdapter<IssueSection> {

    /**
     * Static, so one value is shared by every instance of this adapter. buildSections overwrites
     * it from the refresh parameters on each page, and it picks the grouping: 0 groups by update
     * date, 1 by plan end time, 2 by status.
     */
    private static int showType;

    private Context context;
    /**
     * Supplies the display options and carries each loaded page into buildSections.
     */
    private IssueListRefreshParam refreshParam;

    private boolean selectMode = false;
    /**
     * Uuids of the ticked issues; the list is kept across pages and recycled rows and is emptied
     * by reset.
     */
    private List<String> selectedUuids = new ArrayList<>();
    /**
     * One span string shared by all headers and placed on both sides of each header name; its
     * colour span is set again on every header bind.
     */
    private Spannable dividerSpan = new SpannableString("   \u2500\u2500\u2500\u2500   ");
    private boolean showData = true;
    private boolean showWholeAreaPath = false;
    /**
     * Text of the last header added while building sections; consecutive issues with the same key
     * share that header.
     */
    private String lastHeader = "";

    /**
     * Every issue loaded since the last reset, in load order; its size is the offset for the next
     * page query.
     */
    private List<Issue> issues = new ArrayList<>();
    /**
     * A clone of the caller's filter, so later changes to the caller's object do not alter the
     * pages queried.
     */
    private IssueFilterCondition filterCondition;

    public IssueSectionAdapter(Context context, List<IssueSection> issueSections) {
        super(issueSections);
        this.context = context;
    }

    @Override
    protected void registerItemTypes() {
        addItemType(1, R.layout.item_tile_data);
        addItemType(2, R.layout.item_tile_issue);
    }

    private void bindLoadMore() {
        // Each load-more request from the base adapter asks for the next page.
        setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadIssues();
            }
        });
    }

    @Override
    protected void convert(final BaseViewHolder helper, IssueSection item) {
        switch (helper.getItemViewType()) {
            case 1:
                TextView tvName = (TextView) helper.getView(R.id.tv_name);
                dividerSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                        R.color.theme_divider)), 0, dividerSpan.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                tvName.setText(dividerSpan);
                Spannable name = new SpannableString(item.getName());
                name.setSpan(name, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvName.append(name);
                dividerSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                        R.color.theme_divider)), 0, dividerSpan.length(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                tvName.append(dividerSpan);


                // When showData is false the header row stays in the list but its text is hidden.
                if (!showData) {
                    helper.setVisible(R.id.tv_name, false);
                } else {
                    helper.setVisible(R.id.tv_name, true);
                }


                break;
            case 2:
                final Issue issue = item.getIssue();

                TextView tvOverTime = (TextView) helper.getView(R.id.tv_over_time);
                TextView tvIssueName = (TextView) helper.getView(R.id.tv_issue_name);
                IssueStateView issueStateView = (IssueStateView) helper
                        .getView(R.id.tv_issue_state);
                TextView tvCheckItem = (TextView) helper.getView(R.id.tv_issue_check_item);
                CheckBox cbIssue = (CheckBox) helper.getView(R.id.cb_issue);
                NoScrollNoTouchGridView gvPhotos = (NoScrollNoTouchGridView) helper
                        .getView(R.id.gv_issue_photos);
                final TextView tvNoSync = (TextView) helper.getView(R.id.tv_no_sync);

                // Cleared before the tick is restored. A recycled checkbox still carries the
                // listener of the issue it showed before, and setChecked would otherwise add or
                // remove that other issue's uuid.
                cbIssue.setOnCheckedChangeListener(null);

                // A checkbox appears only in select mode, and only for issues that can still be
                // appointed.
                if (selectMode && IssueStatusHelper.getInstance().isStatusAppointable(issue)) {
                    cbIssue.setVisibility(View.VISIBLE);
                    if (selectedUuids.contains(issue.getUuid())) {
                        cbIssue.setChecked(true);
                    } else {
                        cbIssue.setChecked(false);
                    }
                } else {
                    cbIssue.setVisibility(View.GONE);
                }

                // Keeps selectedUuids matching the tick, without ever adding the same uuid twice.
                cbIssue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            if (!selectedUuids.contains(issue.getUuid())) {
                                selectedUuids.add(issue.getUuid());
                            }
                        } else {
                            if (selectedUuids.contains(issue.getUuid())) {
                                selectedUuids.remove(issue.getUuid());
                            }
                        }
                    }
                });

                // Uses the full area path or only the area's own name, as the refresh parameters
                // choose; an unknown area falls back to the unknown-area string.
                String areaName = null;
                if (showWholeAreaPath) {
                    areaName = AreaManager.getInstance().getAreaFullNameById(issue.getArea_id());
                } else {
                    Area area = AreaManager.getInstance().getAreaById(issue.getArea_id());
                    if (area != null) {
                        areaName = area.getName();
                    }
                }

                if (areaName == null) {
                    areaName = context.getString(R.string.unknow_area);
                }

                String category;
                if (!TextUtils.isEmpty(issue.getCheck_item_key())) {
                    category = CheckItemManager.getInstance().getCheckItemPath(issue.getCheck_item_key());
                } else {
                    category = CategoryManager.getInstance().getCategoryPath(issue.getCategory_key());
                }

                // The title reads as the issue name, a dash, then the area name.
                tvIssueName.setText(issue.getName() + "-" + areaName);
                tvCheckItem.setText(category);
                issueStateView.setIssueState(issue.getStatus());

                // photoes
                List<PhotoInfo> photoInfos = FileResourceHelper.getInstance().getPhotoInfosByMd5s(
                        issue.getAttachment_md5_list());
                if (!CollectionUtils.isEmpty(photoInfos)) {
                    // A new photo adapter is made on each bind.
                    PhotoInfoCallback adapter = new PhotoInfoCallback(context, photoInfos);
                    gvPhotos.setAdapter(adapter);
                    gvPhotos.setVisibility(View.VISIBLE);
                } else {
                    gvPhotos.setVisibility(View.GONE);
                }

                // 超期 status = 30
                tvOverTime.setVisibility(View.GONE);
                // The overdue label starts hidden on every bind. It is shown only when the issue
                // has a plan end, its status is 30 and daysBetween from the calibrated time to the
                // plan end is negative. The absolute value is the day count shown, so a result of
                // -3 displays the exceed text followed by the day string filled with 3.
                if (IssueStatusHelper.getInstance().hasPlanEnd(issue)) {
                    long overTime = DateUtils.daysBetween(
                            new Date(TimeCalibrationHelper.getCalibratedTime()),
                            new Date(issue.getPlan_end_on()));

                    if (overTime < 0 && issue.getStatus() == 30) {
                        tvOverTime.setText(
                                context.getString(R.string.exceed) + context.getString(
                                        R.string.day2, String.valueOf(Math.abs(overTime))));
                        tvOverTime.setVisibility(View.VISIBLE);
                    }
                }

                // 未同步
                if (issue.getUpload_flag() == 0) {
                    // An upload flag of 0 hides the unsynced mark; any other value shows it.
                    tvNoSync.setVisibility(View.GONE);
                } else {
                    tvNoSync.setVisibility(View.VISIBLE);
                }

                break;
            default:
                break;
        }

    }

    /**
     * The order matters: reset empties issues so the first query starts at offset 0, and the
     * load-more listener is bound before the first page is requested.
     */
    public void setFilter(IssueFilterCondition filter, IssueListRefreshParam param) {
        this.reset();

        this.filterCondition = filter.clone();
        this.refreshParam = param;

        this.bindLoadMore();
        this.loadIssues();

    }

    private void loadIssues() {
        // Nothing loads until setFilter has supplied both the filter and the refresh parameters.
        if (this.filterCondition == null || refreshParam == null) {
            return;
        }

        LoadingDialogManager.getInstance().show(context);

        // On success, at the end of data and on failure alike, the loading dialog is dismissed
        // after the result is handled on the main thread.
        Observable.create(new ObservableOnSubscribe<List<Issue>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Issue>> e) throws Exception {
                // This reads the field, so the query skips the issues already held.
                List<Issue> issuesResult = IssueManager.getInstance()
                        .queryIssuesPage(filterCondition, issues.size());
                e.onNext(issuesResult);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<List<Issue>>() {
                    @Override
                    public void accept(List<Issue> issues) {
                        // Here issues is the page just loaded, which hides the field. A non-empty
                        // page is built into sections and more pages may follow; an empty page
                        // marks the end of the data.
                        if (issues.size() > 0) {
                            refreshParam.setIssueList(issues);
                            buildSections(refreshParam);
                            loadMoreComplete();
                        } else {
                            loadMoreEnd();
                        }
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        // issues is left unchanged here, so the next load-more request asks for
                        // the same offset.
                        loadMoreFail();
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Adds the page to issues, then rebuilds every section from all held issues and replaces the
     * adapter data, so headers are worked out across page boundaries.
     */
    private void buildSections(IssueListRefreshParam refreshParam) {
        List<Issue> issuesResult = refreshParam.getIssueList();
        this.issues.addAll(issuesResult);

        // Reset so that grouping starts fresh for the full rebuild.
        lastHeader = "";
        showWholeAreaPath = refreshParam.isShowWholeAreaPath();
        showType = refreshParam.getShowType();
        showData = refreshParam.isShowData();

        List<IssueSection> sections = new ArrayList<>();

        // With no issues held, the list is set to empty.
        if (issues == null || issues.isEmpty()) {
            this.setNewData(sections);
            return;
        }

        // A header is added whenever an issue's key differs from the one before it, so runs of
        // equal keys share one header. Keys are not sorted, so update dates of today, today,
        // yesterday, today produce the headers today, yesterday, today.
        if (showType == 0) {
            for (Issue issue : issues) {
                String header = formatDateHeader(new Date(issue.getUpdate_at()));
                if (lastHeader.equals(header)) {
                    if (sections.isEmpty() && this.getData().isEmpty()) {
                        sections.add(new IssueSection(header));
                        lastHeader = header;
                    }
                } else {
                    sections.add(new IssueSection(header));
                    lastHeader = header;
                }
                sections.add(new IssueSection(issue));
            }
        } else if (showType == 1) {

            // theDayBegin is the start of today and theDayEnd is the end of tomorrow, both taken
            // from calibrated time; c is moved forward one day only to compute the end.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(TimeCalibrationHelper.getCalibratedTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
            long theDayBegin = DateUtils.getStartOfDay(TimeCalibrationHelper.getCalibratedTime());
            long theDayEnd = DateUtils.getEndOfDay(c.getTimeInMillis());

            List<Issue> overTime = new ArrayList<>();
            List<Issue> recent = new ArrayList<>();
            List<Issue> normal = new ArrayList<>();
            List<Issue> noEndTimes = new ArrayList<>();

            // A plan end of 0 means no end time. An end at or before the start of today counts as
            // overdue, so an end exactly at the start of today is overdue; an end up to the end of
            // tomorrow is recent; anything later is normal.
            for (Issue issue : issues) {
                long endTime = issue.getPlan_end_on();
                if (endTime == 0) {
                    noEndTimes.add(issue);
                } else {
                    if (endTime <= theDayBegin) {
                        overTime.add(issue);
                    } else if (endTime > theDayBegin && endTime <= theDayEnd) {
                        recent.add(issue);
                    } else {
                        normal.add(issue);
                    }
                }
            }

            // Sections come in this order: overdue, recent, the dated normal groups, then no end
            // time. Each fixed group gets a single header.
            if (!overTime.isEmpty()) {
                sections.add(new IssueSection(context.getString(R.string.exceed)));
                for (Issue issue : overTime) {
                    sections.add(new IssueSection(issue));
                }
            }

            if (!recent.isEmpty()) {
                sections.add(new IssueSection(context.getString(R.string.recent)));
                for (Issue issue : recent) {
                    sections.add(new IssueSection(issue));
                }
            }

            // Normal ends fall after tomorrow, so formatDateHeader gives them formatted dates
            // rather than today or yesterday.
            if (!normal.isEmpty()) {
                for (Issue issue : normal) {
                    String header = formatDateHeader(new Date(issue.getPlan_end_on()));

                    if (lastHeader.equals(header)) {
                        if (sections.isEmpty() && this.getData().isEmpty()) {
                            sections.add(new IssueSection(header));
                            lastHeader = header;
                        }
                    } else {
                        sections.add(new IssueSection(header));
                        lastHeader = header;
                    }
                    sections.add(new IssueSection(issue));
                }
            }

            if (!noEndTimes.isEmpty()) {
                sections.add(new IssueSection(context.getString(R.string.no_time)));
                for (Issue issue : noEndTimes) {
                    sections.add(new IssueSection(issue));
                }
            }

        } else if (showType == 2) {

            for (Issue issue : issues) {
                String status;
                // Statuses 10, 20, 30, 50, 60 and 70 get their own labels and any other code falls
                // under the other label; runs of equal labels are grouped as they are for dates.
                switch (issue.getStatus()) {
                    case 10:
                        status = context.getString(R.string.record);
                        break;
                    case 20:
                        status = context.getString(R.string.wait_appoint);
                        break;
                    case 30:
                        status = context.getString(R.string.wait_repair);
                        break;
                    case 50:
                        status = context.getString(R.string.wait_audit);
                        break;
                    case 60:
                        status = context.getString(R.string.pass_audit);
                        break;
                    case 70:
                        status = context.getString(R.string.had_cancel);
                        break;
                    default:
                        status = context.getString(R.string.other);
                        break;
                }

                if (lastHeader.equals(status)) {
                    if (sections.isEmpty() && this.getData().isEmpty()) {
                        sections.add(new IssueSection(status));
                        lastHeader = status;
                    }
                } else {
                    sections.add(new IssueSection(status));
                    lastHeader = status;
                }

                sections.add(new IssueSection(issue));
            }

        }

        // A showType other than 0, 1 or 2 leaves sections empty, which clears the list.
        this.setNewData(sections);
    }

    @Nullable
    public Issue getIssueAt(BaseQuickAdapter adapter, int which) {
        Issue result;
        if (this.selectMode) {
            result = null;
        } else {
            IssueSection section = (IssueSection) adapter.getItem(which);

            if (section.getItemType() == 1) {
                result = null;
            } else {
                result = section.getIssue();
            }
        }

        return result;
    }

    /**
     * Copies the given uuids into the adapter's own list and rebinds every row so the ticks show.
     */
    public void setSelectedUuids(List<String> selectedUuids) {
        this.selectedUuids.clear();
        this.selectedUuids.addAll(selectedUuids);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later ticks and clears show through it.
     */
    public List<String> getSelectedUuids() {
        return selectedUuids;
    }

    /**
     * Does not rebind rows, so ticks already drawn stay until those rows bind again.
     */
    public void clearSelectedUuids() {
        this.selectedUuids.clear();
    }

    /**
     * Compares against calibrated time: a date on the same day gives today, the day before gives
     * yesterday, and anything else is formatted by DateUtils.formatDate.
     */
    private String formatDateHeader(Date date) {

        String header;
        if (DateUtils.isSameDay(new Date(TimeCalibrationHelper.getCalibratedTime()), date)) {
            header = context.getString(R.string.today);
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(TimeCalibrationHelper.getCalibratedTime());
            c.add(Calendar.DAY_OF_MONTH, -1);
            if (DateUtils.isSameDay(c.getTime(), date)) {
                header = context.getString(R.string.yesterday);
            } else {
                header = DateUtils.formatDate(date);
            }
        }

        return header;
    }

    /**
     * Rebinds every row so that checkboxes appear or disappear.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        this.notifyDataSetChanged();
    }

    /**
     * The filter and refresh parameters are kept, so a later load-more request still queries with
     * them, starting again from offset 0.
     */
    public void reset() {
        this.setNewData(null);
        this.lastHeader = "";
        this.issues.clear();
        this.clearSelectedUuids();
    }

}
