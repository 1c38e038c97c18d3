// Stand-in for Realm (io.realm.Realm, 0.81-0.85 API). Each configuration file name has one store in
// memory, shared by every Realm instance opened on it; writes happen inside transactions, which a
// cancel rolls back, as does closing the instance that began one and did not end it. Model fields
// (not static, not @Ignore) are read and written by reflection.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    /**
     * Data lives only in this static map for the life of the process, keyed by file name; Realm
     * keeps it in a file on disk, so it survives a restart.
     */
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final Store store;
    private boolean closed;
    private boolean inTransaction;

    private Realm(Store store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Opens the configuration's store; a store of an older schema version is first migrated. */
    public static Realm getInstance(RealmConfiguration configuration) {
        Store store;
        synchronized (STORES) {
            store = STORES.get(configuration.getRealmFileName());
            if (store == null) {
                store = new Store(configuration.getSchemaVersion());
                STORES.put(configuration.getRealmFileName(), store);
            }
        }
        // A new instance with its own closed flag is made on every call. Realm instead returns one
        // reference-counted instance per thread and configuration, which stays open until each
        // getInstance has a matching close.
        Realm realm = new Realm(store);
        if (store.schemaVersion < configuration.getSchemaVersion()) {
            if (configuration.getMigration() == null) {
                throw new IllegalStateException("Realm on disk needs to migrate from v" + store.schemaVersion
                        + " to v" + configuration.getSchemaVersion() + " but no migration was given");
            }
            realm.beginTransaction();
            store.schemaVersion = configuration.getMigration().execute(realm, store.schemaVersion);
            realm.commitTransaction();
        }
        return realm;
    }

    @Override
    public void close() {
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        store.commit();
        inTransaction = false;
    }

    public void cancelTransaction() {
        checkOpen();
        store.cancel();
        inTransaction = false;
    }

    /** Runs the transaction and commits it; if it throws, the transaction is cancelled. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            cancelTransaction();
            throw e;
        }
    }

    public Table getTable(Class<? extends RealmObject> clazz) {
        checkOpen();
        Table table = store.tables.get(clazz);
        if (table == null) {
            // The table is made empty and kept per class, with no link to the stored objects,
            // whereas Realm's table holds the rows of the class.
            table = new Table();
            store.tables.put(clazz, table);
        }
        return table;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        store.checkInTransaction();
        // A plain instance from the no-argument constructor is stored, and its fields are read and
        // written directly, so setting a field outside a transaction is not caught here; Realm's
        // managed objects throw then.
        E object = newInstance(clazz);
        for (Field field : fields(clazz)) {
            if (field.getType() == RealmList.class && get(object, field) == null) {
                set(object, field, new RealmList<>());
            }
        }
        store.add(object);
        return object;
    }

    /** Creates an object whose fields are set from the JSON keys of the same names. */
    public <E extends RealmObject> E createObjectFromJson(Class<E> clazz, JSONObject json) {
        E object = createObject(clazz);
        fill(object, json);
        return object;
    }

    /** Like createObjectFromJson, but an object with the same primary key is updated instead. */
    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        checkOpen();
        store.checkInTransaction();
        E object = findByPrimaryKey(clazz, json);
        if (object == null) {
            object = createObject(clazz);
        }
        fill(object, json);
        return object;
    }

    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> clazz, JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            try {
                createOrUpdateObjectFromJson(clazz, json.getJSONObject(i));
            } catch (JSONException e) {
                throw new RuntimeException("Could not map Json", e);
            }
        }
    }

    private <E extends RealmObject> E findByPrimaryKey(Class<E> clazz, JSONObject json) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                if (!json.has(field.getName())) {
                    return null;
                }
                Object key = jsonValue(field, json);
                for (RealmObject object : store.objectsOf(clazz)) {
                    Object stored = get(object, field);
                    if (stored != null && stored.equals(key)) {
                        return clazz.cast(object);
                    }
                }
                return null;
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getSimpleName());
    }

    private void fill(RealmObject object, JSONObject json) {
        for (Field field : fields(object.getClass())) {
            if (json.has(field.getName())) {
                set(object, field, jsonValue(field, json));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Object jsonValue(Field field, JSONObject json) {
        String name = field.getName();
        Class<?> type = field.getType();
        try {
            if (json.isNull(name)) {
                if (type.isPrimitive()) {
                    throw new IllegalArgumentException("Trying to set non-nullable field " + name + " to null.");
                }
                return null;
            }
            if (type == int.class || type == Integer.class) return json.getInt(name);
            if (type == long.class || type == Long.class) return json.getLong(name);
            if (type == double.class || type == Double.class) return json.getDouble(name);
            if (type == float.class || type == Float.class) return (float) json.getDouble(name);
            if (type == boolean.class || type == Boolean.class) return json.getBoolean(name);
            if (type == short.class || type == Short.class) return (short) json.getInt(name);
            if (type == String.class) return json.getString(name);
            if (RealmObject.class.isAssignableFrom(type)) {
                return linked((Class<? extends RealmObject>) type, json.getJSONObject(name));
            }
            if (type == RealmList.class) {
                Class<? extends RealmObject> element = (Class<? extends RealmObject>)
                        ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                JSONArray array = json.getJSONArray(name);
                RealmList<RealmObject> list = new RealmList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(linked(element, array.getJSONObject(i)));
                }
                return list;
            }
        } catch (JSONException e) {
            throw new RuntimeException("Could not map Json", e);
        }
        // Date and byte[] fields, which Realm maps from JSON, end here and throw.
        throw new IllegalArgumentException("Field type not supported: " + type.getName() + " " + name);
    }

    /** A linked object from JSON: one with the same primary key is updated, otherwise one is created. */
    private RealmObject linked(Class<? extends RealmObject> clazz, JSONObject json) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return createOrUpdateObjectFromJson(clazz, json);
            }
        }
        return createObjectFromJson(clazz, json);
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    /** The stored fields of a model class: declared below RealmObject, not static, not @Ignore. */
    static List<Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Ignore.class)
                                && !field.isSynthetic()) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    /** The fields along a dotted path ("cardModel.collectionId") from clazz. */
    static List<Field> pathFields(Class<?> clazz, String path) {
        List<Field> result = new ArrayList<>();
        Class<?> current = clazz;
        for (String name : path.split("\\.")) {
            Field found = null;
            for (Field field : fields(current)) {
                if (field.getName().equals(name)) {
                    found = field;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("Field '" + name + "' does not exist in " + current.getSimpleName());
            }
            result.add(found);
            current = found.getType();
        }
        return result;
    }

    /** The value at the end of the path, or null where a link on the way is null. */
    static Object valueAt(Object object, List<Field> path) {
        Object value = object;
        for (Field field : path) {
            if (value == null) {
                return null;
            }
            value = get(value, field);
        }
        return value;
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The objects of one configuration file, with the write lock and the rollback copy of a transaction. */
    static class Store {

        long schemaVersion;
        final Map<Class<?>, List<RealmObject>> objects = new HashMap<>();
        final Map<Class<?>, Table> tables = new HashMap<>();
        private final ReentrantLock writeLock = new ReentrantLock();
        private Map<Class<?>, List<RealmObject>> savedObjects;
        private Map<RealmObject, Object[]> savedValues;

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }

        synchronized List<RealmObject> objectsOf(Class<?> clazz) {
            List<RealmObject> list = objects.get(clazz);
            return list == null ? new ArrayList<RealmObject>() : new ArrayList<>(list);
        }

        void checkInTransaction() {
            if (!writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
            }
        }

        void begin() {
            writeLock.lock();
            if (writeLock.getHoldCount() > 1) {
                writeLock.unlock();
                throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
            }
            synchronized (this) {
                savedObjects = new HashMap<>();
                savedValues = new IdentityHashMap<>();
                for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
                    savedObjects.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                    for (RealmObject object : entry.getValue()) {
                        savedValues.put(object, valuesOf(object));
                    }
                }
            }
        }

        /**
         * Two objects of a class with the same @PrimaryKey value fail the commit, as Realm fails
         * the write that makes them; the transaction stays open for the caller to cancel.
         */
        void commit() {
            checkInTransaction();
            synchronized (this) {
                for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
                    for (Field field : fields(entry.getKey())) {
                        if (field.isAnnotationPresent(PrimaryKey.class)) {
                            Set<Object> keys = new HashSet<>();
                            for (RealmObject object : entry.getValue()) {
                                Object key = get(object, field);
                                if (!keys.add(key)) {
                                    throw new IllegalArgumentException("Primary key value already exists: " + key);
                                }
                            }
                        }
                    }
                }
            }
            savedObjects = null;
            savedValues = null;
            writeLock.unlock();
        }

        /** Puts back the objects and field values that were stored when the transaction began. */
        @SuppressWarnings("unchecked")
        void cancel() {
            checkInTransaction();
            synchronized (this) {
                for (List<RealmObject> list : objects.values()) {
                    for (RealmObject object : list) {
                        object.store = null;
                    }
                }
                objects.clear();
                objects.putAll(savedObjects);
                for (Map.Entry<RealmObject, Object[]> entry : savedValues.entrySet()) {
                    RealmObject object = entry.getKey();
                    object.store = this;
                    List<Field> fields = fields(object.getClass());
                    Object[] values = entry.getValue();
                    for (int i = 0; i < fields.size(); i++) {
                        Object value = values[i];
                        if (value instanceof Object[]) {
                            RealmList<RealmObject> list = (RealmList<RealmObject>) ((Object[]) value)[0];
                            list.items.clear();
                            list.items.addAll((List<RealmObject>) ((Object[]) value)[1]);
                            value = list;
                        }
                        set(object, fields.get(i), value);
                    }
                }
            }
            savedObjects = null;
            savedValues = null;
            writeLock.unlock();
        }

        private static Object[] valuesOf(RealmObject object) {
            List<Field> fields = fields(object.getClass());
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) {
                Object value = get(object, fields.get(i));
                if (value instanceof RealmList) {
                    value = new Object[]{value, new ArrayList<>(((RealmList<?>) value).items)};
                }
                values[i] = value;
            }
            return values;
        }

        synchronized void add(RealmObject object) {
            List<RealmObject> list = objects.get(object.getClass());
            if (list == null) {
                list = new ArrayList<>();
                objects.put(object.getClass(), list);
            }
            list.add(object);
            object.store = this;
        }

        /** Removes the object, and the links of other objects to it, as Realm does. */
        synchronized void remove(RealmObject object) {
            List<RealmObject> list = objects.get(object.getClass());
            if (list != null) {
                list.remove(object);
            }
            object.store = null;
            for (List<RealmObject> others : objects.values()) {
                for (RealmObject other : others) {
                    for (Field field : fields(other.getClass())) {
                        Object value = get(other, field);
                        if (value == object) {
                            set(other, field, null);
                        } else if (value instanceof RealmList) {
                            ((RealmList<?>) value).items.remove(object);
                        }
                    }
                }
            }
        }
    }
}
