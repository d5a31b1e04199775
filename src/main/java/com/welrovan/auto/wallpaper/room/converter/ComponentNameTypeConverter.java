/*
 * Converts ComponentName to and from its flattened "package/class" text for storage, passing null
 * through unchanged; a string with no "/" also reads back as null. componentNameToString and
 * stringToComponentName only delegate, so both name pairs behave identically.
 */
package com.welrovan.auto.wallpaper.room.converter;

import android.content.ComponentName;

/**
 * Stores a ComponentName as its flattened string; null stays null both ways.
 */
public class ComponentNameTypeConverter {
  public static String fromComponentName(ComponentName componentName) {
    return componentName == null ? null : componentName.flattenToString();
  }

  public static ComponentName toComponentName(String string) {
    return string == null ? null : ComponentName.unflattenFromString(string);
  }

  public static String componentNameToString(ComponentName componentName) {
    return fromComponentName(componentName);
  }

  public static ComponentName stringToComponentName(String string) {
    return toComponentName(string);
  }
}
