// Stands in for the app's server, which can't be had: the statistics calls and the statistics page.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.Server.ApiError;
import stubs.server.Server.Req;

import static stubs.server.Store.ids;
import static stubs.server.Store.lng;
import static stubs.server.Store.str;

/**
 * Counts computed from the stored issues, tasks, areas and users. An issue's status: 10 a record,
 * 20 recorded (to assign), 30 assigned, 50 repaired, 60 approved, 70 cancelled; "issues" are the
 * statuses 20 to 60, records are counted apart and cancelled ones not at all.
 */
class StatApi {

    private static final String P = "/v3/api/houseqm_statistic/";

    private final Server server;
    private final Store db;

    StatApi(Server server) {
        this.server = server;
        this.db = server.store;
    }

    void register() {
        server.route(P + "project_list", this::projects);
        server.route(P + "task_list", this::tasks);
        server.route(P + "project_issue_stat", r -> item(issueState(scope(r, false, false), true)));
        server.route(P + "task_issue_stat", r -> item(issueState(scope(r, true, false), false)));
        server.route(P + "project_issue_repair", r -> item(repair(scope(r, false, true))));
        server.route(P + "task_issue_repair", r -> item(repair(scope(r, true, true))));
        server.route(P + "task_checkitem_stat", r -> items(byCheckItem(scope(r, true, true))));
        server.route(P + "project_checker_stat", r -> items(checkers(scope(r, false, false))));
        server.route(P + "task_checker_stat", r -> items(checkers(scope(r, true, false))));
        server.route(P + "project_repairer_stat", r -> repairers(scope(r, false, false)));
        server.route(P + "task_repairer_stat", r -> repairers(scope(r, true, false)));
        server.route(P + "get_daterange_options", r -> items(Store.outAll(db.rows("date_ranges"))));
        server.route(P + "project_building_list", this::projectBuildings);
        server.route(P + "task_building_list", this::taskBuildings);
        server.route(P + "task_stat", r -> item(houseOverview(scope(r, true, false))));
        server.route(P + "rhyf_task_stat", r -> item(houseOverview(scope(r, true, false))));
        server.route(P + "task_issue_repair_list", this::repairList);
        server.route(P + "category_issue_list", this::categoryList);
        server.route("/v3/api/houseqm/issue_log_info", this::issueLog);
    }

    private static JsonObject item(JsonObject item) {
        JsonObject data = new JsonObject();
        data.add("item", item);
        return data;
    }

    private static JsonObject items(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }

    /** What a statistics call asks about: a project, maybe a task, an area and a time range. */
    private static class Scope {
        JsonObject project;
        JsonObject task;
        long areaId;
        long from;
        long to;
        Integer dateType;
    }

    private Scope scope(Req r, boolean needTask, boolean range) throws ApiError {
        Scope s = new Scope();
        long projectId = r.needLong("project_id");
        s.project = db.find("projects", "id", projectId);
        if (s.project == null || !db.projectIds(r.user).contains(projectId)) {
            throw new ApiError(Server.NOT_FOUND, "no project " + projectId + " of the user");
        }
        if (needTask || r.lng("task_id", 0) != 0) {
            long taskId = r.needLong("task_id");
            s.task = db.find("tasks", "task_id", taskId);
            if (s.task == null || lng(s.task, "project_id") != projectId) {
                throw new ApiError(Server.NOT_FOUND, "no task " + taskId + " in project " + projectId);
            }
        }
        s.areaId = r.lng("area_id", 0);
        if (range) {
            s.from = r.lng("begin_on", 0);
            s.to = r.lng("end_on", 0);
        }
        if (r.str("date_type") != null) {
            s.dateType = (int) r.lng("date_type", 0);
            JsonObject opt = db.find("date_ranges", "value", s.dateType);
            if (opt != null && lng(opt, "_days") > 0) {
                s.from = Store.now() - lng(opt, "_days") * 86400;
            }
        }
        return s;
    }

    /** The live issues and records in the scope (cancelled ones included; callers sort them out). */
    private List<JsonObject> issues(Scope s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : db.where("issues", "project_id", lng(s.project, "id"))) {
            long created = lng(i, "client_create_at");
            if (lng(i, "delete_at") > 0
                    || s.task != null && lng(i, "task_id") != lng(s.task, "task_id")
                    || s.areaId > 0 && !str(i, "area_path_and_id").contains("/" + s.areaId + "/")
                    || s.from > 0 && created < s.from
                    || s.to > 0 && created > s.to) {
                continue;
            }
            out.add(i);
        }
        return out;
    }

    private static int status(JsonObject issue) {
        return (int) lng(issue, "status");
    }

    private static boolean isIssue(JsonObject issue) {
        int st = status(issue);
        return st >= 20 && st <= 60;
    }

    private JsonObject issueState(Scope s, boolean project) {
        int[] c = new int[6];
        for (JsonObject i : issues(s)) {
            int st = status(i);
            c[0] += isIssue(i) ? 1 : 0;
            c[1] += st == 10 ? 1 : 0;
            c[2] += st == 20 ? 1 : 0;
            c[3] += st == 30 ? 1 : 0;
            c[4] += st == 50 ? 1 : 0;
            c[5] += st == 60 ? 1 : 0;
        }
        JsonObject item = new JsonObject();
        if (project) {
            int tasks = 0;
            for (JsonObject t : db.where("tasks", "project_id", lng(s.project, "id"))) {
                tasks += lng(t, "delete_at") == 0 ? 1 : 0;
            }
            item.addProperty("task_count", tasks);
        } else {
            item.addProperty("house_count", houses(s).size());
        }
        item.addProperty("issue_count", c[0]);
        item.addProperty("record_count", c[1]);
        item.addProperty("issue_recorded_count", c[2]);
        item.addProperty("issue_assigned_count", c[3]);
        item.addProperty("issue_repaired_count", c[4]);
        item.addProperty("issue_approveded_count", c[5]);
        return item;
    }

    private List<JsonObject> houses(Scope s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : db.houses(s.task)) {
            if (s.areaId == 0 || (str(a, "path") + lng(a, "id") + "/").contains("/" + s.areaId + "/")) {
                out.add(a);
            }
        }
        return out;
    }

    /**
     * The issue's repair plan state, as the app's plan_status: 1 finished in time, 2 in time and not
     * finished, 3 no deadline, 4 finished late, 5 late and not finished. Finished means repaired (50)
     * or approved (60), at end_on (or the last repair time).
     */
    private static int planState(JsonObject issue) {
        long plan = lng(issue, "plan_end_on");
        if (plan <= 0) {
            return 3;
        }
        if (status(issue) >= 50) {
            long done = lng(issue, "end_on") > 0 ? lng(issue, "end_on") : lng(issue, "last_repairer_at");
            return done <= plan ? 1 : 4;
        }
        return Store.now() <= plan ? 2 : 5;
    }

    private JsonObject repair(Scope s) {
        int[] c = new int[6];
        int total = 0;
        for (JsonObject i : issues(s)) {
            if (isIssue(i)) {
                c[planState(i)]++;
                total++;
            }
        }
        JsonObject item = new JsonObject();
        String[] names = {null, "initime_finish", "initime_unfinish", "no_plan_end_on", "overtime_finish",
                "overtime_unfinish"};
        for (int k = 1; k <= 5; k++) {
            item.addProperty(names[k], percent(c[k], total));
            item.addProperty(names[k] + "_count", c[k]);
        }
        return item;
    }

    private static String percent(int n, int total) {
        return String.format(Locale.ROOT, "%.2f", total == 0 ? 0.0 : 100.0 * n / total);
    }

    /** Issues per check item (or per category for issues without one). */
    private JsonArray byCheckItem(Scope s) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject i : issues(s)) {
            if (!isIssue(i)) {
                continue;
            }
            String key = str(i, "check_item_key").isEmpty() ? str(i, "category_key") : str(i, "check_item_key");
            JsonObject g = groups.get(key);
            if (g == null) {
                JsonObject row = db.find("check_items", "key", key);
                row = row != null ? row : db.find("categories", "key", key);
                g = new JsonObject();
                g.addProperty("key", key);
                g.addProperty("name", row == null ? key : str(row, "name"));
                g.addProperty("father_key", row == null ? "" : str(row, "father_key"));
                g.addProperty("issue_count", 0);
                groups.put(key, g);
            }
            g.addProperty("issue_count", lng(g, "issue_count") + 1);
        }
        JsonArray arr = new JsonArray();
        groups.values().forEach(arr::add);
        return arr;
    }

    /** The users holding the role type in the scope's tasks, then anyone else found in the issues. */
    private Map<Long, JsonObject> people(Scope s, int roleType) {
        Map<Long, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject t : db.where("tasks", "project_id", lng(s.project, "id"))) {
            if (s.task != null && t != s.task) {
                continue;
            }
            for (JsonObject role : db.where("task_roles", "task_id", lng(t, "task_id"))) {
                if (lng(role, "role_type") == roleType && lng(role, "delete_at") == 0) {
                    person(rows, lng(role, "user_id"));
                }
            }
        }
        return rows;
    }

    private JsonObject person(Map<Long, JsonObject> rows, long userId) {
        JsonObject p = rows.get(userId);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("user_id", userId);
            p.addProperty("real_name", db.userName(userId));
            rows.put(userId, p);
        }
        return p;
    }

    private static void inc(JsonObject o, String key, boolean yes) {
        o.addProperty(key, lng(o, key) + (yes ? 1 : 0));
    }

    /** Per checker (the issue's sender): records, issues, approved issues. */
    private JsonArray checkers(Scope s) {
        Map<Long, JsonObject> rows = people(s, 10);
        List<JsonObject> issues = issues(s);
        for (JsonObject i : issues) {
            person(rows, lng(i, "sender_id"));
        }
        for (JsonObject p : rows.values()) {
            for (String k : new String[]{"records_count", "issue_count", "issue_approveded_count"}) {
                p.addProperty(k, 0);
            }
        }
        for (JsonObject i : issues) {
            JsonObject p = rows.get(lng(i, "sender_id"));
            inc(p, "records_count", status(i) == 10);
            inc(p, "issue_count", isIssue(i));
            inc(p, "issue_approveded_count", status(i) == 60);
        }
        JsonArray arr = new JsonArray();
        rows.values().forEach(arr::add);
        return arr;
    }

    /** Per repairer (the issue's repairer_id): assigned (30), repaired (50), approved (60). */
    private JsonElement repairers(Scope s) {
        Map<Long, JsonObject> rows = people(s, 20);
        List<JsonObject> issues = new ArrayList<>();
        for (JsonObject i : issues(s)) {
            if (isIssue(i) && lng(i, "repairer_id") > 0) {
                issues.add(i);
                person(rows, lng(i, "repairer_id"));
            }
        }
        for (JsonObject p : rows.values()) {
            for (String k : new String[]{"issue_assigned_count", "issue_repaired_count", "issue_approveded_count"}) {
                p.addProperty(k, 0);
            }
        }
        for (JsonObject i : issues) {
            JsonObject p = rows.get(lng(i, "repairer_id"));
            inc(p, "issue_assigned_count", status(i) == 30);
            inc(p, "issue_repaired_count", status(i) == 50);
            inc(p, "issue_approveded_count", status(i) == 60);
        }
        JsonArray arr = new JsonArray();
        rows.values().forEach(arr::add);
        JsonObject data = items(arr);
        data.addProperty("date_type", s.dateType == null ? 0 : s.dateType);
        return data;
    }

    private static JsonObject idName(JsonObject area) {
        JsonObject o = new JsonObject();
        o.addProperty("id", lng(area, "id"));
        o.addProperty("name", str(area, "name"));
        return o;
    }

    /** The buildings (areas of type 2) of the project. */
    private JsonElement projectBuildings(Req r) throws ApiError {
        Scope s = scope(r, false, false);
        JsonArray arr = new JsonArray();
        for (JsonObject a : db.where("areas", "project_id", lng(s.project, "id"))) {
            if (lng(a, "type") == 2 && lng(a, "delete_at") == 0) {
                arr.add(idName(a));
            }
        }
        return items(arr);
    }

    /** The buildings that hold the task's houses. */
    private JsonElement taskBuildings(Req r) throws ApiError {
        Scope s = scope(r, true, false);
        JsonArray arr = new JsonArray();
        for (JsonObject a : db.where("areas", "project_id", lng(s.project, "id"))) {
            if (lng(a, "type") != 2 || lng(a, "delete_at") > 0) {
                continue;
            }
            for (JsonObject h : db.houses(s.task)) {
                if (str(h, "path").contains("/" + lng(a, "id") + "/")) {
                    arr.add(idName(a));
                    break;
                }
            }
        }
        return items(arr);
    }

    /**
     * Per house of the task: checked (has any issue, record or handover record), with issues,
     * repaired (all its issues 50 or 60), approved (all 60); from the handover records: refused
     * (sign_status 2), received (status 2), repair confirmed (repair_status 2).
     */
    private JsonObject houseOverview(Scope s) {
        List<JsonObject> houses = houses(s);
        List<JsonObject> issues = issues(s);
        int[] c = new int[11];
        for (JsonObject h : houses) {
            long id = lng(h, "id");
            int issueCount = 0;
            int records = 0;
            int repaired = 0;
            int approved = 0;
            for (JsonObject i : issues) {
                if (lng(i, "area_id") == id || str(i, "area_path_and_id").contains("/" + id + "/")) {
                    records += status(i) == 10 ? 1 : 0;
                    issueCount += isIssue(i) ? 1 : 0;
                    repaired += status(i) >= 50 && isIssue(i) ? 1 : 0;
                    approved += status(i) == 60 ? 1 : 0;
                }
            }
            JsonObject info = null;
            for (JsonObject ri : db.where("repossession_info", "task_id", lng(s.task, "task_id"))) {
                if (lng(ri, "area_id") == id && lng(ri, "deleted") == 0) {
                    info = ri;
                }
            }
            boolean received = info != null && lng(info, "status") == 2;
            c[0] += issueCount + records > 0 || info != null ? 1 : 0;
            c[1] += issueCount > 0 && repaired == issueCount ? 1 : 0;
            c[2] += issueCount > 0 && approved == issueCount ? 1 : 0;
            c[3] += issueCount > 0 ? 1 : 0;
            c[4] += info != null && lng(info, "sign_status") == 2 ? 1 : 0;
            c[5] += received ? 1 : 0;
            c[6] += info != null && lng(info, "repair_status") == 2 ? 1 : 0;
            c[7] += received && issueCount > 0 ? 1 : 0;
            c[8] += received && issueCount == 0 ? 1 : 0;
            c[9] += records > 0 && issueCount == 0 ? 1 : 0;
        }
        int n = houses.size();
        JsonObject item = new JsonObject();
        item.addProperty("house_count", n);
        item.addProperty("checked_count", c[0]);
        item.addProperty("repaired_count", c[1]);
        item.addProperty("approved_count", c[2]);
        item.addProperty("has_issue_count", c[3]);
        item.addProperty("reject_count", c[4]);
        item.addProperty("accept_approved_count", c[5]);
        item.addProperty("repair_confirm_count", c[6]);
        item.addProperty("accept_has_issue_count", c[7]);
        item.addProperty("accept_no_issue_count", c[8]);
        item.addProperty("only_watch_count", c[9]);
        item.addProperty("house_checked_percent", percent(c[0], n));
        item.addProperty("house_repaired_percent", percent(c[1], n));
        item.addProperty("house_approveded_percent", percent(c[2], n));
        item.addProperty("house_repair_confirm_percent", percent(c[6], n));
        return item;
    }

    private JsonElement projects(Req r) {
        JsonArray arr = new JsonArray();
        for (Long id : db.projectIds(r.user)) {
            JsonObject p = db.find("projects", "id", id);
            if (p != null && lng(p, "delete_at") == 0) {
                arr.add(idName(p));
            }
        }
        return items(arr);
    }

    /** The project's tasks, those with houses in the area when one is given. */
    private JsonElement tasks(Req r) throws ApiError {
        Scope s = scope(r, false, false);
        JsonArray arr = new JsonArray();
        for (JsonObject t : db.where("tasks", "project_id", lng(s.project, "id"))) {
            s.task = t;
            if (lng(t, "delete_at") == 0 && (s.areaId == 0 || !houses(s).isEmpty())) {
                JsonObject o = new JsonObject();
                o.addProperty("id", lng(t, "task_id"));
                o.addProperty("name", str(t, "name"));
                o.addProperty("category_cls", lng(t, "category_cls"));
                arr.add(o);
            }
        }
        return items(arr);
    }

    /** Relative urls ("files/<md5>") of an md5 list; the app joins them to the server's url. */
    private static JsonArray urls(String md5List) {
        JsonArray arr = new JsonArray();
        for (String md5 : md5List.split(",")) {
            if (!md5.trim().isEmpty()) {
                arr.add("files/" + md5.trim());
            }
        }
        return arr;
    }

    /** The names along the issue's area, category and check item paths. */
    private void addPathNames(JsonObject o, JsonObject i) {
        o.add("area_path_name", db.pathNames(str(i, "area_path_and_id"), "areas"));
        o.add("category_path_name", db.pathNames(str(i, "category_path_and_key"), "categories"));
        o.add("check_item_path_name", db.pathNames(str(i, "check_item_path_and_key"), "check_items"));
    }

    private JsonObject listItem(JsonObject i) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "uuid", "task_id", "status", "plan_end_on", "content"}) {
            o.add(k, i.get(k));
        }
        addPathNames(o, i);
        o.add("attachment_url_list", urls(str(i, "attachment_md5_list")));
        return o;
    }

    /** One page (page from 1) of the issues, newest first, with the total. */
    private JsonElement pageOf(Req r, List<JsonObject> issues) throws ApiError {
        issues.sort(Comparator.comparingLong((JsonObject i) -> lng(i, "id")).reversed());
        int size = (int) Math.max(1, r.lng("page_size", 10));
        int from = (int) Math.max(0, (r.lng("page", 1) - 1) * size);
        JsonArray arr = new JsonArray();
        for (int k = from; k < Math.min(issues.size(), from + size); k++) {
            arr.add(listItem(issues.get(k)));
        }
        JsonObject data = new JsonObject();
        data.add("issue_list", arr);
        data.addProperty("total", issues.size());
        return data;
    }

    /** Issues in the plan state plan_status (1-5, see planState; any other value: all). */
    private JsonElement repairList(Req r) throws ApiError {
        Scope s = scope(r, false, true);
        long plan = r.lng("plan_status", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : issues(s)) {
            if (isIssue(i) && (plan < 1 || plan > 5 || planState(i) == plan)) {
                list.add(i);
            }
        }
        return pageOf(r, list);
    }

    /** Issues under the category or check item key. */
    private JsonElement categoryList(Req r) throws ApiError {
        Scope s = scope(r, false, false);
        String key = "/" + r.need("category_key") + "/";
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : issues(s)) {
            if (isIssue(i) && (str(i, "category_path_and_key").contains(key)
                    || str(i, "check_item_path_and_key").contains(key))) {
                list.add(i);
            }
        }
        return pageOf(r, list);
    }

    /** An issue with its names and urls, and its logs oldest first. */
    private JsonElement issueLog(Req r) throws ApiError {
        JsonObject i = db.find("issues", "uuid", r.need("issue_uuid"));
        if (i == null || lng(i, "task_id") != r.needLong("task_id")
                || !db.projectIds(r.user).contains(lng(i, "project_id"))) {
            throw new ApiError(Server.NOT_FOUND, "no such issue in the task");
        }
        List<JsonObject> logs = db.where("issue_logs", "issue_uuid", str(i, "uuid"));
        logs.sort(Comparator.comparingLong(l -> lng(l, "client_create_at")));
        JsonObject o = Store.out(i);
        o.addProperty("sender_name", db.userName(lng(i, "sender_id")));
        addPathNames(o, i);
        o.addProperty("drawing_url", str(i, "drawing_md5").isEmpty() ? "" : server.fileUrl(str(i, "drawing_md5")));
        o.add("attachment_url_list", urls(str(i, "attachment_md5_list")));
        o.add("audio_url_list", urls(logs.isEmpty() ? "" : str(logs.get(0), "audio_md5_list")));
        o.addProperty("ast_assigner_name", db.userName(lng(i, "last_assigner")));
        o.addProperty("last_repairer_name", db.userName(lng(i, "last_repairer")));
        o.addProperty("repairer_name", db.userName(lng(i, "repairer_id")));
        o.addProperty("delete_user", 0);
        JsonArray followers = new JsonArray();
        for (Long id : ids(str(i, "repairer_follower_ids"))) {
            followers.add(db.userName(id));
        }
        o.add("repairer_follower_names", followers);
        for (String k : new String[]{"issue_reason", "issue_reason_detail", "issue_suggest", "potential_risk",
                "preventive_action_detail"}) {
            o.add(k, i.getAsJsonObject("detail").get(k));
        }
        JsonArray list = new JsonArray();
        for (JsonObject l : logs) {
            JsonObject e = new JsonObject();
            e.addProperty("desc", str(l, "desc"));
            e.addProperty("sender_name", db.userName(lng(l, "sender_id")));
            e.addProperty("client_create_at", lng(l, "client_create_at"));
            e.add("attachment_url_list", urls(str(l, "attachment_md5_list")));
            e.add("audio_url_list", urls(str(l, "audio_md5_list")));
            list.add(e);
        }
        JsonObject data = new JsonObject();
        data.add("issue", o);
        data.add("issue_log_list", list);
        return data;
    }

    // ---- the statistics page

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The page the app opens in its bridge web view: the user's projects with their issue counts and
     * issues per top category; tapping a category calls the app's jsCallNative handler with
     * gotoIssueList. Without a live token it reports errno 401 through errorEvent.
     */
    static String catalogPage(Server server, JsonObject user) {
        Store db = server.store;
        StringBuilder body = new StringBuilder();
        if (user == null) {
            body.append("<p>Login expired.</p><script>send('errorEvent', {errno: 401});</script>");
        } else {
            StatApi api = new StatApi(server);
            for (Long pid : db.projectIds(user)) {
                Scope s = new Scope();
                s.project = db.find("projects", "id", pid);
                if (s.project == null) {
                    continue;
                }
                JsonObject st = api.issueState(s, true);
                body.append("<h2>").append(esc(str(s.project, "name"))).append("</h2><p>")
                        .append("issues ").append(lng(st, "issue_count"))
                        .append(" &middot; to assign ").append(lng(st, "issue_recorded_count"))
                        .append(" &middot; assigned ").append(lng(st, "issue_assigned_count"))
                        .append(" &middot; repaired ").append(lng(st, "issue_repaired_count"))
                        .append(" &middot; approved ").append(lng(st, "issue_approveded_count"))
                        .append(" &middot; records ").append(lng(st, "record_count")).append("</p><ul>");
                Map<String, Integer> perRoot = new LinkedHashMap<>();
                for (JsonObject i : api.issues(s)) {
                    String[] keys = str(i, "category_path_and_key").split("/");
                    if (isIssue(i) && keys.length > 1) {
                        perRoot.merge(keys[1], 1, Integer::sum);
                    }
                }
                for (Map.Entry<String, Integer> e : perRoot.entrySet()) {
                    JsonObject cat = db.find("categories", "key", e.getKey());
                    JsonObject arg = new JsonObject();
                    arg.addProperty("projectID", pid);
                    arg.addProperty("categoryKey", e.getKey());
                    arg.addProperty("areaID", 0);
                    body.append("<li onclick=\"send('gotoIssueList', ").append(esc(arg.toString())).append(")\">")
                            .append(esc(cat == null ? e.getKey() : str(cat, "name"))).append(": ")
                            .append(e.getValue()).append("</li>");
                }
                body.append("</ul>");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Statistics</title>"
                + "<style>body{font-family:sans-serif;margin:12px}li{padding:8px 0;border-bottom:1px solid #ddd}</style>"
                + "<script>function send(action, data) {"
                + " var msg = JSON.stringify({action: action, data: data});"
                + " function go() { window.WebViewJavascriptBridge.callHandler('jsCallNative', msg, function () {}); }"
                + " if (window.WebViewJavascriptBridge) { go(); }"
                + " else { document.addEventListener('WebViewJavascriptBridgeReady', go, false); } }</script>"
                + "</head><body>" + body + "</body></html>";
    }
}
