/*
 * Gson data holder for a file-listing response: a ResultsMeta object under the key "resultsMeta"
 * and a list of lists of Result entries under "results". The @Expose and @SerializedName
 * annotations tie each field to its JSON key.
 */
package com.belvaria.vtwhitelabel.model.fileservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListFilesResponse {

	@Expose
	@SerializedName("resultsMeta")
	private
	ResultsMeta resultsMeta;
	/**
	 * The results field starts as an empty list, so a new instance returns a non-null list until
	 * setResults replaces it.
	 */
	@Expose
	@SerializedName("results")
	private
	List<List<Result>> results = new ArrayList<List<Result>>();

	/**
	 * 
	 * @return The resultsMeta
	 */
	public ResultsMeta getResultsMeta() {
		return resultsMeta;
	}

	/**
	 * 
	 * @param resultsMeta
	 *            The resultsMeta
	 */
	public void setResultsMeta(ResultsMeta resultsMeta) {
		this.resultsMeta = resultsMeta;
	}

	/**
	 * 
	 * @return The results
	 */
	public List<List<Result>> getResults() {
		return results;
	}

	/**
	 * 
	 * @param results
	 *            The results
	 */
	public void setResults(List<List<Result>> results) {
		this.results = results;
	}

}
