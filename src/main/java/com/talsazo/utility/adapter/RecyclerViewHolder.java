/*
 * Wraps one item view and caches its child views by id, so each id is normally searched in the
 * layout once per holder. The typed getters and the chained setters all share that cache. obtain
 * either inflates a new item view or, given an existing one, reuses the holder stored in its tag.
 */
package com.talsazo.utility.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jrummyapps.android.colorpicker.ColorPanelView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    /**
     * Keys are view ids. SparseArray returns null for both a missing key and a stored null, so an
     * id absent from the layout is searched again on each call.
     */
    public SparseArray<View> views; // 存放控件的集合
    /**
     * The same view passed to the superclass constructor, also kept in this class's own field.
     */
    public View itemView;
    /**
     * Set by obtain; RecyclerAdapter overwrites it with the item position on every bind.
     */
    public int viewType;
    public int layoutRes; //每个item的布局

    public RecyclerViewHolder(Context context, View itemView, ViewGroup parent, int viewType) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        this.viewType = viewType;
        views = new SparseArray<>();
        // Lets obtain recover this holder later from the item view alone.
        itemView.setTag(this);
    }

    public static RecyclerViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int viewType) {
        if (convertView == null) {
            // Passing false uses the parent only for layout parameters; the RecyclerView attaches
            // the view itself.
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            RecyclerViewHolder holder = new RecyclerViewHolder(context, itemView, parent, viewType);
            holder.layoutRes = layoutId;
            return holder;
        } else {
            // The convertView must come from this class's constructor, whose tag holds the holder.
            RecyclerViewHolder holder = (RecyclerViewHolder) convertView.getTag();
            holder.viewType = viewType;
            return holder;
        }
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return this.viewType;
    }

    //一系列get - set方法 - 这样设置主要考虑到链式编程的优势
    public <V extends View> V getView(int viewId) {
        // The cast to V is unchecked. A view of a different type fails only where the result is
        // assigned.
        View view = views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View getItemView() {
        return itemView;
    }

    public ColorPanelView getColorPanelView(int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (ColorPanelView) view;
    }

    /**
     * Uses the same cache as getView; a view of another type throws ClassCastException.
     */
    public EditText getEditText(int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (EditText) view;
    }

    public CompoundButton getCompoundButton(int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (CompoundButton) view;
    }

    public interface OnCompoundBtnCheckedChangeListener<T> {
    }

    public RecyclerViewHolder setImageResource(int viewId, int resource) {
        // Each setter needs the id to exist in the layout and be of the matching type. Otherwise
        // the cast or the call fails.
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resource);
        return this;
    }

    public RecyclerViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public RecyclerViewHolder setChecked(int viewId, boolean checked) {
        Checkable checkable = (Checkable) getView(viewId);
        checkable.setChecked(checked);
        return this;
    }

    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE also removes the view from layout, not just from sight.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecyclerViewHolder setColor(int viewId, int color) {
        ColorPanelView tempView = getView(viewId);
        tempView.setColor(color);
        return this;
    }
}
