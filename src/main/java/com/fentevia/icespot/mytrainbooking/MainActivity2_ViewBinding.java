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

  private View view7f0901c7;

  private View view7f0901c6;

  private View view7f0901ca;

  private View view7f0901c5;

  private View view7f0901c9;

  @UiThread
  public MainActivity2_ViewBinding(MainActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity2_ViewBinding(final MainActivity2 target, View source) {
    this.target = target;

    View view;
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'tvTime'", TextView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvAreaStart = Utils.findRequiredViewAsType(source, R.id.tv_start_area, "field 'tvAreaStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.tvAreaEnd = Utils.findRequiredViewAsType(source, R.id.tv_end_area, "field 'tvAreaEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lv_date, "method 'selectDate'");
    view7f0901c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_time, "method 'selectTime'");
    view7f0901ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_start, "method 'selectStart'");
    view7f0901c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_end, "method 'selectEnd'");
    view7f0901c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectEnd();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'submit'");
    view7f0901c5 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvTime = null;
    target.tvStart = null;
    target.tvAreaStart = null;
    target.tvEnd = null;
    target.tvAreaEnd = null;

    view7f0901c7.setOnClickListener(null);
    view7f0901c7 = null;
    view7f0901ca.setOnClickListener(null);
    view7f0901ca = null;
    view7f0901c9.setOnClickListener(null);
    view7f0901c9 = null;
    view7f0901c6.setOnClickListener(null);
    view7f0901c6 = null;
    view7f0901c5.setOnClickListener(null);
    view7f0901c5 = null;
  }
}
