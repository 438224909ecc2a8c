/*
 * Extends the AppCompat spinner so a listener hears every dropdown item click, including a click
 * on the item already selected, which OnItemSelectedListener does not report. It reaches the
 * private popup by reflection and replaces its item click handler with one that selects the item,
 * calls the CustomSpinnerListener set through setOnItemClicked, and closes the popup.
 */
package com.talsazo.utility.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CustomSpinner extends AppCompatSpinner {

    public interface CustomSpinnerListener {
        void onItemClicked(CustomSpinner parentSpinner, AdapterView<?> parent, int pos, long id);
    }

    private CustomSpinnerListener onCustomItemClicked;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attr) {
        super(context, attr);
        // Of the three constructors only this one calls setSpinnerClick, so the click hook is
        // installed only for spinners built with an attribute set.
        setSpinnerClick();
    }

    private void setSpinnerClick() {
        try {
            // Reads the private mPopup field declared on the parent class, then calls its public
            // setOnItemClickListener; any failure is printed and the spinner keeps its stock click
            // handling.
            Class<?> spinnerClass = getClass().getSuperclass();
            Field fieldPopup = spinnerClass.getDeclaredField("mPopup");
            fieldPopup.setAccessible(true);
            final Object popupWindow = fieldPopup.get(this);
            final Class<?> popupClass = popupWindow.getClass();

            Method setOnItemClickListener = popupClass.getMethod("setOnItemClickListener",new Class[]{AdapterView.OnItemClickListener.class});
            AdapterView.OnItemClickListener itemClickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setSelection(position);
                    if (onCustomItemClicked != null){
                        onCustomItemClicked.onItemClicked(CustomSpinner.this,parent,position,id);
                    }
                    try {
                        // dismiss is looked up on the popup's class and invoked by reflection to
                        // close the dropdown after the click has been handled.
                        Method dismiss = popupClass.getMethod("dismiss", new Class[0]);
                        dismiss.invoke(popupWindow);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            };
            setOnItemClickListener.invoke(popupWindow,itemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClicked(CustomSpinnerListener listener){
        onCustomItemClicked = listener;
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }
}
