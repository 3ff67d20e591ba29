package com.telmelix.android.user.integration.analytics;

/**
 * Class containing model for analytics data
 * Also providing default values for the incomplete analytics initialization
 */
public class AnalyticsModel implements AnalyticsConstants {

    public THEME theme;
    public EVENT event;
    public PAGE page;
    public TRIGGER trigger;

    /**
     * The constructor never leaves a field null. Assigning the public fields directly bypasses
     * this.
     */
    public AnalyticsModel(THEME theme, EVENT event, PAGE page, TRIGGER trigger) {
        this.theme = theme == null ? THEME.PLACEHOLDER : theme;
        this.event = event == null ? EVENT.PLACEHOLDER : event;
        this.page = page == null ? PAGE.PLACEHOLDER : page;
        this.trigger = trigger == null ? TRIGGER.PLACEHOLDER : trigger;
    }
}
