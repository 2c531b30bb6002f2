/*
 * Shows the logged-in user's profile in six table views and lets each editable row change one
 * field. Every edit goes through saveUserInfo, which posts only the arguments that differ from
 * their defaults, plus the cached glucose value. On success it stores the returned user in
 * AppContext and refills every row through getUserInfo. onCreateNew must build the tables before
 * calling getUserInfo, because getUserInfo writes into the items those init methods create. The
 * cur* fields carry the start values for the pickers, and getUserInfo resets them from the cached
 * profile.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.IvLoadUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.data.bean.ChooseTimeDlgData;
import com.pelsalio.qbox_ble.data.bean.StatusApi;
import com.pelsalio.qbox_ble.data.bean.UserInfo;
import com.pelsalio.qbox_ble.ui.dialog.ChooseTimeDlgV2;
import com.pelsalio.qbox_ble.ui.dialog.DialogApi;
import com.pelsalio.qbox_ble.ui.dialog.NumPickerDialog;
import com.pelsalio.qbox_ble.ui.dialog.PhotoDialog;
import com.pelsalio.qbox_ble.ui.dialog.TextPickerDialog;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.pelsalio.qbox_ble.widget.TitleIvItem;
import com.pelsalio.qbox_ble.widget.tableview.UITableView;
import com.pelsalio.qbox_ble.widget.tableview.UserInfoItem;
import com.pelsalio.qbox_ble.widget.tableview.ViewItem;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息页
 */
@SuppressWarnings("deprecation")
public class UserInfoActivity extends CLActivity {
	
	// 控件
	@ViewInject(R.id.action_bar) private CLActionBar actionbar;
	/**
	 * Each table view gets its own listener (click1 to click6), and the index passed to it is the
	 * row's position in the order its init method added items.
	 */
	@ViewInject(R.id.table_view_1) private UITableView tableView1;
	@ViewInject(R.id.table_view_2) private UITableView tableView2;
	@ViewInject(R.id.table_view_3) private UITableView tableView3;
	@ViewInject(R.id.table_view_4) private UITableView tableView4;
	@ViewInject(R.id.table_view_5) private UITableView tableView5;
	@ViewInject(R.id.table_view_6) private UITableView tableView6;
	
	// 表格项
	private TitleIvItem itemAvatarIv;			// 头像
	private UserInfoItem itemRealName;		// 真实姓名
	private UserInfoItem itemNickName;		// 昵称
	private UserInfoItem itemSex;				// 性别
	private UserInfoItem itemBorn;			// 出生日期
	
	private UserInfoItem itemDiseaseType;		// 糖尿病类型
	private UserInfoItem itemHeight;			// 身高
	private UserInfoItem itemWeight;			// 体重
	private UserInfoItem itemBMI;				// BMI
	private UserInfoItem itemSugar;			// 血糖
	
	private UserInfoItem itemDBP;				// 舒张压
	private UserInfoItem itemSBP;				// 收缩压
	
	private UserInfoItem itemGHB;				// 糖化血红蛋白
	
	// 疾病类型
	private final String[] diseaseTypes = {"糖前", "1型", "2型", "妊娠", "其它", "不知道"};
	/**
	 * Parallel to diseaseTypes: position i of one array matches position i of the other, so both
	 * must keep the same length and order for getDisease and getDiseaseTypeId to agree.
	 */
	private final int[] diseaseIds = {2, 3, 4, 5, 6, 45};
	
	/**
	 * Fallback start values for the pickers until getUserInfo overwrites them; curSelTime is in
	 * milliseconds, unlike the stored birthday.
	 */
	private int curHeight = 170;
	private int curWeight = 60;
	private int curSuger = 10;
	private long curSelTime = 0L;
	private String curSex = "男";
	private String curDisease = "糖前";
	
	private final String[] sexList= {"男", "女"};
	
	private UserInfo mUserInfo;
	
	// 出生日期选择数据
	private ChooseTimeDlgData bornDateData;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_info;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		
		actionbar.setTitle("个人信息");
		
		// 日期初始化
		Calendar mCalendar = Calendar.getInstance();
		// The earliest selectable birth date is 100 years before today; the default and the end
		// date are both today.
		mCalendar.add(Calendar.YEAR, -100);
		
		bornDateData = new ChooseTimeDlgData();
		bornDateData.setTitle("请选择出生日期");
		bornDateData.setDefaultVal(DateUtil.getDateStr(System.currentTimeMillis()));
		bornDateData.setStartDate(DateUtil.getDateStr(mCalendar.getTimeInMillis()));
		bornDateData.setEndDate(DateUtil.getDateStr(System.currentTimeMillis()));
		
		// 初始化表格
		initTableView1();
		initTableView2();
		initTableView3();
		initTableView4();
		initTableView5();
		initTableView6();
		
		// 获取用户信息
		getUserInfo();
	}

	/**
	 * Reads the cached profile from AppContext, fills each row with a prompt when a field is
	 * empty, and resets the picker start values; it runs at create time and after each successful
	 * save.
	 */
	private void getUserInfo() {
		mUserInfo = AppContext.context().getUserInfo();
		
		if (!TextUtils.isEmpty(mUserInfo.getAvatar())) {
			IvLoadUtil.getInstance().headRoundUri(mUserInfo.getAvatar(), itemAvatarIv.getIvMid(), 30);
		}
		
		itemRealName.setSummary(TextUtils.isEmpty(mUserInfo.getReal_name()) ? "请输入" : mUserInfo.getReal_name());
		itemNickName.setSummary(TextUtils.isEmpty(mUserInfo.getNick_name()) ? "请输入" : mUserInfo.getNick_name());
		
		// The birthday is kept in seconds, with zero meaning unset; for the millisecond picker it
		// is multiplied by 1000, e.g. 631152000 becomes 631152000000.
		if (mUserInfo.getBirthday() == 0) {
			itemBorn.setSummary("请选择");
			curSelTime = Calendar.getInstance().getTimeInMillis();
		} else {
			itemBorn.setSummary(DateUtil.timestampToString(mUserInfo.getBirthday()));
			curSelTime = mUserInfo.getBirthday() * 1000L;
		}
		
		itemHeight.setSummary(TextUtils.isEmpty(mUserInfo.getHeight()) ? "请选择" : (mUserInfo.getHeight() + "cm"));
		itemWeight.setSummary(TextUtils.isEmpty(mUserInfo.getWeight()) ? "请选择" : (mUserInfo.getWeight() + "kg"));
		
		if (!TextUtils.isEmpty(mUserInfo.getHeight())) {
			// A height that doesn't parse falls back to 0, and the height picker then starts from
			// 0.
			curHeight = StringUtils.toInt(mUserInfo.getHeight(), 0);
		}
		
		if (!TextUtils.isEmpty(mUserInfo.getWeight())) {
			curWeight = StringUtils.toInt(mUserInfo.getWeight(), 0);
		}
		
		// BMI is computed from the profile's height and weight strings, not from curHeight or
		// curWeight.
		calculateBmi();
		
		// Sex code 0 shows the prompt, 1 shows male and any other value shows female; the picker
		// start value defaults to male unless the code is 2.
		itemSex.setSummary(mUserInfo.getSex() == 0 ? "请选择" : (mUserInfo.getSex() == 1 ? "男" : "女"));
		curSex = (mUserInfo.getSex() == 2) ? "女" : "男";
		
		itemSugar.setSummary(TextUtils.isEmpty(mUserInfo.getXuetang()) ? "请选择" : (mUserInfo.getXuetang() + "mmol/L"));
		
		// An empty or unparsable glucose value leaves the glucose picker starting at 0.
		curSuger = StringUtils.toInt(mUserInfo.getXuetang(), 0);
		
		int diseaseId = mUserInfo.getUser_role_id();
		// An unknown role id maps to "", so the row shows the prompt and findIndexForArray gives
		// the picker -1 as its start index.
		curDisease = getDisease(diseaseId);
		itemDiseaseType.setSummary(TextUtils.isEmpty(curDisease) ? "请选择" : curDisease);
	}
	
	/**
	 * 保存用户信息
	 * @param avatar
	 * @param realName
	 * @param nick
	 * @param sex
	 * @param bornTime
	 * @param roleId
	 * @param height
	 * @param weight
	 */
	private void saveUserInfo(String avatar, String realName, String nick, int sex, 
				long bornTime, int roleId, int height, int weight) {
		
		// Only non-empty strings and positive numbers are sent, so callers pass null or 0 for
		// every field they leave unchanged; user_id is always included.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", AppContext.context().getLoginUserId());
		
		if (!StringUtils.isEmpty(realName)) {
			params.put("real_name", realName);
		}
		
		if (!StringUtils.isEmpty(nick)) {
			params.put("nick_name", nick);
		}
		
		if (sex > 0) {
			params.put("sex", String.valueOf(sex));
		}
		
		if (bornTime > 0) {
			params.put("birthday", String.valueOf(bornTime));
		}
		
		if (roleId > 0) {
			params.put("user_role_id", String.valueOf(roleId));
		}
		
		if (height > 0) {
			params.put("height", String.valueOf(height));
		}
		
		if (weight > 0) {
			params.put("weight", String.valueOf(weight));
		}
		
		// Glucose is resent from the cached profile whenever it is set, because click4 stores the
		// new value there and then calls this method with all defaults.
		if (!StringUtils.isEmpty(mUserInfo.getXuetang())) {
			params.put("xuetang", mUserInfo.getXuetang());
		}
		
		Map<String, File> files = new HashMap<String, File>();
		if (!StringUtils.isEmpty(avatar)) {
			// The avatar argument is a local file path, uploaded as the multipart part "picture".
			files.put("picture", new File(avatar));
		}
		
		// The loading dialog shown here is hidden in every callback branch, including the
		// parse-failure path.
		showLoadDialog();
		NetApi.newInstance().editUserInfo(params, files, new CallBack() {
			
			@Override
			public void onSuccess(String result) {
				StatusApi apiRes = GsonUtils.fromJson(result, StatusApi.class);
				// An unparsable response leaves both the cache and the rows unchanged.
				if (apiRes == null) {
					hideLoadDialog();
					ToastUtil.showToast("服务器数据异常");
					return;
				}
				
				// The cache is replaced only when the response carries a user; otherwise
				// getUserInfo refills the rows from the old cache.
				if (null != apiRes.getUser()) {
					AppContext.context().saveUserInfo(apiRes.getUser());
				}
				
				// 重新获取填充数据
				getUserInfo();
				
				hideLoadDialog();
			}

			@Override
			protected void onError(VolleyError error, boolean hasNet) {
				hideLoadDialog();
			}
		}, this, true);
	}

	
	// 设置点击监听
	private UITableView.ClickListener click1 = new UITableView.ClickListener() {
		
		@Override
		public void onClick(int index, ImageView iv) {
			// Indexes follow initTableView1's order: avatar, real name, nickname, sex, birthday.
			switch(index) {
			case 0:		// 头像
				
				PhotoDialog photoDialog = new PhotoDialog(UserInfoActivity.this);
				photoDialog.setCrop(true);
				photoDialog.show(getSupportFragmentManager(), "");
				photoDialog.setOnImageCallBack(new PhotoDialog.OnImageCallBack() {
					
					@Override
					public void onImage(String picPath) {
						// The chosen, cropped image path is saved as the new avatar, and every
						// other field is left at its default.
						saveUserInfo(picPath, null, null, 0, 0, 0, 0, 0);
					}
				});
				
				break;
			case 1:		// 真实姓名
				Bundle bd = new Bundle();
				bd.putString("__title__", "真实姓名");
				bd.putString("__edit_value__", mUserInfo.getReal_name());
				// Both name rows open the same editor; request code 0 marks real name and 1 marks
				// nickname, and onActivityResult uses them to choose the field.
				UIUtil.toActivity(UserInfoActivity.this, SetNickNameActivity.class, bd, 0);
				
				break;
			case 2:		// 昵称
				Bundle bd2 = new Bundle();
				bd2.putString("__title__", "昵称");
				bd2.putString("__edit_value__", mUserInfo.getNick_name());
				UIUtil.toActivity(UserInfoActivity.this, SetNickNameActivity.class, bd2, 1);
				break;
			case 3:		// 性别
				DialogApi.showTextPickerDialog(UserInfoActivity.this, sexList, "选择性别", 
						findIndexForArray(sexList, curSex), itemSex.tvSummary, "", 
						new TextPickerDialog.CallBack() {
					
					@Override
					public void onResult(String result) {
						// The chosen text becomes sex code 1 for male and 2 for anything else,
						// matching what getUserInfo reads back.
						saveUserInfo(null, null, null, result.equals("男") ? 1 : 2, 0, 0, 0, 0);
					}
				});
				
				break;
			case 4:		// 生日
				// The picker opens on the current birthday, or on today when none is stored.
				bornDateData.setCurVal(DateUtil.getDateStr(curSelTime));
				ChooseTimeDlgV2.newInstance(bornDateData, 
						new ChooseTimeDlgV2.OnTimeChooseListener() {
					
					@Override
					public void onTimeChoose(String curDate) {
						// Milliseconds are divided by 1000 so the saved birthday uses the same
						// seconds unit that getUserInfo reads.
						saveUserInfo(null, null, null, 0, 
								DateUtil.getDateMills(curDate, true) / 1000, 0, 0, 0);
					}
				}).show(getSupportFragmentManager(), "ChooseTimeBorn");
				
				break;
			}
		}
	};
	
	private UITableView.ClickListener click2 = new UITableView.ClickListener() {
		
		@Override
		public void onClick(int index, ImageView iv) {
			switch(index) {
			case 0:
				DialogApi.showTextPickerDialog(UserInfoActivity.this, diseaseTypes, "糖尿病类型", 
						findIndexForArray(diseaseTypes, curDisease), itemDiseaseType.tvSummary, "", 
						new TextPickerDialog.CallBack() {
					
					@Override
					public void onResult(String result) {
						// getDiseaseTypeId returns 0 for unmatched text, and saveUserInfo then
						// omits user_role_id.
						saveUserInfo(null, null, null, 0, 0, getDiseaseTypeId(result), 0, 0);
					}
				});
				
				break;
			}
		}
	};
	
	private UITableView.ClickListener click3 = new UITableView.ClickListener() {
		
		@Override
		public void onClick(int index, ImageView iv) {
			switch(index) {
			case 0:		// 身高
				// Height is picked between 50 and 226 cm, starting from curHeight.
				DialogApi.showNumPickerDialog(UserInfoActivity.this, "选择身高(cm)", 50, 226, curHeight, 
						itemHeight.tvSummary, "cm", new NumPickerDialog.CallBack() {
					
					@Override
					public void onResult(int result) {
						saveUserInfo(null, null, null, 0, 0, 0, result, 0);
					}
				});
				
				break;
			case 1:		// 体重
				// Weight is picked between 30 and 200 kg, starting from curWeight.
				DialogApi.showNumPickerDialog(UserInfoActivity.this, "选择体重(kg)", 30, 200, curWeight, 
						itemWeight.tvSummary, "kg", new NumPickerDialog.CallBack() {
					
					@Override
					public void onResult(int result) {
						saveUserInfo(null, null, null, 0, 0, 0, 0, result);
					}
				});
				
				break;
			}
		}
	};
	
	private UITableView.ClickListener click4 = new UITableView.ClickListener() {
		
		@Override
		public void onClick(int index, ImageView iv) {
			switch(index) {
			case 0:		// 血糖
				DialogApi.showNumPickerDialog(UserInfoActivity.this, "血糖", 1, 33, curSuger, 
						itemSugar.tvSummary, "", new NumPickerDialog.CallBack() {
					
					@Override
					public void onResult(int result) {
						// The value is written into mUserInfo before saving because saveUserInfo
						// reads glucose only from there; the row keeps the new text even when the
						// request fails, since onError doesn't refill it.
						curSuger = result;
						mUserInfo.setXuetang("" + result);
						itemSugar.setSummary(result + "mmol/L");
						saveUserInfo(null, null, null, 0, 0, 0, 0, 0);
					}
				});
				
				break;
			}
		}
	};
	
	private UITableView.ClickListener click5 = new UITableView.ClickListener() {
		
		@Override
		public void onClick(int index, ImageView iv) {
			switch(index) {
			case 0:
				// These pickers get fixed start values and no callback, so nothing here calls
				// saveUserInfo, and getUserInfo never fills these rows.
				DialogApi.showNumPickerDialog(UserInfoActivity.this, "舒张压(mmHg)", 40, 80, 60, 
						itemDBP.tvSummary, "mmHg");
				
				break;
			case 1:
				DialogApi.showNumPickerDialog(UserInfoActivity.this, "收缩压(mmHg)", 60, 250, 120, 
						itemSBP.tvSummary, "mmHg");
				
				break;
			}
		}
	};
	
	private UITableView.ClickListener click6 = new UITableView.ClickListener() {
		
		@Override
		public void onClick(int index, ImageView iv) {
			switch(index) {
			case 0:
				// Same display-only pattern as the blood-pressure rows, starting at 6 within 4 to
				// 14.
				DialogApi.showNumPickerDialog(UserInfoActivity.this, "糖化血红蛋白(%)", 4, 14, 6, 
						itemGHB.tvSummary, "%");
				
				break;
			}
		}
	};
	
	@Override
	public void onRequestCancel() {
		this.finish();
	}
	
	// 初始化表格-6GHB糖化血红蛋白
	private void initTableView6() {
		
		tableView6.setClickListener(click6);
		
		itemGHB = new UserInfoItem(this);
		itemGHB.setTitle("糖化血红蛋白");
		tableView6.addViewItem(new ViewItem(itemGHB));
		
		tableView6.commit();
	}
	
	// 初始化表格-5BP血压
	private void initTableView5() {
		
		tableView5.setClickListener(click5);
		
		itemDBP = new UserInfoItem(this);
		itemDBP.setTitle("舒张压");
		tableView5.addViewItem(new ViewItem(itemDBP));
		
		itemSBP = new UserInfoItem(this);
		itemSBP.setTitle("收缩压");
		tableView5.addViewItem(new ViewItem(itemSBP));
		
		tableView5.commit();
	}
	
	// 初始化表格-4血糖
	private void initTableView4() {
		
		tableView4.setClickListener(click4);
		
		itemSugar = new UserInfoItem(this);
		itemSugar.setTitle("血糖");
		tableView4.addViewItem(new ViewItem(itemSugar));
		
		tableView4.commit();
	}
	
	// 初始化表格-3身体信息
	private void initTableView3() {
		
		tableView3.setClickListener(click3);
		
		itemHeight = new UserInfoItem(this);
		itemHeight.setTitle("身高");
		tableView3.addViewItem(new ViewItem(itemHeight));
		
		itemWeight = new UserInfoItem(this);
		itemWeight.setTitle("体重");
		tableView3.addViewItem(new ViewItem(itemWeight));
		
		itemBMI = new UserInfoItem(this);
		itemBMI.setTitle("BMI");
		itemBMI.setIvRightShow(false);
		tableView3.addViewItem(new ViewItem(itemBMI));
		
		tableView3.commit();
		
		// BMI is derived, not entered, so its row has no arrow and can't be clicked.
		tableView3.setClickable(itemBMI, false);
	}
	
	// 初始化表格-2糖尿病类型
	private void initTableView2() {
		
		tableView2.setClickListener(click2);
		
		itemDiseaseType = new UserInfoItem(this);
		itemDiseaseType.setTitle("糖尿病类型");
		tableView2.addViewItem(new ViewItem(itemDiseaseType));
		
		tableView2.commit();
	}
	
	// 初始化表格-1基本信息
	private void initTableView1() {
		
		tableView1.setClickListener(click1);
		
		itemAvatarIv = new TitleIvItem(this);
		itemAvatarIv.setTitle("头像");
		itemAvatarIv.setIvMid(R.drawable.header);
		tableView1.addViewItem(new ViewItem(itemAvatarIv));
		
		itemRealName = new UserInfoItem(this);
		itemRealName.setTitle("真实姓名");
		tableView1.addViewItem(new ViewItem(itemRealName));
		
		itemNickName = new UserInfoItem(this);
		itemNickName.setTitle("昵称");
		tableView1.addViewItem(new ViewItem(itemNickName));
		
		itemSex = new UserInfoItem(this);
		itemSex.setTitle("性别");
		tableView1.addViewItem(new ViewItem(itemSex));
		
		itemBorn = new UserInfoItem(this);
		itemBorn.setTitle("出生日期");
		tableView1.addViewItem(new ViewItem(itemBorn));
		
		tableView1.commit();
	}
	
	/**
	 * 找数组中的index
	 * @param arrays
	 * @param val
	 * @return
	 */
	private int findIndexForArray(String[] arrays, String val) {
		// Returns -1 for a null or empty array, a null value or no match; otherwise it returns the
		// first matching position.
		if (null == arrays || 0 >= arrays.length || null == val) {
			return -1;
		}
		
		for (int i = 0; i < arrays.length; i++) {
			if (val.equals(arrays[i])) {
				return i;
			}
		}
		
		return -1;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both editors return their text under the "nickname" extra; code 0 saves it as real name
		// and code 1 as nickname.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			String nickName = data.getStringExtra("nickname");
			saveUserInfo(null, nickName, null, 0, 0, 0, 0, 0);
		} else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String nickName = data.getStringExtra("nickname");
			saveUserInfo(null, null, nickName, 0, 0, 0, 0, 0);
		}
	}
	
	/**
	 * 计算BMI
	 */
	private void calculateBmi() {
		try {
			float mHeight = StringUtils.toFloat(mUserInfo.getHeight(), 0.0F);
			float mWeight = StringUtils.toFloat(mUserInfo.getWeight(), 0.0F);
			
			// Written as !(x > 0) so a NaN or non-positive parse result also clears the summary.
			if (!(mHeight > 0) || !(mWeight > 0)) {
				itemBMI.setSummary("");
				return;
			}
			
			// Height is converted from cm to metres, e.g. 170 cm and 60 kg give 60 / (1.7 × 1.7) ≈
			// 20.76, shown as "20.8".
			float bmi = mWeight / ((mHeight / 100) * (mHeight / 100));
			
			int bmiColor;
			// Below 18.5 uses the low color, 18.5 up to but not including 24 the normal color, and
			// 24 and above the high color.
			if (bmi < 18.5f) {
				bmiColor = getResources().getColor(R.color.suger_low);
			} else if (bmi < 24.0f) {
				bmiColor = getResources().getColor(R.color.suger_normal);
			} else {
				bmiColor = getResources().getColor(R.color.suger_up);
			}
			
			String curBmi = String.format("%.1f", bmi);
			itemBMI.setSummary(curBmi);
			itemBMI.setSummaryColor(bmiColor);
		} catch(Exception e) {
			e.printStackTrace();
			itemBMI.setSummary("");
		}
	}
	
	private int getDiseaseTypeId(String disease) {
		int diseaseId = 0;
		
		for (int i = 0; i < diseaseTypes.length; i++) {
			// Doesn't break on a match, so the last match would win, but the names are distinct;
			// e.g. "2型" is at position 2 and maps to 4, and unmatched text gives 0.
			if (disease.equals(diseaseTypes[i])) {
				diseaseId = diseaseIds[i];
			}
		}
		
		return diseaseId;
	}
	
	private String getDisease(int diseaseId) {
		// The reverse lookup, e.g. 45 gives "不知道"; an unmatched id gives "", which callers treat
		// as unset.
		for (int i = 0; i < diseaseIds.length; i++) {
			if (diseaseId == diseaseIds[i]) {
				return diseaseTypes[i];
			}
		}
		
		return "";
	}
}
