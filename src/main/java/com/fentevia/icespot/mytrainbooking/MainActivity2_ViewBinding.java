/*
 * Binds MainActivity2 to its views: the constructor looks up six TextViews into the activity's
 * fields and wires five clickable views to the activity's selectDate, selectTime, selectStart,
 * selectEnd and submit methods. Each clickable view is also kept in a field so unbind can detach
 * its listener later, and unbind nulls every reference it set so the views and activity are no
 * longer linked through this object. unbind can run only once per binding.
 */
package com.fentevia.icespot.mytrainbooking;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity2_ViewBinding implements Unbinder {
  private MainActivity2 target;

  private View dateButton;

  private View endButton;

  private View timeButton;

  private View searchButton;

  private View startButton;

  @UiThread
  public MainActivity2_ViewBinding(MainActivity2 target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity2_ViewBinding(final MainActivity2 target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type; the quoted text names
    // the field or method in that error.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'tvTime'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvAreaStart = Utils.findRequiredViewAsType(source, R.id.tv_start_area, "field 'tvAreaStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.tvAreaEnd = Utils.findRequiredViewAsType(source, R.id.tv_end_area, "field 'tvAreaEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lv_date, "method 'selectDate'");
    dateButton = view;
    // The debouncing listener drops taps that come in quick succession, so a double tap does not
    // call selectDate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_time, "method 'selectTime'");
    timeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_start, "method 'selectStart'");
    startButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_end, "method 'selectEnd'");
    endButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectEnd();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'submit'");
    searchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity2 target = this.target;
    // A second unbind finds target already null and throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvTime = null;
    target.tvStart = null;
    target.tvAreaStart = null;
    target.tvEnd = null;
    target.tvAreaEnd = null;

    // Listeners are removed before the fields are dropped, because each listener holds the
    // activity and would keep it reachable from the views.
    dateButton.setOnClickListener(null);
    dateButton = null;
    timeButton.setOnClickListener(null);
    timeButton = null;
    startButton.setOnClickListener(null);
    startButton = null;
    endButton.setOnClickListener(null);
    endButton = null;
    searchButton.setOnClickListener(null);
    searchButton = null;
  }
}
