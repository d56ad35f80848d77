/*
 * One-shot timers that emit a single 0L after a delay.
 */
package dw.ebook.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class EBookThreadsUtils {
    public static Observable<Long> interval(int time) {
        // Negative delays become 0, and take(1) keeps only the first tick, so the one-second
        // period never matters: interval(3) emits 0L after about three seconds on the main thread.
        return Observable.interval(time < 0 ? 0L : time, 1L, TimeUnit.SECONDS, Schedulers.io()).take(1L).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Long> interval(int time, TimeUnit unit) {
        return Observable.interval(time < 0 ? 0L : time, 1L, unit, Schedulers.io()).take(1L).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Long> intervalT(int time) {
        // Same timer, but the value is delivered on an io thread instead of the main thread.
        return Observable.interval(time < 0 ? 0L : time, 1L, TimeUnit.SECONDS, Schedulers.io()).take(1L).observeOn(Schedulers.io());
    }


}
