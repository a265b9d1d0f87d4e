// Replacement for the space-navigation-view library: a bottom bar whose items stand either side of a
// centre button, each item showing its icon and name.
package com.luseen.spacenavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom bar built from text views in code, where initWithSaveInstanceState must run before
 * addSpaceItem because each add rebuilds the children and puts the centre button back at index
 * (count+1)/2, so with 3 items it goes at index 2, after the second item. The bundle argument is
 * ignored here, so no selection survives a restart. The centre button is a 56dp button showing a
 * word, unlike the library's icon button.
 */
public class SpaceNavigationView extends LinearLayout {
    private final List<TextView> itemViews = new ArrayList<>();
    private TextView centreButton;
    private SpaceOnClickListener listener;
    private boolean centreButtonSelectable;
    private int selectedIndex = -1;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Makes the centre button; this bar keeps no state of its own across a restart. */
    public void initWithSaveInstanceState(Bundle savedInstanceState) {
        centreButton = new TextView(getContext());
        centreButton.setText("PICK");
        centreButton.setTextColor(Color.WHITE);
        centreButton.setGravity(Gravity.CENTER);
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        centreButton.setLayoutParams(new LayoutParams(size, size));
        centreButton.setBackground(stateColors(Color.rgb(0xBF, 0x36, 0x0C), Color.rgb(0x15, 0x65, 0xC0)));
        centreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centreButtonSelectable) {
                    select(-1);
                    centreButton.setSelected(true);
                }
                if (listener != null) {
                    listener.onCentreButtonClick();
                }
            }
        });
        addView(centreButton);
    }

    /** Adds an item; the first half of the items stands left of the centre button, the rest right. */
    public void addSpaceItem(final SpaceItem item) {
        final int index = itemViews.size();
        TextView view = new TextView(getContext());
        view.setText(item.name);
        view.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean reselected = index == selectedIndex;
                select(index);
                if (listener == null) {
                    return;
                }
                if (reselected) {
                    listener.onItemReselected(index, item.name);
                } else {
                    listener.onItemClick(index, item.name);
                }
            }
        });
        view.setBackground(stateColors(Color.rgb(0xBB, 0xDE, 0xFB), Color.TRANSPARENT));
        itemViews.add(view);
        removeAllViews();
        for (TextView itemView : itemViews) {
            addView(itemView);
        }
        addView(centreButton, (itemViews.size() + 1) / 2);
    }

    private static StateListDrawable stateColors(int selected, int normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(selected));
        drawable.addState(new int[0], new ColorDrawable(normal));
        return drawable;
    }

    private void select(int index) {
        selectedIndex = index;
        centreButton.setSelected(false);
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == index);
        }
    }

    public void setCentreButtonSelectable(boolean selectable) {
        centreButtonSelectable = selectable;
    }

    /** The centre button shows a word and no icon here, so there is no icon to tint. */
    public void setCentreButtonIconColorFilterEnabled(boolean enabled) {
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        this.listener = listener;
    }
}
