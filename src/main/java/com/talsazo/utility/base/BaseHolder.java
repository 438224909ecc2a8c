/*
 * ViewHolder base that keeps the row view's context and leaves bindData to subclasses. BaseAdapter
 * calls bindData with each row's item, which may be null.
 */
package com.talsazo.utility.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {
    public Context context;

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public abstract void bindData(T item);
}
