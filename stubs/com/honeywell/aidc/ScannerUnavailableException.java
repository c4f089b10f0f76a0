// Stand-in for the Honeywell scanner SDK (com.honeywell.aidc), a device library that cannot be had here:
// the scanner is claimed already.
package com.honeywell.aidc;

public class ScannerUnavailableException extends Exception {
}
