/*
 * Carries out the update library's HTTP calls over the app's own request queue. download queues a
 * file request: it passes progress on only when the rounded percentage changes, and on completion
 * it reports the file if it exists on disk. asyncPost queues a string POST and forwards the
 * response or the error detail to the callback. Both only enqueue and return, so results arrive
 * later through the listeners.
 */
package app.update;

import com.vector.update_app.HttpManager;

import lib.network.error.NetworkError;
import lib.network.listener.DownloadListener;
import lib.network.listener.ProgressListener;
import lib.network.listener.StringListener;
import lib.network.queue.RequestQueue;
import lib.network.request.NetRequest;
import lib.network.request.Priority;
import lib.network.request.ResponseType;

import java.io.File;
import java.util.Map;

public class UpdateClient implements HttpManager {

	@Override
	public void download(String url, final String path, final String fileName,
			final FileCallback listener) {
		
		NetRequest.DownloadBuilder request = new NetRequest.DownloadBuilder<>(url,path,fileName);
		request.tag = "downloadTest";
		request.priority = Priority.MEDIUM;
		//进度刷新间隔
		request.progressRate = 50;
		NetRequest requestRequest = new NetRequest<String>(request);
		requestRequest.progressListener = new ProgressListener() {
			// Starting at -1 means the first report, even at 0%, always differs and is passed on.
			private int lastRate = -1;

			@Override
			public void onProgress(long progress, long count) {
				// Example: 512 of 2048 bytes gives 0.25, which rounds to 25%, and later calls that
				// still round to 25 are dropped. The callback gets the fraction, not the percent.
				float value = (float)progress / count;
				float percent = value * 100.0F;
				int rate = Math.round(percent);
				//只在进度百分比变化时更新
				if (lastRate != rate) {
					listener.onProgress(value, count);
					lastRate = rate;
				}
			}
		};
		requestRequest.downloadListener = new DownloadListener() {

			@Override
			public void onComplete() {
				File file = new File(path,fileName);
				// A missing file is not reported at all: the callback gets neither a file nor an
				// error.
				if(file.exists()){
					listener.onResponse(file);
				}
			}
		};
		//添加下载请求到下载队列
		RequestQueue.getInstance().add(requestRequest);
	}

	@Override
	public void asyncGet(String url, Map<String, String> params,
			Callback callback) {

	}

	@Override
	public void asyncPost(String url, Map<String, String> params,
			final Callback callback) {
		NetRequest.PostBuilder request = new NetRequest.PostBuilder<>(url);
		// With null params the POST is sent with no body parameters.
		if(params != null){
			//添加Post数据
			request.bodyParams.putAll(params);
		}
		//设置请求Tag
		request.tag = "test";
		//优先级
		request.priority = Priority.MEDIUM;
		NetRequest requestRequest=new NetRequest<String>(request);
		StringListener responseListener = new StringListener() {

			@Override
			public void onError(NetworkError e) {
				callback.onError(e.getErrorDetail());
			}

			@Override
			public void onResponse(String response) {
				callback.onResponse(response);
			}
		};
		//设置请求返回类型
		requestRequest.responseType = ResponseType.STRING;
		//设置请求回调接口
		requestRequest.stringListener = responseListener;
		RequestQueue.getInstance().add(requestRequest);
	}
}
