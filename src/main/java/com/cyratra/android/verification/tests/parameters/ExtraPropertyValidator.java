package com.cyratra.android.verification.tests.parameters;

import android.text.TextUtils;

import com.cyratra.android.utils.PropertyKey;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

/**
 * Validates the format of extra property values by their key.
 */
public class ExtraPropertyValidator {

    /**
     * Empty or null input is invalid. With ^ and $ anchors, find() behaves as a whole-string
     * match.
     */
    private boolean matchesPattern(String pattern, String inputString) {

        if (TextUtils.isEmpty(inputString)) {
            return false;
        }

        return Pattern.compile(pattern).matcher(inputString).find();
    }

    public boolean isValid(String key, String value) {
        return isValidValue(key, value);
    }

    public boolean isValidValue(String key, String value) {

        boolean valid = true;

        // cases are PropertyKey ordinals
        int property = PropertyKey.fromKey(key).ordinal();
        // Keys whose ordinal is not listed below are always valid.
        switch (property) {

            // keys that take a boolean value
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 11:
            case 13:
            case 14:
                // Case-insensitive "true" or "false" only. For example, "TRUE" passes and "1"
                // fails.
                return !TextUtils.isEmpty(value) && (value.toLowerCase().equals("false") || value.toLowerCase().equals("true"));

            // key=value pairs joined by '&'
            case 6:
                // "a=1&b_2=x" passes and "a=1&" fails. A lone "=" passes because \w* allows empty
                // names and values.
                return matchesPattern("^((\\w*)[\\=]{1}(\\w*)){1}(\\&(\\w*)[\\=]{1}(\\w*))*$", value);

            // dot separated package name
            case 9:
                // Needs at least two segments, each starting with a letter. "com.example" passes,
                // while "example" and "com.1a" fail.
                return matchesPattern("^([A-Za-z]{1}[A-Za-z\\d_]*\\.)+[A-Za-z][A-Za-z\\d_]*$", value);

            case 10:
                // Accepts any string that java.net.URI can parse, including relative forms such as
                // "abc". A null value is invalid.
                try {
                    new URI(value);

                } catch (URISyntaxException | NullPointerException e) {
                    valid = false;
                }
                return valid;
        }

        return true;
    }
}
