/*
 * The nested Builder only records resource ids, the message and listeners until create is called.
 * create inflates the layout and hides the title and its line when no title id was set. It hides
 * any button whose text id is 0 and sizes the content to 85% of the screen width. A visible button
 * dismisses the dialog, then hands the dialog and the matching DialogInterface button constant to
 * its listener.
 */
package org.welvelio.chargingpile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.welvelio.chargingpile.R;

/**
 * Dialog with a title, a message and a positive and a negative button, built by {@link Builder}.
 */
public class BasicDialog extends Dialog {

    public BasicDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    public static class Builder {
        private final Context context;
        /**
         * Resource ids use 0 for "not set", which hides the title or the button in create.
         */
        private int titleResId;
        private String message;
        private int positiveTextResId;
        private int negativeTextResId;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        public Builder setMessageStr(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            this.positiveTextResId = textResId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            this.negativeTextResId = textResId;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the stored values. parent only supplies layout
         * parameters during inflation; the view is not attached to it.
         */
        public BasicDialog create(ViewGroup parent) {
            final BasicDialog dialog = new BasicDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog, parent, false);
            TextView title = (TextView) view.findViewById(R.id.title);
            if (titleResId != 0) {
                title.setText(titleResId);
            } else {
                title.setVisibility(View.GONE);
                // The line goes with the title so no separator is left above the message.
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.content)).setText(message);
            bindButton(dialog, (Button) view.findViewById(R.id.positiveButton),
                    positiveTextResId, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) view.findViewById(R.id.negativeButton),
                    negativeTextResId, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // A 720-pixel-wide screen gives a 612-pixel content width.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            dialog.setContentView(view, new ViewGroup.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private void bindButton(final BasicDialog dialog, Button button, int textResId,
                final DialogInterface.OnClickListener listener, final int which) {
            // A button without a text id is hidden and gets no click handler.
            if (textResId == 0) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(textResId);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, as passed in by create.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
