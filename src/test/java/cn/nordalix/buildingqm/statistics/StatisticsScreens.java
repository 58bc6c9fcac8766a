package cn.nordalix.buildingqm.statistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.biz.UserSession;

/** Reads the statistics screens, and asks the stand-in server the same questions the app asks. */
final class StatisticsScreens {
    private StatisticsScreens() {
    }

    /** The data of a statistics call, asked with the signed-in user's token ("k=v" pairs). */
    static JsonObject serverData(String path, String... params) {
        try {
            StringBuilder url = new StringBuilder(AppTestSupport.server().baseUrl()).append(path)
                    .append("?device_id=test&token=")
                    .append(URLEncoder.encode(UserSession.getInstance().getToken(), "UTF-8"));
            for (String p : params) {
                url.append('&').append(p);
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                JsonObject env = new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
                return env.getAsJsonObject("data");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 600);
        chart.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
    }

    /** Taps the middle of a slice of the drawn pie, as a finger does (where the drawing put it). */
    static void tapSlice(View pie, int index) {
        float cx = field(pie, "centerX");
        float cy = field(pie, "centerY");
        float r = (field(pie, "radius") + field(pie, "holeRadius")) / 2f;
        float[] starts = (float[]) fieldObject(pie, "sliceStarts");
        float[] sweeps = (float[]) fieldObject(pie, "sliceSweeps");
        double angle = Math.toRadians(field(pie, "rotationAngle") + starts[index] + sweeps[index] / 2f);
        tap(pie, cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)));
    }

    private static float field(View view, String name) {
        return (Float) fieldObject(view, name);
    }

    /** The data the chart was given (null when cleared or never set). */
    @SuppressWarnings("unchecked")
    static <D> D chartData(View chart) {
        return (D) fieldObject(chart, "mData");
    }

    private static Object fieldObject(View view, String name) {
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

    private static void tap(View chart, float x, float y) {
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static Activity idle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
