package ua.renlalix.payoneclicklib.api;

import ua.renlalix.framework.api.Response;

/**
 * Response of requests whose reply carries nothing beyond its status.
 */
public class ResponseStub implements Response {
}
