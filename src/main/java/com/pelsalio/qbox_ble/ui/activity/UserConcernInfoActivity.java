/*
 * Shows another user's profile details and lets the logged-in user follow that user or open their
 * temperature and injection records. The profile comes either as a serialized object in the intent
 * extras or, when a phone extra is present, from a search request. Both paths end in initUserData,
 * which builds the table rows and then fills them. The fields userInfo and name are shared state
 * that the click handlers read. After a successful follow, bindData runs again to swap which
 * buttons are shown.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.GetParams;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.network.PostParams;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.IvLoadUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.data.bean.SearchUserInfo;
import com.pelsalio.qbox_ble.data.bean.SearchUserList;
import com.pelsalio.qbox_ble.enums.Sex;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.TitleIvItem;
import com.pelsalio.qbox_ble.widget.tableview.UITableView;
import com.pelsalio.qbox_ble.widget.tableview.UserInfoItem;
import com.pelsalio.qbox_ble.widget.tableview.ViewItem;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserConcernInfoActivity extends CLActivity {

    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;
    /**
     * These rows are created in code by initView rather than injected, so they stay null until
     * initView runs.
     */
    private TitleIvItem itemAvatarIv;
    private UserInfoItem itemNickName, itemSex, itemBorn;
    @ViewInject(R.id.table_view)
    private UITableView tablelview;
    @ViewInject(R.id.btn_add_concern)
    private Button btnAddConcern;
    @ViewInject(R.id.btn_see_temperature_record)
    private Button btnTemperatureRecord;
    @ViewInject(R.id.see_inject_record)
    private Button btnInjectRecord;


    /**
     * Holds either the object from the extras or the first search result, and it replaces any
     * earlier value. After a successful follow, its is_attention flag is changed in place.
     */
    private SearchUserInfo userInfo;
    /**
     * Set in bindData and passed as the display name to both record screens.
     */
    private String name;
    /**
     * A non-empty value selects the network lookup instead of the serialized extra.
     */
    private String phone;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_concern_info;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        actionbar.setTitle("详细资料");
        // With no extras at all, nothing is loaded and the table gets no rows.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("phone", null);
            // The phone takes precedence: the user_info extra is read only when the phone is empty
            // or missing.
            if (StringUtils.isEmpty(phone)) {
                userInfo = (SearchUserInfo) bundle.getSerializable("user_info");
                initUserData();
            } else {
                getUserDataByApi();
            }
        }

    }

    /**
     * The order matters because initView creates the rows that bindData writes into. initView
     * appends rows on every call, so each load path calls this once.
     */
    private void initUserData() {
        initView();
        bindData();
    }

    private void bindData() {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.avatar))
                IvLoadUtil.getInstance().headRoundUri(userInfo.avatar, itemAvatarIv.getIvMid(), 40);
            // The nickname is preferred and the real name is the fallback. For example, nick_name
            // "" with real_name "Li" gives "Li". If both are empty, the row shows a placeholder.
            name = TextUtils.isEmpty(userInfo.nick_name) ? userInfo.real_name : userInfo.nick_name;
            itemNickName.setSummary(TextUtils.isEmpty(name) ? "未设置" : name);
            itemSex.setSummary(Sex.getSexByFlag(userInfo.sex).sex);
            // A birthday of 0 counts as unset; any other value is formatted by DateUtil.
            itemBorn.setSummary(userInfo.birthday == 0 ? "未设置" : DateUtil.timestampToString(userInfo.birthday));

            // If the user is already followed (is_attention is 1) or is the logged-in user, the
            // follow button is hidden and the two record buttons are shown. Otherwise the reverse
            // happens.
            if (userInfo.is_attention == 1 || AppContext.context().getLoginUserId().equals(userInfo.user_id)) {
                btnAddConcern.setVisibility(View.GONE);
                btnTemperatureRecord.setVisibility(View.VISIBLE);
                btnInjectRecord.setVisibility(View.VISIBLE);
            }else {
                btnAddConcern.setVisibility(View.VISIBLE);
                btnTemperatureRecord.setVisibility(View.GONE);
                btnInjectRecord.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Appends four display-only rows in a fixed order: avatar, nickname, sex and birth date. Each
     * row has its right arrow hidden, and clicks are turned off after commit.
     */
    private void initView() {
        itemAvatarIv = new TitleIvItem(this);
        itemAvatarIv.setTitle("头像");
        itemAvatarIv.setIvMid(R.drawable.header);
        itemAvatarIv.setIvRightGone();
        tablelview.addViewItem(new ViewItem(itemAvatarIv));

        itemNickName = new UserInfoItem(this);
        itemNickName.setTitle("昵称");
        tablelview.addViewItem(new ViewItem(itemNickName));
        itemNickName.setIvRightGone();

        itemSex = new UserInfoItem(this);
        itemSex.setTitle("性别");
        tablelview.addViewItem(new ViewItem(itemSex));
        itemSex.setIvRightGone();

        itemBorn = new UserInfoItem(this);
        itemBorn.setTitle("出生日期");
        tablelview.addViewItem(new ViewItem(itemBorn));
        itemBorn.setIvRightGone();

        tablelview.commit();
        tablelview.setClickable(itemAvatarIv, false);
        tablelview.setClickable(itemNickName, false);
        tablelview.setClickable(itemSex, false);
        tablelview.setClickable(itemBorn, false);
    }

    @OnClick({R.id.btn_add_concern, R.id.btn_see_temperature_record, R.id.see_inject_record})
    public void onClick(View view) {
        // Both record buttons send the same two extras, the user id and the display name, and
        // differ only in the target screen.
        switch (view.getId()) {
            case R.id.btn_see_temperature_record:
                Bundle bundle = new Bundle();
                bundle.putString("_user_id_", userInfo.user_id);
                bundle.putString("_user_name_", name);
                UIUtil.toActivity(this, OtherOverTempAty.class, bundle);
                break;
            case R.id.see_inject_record:
                Bundle bundle1 = new Bundle();
                bundle1.putString("_user_id_", userInfo.user_id);
                bundle1.putString("_user_name_", name);
                UIUtil.toActivity(this, OtherInjectRecordAty.class, bundle1);
                break;
            case R.id.btn_add_concern:
                addConcern();
                break;
        }
    }

    /**
     * Sends the logged-in user as follower and the shown user as followee. On success it sets the
     * flag locally instead of fetching again, rebinds so the buttons swap, and posts a
     * USER_CONCERN event carrying the updated object.
     */
    private void addConcern() {
        PostParams params = new PostParams();
        params.add("user_id", AppContext.context().getLoginUserId());
        params.add("to_user_id", userInfo.user_id);
        NetApi.newInstance().addConcern(params, new CallBack() {
            @Override
            public void onSuccess(String result) {
                userInfo.is_attention = 1;
                bindData();
                Event.post(Event.Type.USER_CONCERN, userInfo);
            }
        }, true);
    }

    /**
     * The GET parameters are positional: the login user id, the phone, then "1". The loading
     * dialog opened here is closed in both callbacks.
     */
    private void getUserDataByApi() {
        GetParams params = new GetParams();
        params.add(AppContext.context().getLoginUserId());
        params.add(phone);
        params.add("1");
        showLoadDialog("获取该用户信息中，请稍后");
        NetApi.newInstance().searchUser(params, new CallBack() {
            @Override
            public void onSuccess(String result) {
                hideLoadDialog();
                SearchUserList searchList = GsonUtils.fromJson(result, SearchUserList.class);
                // A null parse result, a null list or an empty list all lead to the toast, and the
                // screen keeps no rows. Only the first match is used.
                if (searchList != null && searchList.getList() != null && searchList.getList().size() > 0) {
                    userInfo = searchList.getList().get(0);
                    initUserData();
                } else {
                    toast("暂无该用户信息");
                }
            }

            @Override
            protected void onError(VolleyError error, boolean hasNet) {
                hideLoadDialog();
                // Shows the raw VolleyError text; no retry is attempted.
                toast(error.toString() + "");
            }
        }, false);
    }
}
