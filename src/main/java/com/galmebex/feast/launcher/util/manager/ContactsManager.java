/*
 * Reads, creates, updates and deletes entries in the Android contacts provider, converting between
 * provider rows and ContactsItem or SmsContactsItem beans. One lazily created instance keeps the
 * first Context it is given and uses that Context's ContentResolver for every query and write.
 * Items are keyed by raw contact id. The list and lookup methods build one item per phone-number
 * row from the shared CONTACTS_ITEM_COLUMNS projection, and some also decode the raw contact's
 * display photo. Writes use ContentProviderOperation batches or single inserts, with bitmaps
 * flattened to PNG or JPEG bytes first. Every method runs on the calling thread, including
 * queryContactsList, which hands its result to the registered listener before it returns.
 */
package com.galmebex.feast.launcher.util.manager;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galmebex.feast.launcher.network.bean.SmsContactsItem;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsManager {
    private static final String TAG = "ContactsManager";

    /**
     * Created lazily by defaultManager and then shared by every caller, since nothing shown here
     * resets it.
     */
    private static ContactsManager mDefaultManager;
    /**
     * Context from the first defaultManager call. Every query and batch goes through its
     * ContentResolver, and insertContactsItemForId also uses its application context for the
     * failure toast.
     */
    private Context mContent;
    /**
     * Optional receiver for queryContactsList. When it is null, the queried list is dropped.
     */
    private ContactsListener mContactsListener;

    /**
     * Callback that queryContactsList calls on the calling thread with the full list of phone
     * rows.
     */
    public static interface ContactsListener {
        public void getContactsList(List<ContactsItem> contactsList);
    }


    /**
     * Private, so instances come only from defaultManager.
     */
    private ContactsManager(Context mContext) {
        this.mContent = mContext;
    }

    /**
     * 获取单例管理者类
     *
     * @return 返回一个ContactsManager实例
     */
    public static ContactsManager defaultManager(Context mContext) {
        // Only the first call constructs the instance, so the Context passed on later calls is
        // ignored. An Activity passed here stays referenced by the static field.
        if (mDefaultManager == null) {
            mDefaultManager = new ContactsManager(mContext);
        }
        return mDefaultManager;
    }


    /**
     * Replaces any earlier listener. Passing null stops delivery.
     */
    public void setContactsListener(ContactsListener contactsListener) {
        this.mContactsListener = contactsListener;
    }


    /**
     * 通过电话号码查找联系人
     *
     * @param phonenumber
     * @return
     */
    public ContactsItem getContactsForPhone(String phonenumber) {
        // Overload that also decodes the contact's display photo.
        return getContactsForPhone(phonenumber, true);
    }


    /**
     * @param phonenumber
     * @param isLoadingImage
     * @return
     */
    public ContactsItem getContactsForPhone(String phonenumber, boolean isLoadingImage) {
        // Resolves a number in two steps. The phone filter URI maps the encoded number to an
        // aggregate contact id, then the Data table maps that contact id to a raw contact id,
        // which getContactsItem uses to read the first phone row. Returns null when either step
        // finds nothing.
        Uri uriNumber2Contacts = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                Uri.encode(phonenumber));
        // Only CONTACT_ID is projected, so getId reads column 0 of the first matching row. If
        // several contacts share the number, the first row returned wins.
        String column = ContactsContract.PhoneLookup.CONTACT_ID;// = "contact_id"
        String[] proiection = new String[]{column};
        String conid = getId(mContent.getContentResolver().query(uriNumber2Contacts, proiection, null, null, null));
        if (conid == null) {
            return null;
        }
        // Takes the RAW_CONTACT_ID of the first Data row whose CONTACT_ID equals conid. A contact
        // joined from several raw contacts therefore resolves to whichever raw contact's row comes
        // first.
        Cursor c = mContent.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + conid, null, null);
        // Despite its name, this holds the raw contact id read from column 0, not a display name.
        String name = null;
        try {
            // Only the first row is read. A null cursor or a read error leaves the value null,
            // which makes the method return null below.
            if (c != null && c.moveToNext()) {
                name = c.getString(0);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (name == null) {
            return null;
        }
        return getContactsItem(name, isLoadingImage);
    }

    /**
     * Reads column 0 of the first row as a string and closes the cursor in every case. It returns
     * null for a null cursor, an empty result or a read error, so callers treat null as not found.
     */
    @Nullable
    private String getId(Cursor c) {
        if (c == null) {
            return null;
        }
        try {
            if (c.moveToNext()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            c.close();
        }
        return null;
    }

    /**
     * Builds the list with getContactsItems and passes it to the listener on the same thread.
     * Nothing is returned, so with no listener the work is discarded.
     */
    public void queryContactsList(boolean isLoadingPhoto) {
        ArrayList<ContactsItem> items = getContactsItems(isLoadingPhoto);
        if (mContactsListener != null) {
            mContactsListener.getContactsList(items);
        }
    }

    /**
     * Lists every phone-number row in the provider, ordered by sort_key, so a contact with two
     * numbers appears twice, each item carrying its raw contact id. It never returns null: a null
     * or empty cursor yields an empty list. Unlike getContactsList, exceptions from the query or
     * from parsing the id are not caught here.
     */
    @NonNull
    public ArrayList<ContactsItem> getContactsItems(boolean isLoadingPhoto) {
        ArrayList<ContactsItem> items = new ArrayList<>();
        Cursor cursor = null;
        cursor = mContent.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                CONTACTS_ITEM_COLUMNS, null, null,
                "sort_key ASC");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Columns are looked up by name through getColumnIndex, so the order of
                // CONTACTS_ITEM_COLUMNS does not matter here, unlike in getContactsItem.
                String name = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[0]));//name
                String phoneNumber = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[1]));//number
                String id = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[2]));//id
                String photo_id = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[3]));//头像ID
                ContactsItem contactsItem = new ContactsItem();
                contactsItem.setName(name);
                contactsItem.setNumber(phoneNumber);
                contactsItem.setId(id);
                contactsItem.setPhoto_id(photo_id);
                // A photo is decoded only when the row has a PHOTO_ID and the caller asked for it.
                // The decode parses the raw contact id as an int and makes one provider read per
                // row that has a photo.
                if (photo_id != null && isLoadingPhoto) {
                    Bitmap bitmap = getContactDisplayPhoto(Integer.parseInt(contactsItem.getId()));
                    contactsItem.setBitmap(bitmap);
                }
                items.add(contactsItem);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }

    /**
     * Same as queryContactsList(true), so every contact photo is decoded.
     */
    public void queryContactsList() {
        queryContactsList(true);
    }

    /**
     * 查询所有联系人
     *
     * @return
     */
    public List<ContactsItem> getContactsList() {
        // Same listing as getContactsItems(true), but any exception is caught and the items
        // gathered before it are returned. A failure partway through gives a shorter list instead
        // of an error.
        ArrayList<ContactsItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContent.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    CONTACTS_ITEM_COLUMNS, null, null,
                    "sort_key ASC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[0]));//name
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[1]));//number
                    String id = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[2]));//id
                    String photo_id = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[3]));//头像ID
                    ContactsItem contactsItem = new ContactsItem();
                    contactsItem.setName(name);
                    contactsItem.setNumber(phoneNumber);
                    contactsItem.setId(id);
                    contactsItem.setPhoto_id(photo_id);
                    if (photo_id != null) {
                        Bitmap bitmap = getContactDisplayPhoto(Integer.parseInt(contactsItem
                                .getId()));
                        contactsItem.setBitmap(bitmap);
                    }
                    items.add(contactsItem);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * 查询所有联系人
     *
     * @return
     */
    public ArrayList<SmsContactsItem> getSmsContactsList() {
        // Builds the same one-item-per-phone-row list as getContactsList, but as SmsContactsItem
        // beans and without decoding photos. On an exception, the rows read so far are returned.
        ArrayList<SmsContactsItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContent.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    CONTACTS_ITEM_COLUMNS, null, null,
                    "sort_key ASC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[0]));//name
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[1]));//number
                    String id = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[2]));//id
                    String photo_id = cursor.getString(cursor.getColumnIndex(CONTACTS_ITEM_COLUMNS[3]));//头像ID
                    SmsContactsItem contactsItem = new SmsContactsItem();
                    contactsItem.setName(name);
                    contactsItem.setNumber(phoneNumber);
                    contactsItem.setId(id);
                    contactsItem.setPhoto_id(photo_id);
                    items.add(contactsItem);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * //更新联系人
     *
     * @param contactsItemDishi
     * @return
     */
    public boolean updateContactsItem(ContactsItem contactsItemDishi, boolean isPutImage) {
        // Updates the phone number and display name of an existing raw contact, then optionally
        // its photo. The text updates are applied inside savePicturesToDatabase, and a failure
        // there returns false at once. The batch below applies whatever savePicturesToDatabase
        // left in operations. If that batch throws, a JPEG photo operation is built and tried once
        // more, and that retry decides the result.
        boolean isSuccess = true;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder operation = null;
        // One ContentValues and one operations list are reused for every step, here and in
        // savePicturesToDatabase, which clears and refills both.
        ContentValues values = new ContentValues();

        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                contactsItemDishi.getNumber());
        values.put(
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);// 手机
        operation = ContentProviderOperation
                .newUpdate(ContactsContract.Data.CONTENT_URI);
        operation.withValues(values);
        // Only the phone row shown by getContactsItem (first in sort_key order) is updated.
        String phoneDataId = getId(mContent.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone._ID},
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?",
                new String[]{contactsItemDishi.getId()}, "sort_key ASC"));
        // If a phone row was found, only that row is updated, by its _ID. Otherwise the selection
        // falls back to every phone-type row of the raw contact, which matches nothing when the
        // contact has no number.
        if (phoneDataId != null) {
            operation.withSelection(ContactsContract.Data._ID + "=?", new String[]{phoneDataId});
        } else {
            operation.withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
                            + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{contactsItemDishi.getId(),
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE});
        }
        operations.add(operation.build());


        values.clear();
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                contactsItemDishi.getName());
        // The structured name parts are set to empty strings and DISPLAY_NAME gets the new name,
        // on every StructuredName row of the raw contact.
        values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, "");
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "");
        values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, "");
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);// 姓名

        operation = ContentProviderOperation
                .newUpdate(ContactsContract.Data.CONTENT_URI);
        operation.withValues(values);
        // Organization.RAW_CONTACT_ID is the same raw_contact_id column as Data.RAW_CONTACT_ID, so
        // this selects the raw contact's name rows.
        operation.withSelection(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID + "=? AND "
                        + ContactsContract.Data.MIMETYPE + "=?",
                new String[]{contactsItemDishi.getId(),
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
        operations.add(operation.build());
        //是要处理图片
        if (savePicturesToDatabase(contactsItemDishi, isPutImage, operations, values))
            return false;
        // Reached only after the phone and name batch succeeded. If isPutImage was false,
        // operations still holds those two updates and they are applied a second time here.
        // Otherwise it holds the single photo update, delete or insert built by
        // savePicturesToDatabase.
        try {
            mContent.getContentResolver().applyBatch("com.android.contacts",
                    operations);
        } catch (Exception e) {
            // Fallback that runs whether or not isPutImage was set. The photo operation is rebuilt
            // from scratch with a lossy JPEG encoding and retried in its own batch.
            isSuccess = false;
            values.clear();
            operations.clear();
            //更新照片失败，照片不能更新，只能单独删除再添加照片
            byte[] photo = null;
            if (contactsItemDishi.getBitmap() != null) {
                // flattenBitmap(bitmap, 60) compresses at JPEG quality 100 - 60 = 40.
                photo = flattenBitmap(contactsItemDishi.getBitmap(), 60);
            }
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO,
                    photo);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);// 头像
            // Same three cases as savePicturesToDatabase: update the existing photo row, delete it
            // when the item has no bitmap, or insert a new photo row for the raw contact.
            if (contactsItemDishi.getPhoto_id() != null) {
                if (photo != null) {
                    //原始ID不为空则更新
                    operation = ContentProviderOperation
                            .newUpdate(ContactsContract.Data.CONTENT_URI);
                    operation.withValues(values);
                    operation.withSelection(
                            ContactsContract.Data._ID + "=?",
                            new String[]{contactsItemDishi.getPhoto_id()});
                    operations.add(operation.build());
                } else {
                    //如果不修改照片则删除照片
                    operation = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
                    operation.withSelection(
                            ContactsContract.Data._ID + "=?",
                            new String[]{contactsItemDishi.getPhoto_id()});
                    operations.add(operation.build());
                    //删除图片后设置
                    contactsItemDishi.setPhoto_id(null);
                    contactsItemDishi.setBitmap(null);
                }
            } else {
                //如果原始的没有图片
                operation = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI);
                operation.withValues(values);
                operation.withValue(
                        ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
                        contactsItemDishi.getId());
                operations.add(operation.build());
            }
            try {
                mContent.getContentResolver().applyBatch("com.android.contacts",
                        operations);
                // Only a successful retry turns the result back to true. A failing retry is caught
                // silently and the method returns false.
                isSuccess = true;
            } catch (Exception e1) {
            }
        }
        return isSuccess;
    }

    /**
     * 保存图片到数据库
     *
     * @param dishiContactsItem
     * @param isPutImage
     * @param operations
     * @param values
     * @return
     */
    private boolean savePicturesToDatabase(ContactsItem dishiContactsItem, boolean isPutImage,
                                           ArrayList<ContentProviderOperation> operations, ContentValues values) {
        // Applies the pending phone and name updates. When isPutImage is set, it then replaces the
        // contents of operations with one photo operation for the caller to apply. Returns true
        // only when that first batch throws, which tells updateContactsItem to stop. Every other
        // path returns false, including isPutImage false, where operations and values are left
        // unchanged.
        try {
            mContent.getContentResolver().applyBatch("com.android.contacts",
                    operations);
            if (!isPutImage) {
                return false;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return true;
        }
        values.clear();
        operations.clear();
        // A null bitmap leaves photo null. That selects the delete branch when a photo row exists,
        // or an insert with a null PHOTO value when there is none.
        byte[] photo = null;
        if (dishiContactsItem.getBitmap() != null) {
            photo = flattenBitmap(dishiContactsItem.getBitmap());
        }
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO,
                photo);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);// 头像
        ContentProviderOperation.Builder operation;
        // getPhoto_id comes from the phone row's PHOTO_ID column and is used as the Data _ID of
        // the photo row to update or delete.
        if (dishiContactsItem.getPhoto_id() != null) {
            if (photo != null) {
                //原始ID不为空则更新
                operation = ContentProviderOperation
                        .newUpdate(ContactsContract.Data.CONTENT_URI);
                operation.withValues(values);
                operation.withSelection(
                        ContactsContract.Data._ID + "=?",
                        new String[]{dishiContactsItem.getPhoto_id()});
                operations.add(operation.build());
            } else {
                //如果不修改照片则删除照片
                operation = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
                operation.withSelection(
                        ContactsContract.Data._ID + "=?",
                        new String[]{dishiContactsItem.getPhoto_id()});
                operations.add(operation.build());
                //删除图片后设置
                dishiContactsItem.setPhoto_id(null);
                dishiContactsItem.setBitmap(null);
            }
        } else {
            //如果原始的没有图片
            operation = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI);
            operation.withValues(values);
            // The new photo row is attached by raw contact id, so getId must hold a raw contact
            // id.
            operation.withValue(
                    ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
                    dishiContactsItem.getId());
            operations.add(operation.build());
        }
        return false;
    }


    /**
     * 删除条目
     *
     * @param contactsItemDishi
     * @return
     */
    public boolean deleteContactsItem(ContactsItem contactsItemDishi) {
        // Deletes the raw contact whose id is getId. The id is parsed as a long outside the try,
        // so a non-numeric id throws NumberFormatException to the caller. A failing batch returns
        // false.
        boolean isSuccess = false;
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        final ContentProviderOperation operation =
                ContentProviderOperation.newDelete(
                        ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                                Long.parseLong(contactsItemDishi.getId())))
                        .build();
        operations.add(operation);
        try {
            mContent.getContentResolver().
                    applyBatch("com.android.contacts", operations);
            isSuccess = true;
        } catch (Exception e) {
        }
        return isSuccess;
    }

    /**
     * 向连接人数据库库插入条目
     *
     * @param contactsItemDishi
     * @return
     */
    public long insertContactsItemForId(ContactsItem contactsItemDishi) {
        // Creates an empty raw contact, then adds name, mobile number and optional photo rows
        // through separate insert calls, and returns the new raw contact id. Because the inserts
        // are not batched, a failure after the first one leaves the rows already written. The
        // method then shows a toast and returns -1.
        Uri uri = null;
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            uri = mContent.getContentResolver().insert(
                    ContactsContract.RawContacts.CONTENT_URI, values);
            // parseId reads the last path segment of the returned uri, so a uri ending in /42
            // yields 42. A null uri throws and lands in the catch.
            id = ContentUris.parseId(uri);

            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            // Only GIVEN_NAME is set, unlike insertContactsItem, which sets DISPLAY_NAME.
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                    contactsItemDishi.getName());
            mContent.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);


            values.clear();
            values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                    contactsItemDishi.getNumber());
            // The number is stored as TYPE_MOBILE.
            values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            mContent.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            if (contactsItemDishi.getBitmap() != null) {
                values.clear();
                byte[] photo = flattenBitmap(contactsItemDishi.getBitmap());
                values.put(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID,
                        id);
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO,
                        photo);
                values.put(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                mContent.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } catch (Exception e) {
            ToastUtil.makeText(mContent.getApplicationContext(), "添加失败，请检查相关权限！", Toast.LENGTH_SHORT).show();
            ThrowableExtension.printStackTrace(e);
            return -1;
        }
        return id;
    }

    /**
     * 向连接人数据库库插入条目
     *
     * @param contactsItemDishi
     * @return
     */
    public boolean insertContactsItem(ContactsItem contactsItemDishi) {
        // Inserts a raw contact with its number, display name and optional photo as one batch, and
        // returns true only if applyBatch completes.
        boolean isSuccess = false;
        ContentValues values = new ContentValues();
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // operations is still empty, so this index is 0. The raw contact insert added next is
        // operation 0, and each later data insert takes RAW_CONTACT_ID from that operation's
        // result through withValueBackReference.
        int rawContactInsertIndex = operations.size();
        //找到第一个operations大小来指定插入的联系人
        ContentProviderOperation operation =
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValues(values).build();
        //向第一个联系人下添加数据
        operations.add(operation);

        values.clear();
        // The phone row carries no TYPE, unlike the TYPE_MOBILE rows written by
        // insertContactsItemForId and updateContactsDetails.
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contactsItemDishi.getNumber());
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        operation =
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValues(values)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .build();
        operations.add(operation);
        //添加联系人姓名
        values.clear();
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                contactsItemDishi.getName());
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        operation =
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValues(values)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                rawContactInsertIndex)
                        .build();
        //添加到第一条
        operations.add(operation);
        // A photo row is added only when the item has a bitmap, encoded as PNG by flattenBitmap.
        if (contactsItemDishi.getBitmap() != null) {
            values.clear();
            byte[] photo = flattenBitmap(contactsItemDishi.getBitmap());
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
            operation =
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValues(values)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                    rawContactInsertIndex)
                            .build();
            operations.add(operation);
        }

        // Only RemoteException and OperationApplicationException are caught. Other exceptions from
        // the batch reach the caller.
        try {
            mContent.getContentResolver().
                    applyBatch("com.android.contacts", operations);
            isSuccess = true;
        } catch (RemoteException e) {

            ThrowableExtension.printStackTrace(e);
        } catch (OperationApplicationException e) {

            ThrowableExtension.printStackTrace(e);
        }
        return isSuccess;
    }


    /**
     * 根据原始联系人ID获取联系人
     *
     * @param name 原始联系人ID
     * @return
     */
    public ContactsItem getContactsItem(String name) {
        // The argument is passed on as a raw contact id, and this overload also decodes the photo.
        return getContactsItem(name, true);
    }


    /**
     * Returns the first phone row of the given raw contact, in sort_key order, as an
     * SmsContactsItem without a photo. Returns null when the raw contact has no phone rows or the
     * query fails.
     */
    public SmsContactsItem getSmsContactsItem(String conid) {
        Cursor cursor = null;
        SmsContactsItem contactsItem = null;
        try {
            cursor = mContent.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    CONTACTS_ITEM_COLUMNS,
                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?",
                    new String[]{conid},
                    "sort_key ASC");
            if (cursor != null && cursor.getCount() > 0) {
                // moveToFirst picks the first phone row in sort_key order. Columns are then read
                // by position, so indexes 0 to 3 must stay name, number, raw contact id and photo
                // id in CONTACTS_ITEM_COLUMNS.
                cursor.moveToFirst();
                contactsItem = new SmsContactsItem();
                contactsItem.setName(cursor.getString(0));
                contactsItem.setNumber(cursor.getString(1));
                contactsItem.setId(cursor.getString(2));//id
                contactsItem.setPhoto_id(cursor.getString(3));//头像ID
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();//关闭游标
            }
        }
        return contactsItem;
    }


    /**
     * Like getSmsContactsItem, but builds a ContactsItem and decodes the display photo when the
     * row has a PHOTO_ID and isLoadingImage is set. A contact with several numbers is represented
     * by its first number only. Any exception, including a non-numeric id during the photo step,
     * is logged and the item built so far is returned without a bitmap.
     */
    public ContactsItem getContactsItem(String conid, boolean isLoadingImage) {
        Cursor cursor = null;
        ContactsItem contactsItem = null;
        try {
            cursor = mContent.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    CONTACTS_ITEM_COLUMNS,//projection colume
                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?",
                    new String[]{conid},
                    "sort_key ASC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                contactsItem = new ContactsItem();
                contactsItem.setName(cursor.getString(0));
                contactsItem.setNumber(cursor.getString(1));
                contactsItem.setId(cursor.getString(2));//id
                contactsItem.setPhoto_id(cursor.getString(3));//头像ID
                if (contactsItem.getPhoto_id() != null && isLoadingImage) {
                    Bitmap bitmap = getContactDisplayPhoto(Integer.parseInt(contactsItem
                            .getId()));
                    contactsItem.setBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();//关闭游标
            }
        }
        return contactsItem;
    }

    /**
     * Flattens Bitmap into byte array useful for Android Applications
     *
     * @param bitmap
     * @return
     */
    private byte[] flattenBitmap(Bitmap bitmap) {
        // Encodes the bitmap as PNG, where the quality value has no effect, and returns the bytes
        // or null if encoding fails. The bitmap must not be null, because getWidth runs before the
        // try. The buffer starts at four bytes per pixel, so a 96 by 96 bitmap reserves 96 * 96 *
        // 4 = 36864 bytes.
        byte[] result = null;
        int bitmapSize = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmapSize);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            baos.flush();
            baos.close();
            result = baos.toByteArray();
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }


    /**
     * 从电话本取相片。
     *
     * @param id
     * @return
     */
    public Bitmap getContactDisplayPhoto(int id) {
        // Opens the stream under the raw contact's DisplayPhoto directory and decodes it. Returns
        // null when the provider has no file there, when decoding runs out of memory, or on any
        // other error. The stream is closed on every path by the finally block.
        Uri raw_contact_uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
        Uri contantPhotoUri = Uri.withAppendedPath(raw_contact_uri, ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
        InputStream photo_stream = null;
        Bitmap photo = null;
        try {
            photo_stream = mContent.getContentResolver().openInputStream(contantPhotoUri);
            // decodeStream returns null for data it cannot decode, and that null is returned as
            // is.
            photo = BitmapFactory.decodeStream(photo_stream);
            return photo;
        } catch (FileNotFoundException e1) {
            Log.i("MyLog", e1.toString());
        } catch (OutOfMemoryError e2) {
            Log.i("MyLog", e2.toString());
        } catch (Exception e3) {
            Log.i("MyLog", e3.toString());
        } finally {
            if (photo_stream != null) {
                try {
                    photo_stream.close();
                } catch (IOException e1) {
                    Log.i("MyLog", e1.toString());
                }
            }
        }
        return null;
    }


    /**
     * Flattens Bitmap into byte array useful for Android Applications
     *
     * @param bitmap
     * @return
     */
    private byte[] flattenBitmap(Bitmap bitmap, int quality) {
        // Encodes as JPEG with quality 100 - quality, so a larger argument means lower quality: 60
        // from updateContactsItem gives 40, and 0 gives 100. An argument above 100 gives a
        // negative quality, which compress rejects with IllegalArgumentException; that is caught
        // here and null is returned.
        byte[] result = null;
        int bitmapSize = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(bitmapSize);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - quality, baos);
            baos.flush();
            baos.close();
            result = baos.toByteArray();
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }


    /**
     * 更新联系人信息
     *
     * @param data
     * @return
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public boolean updateContactsDetails(ContactsItem data, List<String> phones) throws RemoteException, OperationApplicationException {
        // Rewrites a raw contact from scratch. The first operation deletes every Data row of the
        // raw contact, not only photo, name and phone rows. The inserts that follow recreate a
        // photo, a given name and one mobile number per non-empty entry of phones. An empty name
        // or phone list therefore leaves the contact without those rows, and batch exceptions
        // propagate to the caller.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=" + data.getId(), null)
                .build());
        if (data.getBitmap() != null) {
            //home_edit_photo data
            byte[] mPhoto = flattenBitmap(data.getBitmap());
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, data.getId())
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, mPhoto)
                    .build());
        }
        // The name is trimmed and stored as GIVEN_NAME only.
        if (!TextUtils.isEmpty(data.getName())) {
            //home_edit_name data
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, data.getId())
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, data.getName().trim())
                    .build());
        }
        if (phones != null && phones.size() > 0) {
            for (int i = 0; i < phones.size(); i++) {
                // Blank entries are skipped, and each kept number is trimmed and added in list
                // order as TYPE_MOBILE.
                if (!TextUtils.isEmpty(phones.get(i))) {
                    //home_edit_phone data
                    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, data.getId())
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phones.get(i).trim())
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)//指定的是手机类型
                            .build());
                }
            }
        }

        ContentProviderResult[] results = null;
        // operations always holds at least the delete, so this check never skips the batch. A
        // successful run returns at least one result and the method returns true.
        if (operations.size() > 0) {
            results = mContent.getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, operations);
        }
        return results != null && results.length > 0;
    }

    /**
     * Compresses at quality 100 in the given format with no size hint. A null bitmap yields an
     * empty array instead of null, unlike flattenBitmap.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(format, 100, bos);
        }
        return bos.toByteArray();
    }


    /**
     * Shared projection for every phone-row query. getContactsItem and getSmsContactsItem read
     * columns 0 to 3 by position, so new columns belong at the end. TYPE at index 4 is fetched but
     * not read anywhere in this class.
     */
    private static final String[] CONTACTS_ITEM_COLUMNS = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.TYPE
    };
}
