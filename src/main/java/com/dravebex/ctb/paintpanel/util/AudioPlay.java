/*
 * Fetches the voice recordings of one work in the background, shuffles them and plays their URLs
 * on a separate PlayThread, reporting start and end to a VoicePlayEventListener. play() runs an
 * AsyncTask whose background step loads the list and starts the player. stop() halts the player
 * and fires voicePlayEnd, and its stopped flag keeps a list that loads late from starting
 * playback.
 */
package com.dravebex.ctb.paintpanel.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dravebex.ctb.paintpanel.biz.dtos.CtDiscuzVoiceRecodDto;
import com.dravebex.ctb.paintpanel.biz.service.DiscuzVoiceService;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.dravebex.ctb.paintpanel.task.PlayThread;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 作品播放声音播放管理
 */
public class AudioPlay {

	private Context context;
	private Thread playThread;
	private PlayThread playRun;
	private String ctInfoId;
	private VoicePlayEventListener listener;
	/** Set by stop(), so a voice list that loads after it starts no player. */
	private volatile boolean stopped;

	private static final String TAG = "AudioPlay.class";

	/**
	 * 声音播放事件监听
	 */
	public interface VoicePlayEventListener {
		public void voicePlayStart(String ctInfoId);

		public void voicePlayEnd(String ctInfoId);

		public void voicePlayIng(String ctInfoId);
	}

	public AudioPlay(Context context, String ctInfoId) {

		this.context = context;
		this.ctInfoId = ctInfoId;
	}

	public void setListener(VoicePlayEventListener listener) {
		this.listener = listener;
	}

	public void play() {

		new AsyncTask<Void, Void, Void>() {
			LinkedList<String> urlList = new LinkedList<String>();

			@Override
			protected Void doInBackground(Void... voids) {

				List<CtDiscuzVoiceRecodDto> dtoList = DiscuzVoiceService
						.getVoiceRecodList(AudioPlay.this.ctInfoId, null, null) ;
				 
				
				if (dtoList != null) {
					
					// The shuffle randomizes the play order; addFirst then reverses it, and the
					// result is still random.
					Collections.shuffle(dtoList);
					
					for (CtDiscuzVoiceRecodDto dto : dtoList) {
						if (dto != null) {
 							// Null records are skipped; each voiceKey is turned into a source URL.
 							urlList.addFirst(OSSObjectHelper.getUserVoiceSrcUrl(dto.voiceKey));
						}
					}
					if (urlList.size() > 0 && !stopped) {
						// PlayThread runs on its own Thread, so playback continues after this
						// background step returns.
						playRun = new PlayThread(context, urlList);
						playThread = new Thread(playRun);
						playThread.start();

					} else {
						Log.d(TAG, "没有获取到声音资源！");
					}

				} else {
					Log.d(TAG, "没有获取到声音资源！");
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				// Runs on the main thread after loading, and fires voicePlayStart even when no
				// voices were found or stop() was called first.
				super.onPostExecute(aVoid);
				// 播放开始
				if (AudioPlay.this.listener != null) {
					AudioPlay.this.listener.voicePlayStart(AudioPlay.this.ctInfoId);
				}
			}
		}.execute();
 	}

	public void stop() {
		stopped = true;
		// Acts only on a player that already exists; a stop() that comes before loading finishes
		// relies on the stopped flag instead.
		if (playRun != null) {
			playRun.stop();
		}
		if (playThread != null) {
 			playThread = null;
		}
		if (this.listener != null) {

			this.listener.voicePlayEnd(this.ctInfoId);
		}

	}

}
