/*
 * Checks the message screens against the test server after the first fixture user logs in.
 * MessageCenterActivity lists categories and opens MessageCenterTypeListActivity with a
 * messageCategory extra; that list pages its results through a SmartRefreshLayout and deletes a
 * row on the server. MessageDetailActivity gets a bean holding only a message id, loads the
 * content into a WebView and marks the message read. Tests wait on adapter counts and refresh
 * states because every load is asynchronous.
 */
package com.lornerel.trialfield.module.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lornerel.commonlibrary.bean.MessagesBean;
import com.lornerel.commonlibrary.util.gson.GsonUtils;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.ServerTestBase;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Shadows;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Message centre, a category's messages, paging and delete, read a message. */
public class MessageTest extends ServerTestBase {

    @Test
    public void centreShowsCategoriesAndOpensOne() {
        // The message requests are made for the logged-in user, so each test logs in before
        // opening a screen.
        loginFirstUser();
        MessageCenterActivity activity = start(MessageCenterActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.list_view);
        // The fixture gives four categories; the adapter is filled only after the request returns.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertTrue(texts(list).contains("团队消息"));

        Shadows.shadowOf(list).performItemClick(0);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCenterTypeListActivity.class.getName(), next.getComponent().getClassName());
        // The first row of the list opens category 1.
        assertEquals(1, next.getIntExtra("messageCategory", -1));
    }

    @Test
    public void categoryListsAndDeletes() {
        loginFirstUser();
        MessageCenterTypeListActivity activity = start(MessageCenterTypeListActivity.class,
                new Intent().putExtra("messageCategory", 1));
        RecyclerView list = activity.findViewById(R.id.rv_recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        int before = server.table("messages").size();

        // A RecyclerView gets no layout pass under Robolectric until it is measured and laid out,
        // and before that findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_delete).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The row is removed from the server's table as well as from the list.
        assertEquals(before - 1, server.table("messages").size());
    }

    @Test
    public void loadsPageAfterPageThenRefreshes() {
        loginFirstUser();
        // Eleven copies of message 10 get fresh ids; with the three messages category 4 already
        // has this makes 14, so a page of 10 leaves 4 for the second page.
        for (int i = 0; i < 11; i++) {
            JsonObject copy = server.find("messages", "messageId", 10).deepCopy();
            copy.addProperty("messageId", server.nextId("messages", "messageId"));
            server.table("messages").add(copy);
        }
        MessageCenterTypeListActivity activity = start(MessageCenterTypeListActivity.class,
                new Intent().putExtra("messageCategory", 4));
        RecyclerView list = activity.findViewById(R.id.rv_recyclerView);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The first page holds 10 items and the refresh layout is idle again once it has loaded.
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && refresh.getState() == RefreshState.None);

        // the network is down for the first try of the second page
        loadMoreFails(refresh);
        // The failed second page leaves the first 10 items as they were.
        assertEquals(10, list.getAdapter().getItemCount());
        refresh.autoLoadMore();
        // Retrying requests page two again: 10 + 4 = 14, with no item skipped or repeated.
        waitUntil(() -> list.getAdapter().getItemCount() == 14 && refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        // Refreshing goes back to the first page, so the list is again 10 long.
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && refresh.getState() == RefreshState.None);
    }

    @Test
    public void detailShowsTheMessageAndMarksItRead() {
        loginFirstUser();
        JsonObject unread = server.find("messages", "messageId", 2);
        // The bean carries only messageId 2, so the detail screen must fetch the content itself.
        MessagesBean message = GsonUtils.getGson().fromJson("{messageId:2}", MessagesBean.class);
        MessageDetailActivity activity = start(MessageDetailActivity.class,
                new Intent().putExtra("messageContent", message));
        WebView web = activity.findViewById(R.id.web_view);
        waitUntil(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(unread.get("messageContent").getAsString(), Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
        // unread is the server's row object and is read after the load, so this checks that
        // opening the message set its read flag.
        assertTrue(unread.get("read").getAsBoolean());
    }
}
