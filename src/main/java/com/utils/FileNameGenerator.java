package com.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds and parses copy names of the form "NAME (n).EXT".
 */
public class FileNameGenerator {
    private static final String DUPLICATE_NAME_FORMAT_NO_EXT = "%s (%d)";
    private static final String DUPLICATE_NAME_FORMAT = "%s (%d).%s";
    /**
     * matches() needs the whole string to end in "(digits)", and the lazy first group keeps
     * everything before it. "test (2)" gives "test " and "2", while "a(1)b" does not match.
     */
    private static final Pattern DUPLICATE_SUFFIX_PATTERN = Pattern.compile("(.*?)\\((\\d+)\\)");

    /**
     * Narrower than FileUtils' set, so a name passing this check can still be changed by
     * sanitizeFileName.
     */
    public static final String INVALID_CHARS = "<>:\"/\\|?*";

    /**
     * @return true if the file name has no invalid characters, otherwise false.
     */
    public static boolean hasNoInvalidChars(@NonNull String filename) {
        for (char invalidChar: INVALID_CHARS.toCharArray()) {
            if (StringUtils.indexOfChar(filename, invalidChar) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param filename The file name.
     * @return The file name without the duplicate suffix like "(1)".
     */
    @NonNull
    public static String removeDuplicateSuffix(@NonNull String filename) {
    	// The suffix must contain the end bracket.
        filename = LocalFileUtils.getNameWithoutExtension(filename);
        // The cheap last-character test skips the regex for most names.
        if (StringUtils.endsWithChar(filename, ')')) {
            Matcher matcher = DUPLICATE_SUFFIX_PATTERN.matcher(filename);
            if (matcher.matches()) {
                return StringUtils.trimTrailingWhitespace(matcher.group(1));
            }
        }
        return filename;
    }

    @NonNull
    private static String formatName(@NonNull String name, int number, @Nullable String extension) {
        // With no extension, no trailing dot is written. For example, "notes" gives "notes (1)".
        if (StringUtils.isEmpty(extension)) {
            return StringUtils.format(DUPLICATE_NAME_FORMAT_NO_EXT, name, number);
        }
        return StringUtils.format(DUPLICATE_NAME_FORMAT, name, number, extension);
    }

    /**
     * The next duplicate name regards of the file extension.
     *     File              Next
     * test.txt        -> "test (1).txt"
     * test (1).txt    -> "test (2).txt"
     * test (2).txt    -> "test (3).txt"
     *
     * @param filename The current file name.
     * @return The duplicate name of the current file name.
     */
    public static String nextDuplicateName(@NonNull String filename) {
    	// The format of the duplicate name is NAME (n).EXT if it is duplicated.
    	// Uses regular expression to parse the NAME, (n) and EXT and then returns a new name by increasing n.
        String fileExtension = LocalFileUtils.getExtension(filename);
        // Returns the filename without the ".EXT" suffix.
        filename = LocalFileUtils.getNameWithoutExtension(filename);
        Matcher matcher = DUPLICATE_SUFFIX_PATTERN.matcher(filename);
        // "test (9)" gives "test (10)", and "test(1)" gives "test (2)". A number beyond int range
        // is kept as part of the name, and " (1)" is added after it.
        if (matcher.matches()) {
            String name = StringUtils.trimTrailingWhitespace(matcher.group(1));
            String numberStr = matcher.group(2);
            if (StringUtils.isNotEmpty(numberStr)) {
                try {
                    int number = Integer.parseInt(numberStr);
                    return formatName(name, number + 1, fileExtension);
                } catch (NumberFormatException ignored) {
                    // Falls through to the name without a "(n)" suffix.
                }
            }
        }
        // A name without a "(n)" suffix starts at 1. For example, "test.txt" gives "test (1).txt".
        return formatName(filename, 1, fileExtension);
    }
}
