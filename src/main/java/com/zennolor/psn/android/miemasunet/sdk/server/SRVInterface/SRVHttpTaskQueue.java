/*
 * A process-wide singleton caps concurrently running tasks at SRV_MAX_TASK. startTask runs a task
 * at once while below the cap and otherwise appends it to a first-in-first-out list. endTask
 * lowers the running count and starts the oldest waiting task in the freed slot. The count goes
 * down only in endTask, so each started task needs exactly one endTask call.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import java.util.ArrayList;

public class SRVHttpTaskQueue extends SRVHttpSession.URLSession {
	// Httpアクセスタスクキュー
	private static SRVHttpTaskQueue mInstance = null;
	// 最大タスク数
	public static final int SRV_MAX_TASK = 10;
	// Taskキュー
	private ArrayList<SRVHttpSession.Task> queues = new ArrayList<SRVHttpSession.Task>();
	// 実行中タスク
	private int runningTaskCount = 0;
	/**
	 * ユニークインスタンス
	 * @return
	 */
	public static synchronized SRVHttpTaskQueue sharedInstance(){
		if( mInstance == null ) {
			mInstance = new SRVHttpTaskQueue();
		}
		return mInstance;
	}

	private SRVHttpTaskQueue() {
	}


	/**
	 * タスク実行
	 */
	public synchronized void startTask(SRVHttpSession.Task task) {
		// The check and the increment in runTask both happen under this lock, so the count cannot
		// pass the cap.
		if( runningTaskCount < SRV_MAX_TASK){
			// タスクを実行
			runTask( task );
		} else {
			// 実行数上限を超えたのでタスクをキューする
			synchronized (this) {
				queues.add( task );
			}

			return;
		}
	}

	/**
	 * タスク終了
	 */
	public void endTask() {
		// When a task is waiting, the slot just freed goes straight to it, and runTask raises the
		// count again.
		synchronized (this) {
			// タスク数を減らす。
			runningTaskCount--;

			// キューにタスクがあるかどうかを判断する
			if( queues.isEmpty() == false ) {
				// キューにタスクがあるので先頭のタスクを取り出す
				SRVHttpSession.Task task = queues.get( 0);
				// タスクを削除する（先頭タスク）
				queues.remove( 0 );
				// タスクを実行
				runTask( task );
			}
		}
	}

	/**
	 * キューにキューされたタスクを実行（内部処理）
	 */
	private void runTask(SRVHttpSession.Task task){
		// タスク数を増やす
		runningTaskCount++;
		// タスクを実行
		task.resume();
	}
}
