/*
 * Wraps the default Realm as a lazily created singleton tied to the current BaseApplication
 * instance. Queries return live managed objects. Writes go either through addOrUpdate, which wraps
 * one copy in its own transaction, or through explicit beginTransaction and commitTransaction
 * pairs.
 */
package com.meltano.c2_mobile_core.c2data.db;

import android.content.Context;

import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * @Describe Realm 数据库帮助类. 每个 Application 一个实例 (首次使用时初始化 Realm);
 * 查询得到的是数据库中的对象, 在 beginTransaction 与 commitTransaction 之间修改它即可保存.
 */
public class RealmHelper {

    private static RealmHelper instance;

    private final Context context;
    private final Realm realm;

    RealmHelper(Context context) {
        this.context = context;
        Realm.init(context);
        this.realm = Realm.getDefaultInstance();
    }

    public static synchronized RealmHelper getInstance() {
        Context app = BaseApplication.getInstance();
        // A new helper, with another Realm.init, is built when the application instance differs
        // from the one used last time.
        if (instance == null || instance.context != app) {
            instance = new RealmHelper(app);
        }
        return instance;
    }

    /**
     * 按字段查询第一条记录, 没有时返回 null
     *
     * @throws NoSuchFieldException 该类没有此字段
     */
    public <T> T queryByFieldFirst(Class<T> clazz, String field, String value) throws NoSuchFieldException {
        // getDeclaredField throws NoSuchFieldException for a field that the class does not declare
        // itself; inherited fields are not found.
        clazz.getDeclaredField(field);
        return realm.where(clazz).equalTo(field, value).findFirst();
    }

    /**
     * 按主键新增或更新一条记录
     */
    public <T extends RealmObject> void addOrUpdate(T object) {
        // Realm write transactions do not nest, so this fails if beginTransaction has already
        // opened one.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(object);
        realm.commitTransaction();
    }

    public void beginTransaction() {
        realm.beginTransaction();
    }

    public void commitTransaction() {
        realm.commitTransaction();
    }
}
