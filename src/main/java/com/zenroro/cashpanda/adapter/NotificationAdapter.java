/*
 * Fills RecyclerView rows from a list of NotificationItem records. Each row is inflated from
 * item_notification and shows the message, the date and an image that Glide fetches. The adapter
 * keeps the caller's list object itself, so the caller and the adapter share the same rows.
 */
package com.zenroro.cashpanda.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.ServerUrls;
import com.zenroro.cashpanda.model.NotificationItem;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Context context;
    private ArrayList<NotificationItem> notifications;

    public NotificationAdapter(Context context, ArrayList<NotificationItem> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationItem item = notifications.get(position);
        holder.msgText.setText(item.getMsg());
        holder.dateText.setText(item.getDate());
        // The item's image is a path joined onto ServerUrls.imageUrl, not a full address; an image
        // value of "a.png" loads imageUrl + "a.png".
        Glide.with(context).load(ServerUrls.imageUrl + item.getImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Looks up the row's three views once, so binding a recycled row only sets their contents.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView msgText, dateText;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_image);
            msgText = view.findViewById(R.id.tv_msg);
            dateText = view.findViewById(R.id.tv_date);
        }
    }
}
