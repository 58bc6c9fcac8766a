/*
 * Shows issues as tiles, each with an id and area path title, a line joining category, check item
 * and content, a state badge, a photo grid and an overdue marker. convert builds each tile from
 * helpers that join path name lists with dashes and turn relative attachment paths into full URLs.
 * At construction the adapter registers a load-more listener that forwards load-more requests to
 * an optional TagEventListener, so a screen can page in more issues by setting that listener.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.EnterpriseManager;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskIssueRepair;
import cn.nordalix.buildingqm.widget.IssueStateView;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.widget.NoScrollNoTouchGridView;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.adapter.PhotoInfoCallback;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IssueRepairAdapter extends BaseQuickAdapter<StatisticsTaskIssueRepair, BaseViewHolder> {

    /**
     * Receives load-more requests; while it is null, requests are only logged.
     */
    private TagEventListener listener;

    public IssueRepairAdapter(List<StatisticsTaskIssueRepair> data) {
        this(R.layout.item_tile_issue, data);
        // Registered once at construction. The listener field is read each time a request arrives,
        // so setTagEventListener may be called later.
        initListener();
    }

    private IssueRepairAdapter(int layoutResId, List<StatisticsTaskIssueRepair> data) {
        super(layoutResId, data);
    }

    private void initListener() {
        setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (listener != null) {
                    listener.onTagEvent();
                }
                LogUtil.debug("tag 事件触发");
            }
        });
    }

    @Nullable
    public StatisticsTaskIssueRepair getItemAt(BaseQuickAdapter adapter, int position) {
        return (StatisticsTaskIssueRepair) adapter.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, StatisticsTaskIssueRepair item) {

        helper.setText(R.id.tv_issue_name, getIssueTitle(item));
        helper.setText(R.id.tv_issue_check_item, getIssueContent(item));

        IssueStateView ivIssueImportanceIcon = (IssueStateView) helper.getView(R.id.tv_issue_state);
        // A null item falls back to state 0 for the badge.
        ivIssueImportanceIcon.setIssueState(item == null ? 0 : item.getStatus());
        NoScrollNoTouchGridView gvIssuePhoto = (NoScrollNoTouchGridView) helper.getView(R.id.gv_issue_photos);

        List<PhotoInfo> photos = getPhotoInfos(item);
        if (!CollectionUtils.isEmpty(photos)) {
            // Photos go into a grid that neither scrolls nor takes touches, and no click listener
            // is set here.
            PhotoInfoCallback adapter = new PhotoInfoCallback(mContext, photos);
            gvIssuePhoto.setAdapter(adapter);
            gvIssuePhoto.setVisibility(View.VISIBLE);
        } else {
            gvIssuePhoto.setVisibility(View.GONE);
        }

        // 计划完成时间已过且问题仍为待整改状态时显示超期天数
        TextView tvOverTime = (TextView) helper.getView(R.id.tv_over_time);
        // Hidden first on each bind so a recycled tile does not keep the marker from an earlier
        // item.
        tvOverTime.setVisibility(View.GONE);
        // Null and zero plan end times skip the overdue check.
        if (item.getPlan_end_on() != null && !item.getPlan_end_on().equals(0L)) {
            // The plan end time is scaled from seconds to milliseconds and compared with the
            // calibrated current time. A negative day count means the plan end is before now; for
            // example, -3 with status 30 shows the exceed text followed by the day text for 3.
            long pastTime = DateUtils.daysBetween(new Date(TimeCalibrationHelper.getCalibratedTime()), new Date(item.getPlan_end_on() * 1000));
            if (pastTime < 0 && item.getStatus() == 30) {
                tvOverTime.setText(mContext.getString(R.string.exceed) +
                        mContext.getString(R.string.day2, String.valueOf(Math.abs(pastTime))));
                tvOverTime.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTagEventListener(TagEventListener listener) {
        this.listener = listener;
    }


    public interface TagEventListener {
        void onTagEvent();
    }

    /**
     * Builds the id, a dash, then the area path names joined by dashes; for example, id 12 with
     * areas A and B gives 12-A-B. A null issue yields an empty string.
     */
    private String getIssueTitle(StatisticsTaskIssueRepair taskIssue) {
        String issueTitle = "";
        if (taskIssue != null) {
            issueTitle = taskIssue.getId() + "-";
            issueTitle += CollectionUtils.join("-", taskIssue.getArea_path_name());
        }
        return issueTitle;
    }

    /**
     * Joins category path, check item path and content, adding a dash only when text already
     * precedes and the next part is non-empty. For example, category path A-B with no check items
     * and content "cracked" gives A-B-cracked.
     */
    private String getIssueContent(StatisticsTaskIssueRepair taskIssue) {
        StringBuilder content = new StringBuilder();
        String categoryPath = CollectionUtils.join("-", taskIssue.getCategory_path_name());
        String checkPath = CollectionUtils.join("-", taskIssue.getCheck_item_path_name());
        content.append(categoryPath);
        if (!"".equals(content.toString()) && !"".equals(checkPath)) {
            content.append("-");
        }
        content.append(checkPath);
        if (!"".equals(content.toString()) && !"".equals(taskIssue.getContent())) {
            content.append("-");
        }
        content.append(taskIssue.getContent());

        return content.toString();
    }

    /**
     * Builds each photo URL from the enterprise URL, or from the API URL when the enterprise URL
     * is empty, adding a slash only when the base lacks a trailing one. Returns null when the item
     * is null or has no attachments.
     */
    private List<PhotoInfo> getPhotoInfos(StatisticsTaskIssueRepair item) {
        List<PhotoInfo> photoInfoList = null;
        if (item != null && !CollectionUtils.isEmpty(item.getAttachment_url_list())) {
            List<String> photos = item.getAttachment_url_list();
            photoInfoList = new ArrayList<>();
            String baseUrl = EnterpriseManager.getInstance().getEnterpriseUrl();
            for (String photo : photos) {
                PhotoInfo photoInfo = new PhotoInfo();
                if (TextUtils.isEmpty(baseUrl)) {
                    baseUrl = BuildingConstants.API_URL;
                }
                String newUrl = baseUrl.endsWith("/") ? baseUrl + photo : baseUrl + "/" + photo;
                photoInfo.setShowType(2);
                photoInfo.setUrl(newUrl);
                photoInfoList.add(photoInfo);
            }
        }
        return photoInfoList;
    }
}
