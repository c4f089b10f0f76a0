// Stand-in for the Intermec scanner SDK (com.intermec.aidc), a device library that cannot be had here:
// the keyboard wedge, which types scans into the focused field while enabled.
package com.intermec.aidc;

public class VirtualWedge {
    public VirtualWedge() throws VirtualWedgeException {
    }

    public void setEnable(boolean enable) throws VirtualWedgeException {
    }
}
