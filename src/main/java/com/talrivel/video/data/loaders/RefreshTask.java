/*
 * Data-free marker that AsyncLoader delivers to observers after a successful remote fetch.
 */
package com.talrivel.video.data.loaders;

import com.utils.executor.TaskMarker;

public class RefreshTask implements TaskMarker {

}
