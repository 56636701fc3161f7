/*
 * A single shared holder for login settings and objects used across the SDK: the current Activity,
 * a Facebook proxy, the language bean, a verification Area, flags for which third-party user data
 * to fetch, a login layout type, a display language, input-box alignment and several string
 * arrays. Values are plain get/set pairs with no checks, so the code that sets them must run
 * before the code that reads them. Only getVerifyArea adds behaviour, warning with a Toast when no
 * Area has been stored.
 */
package com.talnora.os.control;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.talnora.os.bean.LanguageBean;
import com.talnora.platform.login.comm.utils.Area;
import com.facebook.efun.EfunFacebookProxy;

/**
 * Other classes never construct this themselves; they reach the shared state through instance().
 */
public class Controls {

    /**
     * Created lazily by the first instance() call and then kept for the life of the process.
     */
    private static Controls control;
    private Activity activity;
    private boolean isServiceShare;
    private EfunFacebookProxy efunFacebookProxy;
    private LanguageBean mLanguageBean;
    /**
     * Starts false, so nothing is redirected back until a caller turns it on.
     */
    private boolean backPageContainerActivtiy = false;//按钮跳转后控制返回
    private Area verifyArea;
    private boolean isObtainFacebookUser;//是否要获取facbook的用户信息
    private boolean isObtainTwitter;//是否要获取twitter的用户信息
    private int platformLoginType;//平台登录样式

    /**
     * Starts as an empty string rather than null, so SDKAutoLoginListener.initField can call
     * toLowerCase() on it before any language has been set. An empty value makes resource lookups
     * use unprefixed names.
     */
    private String assignLanguage = "";//传递的显示语言

    private boolean leftOfEditText;//判断SDK的输入框水平方向上的位置居左
    /**
     * Stored and returned as the same array reference, so a caller that edits the returned array
     * changes what later callers see.
     */
    private String[] thirdLoginBtnGone;//判断是否需要隐藏第三方登录按钮

    /**
     * Each call returns the same object; only the first call creates it.
     */
    public static Controls instance(){
        if(control == null){
            control = new Controls();
        }
        return control;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isBackPageContainerActivtiy() {
        return backPageContainerActivtiy;
    }

    public void setBackPageContainerActivtiy(boolean backPageContainerActivtiy) {
        this.backPageContainerActivtiy = backPageContainerActivtiy;
    }

    public EfunFacebookProxy getEfunFacebookProxy() {
        return efunFacebookProxy;
    }

    public void setEfunFacebookProxy(EfunFacebookProxy efunFacebookProxy) {
        this.efunFacebookProxy = efunFacebookProxy;
    }

    public LanguageBean getLanguageBean() {
        return mLanguageBean;
    }

    public void setLanguageBean(LanguageBean mLanguageBean) {
        this.mLanguageBean = mLanguageBean;
    }

    public boolean isServiceShare() {
        return isServiceShare;
    }

    public void setServiceShare(boolean isServiceShare) {
        this.isServiceShare = isServiceShare;
    }


    /**
     * When no Area has been set it shows a long Toast on the given Context asking for the Area
     * value, and still returns null, so callers must handle a null result.
     */
    public Area getVerifyArea(Context mContext) {
        if (verifyArea == null) {
            Toast.makeText(mContext, "请设置Area的值", Toast.LENGTH_LONG).show();
        }
        return verifyArea;
    }

    public void setVerifyArea(Area verifyArea) {
        this.verifyArea = verifyArea;
    }

    public boolean isObtainFacebookUser() {
        return isObtainFacebookUser;
    }

    public void setObtainFacebookUser(boolean isObtainFacebookUser) {
        this.isObtainFacebookUser = isObtainFacebookUser;
    }


    public boolean isObtainTwitter() {
        return isObtainTwitter;
    }

    public void setObtainTwitter(boolean isObtainTwitter) {
        this.isObtainTwitter = isObtainTwitter;
    }

    public void setPlatformLoginType(int mPlatformLoginType) {
        this.platformLoginType = mPlatformLoginType;
    }

    public int getPlatformLoginType() {
        return platformLoginType;
    }


    public String getAssignLanguage() {
        return assignLanguage;
    }

    public void setAssignLanguage(String assignLanguage) {
        this.assignLanguage = assignLanguage;
    }

    public boolean isLeftOfEditText() {
        return leftOfEditText;
    }

    public void setLeftOfEditText(boolean leftOfEditText) {
        this.leftOfEditText = leftOfEditText;
    }

    public String[] getThirdLoginBtnGone() {
        return thirdLoginBtnGone;
    }

    public void setThirdLoginBtnGone(String[] thirdLoginBtnGone) {
        this.thirdLoginBtnGone = thirdLoginBtnGone;
    }

    /**
     * Set and read as-is; like the other arrays here, no copy is made in either direction.
     */
    private String[] values;

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    private String[] twvalues;

    public String[] getTwvalues() {
        return twvalues;
    }

    public void setTwvalues(String[] twvalues) {
        this.twvalues = twvalues;
    }

    private String[] macvalues;

    public String[] getMacvalues() {
        return macvalues;
    }

    public void setMacvalues(String[] macvalues) {
        this.macvalues = macvalues;
    }
}
