/*
 * A dialog showing the dialog_ht_calendar layout: the constructor inflates it once and caches the
 * title, divider and title-background views, and the setters restyle those views or add a caller's
 * view into the customPanel frame.
 */
package com.fentevia.icespot.mytrainbooking;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HTCalendarDialog extends Dialog
{
    private TextView mTitle;
    private LinearLayout mTitleBack;
    private TextView mMessage;
    private ImageView mIcon;
    private View mDivider;

    private View mDialogView;

    public HTCalendarDialog(Context context, int theme)
    {
        super(context, theme);
        mDialogView = View.inflate(context, R.layout.dialog_ht_calendar, null);
        setContentView(mDialogView);
        mTitle = mDialogView.findViewById(R.id.alertTitle);
        mDivider = mDialogView.findViewById(R.id.titleDivider);
        mTitleBack = mDialogView.findViewById(R.id.title_bg);
    }

    public HTCalendarDialog setDividerColor(String color)
    {
        // Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException for
        // ones it cannot parse; returning this allows chained calls.
        mDivider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public void setTitleBackColor(int color)
    {
        mTitleBack.setBackgroundColor(color);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        mTitle.setText(title);
    }

    public HTCalendarDialog setCustomView(View customView)
    {
        // Each call adds one more child; earlier views stay.
        FrameLayout customPanel = mDialogView.findViewById(R.id.customPanel);
        customPanel.addView(customView);
        return this;
    }

}
