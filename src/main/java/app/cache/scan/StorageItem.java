/*
 * Holds one storage entry: display name, package name, file path and size in bytes. All are set by
 * the constructor and only read afterward, and an AppItem can wrap one.
 */
package app.cache.scan;

public class StorageItem
  {
    private String packageName;
    private String name;
    private String path;
    private long size;

    public StorageItem(String name, String pkg, String path, long size)
    {
      this.name = name;
      this.packageName = pkg;
      this.path = path;
      this.size = size;
    }

    public String getName()
    {
      return this.name;
    }

    public String getPackageName()
    {
      return this.packageName;
    }

    public String getPath()
    {
      return this.path;
    }

    public long getSize() {
      return this.size;
    }
  }
