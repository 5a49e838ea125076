/*
 * Fills RecyclerView rows from a list of RedeemItem records, one item_redeem row per payout
 * request, showing its type, amount, number and status. RedeemTabFragment builds a new adapter
 * after each successful load.
 */
package com.zenroro.cashpanda.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.model.RedeemItem;

import java.util.ArrayList;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.ViewHolder> {

    private Context context;
    private ArrayList<RedeemItem> redeems;

    public RedeemAdapter(Context context, ArrayList<RedeemItem> redeems) {
        this.context = context;
        this.redeems = redeems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_redeem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RedeemItem item = redeems.get(position);
        holder.typeText.setText(item.getType());
        // Amount, number and status are shown exactly as the strings the item holds; no formatting
        // happens here.
        holder.amountText.setText(item.getAmount());
        holder.numberText.setText(item.getNumber());
        holder.statusText.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return redeems.size();
    }

    /**
     * Holds a row's four text views so they are looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView typeText, amountText, numberText, statusText;

        ViewHolder(View view) {
            super(view);
            typeText = view.findViewById(R.id.tv_type);
            amountText = view.findViewById(R.id.tv_amount);
            numberText = view.findViewById(R.id.tv_number);
            statusText = view.findViewById(R.id.tv_status);
        }
    }
}
