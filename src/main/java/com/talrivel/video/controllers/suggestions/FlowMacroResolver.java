/*
 * Adapts one SuggestionBuilder to two callback interfaces. As a RangeFormatter it returns the
 * month name of the first date and ignores the second, and as a VariableResolver it expands a
 * placeholder name through the builder's macro switch.
 */
package com.talrivel.video.controllers.suggestions;

import com.utils.CalendarDate;
import com.utils.PlaceholderFormatter;

public final class FlowMacroResolver implements SuggestionBuilder.RangeFormatter, PlaceholderFormatter.VariableResolver {
    public final SuggestionBuilder owner;

    public FlowMacroResolver(SuggestionBuilder suggestionBuilder) {
        this.owner = suggestionBuilder;
    }

    @Override
    public final String format(CalendarDate calendarDate, CalendarDate calendarDate2) {
        return SuggestionBuilder.flowLabel(this.owner, calendarDate, calendarDate2);
    }

    @Override
    public final String getValue(String str) {
        return SuggestionBuilder.expandMacroOf(this.owner, str);
    }
}
