/*
 * A reusable alert dialog with a title, a message and one OK text that dismisses it. Callers
 * create it, pass both texts through loadMessageData, then show it, and onCreateView copies the
 * stored texts into the inflated views. Both strings go into the saved-state bundle and are read
 * back in onCreate, so a fragment the system recreates still shows them without loadMessageData
 * being called again. onResume then sets the dialog window's width from the screen width.
 */
package com.fentevia.icespot.mytrainbooking;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class AlertMessageDialogFragment extends DialogFragment
{
    private TextView btnOk;
    private TextView txtTitle;
    private TextView txtMessage;
    private View vParent;
    /**
     * Set only by loadMessageData or by restored state; if it is still null, the text view shows
     * nothing.
     */
    private String title;
    private String message;

    static AlertMessageDialogFragment newInstance()
    {
        return new AlertMessageDialogFragment();
    }

    /**
     * Must be called before the dialog is shown, because onCreateView reads these fields once when
     * it builds the view.
     */
    public void loadMessageData(String title, String message)
    {
        this.title = title;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Removes the platform dialog title bar because the layout has its own title view; theme 0
        // keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("message", message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        vParent = inflater.inflate(R.layout.dialog_alert_message_layout, container, false);
        // Runs after inflation because init looks its views up inside vParent.
        init();
        txtTitle.setText(title);
        txtMessage.setText(message);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getDialog().dismiss();
            }
        });
        return vParent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width becomes the screen width minus the max_space dimension, e.g. 1080 px minus 80
        // px gives a 1000 px dialog; the height is left as the layout sets it.
        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int maxSpace = getResources().getDimensionPixelSize(R.dimen.max_space);
        params.width = metrics.widthPixels - maxSpace;
        getDialog().getWindow().setAttributes(params);
    }

    private void init()
    {
        btnOk = vParent.findViewById(R.id.ft_ticket_select_confirm);
        txtTitle = vParent.findViewById(R.id.ft_ticket_select_title);
        txtMessage = vParent.findViewById(R.id.ft_ticket_select_context);
    }
}
