/*
 * Unchecked exception whose message is composed in the constructor. The server's result and
 * message are attached afterwards through the setters and read back through getErrorCode and
 * getErrorMessage.
 */
package cn.nordalix.framework.http.util;

/**
 * Failure of an HTTP call. The message starts with a code that tells the kind, followed by the url,
 * the POST parameters and the cause's message:
 * H100 the server answered with a non-zero result (resultCode and resultMessage hold them),
 * H103 the call failed in transport or got a non-2xx status,
 * H104 a download had no target path,
 * H106 a download failed.
 */
public class HttpException extends RuntimeException {

    /**
     * Stays 0 and resultMessage stays null unless the setters are called.
     */
    private int resultCode;
    private String resultMessage;

    public HttpException(String code, String url, String params) {
        this(code, url, params, null);
    }

    public HttpException(String code, String url, String params, Exception cause) {
        // For example, ("H103", "u", "a=1", a cause with message "timeout") gives "H103 u a=1:
        // timeout". ("H104", "u", null) gives "H104 u": null or empty params and a null cause add
        // nothing.
        super(code + " " + url + (params == null || params.isEmpty() ? "" : " " + params)
                + (cause == null ? "" : ": " + cause.getMessage()), cause);
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * The server's result for H100, else 0.
     */
    public int getErrorCode() {
        return resultCode;
    }

    /**
     * The server's message for H100, else null.
     */
    public String getErrorMessage() {
        return resultMessage;
    }
}
