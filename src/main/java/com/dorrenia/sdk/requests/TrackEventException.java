/*
 * Unchecked error carrying a track-event failure message and the TrackEventTask that raised it.
 */
package com.dorrenia.sdk.requests;

public class TrackEventException extends RuntimeException {
    final TrackEventTask task;

    TrackEventException(final TrackEventTask task, final String message) {
        super(message);
        this.task = task;
    }
}
