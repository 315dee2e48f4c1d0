package com.hp.lft.report.internal;

/**
 * Where a report image comes from: the user, or the engine's snapshot.
 */
public enum ImageType {
    User,
    Snapshots
}
