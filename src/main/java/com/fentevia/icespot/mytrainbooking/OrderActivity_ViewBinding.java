/*
 * Binds OrderActivity to its views, created when onCreate calls ButterKnife.bind: the constructor
 * stores the three EditTexts in the activity's fields and makes the R.id.btn view call send
 * through a debounced listener, and unbind undoes both.
 */
package com.fentevia.icespot.mytrainbooking;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity target;

  private View sendButton;

  @UiThread
  public OrderActivity_ViewBinding(OrderActivity target) {
    // Uses the decor view as root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderActivity_ViewBinding(final OrderActivity target, View source) {
    this.target = target;

    View view;
    target.pid = Utils.findRequiredViewAsType(source, R.id.pid, "field 'pid'", EditText.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", EditText.class);
    target.checkNum = Utils.findRequiredViewAsType(source, R.id.check_num, "field 'checkNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn, "method 'send'");
    sendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pid = null;
    target.count = null;
    target.checkNum = null;

    // The listener holds the activity, so removing it stops the button from keeping the activity
    // reachable.
    sendButton.setOnClickListener(null);
    sendButton = null;
  }
}
