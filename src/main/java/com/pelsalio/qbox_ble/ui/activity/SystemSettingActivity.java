/*
 * Builds a settings screen from three table views and a logout button. The first table checks for
 * updates, opens the about page and opens the app's store listing. The second unbinds the box, or
 * offers to go scanning if no box is bonded. The third shows the bound phone and opens the
 * phone-change screen with request code 1, and the result of that screen updates the row. The
 * unbind request goes out through BleActionEvent, and its outcome returns through
 * onEventMainThread, which hides the loading dialog. Logout tears down the box link, alarms and
 * login state, then restarts at the launcher.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.AppManager;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.UpdateManager;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.ble.BleActionEvent;
import com.pelsalio.qbox_ble.ble.BleEvent;
import com.pelsalio.qbox_ble.ble.QboxManager;
import com.pelsalio.qbox_ble.data.logic.AlarmLogic;
import com.pelsalio.qbox_ble.ui.dialog.TwoButtonDialog;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.tableview.BasicItem;
import com.pelsalio.qbox_ble.widget.tableview.UITableView;
import com.pelsalio.qbox_ble.widget.tableview.UserInfoItem;
import com.pelsalio.qbox_ble.widget.tableview.ViewItem;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 系统设置
 * 
 */
public class SystemSettingActivity extends CLActivity {
	@ViewInject(R.id.action_bar)
	private CLActionBar actionbar;
	@ViewInject(R.id.tableview1)
	private UITableView tableview1;
	@ViewInject(R.id.tableview2)
	private UITableView tableview2;
	@ViewInject(R.id.tableview3)
	private UITableView tableview3;
	@ViewInject(R.id.logout)
	private Button logoutBtn;
	/**
	 * Kept as a field so that onActivityResult can rewrite its title after the phone changes.
	 */
	private UserInfoItem bindPhoneItem;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_system_setting;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		actionbar.setTitle("系统设置");
		initTableView();
	}

	private void initTableView() {
		tableview1.addBasicItem(new BasicItem("版本检测"));
		tableview1.addBasicItem(new BasicItem("关于智能控温管家"));
		tableview1.addBasicItem(new BasicItem("评价一下"));
		tableview2.addBasicItem(new BasicItem("解除绑定"));
		bindPhoneItem = new UserInfoItem(this.getBaseContext());
		// The modify_bind string is formatted with the phone number currently held by AppContext.
		bindPhoneItem.setHtmlTitle(getString(R.string.modify_bind, AppContext.context().getPhone()));
		tableview3.addViewItem(new ViewItem(bindPhoneItem));
		tableview1.commit();
		tableview2.commit();
		tableview3.commit();
		tableview1.setClickListener(listener1);
		tableview2.setClickListener(listener2);
		tableview3.setClickListener(listener3);
		logoutBtn.setOnClickListener(listener4);
	}

	private UITableView.ClickListener listener1 = new UITableView.ClickListener() {
		@Override
		public void onClick(int index, ImageView iv) {
			// The index follows the order in which rows were added to tableview1: 0 is update, 1
			// is about and 2 is rate.
			switch (index) {
			case 0:
				new UpdateManager(SystemSettingActivity.this, true).checkUpdate();
				break;
			case 1:// 关于
				UIUtil.toActivity(SystemSettingActivity.this, AboutUsActivity.class);
				break;
			case 2:
				try{  
			        // A market URI for this app's own package. If no app can open it,
			        // startActivity throws, and the catch turns any such exception into a toast.
			        Uri uri = Uri.parse("market://details?id=" + getPackageName());  
			        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			        // The store screen opens in its own task rather than on this activity's stack.
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			        startActivity(intent);  
			    } catch (Exception e) {  
					toast("未检测到安卓市场");
			    } 
				break;
			}
		}
	};

	private UITableView.ClickListener listener2 = new UITableView.ClickListener() {
		@Override
		public void onClick(int index, ImageView iv) {
			// tableview2 has one row, so the index is ignored and only the bond state decides
			// which dialog appears.
			if(!QboxManager.getInstance().isBonded()){
				TwoButtonDialog dialog = new TwoButtonDialog();
				dialog.setMessage(getString(R.string.hint_qbox_connect));
				dialog.setNagativeText(getString(R.string.cancel));
				dialog.setPositiveText(getString(R.string.connect));
				dialog.setOnPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHelper.toScanBleAty(SystemSettingActivity.this);
						// This screen is closed, so it is not left on the stack behind the scan
						// screen.
						finish();
					}
				});
				dialog.show(getSupportFragmentManager(), "");
			}else{
				TwoButtonDialog dialog = new TwoButtonDialog();
				dialog.setMessage(getString(R.string.hint_qbox_unbind));
				dialog.setPositiveText(getString(R.string.ok));
				dialog.setNagativeText(getString(R.string.cancel));
				dialog.show(getSupportFragmentManager(), "");
				dialog.setOnPositiveClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLoadDialog("解除绑定中...");
						// The result arrives later as an onUnbindSuccess or onUnbindFair event,
						// and both of them hide this dialog.
						BleActionEvent.setUnbind();
					}
				});
			}
		}
	};

	// 修改手机号
	private UITableView.ClickListener listener3 = new UITableView.ClickListener() {
		@Override
		public void onClick(int index, ImageView iv) {
			// Request code 1 matches the check in onActivityResult, which reads the new phone
			// number.
			UIUtil.toActivity(SystemSettingActivity.this, BindMobileChangeAty.class, 1);
		}
	};
	// 退出登录
	private View.OnClickListener listener4 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TwoButtonDialog dialog = new TwoButtonDialog();
			dialog.setMessage(getString(R.string.hint_current_account_quit));
			dialog.setNagativeText(getString(R.string.cancel));
			dialog.setPositiveText(getString(R.string.exit_login));
			dialog.setOnPositiveClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box is disconnected and then closed. Next come cancelling alarms,
					// clearing the login and finishing every tracked activity, and only then does
					// the launcher start.
					QboxManager.getInstance().disconnect();
					QboxManager.getInstance().close();
					AlarmLogic.disableAlert(SystemSettingActivity.this);
					AppHelper.getInstance().logout();
					AppManager.getInstance().finishAllActivity();
					UIUtil.toActivity(SystemSettingActivity.this, LauncherActivity.class);
					finish();
				}
			});
			dialog.show(getSupportFragmentManager(), "");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			// If "update_phone" is missing, null is passed into the format string.
			String phone = data.getStringExtra("update_phone");
			bindPhoneItem.setHtmlTitle(getString(R.string.modify_bind, phone));
		}
	}
	
	public void onEventMainThread(final BleEvent event){
		final BleEvent.BleState state = event.getBleState();
		// A disconnect hides any loading dialog, including one shown while unbinding.
		if(state==BleEvent.BleState.onDiconnected){
			hideLoadDialog();
			toast("连接断开");
		}else if(state==BleEvent.BleState.onUnbindSuccess){
			hideLoadDialog();
			// A successful unbind closes the settings screen.
			finish();
		}else if(state==BleEvent.BleState.onUnbindFair){
			hideLoadDialog();
			toast("解绑失败");
		}
	}

}
