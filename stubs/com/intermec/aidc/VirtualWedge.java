// Stand-in for the Intermec scanner SDK (com.intermec.aidc), a device library that cannot be had here:
// the keyboard wedge. The app switches it off while its reader listener takes the scans and back on
// when it lets the reader go; this stand-in types nothing, so setEnable only accepts the call.
package com.intermec.aidc;

public class VirtualWedge {
    public VirtualWedge() throws VirtualWedgeException {
    }

    public void setEnable(boolean enable) throws VirtualWedgeException {
    }
}
