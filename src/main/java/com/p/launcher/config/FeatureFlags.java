/*
 * Holds a mutable static switch that callers can flip at runtime.
 */
package com.p.launcher.config;

/**
 * 一些需要动态使用的功能控制开关
 */
public final class FeatureFlags {
    public static boolean NO_ALL_APPS_ICON = true;
}
