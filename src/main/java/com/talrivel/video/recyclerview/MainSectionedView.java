/*
 * Keeps the main screen's sections in a keyed container, with the short-films and suggestions
 * sections each under a fixed key. The visibility and compact flags are stored here. They are
 * pushed onto the suggestions section when they change and again when a new suggestions section
 * arrives, so the setters and setSuggestions can be called in any order.
 */
package com.talrivel.video.recyclerview;

import androidx.annotation.NonNull;

import com.talrivel.video.views.SectionItem;
import com.talrivel.video.views.sectioned.Section;
import com.talrivel.video.views.sectioned.SectionContainer;
import com.utils.ViewUtils;

public class MainSectionedView extends SectionContainer {
    /**
     * Four sizes are read once in the constructor; applyCompactLayout passes either the compact
     * pair or the normal pair to the suggestions section.
     */
    private final int normalWidth;
    private final int normalHeight;
    private final int compactWidth;
    private final int compactHeight;

    private static final String MAIN_SECTION_KEY        = "main";

    private static final String SHORT_FILMS_KEY         = "shortFilms";

    private static final String SUGGESTIONS_KEY         = "suggestions";

    private boolean suggestionsVisible;

    private boolean compactMode;

    public MainSectionedView() {
        this.normalWidth    = ViewUtils.getDimensionPixelSize2(2131165573);
        this.normalHeight   = ViewUtils.getDimensionPixelSize2(2131165571);
        this.compactWidth   = ViewUtils.getDimensionPixelSize2(2131165576);
        this.compactHeight  = ViewUtils.getDimensionPixelSize2(2131165574);
    }

    public void setShortFilms(@NonNull WorkSpaceSection section) {
        putSection(SHORT_FILMS_KEY, section);
    }

    public void setSuggestions(@NonNull SuggestionsSection section) {
        putSection(SUGGESTIONS_KEY, section);
        // The section must be stored first, because both apply methods look it up by key and do
        // nothing when it is absent; reapplying the saved flags makes a replacement section match
        // earlier setter calls.
        applySuggestionsVisible(suggestionsVisible);
        applyCompactLayout(compactMode);
    }

    public void setSuggestionsVisible(boolean visible) {
        suggestionsVisible = visible;
        applySuggestionsVisible(visible);
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        applyCompactLayout(compactMode);
    }

    public void applyCompactLayout(boolean isCompact) {
        SuggestionsSection section = (SuggestionsSection) getSection(SUGGESTIONS_KEY);

        // The else belongs to the isCompact test, so a missing section leaves nothing to update.
        if (section != null)
            if (isCompact) section.setCompactLayout(true, compactWidth, compactHeight);
            else           section.setCompactLayout(false, normalWidth, normalHeight);
    }

    public void clearSections() {
        // Each SectionItem gets onBind before the map is emptied; for a SuggestionsSection that
        // drops its click and long-click listeners.
        for (Section section : getSections().values())
            if (section instanceof SectionItem) ((SectionItem)section).onBind();
        getSections().clear();
    }

    private void applySuggestionsVisible(boolean visible) {
        SuggestionsSection section = (SuggestionsSection) getSection(SUGGESTIONS_KEY);

        if (section != null) {
            section.setVisible(visible);
        }
    }
}
