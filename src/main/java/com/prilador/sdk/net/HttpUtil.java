package com.prilador.sdk.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.http.entity.StringEntity;

/**
 * The SDK's request queue: each call fills a TaskEntity and puts it at the head or the tail of
 * the queue; worker threads send it through HttpManager (POST with its StringEntity, else GET),
 * turn the body into outObject with the task's parser, and call the listener's onResult, or
 * onError with errorMsg, on the main thread.
 */
public class HttpUtil {
	/** As many workers as HttpManager keeps connections. */
	private static final int WORKERS = 3;
	/**
	 * The errorCode values onError sees: 1 when HttpManager gave no stream, 2 when anything was
	 * thrown.
	 */
	private static final int ERR_NO_REPLY = 1;
	private static final int ERR_EXCEPTION = 2;

	private static final LinkedBlockingDeque<TaskEntity> queue = new LinkedBlockingDeque<TaskEntity>();
	/**
	 * Guarded by the class lock in startWorkers: the workers start once and then live as long as
	 * the process.
	 */
	private static boolean started = false;

	public static void AddTaskToQueueHead(String url, StringEntity params, int taskId, ParseInfo parser,
			TaskEntity.OnResultListener listener) {
		// No appid: an empty one, as VideoAd reads it (it hands u_appid on as text).
		AddTaskToQueueHead(url, "", params, taskId, parser, listener);
	}

	public static void AddTaskToQueueHead(String url, String u_appid, StringEntity params, int taskId,
			ParseInfo parser, TaskEntity.OnResultListener listener) {
		// A head task is taken before everything queued earlier; a tail task waits behind every
		// head task added meanwhile.
		queue.offerFirst(newTask(url, u_appid, params, taskId, parser, listener));
		startWorkers();
	}

	public static void AddTaskToQueueHead(String url, int taskId, ParseInfo parser,
			TaskEntity.OnResultListener listener) {
		queue.offerFirst(newTask(url, null, null, taskId, parser, listener));
		startWorkers();
	}

	public static void AddTaskToQueueTail(String url, int taskId, ParseInfo parser,
			TaskEntity.OnResultListener listener) {
		queue.offerLast(newTask(url, null, null, taskId, parser, listener));
		startWorkers();
	}

	private static TaskEntity newTask(String url, String u_appid, StringEntity params, int taskId,
			ParseInfo parser, TaskEntity.OnResultListener listener) {
		TaskEntity task = new TaskEntity();
		task.baseUrl = url;
		task.u_appid = u_appid;
		task.params = params;
		// Only a marker: "post" with a body, null without.
		task.postParams = params == null ? null : "post";
		// The request type follows params alone, so a null StringEntity means GET even through the
		// six-argument call.
		task.requestType = params == null ? TaskEntity.REQUEST_GET : TaskEntity.REQUEST_POST;
		task.taskId = taskId;
		task.parseInfo = parser;
		task.resultCallBack = listener;
		return task;
	}

	private static synchronized void startWorkers() {
		if (started) {
			return;
		}
		started = true;
		for (int i = 0; i < WORKERS; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							execute(queue.takeFirst());
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "HttpUtil-" + i);
			// A daemon, so the workers never keep the process from exiting.
			worker.setDaemon(true);
			worker.start();
		}
	}

	/** Runs one task on the calling thread and hands the outcome to the main thread. */
	static void execute(final TaskEntity task) {
		boolean ok = false;
		try {
			HttpManager http = HttpManager.getInstance();
			InputStream in = task.requestType == TaskEntity.REQUEST_POST ? http.doPost(task.baseUrl, task.params)
					: http.doGet(task.baseUrl);
			if (in == null) {
				task.errorMsg = errorMsg(ERR_NO_REPLY, "no reply from " + task.baseUrl);
			} else {
				String body = read(in);
				// Without a parser, outObject is the body text itself.
				task.outObject = task.parseInfo == null ? body : task.parseInfo.parseInBackgroud(body);
				ok = true;
			}
		} catch (Throwable e) {
			// Throwable, so a parser's error also ends in onError instead of ending the worker
			// thread.
			task.errorMsg = errorMsg(ERR_EXCEPTION, String.valueOf(e));
		}
		// A final copy for the Runnable; onResult and onError never both run for one task.
		final boolean success = ok;
		// With no listener the request is still sent, but its outcome is dropped.
		if (task.resultCallBack != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (success) {
						task.resultCallBack.onResult(task);
					} else {
						task.resultCallBack.onError(task);
					}
				}
			});
		}
	}

	private static ErrorMsg errorMsg(int code, String message) {
		ErrorMsg msg = new ErrorMsg();
		msg.errorCode = code;
		msg.errorMessage = message;
		return msg;
	}

	private static String read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// The whole body is held in memory and decoded as UTF-8, whatever charset the server
			// names.
			return out.toString("UTF-8");
		} finally {
			// Closed even when reading fails.
			in.close();
		}
	}
}
