package ua.renlalix.framework.api;

/**
 * Marker for the decoded result of a Message.
 */
public interface Response {
}
