/*
 * Holds one position in a flattened grouped list as four public-style ints: entry type, group
 * index, child index and flat index. obtain reuses an instance from a shared static pool when one
 * is available and makes a new one when the pool is empty. It then overwrites all four fields.
 * equals, hashCode and toString all use the same four fields.
 */
package com.norvefen.mobileglucose.view.adapter;

import java.util.ArrayList;

/**
 * Helper container class that represents a position in an ExpandableListView
 */
public class ExpandableListPosition {

    public int groupPos;
    public int childPos;
    int flatListPos;
    public int type;

    /**
     * Shared by all callers and locked on itself. It starts with a capacity of 5 but has no size
     * limit.
     */
    private static ArrayList<ExpandableListPosition> pool = new ArrayList<>(5);

    private void reset() {
        groupPos = 0;
        childPos = 0;
        flatListPos = 0;
        type = 0;
    }

    private ExpandableListPosition() {

    }

    public static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatListPos) {
        ExpandableListPosition elp = takeFromPool();
        elp.type = type;
        elp.groupPos = groupPos;
        elp.childPos = childPos;
        elp.flatListPos = flatListPos;
        return elp;
    }

    /**
     * The removal and reset happen under the pool's lock, so no two callers can take the same
     * instance. A new instance is created after the lock is released, when the pool is empty.
     */
    private static ExpandableListPosition takeFromPool() {
        synchronized (pool) {
            if (pool.size() > 0) {
                ExpandableListPosition exp = pool.remove(0);
                exp.reset();
                return exp;
            }
        }
        return new ExpandableListPosition();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ExpandableListPosition that = (ExpandableListPosition) o;

        return childPos == that.childPos
                && flatListPos == that.flatListPos
                && groupPos == that.groupPos && type == that.type;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal positions give equal
        // hashes. For example, group 1, child 2, flat 3 and type 1 give ((1·31+2)·31+3)·31+1 =
        // 31807.
        int result = groupPos;
        result = 31 * result + childPos;
        result = 31 * result + flatListPos;
        result = 31 * result + type;
        return result;
    }

    @Override
    public String toString() {
        return "ExpandableListPosition{" +
                "groupPos=" + groupPos +
                ", childPos=" + childPos +
                ", flatListPos=" + flatListPos +
                ", type=" + type +
                '}';
    }
}
