/*
 * Casts the consumed value to the type its opcode selects: 0 hands a View to
 * TransitionListener.zeroTranslationX, 1 hands a Transition to
 * ViewAnimations.setTransitionDuration, and any other opcode runs it as a Runnable.
 */
package com.utils.animations;

import reactive.Consumer;

import android.transition.Transition;
import android.view.View;

// Runs the action selected by opcode on the consumed value.
public final class DispatchingConsumer implements Consumer {
    public final int opcode;
    public DispatchingConsumer(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final void accept(Object value) {
        switch (this.opcode) {
            case 0:
                TransitionListener.zeroTranslationX((View)value);
                return;
            case 1:
                ViewAnimations.setTransitionDuration((Transition)value);
                return;
            // Opcodes 2 to 5 and the default behave alike; a value of the wrong type for its
            // opcode throws ClassCastException.
            case 2:
                ((Runnable)value).run();
                return;
            case 3:
                ((Runnable)value).run();
                return;
            case 4:
                ((Runnable)value).run();
                return;
            case 5:
                ((Runnable)value).run();
                return;
            default:
                ((Runnable)value).run();
        }
    }
}
