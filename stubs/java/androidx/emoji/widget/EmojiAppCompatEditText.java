// Stand-in for androidx.emoji:emoji-appcompat (EmojiAppCompatEditText), which is not served on the registry.
// A plain AppCompatEditText.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The library class also has a (Context, AttributeSet, int) constructor; this one does not.
 */
public class EmojiAppCompatEditText extends AppCompatEditText {

    public EmojiAppCompatEditText(Context context) {
        super(context);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
