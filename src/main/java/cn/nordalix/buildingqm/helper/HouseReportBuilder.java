/*
 * Renders the house report as HTML. buildReport first gathers every template field into one map
 * through buildTemplateData, which resolves the project, areas, check item paths and signature
 * files through the managers. It then reads the Mustache template from assets and renders the map
 * into it. The helper methods each turn part of the repossession data into a string or list for
 * one field. A failure while compiling or rendering gives null instead of HTML.
 */
package cn.nordalix.buildingqm.helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.CheckItemManager;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.ProjSettingManager;
import cn.nordalix.buildingqm.biz.manager.ProjectTeamCache;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.Project;
import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecord;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.mustache.IssueInfo;
import cn.nordalix.buildingqm.domain.mustache.Meter;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.ObjectUtils;
import cn.nordalix.framework.util.DateUtils;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HouseReportBuilder {

    @Nullable
    public static String buildReport(
            Context context,
            Task task,
            Area householdArea,
            boolean hasContact,
            RepossessionInfo repossessionInfo,
            List<Issue> issues,
            List<RepossessionMeterRecord> meterRecords,
            List<String> otherMeterNames,
            String lawClause) {
        HashMap<String, Object> scope = buildTemplateData(
                context,
                task,
                householdArea,
                hasContact,
                repossessionInfo,
                issues,
                meterRecords,
                otherMeterNames,
                lawClause);
        // The template is read fresh on each call; if reading fails it comes back as whatever was
        // read, possibly "", and is still compiled.
        String mustacheTemplate = readAssetText(context, "report/house_report_template.mustache");
        String html = null;
        // Any exception from compiling or executing is printed and not rethrown, leaving html
        // null, which is why the method is marked Nullable.
        try {
            Template tmpl = Mustache.compiler().compile(mustacheTemplate);
            html = tmpl.execute(scope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    private static String readAssetText(Context context, String assertFileName) {
        String s = "";
        try {
            InputStreamReader reader = new InputStreamReader(
                    context.getResources().getAssets().open(assertFileName), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = "";
            // readLine strips line terminators and the loop joins lines with nothing between them,
            // so the template reaches Mustache as a single line.
            while ((line = bufferedReader.readLine()) != null)
                s += line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    private static HashMap<String, Object> buildTemplateData(
            Context context,
            Task task,
            Area householdArea,
            boolean hasContact,
            RepossessionInfo repossessionInfo,
            List<Issue> issues,
            List<RepossessionMeterRecord> meterRecords,
            List<String> otherMeterNames,
            String lawClause) {
        // The project and repossessionInfo are dereferenced without checks here and below, so
        // getProjectById must return a project and repossessionInfo must be non-null.
        Project project = ProjectTeamCache.getInstance().getProjectById(task.getProject_id());
        String title = ProjSettingManager.getInstance().getCheckHoursReportTitle(project.getId());
        // A project-specific title from the project settings wins; a null or empty one falls back
        // to the string resource.
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.house_report_title);
        }
        HashMap<String, Object> scope = new HashMap<>();
        // "title" is always set empty; the chosen heading goes under "houseReportTitle".
        scope.put("title", "");
        scope.put("projectName", project.getName());
        scope.put("houseReportTitle", title);
        scope.put("areaPaths", AreaManager.getInstance().getAreaFullName(householdArea));
        scope.put("hasContact", hasContact);
        // Owner name and phone are put in the map only when hasContact is true, with null values
        // replaced by "".
        if (hasContact) {
            scope.put("ownername", repossessionInfo.getHouse_owner_name() != null ? repossessionInfo.getHouse_owner_name() : "");
            scope.put("phone", repossessionInfo.getHouse_owner_phone() != null ? repossessionInfo.getHouse_owner_phone() : "");
        }
        // hasIssues treats null and empty alike, but the loop below iterates issues directly, so a
        // non-null list is required. Each issue's area must be known to AreaManager, because its
        // name is read without a check.
        scope.put("hasIssues", !CollectionUtils.isEmpty(issues));        List<IssueInfo> issueInfos = new ArrayList<>();
        for (Issue issue : issues) {
            Area area = AreaManager.getInstance().getAreaById(issue.getArea_id());
            String path = CheckItemManager.getInstance().getCheckItemPath(issue.getCheck_item_key());
            IssueInfo issueInfo = new IssueInfo(area.getName(), path, issue.getContent());
            issueInfos.add(issueInfo);
        }
        scope.put("issues", issueInfos);
        // 表类型: 1 水表, 2 电表, 3 燃气表
        scope.put("waterMeters", joinMeterContents(meterRecords, 1));
        scope.put("electricityMeters", joinMeterContents(meterRecords, 2));
        scope.put("gasMeters", joinMeterContents(meterRecords, 3));
        scope.put("otherMeters", buildOtherMeters(meterRecords, otherMeterNames));
        scope.put("lawClause", lawClause);
        scope.put("remark", buildRemark(context, repossessionInfo));
        // Signature images are passed as file URLs built from the local path found for the stored
        // md5 value; an empty md5 leaves the field as "".
        String ownerSignStorageUrl = "";
        if (!TextUtils.isEmpty(repossessionInfo.getSign_md5_list())) {
            String signPath = FileResourceHelper.getInstance().getPathByMd5(repossessionInfo.getSign_md5_list());
            ownerSignStorageUrl = "file://" + signPath;
        }
        String ownerSignDate = "";
        // For both signatures, only positive timestamps are formatted; null or 0 gives an empty
        // date.
        if (repossessionInfo.getSign_client_update_at() != null && repossessionInfo.getSign_client_update_at() > 0) {
            ownerSignDate = DateUtils.formatDateTime(repossessionInfo.getSign_client_update_at());
        }
        String censorSignStorageUrl = "";
        if (!TextUtils.isEmpty(repossessionInfo.getAccompany_sign_md5_list())) {
            String signPath = FileResourceHelper.getInstance().getPathByMd5(repossessionInfo.getAccompany_sign_md5_list());
            censorSignStorageUrl = "file://" + signPath;
        }
        String censorSignDate = "";
        if (repossessionInfo.getAccompany_sign_client_update_at() != null && repossessionInfo.getAccompany_sign_client_update_at() > 0) {
            censorSignDate = DateUtils.formatDateTime(repossessionInfo.getAccompany_sign_client_update_at());
        }
        scope.put("ownerSignatureImage", ownerSignStorageUrl);
        scope.put("ownerSignatureDate", ownerSignDate);
        scope.put("censorSignatureImage", censorSignStorageUrl);
        scope.put("censorSignatureDate", censorSignDate);
        return scope;
    }

    private static String joinMeterContents(List<RepossessionMeterRecord> records, int meterType) {
        StringBuilder sb = new StringBuilder();
        // Joins the content of every record of the given type with ", " in list order, with no
        // leading or trailing separator. Example: records (1,"A"), (2,"B"), (1,"C") with type 1
        // give "A, C"; a type with no records gives "".
        for (RepossessionMeterRecord record : records) {
            if (record.getMeter_type() == meterType) {
                if (sb.length() > 0) {                    sb.append(", ");
                }
                sb.append(record.getContent());
            }
        }
        return sb.toString();
    }

    private static String buildRemark(Context context, RepossessionInfo info) {
        StringBuilder sb = new StringBuilder();
        // Parts are added in fixed order: expected date, key note, then free remark. A null or
        // zero expected date is skipped; otherwise the label, ":", the formatted date and a
        // full-width "；" are added.
        if (info.getExpect_date() != null && !ObjectUtils.isEqual(new Long(0L), info.getExpect_date())) {
            sb
                    .append(context.getString(R.string.hope_receive_house_time))
                    .append(":")
                    .append(DateUtils.formatDate(info.getExpect_date()))
                    .append("；");
        }

        // The key note appears only when has_take_key equals true. A null or non-positive trust
        // key count picks the never-entrusted text; otherwise the count is formatted into its
        // string resource, so 2 becomes "2".
        if (ObjectUtils.isEqual(true, info.getHas_take_key())) {
            Integer keyCount = info.getTrust_key_count();
            if (keyCount == null || keyCount <= 0) {
                sb.append(context.getString(R.string.report_remark_never_entrust_key));
            } else {
                sb.append(context.getString(R.string.report_remark_entrust_key_count, info.getTrust_key_count().toString()));
            }
        }
        // The free remark is appended directly after the key note, with no separator.
        if (!TextUtils.isEmpty(info.getRemark())) {
            sb.append(info.getRemark());
        }
        return sb.toString();
    }

    /**
     * Makes one Meter per name in otherMeterNames, in order, each with an empty second value.
     */
    private static List<Meter> buildOtherMeters(List<RepossessionMeterRecord> records, List<String> otherMeterNames) {
        List<Meter> meters = new ArrayList<>();
        for (String otherMeterName : otherMeterNames) {
            Meter meter = new Meter(otherMeterName, "");
            meters.add(meter);
        }
        return meters;
    }
}
