/*
 * Collects static string helpers for null-tolerant checks and comparisons, padding, trimming,
 * unquoting, case changes, joining and interning. Many treat null and empty alike through isEmpty
 * and isNotEmpty, but the null rules differ from helper to helper. For example, contains counts
 * two nulls as a match while containsIgnoreCase does not. Interning of long strings goes through
 * the nested InternCache.
 */
package com.utils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class StringUtils {

    private static final String LOG_TAG = "StringUtils";

    public static final String EMPTY = "";
    public static final Charset UTF8 = StandardCharsets.UTF_8;

    @NonNull
    public static String padLeft(@NonNull String str, int len, char c) {
        // Builds padLen copies of c followed by str and concatenates them, so padLeft("7", 3, '0')
        // gives "007"; a string already len or more long is returned as it is.
        int padLen = len - str.length();
        if (padLen > 0) {
            String[] args = new String[padLen + 1];
            String padStr = String.valueOf(c);
            for (int i = 0; i < padLen; i++) {
                args[i] = padStr;
            }
            args[padLen] = str;
            str = concat(args);
        }
        return str;
    }

    @Nullable
    public static String[] splitIfNotEmpty(@Nullable String str, @NonNull String delim) {
        // delim is a regular expression, as in String.split; null or empty input yields null, not
        // an empty array.
        return isNotEmpty(str) ? str.split(delim) : null;
    }

    /**
     * The identity test makes two nulls, or the same instance, count as a match.
     */
    public static boolean startsWithNullSafe(@Nullable String str, @Nullable String prefix) {
        //noinspection PointlessBooleanExpression,PointlessBooleanExpression
        return str == prefix || (str != null && prefix != null && str.startsWith(prefix));
    }

    /**
     * Case insensitive check if a String starts with a specified prefix.
     *
     * <code>null</code>s are handled without exceptions. Two <code>null</code>
     * references are considered to be equal. The comparison is case insensitive.
     *
     * <pre>
     * StringUtils.startsWithIgnoreCase(null, null)      = true
     * StringUtils.startsWithIgnoreCase(null, "abc")     = false
     * StringUtils.startsWithIgnoreCase("abcdef", null)  = false
     * StringUtils.startsWithIgnoreCase("abcdef", "abc") = true
     * StringUtils.startsWithIgnoreCase("ABCDEF", "abc") = true
     * </pre>
     */
    public static boolean startsWithIgnoreCase(@Nullable String str, @Nullable String prefix) {
        //noinspection PointlessBooleanExpression,PointlessBooleanExpression
        return str == prefix || (str != null && prefix != null && str.regionMatches(true, 0, prefix, 0, prefix.length()));
    }

    @NonNull
    public static String toLower(@NonNull String s) {
        // Lowers each char unit with Character.toLowerCase, which ignores the locale; if no char
        // changes, the original instance is returned.
        if (isNotEmpty(s)) {
            char[] chars = s.toCharArray();
            boolean foundUpper = false;
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                int cLower = Character.toLowerCase((int) c);
                if (c != cLower) {
                    foundUpper = true;
                    chars[i] = (char) cLower;
                }
            }
            if (foundUpper) {
                s = new String(chars);
            }
        }
        return s;
    }

    @NonNull
    static String trimChars(@Nullable String s, @NonNull String charsToTrim) {
        if (isNotEmpty(s)) {
            int startIx = 0;
            int endIx = s.length();
            // Any char listed in charsToTrim is stripped from both ends: "--a-b--" with "-" gives
            // "a-b". A string made only of those chars shrinks to empty once startIx meets endIx.
            while (startIx < endIx && charsToTrim.indexOf(s.charAt(startIx)) >= 0) {
                startIx++;
            }
            while (startIx < endIx && charsToTrim.indexOf(s.charAt(endIx - 1)) >= 0) {
                endIx--;
            }
            if (startIx > 0 || endIx < s.length()) {
                return s.substring(startIx, endIx);
            } else {
                return s;
            }
        }
        // Null or empty input yields EMPTY rather than null.
        return EMPTY;
    }

    @NonNull
    public static String unquote(@NonNull String i) {

        String s = i.trim();
        int ixLastChar = s.length() - 1;
        if (ixLastChar >= 1) {
            char c = s.charAt(0);
            // One pair of quotes is stripped only when the opening quote's next occurrence is the
            // last char, and the inner text is then unquoted again. Single quotes inside double
            // quotes lose both layers, while a quoted text with a quote inside keeps its quotes.
            // The result is trimmed even when nothing is stripped.
            if ((c == '"' || c == '\'') && s.indexOf(c, 1) == ixLastChar) {
                s = unquote(s.substring(1, ixLastChar));
            }
        }
        return s;
    }

    public static String trimTrailingWhitespace(@Nullable String s) {
        if (!isEmpty(s)) {
            int i = s.length();
            // Every char at or below the space counts as whitespace, including control chars; null
            // is returned as null.
            while (i > 0 && s.charAt(i - 1) <= ' ') {
                i--;
            }
            if (i < s.length()) {
                s = s.substring(0, i);
            }
        }
        return s;
    }

    /**
     * Returns the String with its first character in upper case.
     */
    public static String capitalize(@Nullable String s) {
        // Null and empty input come back unchanged.
        if(isNotEmpty(s)) {
            char[] chars = s.toCharArray();
            chars[0] = Character.toUpperCase(chars[0]);
            return new String(chars);
        } else {
            return s;
        }
    }

    public static int compareNullSafe(@Nullable String s1, @Nullable String s2) {
        // Null sorts before any non-null string; two nulls, or the same instance, compare as 0.
        if((s1 == null && s2 == null) || s1 == s2) {
            return 0;
        } else if(s1 == null) {
            return -1;
        } else if(s2 == null) {
            return 1;
        } else {
            return s1.compareTo(s2);
        }
    }

    /**
     * Compares two Strings, ignoring case differences in a <code>null</code> safe manner.
     */
    public static int compareIgnoreCaseNullSafe(@Nullable String s1, @Nullable String s2) {
        // Same null ordering as compareNullSafe, with case folded by compareToIgnoreCase.
        if((s1 == null && s2 == null) || s1 == s2) {
            return 0;
        } else if(s1 == null) {
            return -1;
        } else if(s2 == null) {
            return 1;
        } else {
            return s1.compareToIgnoreCase(s2);
        }
    }

    /**
     * Concatenate an array of Strings into a single string.
     * @apiNote no delimiter is used to join the parts
     */
    @NonNull
    public static String concat(@NonNull String... toJoin) {
        if(!CollectionUtils.isEmptyArray(toJoin)) {
            // 1000 is only the starting capacity; StringBuilder appends a null element as the text
            // "null".
            StringBuilder builder = new StringBuilder(1000);
            for(String s : toJoin) {
                builder.append(s);
            }
            return builder.toString();
        } else {
            return EMPTY;
        }
    }

    /**
     * Concatenate an array of Objects into a single string. Objects are converted to their string value.
     * @apiNote no delimiter is used to join the parts
     */
    @NonNull
    public static String concatObjects(@NonNull Object... toJoin) {
        if(!CollectionUtils.isEmptyArray(toJoin)) {
            StringBuilder builder = new StringBuilder(1000);
            for(Object s : toJoin) {
                builder.append(s);
            }
            return builder.toString();
        } else {
            return EMPTY;
        }
    }

    public static boolean contains(@Nullable String str, @Nullable String target) {
        //noinspection StringEquality
        return str == target || (str != null && target != null && str.contains(target));
    }

    public static boolean containsIgnoreCase(@Nullable String str, @Nullable String target) {
        if(str != null && target != null) {
            //noinspection StringEquality
            if(str == target) {
                return true;
            } else {
                int targetLength = target.length();
                // Slides a case-insensitive window over str. When target is longer than str, len
                // is negative and the loop is skipped, and an empty target matches at index 0. Two
                // nulls give false here, unlike contains.
                for(int i = 0, len = str.length() - targetLength; i <= len; i++) {
                    if(str.regionMatches(true, i, target, 0, targetLength)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean endsWithChar(@Nullable String string, char preposition) {
        //noinspection SimplifiableIfStatement
        if(string == null || string.isEmpty()) {
            return false;
        } else {
            // Null and empty strings never end with any char.
            return string.charAt(string.length() - 1) == preposition;
        }
    }

    public static boolean endsWith(@Nullable String s, @NonNull String postFix) {
        return s != null && s.endsWith(postFix);
    }

    /**
     * Lengths are compared first as a quick reject before compareTo.
     */
    public static boolean equalsNullSafe(@Nullable String s1, @Nullable String s2) {
        //noinspection PointlessBooleanExpression
        return s1 == s2 || (s1 != null && s2 != null && s1.length() == s2.length() && s1.compareTo(s2) == 0);
    }

    /**
     * A null s1 gives false even when s2 is also null.
     */
    public static boolean equalsIgnoreCase(@Nullable String s1, @Nullable String s2) {
        //noinspection StringEquality
        return s1 != null && s1.equalsIgnoreCase(s2);
    }

    @NonNull
    static String format(@NonNull CharSequence template, @NonNull Object... args) {
        // Locale.US keeps number formatting independent of the device locale, such as a period as
        // the decimal separator.
        return String.format(Locale.US, template.toString(), args);
    }

    @Nullable
    public static String firstChar(@Nullable String s) {
        return isNotEmpty(s) ? s.substring(0, 1) : null;
    }

    @Nullable
    public static String firstCharUpper(@Nullable String s) {
        // toUpperCase here uses the default locale.
        return isNotEmpty(s) ? s.substring(0, 1).toUpperCase() : null;
    }

    public static <T> T mapOrDefault(@Nullable String text, @NonNull reactive.Function<String, T> mapper, T defValue) {
        // The mapper runs only for non-empty text; null or empty text returns defValue.
        return isNotEmpty(text) ? mapper.apply(text) : defValue;
    }

    @NonNull
    static String substringAfterLast(@NonNull String text, char token) {
        int i = text.lastIndexOf(token);
        // Without the token, the whole text comes back.
        return i >= 0 ? text.substring(i + 1) : text;
    }

    @NonNull
    public static String defaultIfEmpty(@Nullable String value, @NonNull String defValue) {
        // Null and empty both fall back to defValue.
        if(!StringUtils.isNotEmpty(value)) {
            value = defValue;
        }
        return value;
    }

    /**
     * Interns short strings with {@link String#intern()} and longer ones through a local cache.
     */
    @NonNull
    public static String intern(@NonNull String value) {
        final String cacheValue;
        // Strings of up to 128 chars go to the JVM string pool; longer ones go to the shared
        // InternCache set, whose result is cast back to String.
        if(length(value) <= 128) {
            cacheValue = value.intern();
        } else {
            cacheValue = (String) InternCache.getCache().intern(value);
        }
        return cacheValue;
    }

    /** Index of the character, or -1 for a null or empty String */
    static int indexOfChar(@Nullable String text, char ch) {
        return isNotEmpty(text) ? text.indexOf(ch): -1;
    }

    public static boolean isEmpty(@Nullable String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable String value) {
        return value != null && !value.isEmpty();
    }

    @NonNull
    public static String joinList(@NonNull String delim, @NonNull List<String> joinedparts) {
        return StringUtils.join(delim, CollectionUtils.toTypedArrayOf(joinedparts, String.class));
    }

    @NonNull
    public static String join(@NonNull String delim, @NonNull String... joinedparts) {
        // The delimiter goes only between parts: join(",", "a", "b") is "a,b", and a single part
        // is returned without it.
        if(!CollectionUtils.isEmptyArray(joinedparts)) {
            StringBuilder builder = new StringBuilder(1000);
            boolean first = true;
            for(String s : joinedparts) {
                if(first) {
                    first = false;
                } else {
                    builder.append(delim);
                }
                builder.append(s);
            }
            return builder.toString();
        } else {
            return EMPTY;
        }
    }

    static int length(@Nullable String text) {
        return text != null ? text.length() : 0;
    }

    @NonNull
    public static String leftPad(@Nullable String source, @IntRange(from = 1) int minLength, char padChar) {
        // A null source counts as length 0, so leftPad(null, 3, 'x') gives "xxx"; a source already
        // minLength long is returned unchanged.
        int sourceLen = isEmpty(source) ? 0 : source.length();
        if (sourceLen >= minLength) {
            return source;
        }
        char[] padChars = new char[minLength - sourceLen];
        Arrays.fill(padChars, padChar);
        return new String(padChars) + (source == null ? EMPTY : source);
    }

    /**
     * Unlike the other helpers, this and the next are instance methods, so they need a StringUtils
     * object.
     */
    public int lastIndexOfChar(@NonNull String wholeString, char charToFind) {
        return wholeString.lastIndexOf(charToFind);
    }

    public int lastIndexOfString(@NonNull String wholeString, @NonNull String substringToFind) {
        // A one-char target uses the char overload; the index found is the same either way.
        return substringToFind.length() == 1 ? wholeString.lastIndexOf(substringToFind.charAt(0)) : wholeString.lastIndexOf(substringToFind);
    }

    static class InternCache {
        /**
         * One set shared by every intern call for long strings; the instance initializer of the
         * anonymous subclass installs the BoundedCache hasher once, when the set is built.
         */
        private static final WeakSet<String> cache =
                new WeakSet<String>(1024, .75f) {
                    {
                        setHasher(new BoundedCache(15));
                    }
                };

        static WeakSet getCache() {
            return cache;
        }
    }

}
