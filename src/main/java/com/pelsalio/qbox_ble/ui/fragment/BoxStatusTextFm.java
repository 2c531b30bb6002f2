/*
 * Hosts the box-status screen: an action bar, a header with the user's avatar, display name and
 * box serial number, and a view pager with the box detail page as its only tab. User info is bound
 * again on every resume, so changes made on other screens show up when the user returns. The
 * serial number is read from AppContext at creation and again after bonding, and it is cleared
 * when the box disconnects. The action bar button and the bonded event both cast the context to
 * MainActivity, so this fragment must be hosted there.
 */
package com.pelsalio.qbox_ble.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.android.bean.TabItem;
import com.pelsalio.android.ui.viewpager.Indicator;
import com.pelsalio.android.ui.viewpager.SViewPager;
import com.pelsalio.android.ui.viewpager.TabViewPager;
import com.pelsalio.common.util.IvLoadUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.BaseTabFmAdapter;
import com.pelsalio.qbox_ble.base.CLFragment;
import com.pelsalio.qbox_ble.ble.BleEvent;
import com.pelsalio.qbox_ble.data.bean.UserInfo;
import com.pelsalio.qbox_ble.enums.TabPage;
import com.pelsalio.qbox_ble.ui.activity.MainActivity;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BoxStatusTextFm extends CLFragment {

    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;
    @ViewInject(R.id.content_frame)
    private SViewPager viewPager;
    @ViewInject(R.id.tabmain_indicator)
    private Indicator indicator;

    @ViewInject(R.id.iv_head)
    private ImageView ivHead;
    @ViewInject(R.id.tv_box_sn)
    private TextView tvBoxSn;
    @ViewInject(R.id.tv_nick_name)
    private TextView tvNickName;

    /**
     * Created in initTabPage; it ties the indicator to the pager.
     */
    protected TabViewPager tabViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_box_status_test;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreateViewNew(Bundle savedInstanceState) {
        String locationBoxSN = AppContext.context().getBoxSN();
        // An empty stored serial number leaves the text view as it is in the layout.
        if (!TextUtils.isEmpty(locationBoxSN)) {
            tvBoxSn.setText(locationBoxSN);
        }

        actionbar.setRightTextView(true);
        // The settings button toggles the host MainActivity's menu.
        actionbar.setLeftImage(R.drawable.iv_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).toggleMenu();
            }
        });

        initTabPage();
    }

    private void initTabPage() {
        tabViewPager = new TabViewPager(indicator, viewPager);
        viewPager.setCanScroll(true);
        // Up to three pages on each side of the current one are kept alive, even though the
        // adapter has a single tab.
        viewPager.setOffscreenPageLimit(3);
        tabViewPager.setCurrentItem(0, false);
        // The child fragment manager nests the tab fragments inside this fragment.
        tabViewPager.setAdapter(new TabFmAdapter(getChildFragmentManager()));
    }

    private void bindUserInfo() {
        UserInfo user = AppContext.context().getUserInfo();
        // A null user leaves the header views unchanged.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getAvatar())) {
                IvLoadUtil.getInstance().headRoundUri(user.getAvatar(), ivHead, 80);
            }
            // The display name falls back from nickname to real name to phone number. If all three
            // are empty, the previous text stays.
            if (!TextUtils.isEmpty(user.getNick_name())) {
                tvNickName.setText(user.getNick_name());
            } else if (!TextUtils.isEmpty(user.getReal_name())) {
                tvNickName.setText(user.getReal_name());
            } else if (!TextUtils.isEmpty(user.getPhone())) {
                tvNickName.setText(user.getPhone());
            }
        }
    }

    public void onEventMainThread(BleEvent ble) {
        BleEvent.BleState state = ble.getBleState();
        if (state == BleEvent.BleState.onDiconnected) {
            // On disconnect the serial number is cleared so that it does not show a box that is no
            // longer connected.
            tvBoxSn.setText("");
        } else if (state == BleEvent.BleState.onBonded) {
            ((MainActivity) context).showContent();
            // On bonding, MainActivity is asked to show its content, and the serial number is read
            // from AppContext again.
            String locationBoxSN = AppContext.context().getBoxSN();
            if (!TextUtils.isEmpty(locationBoxSN)) {
                tvBoxSn.setText(locationBoxSN);
            }
        }
    }

    /**
     * Serves exactly one tab; getTabItem ignores the index and always returns the box detail page.
     */
    private class TabFmAdapter extends BaseTabFmAdapter {

        public TabFmAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, BoxStatusTextFm.this.getActivity());
        }

        @Override
        protected int getTabFragCount() {
            return 1;
        }

        @Override
        protected TabItem getTabItem(int index) {
            return TabPage.getBoxDetail();
        }

    }

}
