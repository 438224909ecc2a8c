/*
 * Stand-in for BottomBar (com.roughike.bottombar), which no registry serves: a row of tabs built
 * from the app's res/xml/bottombar_tabs.xml, done with Android's own views.
 *
 * The tab file is <tabs> with one <tab> per tab, attributes without a namespace:
 *   <tabs>
 *       <tab id="@+id/tab_device" title="@string/tabs_devices" icon="@drawable/tab_icon_device"/>
 *       ...
 *   </tabs>
 * id names the tab (and becomes the id of its view), title is a string resource or plain text,
 * icon a drawable resource (optional). The first tab is selected until setDefaultTab(int) picks another.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private static final String TABS_XML = "bottombar_tabs";

    private final List<View> tabs = new ArrayList<>();
    private int selectedTabId = View.NO_ID;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int xmlId = context.getResources().getIdentifier(TABS_XML, "xml", context.getPackageName());
        if (xmlId != 0) {
            readTabs(xmlId);
        }
        if (!tabs.isEmpty()) {
            select(tabs.get(0).getId(), false);
        }
    }

    private void readTabs(int xmlId) {
        XmlResourceParser parser = getResources().getXml(xmlId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                int id = parser.getAttributeResourceValue(null, "id", View.NO_ID);
                int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                CharSequence title = titleRes != 0 ? getResources().getText(titleRes) : parser.getAttributeValue(null, "title");
                int iconRes = parser.getAttributeResourceValue(null, "icon", 0);
                addTab(id, title, iconRes);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read res/xml/" + TABS_XML + ".xml", e);
        } finally {
            parser.close();
        }
    }

    private void addTab(final int id, CharSequence title, int iconRes) {
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout tab = new LinearLayout(getContext());
        tab.setId(id);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setClickable(true);
        if (iconRes != 0) {
            ImageView icon = new ImageView(getContext());
            Drawable drawable = getContext().getDrawable(iconRes);
            icon.setImageDrawable(drawable);
            tab.addView(icon, new LayoutParams((int) (24 * dp), (int) (24 * dp)));
        }
        if (title != null) {
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setGravity(Gravity.CENTER);
            tab.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(id, true);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tabs.add(tab);
    }

    /** Selects the tab with this id as the one shown first (the listener hears of it when set). */
    public void setDefaultTab(int tabId) {
        select(tabId, true);
    }

    /** Sets the listener and calls it at once for the selected tab. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.onTabSelectListener = listener;
        if (listener != null && selectedTabId != View.NO_ID) {
            listener.onTabSelected(selectedTabId);
        }
    }

    private void select(int tabId, boolean notify) {
        View target = null;
        for (View tab : tabs) {
            if (tab.getId() == tabId) {
                target = tab;
            }
        }
        if (target == null || tabId == selectedTabId) {
            return;
        }
        selectedTabId = tabId;
        for (View tab : tabs) {
            tab.setSelected(tab == target);
            tab.setAlpha(tab == target ? 1f : 0.5f);
        }
        if (notify && onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabId);
        }
    }
}
