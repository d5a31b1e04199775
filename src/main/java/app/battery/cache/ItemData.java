package app.battery.cache;

import app.cache.scan.StorageItem;

/** A row of the storage clean-up list: the file or folder it stands for. */
public class ItemData {
    /**
     * Set once at construction and never replaced.
     */
    private final StorageItem storageItem;

    public ItemData(StorageItem storageItem) {
        this.storageItem = storageItem;
    }

    public StorageItem getStorageItem() {
        return storageItem;
    }
}
