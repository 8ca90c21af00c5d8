// Part of the Firebase Realtime Database stand-in (not served): turns app objects into tree values
// and back, and holds the key and value orders the store and queries sort by.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    /** Keys that are 32-bit integers first, in numeric order, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = (left, right) -> {
        Integer leftNumber = asInt(left);
        Integer rightNumber = asInt(right);
        if (leftNumber != null && rightNumber != null) {
            return leftNumber.compareTo(rightNumber);
        }
        if (leftNumber != null || rightNumber != null) {
            return leftNumber != null ? -1 : 1;
        }
        return left.compareTo(right);
    };

    /** Missing first, then false, true, numbers, strings, maps. */
    static final Comparator<Object> VALUE_ORDER = (left, right) -> {
        int byRank = Integer.compare(rank(left), rank(right));
        if (byRank != 0) {
            return byRank;
        }
        if (left instanceof Number) {
            return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
        }
        if (left instanceof String) {
            return ((String) left).compareTo((String) right);
        }
        return 0;
    };

    private Values() {
    }

    /** A tree value for what the app writes: numbers as Long (or Double when not whole), objects by public fields. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && Math.abs(number) < 1e15 ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<?, ?> source;
        if (value instanceof Map) {
            source = (Map<?, ?>) value;
        } else {
            Map<String, Object> fields = new HashMap<>();
            // Only public fields are read here, whereas the real client's mapper also reads public
            // getters.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class)) {
                    fields.put(field.getName(), get(field, value));
                }
            }
            source = fields;
        }
        TreeMap<String, Object> tree = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            Object child = toTree(entry.getValue());
            if (child != null) {
                tree.put(String.valueOf(entry.getKey()), child);
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    /** Reads a tree value as the given type: a model through its public fields, maps by their value type. */
    static Object toJava(Object value, Type type) {
        if (value == null) {
            return null;
        }
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == String.class) {
            return (String) value;
        }
        if (raw == int.class || raw == Integer.class) {
            return ((Number) value).intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return ((Number) value).longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return ((Number) value).floatValue();
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return (Boolean) value;
        }
        if (raw == Object.class || Map.class.isAssignableFrom(raw)) {
            if (!(value instanceof Map)) {
                return value;
            }
            Type valueType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), toJava(entry.getValue(), valueType));
            }
            return map;
        }
        Map<?, ?> source = (Map<?, ?>) value;
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object model = constructor.newInstance();
            // Only public fields are set here, whereas the real client's mapper also uses public
            // setters.
            for (Field field : raw.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class)
                        && source.containsKey(field.getName())) {
                    field.set(model, toJava(source.get(field.getName()), field.getGenericType()));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            // A failed read throws a plain RuntimeException in this stub, where the real client
            // throws DatabaseException.
            throw new RuntimeException("Cannot read a value as " + raw.getName(), e);
        }
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long number = Long.parseLong(key);
        return number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE ? (Integer) (int) number : null;
    }
}
