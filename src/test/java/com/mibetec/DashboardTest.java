/*
 * Exercises the dashboard's five list pages (my area, trending, resolved, change agents and action
 * heroes), along with their tab counts, paging, pull to refresh, offline copies and the sound menu
 * item. The helpers reach inside the activity: page finds a fragment by its class, pullToRefresh
 * calls a SwipeRefreshLayout's stored listener, and ReflectionHelpers reads fragment fields such
 * as compArrayList and slide_mp. Several tests hold calls, trigger a refresh or a scroll to the
 * end, then release the calls and check that no trending ticket is listed twice.
 */
package com.mibetec;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mibetec.BMCSanjogV2.R;
import com.mibetec.Common.AppCommon;
import com.mibetec.connection.AppController;
import com.mibetec.dashboard.DashboardActivity;
import com.mibetec.dashboard.MyareaActivity;
import com.mibetec.dashboard.TrendingActivity;
import com.mibetec.model.ComplaintDataObjecct;
import com.mibetec.login.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's five tabs, and the sound setting from its menu.
 */
public class DashboardTest extends AppRun {

    /**
     * Builds the dashboard for whoever is signed in at the time; tests that need a user call login
     * first.
     */
    private static DashboardActivity openDashboard() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private static RecyclerView list(DashboardActivity dashboard, int id) {
        return (RecyclerView) dashboard.findViewById(id);
    }

    private static String text(DashboardActivity dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first fragment of the given class. If there is none it throws AssertionError
     * naming the class, so it never returns null.
     */
    private static <T extends Fragment> T page(DashboardActivity dashboard, Class<T> type) {
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not a page");
    }

    private static void pullToRefresh(DashboardActivity dashboard, int id) {
        // Reads the private mListener field and calls onRefresh directly, with no swipe gesture.
        // This step does not turn the spinner on, which is why pullEach sets it by hand.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(dashboard.findViewById(id), "mListener").onRefresh();
    }

    @Test
    public void guestSeesListsAndIsAskedToLogInForMyArea() throws Exception {
        DashboardActivity dashboard = openDashboard();
        // The tab count views are waited for because they are not there straight after setup.
        waitFor(() -> dashboard.findViewById(R.id.tab_rec_cnt1) != null);
        // A guest still sees the trending total, 14, while the my-area list stays empty behind the
        // skip layout and its login button.
        assertEquals("14", text(dashboard, R.id.tab_rec_cnt1));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.skipLayout).getVisibility());
        assertEquals(0, list(dashboard, R.id.recycle_view_myarea).getAdapter().getItemCount());
        dashboard.findViewById(R.id.loginBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsPageOnScrollingAndRefreshOnPull() throws Exception {
        login("9876543210");
        DashboardActivity dashboard = openDashboard();
        RecyclerView trending = list(dashboard, R.id.recycle_view_trending);
        // The first page holds 10 rows. A long scroll asks for the next page, bringing the total
        // to 14.
        waitFor(() -> trending.getAdapter().getItemCount() == 10);
        trending.scrollBy(0, 100000);
        waitFor(() -> trending.getAdapter().getItemCount() == 14);
        // Fewer than ten action heroes: one page, with no progress row after it.
        waitFor(() -> list(dashboard, R.id.actionHeros_recycle_view).getAdapter().getItemCount() == 3);

        waitFor(() -> dashboard.findViewById(R.id.tab_rec_cnt) != null);
        // The my-area tab reads 6 before the extra complaint is filed and 7 after the pull, since
        // the screen learns of it only on refresh.
        assertEquals("6", text(dashboard, R.id.tab_rec_cnt));
        JSONObject complaint = new JSONObject().put("strCompDetails", "Broken footpath slab")
                .put("strCatagory", "6").put("strType", "1").put("strWardValue", "1").put("strAreaValue", "2")
                .put("strLastUpdateBy", "2").put("strApplicantName", "Ravi Kumar").put("image", "");
        backendPost("complainRegistration", complaint);
        pullToRefresh(dashboard, R.id.myareaswipeRefresh);
        waitFor(() -> text(dashboard, R.id.tab_rec_cnt).equals("7"));
        RecyclerView myArea = list(dashboard, R.id.recycle_view_myarea);
        waitFor(() -> myArea.getChildCount() > 0);
        // The new complaint is expected in the first row.
        assertTrue(((TextView) myArea.getChildAt(0).findViewById(R.id.txtCompDetail)).getText().toString().contains("Broken footpath slab"));
    }

    @Test
    public void offlineShowsCachedCopyAndTip() throws Exception {
        login("9876543210");
        DashboardActivity online = openDashboard();
        waitFor(() -> list(online, R.id.recycle_view_trending).getAdapter().getItemCount() == 10
                && online.findViewById(R.id.tab_rec_cnt) != null);
        // With the server stopped and the connection off, the second dashboard can only show what
        // the first one left behind. That is why its counts and its 10 trending rows match the
        // online ones.
        server.stop();
        setOnline(false);
        DashboardActivity offline = openDashboard();
        waitFor(() -> offline.findViewById(R.id.tab_rec_cnt1) != null && offline.findViewById(R.id.tab_rec_cnt) != null);
        assertEquals("14", text(offline, R.id.tab_rec_cnt1));
        assertEquals("6", text(offline, R.id.tab_rec_cnt));
        assertEquals(10, list(offline, R.id.recycle_view_trending).getAdapter().getItemCount());
        View page = page(offline, TrendingActivity.class).getView();
        assertTrue(((TextView) page.findViewById(R.id.tip_text)).getText().toString().contains("Data Connection is not available"));
    }

    /**
     * The refresh layouts of the five pages, pulled in this order by pullEach.
     */
    private static final int[] PULLS = {R.id.myareaswipeRefresh, R.id.trendingswipeRefresh, R.id.resolvedswipeRefresh,
            R.id.changeAgentswipeRefresh, R.id.actionHerosswipeRefresh};

    private static void pullEach(DashboardActivity dashboard) throws Exception {
        for (int id : PULLS) {
            ((SwipeRefreshLayout) dashboard.findViewById(id)).setRefreshing(true);
            pullToRefresh(dashboard, id);
        }
        // Passes only when every layout has stopped refreshing; otherwise it waits on.
        waitFor(() -> Arrays.stream(PULLS).noneMatch(id -> ((SwipeRefreshLayout) dashboard.findViewById(id)).isRefreshing()));
    }

    @Test
    public void failedOrOfflineRefreshStopsTheSpinner() throws Exception {
        login("9876543210");
        DashboardActivity dashboard = openDashboard();
        waitFor(() -> list(dashboard, R.id.actionHeros_recycle_view).getAdapter().getItemCount() == 3
                && list(dashboard, R.id.changeagent_recycle_view).getAdapter().getItemCount() > 0);
        // The first round runs while still online with the server stopped, so requests fail.
        // Clearing the request queue's cache before the offline round leaves no stored reply to
        // fall back on.
        server.stop();
        pullEach(dashboard);
        AppController.getInstance().getRequestQueue().getCache().clear();
        setOnline(false);
        pullEach(dashboard);
    }

    /**
     * Opens the dashboard on Trending's first page, then holds every call until openGate().
     */
    private DashboardActivity trendingOnHold() throws Exception {
        // No login here: the trending page is the same for a guest. Calls are held only after the
        // first 10 rows have arrived, so only later requests wait.
        DashboardActivity dashboard = openDashboard();
        waitFor(() -> list(dashboard, R.id.recycle_view_trending).getAdapter().getItemCount() == 10);
        holdCalls("/");
        return dashboard;
    }

    private static void scrollToTheEndAndWait(RecyclerView list) {
        // Scrolling up slightly and then far down gives a fresh movement to the end. The main
        // looper then advances 2.1 seconds so that delayed work runs while calls are still held.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /**
     * Lets the held calls through, waits for their replies and checks that no ticket is listed twice.
     */
    private void assertEachTicketOnceAfterTheReplies(DashboardActivity dashboard) throws Exception {
        openGate();
        // After the gate opens, the test waits until no request tagged json_obj_req is pending, so
        // every held reply has been handled.
        waitFor(() -> !pending("json_obj_req"));
        List<ComplaintDataObjecct> rows = ReflectionHelpers.getField(page(dashboard, TrendingActivity.class), "compArrayList");
        // Null entries are skipped before the ticket ids are taken.
        List<String> tickets = rows.stream().filter(Objects::nonNull).map(ComplaintDataObjecct::getTICKET_ID).collect(Collectors.toList());
        // Any repeated ticket makes the distinct count smaller than the list size, for example 14
        // distinct among 15 entries.
        assertEquals(tickets.size(), tickets.stream().distinct().count());
    }

    @Test
    public void pageAskedWhileARefreshIsPendingIsMergedByItsOwnKind() throws Exception {
        DashboardActivity dashboard = trendingOnHold();
        // The pull is held, and then a page is asked for by scrolling, so both replies arrive
        // together once the gate opens.
        pullToRefresh(dashboard, R.id.trendingswipeRefresh);
        scrollToTheEndAndWait(list(dashboard, R.id.recycle_view_trending));
        assertEachTicketOnceAfterTheReplies(dashboard);
    }

    @Test
    public void scrollingOnBeforeThePageArrivesAsksForItOnce() throws Exception {
        DashboardActivity dashboard = trendingOnHold();
        scrollToTheEndAndWait(list(dashboard, R.id.recycle_view_trending));
        // The second scroll comes before the first page request has any reply, and the list must
        // still end up with each ticket once.
        scrollToTheEndAndWait(list(dashboard, R.id.recycle_view_trending));
        assertEachTicketOnceAfterTheReplies(dashboard);
    }

    @Test
    public void leavingRightAfterScrollingToTheEndIsSafe() throws Exception {
        login("9876543210");
        ActivityController<DashboardActivity> screen = Robolectric.buildActivity(DashboardActivity.class).setup();
        RecyclerView trending = list(screen.get(), R.id.recycle_view_trending);
        waitFor(() -> trending.getAdapter().getItemCount() == 10);
        // The activity is destroyed right after the end-of-list scroll. Three seconds of looper
        // time then let any delayed work run, and the test passes as long as nothing throws.
        trending.scrollBy(0, 100000);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void soundSettingSwitchesTheRefreshSound() throws Exception {
        DashboardActivity dashboard = openDashboard();
        // The players are read before the first tap. Only the trending player's state is checked.
        MediaPlayer slide = ReflectionHelpers.getField(page(dashboard, MyareaActivity.class), "slide_mp");
        MediaPlayer trendingSlide = ReflectionHelpers.getField(page(dashboard, TrendingActivity.class), "slide_mp");
        // The first tap turns sound off, stored as the string "false". With sound off, a refresh
        // leaves the player PREPARED; after the second tap it reaches STARTED.
        shadowOf(dashboard).clickMenuItem(R.id.menuSound);
        assertEquals("false", AppCommon.isSoundEnable(dashboard));
        pullToRefresh(dashboard, R.id.trendingswipeRefresh);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(trendingSlide).getState());
        shadowOf(dashboard).clickMenuItem(R.id.menuSound);
        assertEquals("true", AppCommon.isSoundEnable(dashboard));
        pullToRefresh(dashboard, R.id.trendingswipeRefresh);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(trendingSlide).getState());
    }
}
