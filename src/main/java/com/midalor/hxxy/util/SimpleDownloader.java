/*
 * Downloads a queue of URLs to local files on background threads, retrying failures and reporting
 * progress through a DownloadCallback. Tasks wait in mPrepareQueue and move into mDownloadingMap
 * when checkDownloadList starts them, each on its own thread. Results are posted back through
 * mHandler, so queue changes and callbacks happen on the thread that created this object. Call
 * addDownloadTask for each file, then startDownload.
 */
package com.midalor.hxxy.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

public class SimpleDownloader {
	private int mMaxThread = 5;		//最大同时下载任务
	private int mMaxErrorTimes = 3;//下载错误的最大重试次数
	private DownloadCallback mDownloadCallback;

	private LinkedList<DownloadInfo> mPrepareQueue = new LinkedList<DownloadInfo>();
	private HashMap<String,DownloadInfo> mDownloadingMap = new HashMap<String, SimpleDownloader.DownloadInfo>();
	private boolean mLoadStart = false;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so that thread must have one.
	 */
	private Handler mHandler = new Handler();
	public void setDownloadCallback(DownloadCallback downloadCallback){
		mDownloadCallback=downloadCallback;
	}
	public void addDownloadTask(String url,String targetPath){
		DownloadInfo info = new DownloadInfo(url,targetPath);
		mPrepareQueue.addLast(info);
	}
	/**
	 * Each call starts at most one queued task, and each finished task starts one more, so only
	 * repeated calls raise the number running toward mMaxThread.
	 */
	public void startDownload(){
		int size = mPrepareQueue.size();
		if(size==0) return;
		if(!mLoadStart){
			mLoadStart=true;
			if(mDownloadCallback!=null){
				mDownloadCallback.onStart();
			}
		}
		checkDownloadList();
	}

	private void checkDownloadList() {
		int preSize = mPrepareQueue.size();
		int downloadingSize = mDownloadingMap.size();
		// Both collections empty means the batch is over, so the next startDownload fires onStart
		// again.
		if(preSize==0&&downloadingSize==0){
			mLoadStart=false;
		}
		if(preSize<=0) return;
		if(downloadingSize>=mMaxThread) return;
		DownloadInfo info = mPrepareQueue.removeFirst();
		// Keyed by url, so tasks sharing a url share one slot.
		mDownloadingMap.put(info.url, info);
		downloadFile(info.url,info.targetFilePath);
	}
	private void downloadFile(final String fromUrl, final String targetFilePath) {
		final File file = new File(targetFilePath);
		if(!file.exists()){
			// A trailing slash makes the path itself a directory; otherwise only its parent
			// folders are created.
			if (targetFilePath.endsWith("/")) {
				file.mkdirs();
			}else {
				file.getParentFile().mkdirs();
			}
		}
		Runnable runnable = new Runnable() {

			public void run() {
				int downloadLength = 0;
				HttpURLConnection conn = null;
				FileOutputStream out = null;
				InputStream in = null;

				boolean finish = false;
				try {
					URL url = new URL(fromUrl);
					conn = (HttpURLConnection) url.openConnection();
					int responseCode = conn.getResponseCode();
					// Any status other than 200, like a thrown exception, leaves finish false and
					// takes the error path.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						// getContentLength returns -1 when the server sends no length, and that
						// value reaches onFileProgress unchanged.
						final int totalLength = conn.getContentLength();
						in = conn.getInputStream();
						// 覆盖写入目标文件
						out = new FileOutputStream(file);
						byte[] buff = new byte[1024*4];
						while(true){
							int c = in.read(buff);
							if(c==-1) break;
							downloadLength+=c;
							out.write(buff, 0, c);
							final int finalDownload = downloadLength;
							mHandler.post(new Runnable() {

								public void run() {
									onDownloadProgress(fromUrl,finalDownload, totalLength);
								}
							});
						}
						finish=true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					try {
						if(out!=null) out.close();
						if(in!=null) in.close();
						if(conn!=null) conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final boolean finalFinish = finish;
				mHandler.post(new Runnable() {

					public void run() {
						if (finalFinish) {
							onDownloadSuccess(fromUrl);
						}else {
							onDownloadError(fromUrl);
						}
					}
				});
			}
		};
		new Thread(runnable).start();
	}

	private void onDownloadProgress(String fromUrl, int finalDownload, int totalLength) {
		if(mDownloadCallback!=null){
			mDownloadCallback.onFileProgress(fromUrl, finalDownload, totalLength);
		}
	}

	private void onDownloadSuccess(String url) {
		mDownloadingMap.remove(url);
		// The next task starts before onFileSucceed, and onFinish below fires only when nothing is
		// queued or running.
		checkDownloadList();
		if(mDownloadCallback!=null){
			mDownloadCallback.onFileSucceed(url);
		}
		if(mDownloadingMap.size()==0&&mPrepareQueue.size()==0){
			if(mDownloadCallback!=null){
				mDownloadCallback.onFinish();
			}
		}
	}

	private void onDownloadError(String url) {
		DownloadInfo info = mDownloadingMap.remove(url);
		if(info!=null){
			// errorTimes counts retries: with mMaxErrorTimes 3, failures at 0, 1 and 2 requeue the
			// task, and the fourth failure reports onFileError, four attempts in all.
			if(info.errorTimes<mMaxErrorTimes){
				info.errorTimes++;
				mPrepareQueue.addLast(info);
			}else{
				if(mDownloadCallback!=null){
					mDownloadCallback.onFileError(url);
				}
			}
		}
		// A requeued task goes to the tail, so it restarts only after tasks queued before it.
		checkDownloadList();
		if(mDownloadingMap.size()==0&&mPrepareQueue.size()==0){
			if(mDownloadCallback!=null){
				mDownloadCallback.onFinish();
			}
		}
	}

	private class DownloadInfo{
		String url;
		String targetFilePath;
		int errorTimes;
		public DownloadInfo(String url, String targetFilePath) {
			this.url=url;
			this.targetFilePath=targetFilePath;
			errorTimes=0;
		}
	}

	public interface DownloadCallback{
		public void onStart();
		public void onFileProgress(String fromUrl,int downloadLength,int totalLength);
		public void onFileSucceed(String url);
		public void onFileError(String url);
		public void onFinish();
	}
}
