/*
 * Aria task listener that forwards start, running and complete events to the DownService given
 * through setListener. setListener must run before any event, and its argument must be a
 * DownService.
 */
package com.c.yinyuezhushou.Service;

import com.arialyy.aria.core.scheduler.NormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * 将 Aria 下载任务的状态回调转发给 DownService
 */
public final class DownService$$DownloadListenerProxy extends NormalTaskListener<DownloadTask> {
  private DownService obj;

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.onTaskRunning(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.onTaskComplete(task);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    obj.onTaskStart(task);
  }

  @Override
  public void setListener(Object obj) {
    this.obj = (DownService) obj;
  }
}
