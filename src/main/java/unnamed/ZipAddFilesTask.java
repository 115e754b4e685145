/*
 * A task on ZipAddFilesBaseTask that adds files to a zip archive. Its parameter object carries the
 * files, the entry parameters and a charset. calculateTotalWork gives the expected work from the
 * files and entry parameters. executeTask validates the entry parameters, then adds the files and
 * reports to the given monitor. Both methods take the same parameter object, so they see the same
 * file list.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

public class ZipAddFilesTask extends ZipAddFilesBaseTask<ZipAddFilesTask.ZipAddFilesParams> {

	public ZipAddFilesTask(ZipArchiveModel zipModel, char[] password, ZipHeaderWriter headerWriter,
						   AsyncTaskRunner.TaskParameters asyncTaskParameters) {
		super(zipModel, password, headerWriter, asyncTaskParameters);
	}

	@Override
	public ZipProgressMonitor.TaskState getProgressState() {
		// Only forwards to the base class; it adds no behaviour of its own.
		return super.getProgressState();
	}

	@Override
	public long calculateTotalWork(ZipAddFilesParams addFilesTaskParameters) throws ZipException {
		List<File> files = ZipAddFilesParams.getFiles(addFilesTaskParameters);
		ZipEntryParameters parameters = ZipAddFilesParams.getParameters(addFilesTaskParameters);
		// The work amount depends on both the file list and the entry parameters, not on the files
		// alone.
		return calculateWorkForFiles(files, parameters);
	}

	@Override
	public void executeTask(ZipAddFilesParams addFilesTaskParameters, ZipProgressMonitor progressMonitor) throws IOException {
		// Validation runs before addFilesToZip, so if it throws, no file is added.
		validateParameters(ZipAddFilesParams.getParameters(addFilesTaskParameters));
		List<File> files = ZipAddFilesParams.getFiles(addFilesTaskParameters);
		// The charset is read from the parameter object's inherited charset field and passed along
		// with the files and monitor.
		addFilesToZip(files, progressMonitor, ZipAddFilesParams.getParameters(addFilesTaskParameters), addFilesTaskParameters.charset);
	}

	/**
	 * Bundles the file list, the entry parameters and the charset so that one object can serve
	 * both calculateTotalWork and executeTask.
	 */
	public static class ZipAddFilesParams extends ZipTaskParams {
		public List<File> files;
		public ZipEntryParameters parameters;

		public ZipAddFilesParams(List<File> files, ZipEntryParameters parameters,
									Charset charset) {
			super(charset);
			this.files = files;
			this.parameters = parameters;
		}

		public static ZipEntryParameters getParameters(ZipAddFilesParams addFilesTaskParameters) {
			return addFilesTaskParameters.parameters;
		}

		/**
		 * Returns the stored list itself as a raw List, so callers that change it change the
		 * task's input.
		 */
		public static List getFiles(ZipAddFilesParams addFilesTaskParameters) {
			return addFilesTaskParameters.files;
		}
	}
}
