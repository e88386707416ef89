/*
 * Defers one of three calls until run: mode 0 or 1 passes the stored argument to a t_2$a routine,
 * and any other mode passes it to L_2.a.
 */
package com.google.firebase.storage;

import kotlinx.coroutines.channels.A_2;

public final class p_2 implements Runnable {
    public final int a_5;
    public final Object b;
    public final Object c;

    public p_2(Object target, Object argument, int mode) {
        this.a_5 = mode;
        this.b = target;
        this.c = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.a_5;
        Object argument = this.c;
        Object target = this.b;
        // Casts happen only here, so a wrongly typed target or argument fails with
        // ClassCastException when run executes, not in the constructor.
        switch (mode) {
            case 0:
                t_2$a.b0((A_2) target, (G_2.b_2) argument);
                return;
            case 1:
                t_2$a.Y((A_2) target, (G_2.b_2) argument);
                return;
            default:
                L_2.a((L_2) target, argument);
                return;
        }
    }
}
