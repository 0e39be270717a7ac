/*
 * Gives the okdownload speed-aware listener a base where every callback except the three-argument
 * progress does nothing, so subclasses override only the events they want. The library's progress
 * callback is turned into a four-argument progress that also carries the task's total length.
 * Those who receive these events override that overload rather than the library one.
 */
package com.dorderex.phoenix.book.pub.common.download;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.List;
import java.util.Map;

public class BookDownloadListener extends DownloadListener4WithSpeed {

    @Override
    public void taskStart(DownloadTask task) {

    }

    @Override
    public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {

    }

    @Override
    public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {

    }

    @Override
    public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
        // Forwards with this task's own total length, e.g. 3000 of 12000 bytes gives 25%.
        BreakpointInfo info = task.getInfo();
        // Until the task has breakpoint info the total is passed as 0, so an override that divides
        // by totalLength must handle zero.
        progress(task, currentOffset, info != null ? info.getTotalLength() : 0, taskSpeed);
    }

    /**
     * Override this to get progress with the total; a totalLength of 0 means the size is not yet
     * known.
     */
    public void progress(DownloadTask task, long currentOffset, long totalLength, SpeedCalculator taskSpeed) {

    }

    @Override
    public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
    }
}
