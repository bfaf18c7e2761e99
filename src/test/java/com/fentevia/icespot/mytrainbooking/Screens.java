package com.fentevia.icespot.mytrainbooking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens as a user does, for the tests. */
final class Screens {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Waits, ten seconds at most, for an answer of the stand-in to reach the screen. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** Fills in the search screen with its pickers (month from 0, stations as area and station index) and presses 查詢. */
    static void search(MainActivity2 activity, int year, int month, int day, int hour, int minute, int startArea, int start, int endArea, int end) {
        click(activity, R.id.lv_date);
        FrameLayout panel = ShadowDialog.getLatestDialog().findViewById(R.id.customPanel);
        ((DatePicker) panel.getChildAt(0)).updateDate(year, month, day);
        click(activity, R.id.lv_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickStation(activity, R.id.lv_start, startArea, start);
        pickStation(activity, R.id.lv_end, endArea, end);
        click(activity, R.id.tv_search);
    }

    private static void pickStation(MainActivity2 activity, int row, int area, int station) {
        click(activity, row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, area, area);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, station, station);
        idle();
    }

    /** Opens the list that a search started and waits for its trains, or a message. */
    static TrainListActivity trainList(MainActivity2 search) throws InterruptedException {
        TrainListActivity list = Robolectric.buildActivity(TrainListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView view = list.findViewById(R.id.my_recycler_view);
        waitFor(() -> view.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return list;
    }
}
