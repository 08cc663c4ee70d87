/*
 * Callback for one request's outcome; Api calls one of the two methods, then sends its finish
 * event.
 */
package ua.renlalix.framework.api;

/**
 * Receives the outcome of one request, always on the main thread.
 */
public interface ResponseListener<R> {

	void onResponseOk(R response);

	/**
	 * Called after the failure was reported to the Api's ApiEventListener.
	 */
	void onResponseError();
}
