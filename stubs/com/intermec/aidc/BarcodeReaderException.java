// Stand-in for the Intermec scanner SDK (com.intermec.aidc), a device library that cannot be had here:
// a scanner failure.
package com.intermec.aidc;

public class BarcodeReaderException extends Exception {
}
