/*
 * Runs the launch screen: it shows a start picture from the stored app config when one is set,
 * refreshes the auth token when a user is stored, and gates startup on a storage permission
 * request. On the first run a privacy agreement dialog comes first; accepting leads into the
 * permission request, while declining ends the process. Later runs request the permissions
 * straight away. In every branch the permission callback requests the app config, initialises
 * micro apps and calls handleData, which waits 1500 ms, then routes to the login or main screen
 * and closes this activity. A boolean in private preferences marks whether the first run has
 * passed.
 */
package com.meltano.c2_main;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.cc.mix.bean.TokenBean;
import com.meltano.c2_micro_container.AccountManager;
import com.meltano.c2_micro_container.MicroAppInitManager;
import com.meltano.c2_micro_container.webview.view.C2WebView;
import com.meltano.c2_mobile_core.c2data.AppConstant;
import com.meltano.c2_mobile_core.c2frame.utils.StatusBarUtil;
import com.meltano.c2_mobile_core.c2frame.utils.ToastUtils;
import com.meltano.c2_mobile_core.c2log.C2Log;
import com.meltano.c2_mobile_core.c2router.ARouterUtils;
import com.meltano.c2_mobile_core.c2util.GlideUtil;
import com.meltano.c2_net.HttpHelper;
import com.meltano.c2_net.NetSPUtil;
import com.meltano.c2_net.ResponseData;
import com.meltano.c2_net.Urls;
import com.meltano.c2_net.callback.JsonCallback;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends FragmentActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Delay in milliseconds between the permission callback and the route to the next screen.
     */
    private static final int SPLASH_TIME = 1500;

    /**
     * Used as the host view whose message queue runs the delayed navigation in handleData.
     */
    private View mFlashView;
    private ImageView mImgSplash;

    private C2WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_splash);

        mFlashView = findViewById(R.id.flash_view);
        mImgSplash = findViewById(R.id.img_splash);
        webView = findViewById(R.id.webView);

        // Starts either the dialog or the permission request; navigation happens only later from
        // its callback, so onCreate itself never leaves this screen.
        requestSDCardPermissions();
        AccountManager.getInstance().requestOrgs();
        AccountManager.getInstance().updateUserInfo();
        // The start picture is loaded only when a config is already stored and its picture URL is
        // non-empty; otherwise mImgSplash is left as inflated.
        if (AccountManager.getInstance().getAppConfig()!=null&&!TextUtils.isEmpty(AccountManager.getInstance().getAppConfig().getC2_default_start_picture())){
            GlideUtil.getInstance().loadImage(this,AccountManager.getInstance().getAppConfig().getC2_default_start_picture(),mImgSplash);
        }

        // Token refresh runs only for a stored user, and the navigation in handleData does not
        // wait for its reply.
        if (AccountManager.getInstance().getUserInfo()!=null) {
            refreshToken();
        }
    }

    /**
     * 申请sd卡读写权限
     */
    private void requestSDCardPermissions() {
        // Preferences file "is" holds the key "isfer"; a missing key reads as true, so a fresh
        // install counts as the first run.
        final SharedPreferences shared = getSharedPreferences("is", Context.MODE_PRIVATE);

        boolean isFirstRun = shared.getBoolean("isfer", true);


        if (isFirstRun){
            // The dialog holds back the permission request until the user accepts; the method
            // returns right after show(), so the request further down is not also started.
            PopupDialog.create(this, "隐私协议",  "本隐私政策与您所使用的EHN平台所包括的各种业务功能息息相关，希望您在使用我们的EHN平台前仔细阅读并确认您已经充分理解本政策所写明的内容，并让您可以按照本隐私政策的指引做出您认为适当的选择。\n" +
                    "定义\n" +
                    "湖南企业国际化经营服务平台（简称EHN平台）：以下内容均使用简称。\n" +
                    "EHN平台服务提供者：示例服务机构\n" +
                    "一、我们收集您的哪些信息\n" +
                    "我们根据合法、正当、必要的原则，仅收集实现产品功能所必要的信息。\n" +
                    "您在使用我们服务时主动提供的信息：\n" +
                    "·您在注册个人/企业账号时填写的信息\n" +
                    "例如，您在注册个人账号时所填写的用户名、手机号码或邮箱号码；在注册企业账号时填写的企业名称、所属位置、手机号码或邮箱号码。\n" +
                    "·您在EHN平台时上传的信息\n" +
                    "例如，您在使用EHN平台时，上传企业基本信息（包括企业LOGO、企业联系人名称、电话等）。\n" +
                    "·您参加我们发布的活动时所提交的信息\n" +
                    "例如，您参与我们发布活动时填写的报名表单中可能包含您的企业信息（企业名称、所属行业、类型、简介、logo…）、个人信息（姓名、电话、职务…）等信息。\n" +
                    "我们的部分服务可能需要您提供特定的个人敏感信息来实现特定功能。若您选择不提供该类信息，则可能无法正常使用服务中的特定功能，但不影响您使用服务中的其他功能。\n" +
                    "为了保障向您提供的服务的安全稳定运行，预防病毒、木马程序或其他恶意程序、网站，我们需要记录您使用的EHN平台服务类别、方式及设备品牌、设备型号、设备名称、IP地址、MAC地址、设备软件版本信息、设备识别码、设备标识符、所在地区、网络使用习惯、设备相关应用信息以及其他与EHN平台服务相关的日志信息。前述信息当中包含您的个人敏感信息，如您不同意我们记录前述信息，可能无法完成风控验证。 \n" +
                    "\n" +
                    "\n" +
                    "二、我们如何使用收集的信息\n" +
                    "我们严格遵守法律法规的规定及与用户的约定，将收集的信息用于以下用途。若我们超出以下用途使用您的信息，我们将再次向您进行说明，并征得您的同意。\n" +
                    "向您提供服务\n" +
                    "满足您的个性化需求 例如，发布产品、发布需求。\n" +
                    "安全保障 \n" +
                    "向您推荐您可能感兴趣的产品、资讯等\n" +
                    "\n" +
                    "三、我们如何使用 Cookie 和同类技术 （一）Cookies的使用 1、为实现您联机体验的个性化需求，使您获得更轻松的访问体验。我们会在您的计算机或移动设备上发送一个或多个名为Cookies的小数据文件，指定给您的Cookies 是唯一的，它只能被将Cookies发布给您的域中的Web服务器读取。 2、我们不会将 Cookies 用于本隐私政策所述目的之外的任何用途。您可根据自己的偏好管理或删除 Cookies。您可以清除计算机上保存的所有 Cookies，大部分网络浏览器会自动接受Cookies，但您通常可根据自己的需要来修改浏览器的设置以拒绝 Cookies；另外，您也可以清除软件内保存的所Cookies。但如果您这么做，您可能需要在每一次访问EHN平台时亲自更改用户设置，而且您之前所记录的相应信息也均会被删除，并且可能会对您所使用服务的安全性有一定影响。 （二）网络Beacon和同类技术的使用 除 Cookie 外，我们还会在网站上使用网络Beacon等其他同类技术。我们的网页上常会包含一些电子图像（称为\"单像素\" GIF 文件或 “网络 beacon”）。我们使用网络beacon的方式有： 1、通过在EHN平台上使用网络beacon，计算用户访问数量，并通过访问 cookie 辨认注册的EHN平台用户。 2、通过得到的cookies信息，为您提供个性化服务。 \n" +
                    "四、我们如何共享、转让、公开披露您的个人信息 （一）共享 1、我们不会与EHN平台以外的任何公司、组织和个人共享您的个人信息，但以下情况除外： （1）事先获得您明确的同意或授权； （2）根据适用的法律法规、法律程序的要求、强制性的行政或司法要求所必须的情况下进行提供； （3）在法律法规允许的范围内，为维护EHN平台、EHN平台的关联方或合作伙伴、您或其他EHN平台用户或社会公众利益、财产或安全免遭损害而有必要提供； （4） 只有共享您的信息，才能实现我们的产品与/或服务的核心功能或提供您需要的服务； （5）应您需求为您处理您与他人的纠纷或争议； （6）符合与您签署的相关协议（包括在线签署的电子协议以及相应的平台规则）或其他的法律文件约定所提供； （7）基于学术研究而使用； （8）基于符合法律法规的社会公共利益而使用。 2、我们可能会将您的个人信息与我们的关联方共享。但我们只会共享必要的个人信息，且受本隐私政策中所声明目的的约束。我们的关联方如要改变个人信息的处理目的，将再次征求您的授权同意。\n" +
                    "\n" +
                    "五、我们如何保护您的信息\n" +
                    "我们为您的信息提供相应的安全保障，以防止信息的丢失、不当使用、未经授权访问或披露。 我们严格遵守法律法规保护用户的通信秘密。 我们将在合理的安全水平内使用各种安全保护措施以保障信息的安全。 例如，我们使用加密技术（例如，TLS、SSL）、匿名化处理等手段来保护您的个人信息。 我们建立专门的管理制度、流程和组织确保信息安全。 例如，我们严格限制访问信息的人员范围，要求他们遵守保密义务，并进行审查。 若发生个人信息泄露等安全事件，我们会启动应急预案，阻止安全事件扩大，并以推送通知、公告等形式告知您。 \n" +
                    "六、本政策如何更新\n" +
                    "我们可能适时修订本政策内容。 如该等变更会导致您在本政策项下权利的实质减损，我们将在变更生效前，通过在页面显著位置提示、向您发送电子邮件等方式通知您。 在该种情况下，若您继续使用我们的服务，即表示同意受经修订的政策约束。\n" +
                    "\n" +
                    "七、其他\n" +
                    "EHN平台APP安卓端集成了一些第三方库。\n" +
                    "其中，com.alibaba:arouter-api:1.5.1：该库是用来进来路由跳转。\n" +
                    "com.tencen，com.tencent.tbs.tbssdk:sdk:43903：腾讯文件浏览服务，我们就用了腾讯的webview，用来解决官方webview兼容性\n" +
                    "\n" +
                    "八、如何联系我们\n" +
                    "您可以通过以下方式与我们联系，我们将在15天内回复您的请求：" +

                    " 如对本政策内容有任何疑问、意见或建议，您可拨打电话010-00000000与我们联系； \n" +
                    "\n","同意并继续", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // RxPermissions emits a single Boolean for both permissions together, true
                    // only when both are granted.
                    new RxPermissions(SplashActivity.this)
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        // commit writes synchronously, so the first-run flag is
                                        // stored before config and init start.
                                        SharedPreferences.Editor edit = shared.edit();
                                        edit.putBoolean("isfer", false);//标记不再是首次进入
                                        edit.commit();//提交
                                        C2Log.e(TAG, "requestSDCardPermissions 进来了");
                                        // Config request, micro app init and handleData run in
                                        // this order in every branch; handleData reads the config
                                        // only SPLASH_TIME later.
                                        AccountManager.getInstance().requestAppConfig(AppConstant.getClientId());
                                        MicroAppInitManager.getInstance().initApp();
                                        handleData();
                                    } else {
                                        // On denial the flag is still cleared, so the dialog does
                                        // not show again on the next launch.
                                        SharedPreferences.Editor edit = shared.edit();
                                        edit.putBoolean("isfer", false);//标记不再是首次进入
                                        edit.commit();//提交
                                        ToastUtils.showShort("需要授权才能使用APP");
                                        // Startup does not wait for the permissions: config, init
                                        // and navigation run once, as when they are granted.
                                        AccountManager.getInstance().requestAppConfig(AppConstant.getClientId());
                                        MicroAppInitManager.getInstance().initApp();
                                        handleData();
                                    }
                                }
                            });
                }
            }, "不同意", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining ends the whole process without touching the flag, so the dialog
                    // appears again on the next launch.
                    System.exit(0);
                }
            }, false, false, false).show();
            return;
        }


        // On later runs the permissions are requested on every launch without the dialog, and
        // startup continues from this callback.
        new RxPermissions(SplashActivity.this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            C2Log.e(TAG, "requestSDCardPermissions 进来了");
                            AccountManager.getInstance().requestAppConfig(AppConstant.getClientId());
                            MicroAppInitManager.getInstance().initApp();
                            handleData();
                        } else {
                            ToastUtils.showShort("需要授权才能使用APP");
                            // Asked again on the next launch; this one goes on without them.
                            SharedPreferences.Editor edit = shared.edit();
                            edit.putBoolean("isfer", false);//标记不再是首次进入
                            edit.commit();//提交
                            AccountManager.getInstance().requestAppConfig(AppConstant.getClientId());
                            MicroAppInitManager.getInstance().initApp();
                            handleData();
                        }
                    }
                });
    }

    /**
     * Waits SPLASH_TIME through the flash view's handler, then picks the next screen from the
     * account state at that moment rather than at onCreate.
     */
    private void handleData() {
        // This navigation is reached only from a permission callback, once per launch.
        mFlashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Login is forced only when a config exists, its required-login value is exactly
                // "1", and no user is stored; a missing config, any other value, or a stored user
                // goes to main. For example, a config holding "0" with no user opens main.
                if (AccountManager.getInstance().getAppConfig() != null && "1".equals(AccountManager.getInstance().getAppConfig().getC2_required_login()) && AccountManager.getInstance().getUserInfo() == null) {
                    C2Log.e(TAG, "run:进来了哈哈哈哈哈 ");
                    ARouterUtils.navigation("/auth/Login");
                } else {
                    ARouterUtils.navigation("/main/Main");
                }
                // finish removes the splash from the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }
        }, SPLASH_TIME);
    }


    /**
     * Sends the stored refresh token, or an empty string if none is stored, to the refresh
     * endpoint and, on success, replaces both stored tokens.
     */
    private void refreshToken() {
        Map<String, String> params = new HashMap<>();
        params.put("refreshToken", NetSPUtil.getString("refreshToken", ""));

        HttpHelper.getInstance().requestGet(Urls.AUTH_REFRESH, false, params, new JsonCallback<ResponseData<TokenBean>>() {
            @Override
            public void onSuccess(Response<ResponseData<TokenBean>> response) {
                // Tokens are replaced only when the body's code is exactly "00000" and data is
                // present; any other reply leaves the old tokens in place.
                if (response.body() != null && response.body().getCode().equals("00000")) {
                    if (response.body().getData() != null) {
                        // The access token is stored with a "Bearer " prefix, so "abc" is saved as
                        // "Bearer abc"; the refresh token is stored as returned.
                        NetSPUtil.putString("token", "Bearer " + response.body().getData().getAccessToken());
                        NetSPUtil.putString("refreshToken", response.body().getData().getRefreshToken());
                    }
                }
            }

            @Override
            public void onError(Response<ResponseData<TokenBean>> response) {
                // Errors go only to the base callback; stored tokens stay unchanged and the
                // delayed navigation proceeds regardless.
                super.onError(response);
            }
        });
    }
}
