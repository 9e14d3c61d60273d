// Stand-in for Realm's RealmQuery (io.realm): equalTo(field, String) and findFirst() over the objects of one class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    /** The first stored object (in insertion order) whose fields equal the values, or null. */
    public E findFirst() {
        for (E o : realm.all(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                Object v = Realm.get(fields.get(i), o);
                match = v == null ? values.get(i) == null : v.equals(values.get(i));
            }
            if (match) {
                return o;
            }
        }
        return null;
    }
}
