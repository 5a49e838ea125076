/*
 * Fills RecyclerView rows from a list of TransactionItem records, one item_transaction row each,
 * showing the type, date and money strings as given. The adapter keeps the caller's list object,
 * so row order is whatever order that list has.
 */
package com.zenroro.cashpanda.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.cashpanda.R;
import com.zenroro.cashpanda.model.TransactionItem;

import java.util.ArrayList;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

    private Context context;
    private ArrayList<TransactionItem> transactions;

    public TransactionAdapter(Context context, ArrayList<TransactionItem> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TransactionItem item = transactions.get(position);
        holder.typeText.setText(item.getType());
        holder.dateText.setText(item.getDate());
        // Money is set as the stored string, so a value such as "1.000" appears unchanged.
        holder.moneyText.setText(item.getMoney());
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Holds a row's three text views so they are looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView typeText, dateText, moneyText;

        ViewHolder(View view) {
            super(view);
            typeText = view.findViewById(R.id.tv_type);
            dateText = view.findViewById(R.id.tv_date);
            moneyText = view.findViewById(R.id.tv_money);
        }
    }
}
