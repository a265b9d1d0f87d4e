// Replacement for the maker's exit dialog library: a plain dialog whose Exit button runs the listener.
package com.fenvetia.customexitdialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ExitManager {

    /** The dialog's look; this replacement has one look for all. */
    public enum TYPE { GRID }

    public static void show(Activity activity, DialogInterface.OnClickListener onExit, TYPE type) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to leave the app?")
                .setPositiveButton("Exit", onExit)
                .setNegativeButton("Cancel", null)
                .show();
    }
}
