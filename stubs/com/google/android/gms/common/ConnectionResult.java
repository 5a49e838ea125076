// Stand-in for Play Services' ConnectionResult.
package com.google.android.gms.common;

public class ConnectionResult {
}
