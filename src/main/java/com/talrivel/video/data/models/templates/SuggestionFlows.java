package com.talrivel.video.data.models.templates;

/**
 * The suggestion flows as loaded from the flows JSON.
 */
public class SuggestionFlows extends BaseTemplates<SuggestionFlow> {
}
