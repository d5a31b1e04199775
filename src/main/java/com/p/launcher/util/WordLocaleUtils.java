package com.p.launcher.util;

import java.text.Normalizer;

/** Sort keys for labels that do not start with a Latin letter. */
public class WordLocaleUtils {
    private static final WordLocaleUtils INSTANCE = new WordLocaleUtils();

    public static WordLocaleUtils getIntance() {
        return INSTANCE;
    }

    /** The label with its accents taken off ("Éclair" sorts as "Eclair"); other scripts stay as they are. */
    public String getFirstLetter(String label) {
        // NFD splits each accented letter into its base and combining marks, which \p{Mn} removes;
        // a null label throws.
        return Normalizer.normalize(label, Normalizer.Form.NFD).replaceAll("\\p{Mn}+", "");
    }
}
