/*
 * Hands a Work callback to an implementation that returns its T; the interface is marked for
 * worker threads.
 */
package app.callback;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface BlockingRunner {

    <T> T runBlocking(Work<T> work);

    interface Work<T> {
        T run();
    }
}
