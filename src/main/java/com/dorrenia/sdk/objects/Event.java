/*
 * Plain data holder with public code, message and tickets fields and no behavior.
 */
package com.dorrenia.sdk.objects;

public class Event {

    public static final String TAG = Event.class.getCanonicalName();

    public String code;
    public String message;
    public String tickets;
}
