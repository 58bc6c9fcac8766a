/*
 * Helpers for the statistics tests, in two groups. One group talks to the test server directly
 * over OkHttp using the signed-in user's token from UserSession: serverData fetches and unwraps a
 * statistics answer, upload and reportIssue post files and issues, and post requires a zero
 * result. The other group reads the screens: texts walks visible views, pageCalls passes a call to
 * a WebView's bridge object, drawChart draws a chart, and tapSlice and chartData read chart fields
 * through fieldObject. A user must be signed in before any server call, because each call reads
 * the token.
 */
package cn.nordalix.buildingqm.statistics;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.biz.UserSession;

/** Reads the statistics screens, and asks the stand-in server the same questions the app asks. */
final class StatisticsScreens {
    private StatisticsScreens() {
    }

    /** The data of a statistics call, asked with the signed-in user's token ("k=v" pairs). */
    static JsonObject serverData(String path, String... params) {
        try {
            // Example: serverData("/x", "a=1") with token "t" requests baseUrl +
            // "/x?device_id=test&token=t&a=1". Only the token is url-encoded; the pairs are
            // appended as given, so they must already be encoded.
            StringBuilder url = new StringBuilder(AppTestSupport.server().baseUrl()).append(path)
                    .append("?device_id=test&token=")
                    .append(URLEncoder.encode(UserSession.getInstance().getToken(), "UTF-8"));
            for (String p : params) {
                url.append('&').append(p);
            }
            // Only the "data" member of the parsed object is returned; unlike post, this path does
            // not check the result code.
            return new JsonParser().parse(fetch(url.toString())).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What a page's script does with window.WebViewJavascriptBridge.callHandler(handler, data, cb):
     * the bridge's object in the page passes it on to the native side (Robolectric runs no script).
     */
    static void pageCalls(WebView bridgeView, String handler, String data) {
        // Fetches the object the WebView registered as JsBridgeNative and calls its send(handler,
        // data, callbackId) by reflection, always with callback id "cb_1". setAccessible allows
        // the call when the object's class is not public, and the idle afterwards runs whatever
        // the native side posted.
        Object nativeSide = shadowOf(bridgeView).getJavascriptInterface("JsBridgeNative");
        try {
            java.lang.reflect.Method send = nativeSide.getClass().getMethod("send", String.class, String.class, String.class);
            send.setAccessible(true);
            send.invoke(nativeSide, handler, data, "cb_1");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The body the server answers for a url. */
    static String fetch(String url) throws Exception {
        // A new client is built for each call, and try-with-resources closes the response after
        // its body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** Stores a file on the server as the app's uploader does; its md5. */
    static String upload(byte[] bytes) throws Exception {
        // The hex md5 names the part "<md5>.mp3" and is returned so a report can refer to the
        // stored file.
        String md5 = md5(bytes);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", UserSession.getInstance().getToken())
                .addFormDataPart("md5", md5)
                .addFormDataPart("userfile", md5 + ".mp3", RequestBody.create(MediaType.parse("audio/mpeg"), bytes))
                .build();
        post("/v3/api/file/upload", body);
        return md5;
    }

    /**
     * Reports, as another device of the signed-in user would, a new issue in a task of the project
     * (in the area, status and deadline given, seconds) with one photo and one voice note.
     */
    static void reportIssue(long projectId, String issueUuid, long taskId, long areaId, int status, String desc,
                            String photoMd5, String audioMd5, long planEndOn) throws Exception {
        JsonObject detail = new JsonObject();
        detail.addProperty("area_id", areaId);
        detail.addProperty("typ", 1);
        detail.addProperty("plan_end_on", planEndOn);
        detail.addProperty("repairer_id", UserSession.getInstance().getUserId());
        JsonObject log = new JsonObject();
        log.addProperty("task_id", taskId);
        log.addProperty("uuid", UUID.randomUUID().toString());
        log.addProperty("issue_uuid", issueUuid);
        log.addProperty("sender_id", UserSession.getInstance().getUserId());
        log.addProperty("desc", desc);
        log.addProperty("status", status);
        log.addProperty("attachment_md5_list", photoMd5);
        log.addProperty("audio_md5_list", audioMd5);
        // Seconds since the epoch, the same unit as planEndOn.
        log.addProperty("client_create_at", System.currentTimeMillis() / 1000);
        log.add("detail", detail);
        JsonArray data = new JsonArray();
        data.add(log);
        // The form carries the token, project_id as text, and data as a json array holding this
        // one log. Each log gets its own random uuid, while issue_uuid ties it to the issue.
        JsonObject answer = post("/v3/api/houseqm/report_issue", new FormBody.Builder()
                .add("token", UserSession.getInstance().getToken())
                .add("project_id", "" + projectId)
                .add("data", data.toString()).build());
        // The server can accept the call yet list entries it dropped; any dropped entry fails here
        // with the full answer in the message.
        if (answer.getAsJsonObject("data").getAsJsonArray("dropped").size() > 0) {
            throw new IllegalStateException(answer.toString());
        }
    }

    private static JsonObject post(String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(AppTestSupport.server().baseUrl() + path).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject env = new JsonParser().parse(response.body().string()).getAsJsonObject();
            // A nonzero result fails with the whole envelope in the message; on zero the envelope
            // is returned, with its data still inside.
            if (env.get("result").getAsInt() != 0) {
                throw new IllegalStateException(env.toString());
            }
            return env;
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, giving 32 characters; %02x keeps
        // leading zeros, so byte 0x0a gives "0a".
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The texts of the visible text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE skips its whole subtree, so text under an invisible parent is
        // left out even when the child is visible. The walk is depth first, with a parent's text
        // before its children's.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lays the chart out at a fixed size, lets its animation end and draws it once. */
    static void drawChart(View chart) {
        // Runs two seconds of main-looper time first so the chart's animation finishes. The exact
        // 600 by 600 size then gives the same slice positions on every run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 600);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
    }

    /** Taps the middle of a slice of the drawn pie, as a finger does (where the drawing put it). */
    static void tapSlice(View pie, int index) {
        // Uses the center, radius and holeRadius stored by the draw, so drawChart must run first.
        // r lies midway across the ring: a radius of 200 and a hole of 100 give 150.
        float cx = field(pie, "centerX");
        float cy = field(pie, "centerY");
        float r = (field(pie, "radius") + field(pie, "holeRadius")) / 2f;
        float[] starts = (float[]) fieldObject(pie, "sliceStarts");
        float[] sweeps = (float[]) fieldObject(pie, "sliceSweeps");
        // The angle is rotation plus the slice's start plus half its sweep; rotation 270, start 0
        // and sweep 90 give 315 degrees. cos and sin then place the point, with y growing downward
        // as on the canvas.
        double angle = Math.toRadians(field(pie, "rotationAngle") + starts[index] + sweeps[index] / 2f);
        Screens.touch(pie, cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)));
    }

    private static float field(View view, String name) {
        // Field.get boxes a float field as Float, so this cast fails only when the named field
        // holds some other type.
        return (Float) fieldObject(view, name);
    }

    /** The data the chart was given (null when cleared or never set). */
    @SuppressWarnings("unchecked")
    static <D> D chartData(View chart) {
        // The cast is unchecked, so a wrong type only fails where the caller uses the value.
        return (D) fieldObject(chart, "mData");
    }

    private static Object fieldObject(View view, String name) {
        // Walks from the runtime class up through its superclasses and returns the first declared
        // field with that name, so a subclass field hides a same-named one higher up.
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(view);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }
}
