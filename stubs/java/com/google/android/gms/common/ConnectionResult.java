// Stand-in for Play services' ConnectionResult: what a failed connection reports. The stand-in
// client never fails, so nothing makes one here.
package com.google.android.gms.common;

public class ConnectionResult {
}
