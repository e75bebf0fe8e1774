/*
 * Holds two string fields, nmBodySite and sdBodySite, with unchecked accessors and a toString that
 * prints both.
 */
package com.selsalor.excalibur.model.symptoms;

import com.selsalor.excalibur.model.LSeaBaseVo;

public class LseaBodyVo extends LSeaBaseVo {
	
	private String nmBodySite;
	private String sdBodySite;
	public String getNmBodySite() {
		return nmBodySite;
	}
	public void setNmBodySite(String nmBodySite) {
		this.nmBodySite = nmBodySite;
	}
	public String getSdBodySite() {
		return sdBodySite;
	}
	public void setSdBodySite(String sdBodySite) {
		this.sdBodySite = sdBodySite;
	}
	@Override
	public String toString() {
		// Null fields print as null inside the single quotes.
		return "LseaBodyVo{nmBodySite='" + nmBodySite + "', sdBodySite='"
				+ sdBodySite + "'}";
	}
	
	
}
