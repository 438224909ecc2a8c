/*
 * RecyclerView adapter base that keeps its own copy of the items, hands each row's item to the
 * holder's bindData, and passes a tapped row's item to a BaseListener.
 */
package com.talsazo.utility.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {
    public BaseListener listener;

    public List<T> items=new ArrayList<T>();

    public Context context;

    public BaseAdapter(Context context, List<T> list) {
        this.context=context;
        // addAll copies the item references, so later changes to the caller's list do not show
        // here; a null list gives an empty adapter.
        if (list != null) items.addAll(list);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<T> holder, int position) {
        // The click handler is only attached when a listener exists at bind time, so rows bound
        // before setListener need a rebind.
        if(listener!=null){
            holder.itemView.setOnClickListener(view -> handleItemClick(holder, view));
        }
        // A position of -1 makes getItem return null, so bindData must accept null.
        holder.bindData(getItem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position){
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return items.get(position);
    }

    public View inflateView(int id, ViewGroup parent){
        return LayoutInflater.from(context).inflate(id, parent, false);
    }

    public void setListener(BaseListener<T> listener){
        this.listener=listener;
    }

    public final void handleItemClick(BaseHolder<T> holder, View v) {
        // The position is read at tap time, so the item now at that row is reported.
        listener.onFinish(getItem(holder.getAdapterPosition()));
    }
}
