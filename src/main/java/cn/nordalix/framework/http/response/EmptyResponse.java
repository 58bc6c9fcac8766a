package cn.nordalix.framework.http.response;

/**
 * Data of calls whose reply carries nothing but the envelope.
 */
public class EmptyResponse extends BaseBizResponse {
}
