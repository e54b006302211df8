/*
 * Shows a user's profile (account, signature, sex and avatar) from the CtUserInfoDto carried in
 * the launching intent, and lets the user change the avatar or signature or open the password
 * screen. For the avatar, onClick(DialogInterface, int) starts either a camera capture into a new
 * MediaStore row or a gallery pick. onActivityResult turns the result into a file path, previews
 * it and starts CropPictureActivity, whose reply comes back through onActivityResult again.
 * imageFileUri is shared between the camera launch and its result, and it is saved across
 * recreation. A signature edit goes from a dialog to intrstorProcess, which calls UserService on
 * an AsyncTask behind a ProgressDialog.
 */
package com.dravebex.ctb.paintpanel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dravebex.ctb.paintpanel.biz.dtos.CtUserInfoDto;
import com.dravebex.ctb.paintpanel.biz.service.UserService;
import com.dravebex.ctb.paintpanel.constant.UserConst;
import com.dravebex.ctb.paintpanel.exception.CtException;
import com.dravebex.ctb.paintpanel.helper.OSSObjectHelper;
import com.dravebex.ctb.paintpanel.plug.SelectProfilePictureDialog;
import com.dravebex.ctb.paintpanel.util.NetWorkerUtil;
import com.dravebex.ctb.paintpanel.util.SettingUtility;
import com.dravebex.ctb.paintpanel.util.Utility;

public class UserinfoProfileActivity extends Activity implements android.content.DialogInterface.OnClickListener{
	private static final String TAG = "UserinfoProfileActivity.class";
	private String imgserverurl = "";
	public ProgressDialog progress;
	private Layout layout;
	private Bundle bundle = null;
	DisplayImageOptions options;

	/**
	 * Packs the DTO under "userBean", the key onCreate reads back. Building the intent from the
	 * application instance means callers need no Activity of their own to create it.
	 */
	public static Intent newIntent(CtUserInfoDto userdto) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("userBean", userdto);
		Intent intent = new Intent(MainApplication.getInstance(), UserinfoProfileActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * The camera writes into imageFileUri while this activity may be destroyed. Saving the Uri
	 * lets the CAMERA_RESULT branch of onActivityResult still find the photo after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存选中图片的路径和相机的输出位置
		outState.putString("picPath", picPath);
		outState.putParcelable("imageFileUri", imageFileUri);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.Theme_Sherlock_Light);
		setContentView(R.layout.userinfo_person_layout);
		bundle = getIntent().getExtras();
		cuserdto = (CtUserInfoDto) bundle.getParcelable("userBean");
		if (savedInstanceState != null) {
			imageFileUri = savedInstanceState.getParcelable("imageFileUri");
		}
		// Views and listeners are bound only when a network is available at creation. Otherwise
		// layout stays null and the screen shows its static layout only.
		if (NetWorkerUtil.isNetworkAvailable(this)) {
			initLayout();
		} 
	}
	private void initLayout(){
		layout = new Layout();
		layout.avatar = (ImageView) findViewById(R.id.userinfo_avatar);
		layout.userinfo_avatar_update = (ImageView) findViewById(R.id.userinfo_avatar_update);
		layout.username = (TextView) findViewById(R.id.username);
		layout.spinner = (ProgressBar)findViewById(R.id.userinfo_avatar_loading) ;
		layout.sex_text = (TextView) findViewById(R.id.sex_text);
		layout.pwd_layout = (RelativeLayout ) findViewById(R.id.pwd_layout);
		layout.userinfo_fragment_clickable = (ImageView) findViewById(R.id.userinfo_fragment_clickable);
	    layout.avatar.setOnClickListener(avatarOnClickListener);
	    layout.userinfo_avatar_update.setOnClickListener(avatarOnClickListener);
	    layout.pwd_layout.setOnClickListener(pwdOnClickListener);
	    layout.userinfo_fragment_clickable.setOnClickListener(pwdOnClickListener);
	    layout.intrstor_layout = (RelativeLayout) findViewById(R.id.intrstor_layout);
	    layout.intrstor_layout.setOnClickListener(intrstorOnClickListener);
	    layout.intrstor = (TextView) findViewById(R.id.intrstor);
	    layout.intrstor_clickable = (ImageView) findViewById(R.id.intrstor_clickable);
	    layout.intrstor_clickable.setOnClickListener(intrstorOnClickListener);
	    layout.user_person_back_image =(ImageView) findViewById(R.id.user_person_back_image);
	    layout.user_person_back_image.setOnClickListener(new OnClickListener() {
            public void onClick(View v) { 
            	UserinfoProfileActivity.this.finish();//表示结束Activity，也就是返回到之前的主界面中
            }
        });
	    // Each text is set only when its value is non-empty; otherwise the view keeps the text
	    // from the layout resource.
	    if(cuserdto != null){
	    	String imgkey = cuserdto.getLogoImgPath();
	    	String account = cuserdto.getAccount();
	    	String intrstorvalue = cuserdto.getIntrstor();
	    	if((account != null ) && !(account.equals(""))){
	    		layout.username.setText(account);
	    	}
	    	if((intrstorvalue != null) && !(intrstorvalue.equals(""))){
	    		layout.intrstor.setText(intrstorvalue);
	    	}
	    	int sex = cuserdto.getSex();
		    // The stored avatar key is turned into a server URL. That URL is also kept in
		    // imgserverurl so startCropPictureActivity can hand it to the crop screen.
		    if ((imgkey != null) && !(imgkey.equals(""))) {
		    	imgserverurl = OSSObjectHelper.getUsericonSrcUrl(imgkey);
		        displayPictures(imgserverurl);
		    }
		    //0 男士,1女士,其他保密
		    if(sex == UserConst.SEX_MAN){
		    	layout.sex_text.setText("男");
		    }else if(sex == UserConst.SEX_WOMAN){
		    	layout.sex_text.setText("女");
		    }else{
		    	layout.sex_text.setText("保密");
		    }
		}
	}
	
	/*
     *   处理View的点击事件
     */
    private OnClickListener avatarOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) { 
            SelectProfilePictureDialog dialog = new SelectProfilePictureDialog();
            dialog.show(getFragmentManager(), "");
        }
    };
    /*
     *   处理View的点击事件
     */
    private OnClickListener pwdOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) { 
            Intent start = UserinfoPwdActivity.newIntent(cuserdto);
            startActivity(start);
        }
    };
    /**
     * Creates a new dialog on every tap, so no text typed earlier carries over.
     */
    private OnClickListener intrstorOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) { 
        	Dialog dia = createIntrstorDialog();
        	dia.show();
        }
    };
	/**
	 * The content Uri reserved in MediaStore for the camera output. It is deleted again when no
	 * camera app exists or the capture does not return RESULT_OK.
	 */
	private Uri imageFileUri;
	
	private String picPath;
	
	/**
	 * Request codes that onActivityResult tells apart from each other and from
	 * UserConst.REQUEST_CROP.
	 */
	private static final int CAMERA_RESULT = 0;
	
	private static final int PIC_RESULT = 1;
	private CtUserInfoDto cuserdto;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// Inserting an empty row reserves a Uri that the camera fills through EXTRA_OUTPUT. A
			// null return means the album could not be written, which is reported by the toast
			// below.
			imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            if (imageFileUri != null) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                if (Utility.isIntentSafe(this, cameraIntent)) {
                    startActivityForResult(cameraIntent, CAMERA_RESULT);
                } else {
                    // Removes the empty row reserved above so the album is not left with a blank
                    // entry.
                    getContentResolver().delete(imageFileUri, null, null);
                    Toast.makeText(this, getString(R.string.dont_have_camera_app), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.cant_insert_album), Toast.LENGTH_SHORT).show();
            }
            break;
		case 1:
            // A pick result carries the chosen image's Uri in the returned intent's data.
            Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(choosePictureIntent, PIC_RESULT);
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result delivered without an intent is ignored, except the camera's, which is read from
        // imageFileUri.
        if ((intent != null && !"".equals(intent)) || requestCode == CAMERA_RESULT) {
        	//接受从CropPictureActivity里面传的图片服务器的路径。
        	if(requestCode == UserConst.REQUEST_CROP && resultCode == Activity.RESULT_CANCELED){
        		// The crop screen replies with RESULT_CANCELED. If that reply carries a server
        		// URL, the remote avatar is reloaded; otherwise the default logo is shown.
        		String imgurl = intent.getStringExtra("imgserverurl");// 上传失败时的回复不带数据
                if(!TextUtils.isEmpty(imgurl)){
                	displayPictures(imgurl);
                }else{
                	layout.avatar.setImageDrawable(getResources().getDrawable(R.drawable.logo));
                }
                
			}else{
				if (resultCode == Activity.RESULT_OK) {
					switch (requestCode) {
					// after take picture from camera
					case CAMERA_RESULT: {
						// A camera capture with EXTRA_OUTPUT returns no data Uri, so the path is
						// resolved from the saved imageFileUri.
						picPath = Utility.getPicPathFromUri(imageFileUri, this);
						if (!TextUtils.isEmpty(picPath)) {
							// The crop screen starts before the uncropped preview is set. The
							// preview stays until a crop result replaces it.
							startCropPictureActivity(picPath);
							Bitmap bitmap = BitmapFactory.decodeFile(picPath);
							layout.avatar.setImageBitmap(bitmap);
						}
						break;
					}
					// after select picture
					case PIC_RESULT: {
						// This local variable shadows the field, so a gallery pick leaves the
						// camera Uri untouched.
						Uri imageFileUri = intent.getData();
						picPath = Utility.getPicPathFromUri(imageFileUri, this);
						if (!TextUtils.isEmpty(picPath)) {
							startCropPictureActivity(picPath);
							Bitmap bitmap = BitmapFactory.decodeFile(picPath);
							layout.avatar.setImageBitmap(bitmap);
						}
						break;
					}
					// after cropped
					case UserConst.REQUEST_CROP: {
						// A successful crop returns the local file of the cropped image under
						// "imagepath".
						String imagepath = intent.getExtras().getString("imagepath");
						if (!TextUtils.isEmpty(imagepath)) {
							Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
							layout.avatar.setImageBitmap(bitmap);
						}
						break;
					}
					default:
						break;
					}
				} else if (requestCode == CAMERA_RESULT) {
					// A cancelled or failed capture deletes the row reserved in onClick.
					getContentResolver().delete(imageFileUri, null, null);
				}
				// The superclass is called only on this branch, never for a crop's resultCode 0.
				super.onActivityResult(requestCode, resultCode, intent);
			}
           
        }
    }
	
	/**
	 * Sends the local picture path and the current avatar URL. The crop screen can then reply with
	 * that URL when it returns RESULT_CANCELED.
	 */
	private void startCropPictureActivity(String picturePath) {
        Intent intent = new Intent(this, CropPictureActivity.class);
        intent.putExtra("img_path", picturePath);
        intent.putExtra("imgserverurl", imgserverurl);
        startActivityForResult(intent, UserConst.REQUEST_CROP);
    }
	/**
	 * Loads the URL into the avatar through the image loader. The spinner is shown when loading
	 * starts and hidden on both failure and completion.
	 */
	private void displayPictures(String serverurl){
		ImageLoader.getInstance().displayImage(serverurl,layout.avatar, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                	layout.spinner.setVisibility(View.GONE);
                }
                @Override
				public void onLoadingStarted(String imageUri, View view) {
                	layout.spinner.setVisibility(View.VISIBLE);
				}
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                	layout.spinner.setVisibility(View.GONE);
                	layout.avatar.setImageBitmap(loadedImage);
                }
            });
		 
	}
	
	  /**
	   * The local final variable layout shadows the field. Inside this method it is the inflated
	   * dialog view, which the OK listener searches for the EditText.
	   */
	  private Dialog createIntrstorDialog() {
			LayoutInflater inflater = getLayoutInflater();
			final View layout = inflater.inflate(R.layout.userinfo_intrstor,(ViewGroup) findViewById(R.id.edit_publish));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("输入用户个性签名")
					.setView(layout)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dailog, int arg1) {
							// User clicked OK button
							EditText txt = (EditText) layout.findViewById(R.id.intrstor_publish);
							// An empty entry only shows a toast; the AlertDialog button still
							// dismisses the dialog, so the user must tap again to retry.
							if ("".equals(txt.getText().toString())) {
								Toast.makeText(UserinfoProfileActivity.this,"个性签名不能为空!", Toast.LENGTH_SHORT).show();
							} else {
								intrstorProcess(txt.getText().toString());
								txt.setText("");
							}
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			return builder.create();
		}
	  /**
	   * Proceeds only with a non-empty word, an available network and a non-empty stored uid. With
	   * no uid nothing happens and no progress dialog is shown.
	   */
	  private void intrstorProcess(final String word) {
			if ((word != null) && !("".equals(word))) {
				if (NetWorkerUtil.isNetworkAvailable(this)) {
					if (SettingUtility.getUid() != null && !"".equals(SettingUtility.getUid())) {
						progress = ProgressDialog.show(this,"个性签名修改","亲，用户个性签名修改中，请稍等……。", true);
						new AsyncTask<Void, Void, Boolean>() {
							@Override
							protected Boolean doInBackground(Void... arg0) {
								boolean flag = false;
								try {
									flag = UserService.userinfoIntrstormod(
											SettingUtility.getUid(),
											word);
								} catch (CtException e) {
									Log.e(TAG, "未知异常：" + e.getMessage());
								} finally {
									if (progress != null) {
										progress.dismiss();
									}
								}
								return flag;
							}

							@Override
							protected void onPostExecute(Boolean result) {
								if (result) {
									layout.intrstor.setText(word);
									Toast.makeText(UserinfoProfileActivity.this,"个性签名修改成功",Toast.LENGTH_SHORT).show();
								} else {
									// On failure the shown signature is cleared instead of
									// restored to its earlier value.
									layout.intrstor.setText("");
									Toast.makeText(UserinfoProfileActivity.this,"个性签名修改失败",Toast.LENGTH_SHORT).show();
								}
								super.onPostExecute(result);
							}
						}.execute();
					}
				} else {
					// With no network no task starts; this only dismisses a progress dialog still
					// held from an earlier edit.
					if (progress != null) {
						progress.dismiss();
					}
				}
			} else {
				Toast.makeText(this, "没有填写用户个性签名。", Toast.LENGTH_LONG).show();
			}
		}
	  /**
	   * Holds the views bound in initLayout; it stays null when initLayout is skipped.
	   */
	  private class Layout {
			ImageView avatar;
			ImageView userinfo_avatar_update;
			TextView  username;
			ProgressBar spinner;
			TextView  sex_text;
			RelativeLayout pwd_layout;
			ImageView userinfo_fragment_clickable;
			TextView intrstor;
			ImageView intrstor_clickable;
			RelativeLayout intrstor_layout;
			ImageView  user_person_back_image;
		}
	  
}
