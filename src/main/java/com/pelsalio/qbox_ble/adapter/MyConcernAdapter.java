/*
 * Shows users, each row with nickname, real name and avatar. Tapping a row puts the SearchUserInfo
 * into a Bundle under "user_info" and opens UserConcernInfoActivity with it, which is why the bean
 * travels as a Serializable.
 */
package com.pelsalio.qbox_ble.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelsalio.common.util.IvLoadUtil;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLViewHolder;
import com.pelsalio.qbox_ble.data.bean.SearchUserInfo;
import com.pelsalio.qbox_ble.ui.activity.UserConcernInfoActivity;

/**
 * 关注/搜索到的用户列表，点击打开用户资料页
 */
public class MyConcernAdapter extends CWAdapter<SearchUserInfo> {

	public MyConcernAdapter(Context context) {
		super(context);
	}

	@Override
	public View getViewNew(int position, View convertView, ViewGroup parent) {
		UserHolder holder;
		if (convertView == null || convertView.getTag() == null) { // 回收的可能是 CWAdapter 的 footer
			convertView = inflaterContertView(R.layout.item_my_concern);
			holder = new UserHolder(convertView);
		} else {
			holder = (UserHolder) convertView.getTag();
		}

		final SearchUserInfo user = getItem(position);
		holder.tvName.setText(user.nick_name);
		holder.tvDes.setText(user.real_name);
		IvLoadUtil.getInstance().headUri(user.avatar, holder.ivHead);
		// The listener is replaced on every bind, so a recycled row opens the user it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("user_info", user);
				UIUtil.toActivity(mContext, UserConcernInfoActivity.class, bundle);
			}
		});
		return convertView;
	}

	public static class UserHolder extends CLViewHolder {
		@ViewInject(R.id.iv_head)
		public ImageView ivHead;
		@ViewInject(R.id.tv_name)
		public TextView tvName;
		@ViewInject(R.id.tv_des)
		public TextView tvDes;

		public UserHolder(View view) {
			super(view);
		}
	}

}
