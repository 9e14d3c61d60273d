/*
 * Exercises the image and file modules: previewing in the gallery screen, picking through the
 * picture selector, uploading to the local backend, downloading into the tmp path, and opening a
 * local file with a view intent. The backend's base address is kept in domain; it builds upload
 * urls and checks the urls the server returns. file() writes test content into the app cache dir,
 * and source() builds the "source" object from which the upload methods read a path. Network calls
 * are followed by settle() before the page's last script or callback argument is read.
 */
package com.meltano.c2_micro_container.webview.module;

import static com.meltano.c2_micro_container.PageDriver.callback;
import static com.meltano.c2_net.HttpHelperTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.meltano.backend.C2Backend;
import com.meltano.c2_micro_container.AccountManagerTest;
import com.meltano.c2_micro_container.PageDriver;
import com.meltano.c2_micro_container.ui.GalleryViewActivity;
import com.meltano.c2_mobile_core.c2data.AppConstant;
import com.meltano.c2_mobile_core.c2frame.base.BaseApplication;
import com.meltano.c2_net.NetSPUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImageFileModuleTest {

    private static final String URL = "file:///app/index.html";
    /**
     * Base address returned by ensureStarted; the upload test swaps its trailing port to reach a
     * closed port.
     */
    private static String domain;

    @BeforeClass
    public static void startBackend() {
        domain = C2Backend.ensureStarted();
    }

    /**
     * Content is written as UTF-8 so sizes are known in bytes: "png" is 3 and "image" is 5.
     */
    private static File file(String name, String content) throws Exception {
        File file = new File(BaseApplication.getInstance().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String source(String path) {
        // Returns a JSON member, not a whole object; callers wrap it in braces along with their
        // other fields.
        return "\"source\":{\"path\":\"" + path + "\"}";
    }

    @Test
    public void previewImageShowsTheUrlsInTheGalleryOrFailsWithoutUrls() {
        PageDriver page = new PageDriver(URL, null);
        page.call("image", "previewImage", "{\"urls\":[\"http://h/1.png\",\"http://h/2.png\"],\"current\":\"http://h/2.png\"}");
        Intent intent = page.nextStarted();
        assertEquals(GalleryViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("http://h/1.png", "http://h/2.png"), intent.getStringArrayListExtra("urls"));
        assertEquals("http://h/2.png", intent.getStringExtra("current"));

        // An empty urls array starts nothing and reports a failure message through onFail callback
        // 1.
        page.call("image", "previewImage", "{\"urls\":[],\"onFail\":{\"__callback\":1}}");
        assertNull(page.nextStarted());
        assertEquals(callback(1, "\"参数异常，预览图片失败\""), page.lastScript());
    }

    @Test
    public void chooseImageHandsThePickedFilesBackWithTheirBase64() throws Exception {
        PageDriver page = new PageDriver(URL, null);
        page.call("image", "chooseImage", "{\"count\":1,\"onSuccess\":{\"__callback\":1},\"onFail\":{\"__callback\":2}}");
        assertEquals(PictureSelectorActivity.class.getName(), page.nextStarted().getComponent().getClassName());
        LocalMedia picked = new LocalMedia();
        picked.setPath(Uri.fromFile(file("a.png", "png")).toString());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));   // the user picks a.png
        // The module copies the picked file to content/ under the activity's cache dir and reports
        // that copy's path, not the original one.
        String copy = new File(page.activity.getCacheDir(), "content/a.png").getPath();
        // size 3 is the byte count of "png" and "cG5n" is its Base64; lastArg(1) is the argument
        // passed to callback 1.
        assertEquals("[{\"path\":\"" + copy + "\",\"size\":3,\"fileName\":\"a.png\",\"base64File\":\"cG5n\"}]", page.lastArg(1));

        PictureSelectionConfig.listener.onResult(Collections.<LocalMedia>emptyList());
        // An empty pick is reported through onFail callback 2.
        assertEquals(callback(2, "\"用户未选择\""), page.lastScript());
    }

    @Test
    public void uploadImageHandsOnTheServersAnswerOrTheFailure() throws Exception {
        // uploadImage needs a login token, so the demo user is logged in first.
        AccountManagerTest.login("demo", "123456");
        PageDriver page = new PageDriver(URL, null);
        page.call("image", "uploadImage", "{" + source(file("b.png", "image").getPath()) + ",\"onSuccess\":{\"__callback\":1}}");
        settle();
        JSONObject uploaded = new JSONObject(page.lastArg(1));
        assertEquals("b.png", uploaded.getString("fileName"));
        assertEquals(5, uploaded.getInt("size"));
        // The server answers with a url under domain + "/files/", plus the file's name and its
        // 5-byte size.
        assertTrue(uploaded.getString("url").startsWith(domain + "/files/"));

        // The last script is kept so the next call can be shown to evaluate nothing new.
        String answered = page.lastScript();
        page.call("image", "uploadImage", "{\"onSuccess\":{\"__callback\":2}}");   // no file: nothing is sent
        settle();
        assertEquals(answered, page.lastScript());

        // Clearing the stored values removes the token; the server refuses the upload and its
        // message reaches onFail callback 3.
        NetSPUtil.clear();
        page.call("image", "uploadImage", "{" + source(file("b.png", "image").getPath()) + ",\"onFail\":{\"__callback\":3}}");
        settle();
        assertEquals(callback(3, "\"未登录或 token 已失效\""), page.lastScript());
    }

    @Test
    public void downloadFileJoinsARelativeUrlToTheDomainAndGivesTheLocalPath() throws Exception {
        PageDriver page = new PageDriver(URL, null);
        page.call("file", "downloadFile", "{\"url\":\"/web/home/index.html\",\"onSuccess\":{\"__callback\":1}}");
        settle();
        // With no name given, the file is saved in the tmp path under the url's last segment,
        // index.html, and onSuccess receives that path.
        String path = AppConstant.getTmpPath() + "index.html";
        assertEquals(callback(1, "\"" + path + "\""), page.lastScript());
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).contains("<html"));

        // A url to a file the server does not have fails with the download failure message.
        page.call("file", "downloadFile", "{\"url\":\"web/none.txt\",\"name\":\"none.txt\",\"onFail\":{\"__callback\":2}}");
        settle();
        assertEquals(callback(2, "\"下载失败\""), page.lastScript());

        // A name that climbs out of the tmp folder must be refused, and nothing may be written at
        // the path it resolves to.
        page.call("file", "downloadFile", "{\"url\":\"/web/home/index.html\",\"name\":\"../index.html\",\"onFail\":{\"__callback\":3}}");
        settle();
        assertEquals(callback(3, "\"下载失败\""), page.lastScript());
        assertFalse(new File(AppConstant.getTmpPath(), "../index.html").exists());
    }

    @Test
    public void uploadFileSendsTheHeadersAndGivesTheResponseInBase64() throws Exception {
        AccountManagerTest.login("demo", "123456");
        // The token is read before clearing so the page can send it itself in the Authorization
        // header.
        String token = NetSPUtil.getString("token", "");
        NetSPUtil.clear();   // the page's own header must carry the token
        PageDriver page = new PageDriver(URL, null);
        String path = file("c.txt", "notes").getPath();
        page.call("file", "uploadFile", "{\"url\":\"" + domain + "/file/upload\"," + source(path)
                + ",\"name\":\"doc\",\"headers\":{\"Authorization\":\"" + token + "\"},\"formdata\":{\"folder\":\"docs\"},"
                + "\"onSuccess\":{\"__callback\":1}}");
        settle();
        String response = page.lastArg(1);
        // The body sits at the end as body:'...'. The substring skips the 6 characters of body:'
        // and drops the last two characters, leaving only the Base64 text.
        String body = response.substring(response.indexOf("body:'") + 6, response.length() - 2);
        byte[] sent = android.util.Base64.decode(body, android.util.Base64.DEFAULT);
        // contentLength must equal the byte count of the decoded body.
        assertTrue(response, response.startsWith("{code:200, headers:{\"contentLength\":" + sent.length
                + ",\"contentType\":\"application/json; charset\\u003dutf-8\"}, body:'"));   // Gson escapes '='
        JSONObject answer = new JSONObject(new String(sent, StandardCharsets.UTF_8));
        // The decoded body is the server's JSON: code "00000" and fileName "c.txt" show the upload
        // arrived under its file name.
        assertEquals("00000", answer.getString("code"));
        assertEquals("c.txt", answer.getJSONObject("data").getString("fileName"));

        int closedPort;
        // Binding port 0 gets a free port, and closing the socket at once leaves a port with no
        // listener, so the connection must fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the trailing :port of domain is replaced, and the connection error text reaches
        // onFail callback 2.
        page.call("file", "uploadFile", "{\"url\":\"" + domain.replaceAll(":\\d+$", ":" + closedPort) + "/up\"," + source(path)
                + ",\"onFail\":{\"__callback\":2}}");
        settle();
        assertTrue(page.lastArg(2), page.lastArg(2).contains("Failed to connect"));

        File own = new File(BaseApplication.getInstance().getFilesDir(), "own.txt");   // the app's private data
        Files.write(own.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        // A file from the app's private files dir must be refused without a response from the
        // server.
        page.call("file", "uploadFile", "{\"url\":\"" + domain + "/file/upload\"," + source(own.getPath()) + ",\"onFail\":{\"__callback\":3}}");
        settle();
        assertEquals(callback(3, "\"不能上传该文件\""), page.lastScript());
    }

    @Test
    public void openLocalFileViewsTheFileWithItsType() throws Exception {
        PageDriver page = new PageDriver(URL, null);
        page.call("file", "openLocalFile", "{\"localPath\":\"" + file("报告.pdf", "%PDF").getPath() + "\"}");
        Intent view = page.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // For this .pdf file the view intent must carry type application/pdf and a content: uri,
        // not a file: uri.
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());

        // An empty local path starts nothing.
        page.call("file", "openLocalFile", "{\"localPath\":\"\"}");
        assertNull(page.nextStarted());
    }
}
