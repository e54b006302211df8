/*
 * Builds a picture story from speech. Each dictation is started through startIat with the same
 * number as its request code, and onActivityResult routes the results by that number. A dictated
 * phrase goes either straight to search or through WordTask, which splits words or fetches related
 * keywords and then opens FcActivity or searches; search adds one cell per phrase that found an
 * image. Tapping an image stores it in picked, which the change, edit and words results then act
 * on. publish renders every cell to a bitmap, stacks them, uploads the thumbnail and then the
 * large image, and calls the publish service only after both.
 */
package com.dravebex.ctb.paintpanel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aliyun.android.oss.asynctask.UploadObjectAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravebex.ctb.paintpanel.biz.dtos.CtFcSearchDto;
import com.dravebex.ctb.paintpanel.biz.dtos.CtKeywordRelevantDto;
import com.dravebex.ctb.paintpanel.biz.dtos.ImgSearchResult;
import com.dravebex.ctb.paintpanel.biz.service.CtblastsService;
import com.dravebex.ctb.paintpanel.biz.service.IkanalyzerService;
import com.dravebex.ctb.paintpanel.biz.service.ImgService;
import com.dravebex.ctb.paintpanel.constant.ImageConst;
import com.dravebex.ctb.paintpanel.constant.PaintConst;
import com.dravebex.ctb.paintpanel.constant.PathConst;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.helper.ImgSearchHelper;
import com.dravebex.ctb.paintpanel.helper.MemCacheManage;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.dravebex.ctb.paintpanel.plug.AviaryActivity;
import com.dravebex.ctb.paintpanel.util.FileUtil;
import com.dravebex.ctb.paintpanel.util.IdUtil;
import com.dravebex.ctb.paintpanel.util.ImageUtil;
import com.dravebex.ctb.paintpanel.util.SecUtil;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.dravebex.ctb.paintpanel.util.ToastMessageUtil;
import com.dravebex.ctb.paintpanel.view.ImageViewBorder;
import com.dravebex.ctb.paintpanel.view.MyTextView;
import com.dravebex.iflytek.constant.FcConst;
import com.dravebex.iflytek.util.ConstantUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音绘图画板：说话 → 切词/整句/联想 → 搜图，每张图一格（ImageViewBorder + 配字 MyTextView），
 * 选中一格可换图、编辑（Aviary）、配字；发布时各格自上而下合成一张图上传并发布。
 */
public class PaintActivity extends AviaryActivity {

	private static final String TAG = "PaintActivity.class";

	/**
	 * Vertical list of cells, one per found image; its child count decides whether publishing may
	 * start, and its children are what publish renders.
	 */
	private LinearLayout panel;
	private View bottom;
	private View bottom2;
	/** 当前选中的图片 */
	private ImageViewBorder picked;
	/** Aviary 编辑后的输出文件 */
	private String featherOutput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paint_main);
		panel = (LinearLayout) findViewById(R.id.paint_panel);
		bottom = findViewById(R.id.paint_panel_bottom);
		bottom2 = findViewById(R.id.paint_panel_bottom_2);
		findViewById(R.id.paint_speak_btn).setOnClickListener(onClickListener);
		findViewById(R.id.paint_publish_btn).setOnClickListener(onClickListener);
		findViewById(R.id.paint_change_btn).setOnClickListener(onClickListener);
		findViewById(R.id.paint_edit_btn).setOnClickListener(onClickListener);
		findViewById(R.id.paint_words_btn).setOnClickListener(onClickListener);
	}

	/**
	 * One listener serves all five buttons; picked is not cleared by any of them, so a later
	 * result for the change, edit or words request still reaches the same image.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.paint_speak_btn:
				startIat(FcConst.REQUEST_IAT);
				break;
			case R.id.paint_publish_btn:
				// Publishing needs a saved account; without one the login dialog opens and nothing
				// else happens on this tap.
				if (MainApplication.getInstance().getAccountBean() == null) {
					startActivity(new Intent(PaintActivity.this, LoginDialog.class));
				} else if (panel.getChildCount() == 0) {
					ToastMessageUtil.ToastMessage(PaintActivity.this, R.string.paint_empty);
				} else {
					// 说出作品标题
					startIat(FcConst.REQUEST_PULISH_TXT);
				}
				break;
			case R.id.paint_change_btn:
				Intent intent = new Intent(PaintActivity.this, PicViewActivity.class);
				// The cell's tag is the ImgSearchResult set in addCell, so the viewer receives the
				// full search result for that phrase.
				intent.putExtra("result", (ImgSearchResult) ((View) picked.getParent()).getTag());
				startActivityForResult(intent, PaintConst.REQUEST_PIC_VIEW);
				break;
			case R.id.paint_edit_btn:
				// The current bitmap is written to a temp file because the editor takes a file
				// Uri.
				String name = IdUtil.getUUID() + ImageConst.IMAGE_USE_TYPE;
				String path = FileUtil.saveImageToTmp(((BitmapDrawable) picked.getDrawable()).getBitmap(), name);
				// For a UUID u the output path is IMG_TMP_PATH + "aviary_" + u + IMAGE_USE_TYPE;
				// onActivityResult reads the edited image back from this field.
				featherOutput = PathConst.IMG_TMP_PATH + "aviary_" + name;
				startFeather(Uri.fromFile(new File(path)), featherOutput, PaintConst.REQUEST_AVIARY_FEATURE);
				break;
			case R.id.paint_words_btn:
				startIat(FcConst.REQUEST_TEXT);
				break;
			}
			// 选中图片的操作之后回到主工具栏
			bottom2.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
		}
	};

	/** 点击图片：ImageViewBorder 画边框并隐藏两个工具栏，这里记下选中的图片并显示图片工具栏 */
	private final View.OnClickListener pickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			picked = (ImageViewBorder) v;
			bottom2.setVisibility(View.VISIBLE);
		}
	};

	/** 启动语音听写，reqType 与 request code 相同 */
	private void startIat(int reqType) {
		// Sending the type both as an extra and as the request code tells IatActivity what is
		// being dictated and lets onActivityResult dispatch on the same number.
		Intent intent = new Intent(this, IatActivity.class);
		intent.putExtra("reqType", reqType);
		startActivityForResult(intent, reqType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is dropped before data is read.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case FcConst.REQUEST_IAT:
			String fctype = data.getStringExtra("fctype");
			// FC_ALL means the phrase list comes back ready to search; every other type goes
			// through WordTask first.
			if (ConstantUtil.FC_ALL.equals(fctype)) {
				search(data.getStringArrayListExtra("fc"));
			} else {
				// 切词或智能联想
				new WordTask(fctype).execute(data.getStringExtra("fclr"));
			}
			break;
		case FcConst.REQUEST_FC:
			// A true back flag ends the flow without searching anything.
			if (data.getBooleanExtra("back", false)) {
				break;
			}
			if (ConstantUtil.CXSH.equals(data.getStringExtra("fctype"))) {
				startIat(FcConst.REQUEST_IAT);
			} else {
				search(data.getStringArrayListExtra("fclr"));
			}
			break;
		case PaintConst.REQUEST_PIC_VIEW:
			// Only the picked image changes; the cell's tag still holds the original search
			// result, so the viewer can be opened again on the same candidates.
			ImageLoader.getInstance().displayImage(data.getStringExtra("url"), picked);
			break;
		case PaintConst.REQUEST_AVIARY_FEATURE:
			// featherOutput still holds the path set when editing began; decodeFile reads the
			// edited image from it.
			picked.setImageBitmap(BitmapFactory.decodeFile(featherOutput));
			break;
		case FcConst.REQUEST_TEXT:
			RelativeLayout cell = (RelativeLayout) picked.getParent();
			// A cell holds the image at index 0 and at most one caption at index 1; the caption is
			// created on first use and reused, so a second dictation replaces its text.
			if (cell.getChildCount() < 2) {
				MyTextView words = new MyTextView(this);
				words.setBackgroundResource(R.drawable.chatto_bg_normal);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				cell.addView(words, lp);
			}
			((MyTextView) cell.getChildAt(1)).setText(data.getStringExtra("data"));
			break;
		case FcConst.REQUEST_PULISH_TXT:
			publish(data.getStringExtra("data"));
			break;
		}
	}

	/** 切词（"1"）后交给 FcActivity 选词；智能联想（"4"）后直接搜图 */
	private class WordTask extends AsyncTask<String, Void, ArrayList<String>> {
		private final String fctype;

		WordTask(String fctype) {
			this.fctype = fctype;
		}

		@Override
		protected ArrayList<String> doInBackground(String... fclr) {
			ArrayList<String> words = new ArrayList<String>();
			try {
				// FC splits the phrase with the analyser; every other type asks for keywords
				// related to the phrase for the current user.
				if (ConstantUtil.FC.equals(fctype)) {
					for (CtFcSearchDto.DoResult r : IkanalyzerService.participle(fclr[0]).doResult) {
						words.add(r.fc);
					}
				} else {
					CtKeywordRelevantDto dto = ImgService.searchRelevant(fclr[0], SettingUtility.getUid());
					// A null response or result list leaves words empty instead of failing.
					if (dto != null && dto.doResult != null) {
						for (CtKeywordRelevantDto.DoRelevantResult r : dto.doResult) {
							words.add(r.key);
						}
					}
				}
			} catch (CtException e) {
				// On a service error the words gathered so far are still returned, so
				// onPostExecute always gets a list, possibly empty.
				Log.e(TAG, "切词/联想失败", e);
			}
			return words;
		}

		@Override
		protected void onPostExecute(ArrayList<String> words) {
			// An empty list under FC still opens FcActivity; an empty list of any other type goes
			// to search, which then shows the no-picture toast.
			if (ConstantUtil.FC.equals(fctype)) {
				Intent intent = new Intent(PaintActivity.this, FcActivity.class);
				intent.putStringArrayListExtra("fclist", words);
				startActivityForResult(intent, FcConst.REQUEST_FC);
			} else {
				search(words);
			}
		}
	}

	/** 每个词组一个 ImgSearchResult，后台搜图，找到的各成一格 */
	private void search(final List<String> phrases) {
		new AsyncTask<Void, Void, List<ImgSearchResult>>() {
			@Override
			protected List<ImgSearchResult> doInBackground(Void... params) {
				// Each phrase becomes one result in phrase order, so two phrases such as "sun" and
				// "sea" give two results.
				List<ImgSearchResult> results = new ArrayList<ImgSearchResult>();
				for (String phrase : phrases) {
					ImgSearchResult result = new ImgSearchResult();
					result.setKeyword(phrase);
					results.add(result);
				}
				// The helper fills the results in place, here in doInBackground, off the main
				// thread.
				ImgSearchHelper.getInstance().search(results);
				List<ImgSearchResult> found = new ArrayList<ImgSearchResult>();
				for (ImgSearchResult result : results) {
					// A result counts as found only if it carries a thumbnail logo, so no cell is
					// ever made without an image.
					if (result.getTbLogo() != null) {
						found.add(result);
					}
				}
				return found;
			}

			@Override
			protected void onPostExecute(List<ImgSearchResult> found) {
				// The toast only informs the user; the loop below does nothing for an empty list.
				if (found.isEmpty()) {
					ToastMessageUtil.ToastMessage(PaintActivity.this, R.string.paint_no_picture);
				}
				// Cells are appended below the existing ones in phrase order, so repeated
				// dictation builds the story downward.
				for (ImgSearchResult result : found) {
					addCell(result);
				}
			}
		}.execute();
	}

	/** 新的一格：RelativeLayout（tag 为其搜索结果）中一个 ImageViewBorder，显示第一张图 */
	private void addCell(ImgSearchResult result) {
		// result.getAllData() must hold at least one entry, since its first one is displayed
		// below; search only filters on getTbLogo.
		RelativeLayout cell = new RelativeLayout(this);
		// The tag is what the change button reads back to open the viewer.
		cell.setTag(result);
		final ImageViewBorder image = new ImageViewBorder(this);
		image.setColour(Color.WHITE);
		image.setBorderWidth(ImageConst.IMG_BORDER);
		image.setAdjustViewBounds(true);
		// All images share pickListener, which identifies the chosen image by the clicked view
		// itself.
		image.setOnClickListener(pickListener);
		cell.addView(image, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		panel.addView(cell, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 直接显示到这一格：loadImage 以地址区分请求，同一张图同时载入两格时只有一格收到图片
		ImageLoader.getInstance().displayImage(OSSObjectHelper.getLargerImageUrl(result.getAllData().get(0)), image);
	}

	/** 各格自上而下合成一张图，上传大图和缩略图，再发布作品 */
	private void publish(final String title) {
		// Cells are rendered in child order, top first, so the final image matches the screen;
		// panel is never empty here because the publish button checks that before asking for the
		// title.
		Bitmap[] parts = new Bitmap[panel.getChildCount()];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = ImageUtil.covertViewToBitmap(panel.getChildAt(i));
		}
		Bitmap work = ImageUtil.combImageVertl(parts, 0);
		// The large bytes and the thumbnail bytes come from the same combined bitmap, so both show
		// the same work.
		final byte[] large = ImageUtil.compressImage(work, 800);
		byte[] thumb = ImageUtil.Bitmap2Bytes(ImageUtil.resize(work,
				ImageConst.IMG_PUBLISH_WIDTH, ImageConst.IMG_PUBLISH_HEIGHT), Bitmap.CompressFormat.JPEG);
		// One UUID names both objects, so the large and thumbnail keys differ only in their
		// BIG_FLG and SMALL_FLG prefixes.
		String uuid = IdUtil.getUUID();
		final String largeKey = ImageConst.BIG_FLG + uuid + ImageConst.IMAGE_USE_TYPE;
		final String thumbKey = ImageConst.SMALL_FLG + uuid + ImageConst.IMAGE_USE_TYPE;
		// The thumbnail goes first; the large upload starts only inside its onPostExecute, so the
		// two never run at once and a failed thumbnail stops everything.
		new UploadObjectAsyncTask<Void>("YOUR_ACCESS_KEY_ID", SecUtil.des("YOUR_ENCRYPTED_ACCESS_KEY_SECRET"),
				OSSObjectHelper.PUBLISH_BUCKET, thumbKey, ImageConst.CONTENT_TYPE) {
			@Override
			protected void onPostExecute(String thumbUrl) {
				// A null result is treated as a failed upload, and nothing further is uploaded or
				// published.
				if (thumbUrl == null) {
					ToastMessageUtil.ToastMessage(PaintActivity.this, R.string.paint_publish_fail);
					return;
				}
				new UploadObjectAsyncTask<Void>("YOUR_ACCESS_KEY_ID", SecUtil.des("YOUR_ENCRYPTED_ACCESS_KEY_SECRET"),
						OSSObjectHelper.PUBLISH_BUCKET, largeKey, ImageConst.CONTENT_TYPE) {
					@Override
					protected String doInBackground(byte[]... params) {
						// The superclass upload runs first on this same background thread, and
						// publishing is called only if it returned non-null, so a work is never
						// published without its large image.
						if (super.doInBackground(params) == null) {
							return null;
						}
						try {
							// The service receives the object keys, not URLs, and its return value
							// is taken as the new work's id.
							return CtblastsService.publish(0, title, SettingUtility.getUid(), largeKey, thumbKey);
						} catch (CtException e) {
							Log.e(TAG, "发布失败", e);
							return null;
						}
					}

					@Override
					protected void onPostExecute(String ctInfoId) {
						// Only a successful publish moves the cache stamp to the current time.
						if (ctInfoId != null) {
							// 搜图缓存随之失效，新作品可被搜到
							MemCacheManage.UPDATE_CACHE_FLAG = System.currentTimeMillis();
						}
						ToastMessageUtil.ToastMessage(PaintActivity.this,
								ctInfoId != null ? R.string.paint_publish_success : R.string.paint_publish_fail);
					}
				}.execute(large);
			}
		}.execute(thumb);
	}
}
