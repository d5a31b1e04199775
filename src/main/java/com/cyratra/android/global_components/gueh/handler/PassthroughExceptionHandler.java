/*
 * Always chooses the prior handler after the registered handlers have run, so the final step hands
 * the exception on rather than calling System.exit(0).
 */
package com.cyratra.android.global_components.gueh.handler;

import android.content.Context;

import com.cyratra.android.global_components.network.NetworkManager;

public class PassthroughExceptionHandler extends BaseExceptionHandler {

    public PassthroughExceptionHandler(NetworkManager networkManager, Context context) {
        super(networkManager, context);
    }

    @Override
    protected boolean shouldReturnToPriorHandler() {
        return true;
    }
}
