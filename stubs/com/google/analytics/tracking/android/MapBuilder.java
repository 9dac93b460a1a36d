/*
 * Stand-in for Google Analytics v3's MapBuilder, which no registry here serves: it builds the
 * plain map of an event's fields that the stand-in EasyTracker logs.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public static MapBuilder createEvent(String _category, String _action, String _label, Long _value) {
        MapBuilder builder = new MapBuilder();
        builder.mParams.put("category", _category);
        builder.mParams.put("action", _action);
        builder.mParams.put("label", _label);
        builder.mParams.put("value", _value == null ? null : _value.toString());
        return builder;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<String, String>(mParams);
    }
}
