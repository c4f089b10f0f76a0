// Stand-in for the Intermec scanner SDK (com.intermec.aidc), a device library that cannot be had here:
// a wedge failure.
package com.intermec.aidc;

public class VirtualWedgeException extends Exception {
}
