package pt.sapo.mobile.android.sapokit.ads;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import pt.sapo.mobile.android.sapokit.http.IHttpClientConfiguration;

/**
 * One download task per URL: while a task for a URL has not finished, it is the one handed out, so
 * it is not started twice.
 */
public class TasksPool {

	private static final TasksPool instance = new TasksPool();

	private final Map<String, DownloadJSONTask> downloadJSONTasks = new HashMap<String, DownloadJSONTask>();

	public static TasksPool getInstance() {
		return instance;
	}

	/**
	 * Synchronized, so two callers for one URL never both create a task. A FINISHED task cannot
	 * run again and is replaced; an unfinished one is shared, and the later arguments are ignored.
	 */
	public synchronized DownloadJSONTask getDownloadJSONTask(String url, Context context, IHttpClientConfiguration httpClientConfiguration,
			boolean stopService, boolean enableTrafficStats) {
		DownloadJSONTask task = downloadJSONTasks.get(url);
		if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
			task = new DownloadJSONTask(context, httpClientConfiguration, stopService, enableTrafficStats);
			downloadJSONTasks.put(url, task);
		}
		return task;
	}
}
