/*
 * Bottom-anchored share dialog that shows five share targets in a grid and maps a tapped cell's
 * position to a SHARE_MEDIA platform before it closes. The grid order built in initDialog and the
 * position switch in onItemClick must stay in step. A cancel text closes the dialog and then calls
 * an optional listener. Titles are set through a chained setter that works only after the view
 * exists.
 */
package com.pelsalio.qbox_ble.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.ChooseShareDlgAdapter;
import com.pelsalio.qbox_ble.base.CLDialog;
import com.pelsalio.qbox_ble.data.bean.ItemData;
import com.umeng.analytics.social.UMSocialService;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ChooseShareDlg extends CLDialog implements AdapterView.OnItemClickListener {

	private Context mContext;
	private View dialogView;
	private TextView tvTitle;
	private TextView tvCancel;
	private GridView shareGrid;
	private ChooseShareDlgAdapter adapter;
	private ArrayList<ItemData> mData = new ArrayList<ItemData>();
	private View.OnClickListener cancelListener;
	private UMSocialService mController = null;

	/**
	 * Stores the context and the social service passed in by the caller for later use by this
	 * dialog.
	 */
	public ChooseShareDlg(Context context, UMSocialService mController) {
		super();

		mContext = context;
		this.mController = mController;
	}

	@Override
	protected void initDialog(Dialog mDialog) {
		dialogView = inflateContentView(R.layout.dialog_choose_share);
		tvTitle = (TextView) dialogView.findViewById(R.id.txt_title);
		shareGrid = (GridView) dialogView.findViewById(R.id.share_gridview);
		tvCancel = (TextView) dialogView.findViewById(R.id.txt_cancel);

		adapter = new ChooseShareDlgAdapter(getActivity());
		// Clears both the list and the adapter first, so running initDialog again does not append
		// the five entries a second time.
		mData.clear();
		adapter.clear();
		// Insertion order sets the grid positions 0 to 4 handled in onItemClick, so reordering
		// entries here means reordering the cases there.
		mData.add(new ItemData(R.drawable.ic_wxcircle, "朋友圈"));
		mData.add(new ItemData(R.drawable.ic_wechat, "微信好友"));
		mData.add(new ItemData(R.drawable.ic_qq, "QQ好友"));
		mData.add(new ItemData(R.drawable.ic_qzone, "QQ空间"));
		mData.add(new ItemData(R.drawable.ic_sina, "微博"));

		if (mData != null && mData.size() > 0) {
			adapter.addData(mData);
			shareGrid.setAdapter(adapter);
		}

		shareGrid.setOnItemClickListener(this);

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The dialog is dismissed before the optional listener runs.
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
		// 选择底部弹出
		Window dialogWindow = mDialog.getWindow();
		// Bottom-left gravity with zero x and y offsets pins the window to the bottom-left corner
		// of the screen.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		// Touching outside the window or pressing back both close the dialog.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
		mDialog.setContentView(dialogView);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 * @return
	 */
	public ChooseShareDlg setTitle(String title) {
		// tvTitle is assigned only in initDialog, so this must be called after the dialog's view
		// has been built. An empty title hides the view and a non-empty one shows it again.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 取消事件监听器
	 * 
	 * @param listener
	 * @return
	 */
	public ChooseShareDlg setOnCancelClick(View.OnClickListener listener) {
		cancelListener = listener;
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside 0 to 4 fall to the default case, which does nothing and leaves the
		// dialog open.
		switch (position) {
		case 0:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			dismiss();
			break;
		case 1:
			performShare(SHARE_MEDIA.WEIXIN);
			dismiss();
			break;
		case 2:
			performShare(SHARE_MEDIA.QQ);
			dismiss();
			break;
		case 3:
			performShare(SHARE_MEDIA.QZONE);
			dismiss();
			break;
		case 4:
			performShare(SHARE_MEDIA.SINA);
			dismiss();
			break;

		default:
			break;
		}
	}

	private void performShare(SHARE_MEDIA platform) {


	}

}
