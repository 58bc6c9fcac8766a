/*
 * Static helpers around OkHttp requests. sign and toRequestParams prepare the parameters of a
 * signed multipart upload, and createFilePart builds its file part. getPostParams renders form
 * fields for logs. saveToFile, together with generateFileName, writes a streamed download to disk.
 */
package cn.nordalix.framework.http.util;

import cn.nordalix.framework.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class HttpUtils {

    /**
     * UTF-8 is stated so that non-ASCII field values arrive intact.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");
    /**
     * The file's real type is not detected; every file part is sent as raw bytes.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * The form fields of a POST as "k1=v1&k2=v2" (decoded), for logs and errors. Any other request
     * gives "".
     */
    public static String getPostParams(Request request) {
        StringBuilder sb = new StringBuilder();
        // Only a FormBody counts, so a multipart upload gives "" even though it is a POST.
        if ("POST".equals(request.method()) && request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                if (i > 0) {
                    sb.append('&');
                }
                sb.append(body.name(i)).append('=').append(body.value(i));
            }
        }
        return sb.toString();
    }

    /**
     * Adds "sign": the MD5 hex of the other parameters joined in key order as "k1=v1&k2=v2". The
     * same parameters always give the same sign. Returns the same map.
     */
    public static TreeMap<String, String> sign(TreeMap<String, String> params) {
        // An old sign is removed first so it never goes into the string, which makes signing the
        // same map twice give the same sign.
        params.remove("sign");
        StringBuilder sb = new StringBuilder();
        // A TreeMap iterates in ascending key order, so {b=2, a=1} is joined as "a=1&b=2" before
        // hashing.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is appended as the text "null".
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        params.put("sign", Md5Utils.getMd5(sb.toString()));
        return params;
    }

    /**
     * Each value as a text/plain part body, for a @PartMap of a multipart request.
     */
    public static TreeMap<String, RequestBody> toRequestParams(TreeMap<String, String> params) {
        TreeMap<String, RequestBody> result = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // String.valueOf turns a null value into the text "null".
            result.put(entry.getKey(), RequestBody.create(TEXT, String.valueOf(entry.getValue())));
        }
        return result;
    }

    /**
     * A multipart file part under the form field name, sent with the file's own name.
     */
    public static MultipartBody.Part createFilePart(String name, File file) {
        // OkHttp reads the file when the request body is written, not here.
        return MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(OCTET_STREAM, file));
    }

    /**
     * A new random file name without extension, e.g. "9f1c2b0e4d5a4c6f8e7d6c5b4a392817".
     */
    public static String generateFileName() {
        // A UUID string has 36 characters; dropping the 4 hyphens leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Writes the body to path and returns the file's path. When path is a directory (existing, or
     * ending in a separator) the file gets a generateFileName name inside it. Missing directories are
     * created. The body is closed.
     */
    public static String saveToFile(ResponseBody body, String path) throws IOException {
        File file = new File(path);
        // "/sdcard/dl/", or an existing directory, gives "/sdcard/dl/" plus 32 hex digits;
        // "/sdcard/dl/a.pdf" is used as it is.
        if (file.isDirectory() || path.endsWith(File.separator)) {
            file = new File(file, generateFileName());
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the directory cannot be made, the
            // FileOutputStream below throws FileNotFoundException.
            parent.mkdirs();
        }
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Both closes run in finally, after the copy finishes or fails.
            out.close();
            body.close();
        }
        return file.getAbsolutePath();
    }
}
