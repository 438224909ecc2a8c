/*
 * Serves as the base RecyclerView adapter for single-layout lists. It inflates layoutRes for each
 * new holder through RecyclerViewHolder.obtain and attaches click, long-click and touch listeners
 * once per holder. On each bind it hands the item at that position to the subclass's bindItem. The
 * listener fields are read only when an event fires, so they can be set after holders exist. The
 * nested interfaces are callback shapes for subclasses to declare and call.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jrummyapps.android.colorpicker.ColorPanelView;

import java.util.List;

/**
 * RecyclerList通用Adapter类(抽象)
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Used for every holder; this adapter supports only one item layout.
     */
    public int layoutRes; //每个item的布局

    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public OnItemTouchListener itemTouchListener;

    /**
     * The caller's list itself, kept without copying. It must not be null, since getItemCount
     * calls size() on it.
     */
    public List<T> items;

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, T t, int position);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
    }

    public interface OnItemTouchListener<T> {
        boolean onTouch(View view, MotionEvent event);
    }

    public RecyclerAdapter(Context context, int itemLayoutId, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = itemLayoutId;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        // Both branches return the list's size, so an empty list gives 0.
        return items.size() != 0 ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The holder's viewType field is overwritten with the item's position.
        holder.setViewType(position);
        T item = items.get(position);
        bindItem(holder, item);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null convertView, obtain always inflates a new item view. The -1 passed here is
        // replaced by the position at bind time.
        RecyclerViewHolder holder = RecyclerViewHolder.obtain(context, null, parent, layoutRes, -1);
        // Listeners are attached at creation rather than on each bind, so a recycled holder keeps
        // them.
        attachListeners(parent, holder, viewType);
        return holder;
    }

    public void attachListeners(final ViewGroup parent, final RecyclerViewHolder holder, int viewType) {
        if (!shouldBindListeners(viewType)) {
            return;
        }
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tapped while it is removed or not yet bound has no position and is ignored.
                if (itemClickListener != null && getHolderPosition(holder) != RecyclerView.NO_POSITION) {
                    int holderPosition = getHolderPosition(holder);
                    itemClickListener.onItemClick(parent, v, items.get(holderPosition), holderPosition);
                }
            }
        });
        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null && getHolderPosition(holder) != RecyclerView.NO_POSITION) {
                    int holderPosition = getHolderPosition(holder);
                    // The listener's return value decides whether the long press is consumed.
                    // Without a listener, false lets the view handle it normally.
                    return itemLongClickListener.onItemLongClick(parent, v, items.get(holderPosition), holderPosition);
                }
                return false;
            }
        });
        holder.getItemView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (itemTouchListener != null) {
                    // Returning true here consumes the event, which keeps the view's own click and
                    // long-click handling from running.
                    return itemTouchListener.onTouch(v, event);
                }
                return false;
            }
        });
    }

    /**
     * @return 数据源的位置
     */
    public int getHolderPosition(RecyclerViewHolder holder) {
        // Returns RecyclerView.NO_POSITION when the holder is not bound to a current item.
        return holder.getAdapterPosition();
    }

    /**
     * 返回false,将不绑定监听
     */
    public boolean shouldBindListeners(int viewType) {
        // Returning false for a view type leaves its holders with no click, long-click or touch
        // listeners.
        return true;
    }

    /**
     * 依次为每个item绑定数据
     */
    public abstract void bindItem(final RecyclerViewHolder holder, T item);

    /**
     * Safe to call at any time, since each click reads this field when it happens.
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnItemTouchListener(OnItemTouchListener<T> listener) {
        this.itemTouchListener = listener;
    }

    public interface OnTextChangedListener<T> {
        /**
         * position is the row's adapter position at the time of the change, as
         * GoodQuickEditAdapter passes it.
         */
        void onTextChanged(CharSequence s, int start, int before, int count, int position);
    }

    public interface OnAfterTextChanged<T> {
        void onAfterTextChanged(final String text, int position);
    }

    public interface OnCompoundBtnCheckedChangeListener<T> {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }

    public interface OnSpinnerItemSelectedListener<T> {

    }

    public interface OnEditClickListener<T> {
        void onEditClick(View v, T t, int position);
    }

    public interface OnColorPanelViewClickListener<T> {
        void onColorPanelViewClick(ColorPanelView colorPanelView, int position);
    }
}
