package assembly;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Writes a test's source and data files into its temporary folder. */
public class Sources {

	/**
	 * Creates or overwrites the file, writing the text as UTF-8.
	 */
	public static File write(File dir, String name, String text) throws IOException {
		File file = new File(dir, name);
		Files.writeString(file.toPath(), text);
		return file;
	}
}
