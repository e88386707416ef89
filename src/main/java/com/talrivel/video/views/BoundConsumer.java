/*
 * Consumer that carries a second object, target, fixed at construction. accept pairs target with
 * the incoming value and forwards both to the static helper chosen by actionId. For example,
 * SelectedTouchListener builds id 1 with the touched view. SelectedView builds id 7, which falls
 * to the default branch, to stop observing its source adapter.
 */
package com.talrivel.video.views;

import android.graphics.Matrix;
import android.view.View;

import com.talrivel.video.views.adapters.ItemSelectionAdapter;

import reactive.Consumer;

public final class BoundConsumer
                                       implements Consumer {
      public final Object target;
      public final int actionId;
      public BoundConsumer(Object target,
                           int actionId
      ) {
        super();
        this.actionId = actionId;
        this.target = target;
      }
  
  
  
  
    @Override
    public final void accept(Object value) {
        switch(actionId) {
              case 0:
              TouchHandler.dispatchValueChanged(
      ((TouchHandler)target),
      ((AngleEditView.ValueChangeListener) value)
    );
        break;
case 1:
               // The model arrives as value and is cast to ViewToggleListener, so the tapped
               // view's model must implement it; applyTo then reports the view as untoggled.
               SelectedTouchListener.applyTo((View)target,
        ((ViewToggleListener) value));
        break;
case 2:
                         AniScaleImageView.
        notifyMatrix(
                          ((Matrix) target),
                          ((AniScaleImageView.MatrixListener) value)
                        );
        break;
case 3:
                       // Here target is the image view and value the matrix, the reverse of id 2,
                       // where target is the matrix.
                       AniScaleImageView.
      postMatrixOf(
                        ((AniScaleImageView) target),
                        ((Matrix) value)
                      );
        break;
case 4:
                  // Target may be null: MediaItemView.animateScale builds id 4 with a null
                  // callback when no aspect-ratio consumer is given.
                  MediaItemView.
      runInsideImage(
                   ((Runnable) target),
                   ((AniScaleImageView) value)
                 );
        break;
case 5:
               HeaderView.notifyListenerOf(((HeaderView) target),
        ((ViewToggleListener) value));
        break;
case 6:
               BaseThumbnailView.notifySelectionListenerOf(((BaseThumbnailView) target),
        ((ViewToggleListener) value));
        break;
default:
                  // Reached by id 7 and by any other id that is not 0 to 6.
                  SelectedView.
      detachAdapter(
        ((SelectedView)target),
        ((ItemSelectionAdapter) value)
      )
    ;
        break;
            } 
        }
  }
