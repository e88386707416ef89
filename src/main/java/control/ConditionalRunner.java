/*
 * Runs exactly one of the two actions, chosen by the flag; the other is never touched.
 */
package control;

import androidx.annotation.NonNull;

public final class ConditionalRunner {
    private ConditionalRunner() {
    }

    public static void runEither(boolean flag, @NonNull Runnable ifTrue, @NonNull Runnable ifFalse) {
        if (flag) {
            ifTrue.run();
        } else {
            ifFalse.run();
        }
    }
}
