// Stand-in for androidx.emoji:emoji-bundled (BundledEmojiCompatConfig), which is not served on the registry.
// Holds no font; only the constructor the app calls.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    /**
     * The context goes unused; the library's config loads its font through it.
     */
    public BundledEmojiCompatConfig(Context context) {
        super();
    }
}
