/*
 * Wires TicketDetailActivity's seven TextView fields and its cancel button to the views in a
 * layout, and undoes that wiring in unbind. The one-argument constructor searches the window's
 * decor view. The button's listener forwards clicks to the activity's cancel method.
 */
package com.fentevia.icespot.mytrainbooking;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TicketDetailActivity_ViewBinding implements Unbinder {
    private TicketDetailActivity target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View cancelButton;

    @UiThread
    public TicketDetailActivity_ViewBinding(TicketDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TicketDetailActivity_ViewBinding(final TicketDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws an error naming the field when the id is missing or the view is not a
        // TextView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.tvPid = Utils.findRequiredViewAsType(source, R.id.person_id, "field 'tvPid'", TextView.class);
        target.tvBook = Utils.findRequiredViewAsType(source, R.id.book, "field 'tvBook'", TextView.class);
        target.tvTrain = Utils.findRequiredViewAsType(source, R.id.train, "field 'tvTrain'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'tvTime'", TextView.class);
        target.tvStation = Utils.findRequiredViewAsType(source, R.id.station, "field 'tvStation'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'tvDesc'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn, "method 'cancel'");
        cancelButton = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the previous one is
        // released, which limits duplicate cancel requests from rapid taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TicketDetailActivity target = this.target;
        // A second unbind throws because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvPid = null;
        target.tvBook = null;
        target.tvTrain = null;
        target.tvTime = null;
        target.tvStation = null;
        target.tvDesc = null;

        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
