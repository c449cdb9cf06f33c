/*
 * Holds the name, bytes, field name and content type of one file part, fixed at construction and
 * read through getters only.
 */
package com.zalbera.android.api.vo;

/**
 * One file part of a multipart form (FormRequestTask). A null content type means
 * application/octet-stream.
 */
public class FormFile {

	private String fileName;

	private byte[] data;

	private String formFieldName;

	private String contentType = "application/octet-stream";

	public FormFile(String fileName, byte[] data, String formFieldName, String contentType) {
		this.fileName = fileName;
		// The array is kept as given, not copied, so later writes to it change the part's bytes.
		this.data = data;
		this.formFieldName = formFieldName;
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormFieldName() {
		return formFieldName;
	}

	public String getContentType() {
		return contentType;
	}
}
