// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): an immutable copy of
// the data at a location. getValue() gives HashMap/ArrayList/Long/Double/Boolean/String like the SDK.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a copy of a tree value and converts it when read, but getValue(Class) is looser than the
 * SDK's mapper: it coerces values where the SDK throws.
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String part : LocalTree.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return new DataSnapshot(ref.child(path), node);
    }

    public Object getValue() {
        return export(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(value, valueType);
    }

    /** Maps become HashMaps, or ArrayLists when their keys are mostly the indexes 0..n-1. */
    static Object export(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        boolean array = true;
        int maxIndex = -1;
        for (Object k : map.keySet()) {
            Integer i = LocalTree.asInt((String) k);
            if (i == null || i < 0) {
                array = false;
                break;
            }
            maxIndex = Math.max(maxIndex, i);
        }
        if (array && maxIndex >= 0 && maxIndex < 2 * map.size()) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i <= maxIndex; i++) {
                list.add(export(map.get(String.valueOf(i))));
            }
            return list;
        }
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put((String) e.getKey(), export(e.getValue()));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        if (type == Object.class) {
            return (T) export(node);
        }
        if (type == String.class) {
            if (node instanceof Map) {
                throw new DatabaseException("Failed to convert value of type " + export(node).getClass().getName() + " to String");
            }
            // Any non-map value becomes its text here, so a stored number or boolean reads as a
            // String; the SDK throws when asked for a String from a non-String value.
            return (T) node.toString();
        }
        if (type == Long.class || type == long.class) {
            return (T) Long.valueOf(asNumber(node).longValue());
        }
        if (type == Integer.class || type == int.class) {
            return (T) Integer.valueOf(asNumber(node).intValue());
        }
        if (type == Double.class || type == double.class) {
            return (T) Double.valueOf(asNumber(node).doubleValue());
        }
        if (type == Float.class || type == float.class) {
            return (T) Float.valueOf(asNumber(node).floatValue());
        }
        if (type == Boolean.class || type == boolean.class) {
            if (node instanceof Boolean) {
                return (T) node;
            }
            // A non-Boolean gives true only for the text "true" in any case, and false otherwise;
            // the SDK throws instead of converting.
            return (T) Boolean.valueOf(String.valueOf(node));
        }
        Object exported = export(node);
        if (type.isInstance(exported)) {
            return (T) exported;
        }
        if (!(node instanceof Map)) {
            throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + type.getName());
        }
        return toBean((Map<String, Object>) node, type);
    }

    private static Number asNumber(Object node) {
        if (node instanceof Number) {
            return (Number) node;
        }
        // Text is parsed as a number here; the SDK does not parse strings into numbers and throws.
        try {
            return Double.valueOf(String.valueOf(node));
        } catch (NumberFormatException e) {
            throw new DatabaseException("Failed to convert value " + node + " to a number");
        }
    }

    private static <T> T toBean(Map<String, Object> map, Class<T> type) {
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T bean = ctor.newInstance();
            // Keys with no matching setter or public field are skipped silently here; the SDK logs
            // a warning for each such property.
            for (Map.Entry<String, Object> e : map.entrySet()) {
                String name = e.getKey();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                boolean done = false;
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                        m.invoke(bean, convert(e.getValue(), box(m.getParameterTypes()[0])));
                        done = true;
                        break;
                    }
                }
                if (!done) {
                    try {
                        Field f = type.getField(name);
                        if (!Modifier.isStatic(f.getModifiers())) {
                            Object v = convert(e.getValue(), box(f.getType()));
                            if (v != null || !f.getType().isPrimitive()) {
                                f.set(bean, v);
                            }
                        }
                    } catch (NoSuchFieldException ignored) {
                    }
                }
            }
            return bean;
        } catch (DatabaseException e) {
            throw e;
        } catch (Exception e) {
            throw new DatabaseException("Class " + type.getName() + " can't be built from the snapshot", e);
        }
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == boolean.class) return Boolean.class;
        return c;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + export(value) + " }";
    }
}
