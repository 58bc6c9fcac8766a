/*
 * Single-field holder with a getter only, filled when the event data is parsed.
 */
package cn.nordalix.inspectionframework.domain.js;

/**
 * The data of an "errorEvent" message from the statistics page. errno is 0 when the JSON has none.
 */
public class ErrorEvent {

    private int errno;

    public int getErrno() {
        return errno;
    }
}
