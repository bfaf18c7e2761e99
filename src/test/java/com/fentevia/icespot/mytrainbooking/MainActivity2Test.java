/*
 * Checks the search screen under Robolectric. On start it shows today's date and the current hour
 * at :00. After Screens.search picks a date, time and two stations, it shows their areas and
 * labels and starts TrainListActivity with the Setting and the date, time and title extras.
 */
package com.fentevia.icespot.mytrainbooking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @Test
    public void searchStartsTheTrainListWithTheChosenInput() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:00", Locale.US).format(new Date()),
                activity.tvDate.getText() + " " + activity.tvTime.getText());

        // Month 11 is December, since months count from 0, which gives 2026/12/24. Stations are
        // chosen by their area and station position in the list dialogs.
        Screens.search(activity, 2026, 11, 24, 9, 30, 0, 0, 2, 1);
        assertEquals("北部 臺北 南部 高雄", activity.tvAreaStart.getText() + " " + activity.tvStart.getText()
                + " " + activity.tvAreaEnd.getText() + " " + activity.tvEnd.getText());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainListActivity.class.getName(), started.getComponent().getClassName());
        Setting setting = started.getParcelableExtra("train");
        assertEquals("1008 1238", setting.startCode + " " + setting.endCode);
        assertEquals("2026/12/24", started.getStringExtra("date"));
        assertEquals("09:30", started.getStringExtra("time"));
        assertEquals("臺北 → 高雄", started.getStringExtra("title"));
    }
}
