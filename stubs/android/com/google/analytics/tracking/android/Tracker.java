package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics v2's tracker, which no registry serves: events are dropped.
 */
public class Tracker {

    public void sendEvent(String category, String action, String label, Long value) {
    }
}
