/*
 * Runs the train search screen. The date comes from a DatePicker inside an HTCalendarDialog, the
 * time from a 24-hour TimePickerDialog, and each station from two chained list dialogs (area, then
 * station). Date and time go into the shared Calendar mCal and stations into the shared Setting
 * mSet, and each change is written straight to the bound views. The search button sends mSet, with
 * the displayed date and time text, to TrainListActivity. ButterKnife.bind in onCreate must run
 * before anything touches the bound views.
 */
package com.fentevia.icespot.mytrainbooking;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity2 extends AppCompatActivity {

    /**
     * ButterKnife assigns these fields in onCreate, and they are null before that. They are not
     * private: the tests read tvDate, tvTime and the four station views directly.
     */
    @BindView(R.id.date) TextView tvDate;
    @BindView(R.id.time) TextView tvTime;
    @BindView(R.id.tv_start) TextView tvStart;
    @BindView(R.id.tv_start_area) TextView tvAreaStart;
    @BindView(R.id.tv_end) TextView tvEnd;
    @BindView(R.id.tv_end_area) TextView tvAreaEnd;

    private final Calendar mCal = Calendar.getInstance();
    private Setting mSet = new Setting();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        ButterKnife.bind(this);
        // Zeroes the minutes so the first time shown is on the hour, e.g. 14:37 displays as 14:00.
        // Seconds are never reset, but they are not shown.
        mCal.set(Calendar.MINUTE, 0);
        showDateTime();
    }

    @OnClick(R.id.lv_date)
    void selectDate() {
        final HTCalendarDialog dialog = new HTCalendarDialog(this, R.style.CalendarDialog);
        dialog.setTitle("選擇日期");
        dialog.setDividerColor("#FFFFFF");
        dialog.setTitleBackColor(ContextCompat.getColor(this, R.color.title_bar));
        DatePicker picker = new DatePicker(this);
        // Calendar.MONTH and DatePicker both count months from 0, so the value passes through
        // unchanged: month 11 is December.
        picker.init(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        // Keeps the hour and minute already set. The listener fires on any date
                        // change, so the first change both stores the date and closes the dialog.
                        mCal.set(year, month, day);
                        showDateTime();
                        dialog.dismiss();
                    }
                });
        dialog.setCustomView(picker);
        dialog.show();
    }

    @OnClick(R.id.lv_time)
    void selectTime() {
        // The listener runs when the dialog's set button is pressed. The final true selects
        // 24-hour mode to match the HH:mm display, and only the hour and minute change.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                mCal.set(Calendar.HOUR_OF_DAY, hour);
                mCal.set(Calendar.MINUTE, minute);
                showDateTime();
            }
        }, mCal.get(Calendar.HOUR_OF_DAY), mCal.get(Calendar.MINUTE), true).show();
    }

    @OnClick(R.id.lv_start)
    void selectStart() {
        selectStation(true);
    }

    @OnClick(R.id.lv_end)
    void selectEnd() {
        selectStation(false);
    }

    @OnClick(R.id.tv_search)
    void submit() {
        // Date and time travel as the displayed yyyy/MM/dd and HH:mm strings, not as mCal. The
        // title joins the two station labels, e.g. 臺北 → 高雄.
        Intent intent = new Intent();
        intent.setClass(this, TrainListActivity.class);
        intent.putExtra("train", mSet);
        intent.putExtra("date", tvDate.getText().toString());
        intent.putExtra("time", tvTime.getText().toString());
        intent.putExtra("title", mSet.startStationLabel + " → " + mSet.endStationLabel);
        startActivity(intent);
    }

    // Pick an area, then one of its stations
    private void selectStation(final boolean start) {
        // These arrays are parallel: index i of each describes the same station. labels and codes
        // must be at least as long as areas, or the lookups below throw.
        final String[] areas = getResources().getStringArray(R.array.station_area);
        final String[] labels = getResources().getStringArray(R.array.station_label);
        final String[] codes = getResources().getStringArray(R.array.station_code);
        // Holds the distinct areas in order of first appearance, e.g. {北部, 北部, 南部} gives {北部, 南部}.
        // The first dialog's position indexes this list.
        final ArrayList<String> areaList = new ArrayList<>();
        for (String area : areas) {
            if (!areaList.contains(area)) {
                areaList.add(area);
            }
        }
        new AlertDialog.Builder(this).setItems(areaList.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                final String area = areaList.get(which);
                // Maps a position in the second dialog back to an array index: if the area's
                // stations sit at indexes 3 and 7, picking the second item gives 7.
                final ArrayList<Integer> index = new ArrayList<>();
                final ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < areas.length; i++) {
                    if (areas[i].equals(area)) {
                        index.add(i);
                        names.add(labels[i]);
                    }
                }
                new AlertDialog.Builder(MainActivity2.this).setTitle(area).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int i = index.get(which);
                        // Only the chosen side of mSet changes. All four views are then refreshed
                        // from mSet, so the other side keeps showing its earlier pick.
                        if (start) {
                            mSet.startAreaLabel = area;
                            mSet.startStationLabel = labels[i];
                            mSet.startCode = codes[i];
                        } else {
                            mSet.endAreaLabel = area;
                            mSet.endStationLabel = labels[i];
                            mSet.endCode = codes[i];
                        }
                        tvAreaStart.setText(mSet.startAreaLabel);
                        tvStart.setText(mSet.startStationLabel);
                        tvAreaEnd.setText(mSet.endAreaLabel);
                        tvEnd.setText(mSet.endStationLabel);
                    }
                }).show();
            }
        }).show();
    }

    private void showDateTime() {
        // Locale.US keeps the digits ASCII, and HH is the 24-hour clock. This method must be
        // called after every change to mCal.
        tvDate.setText(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(mCal.getTime()));
        tvTime.setText(new SimpleDateFormat("HH:mm", Locale.US).format(mCal.getTime()));
    }
}
