package com.talrivel.video.views.sectioned;

/**
 * Section whose header and content rows are inflated from fixed layouts.
 */
public abstract class SectionedItem extends Section {
    private final int headerLayoutId;
    private final int contentLayoutId;

    public SectionedItem(int headerLayoutId, int contentLayoutId) {
        this.headerLayoutId = headerLayoutId;
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    public int getHeaderLayoutId() {
        return headerLayoutId;
    }

    @Override
    public int getContentLayoutId() {
        return contentLayoutId;
    }
}
