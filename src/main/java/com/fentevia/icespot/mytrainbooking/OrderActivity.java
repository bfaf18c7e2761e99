/*
 * Books a ticket for the Train passed in the Intent by calling the railway booking site over HTTP
 * with Volley. onCreate takes stations, date and train number from the train's ticketing link and
 * posts a form to open a session; its Set-Cookie values fetch the verification-code image, and its
 * form action names the booking page. send checks the ID, count and code fields, then issues a GET
 * to that page with the cookie. checkOrderResult either shows an error and reloads the code image,
 * or parses the confirmation into a TicketDetail and opens TicketDetailActivity.
 */
package com.fentevia.icespot.mytrainbooking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class OrderActivity extends AppCompatActivity {

    private Train train;
    private Ticket ticket;
    /**
     * Static, so the session cookie outlives this instance; it is written on Volley's network
     * thread in parseNetworkResponse and read when the code image is reloaded and the booking is
     * sent.
     */
    private static String cookie;
    /**
     * Booking page name from the session form's action; it stays empty until the first POST
     * response arrives and, being static, keeps its last value across instances.
     */
    private static String orderPage = "";
    private ImageView codeImageView;
    private RequestQueue mQueue;
    @BindView(R.id.pid)
    EditText pid;
    @BindView(R.id.count)
    EditText count;
    @BindView(R.id.check_num)
    EditText checkNum;
    /**
     * Holds the progress dialog shown last; volleyPost and volleyGet each replace it, and their
     * listeners dismiss it.
     */
    ProgressDialog progressDialog;

    @OnClick(R.id.btn)
    void send() {
        // Fields are checked in the order ID, count, code; the first empty one only shows a toast
        // asking for it, and the request goes out only when all three are filled.
        ticket.pid = pid.getText().toString();
        ticket.count = count.getText().toString();
        if (ticket.pid.equals("") || ticket.pid == null) {
            Toast.makeText(OrderActivity.this, "請輸入身分證字號", Toast.LENGTH_LONG).show();
        } else if (ticket.count.equals("") || ticket.count == null) {
            Toast.makeText(OrderActivity.this, "請輸入訂票張數", Toast.LENGTH_LONG).show();
        } else if (checkNum.getText().toString().equals("") || checkNum.getText().toString() == null) {
            Toast.makeText(OrderActivity.this, "請輸入驗證碼", Toast.LENGTH_LONG).show();
        } else {
            sendOrderTicket(ticket, checkNum.getText().toString(), cookie);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        train = getIntent().getParcelableExtra("train");
        ticket = new Ticket();
        ticket.type = train.type;
        ticket.comment = train.comment;
        // The link's query is cut between markers, e.g.
        // "...from_station=100&to_station=200&train_no=123" gives from "100" and to "200"; a
        // missing marker gives an empty string.
        ticket.from = stringAfterFromTo(train.ticketingLink, "from_station=", "&");
        ticket.to = stringAfterFromTo(train.ticketingLink, "to_station=", "&");
        ticket.date = stringAfterFromTo(train.ticketingLink, "getin_date=", "&");
        // train_no is read to the end of the link, so it is expected to be the last parameter; the
        // example above gives "123".
        ticket.no = stringAfterFrom(train.ticketingLink, "train_no=");
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);
        codeImageView = findViewById(R.id.codeImageView);
        mQueue = Volley.newRequestQueue(this);
        // Starts the chain at once: session cookie, then code image, then booking page name,
        // before the user submits.
        getOrderTicketCookie(train, ticket);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its dispatcher threads so queued requests are not run after the
        // activity is gone.
        mQueue.stop();
    }

    /**
     * Opens a booking session. The form carries the chosen train but a fixed person_id and a
     * quantity of 1; the user's own ID and count are sent only later, by sendOrderTicket.
     */
    public void getOrderTicketCookie(Train train, Ticket ticket) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "http://railway.hinet.net/check_ctno1.jsp");
        headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36");
        HashMap<String, String> params = new HashMap<>();

        params.put("from_station", ticket.from);
        params.put("to_station", ticket.to);
        // "-01" is appended to the date here, as sendOrderTicket also does.
        params.put("getin_date", ticket.date + "-01");
        params.put("train_no", ticket.no);
        params.put("b_order_qty_str", "0");
        params.put("d_order_qty_str", "0");
        params.put("n_order_qty_str", "0");
        params.put("order_qty_str", "1");
        params.put("person_id", "A123456789");
        params.put("returnTicket", "0");
        params.put("t_order_qty_str", "0");
        params.put("z_order_qty_str", "0");

        volleyPost("http://railway.hinet.net/check_ctno1.jsp", params, headers);
    }

    /**
     * Volley form-encodes the body from getParams; the reply is used only for its effects: cookie,
     * code image and orderPage.
     */
    private void volleyPost(String url, final HashMap<String, String> params, final HashMap<String, String> headers) {
        progressDialog = ProgressDialog.show(this, getResources().getText(R.string.app_name), "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // For a page containing action="abc.jsp", orderPage becomes "abc"; if either
                // marker is missing it becomes empty.
                orderPage = stringAfterFromTo(response, "action=\"", ".jsp");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(OrderActivity.this, "訂票失敗", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            // Runs on Volley's network thread before onResponse, so the cookie is stored and the
            // code image requested before orderPage is set.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String setCookie = response.headers.get("Set-Cookie");
                    String bodyText = new String(response.data, "UTF-8");

                    // Collect the cookies, with the load balancer cookie first
                    StringBuilder sb = new StringBuilder();
                    // allHeaders is walked instead of the headers map because a map keeps one
                    // value per name, while a response can carry several Set-Cookie lines.
                    for (int i = 0; i < response.allHeaders.size(); i++) {
                        String name = response.allHeaders.get(i).getName();
                        String value = response.allHeaders.get(i).getValue();
                        if (name.equals("Set-Cookie")) {
                            // Only the name=value part before the first ";" is kept, dropping
                            // attributes such as Path; e.g. "A=1; Path=/" then "NSC_BQQMFx=2;
                            // Path=/" yields "NSC_BQQMFx=2;A=1;".
                            String[] ck = value.split(";");
                            if (ck[0].contains("NSC_BQQMF")) {
                                sb.insert(0, ck[0] + ";");
                            } else {
                                sb.append(ck[0] + ";");
                            }
                        }
                    }
                    cookie = sb.toString();
                    // Requested here so the image fetch already carries the new session cookie.
                    getCodeImg(cookie);
                    return Response.success(bodyText, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        mQueue.add(stringRequest);
    }

    private void getCodeImg(final String cookie) {
        // Math.random makes each URL distinct, so Volley's URL-keyed cache never returns an
        // earlier image and every call loads a fresh code.
        String url = "http://railway.hinet.net/ImageOut.jsp?pageRandom=" + Math.random();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", cookie);
        headers.put("Referer", "http://railway.hinet.net/check_ctno1.jsp");
        headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36");
        volleyImgGet(url, headers);
    }

    public void sendOrderTicket(Ticket ticket, String checkNo, String cookie) {
        // Unlike the POST body, this query string is built by hand, so the date's slashes are
        // percent-encoded here; the other values go in as typed.
        String date = ticket.date.replace("/", "%2F");
        // The page name comes from orderPage, so this URL depends on the session POST having
        // completed.
        String url = "http://railway.hinet.net/" + orderPage + ".jsp?"
                + "randInput=" + checkNo
                + "&person_id=" + ticket.pid
                + "&getin_date=" + date + "-01"
                + "&from_station=" + ticket.from
                + "&to_station=" + ticket.to
                + "&order_qty_str=" + ticket.count
                + "&train_no=" + ticket.no
                + "&returnTicket=0";

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", cookie);
        headers.put("Referer", "http://railway.hinet.net/check_ctno1.jsp");
        headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.106 Safari/537.36");
        volleyGet(url, headers);
    }

    private void volleyImgGet(String url, final HashMap<String, String> headers) {
        // Sizes 0 and 0 decode the image at full size, and RGB_565 stores it without alpha at two
        // bytes per pixel; no progress dialog is shown for this request.
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                codeImageView.setImageBitmap(response);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(OrderActivity.this, "驗證碼載入失敗", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        mQueue.add(imageRequest);
    }

    public void volleyGet(String url, final HashMap<String, String> headers) {
        progressDialog = ProgressDialog.show(this, getResources().getText(R.string.app_name), "");

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Only replies Volley treats as successful reach checkOrderResult; network and
                // HTTP errors go to the toast below.
                checkOrderResult(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(OrderActivity.this, "訂票失敗", Toast.LENGTH_SHORT).show();
                Log.e("error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Looks for fixed phrases in the reply, in order, and the first match wins. Each error branch
     * shows an alert, reloads the code image with the same cookie and clears the code field; the
     * ID error also clears the ID field. A reply matching no phrase and lacking the order-code
     * span leaves the screen unchanged.
     */
    private void checkOrderResult(String r) {
        AlertMessageDialogFragment alertMessageDialog;
        if (r.indexOf("本乘車日您已訂票") != -1) {
            alertMessageDialog = new AlertMessageDialogFragment();
            alertMessageDialog.loadMessageData("錯誤", "同一乘車日訂票最多可訂6張票，您(本乘車日)的訂票數超過6張。");
            alertMessageDialog.show(getSupportFragmentManager(), "ab");
            getCodeImg(cookie);
            checkNum.setText("");
        } else if (r.indexOf("驗證失敗") != -1) {
            alertMessageDialog = new AlertMessageDialogFragment();
            alertMessageDialog.loadMessageData("錯誤", "對不起！您所輸入的驗證碼錯誤，或者您的訂票作業已逾時，請重新輸入！");
            alertMessageDialog.show(getSupportFragmentManager(), "ab");
            getCodeImg(cookie);
            checkNum.setText("");
        } else if (r.indexOf("身分證字號錯誤") != -1) {
            alertMessageDialog = new AlertMessageDialogFragment();
            alertMessageDialog.loadMessageData("錯誤", "您的身分證字號錯誤，請重新輸入!");
            alertMessageDialog.show(getSupportFragmentManager(), "ab");
            getCodeImg(cookie);
            pid.setText("");
            checkNum.setText("");
        } else if (r.indexOf("車票已訂完") != -1) {
            alertMessageDialog = new AlertMessageDialogFragment();
            alertMessageDialog.loadMessageData("錯誤", "對不起，車票已訂完！");
            alertMessageDialog.show(getSupportFragmentManager(), "ab");
            getCodeImg(cookie);
            checkNum.setText("");
        } else if (r.indexOf("訂票日期錯誤") != -1) {
            alertMessageDialog = new AlertMessageDialogFragment();
            alertMessageDialog.loadMessageData("錯誤", "訂票日期錯誤！");
            alertMessageDialog.show(getSupportFragmentManager(), "ab");
            getCodeImg(cookie);
            checkNum.setText("");
        } else if (r.indexOf("該區間無剩餘座位") != -1) {
            alertMessageDialog = new AlertMessageDialogFragment();
            alertMessageDialog.loadMessageData("錯誤", "該區間無剩餘座位！");
            alertMessageDialog.show(getSupportFragmentManager(), "ab");
            getCodeImg(cookie);
            checkNum.setText("");
        } else if (r.indexOf("起到站錯誤") != -1) {
            alertMessageDialog = new AlertMessageDialogFragment();
            alertMessageDialog.loadMessageData("錯誤", "車票已訂完或尚未開放！");
            alertMessageDialog.show(getSupportFragmentManager(), "ab");
            getCodeImg(cookie);
            checkNum.setText("");
        } else if(r.indexOf("<span id='spanOrderCode' class='hv1 red02 text_14p bold01'>")!= -1){
            Document doc = Jsoup.parse(r);
            TicketDetail booking = new TicketDetail();
            // Expects at least seven <p> elements in a fixed order; in the second and third,
            // child(1) holds the ID and the booking number, while text() keeps the whole line.
            Elements elements = doc.select("p");
            booking.title =  elements.get(0).text();
            booking.pidDesc = elements.get(1).text();
            booking.pid = elements.get(1).child(1).text();
            booking.bookingDesc = elements.get(2).text();
            booking.bookingNo = elements.get(2).child(1).text();
            booking.trainNo = elements.get(3).text();
            booking.time = elements.get(4).text();
            booking.station = elements.get(5).text();
            booking.desc = elements.get(6).text();

            Intent intent = new Intent();
            intent.putExtra("booking",booking);
            intent.setClass(this,TicketDetailActivity.class);
            startActivity(intent);
            // Closing this activity means Back from the detail screen does not return to a
            // finished booking form.
            finish();
        }
    }

    /**
     * If subStr is absent, index is -1 and the copy starts at subStr.length() - 1, e.g. 8 for
     * "train_no=".
     */
    private String stringAfterFrom(String origin, String subStr) {
        int index = origin.indexOf(subStr);
        return origin.substring(index + subStr.length());
    }

    private String stringAfterFromTo(String origin, String subStrStart, String subStrTail) {
        int startIndex = origin.indexOf(subStrStart);
        if (startIndex == -1) {
            return "";
        }
        // The tail is searched only after the start marker, so an "&" earlier in the string cannot
        // end the value.
        String result = origin.substring(startIndex + subStrStart.length());
        int tailIndex = result.indexOf(subStrTail);
        if (tailIndex == -1) {
            return "";
        }
        return result.substring(0, tailIndex);
    }

}
