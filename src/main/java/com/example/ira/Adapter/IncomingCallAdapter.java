/*
 * Shows a list of names, one per row_incoming_call row, turning each element of the supplied list
 * into text with its toString.
 */
package com.example.ira.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ira.R;

import java.util.ArrayList;

public class IncomingCallAdapter extends RecyclerView.Adapter<IncomingCallAdapter.MyViewHolder> {


    /**
     * The caller's raw list is kept as given, not copied, so elements of any type may be shown and
     * the caller's later changes appear once the adapter is notified.
     */
    ArrayList mname;
    Context mcontext;

    public IncomingCallAdapter(Context mcontext, ArrayList mname) {
        this.mcontext = mcontext;
        this.mname = mname;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_incoming_call, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // toString is called on the element directly, so a null entry would throw here; the row
        // count comes from the same list, so position stays in range.
        holder.tvName.setText(mname.get(position).toString());
    }

    @Override
    public int getItemCount() {
        return mname.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }

    }


}
