package com.talrivel.video.views.tips;

/**
 * Condition of a tip that depends on the state of an earlier tip.
 */
public final class ConditionCheck implements TipsRequest.Condition {

    public final TipsRequest tip;
    public final int kind;

    public ConditionCheck(TipsRequest tip, int kind) {
        this.kind = kind;
        this.tip = tip;
    }

    @Override
    public final boolean call() {
        // Kind 0 applies the create-film rule to the earlier tip. Every other kind falls back to
        // the tab rule.
        switch (kind) {
            case 0:
                return TipDefinitions.shouldShowCreateFilmTip(tip);
            default:
                return TipDefinitions.shouldShowTipForTab(tip);
        }
    }
}
