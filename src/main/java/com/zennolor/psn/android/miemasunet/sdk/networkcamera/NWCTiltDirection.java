package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

/**
 * get() returns the numeric id, which matches declaration order.
 */
public enum NWCTiltDirection {
        Up(0), Down(1);

        private final int id;

        private NWCTiltDirection(int id) {
                this.id = id;
        }

        public int get()
        {
                return id;
        }
}
