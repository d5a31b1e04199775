/*
 * Holds test ids in the order given, duplicates included; new TestIds(2, 5) yields [2, 5], and
 * runTests runs them in that order.
 */
package com.cyratra.android.verifier.test;

import java.util.ArrayList;

public class TestIds {
    private ArrayList<Integer> ids = new ArrayList<>();

    public TestIds(int... args) {
        for (int i = 0; i < args.length; i++) {
            ids.add(args[i]);
        }
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public boolean isEmpty() {
        return ids.isEmpty();
    }
}
