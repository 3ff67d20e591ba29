// Stand-in for Fabric's Kit: the base type of the tools handed to Fabric.with (here Crashlytics).
package io.fabric.sdk.android;

public abstract class Kit {
}
