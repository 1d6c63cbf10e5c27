/*
 * Displays a list of SubscribeModel records as rows built from row_transaction, each showing
 * amount, payment method and date-time text. RecyclerView calls onCreateViewHolder to make a row,
 * MyViewHolder looks up the row's child views once, and onBindViewHolder fills them from the list
 * entry at the given position. The list passed to the constructor is the only data source.
 */
package com.example.ira.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ira.Model.SubscribeModel;
import com.example.ira.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TransactionAdapter extends  RecyclerView.Adapter<TransactionAdapter.MyViewHolder>
{
    Context mcontext;
    ArrayList<SubscribeModel> msubscribelist;
    /**
     * The list is stored by reference, not copied, so items the caller adds or removes show up
     * only after the adapter is told through notify calls; a null list makes getItemCount throw.
     */
    public  TransactionAdapter(Context context,ArrayList<SubscribeModel> subscribemodels)
    {
        this.mcontext=context;
        this.msubscribelist=subscribemodels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        return new TransactionAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        // position always lies in 0 to size minus 1, because the count comes from getItemCount;
        // all three getters return Strings, so they are shown as literal text.
        holder.tvAmount.setText(msubscribelist.get(position).getAmt());
        holder.tvPayMode.setText(msubscribelist.get(position).getPayment_method());
        holder.tvDateTime.setText(msubscribelist.get(position).getDate_time());
    }

    @Override
    public int getItemCount() {
        return msubscribelist.size();
    }

    /**
     * Doing the view lookups in the constructor means rebinding a recycled row runs no
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvAmount,tvPayMode,tvDateTime;
        CircleImageView civImg;
        public MyViewHolder(View itemView)
        {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvPayMode = itemView.findViewById(R.id.tvPayMode);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            civImg     = itemView.findViewById(R.id.civImg);
        }
    }


}
