/*
 * Declares the HTTP endpoints that the sync layer calls: login and logout, project, team, member,
 * area and check item metadata, task and issue downloads, issue and repossession uploads, log
 * uploads, password change, and many statistics queries. Every method takes its parameters as a
 * TreeMap and returns an HttpResponse envelope around a typed body, so a caller builds a map,
 * invokes the method, and then unwraps the envelope. GET methods put the map into the query
 * string, form POSTs put it into a URL-encoded body, and the one multipart POST sends the map as
 * parts beside a single file part. Nothing here holds state, so each request stands alone.
 */
package cn.nordalix.buildingqm.biz.sync.api;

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
import cn.nordalix.framework.http.response.EmptyResponse;
import cn.nordalix.framework.http.response.HttpResponse;

import io.reactivex.Observable;

import java.util.TreeMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds the implementation of this interface at runtime from the annotations, so the
 * interface holds no logic of its own. A returned Call is single-use: run it once with execute or
 * enqueue, and clone it to retry. doGetEnterpriseList alone returns an RxJava Observable, which
 * only works if the Retrofit instance has an RxJava call adapter factory. Every path starts with a
 * slash, so Retrofit resolves it against the host of the base URL and drops any path the base URL
 * carries. Trailing slashes differ between endpoints and are part of each URL, so keep them
 * exactly as written.
 */
public interface BuildingApi {

    //获取工程列表
    @GET("/v3/api/mine/teams_and_projects/")
    Call<HttpResponse<ProjectResponse>> doGetProjectList(@QueryMap TreeMap<String, String> params);

    //获取自定义配置
    @GET("/v3/api/project/setting/")
    Call<HttpResponse<ProjCustomSettingResponse>> doGetProjCustomSetting(@QueryMap TreeMap<String, String> params);

    //获取团队和工程设置
    @FormUrlEncoded
    @POST("/v2/api/team_and_project/setting")
    Call<HttpResponse<ProjAndTeamSettingResponse>> doGetProjAndTeamSetting(@FieldMap TreeMap<String, String> params);

    //获取用户信息
    @GET("/v3/api/project/members/")
    Call<HttpResponse<UserListResponse>> doGetUserList(@QueryMap TreeMap<String, String> params);

    //获取工程下所有分区化信息
    @GET("/v3/api/info/area_v2/")
    Call<HttpResponse<AreaResponse>> doGetAreaList(@QueryMap TreeMap<String, String> params);

    //获取工程下所有检查项信息
    @GET("/v3/api/info/check_item_v3/")
    Call<HttpResponse<CategoryResponse>> doGetCategoryList(@QueryMap TreeMap<String, String> params);

    /**
     * Fetches check item attachments using the same query map convention as the other info
     * endpoints. Because the map is a TreeMap, Retrofit iterates it in sorted key order, so a map
     * filled with key b and then key a is sent as a=...&b=.... A null value in the map makes
     * Retrofit throw IllegalArgumentException when the request is built, and a TreeMap with
     * natural ordering already rejects null keys at put.
     */
    @GET("/v3/api/info/check_item_attachment/")
    Call<HttpResponse<CheckItemAttachmentResponse>> doGetCheckItemAttachmentList(@QueryMap TreeMap<String, String> treeMap);

    //登录
    @FormUrlEncoded
    @POST("/v3/api/user/login/")
    Call<HttpResponse<LoginResponse>> doLoginIn(@FieldMap TreeMap<String, String> params);

    //获取整改预设信息
    @GET("/v3/api/common/fixing_preset/")
    Call<HttpResponse<FixingPresetResponse>> doGetFixingPreset(@QueryMap TreeMap<String, String> params);

    //任务下所有问题
    @GET("/v3/api/houseqm/issue_list/")
    Call<HttpResponse<IssueResponse>> doGetIssue(@QueryMap TreeMap<String, String> params);

    //获得用户任务列表
    @GET("/v3/api/houseqm/my_task_list/")
    Call<HttpResponse<TaskResponse>> doGetTaskList(@QueryMap TreeMap<String, String> params);

    //获取工单详情
    @GET("/v3/api/repossession/get/")
    Call<HttpResponse<RepossessionInfoResponse>> doGetRepossessionInfo(@QueryMap TreeMap<String, String> treeMap);

    //更新任务数据
    @GET("/v3/api/houseqm/check_update/")
    Call<HttpResponse<TaskUpdateResponse>> doTaskUpdate(@QueryMap TreeMap<String, String> params);

    //登出
    @FormUrlEncoded
    @POST("/v3/api/user/logout/")
    Call<HttpResponse<EmptyResponse>> doLoginOut(@FieldMap TreeMap<String, String> params);

    // 上报问题
    @FormUrlEncoded
    @POST("/v3/api/houseqm/report_issue/")
    Call<HttpResponse<ReportDroppedResponse>> doReportIssue(@FieldMap TreeMap<String, String> params);

    // 上传工单信息
    @FormUrlEncoded
    @POST("/v3/api/repossession/report/")
    Call<HttpResponse<RepossessionInfoResponse>> doUploadRepossessionInfo(@FieldMap TreeMap<String, String> treeMap);

    //上传日志包
    @FormUrlEncoded
    @POST("/v2/api/log/report")
    Call<HttpResponse<EmptyResponse>> doUploadCustomLog(@FieldMap TreeMap<String, String> treeMap);

    //上传日志包-日志文件
    @Multipart
    @POST("/v2/api/log/report")
    Call<HttpResponse<EmptyResponse>> doUploadCustomLog(@PartMap TreeMap<String, RequestBody> infoMap, @Part MultipartBody.Part body);

    // 获取用户知会范围
    @GET("/v3/api/info/user_control_limits/")
    Call<HttpResponse<UserCareScopeResponse>> doGetUserCareScope(@QueryMap TreeMap<String, String> treeMap);

    //获取企业用户信息
    @GET("/v3/api/user/enterprise_user/")
    Observable<HttpResponse<EnterpriseResponse>> doGetEnterpriseList(@QueryMap TreeMap<String, String> params);

    //根据任务Id获取班组名称和成员名称
    @GET("/v3/api/houseqm/task_squads_members/")
    Call<HttpResponse<TaskSquadInfoResponse>> doGetTaskSquadAndMember(@QueryMap TreeMap<String, String> params);

    //修改密码
    @FormUrlEncoded
    @POST("/v2/api/change_password")
    Call<HttpResponse<EmptyResponse>> doChangePassword(@FieldMap TreeMap<String, String> infoMap);

    //获取日志历史
    @GET("/v3/api/houseqm/my_issue_log_list/")
    Call<HttpResponse<IssueLogResponse>> doGetIssueLog(@QueryMap TreeMap<String, String> treeMap);

    /**
     * Lists issue attachments under the my_ path prefix, next to doGetIssueLog and doGetMyIssue.
     * doGetIssue and doGetMyIssue both parse into IssueResponse, so changing that type affects
     * both the task-wide issue list and the account-scoped one.
     */
    @GET("/v3/api/houseqm/my_issue_attachment_list/")
    Call<HttpResponse<IssueAttachmentResponse>> doGetIssueAttachmentList(@QueryMap TreeMap<String, String> treeMap);

    //获取问题角色
    @GET("/v3/api/houseqm/issue_members/")
    Call<HttpResponse<IssueRoleResponse>> doGetIssueRole(@QueryMap TreeMap<String, String> treeMap);

    //获取当前账号的问题列表
    @GET("/v3/api/houseqm/my_issue_list/")
    Call<HttpResponse<IssueResponse>> doGetMyIssue(@QueryMap TreeMap<String, String> treeMap);

    //统计-获取日期范围
    @GET("/v3/api/houseqm_statistic/get_daterange_options")
    Call<HttpResponse<StatisticsDateRangeResponse>> doGetStatisticsDateRange(@QueryMap TreeMap<String, String> treeMap);

    //统计-任务房屋概况（fhys）
    @GET("/v3/api/houseqm_statistic/task_stat/")
    Call<HttpResponse<StatisticsTaskHouseOverviewResponse>> doGetStatisticsFhysHouseOverview(@QueryMap TreeMap<String, String> treeMap);

    //统计-任务房屋概况（rhyf）
    @GET("/v3/api/houseqm_statistic/rhyf_task_stat/")
    Call<HttpResponse<StatisticsTaskHouseOverviewResponse>> doGetStatisticsRhyfHouseOverview(@QueryMap TreeMap<String, String> treeMap);

    //统计-获得任务楼栋信息
    @GET("/v3/api/houseqm_statistic/task_building_list/")
    Call<HttpResponse<StatisticsHouseBuildingListResponse>> doGetStatisticsTaskBuildingList(@QueryMap TreeMap<String, String> treeMap);

    //统计-获得楼栋单元信息
    @GET("/v3/api/houseqm_statistic/project_building_list/")
    Call<HttpResponse<StatisticsBuildingListResponse>> doGetStatisticsBuildingList(@QueryMap TreeMap<String, String> treeMap);

    //统计-获取问题日志
    @GET("/v3/api/houseqm/issue_log_info/")
    Call<HttpResponse<StatisticsIssueLogResponse>> doGetStatisticIssueLog(@QueryMap TreeMap<String, String> treeMap);

    //统计-获取工程列表
    @GET("/v3/api/houseqm_statistic/project_list/")
    Call<HttpResponse<StatisticsProjectListResponse>> doGetStatisticsProjectList(@QueryMap TreeMap<String, String> treeMap);

    //统计-问题状态列表
    @GET("/v3/api/houseqm_statistic/task_issue_stat/")
    Call<HttpResponse<StatisticsTaskIssueStateResponse>> doGetStatisticsTaskIssueState(@QueryMap TreeMap<String, String> treeMap);

    //统计-巡查记录列表
    @GET("/v3/api/houseqm_statistic/task_list/")
    Call<HttpResponse<StatisticsTaskListResponse>> doGetStatisticsTaskList(@QueryMap TreeMap<String, String> treeMap);

    //统计-巡表巡查记录查询
    @GET("/v3/api/houseqm_statistic/task_checker_stat/")
    Call<HttpResponse<StatisticsCheckerStateResponse>> doGetStatisticsTaskCheckerState(@QueryMap TreeMap<String, String> treeMap);

    //统计-巡表问题整改情况
    @GET("/v3/api/houseqm_statistic/task_repairer_stat")
    Call<HttpResponse<StatisticsRepairerStateResponse>> doGetStatisticsTaskRepairerState(@QueryMap TreeMap<String, String> treeMap);

    //统计-巡查问题验证情况
    @GET("/v3/api/houseqm_statistic/task_issue_repair")
    Call<HttpResponse<StatisticsIssueRepairResponse>> doGetStatisticsTaskIssueRepair(@QueryMap TreeMap<String, String> treeMap);

    //统计-巡查记录查询
    @GET("/v3/api/houseqm_statistic/project_checker_stat/")
    Call<HttpResponse<StatisticsCheckerStateResponse>> doGetStatisticsProjectCheckerState(@QueryMap TreeMap<String, String> treeMap);

    //统计-巡查问题整改情况
    @GET("/v3/api/houseqm_statistic/project_repairer_stat/")
    Call<HttpResponse<StatisticsRepairerStateResponse>> doGetStatisticsProjectRepairerState(@QueryMap TreeMap<String, String> treeMap);

    //统计-巡查问题验证情况
    @GET("/v3/api/houseqm_statistic/project_issue_repair/")
    Call<HttpResponse<StatisticsIssueRepairResponse>> doGetStatisticProjectIssueRepair(@QueryMap TreeMap<String, String> treeMap);

    //统计-工程问题状态
    @GET("/v3/api/houseqm_statistic/project_issue_stat/")
    Call<HttpResponse<StatisticsProjectIssueStateResponse>> doGetStatisticsProjectIssueState(@QueryMap TreeMap<String, String> treeMap);

    //统计-按检查项加载问题数据
    @GET("/v3/api/houseqm_statistic/task_checkitem_stat/")
    Call<HttpResponse<StatisticsTaskIssueByCheckItemResponse>> doGetStatisticsTaskIssueByCheckItem(@QueryMap TreeMap<String, String> treeMap);

    /**
     * Returns a task's issue repair list as StatisticsTaskIssueRepairListResponse, the same type
     * that doGetTaskIssueRepairListNew parses from category_issue_list. Either endpoint's result
     * can therefore feed the same consumer, and changing fields of that type affects both. Other
     * task and project endpoints also share response types: the checker, repairer and issue repair
     * statistics, and the fhys and rhyf house overviews.
     */
    @GET("/v3/api/houseqm_statistic/task_issue_repair_list/")
    Call<HttpResponse<StatisticsTaskIssueRepairListResponse>> doGetTaskIssueRepairList(@QueryMap TreeMap<String, String> treeMap);

    //按检查项分类查询问题列表
    @GET("/v3/api/houseqm_statistic/category_issue_list/")
    Call<HttpResponse<StatisticsTaskIssueRepairListResponse>> doGetTaskIssueRepairListNew(@QueryMap TreeMap<String, String> treeMap);
}
