/*
 * Builds a single-choice dialog for picking one of two keyboard styles for the route filter. The
 * stored style is preselected, and each tap saves the new style to shared preferences and then
 * tells the listener. The enum ties each style's id to its list text, and the dialog relies on ids
 * matching list positions.
 */
package com.dorlavex.core.f.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorlavex.core.utils.helpers.SharedPreferenceHelper;

public class KeyboardStyleAlertDialog {

    private KeyboardStyleChangedListener mKeyboardStyleChangedListener;
    private Context mContext;

    public KeyboardStyleAlertDialog(Context context, KeyboardStyleChangedListener listener) {
        mKeyboardStyleChangedListener = listener;
        mContext = context;
    }

    public AlertDialog getDialog() {
        // The stored style's id is used directly as the checked index, which only works because
        // ids 0 and 1 match the order of getTextArray.
        KeyboardStyle selectedStyle = SharedPreferenceHelper.getRouteFilterKeyboardType(mContext);
        String[] items = KeyboardStyle.getTextArray();
        return new AlertDialog.Builder(mContext)
                .setTitle("Keyboard Style")
                .setSingleChoiceItems(items,
                        selectedStyle.getId(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // Item is the tapped list position, mapped back to a style by id;
                                // nothing here dismisses the dialog, so the save and the listener
                                // call happen on every tap.
                                KeyboardStyle style = KeyboardStyle.getFromId(item);
                                SharedPreferenceHelper.saveRouteFilterKeyboardType(mContext, style);
                                mKeyboardStyleChangedListener.onKeyboardStyleChanged();
                            }
                        })
                .create();
    }

    public enum KeyboardStyle {
        NUMBER_STYLE(0,"Number"),
        FULL_KEYBOARD_STYLE(1,"Full Keyboard Style");

        private final String text;
        private final int id;

        KeyboardStyle(int id, String text) {
            this.text = text;
            this.id = id;
        }

        /**
         * @return The text.
         */
        public String getText() {
            return text;
        }

        public int getId() {
            return id;
        }

        /**
         * Linear search by id; an unknown id such as 5 falls back to FULL_KEYBOARD_STYLE instead
         * of returning null.
         */
        public static KeyboardStyle getFromId(int id) {
            for (KeyboardStyle item: KeyboardStyle.values()) {
                if (item.getId() == id) {
                    return item;
                }
            }
            return FULL_KEYBOARD_STYLE;
        }

        /**
         * Texts follow declaration order, giving {"Number", "Full Keyboard Style"}, so index i
         * holds the text of the style whose id is i.
         */
        public static String[] getTextArray() {
            String[] names = new String[KeyboardStyle.values().length];
            int i = 0;
            for (KeyboardStyle value : KeyboardStyle.values()) { names[i++] = value.getText(); }
            return names;
        }
    }

    public interface KeyboardStyleChangedListener {
        // This interface defines the type of messages I want to communicate to my owner
        void onKeyboardStyleChanged();
    }
}
