/*
 * Runnable that binds a FrameLayout and a payload, then calls one of two static helpers chosen by
 * actionId. Id 0 hands the payload, as a Consumer, to MediaItemView.acceptConsumer, which feeds it
 * the view's aspect ratio. Any other id passes the payload as a CompletableEmitter to
 * HomePlaceholderView.callRunWhenFinished.
 */
package com.talrivel.video.views;

import android.widget.FrameLayout;

import reactive.CompletableEmitter;
import reactive.Consumer;

public final class BoundRunnable
                                       implements Runnable {
      public final FrameLayout layout;
      public final Object payload;
      public final int actionId;
      public BoundRunnable(FrameLayout layout,
                           Object payload,
                           int actionId
      ) {
        super();
        this.actionId = actionId;
        this.layout = layout;
        this.payload = payload;
      }
  
  
  
    @Override
    public final void run() {
        // MediaItemView.animateScale builds id 0 and passes it as the runnable argument of
        // animateScaleType.
        switch(actionId) {
              case 0:
                    MediaItemView.
        acceptConsumer(
        ((MediaItemView)layout),
        ((Consumer) payload)
      );
        break;
default:
                      HomePlaceholderView.
        callRunWhenFinished(
          ((HomePlaceholderView)layout),
          ((CompletableEmitter) payload)
        )
      ;
        break;
            } 
        }
  }
