package com.welrovan.auto.wallpaper.gallery;

/**
 * DAO of metadata_cache; no query of it is part of this tree.
 */
public abstract class MetadataDao {
}
