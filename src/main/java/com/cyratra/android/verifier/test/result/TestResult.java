/*
 * Ordered list of ResultEntry items that ResultDispatcher walks by index; entries are handled in
 * the order added, so each test's console entry is logged before its report is sent.
 */
package com.cyratra.android.verifier.test.result;

import java.util.ArrayList;

public class TestResult {
    private ArrayList<ResultEntry> entries = new ArrayList<>();

    public TestResult(ResultEntry... resultEntries) {
        for (int i = 0; i < resultEntries.length; i++) {
            entries.add(resultEntries[i]);
        }
    }

    public void addEntry(ResultEntry entry) {
        entries.add(entry);
    }

    public ResultEntry getEntry(int index) {
        return entries.get(index);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public int size() {
        return entries.size();
    }
}
