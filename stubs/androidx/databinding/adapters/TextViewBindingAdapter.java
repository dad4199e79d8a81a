// Stand-in for the Android data-binding runtime: the text setter that bindings call for android:text.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets the text unless the view already shows the same plain text, so an unchanged value
     * neither moves the cursor nor relayouts the view. A null text clears the view.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old) {
            return;
        }
        if (text == null && (old == null || old.length() == 0)) {
            return;
        }
        if (text != null && !(text instanceof Spanned) && !(old instanceof Spanned) && TextUtils.equals(text, old)) {
            return;
        }
        view.setText(text);
    }
}
