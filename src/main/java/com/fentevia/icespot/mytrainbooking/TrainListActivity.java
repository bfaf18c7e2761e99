/*
 * Searches train timetables for a chosen journey and lists the results. onCreate takes a Setting,
 * a time and a date from the intent, builds the full search URL and hands it to a Retrofit
 * service. setData parses the returned HTML into Train objects, which a TrainListAdapter shows in
 * the RecyclerView. The Volley-based getTrain builds the same list from the same URL and shares
 * the progressDialog field.
 */
package com.fentevia.icespot.mytrainbooking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TrainListActivity extends AppCompatActivity {

    /**
     * Shown when a request starts and dismissed when its response or failure arrives.
     */
    private ProgressDialog progressDialog;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Full search URL built in onCreate; both fetch methods request it.
     */
    private String url;
    private String timeLabel;
    private String dateLabel;

    private ApiService apiService;

    private Setting mSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        mRecyclerView = findViewById(R.id.my_recycler_view);
        TextView tv = findViewById(R.id.title);
        ImageView imgBack = findViewById(R.id.img_back);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        Intent intent = getIntent();
        mSet = intent.getParcelableExtra("train");
        timeLabel = intent.getStringExtra("time");
        dateLabel = intent.getStringExtra("date");

        // dateLabel must have at least ten characters, of which only the first ten are sent, and
        // timeLabel must be in H:MM or HH:MM form. Colons are removed for fromtime, so 14:30 gives
        // fromtime=1430 and totime=1800.
        url = "http://twtraffic.tra.gov.tw/twrail/SearchResult.aspx?searchtype=0&searchdate=" + dateLabel.substring(0, 10) + "&fromstation=" + mSet.startCode + "&tostation=" + mSet.endCode + "&trainclass=2&fromtime=" + timeLabel.replace(":", "") + "&totime=" + getEndTime(timeLabel);

        // The scalars converter delivers the response body as a plain String, which setData needs
        // for Jsoup.
        apiService = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl("http://twtraffic.tra.gov.tw")
                .build()
                .create(ApiService.class);

        tv.setText(intent.getStringExtra("title"));
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Log.e("url", url);
        getTrainWithRetrofit();
    }

    // Search window ends four hours after the start hour, capped at 23:59
    private String getEndTime(String startTime) {
        String t = "";
        // Minutes are dropped: 14:30 gives hour 18 and "1800", while 20:15 gives 24, which is over
        // 23, so "2359". A start before 06:00 yields three digits, such as "900" for 05:00, and a
        // non-numeric hour throws NumberFormatException.
        String[] ts = startTime.split(":");
        int hh = Integer.parseInt(ts[0]) + 4;
        if(hh>23) {
            t = "2359";
        } else {
            t = String.valueOf(hh) + "00";
        }
        return t;
    }


    private void getTrain() {


        // Each call creates its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        progressDialog = ProgressDialog.show(this, getResources().getText(R.string.app_name), "");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        progressDialog.dismiss();
                        Log.e("result", response);
                        mAdapter = new TrainListAdapter(TrainListActivity.this, setData(response));
                        mRecyclerView.setAdapter(mAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
            }
        });

        requestQueue.add(stringRequest);

    }

    private void getTrainWithRetrofit(){

        // loading
        progressDialog = ProgressDialog.show(this, getResources().getText(R.string.app_name), "");

        // Retrofit runs the call off the main thread and, on Android, delivers both callbacks on
        // the main thread, so views can be updated here.
        Call<String> call = apiService.getTrainList(url);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                // A response without a body, such as a non-2xx status where Retrofit leaves body
                // null, goes to onFailure with the status code, so the dialog closes and the
                // failure toast appears once.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                progressDialog.dismiss();
                Log.e("result", response.body());
                mAdapter = new TrainListAdapter(TrainListActivity.this, setData(response.body()));
                mRecyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                t.printStackTrace();
                Toast.makeText(TrainListActivity.this, "查詢失敗", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // The first matching row is skipped
    private ArrayList setData(String res) {
        ArrayList datas = new ArrayList();
        // Selects every tr with class Grid_Row; each processed row needs at least nine td cells
        // and a Comment element in the eighth, or get or text throws.
        Elements elements = Jsoup.parse(res).select("tr.Grid_Row");
        for (int i=1; i<elements.size(); i++) {
            Train item = new Train();
            Element e = elements.get(i);
            item.type = e.getElementsByTag("td").get(0).text();
            item.code = e.getElementsByTag("td").get(1).text();
            item.line = e.getElementsByTag("td").get(2).text();
            item.link = "";
            item.path = e.getElementsByTag("td").get(3).text();
            item.startTime = e.getElementsByTag("td").get(4).text();
            item.endTime = e.getElementsByTag("td").get(5).text();
            item.totalTime = e.getElementsByTag("td").get(6).text();
            item.comment = "";
            // The eighth cell may hold everyday and handicapped marker elements; each one present
            // adds a fixed line before the remark text.
            if(e.getElementsByTag("td").get(7).getElementById("everyday")!=null) {
                item.comment += "每日行駛\n";
            }
            if(e.getElementsByTag("td").get(7).getElementById("handicapped")!=null) {
                item.comment += "設身障旅客專用座位車\n";
            }
            item.comment += e.getElementsByTag("td").get(7).getElementById("Comment").text();
            item.price = e.getElementsByTag("td").get(8).text();
            item.date = "2015/06/01";
            item.from = "1008";
            item.to = "1015";

            item.ticketingLink = "";
            // Only a row whose a#TicketingLink has an href gets a booking link; otherwise it stays
            // empty and the adapter hides the booking text.
            if(e.select("a#TicketingLink").hasAttr("href")) {
                item.ticketingLink = e.select("a#TicketingLink").attr("href");
            }

            datas.add(item);
        }

        return datas;
    }
}
