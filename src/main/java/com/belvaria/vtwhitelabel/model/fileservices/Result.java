package com.belvaria.vtwhitelabel.model.fileservices;

import com.google.a.a.c;

/**
 * A single listed file entry, carrying its fileVersionType string.
 */
public class Result {

	@com.google.a.a.a_2
	@c(a = "fileVersionType")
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
