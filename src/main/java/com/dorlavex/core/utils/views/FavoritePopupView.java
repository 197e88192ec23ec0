/*
 * Shows a small popup of six color choices for one saved item and writes the picked color back
 * into it. The constructor inflates the layout, sizes and configures the PopupWindow, then
 * initRadios checks the radio whose background color equals the item's current color before
 * attaching the change listener. Picking a color sets backgroundColor on that same SavedItem
 * object, passes it to the listener and closes the popup. Callers open it with show or
 * showAsDropDown and can close it with dismissIfPossible.
 */
package com.dorlavex.core.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorlavex.core.R;
import com.dorlavex.core.models.SavedItem;
import com.dorlavex.core.utils.helpers.BitmapHelper;

public class FavoritePopupView {
    private PopupWindow favoriteItemPopupWindow;
    private SavedItem mSavedItem;
    private FavoritePopupViewListener mFavoritePopupViewListener;

    public FavoritePopupView(Context c, SavedItem savedItem, FavoritePopupViewListener listener) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against a throwaway LinearLayout without attaching gives the root view layout
        // params from its XML attributes, while the popup window becomes the view's actual parent.
        View popupView = inflater.inflate(R.layout.favorite_popup_window_layout,
                new LinearLayout(c), false);

        mSavedItem = savedItem;
        mFavoritePopupViewListener = listener;

        // The popup has a fixed size of 320 by 170 dp, converted to pixels for this context's
        // display.
        int width = BitmapHelper.dpToPx(c, 320);
        int height = BitmapHelper.dpToPx(c, 170);

        favoriteItemPopupWindow = new PopupWindow(popupView, width, height);
        favoriteItemPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the popup reach the interceptor below as ACTION_OUTSIDE, which closes
        // the popup and consumes the touch.
        favoriteItemPopupWindow.setOutsideTouchable(true);
        favoriteItemPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismissIfPossible();
                    v.performClick();
                    return true;
                }
                return false;
            }
        });
        // Focusable lets the popup take key input such as the back press.
        favoriteItemPopupWindow.setFocusable(true);

        initRadios(popupView);
    }

    //Opening a popup window.
    public void showAsDropDown(View anchor) {
        favoriteItemPopupWindow.showAsDropDown(anchor);
    }
    /**
     * Centers the popup in the anchor's window. Here the anchor only supplies the window, while
     * showAsDropDown places the popup under the anchor.
     */
    public void show(View anchor) {
        favoriteItemPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0,0);
    }

    /**
     * Maps the checked id back to its radio and reads that radio's ColorDrawable color. A cleared
     * group sends -1, and an unknown id leaves checkedRadio null too. In both cases the color is
     * kept, but the listener is still told and the popup still closes.
     */
    private RadioGroup.OnCheckedChangeListener onColorSelectedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton checkedRadio = null;

            if (checkedId == R.id.option_color_0) {
                checkedRadio = group.findViewById(R.id.option_color_0);
            } else if(checkedId == R.id.option_color_1) {
                checkedRadio = group.findViewById(R.id.option_color_1);
            } else if(checkedId == R.id.option_color_2) {
                checkedRadio = group.findViewById(R.id.option_color_2);
            } else if(checkedId == R.id.option_color_3) {
                checkedRadio = group.findViewById(R.id.option_color_3);
            } else if(checkedId == R.id.option_color_4) {
                checkedRadio = group.findViewById(R.id.option_color_4);
            } else if(checkedId == R.id.option_color_5) {
                checkedRadio = group.findViewById(R.id.option_color_5);
            }
            ColorDrawable colorDrawable = (ColorDrawable) (checkedRadio != null ? checkedRadio.getBackground() : null);
            if(colorDrawable != null) {
                int color = colorDrawable.getColor();

                //update the saved item background color
                //send back the saved item to update
                mSavedItem.backgroundColor = color;
            }
            // The item was changed in place, so the listener receives the same object the popup
            // was built with.
            mFavoritePopupViewListener.onUpdatedSaveItem(mSavedItem);
            dismissIfPossible();
        }
    };

    /**
     * Each radio's background must be a ColorDrawable, or the cast throws. Colors are compared as
     * exact ints, so a saved color that matches no option leaves every radio unchecked. If two
     * options share a color, the group keeps the later one checked.
     */
    private void initRadios(View popupView) {
        RadioButton[] radioButtons = {
                popupView.findViewById(R.id.option_color_0),
                popupView.findViewById(R.id.option_color_1),
                popupView.findViewById(R.id.option_color_2),
                popupView.findViewById(R.id.option_color_3),
                popupView.findViewById(R.id.option_color_4),
                popupView.findViewById(R.id.option_color_5)
        };
        RadioGroup radioGroup = popupView.findViewById(R.id.color_container);

        for(int i = 0; i < radioButtons.length; i++) {
            RadioButton radioButton = radioButtons[i];
            ColorDrawable colorDrawable = (ColorDrawable) radioButton.getBackground();
            int color = colorDrawable.getColor();
            //if saved item background color matches, mark checked

            if(mSavedItem.backgroundColor == color) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
        }
        // The listener is attached only after the initial states are set, so the pre-selection
        // above does not count as a pick and does not fire an update.
        radioGroup.setOnCheckedChangeListener(onColorSelectedListener);
    }

    /**
     * The null and isShowing checks let this run more than once, since both the outside-touch
     * handler and the selection handler call it.
     */
    public void dismissIfPossible() {
        if(favoriteItemPopupWindow != null && favoriteItemPopupWindow.isShowing()) {
            favoriteItemPopupWindow.dismiss();
        }
    }

    public interface FavoritePopupViewListener {
        void onUpdatedSaveItem(SavedItem savedItem);
    }

    public boolean isShowing() {
        if(favoriteItemPopupWindow == null) {
            return false;
        } else {
            return favoriteItemPopupWindow.isShowing();
        }
    }
}
