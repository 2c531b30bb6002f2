/*
 * Tests the community tab: forum tabs, banners, paged post lists, the offline cache, post search
 * and a post's detail page. community() opens tab 3 and waits for forum 1's posts. forum() finds a
 * forum's list by its post type, and posts() gives that list's adapter. titles() joins a list's
 * titles into one comparable string, and scrollToEnd() pulls in the next page. All the tests start
 * from a phone logged in before each test.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.CWAdapter;
import com.pelsalio.qbox_ble.data.bean.Post;
import com.pelsalio.qbox_ble.ui.fragment.CommunityFragment;
import com.pelsalio.qbox_ble.ui.fragment.PostListFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J33 browse the community, J34 search posts, J35 read and share a post */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends JobBase {

    private Phone phone;

    @Before
    public void loggedIn() {
        phone = LoggedIn.open(api, "13800000001", "123456");
    }

    /** taps tab 3 of the main screen: the community, once the first forum's posts are shown */
    private static CommunityFragment community(Phone phone) {
        MainActivity main = phone.top(MainActivity.class);
        // The parent of the content frame holds the tab bar as its child 1, and the bar's child 3
        // is the community button; moving either one in the layout breaks this lookup.
        ViewGroup tabs = (ViewGroup) ((View) main.findViewById(R.id.content_frame).getParent());
        ((ViewGroup) tabs.getChildAt(1)).getChildAt(3).performClick();
        // The tag follows the FragmentPagerAdapter naming "android:switcher:<container
        // id>:<position>", here position 3.
        CommunityFragment c = (CommunityFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.content_frame + ":3");
        // forum(c, 1) is null until the child fragment exists, and posts() passes that null on, so
        // the condition checks it before reading the size.
        assertTrue(phone.waitFor(() -> forum(c, 1) != null && posts(forum(c, 1)).getDataSize() > 0, 5000));
        return c;
    }

    /** the post list of a forum tab */
    private static ListView forum(CommunityFragment c, int id) {
        for (Fragment f : c.getChildFragmentManager().getFragments()) {
            // Forums are told apart by their BUNDLE_POST_TYPE argument; null comes back when no
            // list fragment has that id yet.
            if (f instanceof PostListFrag && f.getArguments().getInt("BUNDLE_POST_TYPE") == id) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static CWAdapter<Post> posts(ListView list) {
        // Tolerates a null list so that waits can call it before the fragment is created.
        return list == null ? null : (CWAdapter<Post>) list.getAdapter();
    }

    /** scrolls to the end of the list: the next page is loaded */
    private void scrollToEnd(ListView list, int expected) {
        // Selecting the last row brings the end of the list into view, which is what starts
        // loading the next page.
        list.setSelection(list.getCount() - 1);
        assertTrue(phone.waitFor(() -> posts(list).getDataSize() == expected, 5000));
    }

    private static String titles(ListView list) {
        // For posts titled A and B the result is "A|B|"; an empty adapter gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < posts(list).getDataSize(); i++) {
            sb.append(posts(list).getItem(i).getTitle()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void browseForumsPagedAndFromCacheOffline() {
        CommunityFragment c = community(phone);
        ViewGroup strip = (ViewGroup) ((ViewGroup) c.getView().findViewById(R.id.pager_tabstrip)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("饮食运动", ((TextView) strip.getChildAt(1)).getText().toString());
        ViewPager banner = (ViewPager) ((ViewGroup) c.getView().findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        ListView first = forum(c, 1);
        String page1 = titles(first);
        // Page 1 holds 10 posts; the end scroll adds a second page of 1, making 11, after which
        // the adapter reports no more.
        assertEquals(10, posts(first).getDataSize());
        scrollToEnd(first, 11);
        assertEquals(CWAdapter.STATE_NO_MORE, posts(first).getState());
        // Strip tab 2 selects pager item 2, whose list has post type 3, so forum ids here run one
        // above their page positions.
        strip.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) c.getView().findViewById(R.id.pager)).getCurrentItem());
        assertEquals("运动前需要减少胰岛素剂量吗?|", titles(forum(c, 3)));

        // the app started again with no network: forums, banners and first pages come from the cache
        shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network and the server stopped, nothing can come from the fake API, so
        // everything shown afterwards must come from the cache.
        api.stop();
        // Resetting and rerunning the application's onCreate stands for a fresh start of the app
        // on the same application object.
        Phone.reset();
        phone.app.onCreate();
        Phone again = new Phone().launch();
        assertTrue(again.waitFor(() -> again.top() instanceof ScanBLEAtyT, 5000));// the start's sync failed
        again.back(); // the box scan
        CommunityFragment offline = community(again);
        assertEquals(3, ((ViewGroup) ((ViewGroup) offline.getView().findViewById(R.id.pager_tabstrip)).getChildAt(0))
                .getChildCount());
        // The cached list of forum 1 matches the 10 titles of page 1 as first seen, not the 11
        // after paging.
        assertEquals(page1, titles(forum(offline, 1)));
        assertEquals(1, posts(forum(offline, 3)).getDataSize());
        ViewPager cached = (ViewPager) ((ViewGroup) offline.getView().findViewById(R.id.convenientBanner)).getChildAt(0);
        // The banner adapter can be set later than the lists, so the test polls for both cached
        // banners.
        assertTrue(again.waitFor(() -> cached.getAdapter() != null && cached.getAdapter().getCount() == 2, 5000));
    }

    @Test
    public void searchPostsPaged() {
        community(phone).getView().findViewById(R.id.btn_search).performClick();
        phone.settle();
        phone.top(PostSearchAty.class).recreate();// 转屏: 恢复的搜索页不再叠一个新的
        phone.settle();
        PostSearchAty search = phone.top(PostSearchAty.class);
        // Only one fragment may sit in the container after recreation.
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.fragment_container)).getChildCount());
        EditText query = search.findViewById(R.id.et_query);
        ListView list = search.getSupportFragmentManager().findFragmentByTag("__Tag_Postlist__").getView()
                .findViewById(R.id.listview);
        // With text in the query, the cancel view runs the search; this query matches more than
        // one page.
        query.setText("。");
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(phone.waitFor(() -> posts(list).getDataSize() == 10, 5000));
        // 13 results arrive as a page of 10 and then 3.
        scrollToEnd(list, 13);
        query.setText("胰岛素");
        search.findViewById(R.id.tv_cancel).performClick();
        // A new query replaces the list with its 7 results instead of adding them to the old ones.
        assertTrue(phone.waitFor(() -> posts(list).getDataSize() == 7, 5000));
        // The titles are passed as the failure message, so a mismatch shows the whole list.
        assertTrue(titles(list), titles(list).startsWith("新手必读: 胰岛素笔的正确使用方法|胰岛素开封后能放多久?|"));
    }

    @Test
    public void readAndSharePost() {
        ListView list = forum(community(phone), 1);
        // Row 1 opens post 2, as the loaded URL base + "post/2" shows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        phone.settle();
        PostDetailAty detail = phone.top(PostDetailAty.class);
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.common_web_browser_layout)).getChildAt(1);
        assertEquals(api.getBaseUrl() + "post/2", shadowOf(web).getLastLoadedUrl());
        // The right icon shares the post, and success is reported only by a toast.
        detail.findViewById(R.id.iv_right_view).performClick();
        phone.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
