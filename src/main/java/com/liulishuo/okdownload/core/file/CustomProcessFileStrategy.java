package com.liulishuo.okdownload.core.file;

/**
 * The app's file strategy for OkDownload (set in PubApplication).
 * The defaults already fit the app: each task writes straight to its final file, which is kept
 * when the task completes (MP3 reads the audio from that path, BookOpenPresenter opens the epub
 * there). On ERROR or CANCELED the callers clean up themselves: DownloadDelegate removes the
 * chapter row and BookOpenPresenter deletes the book folder. So nothing is overridden.
 */
public class CustomProcessFileStrategy extends ProcessFileStrategy {
}
