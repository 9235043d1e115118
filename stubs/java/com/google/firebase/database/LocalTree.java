// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): the one in-memory tree
// of a process. Writes apply at once; listeners whose view changed are called on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Keeps the whole database as nested TreeMaps in key order and applies each write under one lock.
 * After every write it compares each related registration's saved view with the new one and posts
 * value or child events for the difference.
 */
final class LocalTree {

    /** Firebase key order: 32-bit integer keys first, numerically, then other keys as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                int c = Integer.compare(ia, ib);
                return c != 0 ? c : Integer.compare(a.length(), b.length());
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    static Integer asInt(String s) {
        if (s.isEmpty() || s.length() > 11) {
            return null;
        }
        try {
            int v = Integer.parseInt(s);
            return String.valueOf(v).equals(s) ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    final class Registration {
        final List<String> path;
        final ChildEventListener childListener;
        final ValueEventListener valueListener;
        Object lastView;
        volatile boolean active = true;

        Registration(List<String> path, ChildEventListener c, ValueEventListener v) {
            this.path = path;
            this.childListener = c;
            this.valueListener = v;
        }
    }

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private Handler mainHandler;
    final FirebaseDatabase database;

    LocalTree(FirebaseDatabase database) {
        this.database = database;
    }

    private void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    // ---- reading ----

    synchronized Object read(List<String> path) {
        return copy(nodeAt(path));
    }

    private Object nodeAt(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** The children at a location, as key to value copies. */
    private LinkedHashMap<String, Object> childrenView(List<String> path) {
        Object node = nodeAt(path);
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        if (!(node instanceof Map)) {
            return out;
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    // ---- writing ----

    void set(List<String> path, Object value) {
        Object normalized = normalize(value, System.currentTimeMillis());
        synchronized (this) {
            write(path, normalized);
            dispatch(path);
        }
    }

    private void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root = value;
            return;
        }
        if (value == null) {
            // Remove, then prune parents left empty.
            List<Map<String, Object>> chain = new ArrayList<>();
            Object node = root;
            for (int i = 0; i < path.size() - 1; i++) {
                if (!(node instanceof Map)) {
                    return;
                }
                chain.add(asMap(node));
                node = asMap(node).get(path.get(i));
            }
            if (!(node instanceof Map)) {
                return;
            }
            chain.add(asMap(node));
            asMap(node).remove(path.get(path.size() - 1));
            for (int i = chain.size() - 1; i > 0; i--) {
                if (chain.get(i).isEmpty()) {
                    chain.get(i - 1).remove(path.get(i - 1));
                }
            }
            if (root instanceof Map && asMap(root).isEmpty()) {
                root = null;
            }
            return;
        }
        if (!(root instanceof Map)) {
            root = new TreeMap<String, Object>(KEY_ORDER);
        }
        Map<String, Object> node = asMap(root);
        for (int i = 0; i < path.size() - 1; i++) {
            Object next = node.get(path.get(i));
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>(KEY_ORDER);
                node.put(path.get(i), next);
            }
            node = asMap(next);
        }
        node.put(path.get(path.size() - 1), value);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    // ---- listeners ----

    synchronized Registration addChild(List<String> path, ChildEventListener listener) {
        final Registration reg = new Registration(path, listener, null);
        final LinkedHashMap<String, Object> view = childrenView(path);
        reg.lastView = view;
        registrations.add(reg);
        post(new Runnable() {
            @Override
            public void run() {
                String prev = null;
                for (Map.Entry<String, Object> e : view.entrySet()) {
                    if (!reg.active) {
                        return;
                    }
                    reg.childListener.onChildAdded(snapshot(reg.path, e.getKey(), e.getValue()), prev);
                    prev = e.getKey();
                }
            }
        });
        return reg;
    }

    synchronized Registration addValue(List<String> path, ValueEventListener listener) {
        final Registration reg = new Registration(path, null, listener);
        final Object view = read(path);
        reg.lastView = view;
        registrations.add(reg);
        post(new Runnable() {
            @Override
            public void run() {
                if (reg.active) {
                    reg.valueListener.onDataChange(new DataSnapshot(new DatabaseReference(database, reg.path), view));
                }
            }
        });
        return reg;
    }

    synchronized void remove(List<String> path, Object listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration reg = it.next();
            if ((reg.childListener == listener || reg.valueListener == listener) && reg.path.equals(path)) {
                reg.active = false;
                it.remove();
            }
        }
    }

    private DataSnapshot snapshot(List<String> parent, String key, Object value) {
        List<String> p = new ArrayList<>(parent);
        p.add(key);
        return new DataSnapshot(new DatabaseReference(database, p), value);
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** Compares every affected registration's view with its last one and posts the differences. */
    private void dispatch(List<String> writePath) {
        for (final Registration reg : new ArrayList<>(registrations)) {
            if (!related(reg.path, writePath)) {
                continue;
            }
            if (reg.valueListener != null) {
                final Object view = copy(nodeAt(reg.path));
                if (!Objects.equals(view, reg.lastView)) {
                    reg.lastView = view;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (reg.active) {
                                reg.valueListener.onDataChange(new DataSnapshot(new DatabaseReference(database, reg.path), view));
                            }
                        }
                    });
                }
                continue;
            }
            @SuppressWarnings("unchecked")
            final LinkedHashMap<String, Object> old = (LinkedHashMap<String, Object>) reg.lastView;
            final LinkedHashMap<String, Object> now = childrenView(reg.path);
            if (now.equals(old)) {
                continue;
            }
            reg.lastView = now;
            post(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<String, Object> e : old.entrySet()) {
                        if (reg.active && !now.containsKey(e.getKey())) {
                            reg.childListener.onChildRemoved(snapshot(reg.path, e.getKey(), e.getValue()));
                        }
                    }
                    String prev = null;
                    for (Map.Entry<String, Object> e : now.entrySet()) {
                        if (!reg.active) {
                            return;
                        }
                        if (!old.containsKey(e.getKey())) {
                            reg.childListener.onChildAdded(snapshot(reg.path, e.getKey(), e.getValue()), prev);
                        } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                            reg.childListener.onChildChanged(snapshot(reg.path, e.getKey(), e.getValue()), prev);
                        }
                        prev = e.getKey();
                    }
                }
            });
        }
    }

    // ---- values ----

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        if (path == null) {
            return out;
        }
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out;
    }

    /** Turns a value given to setValue into tree form: maps, Long, Double, Boolean, String. */
    static Object normalize(Object value, long now) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Enums are stored by name, as in the SDK, but Characters are stored as text here, while
        // the SDK throws for Character values.
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        // Short and Byte are widened to Long here, while the SDK rejects numbers other than int,
        // long, float and double.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0E15) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return now;
            }
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : map.entrySet()) {
                Object v = normalize(e.getValue(), now);
                if (v != null) {
                    // Keys of any type are turned into text here; the SDK throws for maps whose
                    // keys are not Strings.
                    out.put(String.valueOf(e.getKey()), v);
                }
            }
            return out.isEmpty() ? null : out;
        }
        // Arrays are accepted and stored like lists here; the SDK throws for arrays and asks for
        // Lists instead.
        if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else {
                int n = java.lang.reflect.Array.getLength(value);
                for (int i = 0; i < n; i++) {
                    items.add(java.lang.reflect.Array.get(value, i));
                }
            }
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (int i = 0; i < items.size(); i++) {
                Object v = normalize(items.get(i), now);
                if (v != null) {
                    out.put(String.valueOf(i), v);
                }
            }
            return out.isEmpty() ? null : out;
        }
        return normalize(beanToMap(value), now);
    }

    /** Public fields and getters of a plain object, as a map. */
    static Map<String, Object> beanToMap(Object bean) {
        // Annotations such as @Exclude and @PropertyName are not read here, so excluded or renamed
        // properties are still written under their own names, unlike in the SDK.
        Map<String, Object> out = new HashMap<>();
        for (Field f : bean.getClass().getFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m)) {
                continue;
            }
            try {
                out.put(f.getName(), f.get(bean));
            } catch (IllegalAccessException ignored) {
            }
        }
        for (Method method : bean.getClass().getMethods()) {
            String n = method.getName();
            if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String prop = null;
            if (n.startsWith("get") && n.length() > 3) {
                prop = n.substring(3);
            } else if (n.startsWith("is") && n.length() > 2 && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                prop = n.substring(2);
            }
            if (prop == null) {
                continue;
            }
            prop = Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
            if (!out.containsKey(prop)) {
                try {
                    out.put(prop, method.invoke(bean));
                } catch (Exception ignored) {
                }
            }
        }
        return out;
    }

    /** A detached copy whose maps keep the tree's order. */
    static Object copy(Object node) {
        if (node instanceof Map) {
            LinkedHashMap<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                out.put((String) e.getKey(), copy(e.getValue()));
            }
            return out;
        }
        return node;
    }
}
