package com.arialyy.aria.core.scheduler;

import com.arialyy.aria.core.task.ITask;

/**
 * Stand-in: Aria 3.8.16, the only version served, has no NormalTaskListener, which the committed
 * DownService$$DownloadListenerProxy extends. Its AptNormalTaskListener has the same callbacks and
 * setListener(Object), so this class is just that one under the name the proxy uses.
 */
public class NormalTaskListener<TASK extends ITask> extends AptNormalTaskListener<TASK> {
}
