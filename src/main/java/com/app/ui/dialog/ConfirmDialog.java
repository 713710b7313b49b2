/*
 * Builds an AlertDialog whose icon, title, message and two button labels are all resource ids.
 * Each button's click goes to one method of a listener the caller supplies. The dialog is returned
 * unshown, so the caller must call show().
 */
package com.app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/*Builds a two-button confirm dialog from resource ids.
 */
public class ConfirmDialog {

    /**
     * Callbacks for the two buttons: the positive button calls onPositiveClick and the negative
     * one calls onNegativeClick. Neither callback gets the dialog, and AlertDialog dismisses
     * itself after either button.
     */
    public interface OnButtonClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * The listener is captured by both click handlers without a null check, so a null listener
     * only fails, with a NullPointerException, when a button is tapped.
     */
    public static Dialog create(Context context, int icon, int title, int positive, int negative,
                                int message, final OnButtonClickListener listener) {
        return new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeClick();
                    }
                })
                .create();
    }
}
