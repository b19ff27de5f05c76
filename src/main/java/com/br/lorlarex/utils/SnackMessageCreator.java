/*
 * Shows a short Snackbar on the given view with white text and a background taken from a color
 * resource, so each caller chooses only the message and the color.
 */
package com.br.lorlarex.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.br.lorlarex.R;

public class SnackMessageCreator {

    public static void createSnackBar(String message,View parentView,Context context,int colorResource){
        Snackbar snackbar = Snackbar
                .make(parentView, message, Snackbar.LENGTH_SHORT);

        // Get the Snackbar's layout view
        View snackbarLayout = snackbar.getView();
        // snackbar_text is the design library's id for the message TextView inside the Snackbar
        // layout.
        TextView snack_message = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        snack_message.setTextColor(Color.WHITE);
        snackbarLayout.setBackgroundColor(ContextCompat.getColor(context, colorResource));

        snackbar.show();
    }

}
