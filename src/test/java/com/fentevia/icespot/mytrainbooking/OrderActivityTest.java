/*
 * Tests OrderActivity's booking form against a new RailwayServer in each test. openOrder reaches
 * the form as a user does (search, train list, the first row's ticket button) and waits for the
 * captcha image. send fills the ID, count and code fields and presses the button, and dialog reads
 * a message dialog's text. The cases are empty fields, a wrong code, a wrong ID, a session page
 * without the order form, and a booking that is then cancelled.
 */
package com.fentevia.icespot.mytrainbooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import railway.RailwayServer;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /**
     * Replaced before every test and shut down after it, so the captchas, seats and bookings the
     * server keeps never carry over between tests.
     */
    private RailwayServer server;

    @Before
    public void startServer() throws Exception {
        server = new RailwayServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    // Today's first train 臺北 → 高雄 from 06:00, its ticket button, and the booking's captcha shown
    private static OrderActivity openOrder() throws Exception {
        Calendar today = Calendar.getInstance();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Today's date keeps the booking inside the server's accepted range of today to 14 days
        // ahead. Area 0 station 0 to area 2 station 1 is 臺北 → 高雄.
        Screens.search(main, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 6, 0, 0, 0, 2, 1);
        TrainListActivity list = Screens.trainList(main);
        ((RecyclerView) list.findViewById(R.id.my_recycler_view)).getChildAt(0).findViewById(R.id.ticketTextView).performClick();
        // Robolectric records the started intent without launching it, so the test builds the
        // activity from that intent.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ImageView code = order.findViewById(R.id.codeImageView);
        // The captcha image arrives asynchronously. Once it shows, server.lastCaptcha() holds the
        // code it draws.
        Screens.waitFor(() -> code.getDrawable() != null);
        return order;
    }

    private static void send(OrderActivity order, String pid, String count, String code) {
        order.pid.setText(pid);
        order.count.setText(count);
        order.checkNum.setText(code);
        Screens.click(order, R.id.btn);
    }

    // The text of the newest AlertMessageDialogFragment, once it shows
    private static String dialog(AppCompatActivity activity) throws Exception {
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ab") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("ab");
        return ((TextView) dialog.getView().findViewById(R.id.ft_ticket_select_context)).getText().toString();
    }

    @Test
    public void emptyFieldsAreAskedFor() throws Exception {
        OrderActivity order = openOrder();
        // Each call leaves exactly one field empty, with 1 in the others, to reach each toast in
        // turn.
        send(order, "", "1", "1");
        assertEquals("請輸入身分證字號", ShadowToast.getTextOfLatestToast());
        send(order, "A123456789", "", "1");
        assertEquals("請輸入訂票張數", ShadowToast.getTextOfLatestToast());
        send(order, "A123456789", "1", "");
        assertEquals("請輸入驗證碼", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectedOrderShowsTheErrorAndLoadsANewCode() throws Exception {
        OrderActivity order = openOrder();
        ImageView code = order.findViewById(R.id.codeImageView);
        Drawable first = code.getDrawable();
        // The server's code has five digits, and appending 0 makes six, so the code never matches:
        // 04217 becomes 042170.
        send(order, "A123456789", "1", server.lastCaptcha() + "0");
        assertEquals("對不起！您所輸入的驗證碼錯誤，或者您的訂票作業已逾時，請重新輸入！", dialog(order));
        assertEquals("", order.checkNum.getText().toString());
        Screens.waitFor(() -> code.getDrawable() != first);
        assertNotSame(first, code.getDrawable());

        // Closes the message with its confirm button and lets the main looper run before the next
        // send.
        order.getSupportFragmentManager().findFragmentByTag("ab").getView().findViewById(R.id.ft_ticket_select_confirm).performClick();
        Screens.idle();
        // lastCaptcha is now the freshly loaded code. The ID fails the weighted checksum: for
        // A123456789 the sum is 1 + 120 + 9 = 130, a multiple of ten, while a last digit of 8
        // gives 129.
        send(order, "A123456788", "1", server.lastCaptcha());
        assertEquals("您的身分證字號錯誤，請重新輸入!", dialog(order));
        assertEquals("", order.pid.getText().toString());
    }

    @Test
    public void sessionPageWithoutTheOrderFormFailsTheBooking() throws Exception {
        // The booking server opens the session with a notice instead of the order form
        server.shutdown();
        // Installed before openOrder, so even the first session page lacks the form. The cookies
        // of the normal answer stay, since only the body is replaced.
        server = new RailwayServer() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = super.dispatch(request);
                return request.getRequestLine().contains("check_ctno1.jsp") ? response.setBody("<p>系統忙碌中</p>") : response;
            }
        };
        server.start();
        OrderActivity order = openOrder();
        send(order, "A123456789", "1", server.lastCaptcha());
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("訂票失敗", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingShowsTheTicketWhichCancelsAndBackWarnsOnce() throws Exception {
        OrderActivity order = openOrder();
        // Two tickets should show as 2張 on the detail screen. The booking answer arrives
        // asynchronously, so the test waits for the started activity.
        send(order, "A123456789", "2", server.lastCaptcha());
        Screens.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent booked = shadowOf(order).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), booked.getComponent().getClassName());
        assertTrue(order.isFinishing());

        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class, booked).setup().get();
        assertEquals("身分證字號：A123456789", detail.tvPid.getText().toString());
        assertTrue(detail.tvBook.getText().toString().matches("電腦代碼：\\d{6}"));
        assertEquals("車次：101 自強 2張", detail.tvTrain.getText().toString());
        assertEquals("起站：臺北 到站：高雄", detail.tvStation.getText().toString());

        Screens.click(detail, R.id.btn);
        assertEquals("車票取消成功！", dialog(detail));

        // The same KeyEvent is sent twice: the first press only shows the warning, and the second
        // finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回，則返回車票列表，如未成功取消車票請先記住電腦代號", dialog(detail));
        assertFalse(detail.isFinishing());
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(detail.isFinishing());
    }
}
