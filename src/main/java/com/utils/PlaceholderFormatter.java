/*
 * Expands placeholders in a template string. The static format call builds a one-shot instance and
 * runs expand. expand walks from one prefix occurrence to the next, copying the literal text
 * between them and appending the resolver's value for each name, and toString returns the result.
 * The output buffer is created only when the prefix occurs at all, so a template without
 * placeholders comes back as the same string.
 */
package com.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Replaces placeholders of the form prefix + name + suffix in a template with values from a VariableResolver.
 * Without a suffix the name runs as long as the characters are Java identifier parts.
 */
public class PlaceholderFormatter {
    private final String template;
    private final String prefix;
    private final String suffix;
    private final VariableResolver resolver;
    /**
     * Null until expand finds the first prefix; toString relies on that to return the template
     * unchanged.
     */
    private StringBuilder output;
    
    private PlaceholderFormatter(@NonNull String template, @NonNull String prefix, @Nullable String suffix,
                                 @NonNull VariableResolver resolver) {
        this.template = template;
        this.prefix = prefix;
        this.suffix = suffix;
        this.resolver = resolver;
    }

    private void appendLiteral(int from, int to) {
        if(from < to) {
            String literal = template.substring(from, to);
            if(!TextUtils.isEmpty(literal)) {
                output.append(literal);
            }
        }
    }
    
    @NonNull
    public static String format(@NonNull String template, @NonNull String prefix, @Nullable String suffix,
                                @NonNull VariableResolver resolver) {
        PlaceholderFormatter formatter = new PlaceholderFormatter(template, prefix, suffix, resolver);
        formatter.expand();
        return formatter.toString();
    }
    
    private void expand() {
        int from = 0;
        int startIx = template.indexOf(prefix);
        if(startIx >= 0) {
            // The capacity rounds the length up past the next multiple of 1024: a 1500-char
            // template gets 2048, and a 1024-char one also gets 2048.
            int bufferSize = (template.length() / 1024 + 1) * 1024;
            output = new StringBuilder(bufferSize);
            do {
                appendLiteral(from, startIx);
                from = appendVariable(startIx);
                // For "Hi ${name}!" with prefix "${" and suffix "}", "Hi " is copied and name is
                // resolved, which leaves from at 10. No further prefix is found, and the final
                // appendLiteral copies the trailing "!".
                startIx = template.indexOf(prefix, from);
            } while(startIx > 0);
            appendLiteral(from, template.length());
        }
    }

    private int appendVariable(int startIx) {
        int i = startIx + prefix.length();
        if(!TextUtils.isEmpty(suffix)) {
            i = template.indexOf(suffix, i);
        } else {
            while(i < template.length() && Character.isJavaIdentifierPart(template.charAt(i))) {
                i++;
            }            
        }
        // With a suffix that never occurs, indexOf gives -1, so an unterminated placeholder throws
        // here.
        if(i <= 0) {
            throw new IllegalArgumentException("Bad token in pos: " + startIx);
        }
        String varName = template.substring(startIx + prefix.length(), i);
        String varValue = resolver.getValue(varName);
        if(!TextUtils.isEmpty(varValue)) {
            output.append(varValue);
        }
        return i + (!TextUtils.isEmpty(suffix) ? suffix.length() : 0);
    }

    @Override
    public String toString() {
        return output != null ? output.toString() : template;
    }
    
    public interface VariableResolver {
        /**
         * The value for the variable name. If null or empty is returned then nothing is inserted.
         */
        @Nullable
        String getValue(@NonNull String varName);
    }
    
}
