// Stand-in for androidx.emoji:emoji (EmojiCompat), which is not served on the registry.
// Only what the app calls; it does no emoji processing (text shows as the platform draws it).
package androidx.emoji.text;

public class EmojiCompat {

    private static volatile EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        if (instance == null) instance = new EmojiCompat(config);
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() to initialize the singleton instance.");
        return instance;
    }

    public abstract static class Config {

        boolean replaceAll;

        /**
         * The library's Config constructor takes a metadata loader; this one takes none and loads
         * nothing.
         */
        protected Config() {
        }

        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }
    }
}
