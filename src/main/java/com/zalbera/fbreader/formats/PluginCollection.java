package com.zalbera.fbreader.formats;

import com.zalbera.fbreader.filetype.FileType;
import com.zalbera.fbreader.filetype.FileTypeCollection;
import com.zalbera.fbreader.formats.oeb.OEBPlugin;
import com.zalbera.fbreader.formats.txt.TxtPlugin;
import com.zalbera.zlibrary.core.filesystem.ZLFile;

import java.util.Arrays;
import java.util.List;

/** The format plugins; getPlugin picks the one for a file's FileType. */
public class PluginCollection {
	private static final PluginCollection ourInstance = new PluginCollection();

	public static PluginCollection Instance() {
		return ourInstance;
	}

	private final List<FormatPlugin> myPlugins = Arrays.<FormatPlugin>asList(new TxtPlugin(), new OEBPlugin());

	/** The plugin that reads the file, or null when none does. */
	public FormatPlugin getPlugin(ZLFile file) {
		final FileType type = file != null ? FileTypeCollection.Instance().typeForFile(file) : null;
		if (type != null) {
			for (FormatPlugin plugin : myPlugins) {
				if (plugin.supportedFileType().equals(type.Id)) {
					return plugin;
				}
			}
		}
		return null;
	}
}
