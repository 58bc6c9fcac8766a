/*
 * Base for sync tasks holding up to three RxJava subscriptions. Subclasses supply execute() and
 * assign the fields, and disposeAll() cancels whichever are set and still active, skipping null or
 * already disposed ones.
 */
package cn.nordalix.buildingqm.biz.sync.base;

import io.reactivex.disposables.Disposable;

public abstract class SyncTaskBase {
    protected Disposable firstDisposable;
    protected Disposable secondDisposable;
    protected Disposable thirdDisposable;

    public abstract void execute();

    public void disposeAll() {
        if (this.firstDisposable != null && !firstDisposable.isDisposed()) {
            firstDisposable.dispose();
        }
        if (this.secondDisposable != null && !secondDisposable.isDisposed()) {
            secondDisposable.dispose();
        }
        if (this.thirdDisposable != null && !thirdDisposable.isDisposed()) {
            thirdDisposable.dispose();
        }
    }
}
