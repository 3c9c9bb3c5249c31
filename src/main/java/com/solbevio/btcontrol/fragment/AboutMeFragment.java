/*
 * Shows the main role's profile in a list and lets the user edit its photo, nickname, birthday,
 * height, sex and goal weight, each through a dialog or a separate activity. Each confirmed edit
 * goes through upLoadRole, which shows the loading dialog and asks HttpsBusiness to change one
 * field. The reply arrives in onSuccess or onFailure, which close that dialog; onSuccess copies
 * the returned fields into roleInfo, stores it back in DataEngine and rebuilds the menu. Photo
 * edits run as a chain of activity results: camera or gallery, then CropImageActivity, then an
 * icon upload of the fixed tmp_image.jpg file. initView must run before onResume's initValue,
 * because it sets mDataEngine.
 */
package com.solbevio.btcontrol.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CropImageActivity;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.family.WeightGoalActivity;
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

public class AboutMeFragment extends LazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ApiImplListener, OnChangedListener {

    /**
     * Holds the list and back button, looked up once in initView.
     */
    private ViewHolder mViewHolder;
    private NickNameDialog mNickNameDialog;
    private DateSelectDialog mDateSelectDialog;
    private HeightSelectDialog mHeightSelectDialog;
    
    private STWeightSelectDialog mStWeightSelectDialog;

    /**
     * Replaced only by openCamera; the result handlers merely test it for null, while the image
     * actually read and uploaded is the fixed tmp_image.jpg path.
     */
    private Uri imageUri = Uri.fromFile(new File(FileUtil.PATH_PICTURE, "tmp_image.jpg"));
    private static final String TAG = AboutMeFragment.class.getSimpleName();

    private AboutMeAdapter mAboutMeAdapter;
    /**
     * Reloaded from DataEngine on every resume; the dialogs read current values from it and
     * onSuccess writes server replies into it.
     */
    private RoleInfo roleInfo;
    private HttpsBusiness mApi;
    private HeadPhotoDialog mHeadPhotoDialog;
    private DataEngine mDataEngine;
    private LoadDialog mLoadDialog;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult: 0 gallery, 1 camera,
     * 2 crop. Each NAME string is sent to CropImageActivity under FLAG_PICTURE_INTENT to tell it
     * which source the image came from.
     */
    private static final int FLAG_ABLUM = 0;
    public static final String FLAG_ABLUM_NAME = "ablum";

    private static final int FLAG_PHOTO = 1;
    public static final String FLAG_PHOTO_NAME = "photo";

    public static final String FLAG_URI = "uri";
    public static final String FLAG_PICTURE_INTENT = "picture";

    private static final int FLAG_RESULT = 2;
    /**
     * Set to the current time in milliseconds plus ".jpg" on each photo dialog choice; only
     * makeFile reads it.
     */
    private String tmpName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_about_me, container, false);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        instance = ((MainActivity)getActivity());
        initView();
        return mParentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made in WeightGoalActivity or elsewhere show up when
        // the user returns.
        initValue();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading dialog and the edit dialogs. The ST weight dialog is not among them
        // and is dismissed only in onDestroy.
        cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mStWeightSelectDialog != null) {
            mStWeightSelectDialog.dismiss();
        }
    }

    private void initValue() {
        roleInfo = mDataEngine.getMainRole();
        mAboutMeAdapter = new AboutMeAdapter(instance, roleInfo);
        mViewHolder.aboutList.setAdapter(mAboutMeAdapter);
        mAboutMeAdapter.setOnChangedListener(this);
        // A new client is built on each resume with this fragment as its listener; upLoadRole
        // sends nothing while mApi is null.
        mApi = new HttpsBusiness(instance);
        mApi.setApiImplListener(this);
    }

    private void initView() {
        mDataEngine = DataEngine.getInstance(instance);

        mViewHolder = new ViewHolder();
        mViewHolder.aboutList = (ListView) mParentView.findViewById(R.id.about_me_listview);
        mViewHolder.backButton = (ImageView) mParentView.findViewById(R.id.about_me_back);

        mViewHolder.backButton.setOnClickListener(this);
        mViewHolder.aboutList.setOnItemClickListener(this);

        // Created once here. upLoadRole and the crop step show it, and every callback closes it.
        mLoadDialog = LoadDialog.getShowDialog(instance);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so any click opens the side menu.
        if (instance != null) {
            instance.openMenu();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions map to rows: 0 photo, 1 nickname, 3 birthday, 4 height, 5 goal weight.
        // Position 2 and any others do nothing here; sex changes arrive through OnChanged from the
        // adapter.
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

                // With the stored weight unit equal to 1403 the goal is edited in the in-place ST
                // dialog; any other unit opens WeightGoalActivity.
                if (PrefsUtil.getInstance(instance).getIntWeightUnit() == 1403) {
                    onSTWeightSelectDialog();
                }else {
                    onWeightGoal();
                }
                break;
            default:
                break;
        }
    }


    private void onWeightGoal(){
        Intent data = new Intent(instance, WeightGoalActivity.class);
        // No result is awaited; the next onResume reloads the main role from DataEngine.
        data.putExtra(RoleInfo.ROLE_KEY, roleInfo);
        instance.startActivity(data);
        instance.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }


    private void onSTWeightSelectDialog(){
        // StandardUtil turns the current goal into the preset string the ST dialog starts from.
        String stValue = StandardUtil.getInstance(instance).getWeightExchangeValue(roleInfo.getWeight_goal(), "", (byte) 1);
        mStWeightSelectDialog = new STWeightSelectDialog(instance, stValue, STWeightSelectDialog.MODE_EDIT_TARGET_WEIGHT, roleInfo);
        mStWeightSelectDialog.showAtLocation(mViewHolder.aboutList, Gravity.BOTTOM, 0, 0);
        mStWeightSelectDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Joins stone and pound into "st:lb" text, e.g. 10 and 4 give "10:4.0", which
                // ST2KG converts before upload. Unlike the other dialogs, this one uploads even
                // when the value is unchanged.
                String stValue = mStWeightSelectDialog.getStValue() + ":" + (float) mStWeightSelectDialog.getLbValue();
                float weight = WeightUnitUtil.ST2KG(stValue);
                upLoadRole("weight_goal", "" + weight);
            }
        });
    }


    private void onHeightSelectDialog() {
        int unit = mDataEngine.getLengthUnit();
        // A fresh dialog is built on each tap so it always starts from the current height.
        mHeightSelectDialog = null;
        mHeightSelectDialog = new HeightSelectDialog(instance, roleInfo.getHeight(),
                unit == 1400 ? 1 : 0);
        mHeightSelectDialog.showAtLocation(mViewHolder.aboutList, Gravity.BOTTOM, 0, 0);
        mHeightSelectDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String height;
                // Mode 1 reads getModeMitr, otherwise getModeInch. The result is compared as text
                // with the stored height, so 170 against "170" counts as unchanged and nothing is
                // sent.
                if (mHeightSelectDialog.getMode() == 1) {
                    height = mHeightSelectDialog.getModeMitr() + "";
                } else {
                    height = mHeightSelectDialog.getModeInch() + "";
                }
                if (!height.equals(roleInfo.getHeight() + "")) {
                    upLoadRole("height", height);
                }
            }
        });
    }

    private void onDateSelectDialog() {
        mDateSelectDialog = null;
        mDateSelectDialog = new DateSelectDialog(instance, roleInfo.getBirthday());
        mDateSelectDialog.showAtLocation(mViewHolder.aboutList, Gravity.BOTTOM, 0, 0);
        mDateSelectDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String birthday = mDateSelectDialog.getDate();
                // Uploads only when the chosen date text differs from the stored birthday.
                if (!birthday.equals(roleInfo.getBirthday())) {
                    upLoadRole("birthday", mDateSelectDialog.getDate());
                }
            }
        });
    }

    private void onNickNameDialog() {
        // Built once, at 80% of the list width, which has a real value only after layout. The text
        // and click listener are set again on every show.
        if (mNickNameDialog == null) {
            mNickNameDialog = new NickNameDialog(instance, (int) (mViewHolder.aboutList.getWidth() * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mNickNameDialog.setText(roleInfo.getNickname());
        mNickNameDialog.showDialog();
        mNickNameDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Appending "" turns the dialog text into a String; a null text becomes "null".
                String name = mNickNameDialog.getText() + "";
                if (!name.equals(roleInfo.getNickname())) {
                    upLoadRole("nickname", name);
                }
            }
        });
    }

    /**
     * Sends one field, by key and value, for the role's id; the outcome comes back through
     * onSuccess or onFailure.
     */
    private void upLoadRole(String key, String value) {
        mLoadDialog.show();
        if (mApi != null) {
            mApi.updateRole(key, value, roleInfo.getId());
        }
    }

    private void onHeadPhotoDialog() {
        if (mHeadPhotoDialog == null) {
            mHeadPhotoDialog = new HeadPhotoDialog(instance, (int) (mViewHolder.aboutList.getWidth() * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mHeadPhotoDialog.showDialog();
        mHeadPhotoDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new timestamp name is made on every choice, even though this path writes to
                // tmp_image.jpg.
                tmpName = System.currentTimeMillis() + ".jpg";
                // Mode 0 starts the camera, writing to tmp_image.jpg through
                // FileUtil.getUriForFile; mode 1 opens a picker for any image type.
                if (mHeadPhotoDialog.getMode() == 0) {
                    // 激活相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileUtil.getUriForFile(getActivity(),
                                    new File(FileUtil.PATH_PICTURE, "tmp_image.jpg")));
                    startActivityForResult(intent, FLAG_PHOTO);
                } else if (mHeadPhotoDialog.getMode() == 1) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, FLAG_ABLUM);
                }
            }
        });
    }

    /**
     * Below Android N a plain file URI from makeFile is passed. On N and later, a MediaStore row
     * pointing at that file path is inserted instead. That needs write storage permission; without
     * it, a toast is shown and the camera is not started.
     */
    public void openCamera() {
        int currentapiVersion = Build.VERSION.SDK_INT;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = makeFile();
        if (currentapiVersion < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

            //检查权限
            int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "请开启存储权限", Toast.LENGTH_SHORT).show();
                return;
            }
            imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        startActivityForResult(intent, FLAG_PHOTO);
    }

    /**
     * Deletes any existing file with the tmpName name and returns a File for that path; the file
     * itself is not created here.
     */
    private File makeFile() {
        File fileDir = new File(FileUtil.PATH_PICTURE, tmpName);
        if (fileDir.exists()) {
            fileDir.getAbsoluteFile().delete();
            fileDir = new File(FileUtil.PATH_PICTURE,tmpName);
        }
        return fileDir;
    }

    private void show(String msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }

    private void show(int msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each dismiss is guarded because a dialog may never have been opened.
     */
    private void cancel() {
        closeLoadDailog();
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
    }

    @Override
    public void OnChanged(View v, int checkedId) {
        LogUtil.e(TAG, checkedId + "");
        if (checkedId == 1) {
            upLoadRole("sex", "男");
        } else {
            upLoadRole("sex", "女");
        }
    }

    private void closeLoadDailog() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(Object data, Type dataType) {
        closeLoadDailog();
        // Only JsonRoleInfo replies are handled. Gson round-trips the data through JSON to turn
        // whatever object came back into a JsonRoleInfo.
        if (data != null && dataType == JsonRoleInfo.getType()) {
            Gson gson = new Gson();
            String dataStr = gson.toJson(data);
            JsonRoleInfo info = gson.fromJson(dataStr, JsonRoleInfo.class);
            // Each non-null field is copied. Height is parsed as a float and truncated, so "170.6"
            // becomes 170; number text that cannot be parsed throws NumberFormatException.
            roleInfo.setModify_time(info.getModify_time());
            if (info.getBirthday() != null) {
                roleInfo.setBirthday(info.getBirthday());
            }
            if (info.getHeight() != null) {
                roleInfo.setHeight((int) Float.parseFloat(info.getHeight()));
            }
            if (info.getNickname() != null) {
                roleInfo.setNickname(info.getNickname());
            }
            if (info.getWeight_goal() != null) {
                roleInfo.setWeight_goal(Float.parseFloat(info.getWeight_goal()));
            }
            if (info.getIcon_image_path() != null) {
                roleInfo.setIcon_image_path(info.getIcon_image_path());
            }
            // The adapter is refreshed only in the branch where the reply has no sex field.
            if (info.getSex() != null) {
                roleInfo.setSex(info.getSex());
            } else {
                if (mAboutMeAdapter != null) {
                    mAboutMeAdapter.updata(roleInfo);
                }
            }
            // Saves the role as the main role, updates it in DataEngine, then rebuilds the menu so
            // it shows the new name or photo.
            mDataEngine.setMainRole(roleInfo);
            mDataEngine.updateRole(roleInfo);
            instance.initMenu();
        }
    }

    @Override
    public void onFailure(String statue, int code) {
        closeLoadDailog();
        show(statue);
        if (mAboutMeAdapter != null) {
            mAboutMeAdapter.updata(roleInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // The loading dialog closes for every result; only RESULT_OK goes on to the next step.
        closeLoadDailog();
        if (resultCode == Activity.RESULT_OK) {

            Intent intent;
            switch (requestCode) {
                case FLAG_ABLUM:

                    if (imageUri != null) {
                        // The picked image is loaded from the returned URI, compressed by
                        // ImageUtil.comp and written over tmp_image.jpg, and the original is
                        // recycled before cropping. If loading yields null, the chain stops here.
                        Bitmap bitmap = getBitmapFromUri(data.getData(), instance.getContentResolver());
                        if (bitmap != null) {
                            // 把原图片压缩处理
                            Bitmap comBitmap = ImageUtil.comp(bitmap);
                            ImageUtil.savePhotoToSDCard(comBitmap, FileUtil.PATH_PICTURE, "tmp_image.jpg"); // 把压缩后的原图片保存到SDcard
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }

                            // 把图片截取一部分
                            intent = new Intent(getActivity(), CropImageActivity.class);
                            intent.putExtra(FLAG_PICTURE_INTENT, FLAG_ABLUM_NAME);
                            startActivityForResult(intent, FLAG_RESULT);
                        }
                    }

                    break;
                case FLAG_PHOTO:
                    // The camera has already written tmp_image.jpg, so this goes straight to
                    // cropping.
                    if (imageUri != null) {
                        intent = new Intent(getActivity(), CropImageActivity.class);
                        intent.putExtra(FLAG_PICTURE_INTENT, FLAG_PHOTO_NAME);
                        startActivityForResult(intent, FLAG_RESULT);
                    }
                    break;
                case FLAG_RESULT:
                    if (imageUri != null) {
                        mLoadDialog.show();
                        // Uploads the cropped tmp_image.jpg for the role. The name is appended
                        // straight onto PATH_PICTURE, so that path must end with a separator. The
                        // reply's icon_image_path is copied in onSuccess.
                        mApi.updateIcon(roleInfo.getId(), FileUtil.PATH_PICTURE + "tmp_image.jpg");
                        mApi.setApiImplListener(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null when MediaStore cannot decode the URI, or on any other exception; callers check
     * for null.
     */
    public static Bitmap getBitmapFromUri(Uri uri, ContentResolver mContentResolver) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(mContentResolver, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private class ViewHolder {
        ListView aboutList;

        ImageView backButton;

    }

}
