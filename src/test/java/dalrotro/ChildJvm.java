/*
 * Starts a main class of the project in a separate java process with this JVM's runtime and class
 * path and a chosen working folder, waits for it to end, and keeps its exit code and both output
 * streams as text; copyResources fills a folder with the project's resources before such a run.
 */
package dalrotro;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Runs a main class of the project in a child JVM, since both programs end with System.exit. */
public class ChildJvm {

	public final int exitCode;
	public final String out;
	public final String err;

	private ChildJvm(int exitCode, String out, String err) {
		this.exitCode = exitCode;
		this.out = out;
		this.err = err;
	}

	public static ChildJvm run(Path workingDir, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(mainClass);
		command.addAll(List.of(args));
		// Output goes to temporary files rather than pipes, so waitFor can run first without the
		// child blocking on a full pipe.
		File outFile = File.createTempFile("child", ".out");
		File errFile = File.createTempFile("child", ".err");
		Process process = new ProcessBuilder(command).directory(workingDir.toFile())
				.redirectOutput(outFile).redirectError(errFile).start();
		int exitCode = process.waitFor();
		// ISO-8859-1 maps every byte to a character, so any output decodes.
		return new ChildJvm(exitCode, Files.readString(outFile.toPath(), StandardCharsets.ISO_8859_1),
				Files.readString(errFile.toPath(), StandardCharsets.ISO_8859_1));
	}

	/** Puts the project's resources/ folder beside the Sashipa files of a folder. */
	public static void copyResources(Path dir) throws Exception {
		Path target = Files.createDirectories(dir.resolve("resources"));
		try (Stream<Path> files = Files.list(Path.of("resources"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// Without a copy option, Files.copy throws if the file already exists, so each
				// folder can be prepared only once.
				Files.copy(file, target.resolve(file.getFileName()));
			}
		}
	}
}
