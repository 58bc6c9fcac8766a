/*
 * Wraps the server API in static helpers that build a sorted string map of form parameters, fill
 * in the device id, the current session token and their own arguments, and hand the BuildingApi
 * call made from that map to the shared HttpClient. init must run first, because every method
 * reads the static requestManager and buildingApi fields it sets; updateBaseUrl later moves the
 * client to another address and rebuilds buildingApi. Project, task, issue and settings calls
 * return the parsed response object. Login, account and statistics calls return an RxJava
 * Observable and pass Schedulers.io() to the client, or a scheduler made from the caller's
 * executor. Two uploads write their parameters, minus the token, to CustomLogManager before
 * sending, and uploadCustomLog switches to a multipart request when its log has a file attached.
 */
package cn.nordalix.buildingqm.biz.sync.api;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.CustomLogManager;
import cn.nordalix.buildingqm.db.model.CustomLog;
import cn.nordalix.buildingqm.domain.response.AreaResponse;
import cn.nordalix.buildingqm.domain.response.CategoryResponse;
import cn.nordalix.buildingqm.domain.response.CheckItemAttachmentResponse;
import cn.nordalix.buildingqm.domain.response.EnterpriseResponse;
import cn.nordalix.buildingqm.domain.response.FixingPresetResponse;
import cn.nordalix.buildingqm.domain.response.IssueAttachmentResponse;
import cn.nordalix.buildingqm.domain.response.IssueLogResponse;
import cn.nordalix.buildingqm.domain.response.IssueResponse;
import cn.nordalix.buildingqm.domain.response.IssueRoleResponse;
import cn.nordalix.buildingqm.domain.response.LoginResponse;
import cn.nordalix.buildingqm.domain.response.ProjAndTeamSettingResponse;
import cn.nordalix.buildingqm.domain.response.ProjCustomSettingResponse;
import cn.nordalix.buildingqm.domain.response.ProjectResponse;
import cn.nordalix.buildingqm.domain.response.ReportDroppedResponse;
import cn.nordalix.buildingqm.domain.response.RepossessionInfoResponse;
import cn.nordalix.buildingqm.domain.response.TaskResponse;
import cn.nordalix.buildingqm.domain.response.TaskSquadInfoResponse;
import cn.nordalix.buildingqm.domain.response.TaskUpdateResponse;
import cn.nordalix.buildingqm.domain.response.UserCareScopeResponse;
import cn.nordalix.buildingqm.domain.response.UserListResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsBuildingListResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsCheckerStateResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsDateRangeResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsHouseBuildingListResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsIssueLogResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsIssueRepairResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsProjectIssueStateResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsProjectListResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsRepairerStateResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskHouseOverviewResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskIssueByCheckItemResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskIssueRepairListResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskIssueStateResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskListResponse;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.framework.util.StringUtil;
import cn.nordalix.framework.http.RetrofitHttpClient;
import cn.nordalix.framework.http.HttpClient;
import cn.nordalix.framework.http.entity.HttpDownloadResult;
import cn.nordalix.framework.http.response.EmptyResponse;
import cn.nordalix.framework.http.response.HttpResponse;
import cn.nordalix.framework.http.util.HttpUtils;

import io.reactivex.Observable;

import java.io.File;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * All state and methods are static, so one client is shared by every caller in the process and
 * nothing is ever instantiated.
 */
public class BuildingApiClient {

    /**
     * Created by the first init call and kept from then on; updateBaseUrl changes its URL in place
     * rather than replacing the object.
     */
    private static HttpClient requestManager;
    /**
     * Proxy for the BuildingApi interface built by requestManager.create; every request method
     * dereferences it, so it stays null and unusable until init has run.
     */
    private static BuildingApi buildingApi;

    /**
     * Repeated calls are harmless but ignore the new baseUrl, because each field is created only
     * while still null; updateBaseUrl is the way to change the address afterwards.
     */
    public static void init(String baseUrl) {
        if (requestManager == null) {
            requestManager = new RetrofitHttpClient(baseUrl);
        }
        if (buildingApi == null) {
            buildingApi = requestManager.create(BuildingApi.class);
        }
    }

    /**
     * Throws NullPointerException if called before init, since requestManager is still null then.
     */
    public static String getBaseUrl() {
        return requestManager.getBaseUrl();
    }

    /**
     * Keeps the existing client and changes its base URL, then re-creates buildingApi from that
     * client, so calls made after this point use a proxy created under the new address.
     */
    public static void updateBaseUrl(String baseUrl) {
        requestManager.setBaseUrl(baseUrl);
        buildingApi = requestManager.create(BuildingApi.class);
    }

    /**
     * Each call returns a fresh map, so callers can add keys without affecting one another, and
     * TreeMap keeps the keys in alphabetical order whatever order the put calls use.
     */
    private static TreeMap<String, String> createBaseParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("device_id", BuildingApplication.getAppDeviceId());
        return params;
    }

    /**
     * Passes straight through to the HTTP client without adding a device id or token, and returns
     * its result synchronously.
     */
    public static HttpDownloadResult downloadFile(String url, String destDirPath) {
        return requestManager.downloadFile(url, destDirPath);
    }

    /**
     * Sends username, password and the app code under source beside the device id; no token is
     * added, as this call does not read the session.
     */
    public static Observable<LoginResponse> login(String username, String password) {
        TreeMap<String, String> params = createBaseParams();
        params.put("username", username);
        params.put("password", password);
        params.put("source", AppTypeHelper.getAppCode());
        // Methods that return Observable pass a second argument, Schedulers.io(), to
        // requestManager.request. The synchronous methods below call the one-argument form and
        // return the response type itself.
        return requestManager.request(buildingApi.doLoginIn(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * The session token is the only field added to the base parameters.
     */
    public static Observable<EmptyResponse> logout() {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        return requestManager.request(buildingApi.doLoginOut(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * The new password is sent twice, as new_password and new_password_confirm, and the two are
     * not compared here.
     */
    public static Observable<EmptyResponse> changePassword(String oldPwd, String newPwd, String confirmPwd) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("password", oldPwd);
        params.put("new_password", newPwd);
        params.put("new_password_confirm", confirmPwd);
        return requestManager.request(buildingApi.doChangePassword(params), io.reactivex.schedulers.Schedulers.io());
    }

    public static Observable<HttpResponse<EnterpriseResponse>> getEnterpriseList() {
        TreeMap<String, String> params = createBaseParams();
        // This request returns the BuildingApi Observable itself instead of passing it through
        // requestManager.request, so no scheduler is given and the result stays wrapped in
        // HttpResponse.
        return buildingApi.doGetEnterpriseList(params);
    }

    /**
     * timestamp becomes its decimal text, e.g. 0 is sent as "0", next to the session token.
     */
    public static ProjectResponse getProjectList(long timestamp) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("timestamp", String.valueOf(timestamp));
        return requestManager.request(buildingApi.doGetProjectList(params));
    }

    /**
     * projectId is already a String and is put as is.
     */
    public static UserListResponse getUserList(String projectId) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId);
        return requestManager.request(buildingApi.doGetUserList(params));
    }

    public static UserCareScopeResponse getUserCareScope(Long projectId, String categoryCls) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        // Only one id is sent even though the keys project_ids and category_clses are plural;
        // String.valueOf turns a null projectId into the text null.
        params.put("project_ids", String.valueOf(projectId));
        params.put("category_clses", categoryCls);
        // The timestamp is fixed at 0 here rather than taken from the caller.
        params.put("timestamp", "0");
        return requestManager.request(buildingApi.doGetUserCareScope(params));
    }

    /**
     * Uses the same task_id, last_id and timestamp keys as getMyIssue, getIssueLog and
     * getIssueAttachmentList; each Long is sent as text, e.g. taskId 42 as "42".
     */
    public static IssueRoleResponse getIssueRole(@NonNull Long taskId, @NonNull Long timestamp, @NonNull Long lastId) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("task_id", String.valueOf(taskId));
        params.put("last_id", String.valueOf(lastId));
        params.put("timestamp", String.valueOf(timestamp));
        return requestManager.request(buildingApi.doGetIssueRole(params));
    }

    /**
     * Both boxed arguments go through String.valueOf, so a null teamId or categoryCls is sent as
     * the text null rather than being left out.
     */
    public static CategoryResponse getCategoryList(Long teamId, Integer categoryCls, long timestamp) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("category_cls", String.valueOf(categoryCls));
        params.put("team_id", String.valueOf(teamId));
        params.put("timestamp", String.valueOf(timestamp));
        return requestManager.request(buildingApi.doGetCategoryList(params));
    }

    /**
     * Same keys as getCategoryList, but the arguments are primitives, so none of them can be null.
     */
    public static CheckItemAttachmentResponse getCheckItemAttachmentList(long teamId, int categoryCls, long timestamp) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("category_cls", String.valueOf(categoryCls));
        params.put("team_id", String.valueOf(teamId));
        params.put("timestamp", String.valueOf(timestamp));
        return requestManager.request(buildingApi.doGetCheckItemAttachmentList(params));
    }

    /**
     * Sends project_id and timestamp together with the token.
     */
    public static AreaResponse getAreaList(Long projectId, long timestamp) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", String.valueOf(projectId));
        params.put("timestamp", String.valueOf(timestamp));
        return requestManager.request(buildingApi.doGetAreaList(params));
    }

    /**
     * Sends only the device id and token, with no filter or timestamp.
     */
    public static TaskResponse getTaskList() {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        return requestManager.request(buildingApi.doGetTaskList(params));
    }

    /**
     * Asks for squad and member data of one task through doGetTaskSquadAndMember.
     */
    public static TaskSquadInfoResponse getTaskSquadInfo(Long taskId) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("task_id", String.valueOf(taskId));
        return requestManager.request(buildingApi.doGetTaskSquadAndMember(params));
    }

    /**
     * Shares its parameter set with getIssueLog and getIssueAttachmentList; only the BuildingApi
     * endpoint differs between the three.
     */
    public static IssueResponse getMyIssue(Long taskId, Long lastId, long timestamp) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("task_id", String.valueOf(taskId));
        params.put("last_id", String.valueOf(lastId));
        params.put("timestamp", String.valueOf(timestamp));

        return requestManager.request(buildingApi.doGetMyIssue(params));
    }

    public static IssueLogResponse getIssueLog(Long taskId, Long lastId, long timestamp) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("task_id", String.valueOf(taskId));
        params.put("last_id", String.valueOf(lastId));
        params.put("timestamp", String.valueOf(timestamp));
        return requestManager.request(buildingApi.doGetIssueLog(params));
    }

    public static IssueAttachmentResponse getIssueAttachmentList(Long taskId, Long lastId, long timestamp) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("task_id", String.valueOf(taskId));
        params.put("last_id", String.valueOf(lastId));
        params.put("timestamp", String.valueOf(timestamp));
        return requestManager.request(buildingApi.doGetIssueAttachmentList(params));
    }

    /**
     * data is passed through as one string; this method neither builds nor checks it.
     */
    public static ReportDroppedResponse reportIssue(Long projectId, String data) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", String.valueOf(projectId));
        params.put("data", data);
        // A new UUID is generated on every call, so calling reportIssue twice with the same data
        // sends two different report_uuid values.
        params.put("report_uuid", StringUtil.generateUuid());
        // the token is kept out of the debug log
        TreeMap<String, String> logParams = new TreeMap<>(params);
        // Removing the key from the copy matters: doing it on params itself would send the report
        // without the token.
        logParams.remove("token");
        // The log entry is written before the request is made, so it exists even when the request
        // then fails.
        CustomLogManager.getInstance().log("debug", "问题内容", logParams);
        return requestManager.request(buildingApi.doReportIssue(params));
    }

    /**
     * Each of the five update times goes under its own key beside task_id; all six Long arguments
     * are turned into text by String.valueOf.
     */
    public static TaskUpdateResponse getTaskUpdate(Long taskId, Long taskUpdateTime, Long issueUpdateTime,
                                                   Long issueLogUpdateTime, Long taskMembersUpdateTime,
                                                   Long issueMembersUpdateTime) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("task_id", String.valueOf(taskId));
        params.put("task_update_time", String.valueOf(taskUpdateTime));
        params.put("issue_update_time", String.valueOf(issueUpdateTime));
        params.put("issue_log_update_time", String.valueOf(issueLogUpdateTime));
        params.put("task_members_update_time", String.valueOf(taskMembersUpdateTime));
        params.put("issue_members_update_time", String.valueOf(issueMembersUpdateTime));

        return requestManager.request(buildingApi.doTaskUpdate(params));
    }

    public static FixingPresetResponse getFixingPreset(Long projectId) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        // Only project_id and the token are added to the base parameters.
        params.put("project_id", String.valueOf(projectId));
        return requestManager.request(buildingApi.doGetFixingPreset(params));
    }

    /**
     * Follows reportIssue: a fresh report_uuid and a token-free copy logged before sending, but no
     * project_id is added.
     */
    public static RepossessionInfoResponse uploadRepossessionInfo(String data) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("data", data);
        params.put("report_uuid", StringUtil.generateUuid());
        // the token is kept out of the debug log
        TreeMap<String, String> logParams = new TreeMap<>(params);
        logParams.remove("token");
        CustomLogManager.getInstance().log("debug", "验房报告内容", logParams);
        return requestManager.request(buildingApi.doUploadRepossessionInfo(params));
    }

    /**
     * Sends one task id under the plural key task_ids; the arguments come as timestamp then
     * taskId, the reverse of most methods here.
     */
    public static RepossessionInfoResponse getRepossessionInfo(long timestamp, Long taskId) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("timestamp", String.valueOf(timestamp));
        params.put("task_ids", String.valueOf(taskId));
        return requestManager.request(buildingApi.doGetRepossessionInfo(params));
    }

    /**
     * Both ids arrive as Strings and are put as is; TreeMap accepts null values, so a null id
     * would be stored unchanged.
     */
    public static ProjAndTeamSettingResponse getProjAndTeamSetting(String projectId, String teamId, long timestamp) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("timestamp", String.valueOf(timestamp));
        params.put("project_id", projectId);
        params.put("team_id", teamId);
        return requestManager.request(buildingApi.doGetProjAndTeamSetting(params));
    }

    public static ProjCustomSettingResponse getProjCustomSetting(String projectId) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        // The String projectId is put as is, next to the token.
        params.put("project_id", projectId);
        return requestManager.request(buildingApi.doGetProjCustomSetting(params));
    }

    /**
     * Builds its own map instead of calling createBaseParams, so device_id is added by hand, and
     * no token is sent.
     */
    public static EmptyResponse uploadCustomLog(CustomLog customLog) {
        String product = "";
        // App types 2 and 3 each select a product code; any other type leaves product at the empty
        // string it started with.
        if (AppTypeHelper.getAppType() == 2) {
            product = "gcgl";
        } else if (AppTypeHelper.getAppType() == 3) {
            product = "ydyf";
        }

        TreeMap<String, String> params = new TreeMap<>();
        params.put("system", "android");
        params.put("product", product);
        params.put("user_id", UserSession.getInstance().getUserId() + "");
        params.put("mobile_model", Build.MODEL);
        params.put("device_id", BuildingApplication.getAppDeviceId());
        params.put("app_version", customLog.getApp_version());
        params.put("system_version", customLog.getSystem_version());
        params.put("primary_key", customLog.getPrimary_key());
        params.put("secondary_key", customLog.getSecondary_key());
        params.put("detail", customLog.getDetail());
        // Integer division by 1000 truncates, e.g. a create_at of 1234567 is sent as "1234".
        params.put("client_create_at", customLog.getCreate_at() / 1000 + "");

        String zipPath = customLog.getPath();
        File file;
        // The path must be non-empty and name a regular file; TextUtils.isEmpty also covers a null
        // path, and the assignment inside the condition keeps file for the multipart branch.
        if (!TextUtils.isEmpty(zipPath) && (file = new File(zipPath)).isFile() && file.exists()) {
            // Each text field is converted to a RequestBody, and the file travels as the part
            // named userfile in the same request.
            TreeMap<String, RequestBody> requestBodyMap = HttpUtils.toRequestParams(params);
            MultipartBody.Part body = HttpUtils.createFilePart("userfile", file);
            return requestManager.request(buildingApi.doUploadCustomLog(requestBodyMap, body));
        } else {
            // Without a usable file the same fields go out through the overload that takes only
            // the string map.
            return requestManager.request(buildingApi.doUploadCustomLog(params));
        }
    }

    /**
     * 项目进度统计
     **/
    public static Observable<StatisticsProjectListResponse> getStatisticsProjectList(long version) {
        // version is sent under the key timestamp, as in every other method here that takes a
        // version.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("source", AppTypeHelper.getAppCode());
        params.put("timestamp", version + "");
        return requestManager.request(buildingApi.doGetStatisticsProjectList(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 任务进度统计
     **/
    public static Observable<StatisticsTaskListResponse> getStatisticsTaskList(Long projectId, Long areaId, long version) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        params.put("source", AppTypeHelper.getAppCode());
        params.put("timestamp", version + "");
        // area_id is added only when areaId is non-null, so a missing area filter leaves the key
        // out entirely.
        if (areaId != null) {
            params.put("area_id", areaId + "");
        }
        return requestManager.request(buildingApi.doGetStatisticsTaskList(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 获取项目问题整改统计
     *
     * @param areaId    可为null,当为null时候不传该参数
     */
    public static Observable<StatisticsProjectIssueStateResponse> getStatisticsProjectIssueState(Long projectId, Long areaId, long version) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        // Unlike getStatisticsTaskIssueState, this sends the app code as source.
        params.put("source", AppTypeHelper.getAppCode());
        params.put("timestamp", version + "");
        if (areaId != null) {
            params.put("area_id", areaId + "");
        }
        return requestManager.request(buildingApi.doGetStatisticsProjectIssueState(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 获取任务检查项问题状态
     *
     * @param areaId    可为null,当为null时候不传该参数
     */
    public static Observable<StatisticsTaskIssueStateResponse> getStatisticsTaskIssueState(Long projectId, Long taskId, Long areaId, long version, ExecutorService executor) {
        // No source key is sent here. Schedulers.from needs a non-null executor, so passing null
        // throws before any request is made.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        params.put("task_id", taskId + "");
        params.put("timestamp", version + "");
        if (areaId != null) {
            params.put("area_id", areaId + "");
        }
        // This is the only method that takes the caller's ExecutorService, passing it through
        // Schedulers.from instead of using Schedulers.io().
        return requestManager.request(buildingApi.doGetStatisticsTaskIssueState(params), io.reactivex.schedulers.Schedulers.from(executor));
    }

    /**
     * 问题整改计划统计接口
     */
    public static Observable<StatisticsIssueRepairResponse> getStatisticsIssueRepair(Long projectId, Long areaId, Long beginOn, Long endOn, long version) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        params.put("source", AppTypeHelper.getAppCode());
        // areaId, beginOn and endOn are always put, so null values reach the server as the text
        // null instead of being left out.
        params.put("area_id", areaId + "");
        params.put("begin_on", beginOn + "");
        params.put("end_on", endOn + "");
        params.put("timestamp", version + "");
        return requestManager.request(buildingApi.doGetStatisticProjectIssueRepair(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 问题整改计划统计接口
     */
    public static Observable<StatisticsIssueRepairResponse> getStatisticsTaskIssueRepair(Long projectId, Long taskId, Long areaId, Long beginOn, Long endOn, long version) {
        // Same range keys as getStatisticsIssueRepair plus task_id, without source, sent to the
        // task-level endpoint.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        params.put("task_id", taskId + "");
        params.put("area_id", areaId + "");
        params.put("begin_on", beginOn + "");
        params.put("end_on", endOn + "");
        params.put("timestamp", version + "");
        return requestManager.request(buildingApi.doGetStatisticsTaskIssueRepair(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 按检查项统计
     */
    public static Observable<StatisticsTaskIssueByCheckItemResponse> getStatisticsTaskIssueByCheckItem(Long projectId, Long taskId, Long areaId, Long beginOn, Long endOn, long version) {
        // Same keys as getStatisticsTaskIssueRepair; the different put order makes no difference,
        // because the map sorts its keys.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        params.put("area_id", areaId + "");
        params.put("task_id", taskId + "");
        params.put("timestamp", version + "");
        params.put("begin_on", beginOn + "");
        params.put("end_on", endOn + "");
        return requestManager.request(buildingApi.doGetStatisticsTaskIssueByCheckItem(params), io.reactivex.schedulers.Schedulers.io());
    }

    public static Observable<StatisticsCheckerStateResponse> getStatisticsCheckerState(Long projectId, Integer dateType, long version) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        params.put("source", AppTypeHelper.getAppCode());
        // dateType is always sent here, so a null becomes the text null.
        params.put("date_type", dateType + "");
        params.put("timestamp", version + "");
        return requestManager.request(buildingApi.doGetStatisticsProjectCheckerState(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Same keys as getStatisticsCheckerState, sent to the repairer endpoint.
     */
    public static Observable<StatisticsRepairerStateResponse> getStatisticsRepairerState(Long projectId, Integer dateType, long version) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        params.put("source", AppTypeHelper.getAppCode());
        params.put("timestamp", version + "");
        params.put("date_type", dateType + "");
        return requestManager.request(buildingApi.doGetStatisticsProjectRepairerState(params), io.reactivex.schedulers.Schedulers.io());
    }

    public static Observable<StatisticsCheckerStateResponse> getStatisticsTaskCheckerState(Long projectId, Long taskId, Integer dateType, long version) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        params.put("task_id", taskId + "");
        params.put("timestamp", version + "");
        // Unlike the project-level variant, a null dateType leaves date_type out.
        if (dateType != null) {
            params.put("date_type", dateType + "");
        }
        return requestManager.request(buildingApi.doGetStatisticsTaskCheckerState(params), io.reactivex.schedulers.Schedulers.io());
    }

    public static Observable<StatisticsRepairerStateResponse> getStatisticsTaskRepairerState(Long projectId, Long taskId, Integer dateType, long version) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        params.put("task_id", taskId + "");
        params.put("timestamp", version + "");
        // Here date_type is always put, unlike getStatisticsTaskCheckerState, so a null dateType
        // becomes the text null.
        params.put("date_type", dateType + "");
        return requestManager.request(buildingApi.doGetStatisticsTaskRepairerState(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Adds only the token and version.
     */
    public static Observable<StatisticsDateRangeResponse> getStatisticsDateRange(long version) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("timestamp", version + "");
        return requestManager.request(buildingApi.doGetStatisticsDateRange(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Project-level list; getStatisticsTaskBuildingList adds task_id and calls another endpoint.
     */
    public static Observable<StatisticsBuildingListResponse> getStatisticsBuildingList(Long projectId, long version) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        params.put("timestamp", version + "");
        return requestManager.request(buildingApi.doGetStatisticsBuildingList(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 获取任务检查房间列表
     *
     * @param version   数据版本
     */
    public static Observable<StatisticsHouseBuildingListResponse> getStatisticsTaskBuildingList(Long projectId, Long taskId, long version) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        params.put("task_id", taskId + "");
        params.put("timestamp", version + "");
        return requestManager.request(buildingApi.doGetStatisticsTaskBuildingList(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 获取任务房间检查情况统计
     *
     * @param areaId    可为null,当为null时候不传该参数
     * @param version   数据版本
     */
    public static Observable<StatisticsTaskHouseOverviewResponse> getStatisticsTaskHouseOverview(int taskType, Long projectId, Long taskId, @Nullable Long areaId, long version) {
        // The map is complete before the endpoint is chosen, so both branches send identical
        // parameters.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("task_id", taskId + "");
        params.put("project_id", projectId + "");
        params.put("timestamp", version + "");
        if (areaId != null) {
            params.put("area_id", areaId + "");
        }
        // task type 28 uses the Fhys overview, every other type the Rhyf one
        if (taskType == 28) {
            return requestManager.request(buildingApi.doGetStatisticsFhysHouseOverview(params), io.reactivex.schedulers.Schedulers.io());
        } else {
            return requestManager.request(buildingApi.doGetStatisticsRhyfHouseOverview(params), io.reactivex.schedulers.Schedulers.io());
        }
    }

    /**
     * 获取任务问题整改计划列表
     *
     * @param projectId    项目id
     * @param taskId       任务id
     * @param areaId       区域id
     * @param beginOn      开始时间
     * @param endOn        结束时间
     * @param version      数据版本
     * @param isAllPlan    是否有计划
     * @param page         页码
     * @param page_size    每页数量
     */
    public static Observable<StatisticsTaskIssueRepairListResponse> getTaskIssueRepairList(Long projectId, @Nullable Long taskId, @Nullable Long areaId,
                                                                                  Long beginOn, Long endOn, Long version, int isAllPlan,
                                                                                  int page, int page_size) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("source", AppTypeHelper.getAppCode());
        params.put("project_id", projectId + "");
        // taskId is put unconditionally, so a null taskId is sent as the text null, while a null
        // areaId is left out.
        params.put("task_id", taskId + "");
        params.put("timestamp", version + "");
        if (areaId != null) {
            params.put("area_id", areaId + "");
        }
        params.put("begin_on", beginOn + "");
        params.put("end_on", endOn + "");
        // isAllPlan is sent under the key plan_status, e.g. 1 becomes "1".
        params.put("plan_status", isAllPlan + "");
        // page and page_size are sent as given, with no bounds check here.
        params.put("page", page + "");
        params.put("page_size", page_size + "");
        return requestManager.request(buildingApi.doGetTaskIssueRepairList(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 获取任务问题整改计划列表New接口
     *
     * @param projectId   项目id
     * @param categoryKey 分类
     * @param areaId      区域id 可空
     * @param page        页码
     * @param page_size   每页数量
     */
    public static Observable<StatisticsTaskIssueRepairListResponse> getTaskIssueRepairListNew(Long projectId, String categoryKey, @Nullable Long areaId,
                                                                                     int page, int page_size) {
        // Unlike getTaskIssueRepairList, no timestamp, source, task id or date range is sent;
        // category_key takes their place.
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("project_id", projectId + "");
        // categoryKey is put as is, so a null value is stored in the map unchanged rather than as
        // the text null.
        params.put("category_key", categoryKey);
        if (areaId != null) {
            params.put("area_id", areaId + "");
        }
        params.put("page", page + "");
        params.put("page_size", page_size + "");
        return requestManager.request(buildingApi.doGetTaskIssueRepairListNew(params), io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 获取问题留痕轨迹
     */
    public static Observable<StatisticsIssueLogResponse> getStatisticIssueLog(Long taskId, Long timestamp, String issueUUID) {
        TreeMap<String, String> params = createBaseParams();
        params.put("token", UserSession.getInstance().getToken());
        params.put("task_id", taskId + "");
        // The boxed timestamp is joined to an empty string, so null becomes the text null;
        // issue_uuid is put as given.
        params.put("timestamp", timestamp + "");
        params.put("issue_uuid", issueUUID);
        return requestManager.request(buildingApi.doGetStatisticIssueLog(params), io.reactivex.schedulers.Schedulers.io());
    }
}
