package com.talrivel.video.photos.data.db;

import androidx.paging.LoadType;
import androidx.paging.l0_2;
import androidx.paging.rxjava3.h_2;

import java.util.concurrent.Callable;

/**
 * Runs a deferred load for either mediator. Kind 0 casts the mediator to AlbumRemoteMediator and
 * any other kind casts it to MediaItemRemoteMediator, so the mediator passed in must match its
 * kind or the cast throws.
 */
public final class MediatorCallable implements Callable {
  public final int kind;
  public final h_2 mediator;
  public final LoadType loadType;
  public final boolean refresh;
  public final l0_2 pagingState;

  public MediatorCallable(h_2 mediator, LoadType loadType, boolean refresh, l0_2 pagingState, int kind) {
    this.kind = kind;
    this.mediator = mediator;
    this.loadType = loadType;
    this.refresh = refresh;
    this.pagingState = pagingState;
  }

  @Override
  public final Object call() {
    Object result;
    // kind selects which mediator performs the load
    switch(this.kind) {
      case 0:
        result = AlbumRemoteMediator.loadForMediator((AlbumRemoteMediator)this.mediator, this.loadType, this.refresh, this.pagingState);
        break;
      default:
        result = MediaItemRemoteMediator.loadForMediator((MediaItemRemoteMediator)this.mediator, this.loadType, this.refresh, this.pagingState);
    }

    return result;
  }
}
