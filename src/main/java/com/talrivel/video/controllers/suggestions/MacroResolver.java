/*
 * Supplies stateless formatting and filtering callbacks selected by kind. As a RangeFormatter,
 * kinds 0, 1 and 2 give the date range, year and day count labels, and any other kind gives the
 * season label. As a predicate, every kind tests whether a MediaFile has a geolocation.
 */
package com.talrivel.video.controllers.suggestions;

import com.talrivel.video.db.entyties.MediaFile;
import com.utils.CalendarDate;
import com.utils.CollectionUtils;

public final class MacroResolver implements SuggestionBuilder.RangeFormatter, CollectionUtils.Predicate {
    public final int kind;

    public MacroResolver(int i) {
        this.kind = i;
    }

    @Override
    public final boolean test2(Object obj) {
        switch (this.kind) {
            default:
                return SuggestionCreator.hasGeoLocation((MediaFile) obj);
        }
    }

    @Override
    public final String format(CalendarDate calendarDate, CalendarDate calendarDate2) {
        switch (this.kind) {
            case 0:
                return SuggestionBuilder.dateRangeLabel(calendarDate, calendarDate2);
            case 1:
                return SuggestionBuilder.yearLabel(calendarDate, calendarDate2);
            case 2:
                return SuggestionBuilder.dayCountLabel(calendarDate, calendarDate2);
            default:
                return SuggestionBuilder.seasonLabel(calendarDate, calendarDate2);
        }
    }
}
