/*
 * Shows the chosen subjects as rows with a cancel icon. Tapping the icon removes that subject from
 * the caller's own list, redraws every row and then passes the removed index to an optional
 * HomeFragment listener. Because the list is shared and not copied, the removal is also visible to
 * whoever passed it in.
 */
package com.example.ira.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ira.Model.AddSubjectModel;
import com.example.ira.R;
import com.example.ira.ui.home.HomeFragment;

import java.util.ArrayList;

public class SelectedSubjectAdapter extends RecyclerView.Adapter<SelectedSubjectAdapter.MyViewHolder> {


    private ArrayList<AddSubjectModel> mListAddSubject;
    private Context mContext;
    /**
     * Stays null until setListners is called; a cancel tap still removes the subject without it,
     * and only the callback is skipped.
     */
    private HomeFragment.OnSelectedSubjectAdapterClickListner adapterClickListner;

    public SelectedSubjectAdapter(Context context, ArrayList<AddSubjectModel> mListAddSubject) {
        this.mContext = context;
        this.mListAddSubject = mListAddSubject;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subject, parent, false);
        return new MyViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String subject = mListAddSubject.get(position).getSubject();
        holder.tvSelectedSubject.setText(subject);
        // The listener is attached again on every bind and reads the position only when tapped, so
        // a recycled row never removes the item it showed earlier.
        holder.ivCancelBind();

    }

    @Override
    public int getItemCount() {
        return mListAddSubject.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvSelectedSubject;
        ImageView ivCancelSubject;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSelectedSubject = itemView.findViewById(R.id.tvSelectedSubject);
            ivCancelSubject = itemView.findViewById(R.id.ivCancelSubject);
        }

        //interface click
        public void ivCancelBind() {
            ivCancelSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read before the removal: until the list is laid out again the row has no
                    // position, and a second quick tap must not remove anything.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    // Later subjects shift down by one and notifyDataSetChanged rebinds every row;
                    // removing index 1 from three subjects leaves two rows at indices 0 and 1.
                    mListAddSubject.remove(position);
                    notifyDataSetChanged();
                    // The index passed on is the one the subject held before removal, and the list
                    // has already changed, so the removed item can't be read back from it.
                    if (adapterClickListner != null)
                        adapterClickListner.onCancelClick(position);
                }
            });

        }

    }

    //set interface here.......
    public void setListners(HomeFragment.OnSelectedSubjectAdapterClickListner adapterClickListner) {
        this.adapterClickListner = adapterClickListner;
    }
}
