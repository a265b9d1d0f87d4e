// Replacement for the maker's common library: the base of the app's screens, with its confirm dialog.
package com.fenvetia.common;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /** Shows a dialog whose two buttons run the given listeners. */
    public void showAlertDialog(Context context, String title, String message, String positive,
            String negative, OnClickListener onPositive, OnClickListener onNegative) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, onNegative)
                .show();
    }
}
