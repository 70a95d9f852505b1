/*
 * A Callable that does nothing and returns null; it is the task used for dialogs built without
 * one.
 */
package com.mathworks.license_agreement_dialog;

import java.util.concurrent.Callable;

import org.jetbrains.annotations.Nullable;

final class NoOpCallback implements Callable<Void> {

    @Nullable
    @Override
    public Void call() throws Exception {
        return null;
    }

}
