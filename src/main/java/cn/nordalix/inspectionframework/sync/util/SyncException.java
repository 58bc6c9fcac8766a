/*
 * Unchecked exception whose message is built on demand from the code, the optional task code, the
 * ordered details and the cause, rather than fixed at construction. The code and cause are also
 * kept so that SyncExceptions can map them to user text.
 */
package cn.nordalix.inspectionframework.sync.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A sync failure with its error code (see SyncExceptions), the step's task code and the cause.
 * It travels in the progress Bundle under "ERROR", so it is Serializable like every exception.
 */
public class SyncException extends RuntimeException {
    private final String errorCode;
    /**
     * Null when the failure is not tied to a step; getMessage then leaves out the task part.
     */
    private final Integer taskCode;
    private final Throwable throwable;
    /**
     * Insertion ordered, so details appear in the order they were added; adding a key again
     * replaces its value but keeps its place.
     */
    private final LinkedHashMap<String, String> info = new LinkedHashMap<>();

    public SyncException(String errorCode) {
        this(errorCode, null, null);
    }

    /**
     * Package-private: code outside this package sets a task code or cause through SyncExceptions.
     */
    SyncException(String errorCode, Integer taskCode, Throwable throwable) {
        super(errorCode, throwable);
        this.errorCode = errorCode;
        this.taskCode = taskCode;
        this.throwable = throwable;
    }

    /**
     * Adds a detail to the message, e.g. the md5 and path of a file that failed to upload.
     */
    public void addInfo(String key, String value) {
        info.put(key, value);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * For example "E200 task=901 md5=ab12 path=/x/ab12: H103 ...".
     */
    @Override
    public String getMessage() {
        StringBuilder message = new StringBuilder(String.valueOf(errorCode));
        if (taskCode != null) {
            message.append(" task=").append(taskCode);
        }
        for (Map.Entry<String, String> entry : info.entrySet()) {
            message.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        if (throwable != null) {
            message.append(": ").append(throwable.getMessage());
        }
        return message.toString();
    }
}
