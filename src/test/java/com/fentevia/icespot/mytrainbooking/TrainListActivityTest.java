/*
 * Tests the train list that a search opens, against a new RailwayServer in each test. The cases
 * are a morning search where only some rows get a ticket button, the back button, an evening
 * search, and a server that answers every request with 503. search fills MainActivity2 for a fixed
 * date at the given hour. It returns the list once rows have loaded or a toast has shown.
 */
package com.fentevia.icespot.mytrainbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import railway.RailwayServer;

/**
 * The 1000dp-high screen gives the RecyclerView room to lay out more rows. rows() reads only the
 * child views it has laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TrainListActivityTest {

    private RailwayServer server;

    @Before
    public void startServer() throws Exception {
        server = new RailwayServer();
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static TrainListActivity search(int hour, int startArea, int start, int endArea, int end) throws Exception {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Month 11 is December, counting from 0, so every search here is for 2026/12/23 at the
        // given hour, minute 00.
        Screens.search(main, 2026, 11, 23, hour, 0, startArea, start, endArea, end);
        return Screens.trainList(main);
    }

    // Each row's train and whether its ticket button shows
    private static String rows(TrainListActivity list) {
        RecyclerView view = list.findViewById(R.id.my_recycler_view);
        StringBuilder rows = new StringBuilder();
        // Each row adds its train text, then 訂票 if the ticket button is visible, then a semicolon,
        // e.g. 101山線 訂票;.
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.codeLineTextView)).getText())
                    .append(row.findViewById(R.id.ticketTextView).getVisibility() == View.VISIBLE ? " 訂票" : "").append(";");
        }
        return rows.toString();
    }

    @Test
    public void searchListsTheTrainsOfTheWindowWithTicketButtonsOnBookableOnes() throws Exception {
        // Wednesday 臺北 → 新竹 from 06:00 to 10:00
        TrainListActivity list = search(6, 0, 0, 0, 2);
        assertEquals("臺北 → 新竹", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals("101山線 訂票;511海線 訂票;1131;", rows(list));

        Screens.click(list, R.id.img_back);
        assertTrue(list.isFinishing());
    }

    @Test
    public void lateSearchWindowEndsAt2359() throws Exception {
        assertEquals("123山線 訂票;", rows(search(20, 0, 0, 1, 0)));
    }

    @Test
    public void serverErrorIsReported() throws Exception {
        // The timetable server is busy
        server.shutdown();
        server = new RailwayServer() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets a 503 whatever its path, so the list shows the 查詢失敗 toast
                // instead of rows.
                return new MockResponse().setResponseCode(503);
            }
        };
        server.start();
        search(6, 0, 0, 0, 2);
        assertEquals("查詢失敗", ShadowToast.getTextOfLatestToast());
    }
}
