// Stand-in for the Honeywell scanner SDK (com.honeywell.aidc), a device library that cannot be had here:
// a failed scan.
package com.honeywell.aidc;

public class BarcodeFailureEvent {
}
