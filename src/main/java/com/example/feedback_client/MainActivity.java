/*
 * Runs the feedback screen: the user picks issue or suggestion, types up to 1000 characters, and
 * can attach a gallery image and a contact email before submitting. onCreate fills one
 * FeedbackRequest with device and product details, starts ChatLoadThread to read saved chat
 * history and puts MessageAdapter over chatMessages. Submitting builds JSON from the request and
 * posts it on a background thread, and MessageHandler applies the result on the main thread.
 * Between onStart and onStop the activity stays bound to GetFeedBackService and receives its
 * update broadcasts, which prepend server replies; onStop writes the whole list back to
 * CHATDATA.txt. Unsent text is kept under content_cache so it survives failed or offline
 * submissions.
 */
package com.example.feedback_client;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.welrovan.plauncher.R;
import com.tencent.mmkv.MMKV;

import lib.feedback.model.ChatMessage;
import lib.feedback.model.FeedbackRequest;
import lib.feedback.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    EditText messageInput;
    ImageView imagePreview, deleteImageView;

    RadioGroup feedbackTypeGroup;
    private RadioButton issueRadio, suggestionRadio;

    /**
     * Shown while a submission is in flight and cancelled by MessageHandler or by the offline
     * branch of onClick.
     */
    ProgressDialog progressDialog;
    MessageAdapter messageAdapter;
    private ListView messageList;
    private TelephonyManager telephonyManager;

    /**
     * Bitmap picked from the gallery; on submit it is compressed to JPEG and Base64-encoded into
     * currentRequest.image.
     */
    Bitmap imageBitmap;
    private String email, imageName;
    /**
     * Raw text of CHATDATA.txt, set by ChatLoadThread and parsed by MessageHandler on code 300.
     */
    String chatHistory;
    /**
     * Text of the last submission, read by MessageHandler to build the sent-message row on success
     * or to re-cache it on failure.
     */
    String content;

    ChatMessage newMessage;

    /**
     * Rows shown by messageAdapter; received and sent messages are inserted at index 0, while
     * saved history is appended after whatever is already there.
     */
    List<ChatMessage> chatMessages;
    /**
     * Queue handed to the upload thread; buildRequestJson sends only its first entry and the
     * thread clears the list afterwards.
     */
    private List<FeedbackRequest> pendingRequests;
    /**
     * One request object reused for every submission: uid, device and product fields are set once
     * in onCreate, while type, content, email and image are overwritten on each submit.
     */
    FeedbackRequest currentRequest;

    /**
     * preferences and editor both point at the same MMKV instance, which implements
     * SharedPreferences and its Editor.
     */
    private SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private JSONArray chatJson;

    public int statusBarColor;

    //Product info
    public static String productName = "FeedBack";
    /**
     * Version strings from the launching intent; they stay null unless the activity was opened
     * with the feedback action.
     */
    public String productVersion;
    public String productVersionCode;

    public static boolean listTouched = true;

    /**
     * Requested through PermissionDialogListener with request code 1, which
     * onRequestPermissionsResult checks.
     */
    static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private TextView countText;
    private EditText contactInput;
    private Button submitButton;
    RelativeLayout addImageLayout;

    TextView addImageText;

    /**
     * Created in onCreate as a MessageHandler; the upload thread posts 100 or 200 to it and
     * ChatLoadThread posts 300.
     */
    Handler handler;

    //获取服务
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Binding with BIND_AUTO_CREATE in onStart keeps the service created while bound; these
        // callbacks do nothing with the binder.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Updates the "n / 1000" counter and the submit button's state after every edit, including the
     * text restored from the cache in onCreate.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            countText.setText(String.format("%s / 1000", String.valueOf(s.length())));
            // Any text at all enables the button; an empty field greys it out and makes it
            // unclickable.
            if(s.length()>0){
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.feedback_btn_bg);
            }
            else {
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.feedback_btn_gray);
            }

            // Overrides the branch above for over-long text: 1000 characters keeps the button
            // enabled, but 1005 shows "1005 / 1000" in red with a grey, unclickable button.
            if(s.length()>=1001) {
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.feedback_btn_gray);
                countText.setTextColor(Color.RED);
            } else countText.setTextColor(getResources().getColor(R.color.feedback_count_color));
        }
    };

    //更新反馈数据广播接收者
    public BroadcastReceiver feedbackReceiver = new BroadcastReceiver() {
        // Receives GetFeedBackService's update broadcasts, only while registered between onStart
        // and onStop.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(GetFeedBackService.updateAction.equals(intent.getAction())){
                String str = intent.getStringExtra("data");
                if(str!=null && !str.equals("")) {
                    // Server messages parsed from the "data" extra go to the top of the list; a
                    // missing or empty extra is ignored.
                    chatMessages.addAll(0,AppUtils.parseServerMessages(str));

                    //重新设置上次更新时间
                    if(!chatMessages.isEmpty()) {
                        // Stores the largest timestamp among all messages under "time"; for
                        // example, timestamps 1200, 1500 and 900 store 1500. commit writes
                        // synchronously.
                        long newTime = 0;
                        for (ChatMessage message:chatMessages) {
                            if(newTime<message.timestamp) {
                                newTime = message.timestamp;
                            }
                        }
                        editor.putLong("time", newTime).commit();
                    }

                    messageAdapter.notifyDataSetChanged();//刷新列表
                }
            }
        }
    };

    /**
     * Single click handler for the add-image area, the submit button and the image delete button,
     * chosen by view id.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.feedback_rl_addimage) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when no activity can handle the pick intent or starting it fails.
                Toast.makeText(MainActivity.this, getResources().getString(
                        R.string.feedback_no_find_image), Toast.LENGTH_SHORT).show();
            }
        }
        else if (view.getId() == R.id.feedback_btn_submit) {
            // A feedback type must be chosen first; otherwise only a toast appears and nothing is
            // read or sent.
            if(issueRadio.isChecked() || suggestionRadio.isChecked()) {

                if(issueRadio.isChecked()) currentRequest.feedbackType = "issue";
                else currentRequest.feedbackType = "suggestion";

                progressDialog.show();
                content = messageInput.getText().toString();
                email = contactInput.getText().toString();

                if (!content.equals("") && content != null) {
                    currentRequest.content = content;

                    // An empty contact field is sent as an empty string rather than left unset.
                    if (email != null && !email.equals("")) {
                        currentRequest.email = email;
                    }else currentRequest.email = "";

                    if (imageBitmap != null) {
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Quality 100 JPEG, then Base64 with DEFAULT flags, which inserts line
                            // breaks; the string goes into the JSON "image" field.
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageByte = baos.toByteArray();

                            baos.close();
                            currentRequest.image = Base64.encodeToString(imageByte, Base64.DEFAULT);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Offline submissions never reach the queue: the text is cached under
                    // content_cache so onCreate restores it next time, and the dialog is closed.
                    if (AppUtils.isNetworkAvailable(this)) {

                        // The request object itself is queued, so the thread reads whatever fields
                        // it holds when buildRequestJson runs.
                        pendingRequests.add(currentRequest);

                        new Thread() {
                            @Override
                            public void run() {
                                // Any exception, including a connect timeout, reports code 200;
                                // the queue is cleared in finally whether or not the post
                                // succeeded, and the result is posted only after that.
                                Message msg = new Message();
                                try {
                                    String resultData = buildRequestJson(pendingRequests);
                                    if (postFeedback(resultData)) {
                                        msg.what = 100;
                                    } else {
                                        msg.what = 200;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    msg.what = 200;
                                }
                                finally {
                                    pendingRequests.clear();
                                }
                                handler.sendMessage(msg);
                            }
                        }.start();

                        // The preview resets as soon as the upload starts; the rest of the image
                        // state is reset by MessageHandler on success.
                        imagePreview.setImageResource(R.drawable.feedback_ic_addimg);
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(
                                R.string.feedback_fail_by_without_network), Toast.LENGTH_SHORT).show();
                        editor.putString("content_cache", content);
                        editor.commit();
                        progressDialog.cancel();
                    }
                }
            }
            else Toast.makeText(MainActivity.this, "Choose from Issue and Suggestion", Toast.LENGTH_LONG).show();
        }
        else if(view.getId() == R.id.feedback_tv_image_delete) {
            // Clears both the bitmap and the screenshot name from the request and makes the
            // add-image area clickable again, since onActivityResult locks it after a pick.
            imageBitmap.recycle();
            imageBitmap = null;
            currentRequest.image = null;
            currentRequest.screenshot = null;
            addImageText.setText(getResources().getString(R.string.feedback_add_image));
            deleteImageView.setVisibility(View.GONE);
            imagePreview.setImageResource(R.drawable.feedback_ic_addimg);
            addImageLayout.setClickable(true);
        }
    }

    /**
     * Order matters: the watcher, adapter and request use fields set above them, and
     * ChatLoadThread posts to handler, so handler must exist before that thread starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_main);

        ActionBar mBar = this.getActionBar();
        if(mBar!=null) {
            mBar.setTitle(R.string.feedback_title_name);
            mBar.setIcon(R.drawable.feedback_btn_back);
            mBar.setHomeButtonEnabled(true);
            mBar.setDisplayShowHomeEnabled(true);
            mBar.show();
            // Only package names containing "model" get the AppUtils action bar color.
            if(getPackageName().contains("model")) mBar.setBackgroundDrawable(new ColorDrawable(AppUtils.actionBarColor));
        }

        // On API 23 and above, a missing storage permission is first explained in a non-cancelable
        // dialog; the grant result arrives in onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT >= 23){
            try {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.feedback_request_permission_toast);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.feedback_allow, new PermissionDialogListener(this));
                    builder.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //get info from external app
        Intent intent = getIntent();

        // Launches with this action override the static productName and the version fields, and a
        // missing extra sets them to null; otherwise the defaults stay and statusBarColor remains
        // 0.
        if("feedback.intent.openactivity".equals(intent.getAction())){
            productName = intent.getStringExtra("product_name");
            productVersion = intent.getStringExtra("product_version");
            productVersionCode = intent.getStringExtra("product_version_code");
            statusBarColor = intent.getIntExtra("status_bar_color", getResources().getColor(R.color.feedback_title_color));
        }

        //init views
        messageInput = findViewById(R.id.feedback_et_message);
        countText = findViewById(R.id.feedback_et_count);
        countText.setText(getResources().getString(R.string.feedback_tv_message_count));
        contactInput = findViewById(R.id.feedback_et_address);
        deleteImageView = findViewById(R.id.feedback_tv_image_delete);
        deleteImageView.setVisibility(View.GONE);
        deleteImageView.setOnClickListener(this);
        imagePreview = findViewById(R.id.feedback_iv);
        submitButton = findViewById(R.id.feedback_btn_submit);
        addImageLayout = findViewById(R.id.feedback_rl_addimage);
        addImageLayout.setClickable(true);
        addImageText = findViewById(R.id.feedback_tv_addimage);
        messageList = findViewById(R.id.feedback_lv_message);

        // init progress dialog
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getResources().getString(R.string.feedback_sending));

        messageInput.addTextChangedListener(textWatcher);

        addImageLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        feedbackTypeGroup = findViewById(R.id.feedback_type_rg);
        issueRadio = findViewById(R.id.feedback_issue_rb);
        suggestionRadio = findViewById(R.id.feedback_suggestion_rb);

        //init variables
        pendingRequests = new ArrayList<>();
        currentRequest = new FeedbackRequest();
        chatMessages = new ArrayList<>();
        // Opens the MMKV store with id "cache" and mode 0, used below as both preferences and
        // editor.
        MMKV mmkv = MMKV.mmkvWithID("cache", 0);
        preferences = mmkv;
        editor = mmkv;

        // Restores text cached by a failed or offline submission; the watcher added above sets the
        // counter and button for it.
        messageInput.setText(preferences.getString("content_cache", ""));

        //get contact info from device
        try {
            // Takes device account names that look like email addresses, and the last match wins;
            // any failure, such as no permission to read accounts, is ignored and email stays
            // null.
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(MainActivity.this).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    email = account.name;
                }
            }
        }catch (Exception ignored){
        }
        if(email != null) contactInput.setText(email);

        //初始化聊天数据
        if(chatJson==null) {
            chatJson = new JSONArray();
        }

        //获取系统服务
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        //设置用户信息
        currentRequest.uid = AppUtils.getUid(this);//uid
        currentRequest.phoneModel = Build.MODEL;//model
        currentRequest.androidVersion = Build.VERSION.RELEASE;//android_version
        currentRequest.country = telephonyManager.getNetworkCountryIso(); //country
        currentRequest.operator = telephonyManager.getNetworkOperatorName();//operator
        currentRequest.country = telephonyManager.getNetworkCountryIso(); //country
        currentRequest.operator = telephonyManager.getNetworkOperatorName(); //operator

        currentRequest.productName = productName; //product_name
        currentRequest.productVersion = productVersion;
        currentRequest.productVersionCode = productVersionCode;
        try {
            // The installed package's versionName and versionCode replace the intent values when
            // the lookup succeeds.
            currentRequest.productVersion = getPackageManager().getPackageInfo( getPackageName(), 0).versionName;//product_version
            currentRequest.productVersionCode = String.valueOf(getPackageManager().getPackageInfo( getPackageName(), 0).versionCode);//product_version_code
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Created before ChatLoadThread starts because that thread posts code 300 to it.
        if (handler == null) {
            handler = new MessageHandler(this); //handler for send feedback
        }

        //load local chat data(.txt)
        new ChatLoadThread(this).start();

        // The adapter wraps the same list that the handler and the receiver change; code 300 is
        // handled on this thread only after onCreate returns, so messageAdapter is set by then
        // even if the file loads quickly.
        messageAdapter = new MessageAdapter(MainActivity.this, chatMessages);
        messageList.setAdapter(messageAdapter);
        messageList.setOnTouchListener(new ListTouchListener(this));

        try {
            // Reflection sets ViewConfiguration's private sHasPermanentMenuKey to false so the
            // action bar shows an overflow menu even on devices with a hardware menu key; if the
            // field does not exist, the exception is printed and ignored.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField(
                    "sHasPermanentMenuKey");
            if(menuKeyField != null){
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
            ex.printStackTrace();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Colors the status bar with statusBarColor and the action bar height before inflating the
        // menu, whose help item is handled in onOptionsItemSelected.
        if(this.getActionBar() != null)
            AppUtils.setStatusBarColor(this.getWindow(),this.statusBarColor,this.getActionBar().getHeight());

        getMenuInflater().inflate(R.menu.feedback_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        // Clearing chatMessages here does not change the saved file, because onStop already
        // converted the list to chatJson before starting its writer thread.
        if(imageBitmap !=  null && !imageBitmap.isRecycled()){
            imageBitmap.recycle();
            imageBitmap = null;
        }
        if(chatMessages != null) chatMessages.clear();
        if(pendingRequests != null) pendingRequests.clear();
        chatHistory = null;
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; the help item opens the FAQ activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else if (item.getItemId() == R.id.action_help) {
            startActivity(new Intent(this, FeedbackFAQActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 comes from PermissionDialogListener; a grant still closes the screen when
            // there is no network, and a denial always closes it.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //check network
                    if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), R.string.feedback_fail_by_without_network, Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    Toast.makeText(this, "Please allow permission for Feedback!", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                Toast.makeText(getApplicationContext(), "It's a pity!", Toast.LENGTH_LONG).show();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unbindService and unregisterReceiver in onStop, so broadcasts only change
        // the list while the activity is started.
        bindService(new Intent(this, GetFeedBackService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(GetFeedBackService.updateAction);
        registerReceiver(feedbackReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //保存聊天数据
        chatJson = AppUtils.toJsonArray(chatMessages);

        new Thread(new Runnable() {
            @Override
            public synchronized void run() {
                AppUtils.writeFile(chatJson.toString(), AppUtils.getFeedbackDir(MainActivity.this, productName),
                        "CHATDATA.txt");
                if(chatJson!=null) chatJson = null;
            }
        }).start();

        unbindService(serviceConnection);
        unregisterReceiver(feedbackReceiver);
    }

    //load photo
    @SuppressLint({"Recycle", "SdCardPath"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the gallery pick started with request code 1; a cancelled pick or null data
        // leaves the previous image in place.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                //get uri for image
                Uri uri = data.getData();
                //get image from uri
                try {
                    // A failed decode is ignored and leaves imageBitmap as it was, but the file
                    // name lookup below still runs.
                    imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    if (imageBitmap != null) {
                        imagePreview.setImageBitmap(imageBitmap);
                    }
                } catch (Exception ignored) {
                }
                //get image name
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Reads the MediaStore DATA column of the picked URI to get the file path.
                Cursor cursor = getContentResolver().query(
                        uri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                String pathString = cursor.getString(
                        cursor.getColumnIndex(filePathColumn[0]));

                imageName = pathString;
                // Keeps only the part after the last slash, so "/sdcard/DCIM/a.jpg" becomes
                // "a.jpg"; a null path or one without a slash gives null.
                int lastSlash = imageName != null ? imageName.lastIndexOf("/") : -1;
                if (lastSlash != -1) {
                    imageName = imageName.substring(lastSlash + 1);
                } else {
                    imageName = null;
                }

                currentRequest.screenshot = imageName;

                // Only a non-empty name replaces the label with the file name, shows the delete
                // button and locks the add-image area until it is deleted or sent.
                if (imageName != null && !imageName.equals("")) {
                    addImageText.setText(imageName);
                    deleteImageView.setVisibility(View.VISIBLE);
                    addImageLayout.setClickable(false);
                }
                cursor.close();
            }
        }

    }

    //build submit feedback data JSON
    public String buildRequestJson(List<FeedbackRequest> msgs) throws Exception{
        // Serializes only the first queued request into one JSON object with snake_case keys, and
        // a null or empty list returns "". Null fields are left out, because JSONObject.put with a
        // null value removes the key.
        JSONObject jsonObject=new JSONObject();
        if(msgs !=  null && msgs.size()>0) {
            jsonObject.put("uid",msgs.get(0).uid);
            jsonObject.put("feedback_type",msgs.get(0).feedbackType);
            jsonObject.put("content",msgs.get(0).content);
            jsonObject.put("email",msgs.get(0).email);
            jsonObject.put("phone_model",msgs.get(0).phoneModel);
            jsonObject.put("android_version",msgs.get(0).androidVersion);
            jsonObject.put("country",msgs.get(0).country);
            jsonObject.put("operator", msgs.get(0).operator);

            jsonObject.put("image",msgs.get(0).image);
            jsonObject.put("screenshot", msgs.get(0).screenshot);
            jsonObject.put("product_name",msgs.get(0).productName);
            jsonObject.put("product_version",msgs.get(0).productVersion);
            jsonObject.put("product_version_code", msgs.get(0).productVersionCode);

            return jsonObject.toString();
        }
        else return "";
    }

    //post submit feedback data to server
    public boolean postFeedback(String parameters) throws Exception {

        URL realUrl = new URL("http://203.0.113.10:8000/web_feedback_wallpaper/feedback/insertdb_back.php");
        HttpURLConnection conn=(HttpURLConnection) realUrl.openConnection();

        // Waits 5 seconds for the connection; no read timeout is set, so the default applies while
        // waiting for the reply.
        conn.setConnectTimeout(5000); //设置超时时间

        conn.setDoInput(true);// 允许输入流
        conn.setDoOutput(true);// 允许输出流
        conn.setUseCaches(false);// 不允许使用缓存
        conn.setRequestMethod("POST");// 请求方式
        conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
        conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        conn.setRequestProperty("Charset", "utf-8");// 设置编码语言
        conn.connect(); //建立连接

        OutputStream os = conn.getOutputStream();
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        os.write(parameters.getBytes()); //写入参数
        os.flush();
        os.close();

        // getResponseCode waits for the server's reply; only status 200 counts as success, so a
        // 201 or a redirect returns false and the caller posts code 200.
        int code = conn.getResponseCode();
        conn.disconnect();

        return code == HttpURLConnection.HTTP_OK;
    }

}
