/*
 * Builds the multipart body: first one text part per form parameter, then one part per file, then
 * the closing delimiter. The Content-Type header carries the same boundary.
 */
package com.zalbera.android.api.http;

import android.content.Context;

import com.zalbera.android.api.vo.FormFile;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * A multipart/form-data POST (TaskType.FORM_REQUEST): one text part per form parameter, one file
 * part per FormFile. The answer reaches the listener as PostRequestTask delivers it.
 */
class FormRequestTask extends PostRequestTask {

	/**
	 * The boundary is fixed; a parameter value or file containing this text would split the body
	 * at the wrong place.
	 */
	private static final String BOUNDARY = "----ReaderFormBoundary7MA4YWxkTrZu0gW";

	private static final String LINE_END = "\r\n";

	public FormRequestTask(Context context, IHttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void constructHttpHeader() {
		super.constructHttpHeader();
		// Set after the base headers, so it replaces any Content-Type given in the request head.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
	}

	@Override
	protected void writeBody(OutputStream out) throws IOException {
		if (formParams != null) {
			for (Map.Entry<String, String> entry : formParams.entrySet()) {
				// A null value is sent as an empty part, not skipped.
				String value = entry.getValue() == null ? "" : entry.getValue();
				out.write(("--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
						+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
						+ value + LINE_END).getBytes("UTF-8"));
			}
		}
		if (formFiles != null) {
			for (FormFile formFile : formFiles) {
				out.write(("--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"" + formFile.getFormFieldName()
						+ "\"; filename=\"" + formFile.getFileName() + "\"" + LINE_END
						+ "Content-Type: " + formFile.getContentType() + LINE_END + LINE_END).getBytes("UTF-8"));
				// A file without data still gets its headers and an empty body.
				if (formFile.getData() != null) {
					out.write(formFile.getData());
				}
				// The CRLF ends the file data before the next boundary line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		// The closing "--boundary--" line is written even when there are no parameters or files.
		out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
	}
}
