/*
 * Gson fills the fields by name from the reply JSON, and callers only read them through the
 * getters.
 */
package cn.nordalix.framework.http.response;

/**
 * The envelope of every server reply: {"result": 0, "message": "...", "data": {...}, "timestamp":
 * 1546300800}. result 0 means success; timestamp is the server time in seconds.
 */
public class HttpResponse<T> {

    /**
     * A reply without result leaves it at 0, the same value as success.
     */
    private int result;
    private String message;
    private T data;
    /**
     * A Long rather than a long, so a reply without timestamp leaves it null instead of 0.
     */
    private Long timestamp;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
