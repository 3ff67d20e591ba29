package com.telmelix.android.user.storage.sqlite;

/**
 * This is a configuration interface for DB
 */
interface DatabaseConfig {
    String DATABASE_NAME = "telmelix.db";
    /**
     * Interface fields are implicitly public static final, so implementers read these names
     * unqualified.
     */
    int DATABASE_VERSION = 40;
}
