package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

/**
 * Three image-quality levels, each holding an int id from 0 to 2 returned by get().
 */
public enum NWCQuality {
        Motion(0), Standard(1), Clarity(2);

        private final int id;

        private NWCQuality(int id) {
                this.id = id;
        }

		public int get() {
			return id;
		}
}
