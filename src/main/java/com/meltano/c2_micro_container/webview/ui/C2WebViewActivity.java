/*
 * Hosts an H5 page for a micro app in a WebView with a configurable title bar, pull-to-refresh and
 * a JS bridge that calls back into the public setters here. initParam reads the intent extras (app
 * id, tag, url, result callback tag and nav params) before initData builds the title bar, loads
 * the url and installs the web clients. Bridge calls set menus, titles, lifecycle and file
 * callbacks, which title-bar clicks, lifecycle events and activity results later fire. Leaving
 * walks back through web history first; once history runs out, a pending page result goes to the
 * opener's callback and the page is popped from the micro-app stack or finished.
 */
package com.meltano.c2_micro_container.webview.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meltano.c2_micro_container.AccountManager;
import com.meltano.c2_micro_container.AppStackManager;
import com.meltano.c2_micro_container.BR;
import com.meltano.c2_micro_container.IntentPoolManager;
import com.meltano.c2_micro_container.MicroAppInitManager;
import com.meltano.c2_micro_container.R;
import com.meltano.c2_micro_container.bean.DropMenuBean;
import com.meltano.c2_micro_container.bean.FileBean;
import com.meltano.c2_micro_container.bean.MenuItemBean;
import com.meltano.c2_micro_container.bean.MicroAppBean;
import com.meltano.c2_micro_container.bean.PullRefreshEnum;
import com.meltano.c2_micro_container.databinding.ActivityC2WebViewBinding;
import com.meltano.c2_micro_container.jsbridge.JsBridge;
import com.meltano.c2_micro_container.jsbridge.JsBridgeCallback;
import com.meltano.c2_micro_container.webview.view.DropDownMenu;
import com.meltano.c2_mobile_core.c2frame.base.BaseActivity;
import com.meltano.c2_mobile_core.c2frame.ui.bar.OnTitleBarListenerImpl;
import com.meltano.c2_mobile_core.c2frame.utils.StatusBarUtil;
import com.meltano.c2_mobile_core.c2router.RouterActivityPath;
import com.meltano.c2_mobile_core.c2runtime.bean.AppBean;
import com.meltano.c2_mobile_core.c2util.FileUtils;
import com.meltano.c2_mobile_core.c2util.ViewUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 模块化内置h5开发Activity
 */
@Route(path = RouterActivityPath.Micro.PAGER_CONTAINER)
public class C2WebViewActivity extends BaseActivity<ActivityC2WebViewBinding, WebViewModel> {
    public static final int REQUEST_CHOOSE_FILE_CODE = 1;
    public static final int REQUEST_CODE_CREATE_GROUP = 1101;
    public static final String TITLE = "title";
    public static final String NAV_BGCOLOR = "c2_nav_bgcolor";
    public static final String NAV_HIDDEN = "c2_nav_hidden";
    private static final String TAG = C2WebViewActivity.class.getSimpleName();

    private List<MenuItemBean> mMenuList;//接口返回的menu数据
    private List<DropMenuBean> mDropList;//标题栏下拉数据
    private DropDownMenu dropDownMenu;//下拉菜单

    private String title;
    private String navBgColor;
    private String navTextColor;
    private String url;
    private boolean navHidden = false;
    private String jsCallbackTag;
    /**
     * Callbacks are null until set, and every place in this class that fires one checks for null
     * first.
     */
    private JsBridgeCallback resumeCallback, pauseCallback, onPageResultCallback, menuSuccessCallback, secondRightSuccessCallback, onFileChooseCallback,  onSelectMembersCallback;
    private boolean mask=false;//是否启用遮罩鉴权
    /**
     * Result handed back to the opener when the page is left; goBack stores it and the hardware
     * back key passes it in again.
     */
    private String pageResult;//页面返回结果
    private String appId,tag;

    public void setOnSelectMembersCallback(JsBridgeCallback onSelectMembersCallback,boolean showSystem) {
        this.onSelectMembersCallback = onSelectMembersCallback;
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_c2_web_view;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public void initParam() {
        // Without extras every field keeps its default, so no url loads and the title bar shows
        // with default colours.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appId = bundle.getString("appId");
            tag= bundle.getString("tag");
            if(!TextUtils.isEmpty(appId)){
                // The activity goes on the micro-app stack only when an app id is present; pages
                // without one are closed with finish() instead.
                AppStackManager.getInstance().pushMicroApp(new MicroAppBean(this,appId).setTag(tag));
            }
            url = bundle.getString("url");
            jsCallbackTag= bundle.getString("jsCallbackTag");
            // The opener's result callback is looked up in IntentPoolManager under jsCallbackTag
            // and removed from there once a result has been applied.
            onPageResultCallback= IntentPoolManager.getInstance().getJsCallback(jsCallbackTag);
            WebViewParams webViewParams= (WebViewParams) bundle.getSerializable("webViewParams");
            if(webViewParams!=null){
                title=webViewParams.getTitle();
                navBgColor=webViewParams.getNavBgColor();
                navTextColor=webViewParams.getNavTextColor();
                navHidden=webViewParams.isNavHidden();
            }
        }
    }

    @Override
    public void initViewObservable() {

    }

    @Override
    public void initToolBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        AppBean appBean= MicroAppInitManager.getAppBeanById(appId);
        // The light status bar flag is true when no app bean is registered for appId or the bean
        // reports dark.
        StatusBarUtil.setLightStatusBar(this, appBean==null || appBean.isDark(), true);
    }
    //生命周期callback
    @Override
    protected void onResume() {
        super.onResume();
        // Fired after the superclass call, so the page sees each resume and pause through the
        // bridge.
        if (resumeCallback != null) resumeCallback.apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pauseCallback != null) pauseCallback.apply();
    }

    @Override
    public void initData() {
        if (navHidden){
            ViewUtil.showGoneView(binding.titleBar,false);
        }else {
            ViewUtil.showGoneView(binding.titleBar,true);
            initTitleBar();
        }
        JsBridge jsBridge = new JsBridge();
        // The bridge is bound to this activity so page calls reach the setters below, and is
        // injected after the initial loadUrl.
        jsBridge.setModuleParam(this);
        //加载web链接
        if (!TextUtils.isEmpty(url))binding.webView.loadUrl(url);
        jsBridge.injectJs(binding.webView);
        // Runs once now and again after each page finishes, so the close button tracks whether web
        // history exists.
        showHideCloseView(binding.webView);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                showHideCloseView(webView);
            }
        });
        binding.webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // Page alert() becomes a non-cancellable dialog; the page waits until OK confirms
                // the JsResult, and returning true tells the WebView the alert is handled.
                AlertDialog.Builder builder = new AlertDialog.Builder(C2WebViewActivity.this);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jsResult.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompts are first offered to the JS bridge; only a prompt it does not claim by
                // returning true falls through to the default handling.
                if(jsBridge.callJsPrompt(message,result)){
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
               // A pull reloads the page; setRefreshStatus with STOP ends the spinner.
               binding.webView.reload();
            }
        });

    }

    private void showHideCloseView(WebView webView) {
        if (webView.canGoBack()) {
            // The default close label is filled in only when none is set, so a label set elsewhere
            // is kept.
            if(TextUtils.isEmpty(binding.titleBar.getSecondLeftTitle()))
           binding.titleBar.setSecondLeftTitle("关闭");
            ViewUtil.showHideView(binding.titleBar.getSecondLeftView(),true);
        } else {
            ViewUtil.showHideView(binding.titleBar.getSecondLeftView(),false);
        }
    }

    private void initTitleBar() {
        // The zero values are placeholders; the branches below assign all three.
        int bgColor = 0, textColor = 0, backIconId = 0;
        // Background precedence is the page's navBgColor, then the app config's default tonal
        // colour, then colorPrimary. A '#' is prefixed when absent, so "1E90FF" becomes "#1E90FF";
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        if (!TextUtils.isEmpty(navBgColor))
            //设置背景色
            bgColor = Color.parseColor(navBgColor.contains("#") ? navBgColor : "#" + navBgColor);
        else if(AccountManager.getInstance().getAppConfig()!=null && !TextUtils.isEmpty(AccountManager.getInstance().getAppConfig().getC2_navigation_default_tonal())){
            bgColor = Color.parseColor(AccountManager.getInstance().getAppConfig().getC2_navigation_default_tonal());
        } else
            bgColor = getResources().getColor(R.color.colorPrimary);
        // The back icon is black when the text colour string contains "000000", as "#000000" and
        // "FF000000" do, and white otherwise; with no text colour, text and icon both default to
        // black.
        if (!TextUtils.isEmpty(navTextColor)) {
            textColor = Color.parseColor(navTextColor.contains("#") ? navTextColor : "#" + navTextColor);
            //设置文字颜色、设置图标
            if (navTextColor.contains("000000"))
                backIconId = R.mipmap.bar_icon_back_black;
            else
                backIconId = R.mipmap.bar_icon_back_white;
        } else {
            textColor = getResources().getColor(R.color.black);
            backIconId = R.mipmap.bar_icon_back_black;

        }
        binding.titleBar.setTitleBarBgColor(bgColor)//设置背景
                .setTitle(title)
                .setTitleColor(textColor)
                .setFirstLeftIcon(backIconId)
                .setOnTitleBarListener(new OnTitleBarListenerImpl() {
                    /**
                     * 左侧按钮点击事件（一级）
                     * @param view
                     */
                    @Override
                    public void onFirstLeftClick(View view) {
                        // Passing an empty result clears any stored pageResult, so this back
                        // delivers no result.
                        goBack("");
                    }

                    /**
                     * 左侧按钮点击事件（二级）
                     * @param view
                     */
                    @Override
                    public void onSecondLeftClick(View view) {
                        // The close button skips web history and leaves at once, delivering any
                        // stored result first.
                        if (onPageResultCallback!=null&& !TextUtils.isEmpty(pageResult)){
                            onPageResultCallback.apply(pageResult);
                            IntentPoolManager.getInstance().removeJsCallback(jsCallbackTag);
                        }
                        if(!TextUtils.isEmpty(appId)){
                            AppStackManager.getInstance().popMicroApp(appId+tag);
                        }else {
                            finish();
                        }
                    }


                    /**
                     * 右侧按钮点击事件（一级）
                     * @param view
                     */
                    @Override
                    public void onFirstRightClick(View view) {
                        // Fires the first menu item's id whenever the menu list is non-empty.
                        if (mMenuList != null && mMenuList.size() > 0 && menuSuccessCallback != null) {
                            menuSuccessCallback.apply(mMenuList.get(0).getId());
                        }
                    }

                    /**
                     * 右侧按钮点击事件（二级）
                     * @param view
                     */
                    @Override
                    public void onSecondRightClick(View view) {
                        if (mMenuList != null && mMenuList.size() > 0) {
                            // Mirrors setMenu's layout: with one item its text sits in this slot,
                            // with two the second item sits here, and with three or more this slot
                            // opens a dropdown of items 1 onward.
                            if(mMenuList.size()==1){
                                if (menuSuccessCallback != null) menuSuccessCallback.apply(mMenuList.get(0).getId());
                            }else if(mMenuList.size()==2){
                                if (menuSuccessCallback != null) menuSuccessCallback.apply(mMenuList.get(1).getId());
                            }else {
                                // A new DropDownMenu is built on each click from mDropList, which
                                // setMenu filled.
                                dropDownMenu = new DropDownMenu(1, C2WebViewActivity.this);
                                //设置下拉事件
                                dropDownMenu.setData(mDropList).setOnItemSelectListener(new DropDownMenu.OnItemSelectListener() {
                                    @Override
                                    public void onItemSelected(DropMenuBean dropMenuBean) {
                                        if (menuSuccessCallback != null) menuSuccessCallback.apply(dropMenuBean.getId());
                                    }
                                });
                                dropDownMenu.showPopupWindow(binding.titleBar.getSecondRightView());
                            }
                        }else if(secondRightSuccessCallback!=null){
                            secondRightSuccessCallback.apply();
                        }
                    }
                });
    }

    /**
     * 页面返回事件
     */
    public boolean goBack(String pageResult) {
        // While the mask is on and the dialog shows, back is refused: false is returned and no
        // state changes.
        if(dialog !=null && dialog.isShowing()&& mask)return false;
        this.pageResult=pageResult;
        if(!TextUtils.isEmpty(appId)){
            // Both branches walk web history first and differ only in how the page is left: popped
            // from the micro-app stack under appId+tag, or finished.
            if(binding.webView.canGoBack()){
                binding.webView.goBack();
                showHideCloseView(binding.webView);
            } else {
                // The result goes out only when non-empty, and the callback is then removed from
                // the pool.
                if (onPageResultCallback!=null&& !TextUtils.isEmpty(pageResult)){
                    onPageResultCallback.apply(pageResult);
                    IntentPoolManager.getInstance().removeJsCallback(jsCallbackTag);
                }
                AppStackManager.getInstance().popMicroApp(appId+tag);
            }
        }else {
            if (binding.webView.canGoBack()){
                binding.webView.goBack();
                showHideCloseView(binding.webView);
            } else{
                if (onPageResultCallback!=null&& !TextUtils.isEmpty(pageResult)){
                    onPageResultCallback.apply(pageResult);
                    IntentPoolManager.getInstance().removeJsCallback(jsCallbackTag);
                }
                finish();
            }

        }
        // True means the back was handled, including a step back in web history.
        return true;
    }

    /**
     * 设置标题
     */
    public void setTitleName(String title) {
        this.title = title;
        // An empty title is stored but leaves the bar unchanged.
        if (!TextUtils.isEmpty(title))binding.titleBar.setTitle(title);
    }

    /**
     * 加载url
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) binding.webView.loadUrl(url);
    }

    /**
     * 设置右侧标题或图标
     *
     * @param rightText
     * @param iconUrl
     */
    public void setRightText(String rightText, String rightColor, String iconUrl, JsBridgeCallback jsBridgeCallback) {
        // Replaces any earlier right-slot callback even when neither icon nor text is given.
        this.secondRightSuccessCallback=jsBridgeCallback;
        // An icon url wins over text; rightColor is used only with text and, unlike the nav
        // colours, gets no '#' prefix, so it must already be a form Color.parseColor accepts.
        if (!TextUtils.isEmpty(iconUrl)) {
            loadImage(1, iconUrl);
        }else if(!TextUtils.isEmpty(rightText)){
            binding.titleBar.setSecondRightTitle(rightText);
            if(!TextUtils.isEmpty(rightColor))binding.titleBar.setSecondRightColor(Color.parseColor(rightColor));
        }
        // The first right view is hidden so only the second right slot shows.
        ViewUtil.showGoneView(binding.titleBar.getFirstRightView(),false);
    }

    /**
     * 设置标题菜单
     *
     * @param menuList
     */
    public void setMenu(List<MenuItemBean> menuList, JsBridgeCallback jsBridgeCallback) {
        // List and callback are stored before the empty check, so a null or empty list makes the
        // right-slot clicks skip the menu.
        this.mMenuList = menuList;
        this.menuSuccessCallback = jsBridgeCallback;
        if (menuList == null || menuList.size() <= 0) return;
        // Example with items A, B, C: A goes in the first right slot, the second right slot reads
        // "帮助" and mDropList holds B and C. With exactly A and B, B takes the second slot; with
        // only A, its text goes to the second slot.
        if (menuList.size() >= 2) {
            //两个或两个以上按钮
            if (!TextUtils.isEmpty(menuList.get(0).getText()))
                binding.titleBar.setFirstRightTitle(menuList.get(0).getText());
            else
                loadImage(0, menuList.get(0).getIconUrl());
            if (menuList.size() == 2) {
                //两个按钮
                if (!TextUtils.isEmpty(menuList.get(1).getText()))
                    binding.titleBar.setSecondRightTitle(menuList.get(1).getText());
                else
                    loadImage(1, menuList.get(1).getIconUrl());
            } else {
                //两个以上设置下拉菜单
                binding.titleBar.setSecondRightTitle("帮助");
                // Each entry copies id, text and icon url of an item after the first, so an id
                // picked from the dropdown is a menu id.
                mDropList = new ArrayList<>();
                for (int i = 1; i < menuList.size(); i++) {
                    DropMenuBean dropMenuBean = new DropMenuBean();
                    dropMenuBean.setId(menuList.get(i).getId());
                    dropMenuBean.setName(menuList.get(i).getText());
                    dropMenuBean.setIconUrl(menuList.get(i).getIconUrl());
                    mDropList.add(dropMenuBean);
                }
            }
        } else {
            if (!TextUtils.isEmpty(menuList.get(0).getText()))
                binding.titleBar.setSecondRightTitle(menuList.get(0).getText());
            else
                loadImage(0, menuList.get(0).getIconUrl());
        }
    }

    private void loadImage(int position, String iconUrl) {
        // An empty url loads nothing; the bitmap arrives asynchronously and is placed by position,
        // 0 for the first right icon and 1 for the second, with any other value ignored.
        if (!TextUtils.isEmpty(iconUrl))
            Glide.with(C2WebViewActivity.this).asBitmap().load(iconUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    BitmapDrawable d = new BitmapDrawable(resource);
                    if (position == 0) {
                        binding.titleBar.setFirstRightIcon(d);
                    } else if (position == 1) {
                        binding.titleBar.setSecondRightIcon(d);
                    }
                }
            });
    }


    /**
     * 常用生命周期方法
     */
    public void setResumeCallback(JsBridgeCallback resumeCallback) {
        // Each setter replaces any earlier callback; onResume and onPause fire them.
        this.resumeCallback = resumeCallback;
    }
    public void setPauseCallback(JsBridgeCallback pauseCallback) {
        this.pauseCallback = pauseCallback;
    }

    /**
     *选择本地文件
     */
    public void setChooseLocalFileCallback(JsBridgeCallback onFileChooseCallback) {
        this.onFileChooseCallback = onFileChooseCallback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick never reaches the file callback.
        if (resultCode==RESULT_OK){
            // Any request code other than REQUEST_CODE_CREATE_GROUP is treated as a file pick.
            if (requestCode==REQUEST_CODE_CREATE_GROUP){
                data.getExtras();
            }else {
                //文件回调
                String path = FileUtils.getPath(this,data.getData());
                // The picked Uri is resolved to a path, and the FileBean carries that path, the
                // file name and its length in bytes, which File.length reports as 0 for a missing
                // file.
                FileBean fileBean = new FileBean();
                fileBean.setPath(path);
                File file=new File(path);
                fileBean.setFileName(file.getName());
                fileBean.setSize(file.length());
                if(onFileChooseCallback!=null)onFileChooseCallback.apply(fileBean);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is intercepted; the stored pageResult is sent again, so a
        // result set by an earlier goBack call is kept.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                return goBack(pageResult);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置刷新状态
     *
     * @param pullRefreshEnum
     */
    public void setRefreshStatus(PullRefreshEnum pullRefreshEnum) {
        // ENABLE and DISABLE toggle pulling, STOP ends a refresh in progress, and any other value
        // does nothing.
        if (pullRefreshEnum == PullRefreshEnum.ENABLE) {
            binding.refreshLayout.setEnableRefresh(true);
        } else if (pullRefreshEnum == PullRefreshEnum.DISABLE) {
            binding.refreshLayout.setEnableRefresh(false);
        } else if (pullRefreshEnum == PullRefreshEnum.STOP) {
            binding.refreshLayout.finishRefresh();
        }
    }

    /**
     * 遮罩鉴权期间阻止页面返回（对话框显示时返回无效）
     * @param mask
     */
    public void setMask(boolean mask) {
        this.mask = mask;
        // The dialog may be null here; when present it becomes non-cancellable while the mask is
        // on, matching goBack's refusal.
        if (dialog != null) dialog.setCancelable(!mask);
    }

    public void close(String result,int step) {
        // A non-empty result is delivered and its callback removed, as in goBack.
        if (onPageResultCallback != null && !TextUtils.isEmpty(result)) {
            onPageResultCallback.apply(result);
            IntentPoolManager.getInstance().removeJsCallback(jsCallbackTag);
        }
        // Without an app id the activity finishes; the loop then pops appId+tag step times, so a
        // step of zero or less pops nothing.
        if (TextUtils.isEmpty(appId)) finish();
        for (int i=0;i<step;i++){
            AppStackManager.getInstance().popMicroApp(appId + tag);
        }
    }

    public void quit() {
        // Without an app id the activity finishes; the stack is then asked to pop to the entry
        // keyed by appId+tag.
        if (TextUtils.isEmpty(appId)) finish();
        AppStackManager.getInstance().popToMicroApp(appId + tag);
    }
}
