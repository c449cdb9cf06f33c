package com.zalbera.zlibrary.core.image;

import java.io.IOException;
import java.io.InputStream;

/** An image of a book (cover or inline picture), read as a stream of its encoded bytes. */
public interface ZLImage {
	InputStream getInputStream() throws IOException;
}
