package com.talrivel.video;

/**
 * The styleable arrays that the custom views pass to obtainStyledAttributes. Each one is the
 * array aapt generates in R from res/values/attrs.xml, so its indices match R.styleable.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class Styleable {
        private Styleable() {
        }

        public static final int[] AngleEditView = R.styleable.AngleEditView;
        public static final int[] CircleClickImageView = R.styleable.CircleClickImageView;
        public static final int[] JamRatingBar = R.styleable.JamRatingBar;
        public static final int[] ScrollRecyclerViewAttrs = R.styleable.ScrollRecyclerViewAttrs;
        public static final int[] ShadowAniLogoView = R.styleable.ShadowAniLogoView;
    }
}
