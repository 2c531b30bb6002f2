/*
 * Entry point that maps each server operation to an endpoint and a request type. Each method takes
 * its URL from NetUrl and hands it, with the parameters, callback, dialog flag and a label string,
 * to RequestUtil: GetParams methods use get, PostParams methods use post, and editUserInfo uses
 * upload with text fields and files. Most labels are readable text; the last group of methods
 * passes private constant names instead. Instances hold no state, so a new one can be made per
 * use.
 */
package com.pelsalio.common.network;

import android.content.Context;

import com.pelsalio.qbox_ble.AppHelper;

import java.io.File;
import java.util.Map;

//网络引擎入口
@SuppressWarnings("unused")
public class NetApi {

    /**
     * Returns a new instance each time; with no fields, any instance behaves the same.
     */
    public static NetApi newInstance() {
        return new NetApi();
    }

    /**
     * Asks RequestUtil for a utility on every request instead of keeping one.
     */
    private RequestUtil getRequestUtil() {
        return RequestUtil.newInstance();
    }

    // 激活快舒尔
    public void activeQBox(PostParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().post(NetUrl.activeQBox(), params, callBack, isDialog, "激活快舒尔智能药盒...");
    }

    // 保存盒子设置
    public void saveBoxSetting(PostParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().post(NetUrl.saveBoxSetting(), params, callBack, isDialog, "保存盒子提醒...");
    }

    // 上传盒子状态
    public void uploadBoxStatus(PostParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().post(NetUrl.uploadBoxStatus(), params, callBack, isDialog, "上传快舒尔智能药盒状态...");
    }


    // 上传超温记录
    public void uploadTempRecord(PostParams params, CallBack callBack, boolean isDialog) {
        // Posts to qbox/temp, the same path getExceedTemp reads with a get request.
        getRequestUtil().post(NetUrl.uploadTempRecord(), params, callBack, isDialog, "上传超温记录...");
    }


    // 修改绑定手机号
    public void editBindPhone(PostParams params, CallBack callBack, boolean isDialog) {
        // Posts to qbox/edit_phone; bindPhone below posts to a separate path, qbox/bind_phone.
        getRequestUtil().post(NetUrl.editBindPhone(), params, callBack, isDialog, "修改绑定手机...");
    }


    // 验证手机号
    public void isBind(GetParams params, CallBack callBack, boolean isDialog) {
        // GetParams turns each value into an encoded, slash-prefixed segment; how that suffix is
        // attached to the URL is up to RequestUtil.get.
        getRequestUtil().get(NetUrl.isBind(), params, callBack, isDialog, "验证手机号...");
    }


    // 找回密码；
    public void forgetPassword(GetParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.forgetPassword(), params, callBack, isDialog, "找回密码...");
    }

    // 获取胰岛素商品列表；
    public void getMedicines(GetParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.getMedicines(), params, callBack, isDialog, "获取胰岛素...");
    }

    // 添加商品
    public void addMedicine(String name, CallBack callBack) {
        // Builds its own params: the medicine name plus the current user ID from AppHelper.
        PostParams params = new PostParams();
        params.add("name", name);
        params.add("user_id", AppHelper.getInstance().getUserId());
        // Always passes true for the dialog, while every other post method lets the caller choose.
        getRequestUtil().post(NetUrl.addMedicines(), params, callBack, true, "添加药品...");
    }


    // 上传注射记录
    public void uploadInjectionRecord(PostParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().post(NetUrl.uploadInjectionRecord(), params, callBack, isDialog, "上传注射记录...");
    }

    // 注册：
    public void register(GetParams params, CallBack callBack, boolean isDialog) {
        // Registration and login both go through get with GetParams, not post.
        getRequestUtil().get(NetUrl.register(), params, callBack, isDialog, "正在注册...");
    }

    // 登录；
    public void login(GetParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.login(), params, callBack, isDialog, "正在登录...");
    }

    // 第三方授权登录；
    public void loginOauth(GetParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.loginOauth(), params, callBack, isDialog, "授权登录...");
    }

    // 绑定手机号
    public void bindPhone(PostParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().post(NetUrl.bindPhone(), params, callBack, isDialog, "绑定手机号...");
    }

    // 编辑用户；
    public void editUserInfo(Map<String, String> stringMap, Map<String, File> fileMap, CallBack callBack, Context context, boolean isDialog) {
        // The only call that sends files: string fields and files go to RequestUtil.upload
        // together with a Context.
        getRequestUtil().upload(NetUrl.editUserInfo(), stringMap, fileMap, callBack, context, isDialog, "编辑用户信息...");
    }

    // 获取提醒设置
    public void getAlarmSettings(GetParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.getAlarmSettings(), params, callBack, isDialog, "获取提醒设置...");
    }

    // 获取个人信息
    public void getUserInfo(GetParams params, CallBack callBack, boolean isDialog) {
        // Uses the same qbox/user path that editUserInfo uploads to.
        getRequestUtil().get(NetUrl.getUserInfo(), params, callBack, isDialog, "获取用户信息...");
    }

    // 获取商品品牌；
    public void getMedicineBrand(CallBack callBack, boolean isDialog) {
        // Passes null for GetParams; the endpoint is qbox/medicine-category.
        getRequestUtil().get(NetUrl.getMedicineCategory(), null, callBack, isDialog, "获取胰岛素品牌...");
    }

    // 获取验证码；
    public void getCheckCode(GetParams params, CallBack callBack, boolean isDialog) {
        // Verification codes come from login/code, outside the qbox path group.
        getRequestUtil().get(NetUrl.getCheckCode(), params, callBack, isDialog, "获取验证码...");
    }

    // 获取药品信息
    public void getAllMedicineInfo(GetParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.getAllMedicineInfo(), params, callBack, isDialog, "获取验证码...");
    }

    // 获取药品信息 new
    public void getAllMedicineV2(long creat, String type, GetParams params, CallBack callBack, boolean isDialog) {
        // The version suffix is built by hand: the base already ends in a slash, so creat 1500 and
        // type "x" give .../qbox/medicine-all/1500/x. type is appended as given, without the
        // encoding GetParams applies.
        getRequestUtil().get(NetUrl.getAllMedicineInfo() + creat + "/" + type, params, callBack, isDialog, "获取验证码...");
    }


    // 搜索用户
    public void searchUser(GetParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.searchUser(), params, callBack, isDialog, "搜索用户...");
    }

    // 根据用户获取关注；
    public void getMyConcern(GetParams params, CallBack callBack, boolean isDialog) {
        // Reads users/follows with get; adding a follow posts elsewhere, to login/attention.
        getRequestUtil().get(NetUrl.getMyConcern(), params, callBack, isDialog, "正在添加关注...");
    }

    // 添加关注；
    public void addConcern(PostParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().post(NetUrl.addConcern(), params, callBack, isDialog, "正在添加关注...");
    }

    // 获取广告；
    public void getADs(CallBack callBack, boolean isDialog) {
        // Passes null GetParams and a constant name as its label; getCommunityForums and update do
        // the same.
        getRequestUtil().get(NetUrl.getADs(), null, callBack, isDialog, TAG_GET_ADS_);
    }

    // 获取社区栏目；
    public void getCommunityForums(CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.getCommunityForums(), null, callBack, isDialog, GET_COMMUNITY_FORUMS_);
    }

    // 获取帖子列表；
    public void getPostList(GetParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.postListGet(), params, callBack, isDialog, GET_POST_LIST_);
    }

    // 获取搜索帖子列表；
    public void getSearchPost(GetParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.postSearchGet(), params, callBack, isDialog, GET_POST_SEARCH_);
    }

    // 获取超温记录；
    public void getExceedTemp(GetParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.getExceedTemp(), params, callBack, isDialog, GET_EXCEED_TEMP_);
    }

    // 获取超温记录V2
    public void getExceedTempV2(GetParams params, CallBack callBack, boolean isDialog) {
        // The V2 path is qbox/temp-new.
        getRequestUtil().get(NetUrl.getExceedTempV2(), params, callBack, isDialog, GET_EXCEED_TEMP_V2_);
    }

    // 获取注射记录；
    public void getInjectRecord(GetParams params, CallBack callBack, boolean isDialog) {
        // Reads qbox/inject-new, while uploadInjectionRecord posts to qbox/inject.
        getRequestUtil().get(NetUrl.getInjectRecord(), params, callBack, isDialog, GET_INJECT_RECORD_);
    }

    // 获取提醒设置；
    public void getInjectRemind(GetParams params, CallBack callBack, boolean isDialog) {
        // Reads qbox/setting-new; getInjectRemindNew below uses qbox/setting-other, and
        // getAlarmSettings uses qbox/setting.
        getRequestUtil().get(NetUrl.getInjectRemind(), params, callBack, isDialog, GET_INJECT_REMIND_);
    }

    public void getInjectRemindNew(GetParams params, CallBack callBack, boolean isDialog) {
        getRequestUtil().get(NetUrl.getInjectRemindNew(), params, callBack, isDialog, GET_INJECT_REMIND_NEW_);
    }

    public void update(CallBack callBack, boolean isDialog) {
        // Update check at qbox/check-v, sent with null GetParams.
        getRequestUtil().get(NetUrl.update(), null, callBack, isDialog, GET_UPDATE_);
    }

    //获取广告
    private static final String TAG_GET_ADS_ = "TAG_GET_ADS_";
    //获取栏目
    private static final String GET_COMMUNITY_FORUMS_ = "GET_COMMUNITY_FORUMS_";
    //获取帖子列表
    private static final String GET_POST_LIST_ = "GET_POST_LIST_";
    //搜索帖子
    private static final String GET_POST_SEARCH_ = "GET_POST_SEARCH_";
    //获取超温记录
    private static final String GET_EXCEED_TEMP_ = "GET_EXCEED_TEMP_";
    //新版超温记录
    private static final String GET_EXCEED_TEMP_V2_ = "GET_EXCEED_TEMP_V2_";
    //获取用药记录
    private static final String GET_INJECT_RECORD_ = "GET_INJECT_RECORD_";
    //获取提醒设置
    private static final String GET_INJECT_REMIND_ = "GET_INJECT_REMIND_";
    //获取提醒设置 new
    private static final String GET_INJECT_REMIND_NEW_ = "GET_INJECT_REMIND_NEW_";
    //检测更新
    private static final String GET_UPDATE_ = "GET_UPDATE_";

}
