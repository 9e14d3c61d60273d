/*
 * Keeps a local store of micro-app packages in step with the APK and the server, using the AppBean
 * table reached through RealmHelper as shared state. initApp unpacks zip packages bundled in the
 * APK assets under the zip root and records each by appId. checkMicroAppUpdate asks the server
 * about the recorded preset apps plus the user's tab apps. For a newer release it either
 * downloads, verifies and unpacks a package through downloadApp, or only rewrites the stored
 * record. The hashCode, versionCode, localPath and hasUpdated fields on a record decide which
 * branch later calls take, and the static getters read single fields back from that record.
 */
package com.meltano.c2_micro_container;

import android.text.TextUtils;

import com.meltano.c2_mobile_core.c2data.AppConstant;
import com.meltano.c2_mobile_core.c2data.db.RealmHelper;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;
import com.meltano.c2_mobile_core.c2runtime.bean.AppBean;
import com.meltano.c2_mobile_core.c2runtime.bean.PreMicroAppBean;
import com.meltano.c2_mobile_core.c2runtime.bean.VersionReleaseBean;
import com.meltano.c2_mobile_core.c2util.FileUtils;
import com.meltano.c2_mobile_core.c2util.MD5Util;
import com.meltano.c2_mobile_core.c2util.ZipUtils;
import com.meltano.c2_net.HttpHelper;
import com.meltano.c2_net.ResponseData;
import com.meltano.c2_net.Urls;
import com.meltano.c2_net.callback.JsonCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.socks.library.KLog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe：微应用初始化管理类，用于初始化 apk 包内预置的应用。并同步更新线上应用
 */
public class MicroAppInitManager {

    private static final String TAG = "MicroAppInitManager";

    /**
     * Appended to a preset's file name to find its asset, and to appId plus versionCode to name a
     * downloaded package.
     */
    private static final String ZIP_SUFFIX = ".zip";

    private MicroAppInitManager() {
    }

    /**
     * The holder is initialised only when getInstance first touches it, so the single instance is
     * created lazily and once, under the JVM's class-initialisation guarantee.
     */
    public static class MicroAppInitManagerHolder {
        public static MicroAppInitManager instance = new MicroAppInitManager();
    }

    public static MicroAppInitManager getInstance() {
        return MicroAppInitManagerHolder.instance;
    }

    /**
     * 初始化 apk 包内预置的应用, APP启动时调用一次即可。
     */
    public void initApp() {
        // With no preset apps configured, nothing is unpacked or recorded.
        if (AppConstant.preMicroApps.size() > 0) {
            for (int i = 0; i < AppConstant.preMicroApps.size(); i++) {
                // Each preset is handled in its own try, so a missing asset, a failed query or a
                // failed unzip is only printed and the loop moves on to the next app.
                try {
                    AppBean appBean = RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "appId", AppConstant.preMicroApps.get(i).getId());
                    String fileName = AppConstant.preMicroApps.get(i).getFileName() + ZIP_SUFFIX;
                    String zip_path = AppConstant.getZipPath();
                    // 检查应用包解压目录。 不存在就创建并解压，否则才去检查
                    if (appBean == null || !FileUtils.checkFolderExistAndHasChild(zip_path)) {
                        File path = new File(zip_path);
                        if (!path.exists()) {
                            path.mkdirs();
                            KLog.e(TAG, "创建解压文件夹 " + zip_path);
                        }
                        // 文件不存在，进行解压文件操作
                        String hashCode = MD5Util.md5HashCode(BaseApplication.getInstance().getAssets().open(fileName));
                        // Passing null makes parseApp build a fresh AppBean and store it with
                        // addOrUpdate, even when a record was found but the shared zip root was
                        // missing or empty.
                        parseApp(null, hashCode, AppConstant.preMicroApps.get(i));
                    } else {
                        // 对比预置包与数据库中的 MD5
                        InputStream is = BaseApplication.getInstance().getAssets().open(fileName);
                        // This stream is opened only for hashing; parseApp opens the asset again
                        // for unzipping.
                        String local_md5 = MD5Util.md5HashCode(is);
                        String db_md5 = appBean.getHashCode();
                        KLog.e(TAG, "appzip: " + fileName + " md5 db: " + db_md5 + " === " + local_md5);
                        String path = appBean.getLocalPath();
                        // This checks the app's own unpack folder rather than the shared root
                        // tested above; if it is missing, the package is unpacked again whatever
                        // the hashes say.
                        if (!FileUtils.checkFolderExistAndHasChild(appBean.getLocalPath())) {
                            // 文件夹不存在，进行解压文件操作
                            parseApp(appBean, local_md5, AppConstant.preMicroApps.get(i));
                        } else {
                            // 存在，进行更新操作
                            if (!local_md5.equals(db_md5) && !appBean.isHasUpdated()) {
                                // Reached only when the bundled MD5 differs from the stored one
                                // and the record was never updated from the server. For example,
                                // stored hash A and asset hash B with hasUpdated false deletes the
                                // folder and unpacks B. With hasUpdated true nothing happens, so a
                                // server copy is not replaced by an older preset.
                                File file = new File(path);
                                if (file.exists()) {
                                    // The old folder is removed first so that files dropped from
                                    // the new package do not linger beside the freshly unzipped
                                    // ones.
                                    FileUtils.deleteFile(file); // 删除旧的文件夹。
                                    KLog.e(TAG, "删除 " + AppConstant.preMicroApps.get(i).getAppName() + " 的本地缓存");
                                }
                                parseApp(appBean, local_md5, AppConstant.preMicroApps.get(i)); // 解压
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析 APP 压缩包，并存储到数据库
     *
     * @param hashCode
     * @param preMicroApp
     * @throws Exception
     */
    private void parseApp(AppBean appBean, String hashCode, PreMicroAppBean preMicroApp) throws Exception {
        // 解压文件
        InputStream in = BaseApplication.getInstance().getAssets().open(preMicroApp.getFileName() + ZIP_SUFFIX);
        String zip_path = AppConstant.getZipPath();
        // The unzip target, zip root plus file name, is the same path stored as localPath below.
        ZipUtils.UnZipFolder(in, zip_path + File.separator + preMicroApp.getFileName());
        // 存储 appBean
        if (appBean == null) {
            AppBean newAppBean = new AppBean();
            newAppBean.setAppId(preMicroApp.getId());
            newAppBean.setHashCode(hashCode);
            newAppBean.setCode(preMicroApp.getCode()); // 应用在线上的 code
            newAppBean.setAppName(preMicroApp.getAppName());
            newAppBean.setLocalPath(zip_path + File.separator + preMicroApp.getFileName());
            newAppBean.setDark(preMicroApp.isDark());
            newAppBean.setVersionCode(preMicroApp.getVersionCode());
            RealmHelper.getInstance().addOrUpdate(newAppBean); // insert new record
        } else {
            // Changes to the queried record are made inside the helper's begin/commit pair, while
            // a new record goes through addOrUpdate in one call. hasUpdated is left as it was on
            // this path.
            RealmHelper.getInstance().beginTransaction();
            appBean.setHashCode(hashCode);
            appBean.setCode(preMicroApp.getCode()); // 应用在线上的 code
            appBean.setAppName(preMicroApp.getAppName());
            appBean.setDark(preMicroApp.isDark());
            appBean.setVersionCode(preMicroApp.getVersionCode());
            // This resets localPath to the asset folder, replacing any versioned download folder
            // recorded earlier.
            appBean.setLocalPath(zip_path + File.separator + preMicroApp.getFileName());
            RealmHelper.getInstance().commitTransaction();
        }
    }

    /**
     * 根据APP应用ID获取该应用解压到本地的路径
     *
     * @param appId
     * @return
     */
    public static String getAppLocalPath(String appId) {
        try {
            AppBean appBean = RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "appId", appId);
            // Returns null both when no record matches and when the query throws
            // NoSuchFieldException.
            return appBean != null ? appBean.getLocalPath() : null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据APP应用 CODE 获取该应用的实体数据对象
     *
     * @param code 应用 code
     * @return
     */
    public static AppBean getAppBeanByCode(String code) {
        try {
            // Looks up by the app's online code rather than its id; the first match is returned,
            // or null on no match or on a query exception.
            return RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "code", code);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据APP应用ID获取该应用的实体数据对象
     *
     * @param appId
     * @return
     */
    public static AppBean getAppBeanById(String appId) {
        try {
            // First record with this appId, or null.
            return RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "appId", appId);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据APP应用ID获取该应用最新的服务器路径
     *
     * @param appId
     * @return
     */
    public static String getAppServerPath(String appId) {
        try {
            AppBean appBean = RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "appId", appId);
            // onlineAddress is written only by the update paths below, not by parseApp.
            return appBean != null ? appBean.getOnlineAddress() : null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据应用 ID 获取 DB 中的对象
     *
     * @param appId
     * @return
     */
    public static AppBean getAppBeanDB(String appId) {
        try {
            // Performs the same query as getAppBeanById; the update callbacks use it to decide
            // between inserting and editing.
            return RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "appId", appId);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 检查微应用更新
     */
    public void checkMicroAppUpdate() {
        KLog.e("requestAppConfig", "checkMicroAppUpdate 进来了");

        // The request list holds preset ids that already have a record, so initApp must run first
        // for presets to be included, followed by tab ids not yet in the list.
        List<String> appIds = new ArrayList<>();
        // May be null; the loop below guards against that.
        String[] tabIds = AccountManager.getInstance().getAppTabs();
        // 该用户拥有的预置 app id + 个人 id
        for (int i = 0; i < AppConstant.preMicroApps.size(); i++) {
            try {
                AppBean appBean = RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "appId", AppConstant.preMicroApps.get(i).getId());
                if (appBean != null) { // 预置应用有可更新的
                    appIds.add(AppConstant.preMicroApps.get(i).getId());
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if (tabIds != null && tabIds.length > 0) {
            for (int i = 0; i < tabIds.length; i++) {
                // The contains check keeps a tab id that is also a recorded preset from being sent
                // twice.
                if (!appIds.contains(tabIds[i])) {
                    appIds.add(tabIds[i]);
                }
            }
        }
        // appIds is the only parameter, hence the capacity of one.
        Map<String, Object> parameters = new HashMap<>(1);
        parameters.put("appIds", appIds);
        KLog.e("requestAppConfig", "appIds: " + appIds.size());
        // With no ids collected, no request is made.
        if (appIds.size() > 0) {
            HttpHelper.getInstance().requestPost(Urls.GET_VERSION_RELEASE, parameters, new JsonCallback<ResponseData<List<VersionReleaseBean>>>() {
                @Override
                public void onSuccess(Response<ResponseData<List<VersionReleaseBean>>> response) {
                    KLog.e("checkMicroAppUpdate");
                    ResponseData<List<VersionReleaseBean>> body = response.body();
                    // Only a "00000" code with a non-empty list is acted on; any other reply is
                    // ignored without logging.
                    if (body != null && "00000".equals(body.getCode()) && body.getData() != null && body.getData().size() > 0) {
                        for (int i = 0; i < body.getData().size(); i++) {
                            VersionReleaseBean versionReleaseBean = body.getData().get(i);
                            AppBean appBean = getAppBeanDB(versionReleaseBean.getAppId());
                            // For an app with no local record, a package is fetched when app info
                            // is present and its type is not 5. Otherwise a metadata-only record
                            // is stored, already marked hasUpdated. downloadApp itself does
                            // nothing when the url is empty.
                            if (appBean == null) {
                                if (versionReleaseBean != null && versionReleaseBean.getApp() != null && versionReleaseBean.getApp().getType() != 5) {
                                    downloadApp(versionReleaseBean);
                                } else {
                                    AppBean newAppBean = VersionReleaseBean.trans2AppBean(versionReleaseBean);
                                    newAppBean.setHasUpdated(true);
                                    RealmHelper.getInstance().addOrUpdate(newAppBean);
                                }
                            } else {
                                // Only a strictly higher server version acts. For example, stored
                                // 3 and server 4 proceeds, while server 3 or lower is skipped.
                                if (versionReleaseBean.getVersionCode() > appBean.getVersionCode()) {
                                    // A package is fetched only when there is a url, app info and
                                    // the type is not 5. Otherwise only the stored metadata moves
                                    // to the new version.
                                    if (!TextUtils.isEmpty(versionReleaseBean.getUrl()) && versionReleaseBean.getApp() != null && versionReleaseBean.getApp().getType() != 5) {
                                        // 线上版本更新，需要拉最新的包
                                        downloadApp(versionReleaseBean);
                                    } else {
                                        // 只更新 database 数据即可
                                        RealmHelper.getInstance().beginTransaction();
                                        // localPath is left unchanged, so the app keeps running
                                        // from its current files. Setting hasUpdated stops initApp
                                        // from replacing this record with the bundled preset.
                                        appBean.setHashCode(versionReleaseBean.getHashCode());
                                        appBean.setOnlineAddress(versionReleaseBean.getOnlineAddress());
                                        appBean.setVersionCode(versionReleaseBean.getVersionCode());
                                        appBean.setHasUpdated(true); // 标示已经更新过
                                        appBean.setUrl(versionReleaseBean.getUrl());
                                        appBean.setStartFile(versionReleaseBean.getStartFile());
                                        appBean.setStartParam(versionReleaseBean.getStartParam());
                                        RealmHelper.getInstance().commitTransaction();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Response<ResponseData<List<VersionReleaseBean>>> response) {
                    super.onError(response);
                    KLog.e("checkMicroAppUpdate", "onError");
                    // Logs the server message when there is a body, otherwise the request
                    // exception.
                    if (response.body() != null) {
                        KLog.e(response.body().getMessage());
                    } else {
                        KLog.e(response.getException());
                    }
                }
            });
        }
    }

    /**
     * 从服务器更新微应用
     *
     * @param versionReleaseBean
     */
    private void downloadApp(final VersionReleaseBean versionReleaseBean) {
        // A null release or an empty url returns without downloading or changing any record.
        if (versionReleaseBean != null && !TextUtils.isEmpty(versionReleaseBean.getUrl())) {
            // 在临时文件下载 覆盖原文件 id + versionCode + ".zip"
            final String tmpPath = AppConstant.getTmpPath();
            File path = new File(tmpPath);
            if (!path.exists()) {
                path.mkdirs();
            }
            // For example, appId "abc" with versionCode 4 is fetched into the temp folder as
            // "abc4.zip".
            final String zipFileName = versionReleaseBean.getAppId() + versionReleaseBean.getVersionCode() + ZIP_SUFFIX;
            HttpHelper.getInstance().requestDownload(false, versionReleaseBean.getUrl(), new FileCallback(tmpPath, zipFileName) {
                @Override
                public void onSuccess(Response<File> response) {
                    KLog.e("downloadApp", "onSuccess: " + response);
                    String tmpZipPath = tmpPath + zipFileName;
                    try {
                        File tmpZipFile = new File(tmpZipPath);
                        long length = tmpZipFile.length();
                        // An empty file stops here; the finally block still removes it.
                        if (length <= 0) {
                            return;
                        } else {
                            String downloadedMd5 = MD5Util.md5HashCode(tmpZipPath);
                            KLog.e("downloadApp", "onFinish:md5HashCode " + " " + downloadedMd5 + " getHashCode: " + versionReleaseBean.getHashCode());
                            // The server hash is compared case-insensitively. On a null or
                            // mismatched hash the file is deleted and nothing is unpacked or
                            // recorded.
                            if (downloadedMd5 == null || !downloadedMd5.equalsIgnoreCase(versionReleaseBean.getHashCode())) {
                                KLog.e("downloadApp", "md5 mismatch: " + zipFileName);
                                tmpZipFile.delete();
                                return;
                            }
                            // 保存应用
                            String zipRoot = AppConstant.getZipPath();
                            // Each version unpacks into its own folder, zip root plus appId plus
                            // versionCode, e.g. ".../abc4". A leftover folder of that same version
                            // is deleted first.
                            String path = zipRoot + File.separator + versionReleaseBean.getAppId() + versionReleaseBean.getVersionCode();
                            File file = new File(path);
                            if (file.exists()) {
                                FileUtils.deleteFile(file); // 删除已有文件
                            }
                            {
                                ZipUtils.UnZipFolder(tmpZipPath, path);// 解压对应的应用
                                // The record is looked up only after unzipping, so a failed unzip
                                // leaves the stored record pointing at the previous files.
                                AppBean appBean = RealmHelper.getInstance().queryByFieldFirst(AppBean.class, "appId", versionReleaseBean.getAppId()); // 查询该应用
                                // 已经存在数据
                                if (appBean != null) {
                                    // 只更新 database 数据即可
                                    RealmHelper.getInstance().beginTransaction();
                                    appBean.setLocalPath(path);
                                    appBean.setHashCode(versionReleaseBean.getHashCode());
                                    appBean.setOnlineAddress(versionReleaseBean.getOnlineAddress());
                                    appBean.setVersionCode(versionReleaseBean.getVersionCode());
                                    appBean.setHasUpdated(true); // 标示已经更新过
                                    appBean.setStartFile(versionReleaseBean.getStartFile());
                                    appBean.setStartParam(versionReleaseBean.getStartParam());
                                    // getApp is non-null on every path that reaches downloadApp,
                                    // since both callers check it first.
                                    appBean.setCode(versionReleaseBean.getApp().getCode());
                                    RealmHelper.getInstance().commitTransaction();
                                } else {
                                    AppBean newAppBean = VersionReleaseBean.trans2AppBean(versionReleaseBean);
                                    newAppBean.setLocalPath(path);
                                    newAppBean.setHasUpdated(true); // 标示已经更新过
                                    // A new record from the release data, pointing at the
                                    // versioned folder and marked as updated.
                                    RealmHelper.getInstance().addOrUpdate(newAppBean); // insert
                                    // new record
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success, on an early return and on an exception, so the
                        // temporary zip never outlives this callback.
                        File zipFile = new File(tmpZipPath);
                        zipFile.delete(); // 删除下载的压缩包
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    KLog.e("downloadApp", "onFinish: ");
                }


                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    // Only the failure message is logged; no record is changed.
                    KLog.e("downloadApp", "onError: " + response.getException().getMessage());
                }

                @Override
                public void downloadProgress(Progress progress) {
                    super.downloadProgress(progress);
                    // Logs the bytes received so far.
                    KLog.e("downloadApp", "downloadProgress: " + progress.currentSize);
                }
            });
        }
    }
}
