// Stand-in for Realm's RealmObject (io.realm, native library not usable here): the base class of stored models.
package io.realm;

/**
 * Base class of the classes kept by {@link Realm}. Unlike real Realm, the managed objects are plain
 * Java objects; {@link Realm#commitTransaction()} writes them to disk.
 */
public abstract class RealmObject {
}
