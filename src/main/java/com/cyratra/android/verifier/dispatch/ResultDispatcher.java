/*
 * Routes the entries of a failed test's TestResult to handlers keyed by id: id 2 logs to the
 * console through ConsoleLogger and id 3 passes the payload to KibanaReporter. Handlers are
 * registered only in the constructor, since registerHandler is private.
 */
package com.cyratra.android.verifier.dispatch;

import android.os.Build;

import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.verifier.dispatch.handlers.ErrorLogHandler;
import com.cyratra.android.verifier.dispatch.handlers.KibanaResultHandler;
import com.cyratra.android.verifier.dispatch.kibana.ConsoleLogger;
import com.cyratra.android.verifier.dispatch.kibana.KibanaReporter;
import com.cyratra.android.verifier.test.result.ResultEntry;
import com.cyratra.android.verifier.test.result.TestResult;

import java.util.Hashtable;

public class ResultDispatcher {
    private ConsoleLogger logger;
    private KibanaReporter kibanaReporter;
    private Hashtable<Integer, ResultHandler> handlers;

    public ResultDispatcher(NetworkManager networkManager) {
        logger = new ConsoleLogger();
        kibanaReporter = new KibanaReporter(networkManager);

        ErrorLogHandler errorLogHandler = new ErrorLogHandler(2, logger);
        KibanaResultHandler kibanaResultHandler = new KibanaResultHandler(3, kibanaReporter);

        handlers = new Hashtable<>();

        registerHandler(errorLogHandler);
        registerHandler(kibanaResultHandler);
    }

    /**
     * Keeps the first handler for an id and ignores later ones; putIfAbsent exists only from API
     * 24, so older devices get the same result with containsKey followed by put.
     */
    private void registerHandler(ResultHandler handler) {
        int handlerId = handler.getHandlerId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            handlers.putIfAbsent(handlerId, handler);
        } else {
            if (!handlers.containsKey(handlerId)) {
                handlers.put(handlerId, handler);
            }
        }
    }

    /**
     * Null or empty results are ignored; otherwise entries go out in insertion order, each to the
     * handler whose id equals the entry type, e.g. type 2 and then type 3 for the tests here.
     */
    public void dispatch(TestResult result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        for (int i = 0; i < result.size(); i++) {
            ResultEntry resultEntry = result.getEntry(i);
            handlers.get(resultEntry.getType()).handle(resultEntry.getPayload());
        }
    }
}
