/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesRepairableException of Google Play
 * services, which no reachable registry serves as a plain jar. The place-picker stand-in declares
 * it and never throws it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
