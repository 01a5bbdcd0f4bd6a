package com.belrofen.pdfexporterpremium;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrofen.pdfexporterpremium.Models.ContactDetail_Grid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid of the phone's contacts that have a number, one cell per contact (its first number). A tap
 * opens Specific_Contact for that contact.
 */
public class Contacts_Grid extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private List<ContactDetail_Grid> contactList = new ArrayList<>();
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_grid);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolBar);
        try {
            mActionBarToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setTitle(R.string.app_name);
        } catch (Exception e) {
        }
        gridView = (GridView) findViewById(R.id.contactsGrid);
        gridView.setOnItemClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            loadContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                Toast.makeText(this, getResources().getString(R.string.read_contact_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One entry per contact id, sorted by name; a contact with several numbers shows the first
     * one the provider returns.
     */
    private void loadContacts() {
        contactList = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (c != null) {
            while (c.moveToNext()) {
                int id = c.getInt(0);
                String number = c.getString(2);
                if (number != null && seen.add(id)) {
                    contactList.add(new ContactDetail_Grid(c.getString(1), null, id, number, null, number));
                }
            }
            c.close();
        }
        gridView.setAdapter(new ArrayAdapter<ContactDetail_Grid>(this, R.layout.contacts_grid_item, contactList) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.contacts_grid_item, parent, false);
                }
                ContactDetail_Grid contact = getItem(position);
                ((TextView) convertView.findViewById(R.id.gridContactName)).setText(contact.getContactName());
                ((TextView) convertView.findViewById(R.id.gridContactNumber)).setText(contact.getPhoneNumber());
                return convertView;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactDetail_Grid contact = contactList.get(position);
        Intent intent = new Intent(this, Specific_Contact.class);
        intent.putExtra("incommingNumber", contact.getPhoneNumber());
        intent.putExtra("contactName", contact.getContactName());
        startActivity(intent);
    }
}
