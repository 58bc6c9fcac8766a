/*
 * Turns a log request into a stored entry: log replaces a Throwable by its printed stack trace,
 * finds the frame of the calling code and passes keys, value and that location to saveLog.
 * Subclasses decide how entries are stored; the base class keeps no state.
 */
package cn.nordalix.inspectionframework.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes entries of the app's own log, which is uploaded to the server later. Subclasses store an
 * entry in saveLog; log adds where it was called from.
 */
public abstract class BaseLogManager {

    /**
     * Stores one entry. path is the place in the code that logged it, as "Class.method(File:line)".
     */
    public abstract void saveLog(String primaryKey, String secondaryKey, Object detail, String path);

    /**
     * Logs detail under the two keys. A Throwable is stored as its stack trace text, since it
     * cannot be stored as an object.
     */
    public void log(String primaryKey, String secondaryKey, Object detail) {
        Object value = detail;
        if (detail instanceof Throwable) {
            StringWriter writer = new StringWriter();
            ((Throwable) detail).printStackTrace(new PrintWriter(writer));
            value = writer.toString();
        }
        saveLog(primaryKey, secondaryKey, value, callerPath());
    }

    /**
     * The first stack frame outside this class and the subclass, i.e. the code that asked for the
     * entry.
     */
    private String callerPath() {
        String self = getClass().getName();
        // A new Throwable captures the stack as it is now; frames are walked from callerPath
        // outward.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            // Only these two class names are skipped, so frames of a class between BaseLogManager
            // and the runtime subclass count as the caller.
            if (!className.equals(BaseLogManager.class.getName()) && !className.equals(self)) {
                return element.toString();
            }
        }
        // saveLog receives an empty path when every frame was skipped.
        return "";
    }
}
