// Stand-in for the data of Firebase Realtime Database: one in-memory JSON tree for the whole
// process. The app reaches it through FirebaseDatabase / DatabaseReference / Query / DataSnapshot;
// the game-server stand-in, running in the same process, reaches it through the static get, set,
// update and push below (see /work/tools/STORE_API.md). Every write, from either side, fires on the
// Android main looper the listeners whose location is at, above or below the written path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.Gson;

public final class LocalTree {

    /**
     * Children are kept in the database's key order: keys that are 32-bit integers first, by
     * value, then the other keys as strings.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asIndex(a);
            Integer ib = asIndex(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static final Object lock = new Object();

    /**
     * The tree. A node is null (absent), a String, Long, Double, Boolean, or a TreeMap of
     * non-empty children. Nodes are never changed once made: a write copies the maps along its
     * path, so snapshots can keep nodes without copying them.
     */
    private static Object root;

    private static final List<Registration> registrations = new ArrayList<>();

    private static long pushCount;

    private LocalTree() {
    }

    // ===== Entry point of the game-server stand-in =============================================

    /** A plain copy of the value at path (see DataSnapshot.getValue()), or null when absent. */
    public static Object get(String path) {
        synchronized (lock) {
            return toPlain(read(segments(path)));
        }
    }

    /** Writes value at path (null removes it), as DatabaseReference.setValue does. */
    public static void set(String path, Object value) {
        write(Collections.singletonList(segments(path)), Collections.singletonList(toNode(value)));
    }

    /** Writes each value at path/key in one change (keys may be relative paths; null removes). */
    public static void update(String path, Map<String, Object> values) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> nodes = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            paths.add(segments(path + "/" + entry.getKey()));
            nodes.add(toNode(entry.getValue()));
        }
        write(paths, nodes);
    }

    /** Writes value under a new unique, time-ordered child key of path and returns that key. */
    public static String push(String path, Object value) {
        String key = nextPushKey();
        set(path + "/" + key, value);
        return key;
    }

    // ===== Paths and nodes =====================================================================

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static List<String> concat(List<String> path, String relative) {
        List<String> result = new ArrayList<>(path);
        result.addAll(segments(relative));
        return result;
    }

    /** Keys of the form 0, 12, -3 that fit in an int, or null. */
    static Integer asIndex(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** The node at path; ".info/serverTimeOffset" is 0, as this clock is the server's. */
    private static Object read(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            return path.equals(Arrays.asList(".info", "serverTimeOffset")) ? (Object) 0L : null;
        }
        return nodeAt(root, path);
    }

    private static Object withChild(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>(KEY_ORDER);
        String key = path.get(depth);
        Object child = withChild(map.get(key), path, depth + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * Turns a value given to a write into a node: maps, lists (keys 0..n-1), objects through
     * their public getters and fields (@Exclude, @PropertyName), numbers (whole numbers as Long),
     * strings, booleans; ServerValue.TIMESTAMP becomes the current time.
     */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            if (ServerValue.TIMESTAMP.equals(value)) {
                return System.currentTimeMillis();
            }
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            Map<String, Object> map = new HashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                map.put(String.valueOf(i), list.get(i));
            }
            return toNode(map);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return toNode(properties(value));
    }

    private static Map<String, Object> properties(Object bean) {
        Map<String, Object> properties = new HashMap<>();
        try {
            for (Method method : bean.getClass().getMethods()) {
                String name = method.getName();
                boolean getter = name.length() > 3 && name.startsWith("get");
                boolean is = name.length() > 2 && name.startsWith("is")
                        && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class);
                if ((getter || is) && method.getParameterTypes().length == 0
                        && !Modifier.isStatic(method.getModifiers())
                        && method.getDeclaringClass() != Object.class
                        && !method.isAnnotationPresent(Exclude.class)) {
                    String property = name.substring(getter ? 3 : 2);
                    property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
                    PropertyName propertyName = method.getAnnotation(PropertyName.class);
                    properties.put(propertyName != null ? propertyName.value() : property, method.invoke(bean));
                }
            }
            for (Field field : bean.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !field.isAnnotationPresent(Exclude.class)) {
                    PropertyName propertyName = field.getAnnotation(PropertyName.class);
                    String property = propertyName != null ? propertyName.value() : field.getName();
                    if (!properties.containsKey(property)) {
                        properties.put(property, field.get(bean));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not serialize " + bean.getClass().getName() + ": " + e);
        }
        return properties;
    }

    /**
     * The value of a node as the public API gives it: HashMap, or ArrayList where the keys are
     * the indexes 0..n-1 with fewer than half of them missing (missing ones are null), String,
     * Long, Double, Boolean.
     */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        boolean indexes = true;
        int max = -1;
        for (Object key : map.keySet()) {
            Integer index = asIndex((String) key);
            indexes = indexes && index != null && index >= 0;
            max = indexes ? Math.max(max, index) : max;
        }
        if (indexes && max + 1 < 2 * map.size()) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toPlain(map.get(String.valueOf(i))));
            }
            return list;
        }
        HashMap<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            plain.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return plain;
    }

    /** DataSnapshot.getValue(Class): numbers convert between their types; objects go through Gson. */
    static <T> T convert(Object plain, Class<T> type) {
        if (plain == null || type.isInstance(plain)) {
            return (T) plain;
        }
        if (plain instanceof Number) {
            Number number = (Number) plain;
            if (type == Long.class || type == long.class) {
                return (T) Long.valueOf(number.longValue());
            }
            if (type == Integer.class || type == int.class) {
                return (T) Integer.valueOf(number.intValue());
            }
            if (type == Double.class || type == double.class) {
                return (T) Double.valueOf(number.doubleValue());
            }
        }
        if (plain instanceof Map || plain instanceof List) {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJsonTree(plain), type);
        }
        throw new DatabaseException("Failed to convert value of type " + plain.getClass().getName()
                + " to " + type.getSimpleName());
    }

    static String nextPushKey() {
        synchronized (lock) {
            // the time first, then a count, both fixed-width: keys sort in the order they were made
            return String.format("-%013d%06d", System.currentTimeMillis(), pushCount++ % 1000000);
        }
    }

    // ===== Queries =============================================================================

    /** The order of values in orderByChild: absent, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA - rankB;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2
                : value instanceof String ? 3 : 4;
    }

    /** What a query sees: the node at its path, or for a filtered query its chosen children in order. */
    private static Object view(final Query query) {
        Object node = read(query.path);
        if (query.orderByChild == null && query.startAt == null && query.limitToLast == 0) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (query.orderByChild != null) {
            Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int order = compareValues(orderValue(query, a), orderValue(query, b));
                    return order != 0 ? order : KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        LinkedHashMap<String, Object> chosen = new LinkedHashMap<>();
        int first = 0;
        if (query.startAt != null) {
            while (first < children.size() && compareValues(orderValue(query, children.get(first)), query.startAt) < 0) {
                first++;
            }
        }
        if (query.limitToLast > 0) {
            first = Math.max(first, children.size() - query.limitToLast);
        }
        for (Map.Entry<String, Object> child : children.subList(first, children.size())) {
            chosen.put(child.getKey(), child.getValue());
        }
        return chosen.isEmpty() ? null : chosen;
    }

    private static Object orderValue(Query query, Map.Entry<String, Object> child) {
        return query.orderByChild != null ? nodeAt(child.getValue(), segments(query.orderByChild)) : child.getKey();
    }

    // ===== Listeners ===========================================================================

    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        boolean removed;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    static void listen(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        Registration registration = new Registration(query, valueListener, childListener);
        List<Runnable> events = new ArrayList<>();
        synchronized (lock) {
            registration.last = view(query);
            if (!once) {
                registrations.add(registration);
            }
            addEvents(registration, null, registration.last, events);
            post(events);
        }
    }

    static void unlisten(Query query, Object listener) {
        synchronized (lock) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                Query other = registration.query;
                // the plain reference removes the listener from every query at its location
                boolean sameQuery = query.path.equals(other.path) && (query.isDefault() || query.sameParams(other));
                if (sameQuery && (registration.valueListener == listener || registration.childListener == listener)) {
                    registration.removed = true;
                    it.remove();
                }
            }
        }
    }

    private static void write(List<List<String>> paths, List<Object> nodes) {
        List<Runnable> events = new ArrayList<>();
        synchronized (lock) {
            for (int i = 0; i < paths.size(); i++) {
                root = withChild(root, paths.get(i), 0, nodes.get(i));
            }
            for (Registration registration : new ArrayList<>(registrations)) {
                if (!touches(registration.query.path, paths)) {
                    continue;
                }
                Object now = view(registration.query);
                Object before = registration.last;
                if (now == before || (now != null && now.equals(before))) {
                    continue;
                }
                registration.last = now;
                addEvents(registration, before, now, events);
            }
            // posted while locked, so that listeners see the writes in the order they were made
            post(events);
        }
    }

    private static boolean touches(List<String> location, List<List<String>> paths) {
        for (List<String> path : paths) {
            int common = Math.min(location.size(), path.size());
            if (location.subList(0, common).equals(path.subList(0, common))) {
                return true;
            }
        }
        return false;
    }

    /** The events that take a listener from what it saw before (null at first) to now. */
    private static void addEvents(final Registration registration, Object before, final Object now, List<Runnable> events) {
        final DatabaseReference ref = registration.query.ref();
        if (registration.valueListener != null) {
            events.add(new Runnable() {
                @Override
                public void run() {
                    if (!registration.removed) {
                        registration.valueListener.onDataChange(new DataSnapshot(ref, now));
                    }
                }
            });
            return;
        }
        Map<String, Object> oldChildren = children(before);
        Map<String, Object> newChildren = children(now);
        for (Map.Entry<String, Object> child : oldChildren.entrySet()) {
            if (!newChildren.containsKey(child.getKey())) {
                events.add(childEvent(registration, 'r', new DataSnapshot(ref.child(child.getKey()), child.getValue()), null));
            }
        }
        Map<String, String> oldPrevious = previousKeys(oldChildren, newChildren);
        Map<String, String> newPrevious = previousKeys(newChildren, oldChildren);
        String previous = null;
        for (Map.Entry<String, Object> child : newChildren.entrySet()) {
            String key = child.getKey();
            DataSnapshot snapshot = new DataSnapshot(ref.child(key), child.getValue());
            if (!oldChildren.containsKey(key)) {
                events.add(childEvent(registration, 'a', snapshot, previous));
            } else if (!child.getValue().equals(oldChildren.get(key))) {
                // only a changed child moves; the others keep their order among themselves
                String was = oldPrevious.get(key);
                String is = newPrevious.get(key);
                if (was == null ? is != null : !was.equals(is)) {
                    events.add(childEvent(registration, 'm', snapshot, previous));
                }
                events.add(childEvent(registration, 'c', snapshot, previous));
            }
            previous = key;
        }
    }

    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    /** For each key present in both maps, the key before it in the first map among those keys. */
    private static Map<String, String> previousKeys(Map<String, Object> children, Map<String, Object> other) {
        Map<String, String> previousKeys = new HashMap<>();
        String previous = null;
        for (String key : children.keySet()) {
            if (other.containsKey(key)) {
                previousKeys.put(key, previous);
                previous = key;
            }
        }
        return previousKeys;
    }

    private static Runnable childEvent(final Registration registration, final char kind,
                                       final DataSnapshot snapshot, final String previousKey) {
        return new Runnable() {
            @Override
            public void run() {
                if (registration.removed) {
                    return;
                }
                ChildEventListener listener = registration.childListener;
                switch (kind) {
                    case 'a':
                        listener.onChildAdded(snapshot, previousKey);
                        break;
                    case 'c':
                        listener.onChildChanged(snapshot, previousKey);
                        break;
                    case 'm':
                        listener.onChildMoved(snapshot, previousKey);
                        break;
                    default:
                        listener.onChildRemoved(snapshot);
                        break;
                }
            }
        };
    }

    private static void post(List<Runnable> events) {
        if (events.isEmpty()) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (Runnable event : events) {
            mainHandler.post(event);
        }
    }
}
