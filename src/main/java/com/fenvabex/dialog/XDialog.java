/*
 * Wraps AlertDialog.Builder so a caller chains setters from newBuilder and ends with show; each
 * setter passes its value straight to the wrapped builder and returns the same Builder.
 */
package com.fenvabex.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The game's dialogs, built over AlertDialog.
 */
public class XDialog {

    public static Builder newBuilder(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        /**
         * Private, so newBuilder is the only way to get a Builder; the Activity is the context the
         * dialog is shown in.
         */
        private Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /**
         * Creates the dialog from the settings made so far and displays it at once, returning it
         * so a caller can dismiss it later.
         */
        public AlertDialog show() {
            return builder.show();
        }
    }
}
