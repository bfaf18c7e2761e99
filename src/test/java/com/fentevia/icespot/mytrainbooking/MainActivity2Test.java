package com.fentevia.icespot.mytrainbooking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    static void click(MainActivity2 activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickStation(MainActivity2 activity, int row, int area, int station) {
        click(activity, row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, area, area);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, station, station);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchStartsTheTrainListWithTheChosenInput() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:00", Locale.US).format(new Date()),
                activity.tvDate.getText() + " " + activity.tvTime.getText());

        click(activity, R.id.lv_date);
        FrameLayout panel = ShadowDialog.getLatestDialog().findViewById(R.id.customPanel);
        ((DatePicker) panel.getChildAt(0)).updateDate(2026, 11, 24);
        click(activity, R.id.lv_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickStation(activity, R.id.lv_start, 0, 0);
        pickStation(activity, R.id.lv_end, 2, 1);
        assertEquals("北部 臺北 南部 高雄", activity.tvAreaStart.getText() + " " + activity.tvStart.getText()
                + " " + activity.tvAreaEnd.getText() + " " + activity.tvEnd.getText());
        click(activity, R.id.tv_search);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainListActivity.class.getName(), started.getComponent().getClassName());
        Setting setting = started.getParcelableExtra("train");
        assertEquals("1008 1238", setting.startCode + " " + setting.endCode);
        assertEquals("2026/12/24", started.getStringExtra("date"));
        assertEquals("09:30", started.getStringExtra("time"));
        assertEquals("臺北 → 高雄", started.getStringExtra("title"));
    }
}
