/*
 * Gives every one-click request the same choice of base URL and a JSON content type, so a subclass
 * only adds its endpoint and its encoding.
 */
package ua.renlalix.payoneclicklib.api;

import ua.renlalix.framework.api.Message;
import ua.renlalix.framework.api.Response;
import ua.renlalix.payoneclicklib.Api;
import ua.renlalix.payoneclicklib.model.Session;

/**
 * Base for the one-click requests. It picks the server from the session; each request appends its
 * endpoint name to getUrl().
 */
public abstract class NanoMessage<R extends Response> extends Message<Session, R> {

    static private final String URL_PROD = "http://pay.example/oneclick/";
    static private final String URL_TEST = "http://pay.example/oneclick/test/";

    public NanoMessage(Api api, Session session) {
        super(api, session);
    }

    /**
     * Base URL, ending with "/": the test server when the session is a test one.
     */
    @Override
    protected String getUrl() {
        // Api calls this on the request's background thread, and the session's test flag is read
        // again on each call.
        return session.isTest() ? URL_TEST : URL_PROD;
    }

    @Override
    protected String getMimeType() {
        // For a POST, NetDevice sends this as the Content-Type with "; charset=utf-8" appended; a
        // GET does not use it.
        return "application/json";
    }
}
