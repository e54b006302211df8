/*
 * Shows the picture named by the "img_path" extra in a zoomable view under a square crop frame. On
 * submit, it cuts the framed region out of a snapshot of the layout, saves it as a temporary JPEG,
 * re-decodes and compresses it, and uploads it to OSS. After the upload, the user info is updated
 * with the new file name. The activity then finishes with RESULT_OK and the local path, or with
 * RESULT_CANCELED on failure. initView sizes the frame, and cropView reads the measured sizes of
 * the surrounding mask views, so cropping only works after layout has run.
 */
package com.dravebex.ctb.paintpanel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.android.oss.asynctask.UploadObjectAsyncTask;
import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.constant.ImageConst;
import com.dravebex.ctb.paintpanel.helper.MemCacheManage;
import com.dravebex.ctb.paintpanel.plug.AbstractActivity;
import com.dravebex.ctb.paintpanel.util.FileUtil;
import com.dravebex.ctb.paintpanel.util.IdUtil;
import com.dravebex.ctb.paintpanel.util.ImageUtil;
import com.dravebex.ctb.paintpanel.util.NetWorkerUtil;
import com.dravebex.ctb.paintpanel.util.SecUtil;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.dravebex.ctb.paintpanel.view.ZoomImageView;

public class CropPictureActivity extends AbstractActivity {
	private static final String TAG = "CropPictureActivity.class";
	private ImageView mBackImageView;
	private TextView mSubmmitTextView;
	private View mTopView;
	private View mBottomView;
	private View mLeftView;
	private View mRightView;
	private View mCropView;
	private View mCropLayout;
	private ZoomImageView mImageView;
	/**
	 * Path from the launching intent. The submit listener declares its own local img_path for the
	 * saved crop, which hides this field there.
	 */
	String img_path;
	/**
	 * Handed back unchanged when the back button cancels.
	 */
	String imgserverurl;
	/**
	 * Shown while cropping and uploading. It is dismissed when the network is missing, when an
	 * exception is caught, or when the upload's onPostExecute runs.
	 */
	public ProgressDialog progress;

	private class CropImageOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Bitmap bitmap = cropView();
			if (bitmap != null) {
				progress = ProgressDialog.show(
						CropPictureActivity.this,
						"图像裁剪",
						"亲，图片正在后台裁剪上传服务器中，请稍等……。",
						true);
				try {
					// The same UUID name is used for the temp file, the OSS object key and the
					// user info update.
					final String fileName = IdUtil.getUUID() + ".jpg";
					final String img_path = FileUtil.saveImageToTmp(bitmap,
							fileName);
					if (img_path != null && !"".equals(img_path)) {
						Toast.makeText(CropPictureActivity.this, "正在裁剪中！",
								Toast.LENGTH_LONG).show();
					}

					// Without a network, the dialog is closed but the activity stays open, so
					// submit can be pressed again.
					if (!NetWorkerUtil.isNetworkAvailable(CropPictureActivity.this)) {
						if (progress != null) {
							progress.dismiss();
						}
						return;
					}

						// The saved crop is decoded again from disk, bounded by the load size
						// limits from AbstractActivity.
						Bitmap currBitmap = ImageUtil
								.decodeSampledBitmapFromFile(
										img_path,
										AbstractActivity.loadImageWidthPixels,
										AbstractActivity.loadImageHeightPixels);

						byte[] byteArray = ImageUtil.compressImage(currBitmap,
								800);
						// If compression yields null, the activity finishes as cancelled without
						// uploading.
						if (byteArray != null) {
							new UploadObjectAsyncTask<Void>(
									"YOUR_ACCESS_KEY_ID",
									SecUtil.des("YOUR_ENCRYPTED_ACCESS_KEY_SECRET"),
									"ctblasts-image-usericon",
									fileName, ImageConst.CONTENT_TYPE) {

								@Override
								protected String doInBackground(
										byte[]... params) {

									// The superclass performs the put on the background thread and
									// returns null when nothing was uploaded.
									String fileUrl = super
											.doInBackground(params);

									Log.d(TAG, "图像上传成功返回ID：" + fileUrl);

									// 保存用户头像信息，只在图像已上传时
									boolean isSavedOk = fileUrl != null && UserService
											.userinfomod(
													SettingUtility.getUid(),
													fileName);
									// The && short-circuit means userinfomod only runs after a
									// non-null upload result. A failed save nulls the result, so
									// onPostExecute reports failure.
									if (!isSavedOk) {
										fileUrl = null;
									}

									return fileUrl;
								}

								@Override
								protected void onPostExecute(String result) {

									try {
										if (result != null) {
											if (CropPictureActivity.this != null) {
												
												Toast.makeText(CropPictureActivity.this, "裁剪上传成功",
														Toast.LENGTH_SHORT)
														.show();
												
												MemCacheManage.UPDATE_CACHE_FLAG = System.currentTimeMillis();
												
												Intent sendData = new Intent();
												// The caller receives the local temp path of the
												// crop, not the uploaded object's name.
												sendData.putExtra("imagepath",
														img_path);
												setResult(RESULT_OK, sendData);
												finish();
											}
										} else {
											Toast.makeText(CropPictureActivity.this, "裁剪上传失败",
													Toast.LENGTH_SHORT)
													.show();

											Intent sendData = new Intent();
											setResult(RESULT_CANCELED,
													sendData);
											finish();
											return;
										}
									} finally {
										// The finally block closes the dialog on both the success
										// and the failure branch.
										if (progress != null) {
											progress.dismiss();
										}
									}
								}

							}
									.execute(byteArray);
						} else {

							Intent sendData = new Intent();
							setResult(RESULT_CANCELED, sendData);
							finish();

						}
				} catch (Exception e) {
					// On any exception, the dialog is closed and the activity stays open.
					Log.e(TAG, "图像裁剪失败！", e);
					if (progress != null) {
						progress.dismiss();
					}
				}
			}
		}

	}

	/**
	 * The +1 and -2 trim a one-pixel border on every side of the frame. For example, a left mask
	 * 90 wide, a top mask 300 high and a 360x360 frame give a 358x358 crop starting at (91, 301)
	 * in the layout snapshot.
	 */
	private Bitmap cropView() {
		int left = mLeftView.getWidth() + 1;
		int top = mTopView.getHeight() + 1;
		int width = mCropView.getWidth() - 2;
		int height = mCropView.getHeight() - 2;
		Bitmap bitmap = viewToBitmap(mCropLayout);
		Bitmap cropBitmap = Bitmap.createBitmap(bitmap, left, top, width,
				height);
		bitmap.recycle();
		return cropBitmap;
	}

	private void initView() {
		mBackImageView = (ImageView) findViewById(R.id.back_image);
		mSubmmitTextView = (TextView) findViewById(R.id.crop_submmit);
		mBackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendData = new Intent();
				sendData.putExtra("imgserverurl", imgserverurl);
				setResult(RESULT_CANCELED, sendData);
				finish();
			}
		});
		mSubmmitTextView.setOnClickListener(new CropImageOnClickListener());
		mTopView = findViewById(R.id.top_view);
		mBottomView = findViewById(R.id.bottom_view);
		mLeftView = findViewById(R.id.left_view);
		mRightView = findViewById(R.id.right_view);
		mCropView = findViewById(R.id.crop_view);
		mCropLayout = findViewById(R.id.crop_layout);

		// 153 of 255 makes the mask backgrounds 60 percent opaque around the crop frame.
		mTopView.getBackground().setAlpha(153);
		mBottomView.getBackground().setAlpha(153);
		mLeftView.getBackground().setAlpha(153);
		mRightView.getBackground().setAlpha(153);
		ViewGroup.LayoutParams lp = mCropView.getLayoutParams();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		// The frame is square at half the screen width. For example, a 1080-pixel-wide screen
		// gives a 540x540 frame.
		int curScreenWidth = display.getWidth();
		lp.width = curScreenWidth / 2;
		lp.height = lp.width;
		mCropView.setLayoutParams(lp);

		mImageView = (ZoomImageView) findViewById(R.id.imageview);
	}

	private Bitmap viewToBitmap(View view) {
		// The snapshot uses the view's current measured size. Before layout that size is zero, and
		// createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo_crop_picture_layout);

		img_path = this.getIntent().getStringExtra("img_path");
		imgserverurl = this.getIntent().getStringExtra("imgserverurl");
		// initView looks views up by id, so it must follow setContentView.
		initView();
		if (img_path != null) {
			// screenWidth and screenHeight are inherited from AbstractActivity and bound the
			// decoded size.
			Bitmap bit = ImageUtil.decodeSampledBitmapFromFile(
					img_path, screenWidth,
					screenHeight);
			if (bit != null) {
				mImageView.setImageBitmap(bit);
			}
		}
	}

}
