/*
 * Builds a UITableView from an unclickable view row, a basic row and a clickable view row, commits
 * it, and records what its click listener receives. Clicks on all three rows report only indexes 1
 * and 2, a row switched off with setClickable reports nothing, and the image handed over for the
 * name row is its chevron view.
 */
package com.pelsalio.qbox_ble.widget.tableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.ImageView;

import com.pelsalio.qbox_ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UITableViewTest {

	@Test
	public void clickGivesRowIndexOfClickableRows() {
		Context context = RuntimeEnvironment.getApplication();
		UITableView table = new UITableView(context);
		ViewItem fixed = new ViewItem(new UserInfoItem(context));
		fixed.setClickable(false);
		table.addViewItem(fixed);
		table.addBasicItem(new BasicItem("关于"));
		UserInfoItem name = new UserInfoItem(context);
		table.addViewItem(new ViewItem(name));
		table.commit();
		final List<Integer> indexes = new ArrayList<>();
		final List<ImageView> arrows = new ArrayList<>();
		table.setClickListener((index, iv) -> {
			indexes.add(index);
			arrows.add(iv);
		});

		assertEquals(3, table.getChildCount());
		table.getChildAt(0).performClick();
		table.getChildAt(1).performClick();
		name.performClick();
		// Switching a row off after commit also stops its later clicks from reaching the listener.
		table.setClickable(name, false);
		name.performClick();

		assertEquals(Arrays.asList(1, 2), indexes);
		assertSame(name.findViewById(R.id.chevron), arrows.get(1));
	}
}
