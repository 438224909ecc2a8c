/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the base of every popup. The
 * popup is a full-window view shown in an Android Dialog; its content (built by the subclass) sits
 * on it, and a touch beside the content or the back key dismisses it when the options allow.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private Dialog popupDialog;
    private boolean popupCreated;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** Layout resource of the popup's own content; 0 when the popup builds it in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Largest height of the content in pixels; 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Called once, after the content has been built and before the popup is first shown. */
    protected void onCreate() {
    }

    /** Builds the content and adds it to this view. */
    protected abstract void createPopupContent();

    /** Shows the popup and returns it. */
    public BasePopupView show() {
        if (!popupCreated) {
            popupCreated = true;
            createPopupContent();
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupInfo.isDismissOnTouchOutside) {
                        dismiss();
                    }
                }
            });
            onCreate();
        }
        if (popupDialog != null && popupDialog.isShowing()) {
            return this;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        Activity activity = getActivity();
        popupDialog = new Dialog(activity != null ? activity : getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        popupDialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popupDialog.setCancelable(popupInfo.isDismissOnBackPressed);
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (popupInfo.xPopupCallback != null) {
                    popupInfo.xPopupCallback.onDismiss(BasePopupView.this);
                }
            }
        });
        // Shows the popup at once, and dismiss() closes it at once: XPopup animates both the show
        // and the dismiss, and this stub has no animation.
        popupDialog.show();
        return this;
    }

    /** Dismisses the popup; the callback hears of it once it is gone. */
    public void dismiss() {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    /** The Activity this popup was made for, or null. */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A white card with the rounded corners the options ask for. */
    protected GradientDrawable cardBackground() {
        GradientDrawable card = new GradientDrawable();
        card.setColor(0xFFFFFFFF);
        card.setCornerRadius(dp(popupInfo.borderRadius));
        return card;
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
