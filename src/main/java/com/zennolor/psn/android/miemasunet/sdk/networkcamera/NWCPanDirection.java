package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

/**
 * Two pan directions, Left and Right, each holding an int id 0 or 1 from get().
 */
public enum NWCPanDirection {
        Left(0), Right(1);

        private final int id;

        private NWCPanDirection(int id) {
                this.id = id;
        }

        public int get()
        {
                return id;
        }
}
