/*
 * Edits one family member's profile shown as a list of rows: photo, nickname, birthday, height,
 * weight goal and sex. Each row opens a popup or a child screen, and a confirmed change goes to
 * the server as one key/value update through HttpsBusiness. On success, onSuccess merges the
 * fields in the response into mCurInfo and saves them through DataEngine. A new photo goes from
 * the camera or the gallery into the fixed temp file tmp_image.jpg, then through
 * CropImageActivity, and is then uploaded. The loading dialog is shown before each request and
 * closed in onSuccess, onFailure and onPause.
 */
package com.solbevio.btcontrol.activity.family;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.activity.CropImageActivity;
import com.solbevio.btcontrol.adapter.AboutMeAdapter;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.ImageUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.json.JsonRoleInfo;
import com.solbevio.view.dialog.DateSelectDialog;
import com.solbevio.view.dialog.HeadPhotoDialog;
import com.solbevio.view.dialog.HeightSelectDialog;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.dialog.NickNameDialog;
import com.solbevio.view.dialog.STWeightSelectDialog;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

public class FamilyMemberActivity extends CommonActivity implements AdapterView.OnItemClickListener, ApiImplListener, OnChangedListener {

    /**
     * Intent extra key and its two values, which tell CropImageActivity whether the temp image
     * came from the camera or the album.
     */
    public static final String FLAG_PICTURE_INTENT = "picture";
    public static final String FLAG_PHOTO_NAME = "photo";
    public static final String FLAG_ABLUM_NAME = "ablum";
    /**
     * Request codes that onActivityResult switches on; FLAG_RESULT is the crop step and FLAG_ROLE
     * is the weight-goal screen.
     */
    private static final int FLAG_ABLUM = 0;
    private static final int FLAG_PHOTO = 1;
    private static final int FLAG_RESULT = 2;
    private static final int FLAG_ROLE = 3;
    private static final String TAG = FamilyMemberActivity.class.getSimpleName();
    private AboutMeAdapter mAboutMeAdapter;
    private ViewHolder mViewHolder;
    private DateSelectDialog mDateSelectDialog;
    private NickNameDialog mNickNameDialog;
    private HeadPhotoDialog mHeadPhotoDialog;
    private HeightSelectDialog mHeightSelectDialog;
    private STWeightSelectDialog mStWeightSelectDialog;
    private DataEngine mDataEngine;
    private RoleInfo mCurInfo;
    private HttpsBusiness mApi;
    private LoadDialog mLoadDialog;

    /**
     * Set when the activity is constructed, so the null checks in onActivityResult all pass; the
     * photo code builds the same temp path again from FileUtil.PATH_PICTURE.
     */
    private Uri imageUri = Uri.fromFile(new File(FileUtil.PATH_PICTURE,
            "tmp_image.jpg"));

    private class ViewHolder {
        ListView aboutList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must pass the RoleInfo under ROLE_KEY, because its nickname is used straight
        // away as the title.
        mCurInfo = (RoleInfo) getIntent().getSerializableExtra(RoleInfo.ROLE_KEY);
        setContentSubView(R.layout.activity_about_me, mCurInfo.getNickname());
        // initView must run first, because initValue binds the adapter to mViewHolder.aboutList.
        initView();
        initValue();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes every popup and the loading dialog so none is left attached when the screen
        // leaves the foreground.
        cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stone-weight popup is closed only here, not in cancel().
        if (mStWeightSelectDialog != null) {
            mStWeightSelectDialog.dismiss();
        }
    }

    private void initValue() {

        mAboutMeAdapter = new AboutMeAdapter(this,mCurInfo);
        mViewHolder.aboutList.setAdapter(mAboutMeAdapter);
        // The adapter reports the sex toggle back through OnChanged, which uploads it.
        mAboutMeAdapter.setOnChangedListener(this);

        mApi = new HttpsBusiness(this);
        mApi.setApiImplListener(this);
        mLoadDialog = LoadDialog.getShowDialog(this);
    }


    private void initView() {
        mDataEngine = DataEngine.getInstance(this);

        mViewHolder = new ViewHolder();
        mViewHolder.aboutList = (ListView) findViewById(R.id.about_me_listview);
        mViewHolder.aboutList.setOnItemClickListener(this);
        setTouchView(mViewHolder.aboutList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows 0, 1, 3, 4 and 5 open an editor; any other position is ignored here.
        switch (position) {
            case 0:
                onHeadPhotoDialog();
                break;
            case 1:
                onNickNameDialog();
                break;
            case 3:
                onDateSelectDialog();
                break;

            case 4:
                onHeightSelectDialog();
                break;

            case 5:
                // 1403: stone weight unit
                if(PrefsUtil.getInstance(this).getIntWeightUnit() == 1403){
                    onSTWeightSelectDialog();
                }else {
                    onWeightGoal();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Shows the loader, then sends one field for this role id; the reply arrives in onSuccess or
     * onFailure.
     */
    private void upLoadRole(String key, String value) {
        if (mApi != null) {
            mLoadDialog.show();
        }
        mApi.updateRole(key, value, mCurInfo.getId());
    }

    private void onSTWeightSelectDialog(){
        // Seeds the popup with the current weight goal converted to stone text.
        String stValue = StandardUtil.getInstance(this).getWeightExchangeValue(mCurInfo.getWeight_goal(), "", (byte) 1);
        mStWeightSelectDialog = new STWeightSelectDialog(this, stValue, STWeightSelectDialog.MODE_EDIT_TARGET_WEIGHT,mCurInfo);
        mStWeightSelectDialog.showAtLocation(mViewHolder.aboutList, Gravity.BOTTOM, 0, 0);
        mStWeightSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins stone and pounds as "st:lb" (for example 10 and 5.0 give "10:5.0"), which
                // is converted to kilograms before upload.
                String stValue = mStWeightSelectDialog.getStValue()+":"+(float)mStWeightSelectDialog.getLbValue();
                float weight = WeightUnitUtil.ST2KG(stValue);
                upLoadRole("weight_goal", "" + weight);
            }
        });

    }

    private void onWeightGoal(){
        // The child screen gets the current role and sends an updated one back under ROLE_KEY,
        // handled at FLAG_ROLE.
        Intent intent =new Intent(this,WeightGoalActivity.class);
        intent.putExtra(RoleInfo.ROLE_KEY,mCurInfo);
        startActivityForResult(intent,FLAG_ROLE);
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled camera, picker or crop does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FLAG_ABLUM:
                    if (imageUri != null) {
                        // For a gallery pick, the image is decoded, compressed and saved over
                        // tmp_image.jpg, then cropped; if decoding returns null the flow stops
                        // here.
                        Bitmap bitmap = getBitmapFromUri(data.getData(), getContentResolver());
                        if (bitmap != null) {
                            Bitmap comBitmap = ImageUtil.comp(bitmap);
                            ImageUtil.savePhotoToSDCard(comBitmap, FileUtil.PATH_PICTURE,
                                    "tmp_image.jpg");

                            // The full-size bitmap is recycled once the compressed copy is on
                            // disk.
                            if (null != bitmap && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            Intent intent = new Intent(this, CropImageActivity.class);
                            intent.putExtra(FamilyMemberActivity.FLAG_PICTURE_INTENT, FLAG_ABLUM_NAME);
                            startActivityForResult(intent, FLAG_RESULT);
                        }
                    }
                    break;
                case FLAG_PHOTO:
                    if (imageUri != null) {
                        // The camera already wrote into the temp file through EXTRA_OUTPUT, so the
                        // flow goes straight to cropping.
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra(FamilyMemberActivity.FLAG_PICTURE_INTENT, FLAG_PHOTO_NAME);
                        startActivityForResult(intent, FLAG_RESULT);
                    }
                    break;
                case FLAG_RESULT:
                    if (imageUri != null) {
                        // Cropping finished, so the temp file is uploaded as this role's icon.
                        mLoadDialog.show();
                        mApi.updateIcon(mCurInfo.getId(), FileUtil.PATH_PICTURE + "tmp_image.jpg");
                    }
                    break;

                case FLAG_ROLE:
                    // The weight-goal screen returns the whole updated role; it replaces mCurInfo
                    // and redraws the list without another request from here.
                    mCurInfo = (RoleInfo) data.getSerializableExtra(RoleInfo.ROLE_KEY);
                    if (mAboutMeAdapter != null) {
                        mAboutMeAdapter.updata(mCurInfo);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns null instead of throwing when the Uri can't be read or decoded.
     */
    public static Bitmap getBitmapFromUri(Uri uri, ContentResolver contentResolver) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void onHeightSelectDialog() {

        int unit = mDataEngine.getLengthUnit();
        mHeightSelectDialog=null;
        int mode=0;
        // 1400: metric length unit
        if (unit == 1400) {
            // Mode 1 edits in metric, mode 0 in inches; the click handler reads the value back in
            // the same mode.
            mode=1;
        } else {
            mode=0;
        }
        mHeightSelectDialog = new HeightSelectDialog(this, mCurInfo.getHeight(), mode);

        mHeightSelectDialog.showAtLocation(mViewHolder.aboutList, Gravity.BOTTOM, 0, 0);

        mHeightSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String height = "";
                if (mHeightSelectDialog.getMode() == 1) {
                    height = mHeightSelectDialog.getModeMitr() + "";
                } else {
                    height = mHeightSelectDialog.getModeInch() + "";
                }

                // Compares as text with the stored int height and uploads only when they differ.
                if (!height.equals("" + mCurInfo.getHeight())) {

                    upLoadRole("height", height);
                }
            }
        });

    }

    private void onDateSelectDialog() {
        mDateSelectDialog = null;
        // A new popup is built on each open, seeded with the stored birthday.
        mDateSelectDialog = new DateSelectDialog(this, mCurInfo.getBirthday());
        mDateSelectDialog.showAtLocation(mViewHolder.aboutList, Gravity.BOTTOM, 0, 0);
        mDateSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String birthday = mDateSelectDialog.getDate();
                // An unchanged date sends no request.
                if (!mCurInfo.getBirthday().equals(birthday)) {
                    upLoadRole("birthday", birthday);
                }
            }
        });
    }

    private void onNickNameDialog() {
        // Built once, at 80% of the list width; the text and the listener are set again on every
        // open.
        if (mNickNameDialog == null) {
            mNickNameDialog = new NickNameDialog(this, (int) (mViewHolder.aboutList.getWidth() * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mNickNameDialog.setText(mCurInfo.getNickname());
        mNickNameDialog.showDialog();
        mNickNameDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = mNickNameDialog.getText() + "";

                // Uploads only when the edited nickname differs from the stored one.
                if (!mCurInfo.getNickname().equals(str)) {
                    upLoadRole("nickname", str);

                }
            }
        });
    }

    private void onHeadPhotoDialog() {

        if (mHeadPhotoDialog == null) {
            // Built once, at the same 80% width as the nickname popup.
            mHeadPhotoDialog = new HeadPhotoDialog(this, (int) (mViewHolder.aboutList.getWidth() * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        mHeadPhotoDialog.showDialog();
        mHeadPhotoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mode 0: take a photo, mode 1: pick from album
                if (mHeadPhotoDialog.getMode() == 0) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image into the temp file through a content Uri
                    // from FileUtil; the reply comes back as FLAG_PHOTO.
                    i.putExtra(MediaStore.EXTRA_OUTPUT,FileUtil.getUriForFile(FamilyMemberActivity.this,new File(FileUtil.PATH_PICTURE, "tmp_image.jpg")));
                    startActivityForResult(i, FLAG_PHOTO);
                } else if (mHeadPhotoDialog.getMode() == 1) {
                    // Opens any image picker; the chosen Uri comes back as FLAG_ABLUM.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, FLAG_ABLUM);
                }
            }
        });
    }


    private void show(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void cancel() {

        if (mHeadPhotoDialog != null) {
            mHeadPhotoDialog.dismiss();
        }

        if (mNickNameDialog != null) {
            mNickNameDialog.dismiss();
        }

        if (mDateSelectDialog != null) {
            mDateSelectDialog.dismiss();
        }

        if (mHeightSelectDialog != null) {
            mHeightSelectDialog.dismiss();
        }

        closeLoadDialog();
    }

    @Override
    public void OnChanged(View v, int value) {
        LogUtil.e(TAG,value+"");
        if(value == 1){
            upLoadRole("sex", "男");
        }else{
            upLoadRole("sex", "女");
        }
    }

    private void closeLoadDialog() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }


    @Override
    public void onSuccess(Object info, Type type) {

        closeLoadDialog();
        // Only replies typed as JsonRoleInfo are merged; a Gson round trip (toJson, then fromJson)
        // turns the generic reply object into that class.
        if (info != null && type == JsonRoleInfo.getType()) {

            Gson gson = new Gson();
            String json = gson.toJson(info);
            JsonRoleInfo jsonRoleInfo = gson.fromJson(json, JsonRoleInfo.class);

            // The modify time is always copied, but other fields only when the reply carries them,
            // so a one-field update changes only that field.
            mCurInfo.setModify_time(jsonRoleInfo.getModify_time());

            if (jsonRoleInfo.getBirthday() != null) {
                mCurInfo.setBirthday(jsonRoleInfo.getBirthday());
            }

            if (jsonRoleInfo.getHeight() != null) {
                // Height comes as text and is truncated to int, for example "170.6" becomes 170.
                mCurInfo.setHeight((int) Float.parseFloat(jsonRoleInfo.getHeight()));
            }

            if (jsonRoleInfo.getNickname() != null) {
                mCurInfo.setNickname(jsonRoleInfo.getNickname());
                // The title follows the new nickname.
                this.setTitle(jsonRoleInfo.getNickname());
            }

            if (jsonRoleInfo.getWeight_goal() != null) {
                mCurInfo.setWeight_goal(Float.parseFloat(jsonRoleInfo.getWeight_goal()));
            }

            if (jsonRoleInfo.getIcon_image_path() != null) {
                mCurInfo.setIcon_image_path(jsonRoleInfo.getIcon_image_path());
                // The header image is shown from the local temp file, made round, not loaded from
                // the returned path.
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.PATH_PICTURE + "tmp_image.jpg");
                if (bitmap != null && mAboutMeAdapter != null) {
                    mAboutMeAdapter.setHeadImage(ImageUtil.toRoundBitmap(bitmap));
                }
            }

            // Sex is copied when present; when it is absent, the list is redrawn from mCurInfo.
            if(jsonRoleInfo.getSex() != null){
                mCurInfo.setSex(jsonRoleInfo.getSex());
            }else{
                if (mAboutMeAdapter != null) {
                    mAboutMeAdapter.updata(mCurInfo);
                }
            }

            // Saves the merged role locally so other screens see the change.
            mDataEngine.updateRole(mCurInfo);

        }
    }

    @Override
    public void onFailure(String error, int errorId) {
        closeLoadDialog();
        show(error);
        if(mAboutMeAdapter != null){
            // Redraws from the unchanged mCurInfo so the list again shows the stored values.
            mAboutMeAdapter.updata(mCurInfo);
        }
    }
}
