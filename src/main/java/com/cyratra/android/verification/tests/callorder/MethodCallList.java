package com.cyratra.android.verification.tests.callorder;

import java.util.ArrayList;

/**
 * The API calls TestOrder has recorded, in call order.
 */
class MethodCallList extends ArrayList<MethodCallRecord> {
}
