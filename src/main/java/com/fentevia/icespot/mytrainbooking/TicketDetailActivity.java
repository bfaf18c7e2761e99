/*
 * Shows one booking received as a TicketDetail and lets the user cancel it over HTTP. onCreate
 * binds views with ButterKnife, fills them from the extra and creates the Volley queue that
 * onDestroy stops. The cancel button leads through cancelTicket and cancelTicketProcess to
 * volleyGet, which sends a GET with a Referer header and reports the outcome in a dialog or toast.
 * Leaving with the back key takes two presses within two seconds.
 */
package com.fentevia.icespot.mytrainbooking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class TicketDetailActivity extends AppCompatActivity {

    @BindView(R.id.title) TextView tvTitle;
    @BindView(R.id.person_id) TextView tvPid;
    @BindView(R.id.book) TextView tvBook;
    @BindView(R.id.train) TextView tvTrain;
    @BindView(R.id.time) TextView tvTime;
    @BindView(R.id.station) TextView tvStation;
    @BindView(R.id.desc) TextView tvDesc;

    /**
     * Set once in onCreate; the cancel path reads pid and bookingNo from it.
     */
    private TicketDetail td;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;

    /**
     * Time of the last back press that showed the warning; starting at 0 makes the first press
     * always warn.
     */
    private long mExitTime = 0;

    @OnClick(R.id.btn)
    void cancel() {
        cancelTicket();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // If the "booking" extra is absent, td is null and the setText calls below throw.
        td = (TicketDetail) intent.getSerializableExtra("booking");

        tvTitle.setText(td.title);
        tvPid.setText(td.pidDesc);
        tvBook.setText(td.bookingDesc);
        tvTrain.setText(td.trainNo);
        tvTime.setText(td.time);
        tvStation.setText(td.station);
        tvDesc.setText(td.desc);
        // The queue must exist before any click reaches volleyGet.
        requestQueue = Volley.newRequestQueue(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    private void cancelTicket() {
        cancelTicketProcess(td);
    }

    public void cancelTicketProcess(TicketDetail item) {
        // Both URLs carry the person id and order code as query parameters; the second is sent
        // only as the Referer header of the first.
        final String myurl = "http://railway.hinet.net/ccancel_rt.jsp?personId=" + item.pid + "&orderCode=" + item.bookingNo;
        final String refer = "http://railway.hinet.net/ccancel.jsp?personId=" + item.pid + "&orderCode=" + item.bookingNo;
        final HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", refer);
        volleyGet(myurl, headers);
    }

    public void volleyGet(String url, final HashMap<String, String> headers){

        // Both listeners dismiss this dialog, so every finished request clears it.
        progressDialog = ProgressDialog.show(this, getResources().getText(R.string.app_name), "");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        progressDialog.dismiss();
                        // Success is recognised only when the body contains this fixed HTML-entity
                        // marker; any other successful body just closes the progress dialog.
                        if(response.indexOf("&#24744;&#30340;&#36554;&#31080;&#21462;&#28040;&#25104;&#21151;") != -1) {
                            AlertMessageDialogFragment amd = new AlertMessageDialogFragment();
                            amd.loadMessageData("取消車票", "車票取消成功！");
                            amd.show(getSupportFragmentManager(), "ab");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(TicketDetailActivity.this, "車票取消失敗", Toast.LENGTH_SHORT).show();
            }
        }){
            // Overriding getHeaders is how Volley attaches the Referer map to this request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };

        requestQueue.add(stringRequest);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10,000 ms warns and is stored; a press at 11,500 ms is 1,500 ms
            // later, so finish runs; a press at 12,500 ms would warn again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                AlertMessageDialogFragment amd = new AlertMessageDialogFragment();
                amd.loadMessageData("即將返回車票列表", "再按一次返回，則返回車票列表，如未成功取消車票請先記住電腦代號");
                amd.show(getSupportFragmentManager(), "ab");

                mExitTime = System.currentTimeMillis();

            } else {
                finish();
            }
            // Consuming the key stops the default handler from closing the screen on the first
            // press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
