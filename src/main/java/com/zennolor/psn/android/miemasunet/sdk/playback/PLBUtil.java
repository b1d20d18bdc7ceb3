/*
 * Number helpers: a lenient conversion to long and filters over Long lists that also record an
 * extreme value.
 */
package com.zennolor.psn.android.miemasunet.sdk.playback;

import java.util.ArrayList;

public class PLBUtil
{
    /**
     * Longs return unchanged and other Numbers truncate via longValue, e.g. 3.9 gives 3; a String
     * is parsed as a double and cast, so "12.7" gives 12; null, other types and unparsable strings
     * give 0.
     */
    public static Long toLong(Object number) {
        if (number instanceof Long)
            return (Long)number;

        if (number instanceof Number)
            return ((Number)number).longValue();

        long val = 0;
        try {
            if (number instanceof String)
                val = (long)Double.parseDouble((String)number);
        } catch (NumberFormatException e) {
            // not a number, keep 0
        }
        return val;
    }
    public static class Predicate
    {
        public long mMinval;
        public long mMaxval;

        /**
         * Returns values strictly below val in input order and sets mMaxval to their largest, e.g.
         * [5, 9, 2] with val 8 gives [5, 2] and mMaxval 5; with no match mMaxval keeps its earlier
         * value.
         */
        public Long[] lessThan(ArrayList<Long> values, long val) {
            ArrayList<Long> aList = new ArrayList<Long>();
            for (Long v : values) {
                if (v < val) {
                    if (aList.isEmpty())
                        mMaxval = v;
                    else {
                        if (mMaxval<v)
                            mMaxval = v;
                    }
                    aList.add(v);
                }
            }
            return aList.toArray(new Long[aList.size()]);
        }
        /**
         * Mirror of lessThan: values strictly above val, with mMinval set to their smallest.
         */
        public Long[] moreThan(ArrayList<Long> values, long val) {
            ArrayList<Long> aList = new ArrayList<Long>();
            for (Long v : values) {
                if (v > val) {
                    if (aList.isEmpty())
                        mMinval = v;
                    else {
                        if (mMinval>v)
                            mMinval = v;
                    }
                    aList.add(v);
                }
            }
            return aList.toArray(new Long[aList.size()]);
        }
        /**
         * Both bounds are inclusive, and neither mMinval nor mMaxval changes.
         */
        public Long[] regionWithin(ArrayList<Long> values, long strtTime, long endTime) {
            ArrayList<Long> aList = new ArrayList<Long>();
            for (Long v : values) {
                if (v >= strtTime && v <= endTime) {
                    aList.add(v);
                }
            }
            return aList.toArray(new Long[aList.size()]);
        }
    }
}
