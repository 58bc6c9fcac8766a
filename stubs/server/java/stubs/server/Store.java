// Stands in for the app's server, which can't be had: the server's stored data, in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

/**
 * The tables of the seed file plus what the app sends while the server runs. Rows are JSON objects
 * named as the app's classes read them; keys starting with "_" are the server's own and never sent.
 * Callers hold the store's lock (Server serializes the calls).
 */
class Store {

    static final long TOKEN_TTL = 7 * 24 * 3600L;
    static final int PAGE_SIZE = 100;

    /**
     * Fields every row of a table carries, so that the app, which unboxes times and ids, never
     * reads a null. Missing fields of seed rows and uploaded rows are filled from here.
     */
    private static final String DEFAULTS = "{"
            + "users:{id:0,user_name:'',real_name:'',email:'',mobile:'',update_at:0,delete_at:0},"
            + "teams:{id:0,team_name:'',parent_team_id:0,update_at:0,delete_at:0},"
            + "projects:{id:0,name:'',team_id:0,update_at:0,delete_at:0},"
            + "tasks:{task_id:0,project_id:0,name:'',status:1,category_cls:22,root_category_key:'',area_ids:'',"
            + "area_type:'',plan_begin_on:0,plan_end_on:0,update_at:0,delete_at:0},"
            + "task_squads:{id:0,project_id:0,task_id:0,squad_type:0,name:'',update_at:0,delete_at:0},"
            + "task_roles:{id:0,user_id:0,role_type:10,task_id:0,squad_id:0,can_approve:0,update_at:0,delete_at:0},"
            + "issue_roles:{id:0,user_id:0,role_type:10,task_id:0,issue_uuid:'',update_at:0,delete_at:0},"
            + "areas:{id:0,project_id:0,father_id:0,path:'/',name:'',type:0,drawing_md5:'',location:'',order_by:0,"
            + "update_at:0,delete_at:0},"
            + "categories:{father_key:'',key:'',path:'/',cls:0,team_id:0,order:'',name:'',desc:'',update_at:0,delete_at:0},"
            + "check_items:{father_key:'',key:'',path:'/',team_id:0,order:'',root_category_id:0,category_key:'',name:'',"
            + "desc:'',common_issues:'',update_at:0,delete_at:0},"
            + "check_item_attachments:{id:0,team_id:0,root_category_key:'',item_key:'',item_type:0,typ:2,file_md5:'',"
            + "desc:'',update_at:0,delete_at:0},"
            + "proj_settings:{id:0,project_id:0,key:'',value:'',updated:0,deleted:0},"
            + "team_settings:{id:0,team_id:0,key:'',value:'',updated:0,deleted:0},"
            + "custom_settings:{id:0,project_id:0,parent_id:0,main_type:1,s_type:0,s_key:'',value:'',order:0,"
            + "update_at:0,delete_at:0},"
            + "care_scopes:{id:0,team_id:0,project_id:0,user_id:0,category_cls:0,area_ids:'',area_path_and_ids:'',"
            + "category_keys:'',category_path_and_keys:'',update_at:0,delete_at:0},"
            + "fixing_presets:{uuid:'',project_id:0,area_id:0,root_category_key:'',category_key:'',check_item_key:'',"
            + "user_ids:'',days:0},"
            + "issues:{uuid:'',id:0,project_id:0,task_id:0,sender_id:0,plan_end_on:0,end_on:0,area_id:0,"
            + "area_path_and_id:'',category_cls:0,category_key:'',category_path_and_key:'',check_item_key:'',"
            + "check_item_path_and_key:'',drawing_md5:'',pos_x:0,pos_y:0,title:'',typ:1,content:'',condition:0,"
            + "status:10,attachment_md5_list:'',photo_info:'',client_create_at:0,last_assigner:0,last_assigner_at:0,"
            + "last_repairer:0,last_repairer_at:0,destroy_at:0,destroy_user:0,delete_time:0,repairer_id:0,"
            + "repairer_follower_ids:'',update_at:0,delete_at:0,detail:{issue_reason:0,issue_reason_detail:'',"
            + "issue_suggest:'',potential_risk:'',preventive_action_detail:''}},"
            + "issue_logs:{uuid:'',project_id:0,task_id:0,issue_uuid:'',sender_id:0,desc:'',status:990,"
            + "attachment_md5_list:'',photo_info:'',audio_md5_list:'',memo_audio_md5_list:'',client_create_at:0,"
            + "update_at:0,delete_at:0,detail:{title:'',area_id:-1,pos_x:-1,pos_y:-1,typ:-1,plan_end_on:-1,end_on:-1,"
            + "repairer_id:-1,repairer_follower_ids:'-1',condition:-1,category_cls:-1,category_key:'-1',"
            + "check_item_key:'-1',issue_reason:-1,issue_reason_detail:'-1',issue_suggest:'-1',potential_risk:'-1',"
            + "preventive_action_detail:'-1',drawing_md5:'-1'}},"
            + "issue_attachments:{id:0,task_id:0,issue_uuid:'',md5:'',status:1,public_type:0,update_at:0,delete_at:0},"
            + "repossession_info:{id:0,project_id:0,task_id:0,area_id:0,area_path_and_id:'',house_owner_name:'',"
            + "house_owner_phone:'',key_client_update_at:0,sign_md5_list:'',sign_client_update_at:0,accompany_sign_md5_list:'',"
            + "accompany_sign_client_update_at:0,repair_sign_md5_list:'',"
            + "repair_client_update_at:0,expect_date:0,status_client_update_at:0,updated:0,deleted:0},"
            + "meter_records:{uuid:'',repossession_id:0,meter_type:1,content:'',drawing_md5_list:'',photo_info:'',"
            + "client_write_at:0,updated:0,deleted:0,task_id:0,area_id:0},"
            + "enterprises:{enterprise_id:'',name:'',server_url:''},"
            + "date_ranges:{text:'',value:0,_days:0},"
            + "custom_logs:{}}";

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** token -> {user id, expiry in seconds} */
    final Map<String, long[]> tokens = new HashMap<>();
    final Map<String, JsonObject> reports = new HashMap<>();
    private final JsonObject defaults = new JsonParser().parse(DEFAULTS).getAsJsonObject();
    private long lastServed;
    private long seq;

    /** Loads the seed: a path on disk, or the seed.json beside the sources when null. */
    Store(Path seed, String baseUrl) throws IOException {
        for (String table : defaults.keySet()) {
            tables.put(table, new ArrayList<JsonObject>());
        }
        JsonObject root;
        try (InputStream in = openSeed(seed)) {
            root = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("files")) {
                for (Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                    files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
                }
            } else if (tables.containsKey(e.getKey())) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    insert(e.getKey(), row.getAsJsonObject());
                }
            }
        }
        // an enterprise served by this server names it "self" in the seed
        for (JsonObject ent : rows("enterprises")) {
            if (str(ent, "server_url").equals("self")) {
                ent.addProperty("server_url", baseUrl);
            }
        }
    }

    private static InputStream openSeed(Path seed) throws IOException {
        if (seed != null) {
            return Files.newInputStream(seed);
        }
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in != null) {
            return in;
        }
        for (Path p : new Path[]{Paths.get("stubs/server/seed.json"), Paths.get("seed.json")}) {
            if (Files.isRegularFile(p)) {
                return Files.newInputStream(p);
            }
        }
        throw new IOException("seed.json not found (run from the project folder or pass -Dstub.seed=PATH)");
    }

    // ---- time

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The time a reply reports; the app sends it back as the next increment's timestamp. */
    long served() {
        lastServed = now();
        return lastServed;
    }

    /**
     * The update time of a write. It is later than every time already reported, so a row written
     * in the same second as a reply still counts as newer than that reply (update_at > timestamp).
     */
    long stamp() {
        return Math.max(now(), lastServed + 1);
    }

    // ---- tokens

    String newToken(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new long[]{userId, now() + TOKEN_TTL});
        return token;
    }

    /** The user of a live token, or null. */
    JsonObject userOf(String token) {
        long[] t = token == null ? null : tokens.get(token);
        if (t == null || t[1] < now()) {
            return null;
        }
        return find("users", "id", t[0]);
    }

    // ---- rows

    List<JsonObject> rows(String table) {
        return tables.get(table);
    }

    /** Adds a row, filling the table's defaults. */
    JsonObject insert(String table, JsonObject row) {
        fill(row, defaults.getAsJsonObject(table));
        if (table.equals("issue_logs")) {
            row.addProperty("_id", ++seq);
        }
        rows(table).add(row);
        return row;
    }

    static void fill(JsonObject row, JsonObject template) {
        for (Entry<String, JsonElement> e : template.entrySet()) {
            JsonElement v = row.get(e.getKey());
            if (v == null || v.isJsonNull()) {
                row.add(e.getKey(), e.getValue().deepCopy());
            } else if (e.getValue().isJsonObject() && v.isJsonObject()) {
                fill(v.getAsJsonObject(), e.getValue().getAsJsonObject());
            }
        }
    }

    JsonObject find(String table, String key, Object value) {
        for (JsonObject row : rows(table)) {
            if (row.has(key) && str(row, key).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (row.has(key) && str(row, key).equals(String.valueOf(value))) {
                out.add(row);
            }
        }
        return out;
    }

    long nextId(String table, String key) {
        long max = 0;
        for (JsonObject row : rows(table)) {
            max = Math.max(max, lng(row, key));
        }
        return max + 1;
    }

    // ---- the user's scope

    /** Projects the user is a member of (the seed's _project_ids). */
    List<Long> projectIds(JsonObject user) {
        List<Long> ids = new ArrayList<>();
        if (user.has("_project_ids")) {
            for (JsonElement e : user.getAsJsonArray("_project_ids")) {
                ids.add(e.getAsLong());
            }
        }
        return ids;
    }

    /** Whether the user holds a live role in the task's squads. */
    boolean isMember(JsonObject user, long taskId) {
        for (JsonObject role : where("task_roles", "task_id", taskId)) {
            if (lng(role, "user_id") == lng(user, "id") && lng(role, "delete_at") == 0) {
                return true;
            }
        }
        return false;
    }

    /** The apartments (areas of the task's area types) under the task's areas. */
    List<JsonObject> houses(JsonObject task) {
        List<JsonObject> out = new ArrayList<>();
        List<Long> roots = ids(str(task, "area_ids"));
        List<Long> types = ids(str(task, "area_type"));
        for (JsonObject a : rows("areas")) {
            if (lng(a, "delete_at") > 0 || !types.contains(lng(a, "type"))) {
                continue;
            }
            String path = str(a, "path") + lng(a, "id") + "/";
            for (Long root : roots) {
                if (path.contains("/" + root + "/")) {
                    out.add(a);
                    break;
                }
            }
        }
        return out;
    }

    /** "/1/7/" plus the area's own id: the area's path and id. */
    String areaPath(long areaId) {
        JsonObject a = find("areas", "id", areaId);
        return a == null ? "" : str(a, "path") + areaId + "/";
    }

    String categoryPath(String key) {
        JsonObject c = find("categories", "key", key);
        return c == null ? "" : str(c, "path") + key + "/";
    }

    String checkItemPath(String key) {
        JsonObject c = find("check_items", "key", key);
        return c == null ? "" : str(c, "path") + key + "/";
    }

    /** The names of the table's rows along a path of area ids ("areas") or of keys (the others). */
    JsonArray pathNames(String path, String table) {
        JsonArray names = new JsonArray();
        for (String part : path.split("/")) {
            JsonObject row = part.isEmpty() ? null : find(table, table.equals("areas") ? "id" : "key", part);
            if (row != null) {
                names.add(str(row, "name"));
            }
        }
        return names;
    }

    String userName(long id) {
        JsonObject u = find("users", "id", id);
        return u == null ? "" : str(u, "real_name");
    }

    // ---- value helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "1,2,3" as numbers; parts that are not numbers are left out. */
    static List<Long> ids(String list) {
        List<Long> out = new ArrayList<>();
        if (list != null) {
            for (String s : list.split(",")) {
                try {
                    out.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return out;
    }

    /** A copy of the row as sent: server-only keys ("_...") left out. */
    static JsonObject out(JsonObject row) {
        JsonObject copy = new JsonObject();
        for (Entry<String, JsonElement> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                copy.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return copy;
    }

    static JsonArray outAll(List<JsonObject> rows) {
        JsonArray arr = new JsonArray();
        for (JsonObject row : rows) {
            arr.add(out(row));
        }
        return arr;
    }

    /** Rows changed after the timestamp (all rows for 0). */
    static List<JsonObject> since(List<JsonObject> rows, String key, long timestamp) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            if (lng(row, key) > timestamp) {
                out.add(row);
            }
        }
        return out;
    }

    /**
     * One page of rows after lastId, ordered by the id key, into data[listName]; data.last_id is
     * the page's last id while more rows follow, else 0.
     */
    static JsonObject page(List<JsonObject> rows, final String idKey, long lastId, String listName) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonObject row : rows) {
            if (lng(row, idKey) > lastId) {
                sorted.add(row);
            }
        }
        sorted.sort(Comparator.comparingLong(r -> lng(r, idKey)));
        List<JsonObject> page = sorted.subList(0, Math.min(PAGE_SIZE, sorted.size()));
        JsonObject data = new JsonObject();
        data.add(listName, outAll(page));
        data.addProperty("last_id", sorted.size() > PAGE_SIZE ? lng(page.get(page.size() - 1), idKey) : 0);
        return data;
    }
}
