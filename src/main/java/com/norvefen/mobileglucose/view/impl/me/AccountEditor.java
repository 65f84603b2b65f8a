/*
 * Edits the user's profile on one screen: the presenter pushes the stored values into the bound
 * views through the view callbacks, and save() hands the edited text, the sex choice and any new
 * photo back to it. A photo can come from the camera or the gallery. Both routes end in the same
 * cache file, which onActivityResult compresses, keeps in photoUri and shows as a preview. The
 * head image opens a permission request, and its result decides whether the camera-or-gallery
 * choice is offered. The screen closes once the presenter reports the profile saved.
 */
package com.norvefen.mobileglucose.view.impl.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.presenter.user.ProfilePresenter;
import com.norvefen.mobileglucose.util.ImageUtils;
import com.norvefen.mobileglucose.view.base.BaseActivity2;
import com.norvefen.mobileglucose.view.contract.setting.ProfileView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * 编辑个人资料：头像、姓名、性别、身高、体重和生日，保存时由ProfilePresenter上传
 */
public class AccountEditor extends BaseActivity2 implements ProfileView {

    /**
     * The two request codes tell onActivityResult which source answered: a camera result is
     * already in the cache file, while a gallery result still has to be copied there.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    @Bind(R.id.img_user_head)
    CircleImageView mHead;
    @Bind(R.id.edit_name)
    EditText mName;
    @Bind(R.id.radio_male)
    RadioButton mMale;
    @Bind(R.id.radio_female)
    RadioButton mFemale;
    @Bind(R.id.edit_height)
    EditText mHeight;
    @Bind(R.id.edit_weight)
    EditText mWeight;
    @Bind(R.id.text_birthday)
    TextView mBirthday;

    /**
     * save() calls this without a null check, so setPresenter must have run before the save button
     * can be pressed.
     */
    private ProfilePresenter presenter;
    // The new photo, already compressed; null keeps the current one.
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the presenter is built, so its setter callbacks write into bound
        // fields rather than null ones.
        ButterKnife.bind(this);
        // the presenter registers itself through setPresenter and fills the fields at once
        new ProfilePresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_editor;
    }

    @Override
    protected int getTitleResId() {
        return R.string.edit_profile;
    }

    @Override
    public void setPresenter(ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showState(int state) {
        showToast(state);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void setUserName(String name) {
        mName.setText(name);
    }

    @Override
    public void setBirthday(String birthday) {
        mBirthday.setText(birthday);
    }

    @Override
    public void setPhotoPath(String photoPath) {
        ImageUtils.loadHead(this, photoPath, mHead);
    }

    @Override
    public void setSex(int sex) {
        // Sex is 1 for male and 0 otherwise.
        if (sex == 1) {
            mMale.setChecked(true);
        } else {
            mFemale.setChecked(true);
        }
    }

    @Override
    public void setHeight(int height) {
        mHeight.setText(String.valueOf(height));
    }

    @Override
    public void setWeight(float weight) {
        // String.valueOf on a float always keeps a decimal part, e.g. 65f is shown as "65.0",
        // which validateInput later accepts.
        mWeight.setText(String.valueOf(weight));
    }

    @Override
    public void showLoading() {
        showProgress(R.string.saving);
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    /**
     * The profile is saved; the presenter has already told the other screens.
     */
    @Override
    public void onProfileSaved() {
        finish();
    }

    @OnClick(R.id.img_user_head)
    public void changePhoto() {
        PermissionHelper.requestPermissions(this);
    }

    /**
     * Package-private and not called anywhere in this class; it only offers the camera-or-gallery
     * choice and starts nothing by itself.
     */
    void onPermissionsGranted() {
        new AlertDialog.Builder(this)
                .setItems(R.array.photo_sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 of R.array.photo_sources must be the camera entry, because any
                        // other index opens the gallery.
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickPhoto();
                        }
                    }
                })
                .show();
    }

    void onPermissionsDenied() {
        showToast(R.string.photo_permission_denied);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * The camera writes the picture through a content uri into the app's cache.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to the given uri, so
        // onActivityResult reads getSourceFile() and ignores the returned intent for this request.
        // The authority must match a FileProvider declared under that name.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", getSourceFile()));
        // Lets the camera app write through the content uri it did not create.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    private File getSourceFile() {
        // A fixed name: every new photo, from either source, overwrites the previous one before it
        // is compressed.
        return new File(getCacheDir(), "photo_source.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling either source leaves photoUri and the preview as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            // A picked picture is copied first, so both sources end up as a file on disk.
            if (requestCode == REQUEST_GALLERY) {
                // The gallery returns a content uri in the intent. Its bytes are streamed into the
                // cache file, replacing any earlier camera picture.
                copy(getContentResolver().openInputStream(data.getData()), getSourceFile());
            }
            // Compressed here so the preview and the upload use the same small picture.
            File photo = ImageUtils.compressImage(getSourceFile().getPath(), getCacheDir().getPath());
            // This uri points at the compressed copy, not the source file, and save() passes it
            // unchanged to the presenter.
            photoUri = Uri.fromFile(photo);
            mHead.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
        } catch (IOException e) {
            // An exception thrown before photoUri is assigned keeps the previous photo choice, so
            // the save still works with the old one.
            showToast(R.string.photo_read_failed);
        }
    }

    /**
     * Copies the stream in 8 KB chunks into target, truncating any earlier content, and closes the
     * streams in the finally block.
     */
    private void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int count;
            // read may fill less than the buffer, so only count bytes are written; -1 marks the
            // end of the stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @OnClick(R.id.text_birthday)
    public void pickBirthday() {
        // The birthday text is year-month-day; without one the picker starts at today.
        Calendar calendar = Calendar.getInstance();
        // For example, "1990-05-17" splits into three parts and sets the calendar to 1990, month
        // 4, day 17, since Calendar months count from 0. Any text that doesn't split into three
        // parts, such as an empty one, keeps today.
        String[] parts = mBirthday.getText().toString().split("-");
        if (parts.length == 3) {
            calendar.set(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]) - 1, Integer.valueOf(parts[2]));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month is shifted back to 1-based and zero-padded, so year 1990, month 4, day
                // 7 becomes "1990-05-07", the same shape pickBirthday splits.
                mBirthday.setText(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @OnClick(R.id.button_save)
    public void save() {
        // Height must be a whole number and weight a number, or the presenter's parsing throws.
        if (validateInput(mHeight) && validateInput(mWeight)) {
            presenter.saveProfile(mName.getText().toString(), mMale.isChecked(), mHeight.getText().toString(),
                    mWeight.getText().toString(), mBirthday.getText().toString(), photoUri);
        }
    }

    /**
     * Refuses an empty field or one that is no number, such as "." in the weight (the height field
     * takes at most three digits).
     */
    private boolean validateInput(EditText edit) {
        boolean pass = true;
        try {
            // The parsed value is thrown away; only whether parsing succeeds matters. "" and "."
            // throw, while "170" and "65.0" pass.
            Float.valueOf(edit.getText().toString());
        } catch (NumberFormatException e) {
            edit.setError(getString(R.string.input_value));
            pass = false;
        }
        return pass;
    }

    /**
     * The head view is the shared element; the editor's head carries the same transitionName.
     * Below API 21 the editor opens without the animation.
     */
    public static void start(Activity activity, View head) {
        Intent starter = new Intent(activity, AccountEditor.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, head,
                activity.getString(R.string.transition_head));
        ActivityCompat.startActivity(activity, starter, options.toBundle());
    }
}
