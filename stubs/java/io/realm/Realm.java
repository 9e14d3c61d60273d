// Stand-in for Realm (io.realm, native database not usable here): a small object store the app's RealmHelper
// calls (init, getDefaultInstance, where, copyToRealmOrUpdate, begin/commitTransaction). Objects are kept per
// class, keyed by their @PrimaryKey field, in memory and in one Gson JSON file per class under
// <filesDir>/realm, so they survive a restart of the app.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static File sDefaultDir;

    private final File dir;
    private final Gson gson = new Gson();
    /** class → (primary key value → managed object) */
    private final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
    /** The thread in a write transaction, or null. */
    private Thread writer;

    private Realm(File dir) {
        this.dir = dir;
    }

    /** The store of {@link #getDefaultInstance()} lives in the files dir of this context. */
    public static synchronized void init(Context context) {
        sDefaultDir = new File(context.getFilesDir(), "realm");
    }

    public static synchronized Realm getDefaultInstance() {
        if (sDefaultDir == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        return new Realm(sDefaultDir);
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** One write transaction at a time: another thread's begin waits for the commit. */
    public synchronized void beginTransaction() {
        if (writer == Thread.currentThread()) {
            throw new IllegalStateException("A transaction is already in progress");
        }
        while (writer != null) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        writer = Thread.currentThread();
    }

    /** Writes every loaded class to its file; changes made to managed objects since are kept. */
    public synchronized void commitTransaction() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("No transaction in progress");
        }
        writer = null;
        notifyAll();
        dir.mkdirs();
        for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> e : tables.entrySet()) {
            try (Writer w = new OutputStreamWriter(new FileOutputStream(file(e.getKey())), StandardCharsets.UTF_8)) {
                gson.toJson(new ArrayList<>(e.getValue().values()), w);
            } catch (IOException ex) {
                throw new IllegalStateException("Cannot write " + file(e.getKey()), ex);
            }
        }
    }

    /**
     * Stores a copy of the object under its primary key. An object already stored under that key takes
     * the new values, so references to it see them; it is returned as the managed object.
     */
    @SuppressWarnings("unchecked")
    public synchronized <E> E copyToRealmOrUpdate(E object) {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
        Class<E> clazz = (Class<E>) object.getClass();
        Object key = get(primaryKey(clazz), object);
        LinkedHashMap<Object, Object> table = table(clazz);
        E managed = (E) table.get(key);
        E copy = gson.fromJson(gson.toJson(object), clazz);
        if (managed == null) {
            table.put(key, copy);
            return copy;
        }
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    set(f, managed, get(f, copy));
                }
            }
        }
        return managed;
    }

    synchronized <E> List<E> all(Class<E> clazz) {
        List<E> list = new ArrayList<>();
        for (Object o : table(clazz).values()) {
            list.add(clazz.cast(o));
        }
        return list;
    }

    /** The loaded table of a class; read from its file the first time. */
    private LinkedHashMap<Object, Object> table(Class<?> clazz) {
        LinkedHashMap<Object, Object> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            File f = file(clazz);
            if (f.exists()) {
                Field key = primaryKey(clazz);
                try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                    JsonElement json = JsonParser.parseReader(r);
                    if (json.isJsonArray()) {
                        for (JsonElement e : (JsonArray) json) {
                            Object o = gson.fromJson(e, clazz);
                            table.put(get(key, o), o);
                        }
                    }
                } catch (IOException ex) {
                    throw new IllegalStateException("Cannot read " + f, ex);
                }
            }
            tables.put(clazz, table);
        }
        return table;
    }

    private File file(Class<?> clazz) {
        return new File(dir, clazz.getName() + ".json");
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey field");
    }

    static Object get(Field f, Object o) {
        try {
            f.setAccessible(true);
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object value) {
        try {
            f.setAccessible(true);
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
