/*
 * Plays a queue of audio URLs one after another with MediaPlayer and reports to an optional
 * listener. play() starts the head of urlsList, and the completion callback removes that head and
 * calls play() again, so the list is consumed in order. When the queue is empty, the player is
 * released and voicePlayEnd receives copyUrlsList, the full list as given. Calling play() while
 * playing, or calling stop(), ends playback and reports the full list as well. urlsList is the
 * caller's own list, so it is drained as playback proceeds.
 */
package com.dravebex.ctb.paintpanel.task;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.LinkedList;

/**
 * @ClassName: PlayThread
 * 播放线程
 */
public class PlayThread implements Runnable {
	
	private static final String TAG = "PlayThread.class";
	private PlayThreadEventListener listener;
	private LinkedList<String> urlsList;
	/**
	 * Copied at construction so the whole-list end event still names every url after urlsList has
	 * been emptied.
	 */
	private LinkedList<String> copyUrlsList;
	private MediaPlayer mediaPlayer;
	private Context context;
	/**
	 * True from start until completion or stop; it decides whether play() starts the next url or
	 * stops playback.
	 */
	private boolean playState = false;
	
	public PlayThread(Context ctx, LinkedList<String> urls){
		urlsList = urls;	
		copyUrlsList = new LinkedList<String>(urls);
		context = ctx;
	}
	
	public void setListener(PlayThreadEventListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		// Only starts the first url here; the rest follow from completion callbacks.
		play();
	}
	
	public void stop(){
		// Null once released: after the last url ended, or after an earlier stop.
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		playState = false;
		mediaPlayer = null;
		if(listener != null){
			listener.voicePlayEnd(copyUrlsList);	
		}
	}
	
	public void play(){
		if(!playState){
			mediaPlayer = new MediaPlayer();
			try{
				// A null list is treated like an empty one.
				int urlSize = urlsList == null ? 0 : urlsList.size();
				if(urlSize > 0){
					Uri tmpUri = Uri.parse(urlsList.getFirst());
					mediaPlayer.setDataSource(context, tmpUri);
					// prepare() is synchronous and blocks until the source is ready to play.
					mediaPlayer.prepare();
					mediaPlayer.start();
					Log.i(TAG, tmpUri.getPath() + "开始播放！");
					if(listener != null){
						listener.voicePlayStart(urlsList.getFirst());
					}
					playState = true;
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

						@Override
						public void onCompletion(MediaPlayer mp) {
							// The queue only advances while playState is still true.
							if(playState){
								Log.i(TAG, urlsList.getFirst() + "播放完毕！");
								playState = false;
								mp.release();
								if(listener != null){
									listener.voicePlayEnd(urlsList.getFirst());	
								}
								if(urlsList.size() > 0){
									urlsList.removeFirst();
									// For example, with [a, b], finishing a removes a and plays b.
									// Finishing b removes b, and the next play() finds size 0,
									// releases its player and reports [a, b].
									play();
								}
							}
						}
					});
				}
				else{
					// The player created above was only needed if a url remained, so it is
					// released right away.
					mediaPlayer.release();
					mediaPlayer = null;
					playState = false;
					if(listener != null){
						listener.voicePlayEnd(copyUrlsList);	
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				if(listener != null){
					listener.voicePlayEnd(copyUrlsList);
				}
			}
		}
		else{
			// Calling play() while playing acts as a stop.
			if(mediaPlayer.isPlaying()){  
				mediaPlayer.stop();
				playState = false;
			}
			else{
				playState = false;	
			}
			mediaPlayer.release();
			mediaPlayer = null;
			if(listener != null){
				listener.voicePlayEnd(copyUrlsList);	
			}
		}
	}
	
	public interface PlayThreadEventListener{
		
		/**
		 * 播放开始事件
		 */
		public void voicePlayStart(String url);
		
		/**
		 * 播放结束完毕事件
		 */
		public void voicePlayEnd(String url);
		
		/**
		 * 全部播放结束完毕事件
		 */
		public void voicePlayEnd(LinkedList<String> urls);
	}
}
