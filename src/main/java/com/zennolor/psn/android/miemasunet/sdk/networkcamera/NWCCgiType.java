/*
 * CGI flavors chosen by NWCBase.cgiType; None (0) marks an unmatched category.
 */
package com.zennolor.psn.android.miemasunet.sdk.networkcamera;

public enum NWCCgiType {
	None(0),
	BB(1),
	Ipro(2);
	
	private final int id;
	private NWCCgiType( final int id ){
		this.id = id;
	}
	public int get(){
		return id;
	}
}
