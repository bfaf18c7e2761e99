/*
 * Runs the search screen under Robolectric with RailwayServer up and prints its view tree as text.
 * A group holding only TextViews prints as one line of their texts, separated by two spaces, and
 * any other group is walked child by child. The finally block shuts the server down even if
 * building the activity throws.
 */
package com.fentevia.icespot.mytrainbooking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import railway.RailwayServer;

/**
 * The app's start here (README): brings up the stand-in for the railway servers, launches MainActivity2 under
 * Robolectric, its host, and prints the search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        RailwayServer server = new RailwayServer();
        server.start();
        try {
            MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
            print(activity.findViewById(android.R.id.content));
        } finally {
            server.shutdown();
        }
    }

    // A group of texts alone is one row: one line
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(text((TextView) view));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            StringBuilder row = new StringBuilder();
            // row becomes null at the first child that is not a TextView, which ends the loop and
            // sends the group to recursion. A group with no children prints an empty line.
            for (int i = 0; i < group.getChildCount() && row != null; i++) {
                row = group.getChildAt(i) instanceof TextView ? row.append(text((TextView) group.getChildAt(i))).append("  ") : null;
            }
            if (row != null) {
                System.out.println(row.toString().trim());
            } else {
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }

    private static String text(TextView view) {
        // Shows the hint in brackets only when the text is empty and a hint is set, e.g. an empty
        // field with hint 日期 prints [日期].
        return view.getText().length() > 0 || view.getHint() == null ? view.getText().toString() : "[" + view.getHint() + "]";
    }
}
