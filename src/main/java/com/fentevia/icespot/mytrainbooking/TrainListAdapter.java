/*
 * Feeds a list of Train objects to a RecyclerView. onCreateViewHolder inflates one row layout per
 * holder, and onBindViewHolder formats a train's fields into that holder's TextViews. Tapping the
 * booking text starts OrderActivity with that Train as the "train" extra. The list is held by
 * reference, so changes made elsewhere appear only after the adapter is notified.
 */
package com.fentevia.icespot.mytrainbooking;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TrainListAdapter
        extends RecyclerView.Adapter<TrainListAdapter.ViewHolder> {

    /**
     * Filled from a raw ArrayList in the constructor; its elements must be Train objects or
     * onBindViewHolder fails on the cast.
     */
    private ArrayList<Train> mDataset;
    private Activity act;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView codeLineTextView;
        public TextView descTextView;
        public TextView pathTextView;
        public TextView timeTextView;
        public TextView totalTimeTextView;
        public TextView priceTextView;
        public TextView ticketTextView;
        public TextView gapTextView;
        public TextView typeTextView;

        public ViewHolder(View v) {
            super(v);

            codeLineTextView = v.findViewById(R.id.codeLineTextView);
            descTextView = v.findViewById(R.id.descTextView);
            pathTextView = v.findViewById(R.id.pathTextView);
            timeTextView = v.findViewById(R.id.timeTextView);
            totalTimeTextView = v.findViewById(R.id.totalTimeTextView);
            priceTextView = v.findViewById(R.id.priceTextView);
            ticketTextView = v.findViewById(R.id.ticketTextView);
            gapTextView = v.findViewById(R.id.gapTextView);
            // typeTextView is looked up under the id typeImageView, so that id must refer to a
            // TextView in the row layout.
            typeTextView = v.findViewById(R.id.typeImageView);
        }
    }

    public TrainListAdapter(Activity act ,ArrayList mDataset) {
        this.mDataset = mDataset;
        this.act = act;
    }

    @Override
    public TrainListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_cell_train, parent, false);
        return new TrainListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Bind view
        final Train item = mDataset.get(position);

        // A line of "-" shows only the train code; otherwise the line name and a fixed suffix
        // follow the code.
        if(item.line.equals("-")) {
            holder.codeLineTextView.setText(item.code);
        } else {
            holder.codeLineTextView.setText(item.code + item.line + "線");
        }
        // Types shorter than three characters get a suffix appended; longer ones are shown as they
        // are.
        if(item.type.length()<3) {
            holder.typeTextView.setText(item.type + "號");
        } else {
            holder.typeTextView.setText(item.type);
        }

        holder.pathTextView.setText(item.path);
        holder.timeTextView.setText(item.startTime + "→" +item.endTime);
        holder.totalTimeTextView.setText(item.totalTime);
        holder.priceTextView.setText(item.price + " 元");
        holder.descTextView.setText(item.comment);
        // INVISIBLE rather than GONE keeps the row layout the same whether or not a booking link
        // exists.
        holder.ticketTextView.setVisibility(item.ticketingLink.equals("") ? View.INVISIBLE : View.VISIBLE);

        // A listener is set on every bind, replacing the one left from the reused holder's
        // previous train.
        holder.ticketTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(act, OrderActivity.class);
                intent.putExtra("train", item);
                act.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
