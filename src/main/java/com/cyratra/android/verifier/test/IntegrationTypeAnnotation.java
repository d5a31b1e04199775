/*
 * Marker annotation with source retention, so compiled classes don't keep it.
 */
package com.cyratra.android.verifier.test;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IntegrationTypeAnnotation {}
