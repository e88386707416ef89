/*
 * Serves two roles over one shared list. As a collection consumer it removes each segment it is
 * given from that list; as a Realm transaction it deletes the media files of whatever the list
 * holds when executed.
 */
package com.talrivel.video.core;

import io.realm.Realm;

import com.talrivel.video.db.processors.MediaFileRepository;
import com.utils.CollectionUtils;

import java.util.List;

public final
class RealmSegmentRemover implements CollectionUtils.Consumer, Realm.Transaction {
  public final List segments;

  @Override
  public void accept2(final Object item) {
    this.segments.remove((MediaSegment)item);
  }

  @Override
  public void execute(final Realm realm) {
    MediaFileRepository.deleteMediaFiles(this.segments, realm);
  }

  public RealmSegmentRemover(final List segments) {
    this.segments = segments;
  }
}
