/*
 * Drives the community features end to end. Each test logs in, launches the main screen and moves
 * through the app by tapping views found by their text or id. It then checks both what the screens
 * show and what the server store holds: posts, comments, likes and inquiries. The helpers wrap
 * clicks and touches so every action ends with host.settle and returns the activity now on top.
 * started instead reads the next started intent before the host follows it, for screens that leave
 * the app. Some tests put data into the store directly before logging in, and closeScreens
 * finishes every open activity afterwards.
 */
package com.lanlalor.lanlalor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanlalor.lanlalor.activities.EditInquiryPostActivity;
import com.lanlalor.lanlalor.activities.EditSalePostActivity;
import com.lanlalor.lanlalor.activities.MediaListActivity;
import com.lanlalor.lanlalor.activities.PostDetailActivity;
import com.lanlalor.lanlalor.activities.PostFreeListActivity;
import com.lanlalor.lanlalor.activities.PostSaleListActivity;
import com.lanlalor.lanlalor.activities.PostShopListActivity;
import com.lanlalor.lanlalor.activities.ShopPurchaseWebActivity;
import com.lanlalor.lanlalor.activities.SearchPostActivity;
import com.lanlalor.lanlalor.activities.WriteCastPostActivity;
import com.lanlalor.lanlalor.activities.WritePostActivity;
import com.lanlalor.lanlalor.activities.WriteInquiryActivity;
import com.lanlalor.lanlalor.activities.YoutubeFullScreenActivity;
import com.lanlalor.lanlalor.fragments.PostMainFragment;
import com.lanlalor.lanlalor.widget.category.ExpandableGridView;
import com.lanlalor.lanlalor.widget.payment.PaymentWebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import stubs.host.AppHost;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A narrow but very tall screen, so feeds and lists lay out enough rows at once for find to reach
 * text far down the list.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class CommunityTest extends AppTestBase {
    /**
     * Set by community or by a test itself; the helpers that take the main screen need it assigned
     * first.
     */
    private Activity main;

    /** finishes the screens left open, so that their event listeners go with them */
    @After
    public void closeScreens() {
        // Finishes the top activity and settles, repeating until the host reports none on top;
        // settling after each finish lets the next activity become current.
        for (Activity a; (a = host.current()) != null; host.settle()) a.finish();
    }

    /** logs in, starts the app and opens the community tab; returns the tab's view */
    private View community() {
        // Logging in before launch makes the main screen start as the logged-in driver.
        logIn();
        main = host.launch();
        main.findViewById(R.id.action_bottom_navigation_menu4).performClick();
        host.settle();
        // The tab is the PostMainFragment among the support fragments; if the menu click did not
        // add it, the test fails here.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof PostMainFragment) return f.getView();
        throw new AssertionError("no community tab");
    }

    /** clicks the view showing the text as a user taps it: a list row or the nearest clickable view */
    private Activity tap(View root, String text) {
        press(root, text);
        return host.settle();
    }

    /** what the tap started, read before the host follows it */
    private Intent started(View root, String text) {
        press(root, text);
        // Idling the main looper runs the click's posted work without settle, so the started
        // intent is still queued on the application's shadow and can be read instead of followed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    private void press(View root, String text) {
        View v = find(root, text);
        assertNotNull(text + " in" + AppHost.texts(root), v);
        // Walks up from the matched view, starting with the view itself. The first view with a
        // click listener is clicked. Otherwise, a view whose parent is an AdapterView fires that
        // list's item click at its position. If neither is found before the root, nothing happens
        // and the caller's later assertions fail.
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.hasOnClickListeners()) {
                p.performClick();
                return;
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                list.performItemClick(p, list.getPositionForView(p), 0);
                return;
            }
        }
    }

    private Activity tap(Activity a, String text) {
        return tap(a.getWindow().getDecorView(), text);
    }

    private Activity click(Activity a, int id) {
        return click(a.getWindow().getDecorView(), id);
    }

    private Activity click(View root, int id) {
        root.findViewById(id).performClick();
        return host.settle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private Activity confirm() {
        // Confirms the dialog now showing by tapping its confirm button text.
        return tap(AppHost.dialog().getWindow().getDecorView(), "확인");
    }

    /** answers the image picker that the screen opened with a small image in the app's cache */
    private Activity pickImage(Activity a) throws Exception {
        // Uptime in the name gives each pick its own file, so repeated picks in one test do not
        // overwrite each other.
        File file = new File(a.getCacheDir(), "pick" + SystemClock.uptimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap is enough to make a real JPEG that the screen can decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        return host.settle();
    }

    /** the list row of a RecyclerView that shows the text */
    private static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull(text + " in" + AppHost.texts(root), v);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private JSONObject postTitled(String title) {
        // Scans in the map's order and returns the first post with that title, or null.
        for (JSONObject p : store().posts.values()) if (title.equals(p.optString("title"))) return p;
        return null;
    }

    /** a sale post about the registry car with this plate, as the server stores one */
    private void salePost(String id, String title, String plate, long time) {
        JSONObject car = Store.o("car_id", "c-" + plate, "company", "현대", "model", "쏘나타", "submodel", "쏘나타 DN8", "plate_number", plate, "reg_date", "202003");
        // The owner is copied from the post titled 첫 글입니다, so these sale posts belong to that same
        // user and not to the logged-in driver.
        store().posts.put(id, Store.o("id", id, "_owner", postTitled("첫 글입니다").optString("_owner"), "post_type_id", 10, "title", title,
                "content", "연락 주세요", "read_count", 0, "created_at", time, "_likes", new JSONArray(), "pictures", new JSONArray(),
                "inquiry", Store.o("category_id", 2, "category", "내차팔기", "price", 1500, "mileage", 30000, "car", car)));
    }

    private JSONObject newestPost() {
        // Keeps the last value the map yields; this is the newest post only while the store's map
        // iterates in insertion order.
        JSONObject last = null;
        for (JSONObject p : store().posts.values()) last = p;
        return last;
    }

    @Test
    public void theCommunityTabShowsTheFeedAndOpensItsListsAndSearch() {
        View tab = community();
        String shown = AppHost.texts(tab);
        // The feed must show post titles from several sections, the cast section among them.
        for (String s : new String[]{"첫 글입니다", "제휴 문의 안내", "캐스트", "겨울철 타이어 관리"}) assertTrue(shown, shown.contains(s));

        tab.findViewById(R.id.vg_cast_container).findViewById(R.id.tv_more).performClick();
        Activity media = host.settle();
        assertEquals(MediaListActivity.class, media.getClass());
        host.back();
        // The free board's footer sits two levels above its title text and acts on touches, so it
        // is tapped with touch and not with performClick.
        Activity free = touch(((View) find(tab, "자유게시판").getParent().getParent()).findViewById(R.id.footer_container));
        assertEquals(PostFreeListActivity.class, free.getClass());
        host.back();

        ((EditText) tab.findViewById(R.id.et_search_box)).setText("점검");
        tab.findViewById(R.id.iv_search).performClick();
        Activity search = host.settle();
        assertEquals(SearchPostActivity.class, search.getClass());
        // The keyword is expected to match exactly two stored posts.
        assertTrue(screen(search), screen(search).contains("2건의 검색 결과"));

        host.back();
        Activity detail = tap(tab, "겨울철 타이어 관리");
        assertEquals(PostDetailActivity.class, detail.getClass());
    }

    @Test
    public void aPostWithFivePhotosIsWrittenEditedKeepingTheChosenOnesAndDeleted() throws Exception {
        View community = community();
        Activity write = click(main, R.id.fab_write_free_post);
        assertEquals(WritePostActivity.class, write.getClass());
        ((Spinner) write.findViewById(R.id.sp_post_type)).setSelection(1);
        type(write, R.id.et_title, "엔진 소리");
        type(write, R.id.et_content, "시동 걸 때 소리가 납니다");
        // Each pass opens the photo menu, chooses the album entry and answers the picker; after
        // the fifth photo, the add button is expected to be gone.
        for (int i = 0; i < 5; i++) {
            tap(click(write, R.id.iv_pick_photo), "앨범");
            pickImage(write);
        }
        assertEquals(View.GONE, write.findViewById(R.id.iv_pick_photo).getVisibility());
        click(write, R.id.tv_complete);
        JSONObject post = newestPost();
        assertEquals("엔진 소리", post.optString("title"));
        assertEquals(11, post.optInt("post_type_id"));
        assertEquals(5, post.optJSONArray("pictures").length());
        // a post of another board written next: editing the first keeps its own board
        Activity free = click(main, R.id.fab_write_free_post);
        ((Spinner) free.findViewById(R.id.sp_post_type)).setSelection(0);
        type(free, R.id.et_title, "자유 글");
        type(free, R.id.et_content, "반갑습니다");
        click(free, R.id.tv_complete);
        assertEquals(1, newestPost().optInt("post_type_id"));

        Activity detail = tap(community, "엔진 소리");
        Activity edit = tap(click(detail, R.id.iv_more), "수정하기");
        assertEquals(WritePostActivity.class, edit.getClass());
        ViewGroup photos = edit.findViewById(R.id.photo_container);
        // Six children: the five photos and one other view in the container.
        assertEquals(6, photos.getChildCount());
        // Each photo view carries its URL as its tag, so the check below can show that this URL is
        // gone from the saved post.
        String removed = (String) photos.getChildAt(0).getTag();
        click(photos.getChildAt(0), R.id.iv_close);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_pick_photo).getVisibility());
        click(edit, R.id.tv_complete);
        // post is the object fetched before the edit, so reading it again depends on the store
        // updating the post in place.
        JSONArray kept = post.optJSONArray("pictures");
        // Five photos minus the one removed leaves four.
        assertEquals(4, kept.length());
        for (int i = 0; i < kept.length(); i++) assertFalse(removed.equals(kept.optJSONObject(i).optString("url")));
        assertEquals(11, post.optInt("post_type_id"));

        tap(click(detail, R.id.iv_more), "삭제하기");
        confirm();
        assertNull(store().posts.get(post.optString("id")));
        // Deleting also finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aCastPostIsWrittenWithItsVideoAddress() {
        community();
        Activity write = click(main, R.id.fab_write_cast_post);
        assertEquals(WriteCastPostActivity.class, write.getClass());
        type(write, R.id.et_title, "세차 팁");
        type(write, R.id.et_url, "https://youtu.be/abcdefghijk");
        type(write, R.id.et_content, "손세차 요령");
        click(write, R.id.tv_complete);
        JSONObject post = newestPost();
        assertEquals(2, post.optInt("post_type_id"));
        // The cast post stores the video URL and the text joined by a blank line.
        assertEquals("https://youtu.be/abcdefghijk\n\n손세차 요령", post.optString("content"));
    }

    @Test
    public void aPostIsReadLikedAndCommentedOnWithOlderCommentsAndOwnCommentsEditedAndDeleted() {
        JSONObject post = postTitled("첫 글입니다");
        String admin = post.optString("_owner");
        // 21 comments by the post's owner, with created_at rising from 1000 to 21000.
        for (int i = 1; i <= 21; i++)
            store().comments.put("old" + i, Store.o("id", "old" + i, "_post", post.optString("id"), "_owner", admin, "content", "댓글 " + i, "created_at", 1000L * i));
        View tab = community();
        Activity detail = tap(tab, "첫 글입니다");
        assertEquals(PostDetailActivity.class, detail.getClass());
        // Opening the detail once counts one read.
        assertEquals(1, post.optInt("read_count"));
        String shown = screen(detail);
        // The count shows 21, but the first page leaves out the oldest comment, 댓글 1. The trailing
        // space keeps 댓글 2 and 댓글 1 from matching inside 댓글 21.
        assertTrue(shown, shown.contains("자유롭게 이야기 나눠요.") && shown.contains("댓글 21") && shown.contains("댓글 2 ") && !shown.contains("댓글 1 "));

        // Loading the older comments brings in comment 1.
        click(detail, R.id.vg_comment_more);
        assertNotNull(screen(detail), find(detail.getWindow().getDecorView(), "댓글 1"));

        // Like toggles: the likes array goes to one entry, then back to zero on the second click.
        click(detail, R.id.tv_action_like);
        assertEquals(1, post.optJSONArray("_likes").length());
        assertTrue(screen(detail), screen(detail).contains("좋아요 1"));
        click(detail, R.id.tv_action_like);
        assertEquals(0, post.optJSONArray("_likes").length());

        type(detail, R.id.et_input_box, "저도 궁금합니다");
        click(detail, R.id.tv_send);
        JSONObject mine = null;
        for (JSONObject c : store().comments.values()) if ("저도 궁금합니다".equals(c.optString("content"))) mine = c;
        assertNotNull(mine);
        assertTrue(screen(detail), screen(detail).contains("댓글 22"));

        // The comment's own row holds its menu button, so it is reached through row before edit is
        // chosen.
        tap(click(row(detail.getWindow().getDecorView(), "저도 궁금합니다"), R.id.iv_comment_more), "수정하기");
        type(detail, R.id.et_input_box, "해결했습니다");
        click(detail, R.id.tv_send);
        assertEquals("해결했습니다", mine.optString("content"));
        assertNotNull(screen(detail), find(detail.getWindow().getDecorView(), "해결했습니다"));

        tap(click(row(detail.getWindow().getDecorView(), "해결했습니다"), R.id.iv_comment_more), "삭제하기");
        confirm();
        // Back to the 21 comments put in before the driver's own comment was added and removed.
        assertEquals(21, store().comments.size());
        assertTrue(screen(detail), screen(detail).contains("댓글 21") && !screen(detail).contains("해결했습니다"));
    }

    @Test
    public void aCastPostPlaysItsVideoFullScreenAndALinkShowsItsPreview() {
        View tab = community();
        Activity detail = tap(tab, "겨울철 타이어 관리");
        assertTrue(screen(detail), screen(detail).contains("dQw4w9WgXcQ"));
        Activity video = tap(detail, "[ ]");
        assertEquals(YoutubeFullScreenActivity.class, video.getClass());
        assertTrue(screen(video), screen(video).contains("dQw4w9WgXcQ (PLAYING)"));

        // The host part comes from a system property; the preview is expected to show the page
        // name company and 127.0.0.1.
        String link = "http://" + System.getProperty("lanlalor.web.host") + "/app_pages/company.htm";
        store().posts.put("plink", Store.o("id", "plink", "_owner", postTitled("첫 글입니다").optString("_owner"), "post_type_id", 1, "title", "회사 소개",
                "content", "참고: " + link, "read_count", 0, "created_at", 5L, "_likes", new JSONArray(), "pictures", new JSONArray()));
        // Opened by id through the activity's own intent factory, without going back through the
        // feed.
        Activity linked = host.start(PostDetailActivity.newIntent(AppHost.app(), "plink", true));
        assertTrue(screen(linked), screen(linked).contains("| company | 127.0.0.1"));
    }

    @Test
    public void aSalePostIsWrittenWithTheCarsDataEditedAndAskedAboutToTheManager() {
        community();
        Activity write = click(main, R.id.fab_write_sale_post);
        assertEquals(WriteInquiryActivity.class, write.getClass());
        type(write, R.id.et_title, "쏘나타 팝니다");
        type(write, R.id.et_mileage, "42000");
        type(write, R.id.et_hope_price, "1800");
        type(write, R.id.et_content, "관리 잘 된 차입니다");
        click(write, R.id.rd_accident_free);
        // Completing the sale form returns to the main screen.
        assertEquals(main, click(write, R.id.tv_complete));
        JSONObject post = newestPost(), inquiry = post.optJSONObject("inquiry");
        assertEquals(10, post.optInt("post_type_id"));
        assertEquals(1800, inquiry.optInt("price"));
        assertEquals(42000, inquiry.optInt("mileage"));
        // The form sets no plate, so the car data is expected to come from the driver's car on the
        // server.
        assertEquals("12가3456", inquiry.optJSONObject("car").optString("plate_number"));

        // The price is shown with a thousands separator and unit: 1800 becomes 1,800 만원.
        Activity detail = tap(main, "1,800 만원");
        assertEquals(PostDetailActivity.class, detail.getClass());
        assertTrue(screen(detail), screen(detail).contains("[내차팔기] 쏘나타 팝니다") && screen(detail).contains("현대 쏘나타 DN8"));
        Activity edit = tap(click(detail, R.id.iv_more), "수정하기");
        assertEquals(EditSalePostActivity.class, edit.getClass());
        type(edit, R.id.et_hope_price, "1700");
        // Saving the edit returns to the same detail screen, which then shows 1,700.
        assertEquals(detail, click(edit, R.id.tv_complete));
        assertEquals(1700, inquiry.optInt("price"));
        assertTrue(screen(detail), screen(detail).contains("1,700 만원"));

        // Touching the inquiry area records one inquiry on the server and opens a confirm dialog.
        touch(detail.findViewById(R.id.vg_post_to_inquiry));
        assertEquals(1, store().inquiries.size());
        assertTrue(screen(detail), screen(detail).contains("판매자와의 오픈채팅으로 이동하시겠습니까?"));
        // Confirming opens a chat outside the app, so the intent is read through started and not
        // followed.
        Intent chat = started(AppHost.dialog().getWindow().getDecorView(), "확인");
        assertEquals("http://pf.kakao.com/_exampleChannel/chat", chat.getDataString());
    }

    @Test
    public void aRepairPostIsWrittenWithTheCarsDataAndEdited() {
        community();
        Activity write = click(main, R.id.fab_write_inquiry_post);
        assertEquals(WriteInquiryActivity.class, write.getClass());
        type(write, R.id.et_title, "브레이크 소음");
        type(write, R.id.et_estimate, "브레이크 패드");
        type(write, R.id.et_content, "밟을 때 끽 소리");
        click(write, R.id.tv_complete);
        JSONObject post = newestPost();
        assertEquals(11, post.optInt("post_type_id"));
        assertEquals("브레이크 패드", post.optJSONObject("inquiry").optString("repair_item"));
        assertTrue(post.optJSONObject("inquiry").has("car"));

        Activity detail = tap(main, "브레이크 소음");
        Activity edit = tap(click(detail, R.id.iv_more), "수정하기");
        assertEquals(EditInquiryPostActivity.class, edit.getClass());
        type(edit, R.id.et_content, "교체 견적 부탁드립니다");
        click(edit, R.id.tv_complete);
        assertEquals("교체 견적 부탁드립니다", post.optString("content"));
        assertTrue(screen(detail), screen(detail).contains("교체 견적 부탁드립니다"));
    }

    @Test
    public void theSaleListOfACarFoundBySearchPagesByCursorAndKeepsToThatCar() {
        // 22 sale posts for one plate with times 1000 to 22000, and one for another plate with a
        // later time.
        for (int i = 1; i <= 22; i++) salePost("s" + i, "쏘나타 판매 " + i + "호", "12가3456", 1000L * i);
        salePost("other", "아반떼 판매", "34나5678", 100000L);
        logIn();
        main = host.launch();
        Activity search = click(main, R.id.iv_top_search);
        type(search, R.id.et_car_number, "12가3456");
        Activity result = click(search, R.id.register);
        View section = find(result.getWindow().getDecorView(), "판매중개");
        while (!(section instanceof ExpandableGridView)) section = (View) section.getParent();
        Activity list = touch(section.findViewById(R.id.footer_container));
        assertEquals(PostSaleListActivity.class, list.getClass());
        // The newest post, number 22, comes first; reg_date 202003 shows as 20년식, and mileage
        // 30000 as 30,000 km.
        assertTrue(screen(list), screen(list).contains("쏘나타 판매 22호") && screen(list).contains("| 쏘나타 DN8 (20년식) | 30,000 km"));
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) ((ViewGroup) list.findViewById(R.id.recycler_view)).getChildAt(0);
        // Two large scrolls reach the list end twice, loading further pages by cursor until post 1
        // appears, while the other plate's post never does.
        for (int page = 0; page < 2; page++) {
            rows.scrollBy(0, 100000);
            host.settle();
        }
        String shown = screen(list);
        assertTrue(shown, shown.contains("쏘나타 판매 1호") && !shown.contains("아반떼 판매"));

        // The shop list is not limited to one car, so the other plate's post shows there.
        Activity shops = host.start(new Intent(AppHost.app(), PostShopListActivity.class));
        assertTrue(screen(shops), screen(shops).contains("아반떼 판매"));
    }

    @Test
    public void aPostIsSharedThroughKakaoFacebookAndOtherApps() {
        View tab = community();
        Activity detail = tap(tab, "첫 글입니다");
        String id = postTitled("첫 글입니다").optString("id");

        Intent kakao = started(click(detail, R.id.iv_share).getWindow().getDecorView(), "카카오톡으로 공유");
        assertEquals("kakaolink", kakao.getData().getScheme());
        assertEquals("3926", kakao.getData().getQueryParameter("template_id"));

        Intent facebook = started(click(detail, R.id.iv_share).getWindow().getDecorView(), "페이스북으로 공유");
        assertEquals("www.facebook.com", facebook.getData().getHost());
        // Each share link uses the app's own scheme with the post type, id and a per-channel
        // utm_source.
        assertEquals("lanlalor://link?type=post&id=" + id + "&utm_source=facebook", facebook.getData().getQueryParameter("u"));

        Intent etc = started(click(detail, R.id.iv_share).getWindow().getDecorView(), "다른 앱으로 공유");
        Intent send = etc.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("lanlalor://link?type=post&id=" + id + "&utm_source=etc", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePaymentScreenLoadsThePaymentPage() throws Exception {
        logIn();
        Intent pay = new Intent(AppHost.app(), ShopPurchaseWebActivity.class).putExtra("KEY_TITLE", AppHost.app().getString(R.string.text_payment));
        Activity page = host.start(pay);
        assertTrue(screen(page), screen(page).contains("결제"));
        android.webkit.WebView web = page.findViewById(R.id.webview);
        // The payment page is loaded from the bundled assets.
        assertEquals("file:///android_asset/www/IAMPortPay.html", shadowOf(web).getLastLoadedUrl());
        // the parameters handed to the page are JSON that it can parse
        java.lang.reflect.Field params = PaymentWebViewClient.class.getDeclaredField("payParams");
        params.setAccessible(true);
        assertEquals("123-456", new JSONObject((String) params.get(shadowOf(web).getWebViewClient())).getString("buyer_postcode"));
        assertNotNull(page.getAssets().open("www/IAMPortPay.html"));
    }

    @Test
    public void mistakesTheFormsCheckShowTheAppsOwnMessages() {
        community();
        Activity write = click(main, R.id.fab_write_free_post);
        type(write, R.id.et_content, "제목 없이");
        // Without a title, the complete button stays disabled.
        assertFalse(write.findViewById(R.id.tv_complete).isEnabled());
        host.back();
        // Leaving the unfinished form asks for confirmation first.
        tap(AppHost.dialog().getWindow().getDecorView(), "확인");

        Activity cast = click(main, R.id.fab_write_cast_post);
        type(cast, R.id.et_title, "영상");
        type(cast, R.id.et_url, "youtube 아님");
        click(cast, R.id.tv_complete);
        assertTrue(screen(cast), screen(cast).contains("올바른 주소가 아닙니다."));
        // Neither form saved a post, so the store still holds its four posts.
        assertEquals(4, store().posts.size());

        // An unknown post id leaves sending disabled and offers a refresh.
        Activity detail = host.start(PostDetailActivity.newIntent(AppHost.app(), "nope", true));
        assertFalse(detail.findViewById(R.id.tv_send).isEnabled());
        assertTrue(screen(detail), screen(detail).contains("새로고침"));
    }
}
