package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar runtime, which is not served: prints a stack trace as Throwable does.
 */
public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
