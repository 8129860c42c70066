/*
 * Stand-in for Play Services' ConnectionResult (not rebuilt, see README): the one constant the
 * app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
