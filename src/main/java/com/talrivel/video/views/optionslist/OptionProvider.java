/*
 * Supplies the option shown for a param item, built on demand; it may be null.
 */
package com.talrivel.video.views.optionslist;

import androidx.annotation.Nullable;

public interface OptionProvider {

    @Nullable
    ParamOption createOption();

}
