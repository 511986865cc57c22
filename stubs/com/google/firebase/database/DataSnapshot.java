// Stand-in for the Firebase Realtime Database's DataSnapshot: one node of the JSON tree read
// from the local database file.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final Object value;

    // value is a JSONObject, a JSONArray, a String, a Number or a Boolean.
    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * The children in the file's order: an object's values in key order, an array's elements.
     * Other nodes, and JSON nulls among the children, give none.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                Object child = object.opt(keys.next());
                if (child != null && child != JSONObject.NULL) {
                    children.add(new DataSnapshot(child));
                }
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                Object child = array.opt(i);
                if (child != null && child != JSONObject.NULL) {
                    children.add(new DataSnapshot(child));
                }
            }
        }
        return children;
    }

    /**
     * Makes a valueType with its no-arg constructor and, when this node is a JSON object, sets
     * each public non-static, non-final field from the key of the same name. String fields take
     * any non-container value as text; int, long, double, boolean (and their boxes) take numbers
     * and booleans. Missing keys, JSON nulls and values of another kind leave the field as is.
     */
    public <T> T getValue(Class<T> valueType) {
        T instance;
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + valueType.getName()
                    + " with a no-arg constructor", e);
        }
        if (!(value instanceof JSONObject)) {
            return instance;
        }
        JSONObject object = (JSONObject) value;
        for (Field field : valueType.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            Object converted = convert(object.opt(field.getName()), field.getType());
            if (converted != null) {
                try {
                    field.set(instance, converted);
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException("Cannot set " + field, e);
                }
            }
        }
        return instance;
    }

    // The JSON value as the field type, or null when it does not fit.
    private static Object convert(Object json, Class<?> type) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return (json instanceof JSONObject || json instanceof JSONArray) ? null : json.toString();
        }
        if (type == boolean.class || type == Boolean.class) {
            return json instanceof Boolean ? json : null;
        }
        if (!(json instanceof Number)) {
            return null;
        }
        Number number = (Number) json;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        return null;
    }
}
