/*
 * Row model for a list that can carry an ApkMessage, an AppCacheInfo or a StorageItem, alongside
 * its own label, position index, size and selection flag. Its size is kept apart from the wrapped
 * object's size and stays 0 until setSize is called.
 */
package app.cache.scan;

import java.text.DecimalFormat;

public class AppItem
{
  private ApkMessage apkMessage;
  private AppCacheInfo cacheInfo;
  private int index;
  private String label;
  private boolean selected;
  private long size;
  private StorageItem storageItem;

  public AppItem()
  {
  }

  /**
   * Only the storage entry is set here; the label stays null and the size stays 0.
   */
  public AppItem(StorageItem item)
  {
    this.storageItem = item;
  }

  public ApkMessage getApkMessage() {
    return this.apkMessage;
  }

  public AppCacheInfo getCacheInfo()
  {
    return this.cacheInfo;
  }

  public StorageItem getStorageItem() {
    return this.storageItem;
  }

  public int getIndex()
  {
    return this.index;
  }

  public String getLabel()
  {
    return this.label;
  }

  public String getSizeText()
  {
    final DecimalFormat DF = new DecimalFormat("0.00");
    // Uses the same thresholds as ApkMessage.getSizeText, e.g. 2048 gives "2.00KB" and 1000 gives
    // "1000B".
    if (this.size / 1024L <= 0L) {
      return this.size + "B";
    }
    if (this.size / 1048576L <= 0L) {
      return DF.format(this.size / 1024.0D) + "KB";
    }
    return DF
            .format(this.size / 1024.0D / 1024.0D) + "MB";
  }

  public long getSize()
  {
    return this.size;
  }

  public boolean isSelected() {
    return this.selected;
  }

  public void setApkMessage(ApkMessage apkMessage) {
    this.apkMessage = apkMessage;
  }

  public void setCacheInfo(AppCacheInfo cacheInfo) {
    this.cacheInfo = cacheInfo;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setSize(long size) {
    this.size = size;
  }
}
