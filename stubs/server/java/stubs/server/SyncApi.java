// Stands in for the app's server, which can't be had: the user calls and the sync calls of the app's BuildingApi.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubs.server.Server.ApiError;
import stubs.server.Server.Req;

import static stubs.server.Store.ids;
import static stubs.server.Store.lng;
import static stubs.server.Store.outAll;
import static stubs.server.Store.since;
import static stubs.server.Store.str;

/** Login and account calls, the base data lists, the per-task lists and the uploads. */
class SyncApi {

    private final Server server;
    private final Store db;

    SyncApi(Server server) {
        this.server = server;
        this.db = server.store;
    }

    void register() {
        server.open("/v3/api/user/login", this::login);
        server.open("/v3/api/user/enterprise_user", this::enterprises);
        server.route("/v3/api/user/logout", this::logout);
        server.route("/v2/api/change_password", this::changePassword);
        server.route("/v3/api/mine/teams_and_projects", this::teamsAndProjects);
        server.route("/v3/api/project/members", this::members);
        server.route("/v3/api/houseqm/my_task_list", this::tasks);
        server.route("/v3/api/info/check_item_v3", this::categories);
        server.route("/v3/api/info/check_item_attachment", this::checkItemAttachments);
        server.route("/v3/api/info/area_v2", this::areas);
        server.route("/v3/api/common/fixing_preset", this::fixingPresets);
        server.route("/v2/api/team_and_project/setting", this::settings);
        server.route("/v3/api/project/setting", this::customSettings);
        server.route("/v3/api/info/user_control_limits", this::careScopes);
        server.route("/v3/api/houseqm/task_squads_members", this::squads);
        server.route("/v3/api/houseqm/issue_members", r -> taskPage(r, "issue_roles", "id", "member_list"));
        server.route("/v3/api/houseqm/my_issue_list", r -> taskPage(r, "issues", "id", "issue_list"));
        server.route("/v3/api/houseqm/issue_list", r -> taskPage(r, "issues", "id", "issue_list"));
        server.route("/v3/api/houseqm/my_issue_log_list", r -> taskPage(r, "issue_logs", "_id", "issue_list"));
        server.route("/v3/api/houseqm/my_issue_attachment_list", r -> taskPage(r, "issue_attachments", "id", "attachment_list"));
        server.route("/v3/api/houseqm/check_update", this::checkUpdate);
        server.route("/v3/api/houseqm/report_issue", this::reportIssue);
        server.route("/v3/api/repossession/get", this::repossession);
        server.route("/v3/api/repossession/report", this::reportRepossession);
    }

    private static JsonObject data(String name, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(name, value);
        return data;
    }

    // ---- account

    private JsonElement login(Req r) throws ApiError {
        JsonObject user = db.find("users", "user_name", r.need("username"));
        if (user == null || lng(user, "delete_at") > 0 || !str(user, "_password").equals(r.need("password"))) {
            throw new ApiError(Server.LOGIN_FAILED, "wrong user name or password");
        }
        JsonObject data = data("user", Store.out(user));
        data.addProperty("token", db.newToken(lng(user, "id")));
        return data;
    }

    /** The enterprises this server serves, i.e. whose server_url is its own base url. */
    private JsonElement enterprises(Req r) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject e : db.rows("enterprises")) {
            if (str(e, "server_url").equals(server.baseUrl)) {
                own.add(e);
            }
        }
        return data("items", outAll(own));
    }

    private JsonElement logout(Req r) {
        db.tokens.remove(r.str("token"));
        return null;
    }

    private JsonElement changePassword(Req r) throws ApiError {
        if (!str(r.user, "_password").equals(r.need("password"))) {
            throw new ApiError(Server.REFUSED, "the old password is wrong");
        }
        String pwd = r.need("new_password");
        if (!pwd.equals(r.str("new_password_confirm"))) {
            throw new ApiError(Server.REFUSED, "the new passwords differ");
        }
        r.user.addProperty("_password", pwd);
        r.user.addProperty("update_at", db.stamp());
        return null;
    }

    // ---- base data

    /** The user's projects and their teams with the teams above them. */
    private JsonElement teamsAndProjects(Req r) throws ApiError {
        long ts = r.lng("timestamp", 0);
        List<JsonObject> projects = new ArrayList<>();
        Set<Long> teamIds = new LinkedHashSet<>();
        for (Long id : db.projectIds(r.user)) {
            JsonObject p = db.find("projects", "id", id);
            if (p != null) {
                projects.add(p);
                JsonObject t = db.find("teams", "id", lng(p, "team_id"));
                while (t != null && teamIds.add(lng(t, "id"))) {
                    t = db.find("teams", "id", lng(t, "parent_team_id"));
                }
            }
        }
        List<JsonObject> teams = new ArrayList<>();
        for (Long id : teamIds) {
            teams.add(db.find("teams", "id", id));
        }
        JsonObject data = data("projects", outAll(since(projects, "update_at", ts)));
        data.add("teams", outAll(since(teams, "update_at", ts)));
        return data;
    }

    /** Users who are members of any of the projects in project_id ("1,2"). */
    private JsonElement members(Req r) throws ApiError {
        List<Long> projects = ids(r.need("project_id"));
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject u : db.rows("users")) {
            for (Long p : db.projectIds(u)) {
                if (projects.contains(p)) {
                    users.add(u);
                    break;
                }
            }
        }
        return data("user_info_list", outAll(users));
    }

    /** The tasks in which the user holds a role. */
    private JsonElement tasks(Req r) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject t : db.rows("tasks")) {
            if (db.isMember(r.user, lng(t, "task_id"))) {
                tasks.add(t);
            }
        }
        return data("task_list", outAll(tasks));
    }

    private static int rootCls(Store db, String rootKey) {
        JsonObject c = db.find("categories", "key", rootKey);
        return c == null ? -1 : (int) lng(c, "cls");
    }

    /** Categories of the team and class, and the check items under them, changed after timestamp. */
    private JsonElement categories(Req r) throws ApiError {
        long team = r.needLong("team_id");
        long cls = r.needLong("category_cls");
        long ts = r.lng("timestamp", 0);
        List<JsonObject> cats = new ArrayList<>();
        for (JsonObject c : db.where("categories", "team_id", team)) {
            if (lng(c, "cls") == cls) {
                cats.add(c);
            }
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject i : db.where("check_items", "team_id", team)) {
            JsonObject c = db.find("categories", "key", str(i, "category_key"));
            if (c != null && lng(c, "cls") == cls) {
                items.add(i);
            }
        }
        JsonObject data = data("category_list", outAll(since(cats, "update_at", ts)));
        data.add("check_item_list", outAll(since(items, "update_at", ts)));
        return data;
    }

    private JsonElement checkItemAttachments(Req r) throws ApiError {
        long team = r.needLong("team_id");
        long cls = r.needLong("category_cls");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : db.where("check_item_attachments", "team_id", team)) {
            if (rootCls(db, str(a, "root_category_key")) == cls) {
                list.add(a);
            }
        }
        return data("attachment_list", outAll(since(list, "update_at", r.lng("timestamp", 0))));
    }

    private JsonElement areas(Req r) throws ApiError {
        List<JsonObject> areas = db.where("areas", "project_id", r.needLong("project_id"));
        return data("area", outAll(since(areas, "update_at", r.lng("timestamp", 0))));
    }

    private JsonElement fixingPresets(Req r) throws ApiError {
        return data("items", outAll(db.where("fixing_presets", "project_id", r.needLong("project_id"))));
    }

    /** Settings of the projects and teams in project_id and team_id ("1,2"), changed after timestamp. */
    private JsonElement settings(Req r) throws ApiError {
        long ts = r.lng("timestamp", 0);
        List<Long> projects = ids(r.str("project_id"));
        List<Long> teams = ids(r.str("team_id"));
        List<JsonObject> ps = new ArrayList<>();
        for (JsonObject s : db.rows("proj_settings")) {
            if (projects.contains(lng(s, "project_id"))) {
                ps.add(s);
            }
        }
        List<JsonObject> ts2 = new ArrayList<>();
        for (JsonObject s : db.rows("team_settings")) {
            if (teams.contains(lng(s, "team_id"))) {
                ts2.add(s);
            }
        }
        JsonObject data = data("project_setting_list", outAll(since(ps, "updated", ts)));
        data.add("team_setting_list", outAll(since(ts2, "updated", ts)));
        data.addProperty("timestamp", Store.now());
        return data;
    }

    private JsonElement customSettings(Req r) throws ApiError {
        List<Long> projects = ids(r.need("project_id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : db.rows("custom_settings")) {
            if (projects.contains(lng(s, "project_id"))) {
                list.add(s);
            }
        }
        return data("setting", outAll(list));
    }

    /** The user's care scopes in the projects and category classes asked for. */
    private JsonElement careScopes(Req r) throws ApiError {
        List<Long> projects = ids(r.need("project_ids"));
        List<Long> clses = ids(r.str("category_clses"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : db.where("care_scopes", "user_id", lng(r.user, "id"))) {
            if (projects.contains(lng(s, "project_id")) && (clses.isEmpty() || clses.contains(lng(s, "category_cls")))) {
                list.add(s);
            }
        }
        return data("items", outAll(since(list, "update_at", r.lng("timestamp", 0))));
    }

    // ---- per task

    private long myTask(Req r) throws ApiError {
        long taskId = r.needLong("task_id");
        if (db.find("tasks", "task_id", taskId) == null) {
            throw new ApiError(Server.NOT_FOUND, "no task " + taskId);
        }
        return taskId;
    }

    private JsonElement squads(Req r) throws ApiError {
        long taskId = myTask(r);
        JsonObject data = data("squad_list", outAll(db.where("task_squads", "task_id", taskId)));
        data.add("member_list", outAll(db.where("task_roles", "task_id", taskId)));
        return data;
    }

    /** A paged increment of a task's rows: update_at > timestamp, ids after last_id. */
    private JsonElement taskPage(Req r, String table, String idKey, String listName) throws ApiError {
        long taskId = myTask(r);
        List<JsonObject> rows = db.isMember(r.user, taskId) ? db.where(table, "task_id", taskId) : new ArrayList<>();
        return Store.page(since(rows, "update_at", r.lng("timestamp", 0)), idKey, r.lng("last_id", 0), listName);
    }

    /** How many of the task's rows changed after each time sent. */
    private JsonElement checkUpdate(Req r) throws ApiError {
        long taskId = myTask(r);
        JsonObject item = new JsonObject();
        item.addProperty("task", since(db.where("tasks", "task_id", taskId), "update_at", r.lng("task_update_time", 0)).size());
        item.addProperty("issue", since(db.where("issues", "task_id", taskId), "update_at", r.lng("issue_update_time", 0)).size());
        item.addProperty("issue_log", since(db.where("issue_logs", "task_id", taskId), "update_at",
                r.lng("issue_log_update_time", 0)).size());
        item.addProperty("task_members", since(db.where("task_roles", "task_id", taskId), "update_at",
                r.lng("task_members_update_time", 0)).size());
        item.addProperty("issue_members", since(db.where("issue_roles", "task_id", taskId), "update_at",
                r.lng("issue_members_update_time", 0)).size());
        return data("item", item);
    }

    // ---- issue upload

    /**
     * Applies each uploaded issue log to its issue, in order, and stores it. A log for an unknown
     * issue creates the issue from the log's detail. Logs that can't be applied are answered in
     * dropped with the reason; the others count as stored. A repeated report_uuid gets the first
     * answer.
     */
    private JsonElement reportIssue(Req r) throws ApiError {
        String reportUuid = r.str("report_uuid");
        if (reportUuid != null && db.reports.containsKey(reportUuid)) {
            return db.reports.get(reportUuid);
        }
        long projectId = r.needLong("project_id");
        JsonArray logs;
        try {
            logs = new JsonParser().parse(r.need("data")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(Server.BAD_PARAM, "data is not a JSON array");
        }
        JsonArray dropped = new JsonArray();
        for (JsonElement e : logs) {
            JsonObject log = e.getAsJsonObject();
            String reason = applyLog(r.user, projectId, log);
            if (reason != null) {
                JsonObject d = new JsonObject();
                d.addProperty("uuid", str(log, "uuid"));
                d.addProperty("reason_type", reason.startsWith("task") ? 1 : 2);
                d.addProperty("reason", reason);
                dropped.add(d);
            }
        }
        JsonObject data = data("dropped", dropped);
        if (reportUuid != null) {
            db.reports.put(reportUuid, data);
        }
        return data;
    }

    /** null when applied (or already stored), else why the log was dropped. */
    private String applyLog(JsonObject user, long projectId, JsonObject log) {
        long taskId = lng(log, "task_id");
        JsonObject task = db.find("tasks", "task_id", taskId);
        if (task == null || lng(task, "delete_at") > 0) {
            return "task " + taskId + " does not exist";
        }
        if (!db.isMember(user, taskId) || lng(task, "project_id") != projectId) {
            return "task " + taskId + " is not the user's task in project " + projectId;
        }
        if (str(log, "uuid").isEmpty() || db.find("issue_logs", "uuid", str(log, "uuid")) != null) {
            return str(log, "uuid").isEmpty() ? "issue log without uuid" : null;
        }
        long t = lng(log, "client_create_at");
        long now = db.stamp();
        JsonObject d = log.has("detail") && log.get("detail").isJsonObject() ? log.getAsJsonObject("detail") : null;
        JsonObject issue = db.find("issues", "uuid", str(log, "issue_uuid"));
        if (issue == null) {
            if (d == null || str(log, "issue_uuid").isEmpty()) {
                return "issue " + str(log, "issue_uuid") + " is unknown and the log has no detail";
            }
            issue = new JsonObject();
            issue.addProperty("uuid", str(log, "issue_uuid"));
            issue.addProperty("id", db.nextId("issues", "id"));
            issue.addProperty("project_id", projectId);
            issue.addProperty("task_id", taskId);
            issue.addProperty("sender_id", lng(log, "sender_id"));
            issue.addProperty("category_cls", lng(task, "category_cls"));
            issue.addProperty("client_create_at", t);
            issue.addProperty("content", str(log, "desc"));
            issue.addProperty("attachment_md5_list", str(log, "attachment_md5_list"));
            issue.addProperty("status", 10);
            db.insert("issues", issue);
            role(issue, lng(log, "sender_id"), 10, now);
        } else if (lng(issue, "task_id") != taskId || lng(issue, "delete_at") > 0) {
            return "issue " + str(issue, "uuid") + " is not a live issue of task " + taskId;
        }
        long oldRepairer = lng(issue, "repairer_id");
        String oldFollowers = str(issue, "repairer_follower_ids");
        if (d != null) {
            applyDetail(issue, d);
        }
        long sender = lng(log, "sender_id");
        int status = (int) lng(log, "status");
        if (Arrays.asList(10, 20, 30, 50, 60, 70).contains(status)) {
            int old = (int) lng(issue, "status");
            issue.addProperty("status", status);
            if (status == 30 && old != 50) {
                issue.addProperty("last_assigner", sender);
                issue.addProperty("last_assigner_at", t);
            } else if (status == 50) {
                issue.addProperty("last_repairer", sender);
                issue.addProperty("last_repairer_at", t);
                if (d == null || !changed(d, "end_on")) {
                    issue.addProperty("end_on", t);
                }
            } else if (status == 70) {
                issue.addProperty("destroy_user", sender);
                issue.addProperty("destroy_at", t);
            }
        }
        if (lng(issue, "repairer_id") != oldRepairer || !str(issue, "repairer_follower_ids").equals(oldFollowers)) {
            if (status != 30 && lng(issue, "repairer_id") > 0) {
                issue.addProperty("last_assigner", sender);
                issue.addProperty("last_assigner_at", t);
            }
            Set<Long> keep = new LinkedHashSet<>(ids(str(issue, "repairer_follower_ids")));
            keep.add(lng(issue, "repairer_id"));
            for (JsonObject role : db.where("issue_roles", "issue_uuid", str(issue, "uuid"))) {
                if (lng(role, "role_type") == 20 && !keep.contains(lng(role, "user_id")) && lng(role, "delete_at") == 0) {
                    role.addProperty("delete_at", now);
                    role.addProperty("update_at", now);
                }
            }
            for (Long id : keep) {
                role(issue, id, 20, now);
            }
        }
        issue.addProperty("update_at", now);

        JsonObject stored = log.deepCopy();
        stored.addProperty("project_id", projectId);
        stored.addProperty("update_at", now);
        stored.addProperty("delete_at", 0);
        db.insert("issue_logs", stored);
        for (String list : new String[]{"attachment_md5_list", "audio_md5_list", "memo_audio_md5_list"}) {
            for (String md5 : str(log, list).split(",")) {
                if (!md5.trim().isEmpty()) {
                    attachment(issue, md5.trim(), now);
                }
            }
        }
        return null;
    }

    /** Copies the detail's changed fields (not -1 / "-1") onto the issue. */
    private void applyDetail(JsonObject issue, JsonObject d) {
        String[] plain = {"title", "area_id", "pos_x", "pos_y", "typ", "plan_end_on", "end_on", "repairer_id",
                "repairer_follower_ids", "condition", "category_cls", "category_key", "check_item_key", "drawing_md5"};
        String[] inner = {"issue_reason", "issue_reason_detail", "issue_suggest", "potential_risk",
                "preventive_action_detail"};
        for (String k : plain) {
            if (changed(d, k)) {
                issue.add(k, d.get(k));
            }
        }
        for (String k : inner) {
            if (changed(d, k)) {
                issue.getAsJsonObject("detail").add(k, d.get(k));
            }
        }
        if (changed(d, "area_id")) {
            issue.addProperty("area_path_and_id", db.areaPath(lng(issue, "area_id")));
        }
        if (changed(d, "category_key")) {
            issue.addProperty("category_path_and_key", db.categoryPath(str(issue, "category_key")));
        }
        if (changed(d, "check_item_key")) {
            issue.addProperty("check_item_path_and_key", db.checkItemPath(str(issue, "check_item_key")));
        }
    }

    private static boolean changed(JsonObject d, String k) {
        return d.has(k) && !d.get(k).isJsonNull() && !str(d, k).equals("-1")
                && !(k.equals("title") && str(d, k).isEmpty());
    }

    private void role(JsonObject issue, long userId, int type, long now) {
        if (userId <= 0) {
            return;
        }
        for (JsonObject role : db.where("issue_roles", "issue_uuid", str(issue, "uuid"))) {
            if (lng(role, "user_id") == userId && lng(role, "role_type") == type && lng(role, "delete_at") == 0) {
                return;
            }
        }
        JsonObject role = new JsonObject();
        role.addProperty("id", db.nextId("issue_roles", "id"));
        role.addProperty("user_id", userId);
        role.addProperty("role_type", type);
        role.addProperty("task_id", lng(issue, "task_id"));
        role.addProperty("issue_uuid", str(issue, "uuid"));
        role.addProperty("update_at", now);
        db.insert("issue_roles", role);
    }

    private void attachment(JsonObject issue, String md5, long now) {
        for (JsonObject a : db.where("issue_attachments", "md5", md5)) {
            if (str(a, "issue_uuid").equals(str(issue, "uuid"))) {
                return;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", db.nextId("issue_attachments", "id"));
        a.addProperty("task_id", lng(issue, "task_id"));
        a.addProperty("issue_uuid", str(issue, "uuid"));
        a.addProperty("md5", md5);
        a.addProperty("update_at", now);
        db.insert("issue_attachments", a);
    }

    // ---- handover (repossession)

    private JsonElement repossession(Req r) throws ApiError {
        List<Long> tasks = ids(r.need("task_ids"));
        long ts = r.lng("timestamp", 0);
        List<JsonObject> infos = new ArrayList<>();
        List<JsonObject> meters = new ArrayList<>();
        for (Long taskId : tasks) {
            if (db.isMember(r.user, taskId)) {
                infos.addAll(since(db.where("repossession_info", "task_id", taskId), "updated", ts));
                meters.addAll(since(db.where("meter_records", "task_id", taskId), "updated", ts));
            }
        }
        JsonObject data = data("repossession_info", outAll(infos));
        data.add("repossession_meter_record", outAll(meters));
        return data;
    }

    /**
     * Applies each upload to the house's handover record (one per task and area, made on first
     * use): the fields it carries, and its meter records by uuid. Answers the rows it touched.
     */
    private JsonElement reportRepossession(Req r) throws ApiError {
        JsonArray uploads;
        try {
            uploads = new JsonParser().parse(r.need("data")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(Server.BAD_PARAM, "data is not a JSON array");
        }
        String[] fields = {"has_take_key", "trust_key_count", "key_client_update_at", "accompany_sign_md5_list",
                "accompany_sign_client_update_at", "sign_status", "sign_comment", "sign_md5_list",
                "sign_client_update_at", "repair_status", "repair_sign_md5_list", "repair_client_update_at", "remark",
                "expect_date", "status_client_update_at"};
        List<JsonObject> infos = new ArrayList<>();
        List<JsonObject> meters = new ArrayList<>();
        long now = db.stamp();
        for (JsonElement e : uploads) {
            JsonObject up = e.getAsJsonObject();
            long taskId = lng(up, "task_id");
            long areaId = lng(up, "area_id");
            JsonObject task = db.find("tasks", "task_id", taskId);
            if (task == null || !db.isMember(r.user, taskId)) {
                continue;
            }
            JsonObject info = null;
            for (JsonObject i : db.where("repossession_info", "task_id", taskId)) {
                if (lng(i, "area_id") == areaId && lng(i, "deleted") == 0) {
                    info = i;
                }
            }
            if (info == null) {
                info = new JsonObject();
                info.addProperty("id", db.nextId("repossession_info", "id"));
                info.addProperty("project_id", lng(task, "project_id"));
                info.addProperty("task_id", taskId);
                info.addProperty("area_id", areaId);
                info.addProperty("area_path_and_id", str(up, "area_path_and_id").isEmpty()
                        ? db.areaPath(areaId) : str(up, "area_path_and_id"));
                info.addProperty("status", 1);
                db.insert("repossession_info", info);
            }
            for (String f : fields) {
                if (up.has(f) && !up.get(f).isJsonNull()) {
                    info.add(f, up.get(f));
                }
            }
            if (up.has("repossession_status") && !up.get("repossession_status").isJsonNull()) {
                info.add("status", up.get("repossession_status"));
            }
            info.addProperty("updated", now);
            addOnce(infos, info);
            if (up.has("meter_record") && up.get("meter_record").isJsonArray()) {
                for (JsonElement m : up.getAsJsonArray("meter_record")) {
                    JsonObject rec = m.getAsJsonObject();
                    JsonObject row = db.find("meter_records", "uuid", str(rec, "uuid"));
                    if (row == null) {
                        row = new JsonObject();
                        row.addProperty("uuid", str(rec, "uuid"));
                        db.insert("meter_records", row);
                    }
                    for (String f : new String[]{"meter_type", "content", "drawing_md5_list", "client_write_at"}) {
                        if (rec.has(f) && !rec.get(f).isJsonNull()) {
                            row.add(f, rec.get(f));
                        }
                    }
                    row.addProperty("repossession_id", lng(info, "id"));
                    row.addProperty("task_id", taskId);
                    row.addProperty("area_id", areaId);
                    row.addProperty("updated", now);
                    addOnce(meters, row);
                }
            }
        }
        JsonObject data = data("repossession_info", outAll(infos));
        data.add("repossession_meter_record", outAll(meters));
        return data;
    }

    /** Adds the row unless this very row is in the list already (rows change, so not by equals). */
    private static void addOnce(List<JsonObject> list, JsonObject row) {
        for (JsonObject o : list) {
            if (o == row) {
                return;
            }
        }
        list.add(row);
    }
}
