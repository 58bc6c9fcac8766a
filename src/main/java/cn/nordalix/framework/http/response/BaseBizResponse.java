/*
 * Base class of every envelope's data. It holds a link back to the HttpResponse it arrived in;
 * that link is kept out of JSON, so it stays null until something calls setHttpResponse.
 */
package cn.nordalix.framework.http.response;

/**
 * Base of every envelope's data. The client links the data back to its envelope, so callers can
 * read the envelope's timestamp from it.
 */
public class BaseBizResponse {

    // transient: Gson neither reads nor writes it.
    private transient HttpResponse<?> httpResponse;

    public HttpResponse<?> getHttpResponse() {
        return httpResponse;
    }

    public void setHttpResponse(HttpResponse<?> httpResponse) {
        this.httpResponse = httpResponse;
    }
}
