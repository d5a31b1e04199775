/*
 * Lets the user edit one launcher item's label and icon, and reports the result back as a
 * broadcast. startActivity packs the item id, title, bitmap, component, shortcut icon resource and
 * a workspace flag into extras, and onCreate reads them into fields. The template grid drives the
 * icon changes: reset, twelve shape templates, an icon-pack picker, and a gallery image that goes
 * through a crop step. Picked images come back through onActivityResult. The fields icon,
 * tempBitmap and tempIconBase hold the working, unbased and based bitmaps these paths share. The
 * OK button sends the trimmed title and, unless a reset left no stored custom icon, the bitmap
 * that appIcon shows.
 */
package com.p.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.icon.picker.IconPicker;

import com.welrovan.plauncher.R;
import com.p.launcher.graphics.LauncherIcons;
import com.p.launcher.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 编辑图标
 */
public class EditInfoActivity extends AppCompatActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, OnFocusChangeListener,
		ActivityCompat.OnRequestPermissionsResultCallback {
    private Toolbar toolbar;
	private EditText editIconName;
	private ImageView appIcon;
	private Button editCancel;
	private Button editOK;
	/**
	 * Item id passed through unchanged to the result broadcast; it is -1 when the extra is absent.
	 */
	private long id;
	private String title;
	private CheckBox mCheckBox;
	private CheckBox mAddIconBase;
	/**
	 * Working bitmap: it starts as the passed-in icon, is replaced by picked images, and is
	 * reassigned to the based or unbased source before a template is applied.
	 */
	private Bitmap icon;
	/**
	 * Latest icon without the white base; it is restored when the base checkbox is cleared, and
	 * its size sets the template canvas.
	 */
	private Bitmap tempBitmap;

	private RecyclerView TemplateList;
	private ArrayList<Integer> mDatas = new ArrayList<Integer>();
	private TemplateListAdapter mTemplateListAdapter;

	private InputMethodManager mInputMethodManager;

	/**
	 * While false, a picked gallery image is sent to the crop action before it is used.
	 */
	private boolean isNoCrop = false;
	/**
	 * Path of the PNG the crop step writes to; it is read back when the crop result carries no
	 * uri.
	 */
	private String tempFile;
	boolean isApplyInDrawer = false;

	// mComponentName 为空时为 1，否则为 0
	private int itemType;
	private ComponentName mComponentName;
	/**
	 * Comes from the launcher_state extra and decides whether the apply-in-drawer checkbox is
	 * shown.
	 */
	private boolean isWorkspace = false;
	/**
	 * Set when the last grid tap was reset and cleared by any other tap; the OK handler reads it.
	 */
	private boolean isReset = false;
	boolean isAddIconBase = false;
	/**
	 * Last composite made by the base checkbox; templates use it as their source while
	 * isAddIconBase is true.
	 */
	Bitmap tempIconBase;

	/**
	 * First source tried on reset, before the icon cache.
	 */
	private Intent.ShortcutIconResource mShortcutIconResource;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled picker, fall through to super without
		// changing the icon.
		if (resultCode == Activity.RESULT_OK) {
			// Request 15 is the gallery pick from grid position 14; the picked uri goes to the
			// crop action instead of being used directly.
			if (requestCode == 15) {
				if (data != null) {
					Uri uri = data.getData();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-ddhh-mm-ss", Locale.SIMPLIFIED_CHINESE);
					String path = FileUtil.getBasePath();
					// Each pick gets a timestamped file name under FileUtil.getBasePath(), whose
					// directory is created below if missing, so the crop output has somewhere to
					// be written.
					tempFile = path + "/launcher_" + formatter.format(new Date())
							+ ".png";

					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}

					if (!isNoCrop) {
						// Asks for a square 1:1 crop scaled to app_icon_size on both sides and
						// written as PNG to tempFile; the result returns as request 16.
						Intent intent = new Intent("com.android.camera.action.CROP");
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						int iconWidth = (int) getResources().getDimension(
								R.dimen.app_icon_size);
						intent.putExtra("outputX", iconWidth);
						intent.putExtra("outputY", iconWidth);
						intent.putExtra("scale", true);
						intent.putExtra("output",
								Uri.fromFile(new File(tempFile)));
						intent.putExtra("outputFormat", "PNG");
						Utilities.startActivityForResultSafely(EditInfoActivity.this,
								intent, 16);
					}
				}
			} else if (requestCode == 16) { // 截图
				if (data != null) {
					// Request 16 is the crop result; a null uri makes changeIconResultSecond fall
					// back to tempFile, and any exception leaves the current icon as it was.
					Uri uri = data.getData();
					try {
						changeIconResultSecond(uri);
					} catch (Exception e) {
					}
				}
			} else if (requestCode == 17) { // 图标包选择返回的图标
				if (data != null) {
                    // Request 17 carries the chosen icon-pack icon as bytes under package_icon; a
                    // missing extra throws on length inside the try, so the icon stays unchanged.
                    byte[] mIconByte = data.getByteArrayExtra("package_icon");
                    try {
                        icon = BitmapFactory.decodeByteArray(mIconByte, 0,
                                mIconByte.length);
                        tempBitmap = icon;
                        appIcon.setImageBitmap(icon);

                        // A new source image invalidates the white base, so the flag and checkbox
                        // are cleared; unchecking runs the checkbox listener, which redraws
                        // tempBitmap, the image just set.
                        isAddIconBase = false;
                        if (mAddIconBase.isChecked()) {
                            mAddIconBase.setChecked(false);
                        }
                    } catch (Exception e) {
                    }

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads a cropped image as the current icon in two decode passes: one reads only the bounds,
	 * and one decodes with a sample size near the ratio of image size to icon size. With
	 * app_icon_size 192 and a 1000 x 800 file, the ratios round to 5 and 4, so inSampleSize is 5.
	 * The result is then passed through Utilities.resampleIconBitmap. A null bitmap from either
	 * source shows invalid_file and leaves the icon alone.
	 */
	private void changeIconResultSecond(Uri uri) {
		Bitmap bmp = null;
		if (uri != null) {
			int iconWidth = (int) getResources().getDimension(R.dimen.app_icon_size);
			String filePath = uri.getPath();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
			// returns no bitmap.
			opts.inJustDecodeBounds = true;
			bmp = BitmapFactory.decodeFile(filePath, opts);

			int widthRatio = (int) ((double) opts.outWidth / iconWidth + 0.5);
			int heightRatio = (int) ((double) opts.outHeight / iconWidth + 0.5);
			int ratio = widthRatio > heightRatio ? widthRatio : heightRatio;
			// A file under about 1.5 times the icon size on both sides yields a ratio of 0 or 1,
			// which is clamped to 1 so the file decodes at full size.
			if (ratio <= 1) {
				ratio = 1;
			}

			opts.inJustDecodeBounds = false;
			bmp = null;
			try {
				opts.inSampleSize = ratio;
				bmp = BitmapFactory.decodeFile(filePath, opts);
			} catch (OutOfMemoryError err) {
			} catch (Exception e) {
			}

			if (bmp != null) {
				bmp = Utilities.resampleIconBitmap(bmp, this);
			}
		} else {
			// Without a uri, the crop output written to tempFile is read instead.
			bmp = app.icon.BitmapUtil.decodeFile(tempFile);
		}

		if (bmp == null) {
			Toast.makeText(EditInfoActivity.this, R.string.invalid_file,
					Toast.LENGTH_SHORT).show();
			return;
		}

		icon = bmp;
		tempBitmap = bmp;
		appIcon.setImageBitmap(icon);

		isAddIconBase = false;
		if (mAddIconBase.isChecked()) {
			mAddIconBase.setChecked(false);
		}
	}

	/**
	 * 缩放图片
	 */
	private Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null) {
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, true);
		return resizedBitmap;
	}

	@Override
	public void onClick(View v) {
		// Cancel closes without a broadcast, and OK broadcasts and then closes; any other id
		// returns early, so the activity stays open.
		switch (v.getId()) {
		case R.id.edit_cancel:
			break;
		case R.id.edit_ok:
            // A reset on an item without a component has nothing to restore, so OK just closes
            // with no broadcast; this guard also means mComponentName is non-null wherever isReset
            // is read below.
            if (itemType == 1 && isReset) {
                break;
            }

			Intent intent = new Intent();
			// 保存标题和图标
			intent.putExtra("icon_id", id);
			intent.putExtra("icon_title", editIconName.getText().toString()
					.trim());
			// After a reset, a null preference value for the component means no custom icon is
			// stored, so no icon_bitmap is added and the receiver gets only the title, component
			// and flags.
			if (isReset && ChangeIconPreference.getInstance(this).getValue(mComponentName.getPackageName(), mComponentName.getClassName()) == null) {
			} else{
				Bitmap b = null;
				// The shown drawable may be a state list, in which case the bitmap of its current
				// state is taken.
				Drawable d = appIcon.getDrawable();
				if (d instanceof BitmapDrawable) {
					b = ((BitmapDrawable) d).getBitmap();
				} else if (d instanceof StateListDrawable) {
					BitmapDrawable db = (BitmapDrawable) d.getCurrent();
					b = db.getBitmap();
				}
				intent.putExtra("icon_bitmap", b);
			}
			intent.putExtra("component_name", mComponentName);
			intent.putExtra("isApplyInDrawer", isApplyInDrawer);
			intent.putExtra("isReset", isReset);
			// The receiver matches this action string and reads the id, title, component, drawer
			// flag and reset flag from the extras.
			intent.setAction("com.welrovan.plauncher_editinfo_action");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendBroadcast(intent);
			break;
		default:
			return;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ADJUST_PAN keeps the layout size fixed and pans to the label field when the keyboard
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#03a9f4"));
		}

		setContentView(R.layout.edit_info_act);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle(R.string.quickmenu_edit_dialog_title);

		editIconName = (EditText) findViewById(R.id.edit_icon_name);
		appIcon = (ImageView) findViewById(R.id.info_icon);
		editCancel = (Button) findViewById(R.id.edit_cancel);
		editOK = (Button) findViewById(R.id.edit_ok);
		mCheckBox = (CheckBox) findViewById(R.id.checkbox);
		mAddIconBase = (CheckBox) findViewById(R.id.checkbox2);

		TemplateList = (RecyclerView) findViewById(R.id.template_list);
        TemplateList.setLayoutManager(new GridLayoutManager(this, 4));

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 初始化界面数据
		Intent i = getIntent();
		// These extra keys match those written by startActivity.
		id = i.getLongExtra("icon_id", -1);
		icon = (Bitmap) i.getParcelableExtra("icon_bitmap");
		title = i.getStringExtra("icon_title");
		mComponentName = i.getParcelableExtra("component_name");
		isWorkspace = i.getBooleanExtra("launcher_state", false);
		
		mShortcutIconResource = i.getParcelableExtra("icon_resource");

		tempBitmap = icon;
		appIcon.setImageBitmap(tempBitmap);
		if (mComponentName == null) {
			itemType = 1;
		} else {
			itemType = 0;
		}

		Drawable emoji = getResources().getDrawable(R.drawable.edit_info_logo);
		emoji.setBounds(0, 0, Utilities.pxFromDp(15, getResources().getDisplayMetrics()),
				Utilities.pxFromDp(15, getResources().getDisplayMetrics()));
		editIconName.setCompoundDrawables(emoji, null, null, null);
		editIconName.setText(title);

		if (!isWorkspace) { // 非工作区时隐藏复选框
			mCheckBox.setVisibility(View.GONE);
			// With the drawer checkbox gone, the base checkbox gets wrap-content params with no
			// right margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 0;
			mAddIconBase.setLayoutParams(params);
		} else {
			mCheckBox.setVisibility(View.VISIBLE);
		}
		// 初始化模板列表
		mDatas.add(R.drawable.ic_reset);
		mDatas.add(R.drawable.template_1);
		mDatas.add(R.drawable.template_2);
		mDatas.add(R.drawable.template_3);
		mDatas.add(R.drawable.edit_icon_teardrop);
		mDatas.add(R.drawable.edit_icon_squircle);
		mDatas.add(R.drawable.edit_icon_ios_shape);
		mDatas.add(R.drawable.edit_icon_s8_shape);
		mDatas.add(R.drawable.template_4);
		mDatas.add(R.drawable.template_5);
		mDatas.add(R.drawable.template_6);
		mDatas.add(R.drawable.template_7);
		mDatas.add(R.drawable.template_8);
		mDatas.add(R.drawable.icon_pack);
		mDatas.add(R.drawable.select_pic);
		mTemplateListAdapter = new TemplateListAdapter();
		TemplateList.setAdapter(mTemplateListAdapter);

		// set listener
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
        });

		// The listener has no methods but must be non-null, because TemplateListAdapter.onClick
		// ignores every tap while none is set.
		mTemplateListAdapter
				.setOnItemClickListener(new OnItemClickListener() {

				});

		mCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				isApplyInDrawer = isChecked;
			}
		});

		editCancel.setOnClickListener(this);
		editOK.setOnClickListener(this);

		// Checking adds a white base: the shown icon is shrunk to 80% and centred on a white
		// bitmap 90% of its size, which is shown and kept as tempIconBase. Unchecking shows
		// tempBitmap again.
		mAddIconBase.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				isAddIconBase = isChecked;
				if (isChecked) {
					if (appIcon.getDrawable() instanceof BitmapDrawable) {
						icon = ((BitmapDrawable) appIcon.getDrawable()).getBitmap();
					} else if (appIcon.getDrawable() instanceof StateListDrawable) {
						icon = ((BitmapDrawable) appIcon.getDrawable().getCurrent()).getBitmap();
					}
					int width = icon.getWidth();
					int height = icon.getHeight();
					double xScale = 0.9;
					double yScale = 0.9;
					Bitmap baseIcon = Bitmap.createBitmap(width, height,
								icon.getConfig());
					// Example: a 192 px icon gives a 172 px base ((int) 172.8), and the icon drawn
					// at 0.8 spans 153.6 px, so the offset is (int) 9.2 = 9 on both axes.
					baseIcon = Bitmap.createBitmap(
								(int) (width * xScale),
								(int) (height * yScale),
								icon.getConfig());
					baseIcon.eraseColor(Color.WHITE);

					Paint paint = new Paint();
					paint.setColor(0xff424242);
					paint.setAntiAlias(true);

					Canvas canvas = new Canvas(baseIcon);
					canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
					canvas.drawARGB(0, 0, 0,0);
					canvas.save();

					float scaleRatio = 0.8f;
					float offset;
					// If the scaled icon would not fit inside the base, it is drawn from a 1 px
					// offset instead of being centred.
					if (icon.getWidth() * 0.8f < baseIcon.getWidth()) {
						offset = (int) ((baseIcon.getWidth() - icon.getWidth() * scaleRatio) / 2);
					} else {
						offset = 1;
					}
					canvas.translate(offset, offset);

					float scale = scaleRatio;
					canvas.scale(scale, scale);

					canvas.drawBitmap(icon, 0, 0, paint);

					canvas.restore();
					appIcon.setImageBitmap(baseIcon);
					tempIconBase = baseIcon;
					canvas.setBitmap(null);
				} else {
					appIcon.setImageBitmap(tempBitmap);
				}
			}
		});

		editIconName.setOnFocusChangeListener(this);
        // Selecting all on focus lets typing replace the whole title.
        editIconName.setSelectAllOnFocus(true);
		editIconName.setOnEditorActionListener(this);
		// This callback's onCreateActionMode returns false, so the text-selection action mode
		// never starts.
		editIconName.setCustomSelectionActionModeCallback(mActionModeCallback);
		editIconName.setInputType(editIconName.getInputType()
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		editIconName.setFocusableInTouchMode(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.icon.BitmapUtil.release(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done hides the keyboard and returns true to consume the action, so the default handling
		// does not also run.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			mInputMethodManager.hideSoftInputFromWindow(
					editIconName.getWindowToken(), 0);
			return true;
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus toggles the keyboard with SHOW_FORCED, so it opens without a further tap.
		if (hasFocus)
			mInputMethodManager.toggleSoftInput(0,
					InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Every method returns false or does nothing; false from onCreateActionMode cancels the mode
	 * before any menu is shown.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		// Called when an action mode is about to be exited and destroyed
		public void onDestroyActionMode(ActionMode mode) {
		}

		// Called to report a user click on an action button
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		// Called when action mode is first created. The menu supplied
		// will be used to generate action buttons for the action bar
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}
	};

	/**
	 * Marker type with no methods; the adapter only checks whether one has been set.
	 */
	static interface OnItemClickListener {
	}

	/**
	 * iv shows the grid drawable, and tv shows the caption that only the last two entries display.
	 */
	class TemplateListHolder extends RecyclerView.ViewHolder {
		private ImageView iv;
		private TextView tv;

		public TemplateListHolder(View view) {
			super(view);
			iv = view.findViewById(R.id.template_item);
			tv = view.findViewById(R.id.tv_template);
		}
	}

	/**
	 * Packs the extras that onCreate reads; base becomes isWorkspace there. FLAG_ACTIVITY_NEW_TASK
	 * lets a non-activity context start the screen.
	 */
	public static void startActivity(Context context,
			long id, String title, Bitmap appIcon, ComponentName componentName, boolean base, Intent.ShortcutIconResource iconResource) {
		Intent intent = new Intent(context, EditInfoActivity.class);
		intent.putExtra("icon_id", id);
		intent.putExtra("icon_title", title);
		intent.putExtra("icon_bitmap", appIcon);
		intent.putExtra("icon_resource", iconResource);
		intent.putExtra("component_name", componentName);
		intent.putExtra("launcher_state", base);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Binds mDatas to grid cells and, as the click listener of every cell, runs the action for the
	 * tapped position.
	 */
	class TemplateListAdapter extends RecyclerView.Adapter implements
			View.OnClickListener {
		private OnItemClickListener mOnItemClickListener = null;

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			TemplateListHolder vh = (TemplateListHolder) holder;
			Drawable temp = getResources().getDrawable(mDatas.get(position));

			vh.iv.setImageDrawable(temp);
			if (position == mDatas.size() - 1) {
				vh.tv.setText(getResources().getString(R.string.edit_app_icon_pic));
			} else if (position == mDatas.size() - 2) {
				vh.tv.setText(getResources().getString(R.string.edit_app_icon_pack));
			} else {
				vh.tv.setVisibility(View.GONE);
			}
			// The tag carries the position to onClick, which reads it back as an Integer.
			holder.itemView.setTag(position);
		}

		@Override
		public int getItemCount() {

			return mDatas.size();
		}

        @Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {

			View view = LayoutInflater.from(EditInfoActivity.this).inflate(
					R.layout.edit_info_template_item, parent, false);

			// One adapter instance listens to every cell; the tag tells the cells apart.
			view.setOnClickListener(this);
			return new TemplateListHolder(view);
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				final int position = (Integer) v.getTag();
				// Every tap clears isReset first, so the reset form is sent on OK only when reset
				// was the last tap.
				isReset = false;

				// Reset first tries the shortcut icon resource, then an app's theme icon from the
				// icon cache. The label and tempBitmap are updated only when one of them yields a
				// bitmap, so a failed lookup leaves the current icon on screen.
				if (position == 0) { // RESET
					isReset = true;
					// Unchecking first runs the base listener, which shows tempBitmap; the reset
					// bitmap found below then replaces it.
					if (mAddIconBase.isChecked()) {
						mAddIconBase.setChecked(false);
					}
					try {
                        Bitmap bitmap = null;

                        if(mShortcutIconResource != null) {
                            bitmap = LauncherIcons.createIconBitmap(mShortcutIconResource, EditInfoActivity.this);
                        }
                        // itemType 0 means a component is present for the icon cache lookup.
                        if (bitmap == null && itemType == 0) {
                            bitmap = LauncherAppState.getInstance(EditInfoActivity.this).getIconCache().getThemeIconFromIconCache(mComponentName);
                        }
                        if (bitmap != null) {
                            appIcon.setImageBitmap(bitmap);
                            // Only a component-backed item (itemType 0) gets its app's label back;
                            // an item with no component keeps its title.
                            if (itemType == 0) {
                                PackageManager pm = getPackageManager();
                                PackageInfo pi = pm.getPackageInfo(mComponentName.getPackageName(), 0);
                                editIconName.setText(pi.applicationInfo.loadLabel(pm));
                                editIconName.setSelection(pi.applicationInfo.loadLabel(pm).length());
                            }
                            tempBitmap = bitmap;
                        }
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}

				// Templates act as masks: the template is drawn first, then the icon with SRC_IN,
				// so only icon pixels over opaque template pixels remain and the result takes the
				// template's shape. The source is tempIconBase while the base is on, and
				// tempBitmap otherwise.
				if (position >= 1 && position <= 12) { // 应用模板
					if (isAddIconBase) {
						icon = tempIconBase;
					} else {
						icon = tempBitmap;
					}

					Bitmap inputBitmap = BitmapFactory.decodeResource(
							getResources(), mDatas.get(position));

					// At 1.0 on both axes, the template is stretched to the icon's size; otherwise
					// it is shrunk by xScale and centred. Example: with a 192 px icon and xScale
					// 0.9, the template becomes 172 px and is drawn at left = top = (192 - 172) /
					// 2 = 10.
					float[] scaleXY = Utilities.getIconScaleXY(icon);
					float xScale = scaleXY[0];
					float yScale = scaleXY[1];

					Bitmap baseIcon = null;
					int left = 0, top = 0;
					if (xScale == 1.0f && yScale == 1.0f) {
						inputBitmap = scaleBitmap(inputBitmap, icon.getWidth(), icon.getHeight());
						baseIcon = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
					} else {
						inputBitmap = scaleBitmap(
								inputBitmap,
								(int) (icon.getWidth() * xScale),
								(int) (icon.getHeight() * xScale));
						baseIcon = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
						left = (icon.getWidth() - (int) (icon.getWidth() * xScale)) / 2;
						top = left;
					}

					Canvas canvas = new Canvas(baseIcon);
					canvas.drawARGB(0, 0, 0, 0);

					Paint paint = new Paint();
					paint.setColor(0xff424242);
					paint.setAntiAlias(true);

					// Both rects cover tempBitmap's bounds, so the icon is drawn over the canvas
					// without rescaling when the sizes match.
					Rect dstRect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
					Rect srcRect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());

					canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
					canvas.drawBitmap(inputBitmap, left, top, paint);
					paint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.SRC_IN));

					canvas.drawBitmap(icon, srcRect, dstRect, paint);

					canvas.setBitmap(null);

					// Only the view gets the masked bitmap; icon, tempBitmap and tempIconBase keep
					// their values, so another template starts from the same source instead of
					// stacking masks.
					appIcon.setImageBitmap(baseIcon);
				} else if (position == 13) { // 图标包

                    // Position 13 opens the icon-pack picker; picking any package other than this
                    // launcher's own opens ChangeIconSelectActivity, whose result arrives as
                    // request 17.
                    final EditInfoActivity activity = EditInfoActivity.this;
                    IconPicker iconPicker = new IconPicker();
                    iconPicker.setMode(1);
                    iconPicker.show(activity, new IconPicker.Listener() {
                        @Override
                        public void event(int mode, int position, int count, Object item) {
                            IconPicker.Entry entry = (IconPicker.Entry) item;
                            String packageName = entry.getPackageName();
                            String appName = entry.getAppName();
                            try {
                                // The analytics call is wrapped so that its failure cannot stop
                                // the picker flow.
                                MobclickAgent.onEvent(getApplicationContext(), "Theme_EditIcon", appName + " " + packageName);
                            } catch (Exception ex) {}
                            if (!packageName.equals("com.p.launcher")) {
                                Intent intent = new Intent(getApplicationContext(), ChangeIconSelectActivity.class);
                                intent.putExtra("package_name", entry.getPackageName());
                                intent.putExtra("app_name", entry.getAppName());
                                activity.startActivityForResult(intent, 17);
                            }
                        }
                    });
				} else if (position == 14) {

					// Position 14: on API 23 and above the storage read permission is checked
					// first. When the permission has to be requested, the picker does not open, so
					// the user taps again after granting it; below API 23 the picker opens
					// directly with request 15.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(EditInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(EditInfoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
						} else {
							try {
								Intent intent = new Intent().setType("image/*");
								intent.setAction(Intent.ACTION_PICK);
								Utilities.startActivityForResultSafely(EditInfoActivity.this, Intent.createChooser(intent, getString(R.string.select_image)), 15);
							} catch (Exception e) {
							}
						}
					} else {
						try {
							Intent intent = new Intent().setType("image/*");
							intent.setAction(Intent.ACTION_PICK);
							Utilities.startActivityForResultSafely(EditInfoActivity.this, Intent.createChooser(intent, getString(R.string.select_image)), 15);
						} catch (Exception e) {
						}
					}
				}

			}
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			mOnItemClickListener = listener;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume to bracket the analytics session for this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request 1 is the storage permission asked for at grid position 14; an empty or denied
        // result closes the whole activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
                return;
            }
        }
    }
}
