// Stand-in for the File Copy Library's FileCopier, which no registry here serves: copies the
// matching files of each source folder into every destination, replacing what is there.
package ch.fhnw.filecopier;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileCopier {

	public void copy(CopyJob... copyJobs) throws IOException {
		for (CopyJob job : copyJobs) {
			for (Source source : job.sources) {
				try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(source.baseDirectory))) {
					for (Path file : files) {
						if (!Files.isRegularFile(file)
								|| !file.getFileName().toString().matches(source.pattern)) {
							continue;
						}
						for (String destination : job.destinations) {
							Files.copy(file, Paths.get(destination).resolve(file.getFileName()),
									StandardCopyOption.REPLACE_EXISTING);
						}
					}
				}
			}
		}
	}
}
