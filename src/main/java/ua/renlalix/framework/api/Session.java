/*
 * Holds a flag, fixed at construction, that decides whether requests go to the test servers; it
 * cannot change afterwards.
 */
package ua.renlalix.framework.api;

/**
 * State shared by all requests of one Api. The framework only knows whether the test servers are
 * used; libraries extend it with their own fields.
 */
public class Session {

	private final boolean mIsTest;

	public Session(boolean isTest) {
		this.mIsTest = isTest;
	}

	public boolean isTest() {
		return mIsTest;
	}
}
