package com.daldevo.uanalytics.event;

/**
 * The name of an analytics event; getValue is the name sent to the backends.
 */
public interface EventName {
    String getValue();
}
