/*
 * Adapts one Consumer class to several one-argument actions, chosen by the actionId fixed at
 * construction. accept casts its value to whatever type the chosen action expects.
 */
package com.talrivel.video.views;

import java.util.Timer;

import reactive.Consumer;

public final class ActionConsumer
                                       implements Consumer {
      public final int actionId;
      public ActionConsumer(int actionId
      ) {
        super();
        this.actionId = actionId;
      }
  
  
  
  
    @Override
    public final void accept(Object value) {
        // Ids 1, 2, 3 and 6, and any id outside 0 to 6, all run the value as a Runnable. A value
        // of the wrong type for its id fails with ClassCastException.
        switch(actionId) {
              case 0:
                            TouchHandler.notifyTouchEnd(
        (AngleEditView.TouchEndListener) value
      );
        break;
case 1:
                 ((Runnable)value).run();
        break;
case 2:
                 ((Runnable)value).run();
        break;
case 3:
                 ((Runnable)value).run();
        break;
case 4:
                     MediaItemView.
        cropImageView(
                          ((AniScaleImageView) value)
                        );
        break;
case 5:
              ((Timer) value).cancel();
        break;
case 6:
                 ((Runnable)value).run();
        break;
default:
                 ((Runnable)value).run();
        break;
            } 
        }
  }
