package com.belvaria.vtwhitelabel.model.fileservices;

import com.google.gson.annotations.SerializedName;

/**
 * The resultsMeta of a file listing: files holds the name of the current files epoch.
 */
public class ResultsMeta {

	@SerializedName("files")
	private String files;

	public String getFiles() {
		return files;
	}
}
