package de.pellatec.truth

import android.os.HandlerThread
import android.os.Looper

internal object ThreadLooperFactory : () -> Looper {
    override fun invoke(): Looper {
        // Each call starts a new HandlerThread, named by the current nanoTime, and returns its
        // looper.
        return HandlerThread(System.nanoTime().toString()).apply {
            uncaughtExceptionHandler = UncaughtExceptionHandlerAdapter(FalseOnError)
            start()
        }.looper
    }
}
