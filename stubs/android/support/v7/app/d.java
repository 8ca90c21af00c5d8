// Short name for the support library's AlertDialog; wraps and shows a real
// android.support.v7.app.AlertDialog made by its Builder (d.a_2 hands on to AlertDialog.Builder).
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class d {
    private final AlertDialog dialog;

    d(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** Shows the dialog. */
    public void show() {
        dialog.show();
    }

    /** Short name for AlertDialog.Builder. */
    public static class a_2 extends AlertDialog.Builder {

        public a_2(Context context) {
            super(context);
        }

        /** Sets the title. */
        public a_2 a(CharSequence title) {
            setTitle(title);
            return this;
        }

        /** Sets the content view. */
        public a_2 b(View view) {
            setView(view);
            return this;
        }

        /** Sets whether the dialog can be cancelled. */
        public a_2 a(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        /** Sets the negative button. */
        public a_2 b(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        /** Sets the positive button. */
        public a_2 a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        /** Builds the dialog. */
        public d b() {
            return new d(create());
        }
    }
}
