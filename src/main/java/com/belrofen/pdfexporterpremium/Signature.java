package com.belrofen.pdfexporterpremium;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draw a signature with a finger and save it as <external storage>/<app_name>/eSignature.png, the
 * file ChatScreen shows and adds to its PDFs. The caller asks for the storage permission first.
 */
public class Signature extends AppCompatActivity implements View.OnClickListener {
    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(R.string.app_name);
        } catch (Exception e) {
        }
        signatureView = (SignatureView) findViewById(R.id.signatureView);
        findViewById(R.id.clearSignature).setOnClickListener(this);
        findViewById(R.id.saveSignature).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearSignature:
                signatureView.clear();
                break;
            case R.id.saveSignature:
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));
                folder.mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(folder, "eSignature.png"))) {
                    signatureView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                    setResult(RESULT_OK);
                    finish();
                } catch (IOException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
