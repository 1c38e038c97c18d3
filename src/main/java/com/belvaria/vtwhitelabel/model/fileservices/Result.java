/*
 * Gson data holder for one file-listing entry, which carries only the file version type read from
 * the JSON key "fileVersionType".
 */
package com.belvaria.vtwhitelabel.model.fileservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

	@Expose
	@SerializedName("fileVersionType")
	private
	String fileVersionType;

	/**
	 * 
	 * @return The fileVersionType
	 */
	public String getFileVersionType() {
		return fileVersionType;
	}

	/**
	 * 
	 * @param fileVersionType
	 *            The fileVersionType
	 */
	public void setFileVersionType(String fileVersionType) {
		this.fileVersionType = fileVersionType;
	}

}
