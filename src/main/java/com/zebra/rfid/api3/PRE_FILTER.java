package com.zebra.rfid.api3;

/**
 * A prefilter as the reader takes it: the tag pattern to select, the Gen2 select target (4 is the
 * SL flag, 0 to 3 the inventoried flag of sessions S0 to S3) and the select action (0 to 7) done
 * on matching and non-matching tags.
 */
public class PRE_FILTER {
    public TagPatternBase tagPattern = new TagPatternBase();
    public int target = 4;
    public int action;
}
