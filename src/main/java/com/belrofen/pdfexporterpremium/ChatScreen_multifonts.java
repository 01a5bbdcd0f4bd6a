/*
 * Builds a PDF transcript of one SMS conversation and lets the user view, email, sign and store
 * it. onCreate reads the contact name, number and threadID extras from the launching intent and
 * starts ListViewMessageLogsLoader, which queries the SMS provider into mChatList and then shows
 * the list. Tapping generate runs validation, which cleans the typed file name, then
 * verifyPermisssions, which checks storage access, marks the screen busy and starts
 * SpecificCallLogGenerator. That task creates the app folder and writes the PDF with iText, in the
 * order title page, conversation, optional signature image, disclaimer; onPostExecute then
 * restores the controls. mChatList, fileName, finalFinalName, processSuccess, isProcessing and the
 * font fields are shared between these steps.
 */
package com.belrofen.pdfexporterpremium;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.belrofen.pdfexporterpremium.Adapters.ChatScreenAdapter;
import com.belrofen.pdfexporterpremium.Models.Chatting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ChatScreen_multifonts extends AppCompatActivity implements View.OnClickListener {

  // DateFormat to display Formatted Date/Time.
  SimpleDateFormat df;
  /**
   * Declaring Fonts and Colors.
   */
  private static Font smallBoldM = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.ITALIC);
  private static Font smallBoldMM = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.ITALIC);
  /**
   * Built-in Times Roman fonts need no font file, but their encoding cannot show every script;
   * message text instead uses the embedded Unicode fonts built in setGenericFontForAll. The static
   * fonts are used for the title page, the timestamp and the disclaimer.
   */
  private static Font receiverName = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLDITALIC, new BaseColor(0, 109, 142));
  private static Font receiverText = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC, new BaseColor(0, 109, 142));
  private static Font receiverTextTime = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.ITALIC, new BaseColor(0, 109, 142));

  private static Font senderName = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLDITALIC, new BaseColor(0, 0, 0));
  private static Font senderText = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC, new BaseColor(0, 0, 0));
  private static Font senderTextTime = new Font(Font.FontFamily.TIMES_ROMAN, 7, Font.ITALIC, new BaseColor(0, 0, 0));

  private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
  private static Font innerTitleFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLDITALIC, new BaseColor(0, 109, 142));

  /**
   * Adapter for MessageLogs ListView.
   */
  private ChatScreenAdapter adapter;

  /**
   * List of holding all chatting of a sms conversation.
   */
  private List<Chatting> mChatList;

  /**
   * Reference to EdiText field for inputting FileName.
   */
  private EditText editText_inputFileName;

  /**
   * Busy flag, set true in verifyPermisssions just before the generator starts and reset in its
   * onPostExecute; while it is true, a generate click only shows the wait message.
   */
  private Boolean isProcessing = false;

  private CoordinatorLayout coordinatorLayout;

  /**
   * Reference to option menu.
   */
  private Menu menu;

  private android.app.AlertDialog alertDialog;

  /**
   * Reference to Button Generate PDF.
   */
  private AppCompatButton generatePDFButton;

  /**
   * Reference to AppCompat CheckBox To Enable Disable On Device EMail client Selection.
   */
  private AppCompatCheckBox sendEmail;

  /**
   * Reference to AppCompat CheckBox To Enable Disable digital signature on this document
   */
  private AppCompatCheckBox includeDigitalSignature;

  /**
   * String for holding fileName & finalFinalName.
   * finalFinalName holds the file path without extension once the PDF is created.
   */
  private String fileName = "";
  private String finalFinalName = "";

  /**
   * Boolean to check whether PDF is generated or not.
   */
  private Boolean processSuccess = false;

  /**
   * Request Constant For reading and Writing data to the external data storage.
   */
  private static final int PERMISSIONS_REQUEST_READ_SMS = 1;
  private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE_READ = 2;
  private static final int REQUEST_SIGNATURE = 3;
  private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 4;
  /**
   * Requested from both the addEditSignature and the includeDigitalSignature clicks, so a grant
   * from either one opens the Signature screen.
   */
  private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE_SIGNATURE = 5;

  /**
   * Reference to ProgressDialod for showing progress.
   */
  private ProgressDialog pDialog;

  /**
   * Reference to ListView holding SMS conversation.
   */
  private ListView listViewMessages;

  SharedPreferences.Editor prefsEditr;
  private SharedPreferences sharedPreference;
  /**
   * Label stored on each received Chatting entry; it holds the "name" extra read in onCreate,
   * which is null when that extra is absent.
   */
  private String senderNameText;

  /**
   * References to the signature options.
   */
  TextView viewSignature, addEditSignature;
  /**
   * Both come from the launching intent; the PDF title shows "contactName( phoneNumber )", and
   * contactName labels every received message in the PDF.
   */
  String phoneNumber, contactName;
  //  structures for font selection
  Font fontChatTitle, fontSenderName, fontSenderText, fontSenderTextTime, fontReceiverName, fontReceiverText,
      fontReceiverTextTime, dateFont;
  /**
   * Read once in onCreate; showSnackBar uses it to choose a Toast when any network is connected
   * and a Snackbar otherwise.
   */
  private boolean internetConnection = false;

  /**
   * Loads the bundled Unicode TTF from assets with IDENTITY_H encoding and embedding, so the PDF
   * carries the glyphs and non-Latin message text prints. It runs at the start of every
   * generation, before printSpecificSMSConversation reads these fields. Names and times are 13 and
   * 7 point, bodies 11 point; the contact's side is black and the "Me" side is the blue-green (0,
   * 109, 142).
   */
  private void setGenericFontForAll() {

    fontChatTitle = FontFactory.getFont("assets/fonts/arialuni.ttf", com.itextpdf.text.pdf.BaseFont.IDENTITY_H,
                                        BaseFont.EMBEDDED, 17, Font.ITALIC);
    fontChatTitle.setColor(new BaseColor(0, 109, 142));

    fontSenderName = FontFactory.getFont("assets/fonts/arialuni.ttf", com.itextpdf.text.pdf.BaseFont.IDENTITY_H,
                                         BaseFont.EMBEDDED, 13, Font.ITALIC);
    fontSenderName.setColor(new BaseColor(0, 0, 0));

    dateFont = FontFactory.getFont("assets/fonts/arialuni.ttf", com.itextpdf.text.pdf.BaseFont.IDENTITY_H,
                                   BaseFont.EMBEDDED, 7, Font.ITALIC);

    fontReceiverName = FontFactory.getFont("assets/fonts/arialuni.ttf", com.itextpdf.text.pdf.BaseFont.IDENTITY_H,
                                           BaseFont.EMBEDDED, 13, Font.ITALIC);
    fontReceiverName.setColor(new BaseColor(0, 109, 142));

    fontReceiverText = FontFactory.getFont("assets/fonts/arialuni.ttf", com.itextpdf.text.pdf.BaseFont.IDENTITY_H,
                                           BaseFont.EMBEDDED, 11, Font.NORMAL);
    fontReceiverText.setColor(new BaseColor(0, 109, 142));

    fontReceiverTextTime = FontFactory.getFont("assets/fonts/arialuni.ttf", com.itextpdf.text.pdf.BaseFont.IDENTITY_H,
                                               BaseFont.EMBEDDED, 7, Font.NORMAL);
    fontReceiverTextTime.setColor(new BaseColor(0, 109, 142));
    fontSenderText = FontFactory.getFont("assets/fonts/arialuni.ttf", com.itextpdf.text.pdf.BaseFont.IDENTITY_H,
                                         BaseFont.EMBEDDED, 11, Font.NORMAL);
    fontSenderText.setColor(new BaseColor(0, 0, 0));

    fontSenderTextTime = FontFactory.getFont("assets/fonts/arialuni.ttf", com.itextpdf.text.pdf.BaseFont.IDENTITY_H,
                                             BaseFont.EMBEDDED, 7, Font.NORMAL);
    fontSenderTextTime.setColor(new BaseColor(0, 0, 0));


  }


  /**
   * Shows the saved signature image in a dialog; the image always lives at <external
   * storage>/<app_name>/eSignature.png, the same path onClick and createPdfFile build. Without
   * that file it only shows a Toast.
   */
  private void showSignature() {

    String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
    root = root + "/" + getString(R.string.app_name) + "/eSignature.png";
    File imgFile = new File(root);
    if (imgFile.exists()) {

      android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this,
                                                                                          R.style.DefaultTheme);
      View dialogView = getLayoutInflater().inflate(R.layout.signatureview_dialogue, null);

      final ImageView displaySignature = (ImageView) dialogView.findViewById(R.id.displaySignature);
      ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.closeButton);
      cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          alertDialog.dismiss();
        }
      });

      dialogBuilder.setView(dialogView);
      dialogBuilder.setCancelable(true);

      if (imgFile.exists()) {

        Uri myUri = Uri.fromFile(imgFile);
        displaySignature.setImageURI(myUri);
      }
      // Kept in the field so the close button's listener, created before the dialog exists, can
      // dismiss it.
      alertDialog = dialogBuilder.create();
      alertDialog.show();
    } else {
      Toast.makeText(getApplicationContext(), "Add Signature First", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Interface Callback Methods.--------------------------------------------------------------------------------------starts
   */

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without inflating a menu resource, so the toolbar shows no items beyond the up
    // arrow.
    return true;
  }

  /**
   * Callback method to be invoked when an item in the Menu item is selected.-------------------------------
   *
   * @param item Item interface.
   *
   * @return true no other listener  processes the message.
   * false to further process event.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      // The up arrow enabled in onCreate reports this id; it closes the screen the same way the
      // back key does.
      case android.R.id.home:
        // User pressed the home button.
        finish();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }


  /**
   * Callback method to be invoked when a view is clicked.------------------------------------------------
   *
   * @param v Current View interface.
   */
  @Override
  public void onClick(View v) {
    // Each storage-guarded branch breaks after requesting a permission; the click itself is not
    // replayed, and onRequestPermissionsResult carries on with the same action when access is
    // granted.
    switch (v.getId()) {

      case R.id.addEditSignature:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

          int hasExternalStorageSignature = ActivityCompat.checkSelfPermission(getApplicationContext(),
                                                                               Manifest.permission.WRITE_EXTERNAL_STORAGE);
          if (hasExternalStorageSignature != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                               PERMISSIONS_REQUEST_EXTERNAL_STORAGE_SIGNATURE);
            break;
          }
        }

        // Reached only when write access is already held or the device is below Android M, where
        // permissions are granted at install time.
        Intent intent = new Intent(this, Signature.class);
        startActivityForResult(intent, REQUEST_SIGNATURE);
        break;

      case R.id.viewSignature:

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          int hasExternalStorageRead = ActivityCompat.checkSelfPermission(getApplicationContext(),
                                                                          Manifest.permission.READ_EXTERNAL_STORAGE);
          if (hasExternalStorageRead != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                               PERMISSIONS_REQUEST_EXTERNAL_STORAGE_READ);
            break;
          }
        }
        showSignature();
        break;

      case R.id.includeDigitalSignature:

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          int hasExternalStorageW = ActivityCompat.checkSelfPermission(getApplicationContext(),
                                                                       Manifest.permission.WRITE_EXTERNAL_STORAGE);
          if (hasExternalStorageW != PackageManager.PERMISSION_GRANTED) {
            // The box is unchecked first so it never stays ticked while storage is not writable;
            // after a grant the user must tick it again.
            includeDigitalSignature.setChecked(false);
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                               PERMISSIONS_REQUEST_EXTERNAL_STORAGE_SIGNATURE);
            break;
          }
        }

        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        root = root + "/" + getString(R.string.app_name) + "/eSignature.png";
        File imgFile = new File(root);

        // The checkbox is only left ticked when the signature file exists; createPdfFile reads
        // isChecked later and checks the file again before adding it.
        if (!imgFile.exists()) {
          includeDigitalSignature.setChecked(false);
          Toast.makeText(getApplicationContext(), "Add Signature First", Toast.LENGTH_LONG).show();

        }
        break;

      case R.id.generatePDF:
        /**
         * yes: call method validation() for processing user input.
         * stops user to repeatedly press GeneratePDF Button.
         */
        if (isProcessing) {
          showSnackBar(getString(R.string.wait), true);
        } else {
          validation();
        }
        break;
    }
  }

  /**
   * Binds the views, reads the intent extras, prepares preferences and starts loading the
   * conversation in the background, so the list fills in after the screen first appears.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.chat_mainscreen);

    generatePDFButton = (AppCompatButton) findViewById(R.id.generatePDF);
    addEditSignature = (TextView) findViewById(R.id.addEditSignature);
    addEditSignature.setOnClickListener(this);
    viewSignature = (TextView) findViewById(R.id.viewSignature);
    viewSignature.setOnClickListener(this);
    includeDigitalSignature = (AppCompatCheckBox) findViewById(R.id.includeDigitalSignature);
    includeDigitalSignature.setOnClickListener(this);
    generatePDFButton.setOnClickListener(this);

    // Checked once here, so a later change in connectivity does not change how messages are shown.
    internetConnection = checkInternetConnection();
    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

    sendEmail = (AppCompatCheckBox) findViewById(R.id.sendEmail);

    editText_inputFileName = (EditText) findViewById(R.id.input_fileName);

//    Begins  <--------------------------------------------------------------set toolbar
    Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
    String tempName = "";
    try {
      mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
      setSupportActionBar(mActionBarToolbar);
      // A missing extra yields null here rather than an exception; the catch only covers the
      // toolbar calls, and any failure there leaves the fields unset.
      tempName = getIntent().getStringExtra("name");
      String tempNumber = getIntent().getStringExtra("number");
      getSupportActionBar().setTitle(tempName);
      phoneNumber = tempNumber;
      contactName = tempName;
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    } catch (Exception ex) {

    }
    sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
    prefsEditr = sharedPreference.edit();
//    Ends  <--------------------------------------------------------------set toolbar
//    Starts <-------------------- Get List of all messages for a specified threadID and display in ListView.
    listViewMessages = (ListView) findViewById(R.id.list_view_messages);
    mChatList = new ArrayList<>();
    senderNameText = tempName;
    // Built with the application context; its doInBackground reads the provider away from the UI
    // thread and its onPostExecute sets the adapter on it.
    ListViewMessageLogsLoader listViewMessageLogsLoader = new ListViewMessageLogsLoader(getApplicationContext());
    listViewMessageLogsLoader.execute();
//     Ends <-------------------- Get List of all messages for a specified threadID and display in ListView.
  }

  /**
   * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state;
   * an empty array or any exception gives false.
   */
  private Boolean checkInternetConnection() {
    try {

      ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo[] internetConnectionInfo = connectivity.getAllNetworkInfo();

      for (int i = 0; i < internetConnectionInfo.length; i++) {
        if (internetConnectionInfo[i].getState() == NetworkInfo.State.CONNECTED) {
          return true;
        }
      }
    } catch (Exception e) {
      return false;
    }
    return false;
  }

  /**
   * Fills mChatList from the SMS provider for the threadID extra, oldest first, and builds the
   * adapter from it. It runs on the loader's background thread; when READ_SMS is missing it only
   * requests the permission and leaves adapter unset.
   */
  public void getAllMessages() {

    // Querying specific conversation of a specified CONVERSATION threadID. (MESSAGES screen)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
    } else {
      Set uniqueUserThreadIDs = new HashSet<String>();
      Uri uriSms = Uri.parse("content://sms");
      // The thread id is passed as a selection argument, not pasted into the where clause, so its
      // text cannot change the query.
      String threadID = getIntent().getStringExtra("threadID");
      String whereCondition = " thread_id= ?";
      Cursor cursor = this.getContentResolver().query(uriSms,
                                                      new String[]{"thread_id", "address", "date", "body", "type"}, whereCondition,
                                                      new String[]{String.valueOf(threadID)}, "date ASC");
      // Holds the date of the last kept row; a row whose date string equals it is skipped. Rows
      // dated 1000, 1000, 2000 keep only the first and the third, since tempDate moves only when a
      // row is kept.
      String tempDate = "";
      try {
        while (cursor.moveToNext()) {
          String name = senderNameText;
          String messageTime = cursor.getString(2);
          if (!tempDate.equalsIgnoreCase(messageTime)) {

            String type = cursor.getString(4);
            // In the provider's type column 1 marks received and 2 marks sent messages; rows of
            // any other type are skipped and do not update tempDate.
            if (type.equals("2") || type.equals("1")) {

              tempDate = messageTime;
              // Turns the two-character text backslash-n into a real CRLF line break before the
              // body is stored.
              String body = cursor.getString(3).replace("\\n", "\r\n");

              Boolean self = false;
              if (type.equals("2")) {
                self = true;
                name = "Me";
              }
              // Long.parseLong throws on a non-numeric date; the catch below then ends the loop,
              // and messages already added stay in the list.
              String currentTime = convertMilliSecondsToDate(messageTime);
              Chatting m = new Chatting(name, body, self, currentTime);
              mChatList.add(m);
            }
          }
        }
      } catch (Exception ex) {
        System.out.println(ex);
      } finally {
        if (cursor != null && !cursor.isClosed()) {
          cursor.close();
        }
      }
      // The adapter wraps the same list object, so the entries above are what both the ListView
      // and the PDF show.
      adapter = new ChatScreenAdapter(this, mChatList);
    }
  }

  /**
   * Interface Callback Methods.--------------------------------------------------------------------------------------Ends
   */
  /**
   * Button Click Event Handler----------------------------------------------------------------------------------------Starts
   */

  /**
   * Set onClick event to Show the file in Default system File Explorer
   * and is only triggered when buttonClicked clicked.
   * If no Explorer is installed, the storage path is shown instead.
   *
   * @param v
   */
  public void buttonClicked(View v) {
    switch (v.getId()) {
      case R.id.openDefaultFolder:
        // The folder URI is built from the raw path string, the same app folder createPdf_Folder
        // makes.
        Uri selectedUri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "resource/folder");

        // resolveActivityInfo returns null when no installed app accepts this folder type; then
        // the path is shown in Toasts instead of starting an activity that would fail.
        if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
          startActivity(intent);
        } else {
          Toast.makeText(this, getString(R.string.install_explorer), Toast.LENGTH_SHORT).show();
          String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
          root = root + "/" + getString(R.string.app_name);
          Toast.makeText(this, "Storage Path  " + root, Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        break;
    }

  }

  /**
   * Button Click Event Handler------------------------------------------------------------------------------------------Ends
   */

  /**
   * private Methods--------------------------------------------------------------------------------------------------------------Starts
   */

  /**
   * Setting values for processing inside a AsyncTask Instance.
   */
  private void validation() {

    /**
     * Taking input from user for fileName.
     * Replacing Attack Vector Characters from the input.
     */

    fileName = "";
    // trim drops outer spaces, replace removes the literal text backslash-dot, and
    // replaceAll("\\W") drops every character that is not a letter, digit or underscore, so path
    // separators and dots cannot reach the file path. Input " my chat-01! " becomes "mychat01".
    String cleanedName = editText_inputFileName.getText().toString().trim().replace("\\.", "").replaceAll("\\W", "");
    // A name that cleans down to nothing is refused with an error icon on the field and no work
    // starts.
    if (cleanedName.length() > 0) {
      fileName = cleanedName;
      finalFinalName = cleanedName;
      // finalFinalName gets only the bare name here; createPdfFile later replaces it with the full
      // path without extension.
      verifyPermisssions();
    } else {
      editText_inputFileName.requestFocus();
      editText_inputFileName.setError(getString(R.string.incorrect_fileName), ContextCompat.getDrawable(getApplicationContext(),
                                                                                                       R.drawable.error_icon));
    }

  }

  /**
   * Validating and checking Permission for Writing to external data storage if not promt user to give us storage access permission
   * which is very important for executing App Code.
   */
  private void verifyPermisssions() {
    // On a grant, onRequestPermissionsResult calls validation again, which re-reads the field and
    // returns here with the permission held.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int hasExternalStorage = ActivityCompat.checkSelfPermission(getApplicationContext(),
                                                                  Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (hasExternalStorage != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                           PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
        return;
      }
    }
    // beginning indicating work has started. can be  PDF generation..
    isProcessing = true;
    // processSuccess starts as true and is set to false when PDF creation throws or the folder is
    // missing.
    processSuccess = true;
    // These controls stay locked until onPostExecute, so the email and signature choices cannot
    // change while createPdfFile reads them.
    sendEmail.setClickable(false);
    includeDigitalSignature.setClickable(false);
    generatePDFButton.setBackgroundResource(R.drawable.round_shape_selected);
    try {
      pDialog = new ProgressDialog(ChatScreen_multifonts.this);
      pDialog.setMessage(this.getResources().getString(R.string.wait));
      // Any failure in building or showing the dialog is swallowed and the dialog is dropped.
      pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      pDialog.show();
    } catch (Exception ex) {
      if (pDialog != null) {
        pDialog.dismiss();
        pDialog = null;
      }
    }
    //  Executing the AsyncTask instance.
    SpecificCallLogGenerator specificCallLogGenerator = new SpecificCallLogGenerator(getApplicationContext());
    // The serial executor queues this task behind the message loader, so mChatList is complete
    // and no longer changing when the PDF is built from it.
    specificCallLogGenerator.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
  }

  /**
   * Shows snackView with text message.
   *
   * @param snackBarText text to be displayed in snackbarView.
   */
  private void showSnackBar(String snackBarText, boolean typeCheck) {
    // With typeCheck true an offline message gets the red error background, otherwise the
    // buttonSelection color; when online the same text goes to a short Toast and typeCheck is not
    // used.
    if (internetConnection) {
      Toast.makeText(this, snackBarText, Toast.LENGTH_SHORT).show();
    } else {
      Snackbar snackbar = Snackbar.make(coordinatorLayout, snackBarText, Snackbar.LENGTH_LONG);
      View view = snackbar.getView();
      view.setPadding(0, 0, 0, 0);
      TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
      tv.setTextColor(Color.WHITE);
      if (typeCheck) {
        tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
      } else {
        tv.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.buttonSelection));
      }
      snackbar.show();
    }
  }

  /**
   * Convert time in Milliseconds (String) to time in date
   *
   * @return String -> date of the specified milliseconds.
   */
  public String convertMilliSecondsToDate(String milliSeconds) {
    // The pattern gives a two-digit day, a short month name in the default locale, a four-digit
    // year and 24-hour time; a new formatter is made on each call and stored in df.
    df = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(Long.parseLong(milliSeconds));
    return df.format(cal.getTime());
  }

  /**
   * private methods--------------------------------------------------------------------------------------------------------------Ends
   */
  /**
   * Asynctasks Methods.----------------------------------------------------------------------------------------------------Starts
   */

  private class SpecificCallLogGenerator extends AsyncTask<Void, Void, Void> {
    /**
     * Context handed in at construction; the generator writes through the outer activity's fields
     * and methods.
     */
    private Context mContext;

    /**
     * Constructor for AsyncTask S
     *
     * @param context Context instance.
     */
    public SpecificCallLogGenerator(Context context) {
      mContext = context;
    }

    /**
     * Runs off the UI thread, so the button label is changed through runOnUiThread; then fonts are
     * prepared, the folder is made and the PDF is written.
     */
    @Override
    protected Void doInBackground(Void... voids) {

      //   Creating directory and generating PDF.
      runOnUiThread(new Runnable() {
        public void run() {
          generatePDFButton.setText(getString(R.string.collecting_data));

        }
      });
      // Must come before createPdfFile, whose conversation table reads these font fields.
      setGenericFontForAll();
      String folderName = createPdf_Folder();
      // A null folder means the app directory could not be created; no PDF is written and
      // processSuccess is set to false, so onPostExecute reports the failure.
      if (folderName != null) {
        try {
          createPdfFile(folderName);
        } catch (Exception ex) {
          processSuccess = false;
          System.out.print("exception");
        }
      } else {
        processSuccess = false;
      }
      System.out.print("");

      return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
      //  Can Show progress of Text data and images by using this method.
      super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      //  Resets the controls once generation has finished.
      runOnUiThread(new Runnable() {
        // onPostExecute already runs on the UI thread, so this Runnable executes at once; it
        // undoes every lock set in verifyPermisssions and unticks the signature box for the next
        // run.
        public void run() {
          generatePDFButton.setBackgroundResource(R.drawable.button_buttondefault);
          generatePDFButton.setText(R.string.generate);
          generatePDFButton.setClickable(true);
          includeDigitalSignature.setClickable(true);
          includeDigitalSignature.setChecked(false);
          isProcessing = false;
          sendEmail.setClickable(true);
          String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
          root = root + "/" + getString(R.string.app_name);
          // processSuccess picks the message: the app folder path on success, or the
          // created_failed text with the red error style.
          showSnackBar(processSuccess ? "Storage Path  " + root : getString(R.string.created_failed), !processSuccess);

          /**
           * Dismiss processDialog.
           */
          if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
          }
        }
      });
    }

  }

  /**
   * Loads the conversation in doInBackground and only attaches the adapter in onPostExecute,
   * because views may only be touched on the UI thread.
   */
  private class ListViewMessageLogsLoader extends AsyncTask<Void, Void, Void> {
    String threadID;
    private Context mContext;

    public ListViewMessageLogsLoader(Context context) {
      mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {

      getAllMessages();
      // Closes any progress dialog still held in pDialog once loading is done.
      if (pDialog != null) {
        pDialog.dismiss();
        pDialog = null;
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
      //  Can Show progress of Text data and images by using this method.
      super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // adapter is null when getAllMessages only requested READ_SMS, and the list then shows
      // nothing.
      listViewMessages.setAdapter(adapter);
    }
  }

  /**
   * Matches each request code used in this class to the action that was waiting on it; on a grant
   * that action is rerun, on refusal a Toast explains the missing permission.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case PERMISSIONS_REQUEST_READ_SMS: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
        break;
      }
      // Each branch reads grantResults[0] only when there is one; an empty result array, which can
      // happen when the request is cancelled, is taken as a refusal.
      case PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          validation();
        } else {
          Toast.makeText(this, getString(R.string.write_permission), Toast.LENGTH_SHORT).show();
        }
        break;
      }
      case PERMISSIONS_REQUEST_EXTERNAL_STORAGE_SIGNATURE: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Intent intent = new Intent(this, Signature.class);
          startActivityForResult(intent, REQUEST_SIGNATURE);
        } else {
          Toast.makeText(this, getString(R.string.write_permission), Toast.LENGTH_SHORT).show();
        }
        break;
      }
      case PERMISSIONS_REQUEST_EXTERNAL_STORAGE_READ: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          showSignature();
        } else {
          Toast.makeText(this, getString(R.string.read_permission), Toast.LENGTH_SHORT).show();
        }
        break;
      }
    }
  }

  /**
   * Looks up a phone number in the contacts provider. It returns the first match's display name,
   * or the number itself when nothing matches, and null only when the query returns no cursor.
   */
  public String getContactNameFromNumber(String number) {

    String name = null;

    ContentResolver cr = getApplicationContext().getContentResolver();
    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                   Uri.encode(number));
    Cursor cursor = cr.query(uri, new String[]{ContactsContract.Data.DISPLAY_NAME,
        ContactsContract.Contacts._ID, ContactsContract.CommonDataKinds.Phone.PHOTO_URI}, null, null, null);
    if (cursor != null) {
      List<String> contactIdName = new ArrayList<String>();

      if (cursor.moveToFirst()) {
        // The parameter is overwritten with the display name, so the fallback below returns the
        // name when a contact was found.
        number = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        contactIdName.add(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID)));
        String image_uri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
        // The photo bitmap is loaded when the contact has a photo URI; read errors are printed and
        // do not stop the lookup.
        if (image_uri != null) {
          try {
            MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(image_uri));
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
      // Falls back to the number when no contact matches.
      name = number;
    }
    return name;
  }

  @Override
  protected void onDestroy() {

    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  /**
   * private methods--------------------------------------------------------------------------------------------------------------Starts
   */


  /**
   * Main method for creating (PDF) portable documents with name provided by user.
   *
   * @param folderName folderName Interface-> Directory named after the app on the external storage.
   *
   * @throws FileNotFoundException file not found exception.
   * @throws DocumentException     document exception.
   */
  private void createPdfFile(final String folderName) throws FileNotFoundException, DocumentException {
    // Created before the try so the catch can close it whatever step failed.
    Document document = new Document();
    try {
      runOnUiThread(new Runnable() {
        public void run() {
          generatePDFButton.setText(getString(R.string.generating));
        }
      });

      // For fileName "mychat01" the path becomes "<external storage>/<app_name>/mychat01", and the
      // file written is that path plus ".pdf"; sendEmail adds the same extension to the same
      // field.
      finalFinalName = folderName + "/" + fileName.trim();
      File myFile = new File(finalFinalName + ".pdf");
      document = new Document();
      // The writer must be bound before open, and every add below needs an open document.
      PdfWriter.getInstance(document, new FileOutputStream(myFile));
      document.open();
      // Section order is fixed: metadata, title page, conversation, then the optional signature
      // and the disclaimer at the end.
      addMetaData(document);
      addTitlePage(document);
      printSpecificSMSConversation(document);
      String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
      root = root + "/" + getString(R.string.app_name) + "/eSignature.png";

      // Reads the checkbox from this background thread; it cannot change meanwhile because it was
      // made unclickable before the task started.
      if (includeDigitalSignature.isChecked()) {
        File imgFile = new File(root);
        if (imgFile.exists()) {

          addSignature(root, document);
        }
      }

      add_Discalaimer(document);

      // Closing flushes and finishes the file, so it must happen before the email and viewer
      // intents hand the file to other apps.
      document.close();

      //  Checking for Checkbox for Sending PDF per E Mail.
      if (sendEmail.isChecked()) {
        // Opens a mail chooser; the viewer intent below still starts afterwards.
        sendEmail();

      }

      // The generated file is opened in whatever app handles application/pdf; if starting it
      // throws, the catch below marks the run as failed even though the file was written.
      Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(myFile), "application/pdf");
      startActivity(intent);

    } catch (Exception e) {
      // Any failure sets processSuccess to false for onPostExecute; the document is closed so the
      // file stream is released.
      processSuccess = false;
      document.close();
    }
  }

  /**
   * Adds the signature image right-aligned under the conversation; if the file is gone by now
   * nothing is added and no error is raised.
   */
  private void addSignature(String image_path, Document document) throws DocumentException, IOException {
    File file = new File(image_path);
    if (file.exists()) {

      Image img1 = Image.getInstance(image_path);
      // Fixed at 120 by 120 points whatever the source size, so a non-square image is stretched.
      img1.scaleAbsolute(120f, 120f);
      img1.setAlignment(Element.ALIGN_RIGHT);
      Paragraph p = new Paragraph();
      p.add(img1);
      p.setAlignment(Element.ALIGN_RIGHT);
      // Two empty chunks are added ahead of the paragraph holding the image.
      document.add(new Chunk());
      document.add(new Chunk());
      document.add(p);

    }
  }

  /**
   * Ends the document with a blank line and two notice lines in 7-point italic.
   */
  private void add_Discalaimer(Document document) throws DocumentException {

    document.add(Chunk.NEWLINE);
    Paragraph p = new Paragraph("* Error and ommission expected", smallBoldMM);
    document.add(p);
    Paragraph p1 = new Paragraph("** Example Studios/Sample Apps LLC is not responsible for any kind of data loss", smallBoldMM);
    document.add(p1);

  }

  /**
   * Builds the attachment path from finalFinalName, so it must run after createPdfFile has set the
   * full path.
   */
  private void sendEmail() {

    File file_location = new File(finalFinalName.trim() + ".pdf");
    Uri path = Uri.fromFile(file_location);
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    emailIntent.setType("application/pdf");
    // A single empty recipient leaves the To field for the user to fill in the mail app.
    String[] to = {""};
    emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
    // the attachment
    emailIntent.putExtra(Intent.EXTRA_STREAM, path);
    // the mail subject
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
    startActivity(Intent.createChooser(emailIntent, "Send email..."));
  }

  /**
   * Main method for printing SMS Conversation in File
   *
   * @param document document object instance.
   */
  private void printSpecificSMSConversation(Document document) throws DocumentException {

    //   Title row with contact name and number.
    float[] columnWidthsTemp = {3};
    // One float gives a single column; its value only sets relative width, so this table spans the
    // full width at 100 percent.
    PdfPTable titleTable = new PdfPTable(columnWidthsTemp);
    titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
    titleTable.setWidthPercentage(100);

    // Null name or number extras appear here as the text "null".
    PdfPCell cellsTemp = new PdfPCell(new Paragraph(new Chunk(getString(R.string.conversation_detail) + " " + contactName + "( "
                                                              + phoneNumber + " )", fontChatTitle)));
    cellsTemp.setBorder(Rectangle.NO_BORDER);
    cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
    titleTable.addCell(cellsTemp);
    document.add(titleTable);

    // One column holding three rows per message: sender name, body, time. At 90 percent of the
    // default A4 page with 36-point margins the table is about 470 points wide.
    PdfPTable table = new PdfPTable(1);
    table.setWidthPercentage(90);


    for (Chatting chat : mChatList) {

      // Messages not marked self use the black sender fonts and align left; self messages use the
      // blue-green receiver fonts and align right, labelled "Me".
      if (!chat.isSelf()) {

        // Every received message is labelled with contactName, not the name stored in the Chatting
        // entry.
        PdfPCell cell1 = new PdfPCell(new Paragraph(new Chunk(contactName, fontSenderName)));
        cell1.setPadding(0);
        cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell1.setBorder(Rectangle.NO_BORDER);
        cell1.setPaddingTop(6);
        table.addCell(cell1);

        PdfPCell cell3 = new PdfPCell(new Paragraph(new Chunk(chat.getMessage(), fontSenderText)));
        cell3.setPadding(0);
        cell3.setPaddingTop(4);
        cell3.setHorizontalAlignment(Element.ALIGN_JUSTIFIED);
        cell3.setBorder(Rectangle.NO_BORDER);
        // The 200-point right padding keeps contact bodies in the left part: about 470 minus 200
        // leaves roughly 270 points for text.
        cell3.setPaddingRight(200);
        table.addCell(cell3);

        PdfPCell cell5 = new PdfPCell(new Paragraph(new Chunk(chat.getMessageTime(), fontSenderTextTime)));
        cell5.setPadding(0);
        cell5.setPaddingTop(4);
        cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell5.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell5);

      } else if (chat.isSelf()) {

        PdfPCell cell1 = new PdfPCell(new Paragraph(new Chunk("Me", fontReceiverName)));
        cell1.setPadding(0);
        cell1.setPaddingTop(6);
        cell1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell1.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell1);

        PdfPCell cell3 = new PdfPCell(new Paragraph(new Chunk(chat.getMessage(), fontReceiverText)));
        // The mirror of the contact side: 200 points of left padding push own messages into the
        // right part of the row.
        cell3.setPaddingLeft(200);
        cell3.setPaddingTop(4);
        cell3.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell3.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell3);

        PdfPCell cell5 = new PdfPCell(new Paragraph(new Chunk(chat.getMessageTime(), fontReceiverTextTime)));
        cell5.setPadding(0);
        cell5.setPaddingTop(4);
        cell5.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell5.setBorder(Rectangle.NO_BORDER);

        table.addCell(cell5);

      }
    }
    // The table is added once after the loop; an empty mChatList adds a table with no rows below
    // the title.
    document.add(table);

  }

  /**
   * Appends number paragraphs of a single space; zero or a negative count appends nothing.
   */
  private static void addEmptyLine(Paragraph paragraph, int number) {
    for (int i = 0; i < number; i++) {
      paragraph.add(new Paragraph(" "));
    }
  }

  /**
   * Fills the PDF information fields from string resources and fixed author and creator text.
   */
  private void addMetaData(Document document) {
    document.addTitle(getString(R.string.app_name));
    document.addSubject(getString(R.string.report_title));
    document.addKeywords(getString(R.string.app_name));
    document.addAuthor("Example Studios");
    document.addCreator("Example Studios");
  }

  private void addTitlePage(Document document) throws DocumentException {

    Image image = null;
    try {
      Drawable d = ContextCompat.getDrawable(ChatScreen_multifonts.this, R.drawable.contact_pdf);
      // The drawable must be a BitmapDrawable for this cast; it is re-encoded as PNG bytes because
      // iText's Image takes encoded image data.
      Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // PNG is lossless, so the quality argument 100 has no effect on the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      byte[] bitmapData = stream.toByteArray();
      image = Image.getInstance(bitmapData);
    } catch (IOException e) {
      e.printStackTrace();
    }

    // The logo is scaled to 75 by 75 points and centered above the report title.
    image.scaleAbsolute(75f, 75f);
    image.setAlignment(Element.ALIGN_CENTER);
    document.add(image);

    float[] columnWidths = {3};
    PdfPTable titleTable = new PdfPTable(columnWidths);
    titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
    titleTable.setWidthPercentage(100);

    // The title uses the static 18-point bold Times font and the line below it the 7-point italic
    // one; neither cell has a border.
    PdfPCell cellsTemp = new PdfPCell(new Paragraph(getString(R.string.report_title), catFont));
    cellsTemp.setBorder(Rectangle.NO_BORDER);
    cellsTemp.setHorizontalAlignment(Element.ALIGN_CENTER);
    titleTable.addCell(cellsTemp);

    PdfPCell cellsTemp1 = new PdfPCell(new Paragraph(getString(R.string.disclaimer), smallBoldMM));
    cellsTemp1.setBorder(Rectangle.NO_BORDER);
    cellsTemp1.setHorizontalAlignment(Element.ALIGN_CENTER);
    titleTable.addCell(cellsTemp1);

    document.add(titleTable);

    Paragraph timestampParagraph = new Paragraph();
    // The generation time is printed in Date.toString form, followed by one blank line from
    // addEmptyLine.
    timestampParagraph.add(new Paragraph("" + new Date(), smallBoldM));
    addEmptyLine(timestampParagraph, 1);
    document.add(timestampParagraph);

  }

  /**
   * Creating folder on external Storage with name of App.
   *
   * @return folder path, or null if it could not be created.
   */
  private String createPdf_Folder() {
    // Builds <external storage>/<app_name>, the folder that also holds eSignature.png.
    String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
    File myDir = new File(root + "/" + getString(R.string.app_name));
    // The result of mkdirs is not used because it is false when the folder already exists; the
    // exists check below covers both a new and an existing folder.
    myDir.mkdirs();
    return (myDir.exists()) ? myDir.toString() : null;
  }

}
